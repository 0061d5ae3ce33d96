package com.syvotec.wozhuan3.ui.misc;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.syvotec.wozhuan3.R;

import d.b_2;
import d.c_2;

public class AdvanceSettingsActivity_ViewBinding implements Unbinder {
    private AdvanceSettingsActivity target;

    /**
     * References to each view that gets a click listener below, one per clickable row.
     */
    private View viewFwdRetry;

    private View viewFwdContent;

    private View viewMessageIn;

    private View viewNotify;

    private View viewHistory;

    private View viewMmsFwdSettings;

    private View viewFwdWeb;

    private View viewFwdMail;

    private View viewFwdWx;

    private View viewOtherSettings;

    /**
     * Runs on the UI thread because it sets click listeners on views.
     */
    @UiThread
    public AdvanceSettingsActivity_ViewBinding(final AdvanceSettingsActivity target, View source) {
        this.target = target;

        View view;
        // One lookup serves both the field and the click handler, so the id must exist in the
        // layout as a RelativeLayout.
        view = c_2.c(source, R.id.rl_fwd_retry, "field 'rlSMSFwdRetry' and method 'onClickFwdRetry'");
        target.rlSMSFwdRetry = (RelativeLayout) c_2.b(view, R.id.rl_fwd_retry, "field 'rlSMSFwdRetry'", RelativeLayout.class);
        viewFwdRetry = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void b(View v) {
                target.onClickFwdRetry();
            }
        });
        view = c_2.c(source, R.id.rl_fwd_content, "field 'rlFwdContent' and method 'onClickFwdContent'");
        target.rlFwdContent = (RelativeLayout) c_2.b(view, R.id.rl_fwd_content, "field 'rlFwdContent'", RelativeLayout.class);
        viewFwdContent = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void b(View v) {
                target.onClickFwdContent();
            }
        });
        view = c_2.c(source, R.id.rl_message_in, "field 'rlMessageIn' and method 'onClickRlMessageIn'");
        target.rlMessageIn = (RelativeLayout) c_2.b(view, R.id.rl_message_in, "field 'rlMessageIn'", RelativeLayout.class);
        viewMessageIn = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void b(View v) {
                target.onClickRlMessageIn();
            }
        });
        view = c_2.c(source, R.id.rl_notify, "field 'rlNotify' and method 'onClickRlNotify'");
        target.rlNotify = (RelativeLayout) c_2.b(view, R.id.rl_notify, "field 'rlNotify'", RelativeLayout.class);
        viewNotify = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void b(View v) {
                target.onClickRlNotify();
            }
        });
        view = c_2.c(source, R.id.rl_history, "field 'rlHistory' and method 'onClickRlHistory'");
        target.rlHistory = (RelativeLayout) c_2.b(view, R.id.rl_history, "field 'rlHistory'", RelativeLayout.class);
        viewHistory = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void b(View v) {
                target.onClickRlHistory();
            }
        });
        view = c_2.c(source, R.id.rl_mms_fwd_settings, "field 'rlMmsFwdSettings' and method 'onClickRlMmsFwdSettings'");
        target.rlMmsFwdSettings = (RelativeLayout) c_2.b(view, R.id.rl_mms_fwd_settings, "field 'rlMmsFwdSettings'", RelativeLayout.class);
        viewMmsFwdSettings = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void b(View v) {
                target.onClickRlMmsFwdSettings();
            }
        });
        // rl_sms_fwd_by_net is bound as a field only; the activity has no click handler for it.
        target.rlSMSFwdByNet = (RelativeLayout) c_2.d(source, R.id.rl_sms_fwd_by_net, "field 'rlSMSFwdByNet'", RelativeLayout.class);
        view = c_2.c(source, R.id.rl_sms_fwd_web, "field 'rlSMSFwdWeb' and method 'onClickFwdWeb'");
        target.rlSMSFwdWeb = (RelativeLayout) c_2.b(view, R.id.rl_sms_fwd_web, "field 'rlSMSFwdWeb'", RelativeLayout.class);
        viewFwdWeb = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void b(View v) {
                target.onClickFwdWeb();
            }
        });
        view = c_2.c(source, R.id.rl_sms_fwd_mail, "field 'rlSMSFwdMail' and method 'onClickFwdMail'");
        target.rlSMSFwdMail = (RelativeLayout) c_2.b(view, R.id.rl_sms_fwd_mail, "field 'rlSMSFwdMail'", RelativeLayout.class);
        viewFwdMail = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void b(View v) {
                target.onClickFwdMail();
            }
        });
        view = c_2.c(source, R.id.rl_sms_fwd_wx, "field 'rlSMSFwdWx' and method 'onClickFwdWx'");
        target.rlSMSFwdWx = (RelativeLayout) c_2.b(view, R.id.rl_sms_fwd_wx, "field 'rlSMSFwdWx'", RelativeLayout.class);
        viewFwdWx = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void b(View v) {
                target.onClickFwdWx();
            }
        });
        // rl_other_settings has a click handler but no field in the activity, so only the listener
        // is attached.
        view = c_2.c(source, R.id.rl_other_settings, "method 'onClickRlOtherSettings'");
        viewOtherSettings = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void b(View v) {
                target.onClickRlOtherSettings();
            }
        });
    }
}
