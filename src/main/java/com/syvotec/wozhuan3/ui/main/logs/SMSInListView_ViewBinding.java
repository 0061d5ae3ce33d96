/*
 * Looks up the two footer views of SMSInListView by ID inside the given source view and assigns
 * them to its fields. unbind clears them again. Both views must exist with the right types, and
 * unbind may run only once.
 */
package com.syvotec.wozhuan3.ui.main.logs;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotec.wozhuan3.R;

public class SMSInListView_ViewBinding implements Unbinder {
  private SMSInListView target;

  @UiThread
  public SMSInListView_ViewBinding(SMSInListView target, View source) {
    this.target = target;

    // Throws if the ID is missing from source or the view has another type; the quoted text names
    // the field in that error.
    target.mProgressBarLoadMore = Utils.findRequiredViewAsType(source, R.id.pbLoadingMore, "field 'mProgressBarLoadMore'", ProgressBar.class);
    target.mLabLoadMore = Utils.findRequiredViewAsType(source, R.id.tvLoadMore, "field 'mLabLoadMore'", TextView.class);
  }

  @Override
  public void unbind() {
    SMSInListView target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBarLoadMore = null;
    target.mLabLoadMore = null;
  }
}
