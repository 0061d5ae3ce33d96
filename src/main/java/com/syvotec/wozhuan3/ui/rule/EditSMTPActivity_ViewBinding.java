/*
 * Connects the activity's annotated view fields to the views of a layout and clears them again.
 * The constructor looks up each of the fifteen ids in source and assigns the result to the
 * matching field, failing if a view is absent or of another type. unbind sets the same fields back
 * to null. One instance serves one activity, and unbind may run only once.
 */
package com.syvotec.wozhuan3.ui.rule;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.syvotec.wozhuan3.R;

import butterknife.internal.Utils;

public class EditSMTPActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; unbind sets it to null to mark the binding as cleared.
   */
  private EditSMTPActivity target;

  @UiThread
  public EditSMTPActivity_ViewBinding(EditSMTPActivity target, View source) {
    this.target = target;

    target.cbMailSmtpNoAuth = Utils.findRequiredViewAsType(source, R.id.cb_mail_smtp_no_auth, "field 'cbMailSmtpNoAuth'", CheckBox.class);
    target.etMailUserName = Utils.findRequiredViewAsType(source, R.id.et_mail_user_name, "field 'etMailUserName'", EditText.class);
    target.etMailFrom = Utils.findRequiredViewAsType(source, R.id.et_mail_from, "field 'etMailFrom'", EditText.class);
    target.etMailSmtpHostAddr = Utils.findRequiredViewAsType(source, R.id.et_mail_smtp_host_addr, "field 'etMailSmtpHostAddr'", EditText.class);
    target.etMailUserPasswd = Utils.findRequiredViewAsType(source, R.id.et_mail_user_passwd, "field 'etMailUserPasswd'", EditText.class);
    target.etMailSmtpHostAddrPort = Utils.findRequiredViewAsType(source, R.id.et_mail_smtp_host_addr_port, "field 'etMailSmtpHostAddrPort'", EditText.class);
    target.cbMailSmtpSSL = Utils.findRequiredViewAsType(source, R.id.cb_mail_smtp_ssl, "field 'cbMailSmtpSSL'", CheckBox.class);
    target.etTestMailAddress = Utils.findRequiredViewAsType(source, R.id.et_test_mail_address, "field 'etTestMailAddress'", EditText.class);
    target.btnCopyTestError = Utils.findRequiredViewAsType(source, R.id.button_copyTestError, "field 'btnCopyTestError'", TextView.class);
    target.tvTestError = Utils.findRequiredViewAsType(source, R.id.tv_testError, "field 'tvTestError'", TextView.class);
    target.llMailUserName = Utils.findRequiredViewAsType(source, R.id.ll_mail_user_name, "field 'llMailUserName'", LinearLayout.class);
    target.llMailUserPasswd = Utils.findRequiredViewAsType(source, R.id.ll_mail_user_passwd, "field 'llMailUserPasswd'", LinearLayout.class);
    target.cbShowMailPasswd = Utils.findRequiredViewAsType(source, R.id.cb_show_mail_passwd, "field 'cbShowMailPasswd'", CheckBox.class);
    target.tvGmailGuide = Utils.findRequiredViewAsType(source, R.id.tv_gmail_guide, "field 'tvGmailGuide'", TextView.class);
    target.spinnerSMTPServers = Utils.findRequiredViewAsType(source, R.id.spinnerSMTPServers, "field 'spinnerSMTPServers'", Spinner.class);
  }

  @Override
  public void unbind() {
    EditSMTPActivity target = this.target;
    // A second unbind finds target null and throws, so clearing twice is reported rather than
    // ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.cbMailSmtpNoAuth = null;
    target.etMailUserName = null;
    target.etMailFrom = null;
    target.etMailSmtpHostAddr = null;
    target.etMailUserPasswd = null;
    target.etMailSmtpHostAddrPort = null;
    target.cbMailSmtpSSL = null;
    target.etTestMailAddress = null;
    target.btnCopyTestError = null;
    target.tvTestError = null;
    target.llMailUserName = null;
    target.llMailUserPasswd = null;
    target.cbShowMailPasswd = null;
    target.tvGmailGuide = null;
    target.spinnerSMTPServers = null;
  }
}
