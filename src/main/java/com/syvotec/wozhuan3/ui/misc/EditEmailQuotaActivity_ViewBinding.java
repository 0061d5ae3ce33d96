package com.syvotec.wozhuan3.ui.misc;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.syvotec.wozhuan3.R;

public class EditEmailQuotaActivity_ViewBinding implements Unbinder {
  private EditEmailQuotaActivity target;

  @UiThread
  public EditEmailQuotaActivity_ViewBinding(EditEmailQuotaActivity target, View source) {
    this.target = target;

    target.tvQuotaOfMonth = Utils.findRequiredViewAsType(source, R.id.tv_quota_of_month, "field 'tvQuotaOfMonth'", TextView.class);
    target.tvQuotaUsed = Utils.findRequiredViewAsType(source, R.id.tv_quota_used, "field 'tvQuotaUsed'", TextView.class);
    target.tvQuotaRemain = Utils.findRequiredViewAsType(source, R.id.tv_quota_remain, "field 'tvQuotaRemain'", TextView.class);
    target.tvQuotaExpireAt = Utils.findRequiredViewAsType(source, R.id.tv_quota_expire_at, "field 'tvQuotaExpireAt'", TextView.class);
    target.etTargetPhone = Utils.findRequiredViewAsType(source, R.id.et_target_phone, "field 'etTargetPhone'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditEmailQuotaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvQuotaOfMonth = null;
    target.tvQuotaUsed = null;
    target.tvQuotaRemain = null;
    target.tvQuotaExpireAt = null;
    target.etTargetPhone = null;
  }
}
