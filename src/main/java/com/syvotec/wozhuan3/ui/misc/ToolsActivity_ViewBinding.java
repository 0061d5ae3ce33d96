/*
 * ButterKnife binding for ToolsActivity: the constructor assigns toolsContentFrame from the given
 * root view, and unbind sets it back to null.
 */
package com.syvotec.wozhuan3.ui.misc;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.syvotec.wozhuan3.R;

public class ToolsActivity_ViewBinding implements Unbinder {
  private ToolsActivity target;

  @UiThread
  public ToolsActivity_ViewBinding(ToolsActivity target, View source) {
    this.target = target;

    // Assigns toolsContentFrame from source at construction. The field-name string is passed along
    // to Utils.
    target.toolsContentFrame = (FrameLayout) Utils.findRequiredViewAsType(source, R.id.tools_content_frame, "field 'toolsContentFrame'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ToolsActivity target = this.target;
    // A second unbind finds target null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolsContentFrame = null;
  }
}
