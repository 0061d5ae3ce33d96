/*
 * Connects AdvanceSettingsActivity's row fields to views in a layout, sends each row's clicks to
 * the matching activity method, and undoes all of this on unbind. The constructor looks up each id
 * in source and casts it to RelativeLayout where a field needs that type. It also keeps its own
 * reference to each view that received a listener, so unbind can detach them later. The listeners
 * are DebouncingOnClickListener instances, which drop clicks that arrive in quick succession.
 * unbind works once; a second call throws because target is already cleared.
 */
package com.syvotec.wozhuan3.ui.misc;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.syvotec.wozhuan3.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AdvanceSettingsActivity_ViewBinding implements Unbinder {
    /**
     * The activity the bindings were written into. It becomes null after unbind, and that is how a
     * repeated unbind is detected.
     */
    private AdvanceSettingsActivity target;

    /**
     * Each view* field holds a view that received a click listener. It is kept only so unbind can
     * remove that listener.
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

    /**
     * rl_other_settings has no matching field on the activity, so this is the only reference to
     * that row.
     */
    private View viewOtherSettings;

    @UiThread
    public AdvanceSettingsActivity_ViewBinding(final AdvanceSettingsActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from source. The description string names
        // the field and the method in that error.
        view = Utils.findRequiredView(source, R.id.rl_fwd_retry, "field 'rlSMSFwdRetry' and method 'onClickFwdRetry'");
        // castView throws, using the same description, if the view is not a RelativeLayout. A
        // change to the row's type in the layout therefore fails here, at bind time.
        target.rlSMSFwdRetry = (RelativeLayout) Utils.castView(view, R.id.rl_fwd_retry, "field 'rlSMSFwdRetry'", RelativeLayout.class);
        viewFwdRetry = view;
        // The listener captures the final constructor parameter target rather than reading
        // this.target, so clicks keep reaching the activity until unbind removes the listener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickFwdRetry();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_fwd_content, "field 'rlFwdContent' and method 'onClickFwdContent'");
        target.rlFwdContent = (RelativeLayout) Utils.castView(view, R.id.rl_fwd_content, "field 'rlFwdContent'", RelativeLayout.class);
        viewFwdContent = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickFwdContent();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_message_in, "field 'rlMessageIn' and method 'onClickRlMessageIn'");
        target.rlMessageIn = (RelativeLayout) Utils.castView(view, R.id.rl_message_in, "field 'rlMessageIn'", RelativeLayout.class);
        viewMessageIn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickRlMessageIn();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_notify, "field 'rlNotify' and method 'onClickRlNotify'");
        target.rlNotify = (RelativeLayout) Utils.castView(view, R.id.rl_notify, "field 'rlNotify'", RelativeLayout.class);
        viewNotify = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickRlNotify();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_history, "field 'rlHistory' and method 'onClickRlHistory'");
        target.rlHistory = (RelativeLayout) Utils.castView(view, R.id.rl_history, "field 'rlHistory'", RelativeLayout.class);
        viewHistory = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickRlHistory();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_mms_fwd_settings, "field 'rlMmsFwdSettings' and method 'onClickRlMmsFwdSettings'");
        target.rlMmsFwdSettings = (RelativeLayout) Utils.castView(view, R.id.rl_mms_fwd_settings, "field 'rlMmsFwdSettings'", RelativeLayout.class);
        viewMmsFwdSettings = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickRlMmsFwdSettings();
            }
        });
        // rl_sms_fwd_by_net is bound to a field but gets no click listener and no view* reference,
        // so unbind only clears the field.
        target.rlSMSFwdByNet = (RelativeLayout) Utils.findRequiredViewAsType(source, R.id.rl_sms_fwd_by_net, "field 'rlSMSFwdByNet'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.rl_sms_fwd_web, "field 'rlSMSFwdWeb' and method 'onClickFwdWeb'");
        target.rlSMSFwdWeb = (RelativeLayout) Utils.castView(view, R.id.rl_sms_fwd_web, "field 'rlSMSFwdWeb'", RelativeLayout.class);
        viewFwdWeb = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickFwdWeb();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_sms_fwd_mail, "field 'rlSMSFwdMail' and method 'onClickFwdMail'");
        target.rlSMSFwdMail = (RelativeLayout) Utils.castView(view, R.id.rl_sms_fwd_mail, "field 'rlSMSFwdMail'", RelativeLayout.class);
        viewFwdMail = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickFwdMail();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_sms_fwd_wx, "field 'rlSMSFwdWx' and method 'onClickFwdWx'");
        target.rlSMSFwdWx = (RelativeLayout) Utils.castView(view, R.id.rl_sms_fwd_wx, "field 'rlSMSFwdWx'", RelativeLayout.class);
        viewFwdWx = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickFwdWx();
            }
        });
        // Only a method is bound here. The description therefore names no field, and no cast is
        // done.
        view = Utils.findRequiredView(source, R.id.rl_other_settings, "method 'onClickRlOtherSettings'");
        viewOtherSettings = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickRlOtherSettings();
            }
        });
    }

    /**
     * Clears the activity's fields first and then detaches each listener, so the views no longer
     * point back to the activity through this binding.
     */
    @Override
    public void unbind() {
        AdvanceSettingsActivity target = this.target;
        // A second call finds target already null and throws, instead of dereferencing the cleared
        // view fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlSMSFwdRetry = null;
        target.rlFwdContent = null;
        target.rlMessageIn = null;
        target.rlNotify = null;
        target.rlHistory = null;
        target.rlMmsFwdSettings = null;
        target.rlSMSFwdByNet = null;
        target.rlSMSFwdWeb = null;
        target.rlSMSFwdMail = null;
        target.rlSMSFwdWx = null;

        // Setting the listener to null drops the anonymous listener, which was the view's link
        // back to the activity.
        viewFwdRetry.setOnClickListener(null);
        viewFwdRetry = null;
        viewFwdContent.setOnClickListener(null);
        viewFwdContent = null;
        viewMessageIn.setOnClickListener(null);
        viewMessageIn = null;
        viewNotify.setOnClickListener(null);
        viewNotify = null;
        viewHistory.setOnClickListener(null);
        viewHistory = null;
        viewMmsFwdSettings.setOnClickListener(null);
        viewMmsFwdSettings = null;
        viewFwdWeb.setOnClickListener(null);
        viewFwdWeb = null;
        viewFwdMail.setOnClickListener(null);
        viewFwdMail = null;
        viewFwdWx.setOnClickListener(null);
        viewFwdWx = null;
        viewOtherSettings.setOnClickListener(null);
        viewOtherSettings = null;
    }
}
