/*
 * Binds LostFoundActivity's email field for ButterKnife. The constructor looks up the required
 * EditText by id and assigns it to the activity, and unbind clears both that field and the
 * binding's own target.
 */
package com.syvotec.wozhuan3.ui.account;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.syvotec.wozhuan3.R;

import butterknife.internal.Utils;

public class LostFoundActivity_ViewBinding implements Unbinder {
  private LostFoundActivity target;

  @UiThread
  public LostFoundActivity_ViewBinding(LostFoundActivity target, View source) {
    this.target = target;

    target.etEmailAddress = (EditText) Utils.findRequiredViewAsType(source, R.id.et_email_address, "field 'etEmailAddress'", EditText.class);
  }

  @Override
  public void unbind() {
    LostFoundActivity target = this.target;
    // The target is nulled on the first call, so a second unbind throws instead of clearing fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etEmailAddress = null;
  }
}
