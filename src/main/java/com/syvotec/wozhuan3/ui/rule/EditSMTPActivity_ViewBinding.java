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

import viewutil.ViewFinder;

public class EditSMTPActivity_ViewBinding implements Unbinder {
  private EditSMTPActivity target;

  @UiThread
  public EditSMTPActivity_ViewBinding(EditSMTPActivity target, View source) {
    this.target = target;

    // Each id must match the @BindView on the same field in EditSMTPActivity. The quoted label
    // names that target field, and the class argument fixes the type the view is returned as.
    target.cbMailSmtpNoAuth = ViewFinder.findViewAsType(source, R.id.cb_mail_smtp_no_auth, "field 'cbMailSmtpNoAuth'", CheckBox.class);
    target.etMailUserName = ViewFinder.findViewAsType(source, R.id.et_mail_user_name, "field 'etMailUserName'", EditText.class);
    target.etMailFrom = ViewFinder.findViewAsType(source, R.id.et_mail_from, "field 'etMailFrom'", EditText.class);
    target.etMailSmtpHostAddr = ViewFinder.findViewAsType(source, R.id.et_mail_smtp_host_addr, "field 'etMailSmtpHostAddr'", EditText.class);
    target.etMailUserPasswd = ViewFinder.findViewAsType(source, R.id.et_mail_user_passwd, "field 'etMailUserPasswd'", EditText.class);
    target.etMailSmtpHostAddrPort = ViewFinder.findViewAsType(source, R.id.et_mail_smtp_host_addr_port, "field 'etMailSmtpHostAddrPort'", EditText.class);
    target.cbMailSmtpSSL = ViewFinder.findViewAsType(source, R.id.cb_mail_smtp_ssl, "field 'cbMailSmtpSSL'", CheckBox.class);
    target.etTestMailAddress = ViewFinder.findViewAsType(source, R.id.et_test_mail_address, "field 'etTestMailAddress'", EditText.class);
    target.btnCopyTestError = ViewFinder.findViewAsType(source, R.id.button_copyTestError, "field 'btnCopyTestError'", TextView.class);
    target.tvTestError = ViewFinder.findViewAsType(source, R.id.tv_testError, "field 'tvTestError'", TextView.class);
    target.llMailUserName = ViewFinder.findViewAsType(source, R.id.ll_mail_user_name, "field 'llMailUserName'", LinearLayout.class);
    target.llMailUserPasswd = ViewFinder.findViewAsType(source, R.id.ll_mail_user_passwd, "field 'llMailUserPasswd'", LinearLayout.class);
    target.cbShowMailPasswd = ViewFinder.findViewAsType(source, R.id.cb_show_mail_passwd, "field 'cbShowMailPasswd'", CheckBox.class);
    target.tvGmailGuide = ViewFinder.findViewAsType(source, R.id.tv_gmail_guide, "field 'tvGmailGuide'", TextView.class);
    target.spinnerSMTPServers = ViewFinder.findViewAsType(source, R.id.spinnerSMTPServers, "field 'spinnerSMTPServers'", Spinner.class);
  }
}
