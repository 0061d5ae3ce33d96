package com.syvotec.wozhuan3.ui.misc;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotec.wozhuan3.R;

/**
 * Binds this screen's views and click handlers. unbind() drops all of them and may be called only
 * once.
 */
public class EditNotifyActivationActivity_ViewBinding implements Unbinder {
  private EditNotifyActivationActivity target;

  private View viewSave;

  private View viewTest;

  @UiThread
  public EditNotifyActivationActivity_ViewBinding(final EditNotifyActivationActivity target,
      View source) {
    this.target = target;

    View view;
    // tvSave is both a bound field and the save click target. A missing view throws, naming the
    // field and method in the message.
    view = Utils.findRequiredView(source, R.id.tvSave, "field 'tvSave' and method 'onSave'");
    target.tvSave = Utils.castView(view, R.id.tvSave, "field 'tvSave'", TextView.class);
    viewSave = view;
    // The debouncing listener ignores repeated clicks that come right after one another.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSave();
      }
    });
    target.etTargetEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etTargetEmail'", EditText.class);
    target.etTargetPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etTargetPhone'", EditText.class);
    target.cbFwddailySwitch = Utils.findRequiredViewAsType(source, R.id.cbFwddailySwitch, "field 'cbFwddailySwitch'", CheckBox.class);
    // The test view gets only a click handler and no field.
    view = Utils.findRequiredView(source, R.id.tvTest, "method 'onTest'");
    viewTest = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTest();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditNotifyActivationActivity target = this.target;
    // A second unbind() throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSave = null;
    target.etTargetEmail = null;
    target.etTargetPhone = null;
    target.cbFwddailySwitch = null;

    // Listeners are cleared so the views no longer reference the activity after unbinding.
    viewSave.setOnClickListener(null);
    viewSave = null;

    viewTest.setOnClickListener(null);
    viewTest = null;
  }
}
