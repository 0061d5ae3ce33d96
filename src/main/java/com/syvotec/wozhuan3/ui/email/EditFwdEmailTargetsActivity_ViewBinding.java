/*
 * ButterKnife view binding for EditFwdEmailTargetsActivity, created when the activity calls
 * ButterKnife.bind. The constructor finds the three views by id and stores them in the activity's
 * @BindView fields. It also attaches debouncing click listeners that call
 * onClickInputNewEmailAddress and onClickSave. unbind undoes this by clearing the fields and
 * listeners, and may run only once.
 */
package com.syvotec.wozhuan3.ui.email;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotec.wozhuan3.R;

public class EditFwdEmailTargetsActivity_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind; a null value marks the bindings as already cleared.
     */
    private EditFwdEmailTargetsActivity target;

    /**
     * Kept so unbind can remove the click listener it set.
     */
    private View inputEmailView;

    private View saveView;

    @UiThread
    public EditFwdEmailTargetsActivity_ViewBinding(final EditFwdEmailTargetsActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is missing or has another type, using the
        // description string in the message.
        target.lvEmailAddressList = (ListView) Utils.findRequiredViewAsType(source, R.id.lv_email_address_list, "field 'lvEmailAddressList'", ListView.class);
        target.etInputNewEmailaddressList = (EditText) Utils.findRequiredViewAsType(source, R.id.et_input_new_emailaddress_list, "field 'etInputNewEmailaddressList'", EditText.class);
        target.tvAutoEmptyEmailList = (TextView) Utils.findRequiredViewAsType(source, R.id.tv_auto_empty_email_list, "field 'tvAutoEmptyEmailList'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_input_email, "method 'onClickInputNewEmailAddress'");
        inputEmailView = view;
        // DebouncingOnClickListener filters rapid repeated clicks before calling the handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickInputNewEmailAddress();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_save, "method 'onClickSave'");
        saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSave();
            }
        });
    }

    @Override
    @androidx.annotation.CallSuper
    public void unbind() {
        EditFwdEmailTargetsActivity target = this.target;
        // A second unbind throws rather than clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lvEmailAddressList = null;
        target.etInputNewEmailaddressList = null;
        target.tvAutoEmptyEmailList = null;

        // Listeners are removed before the references are dropped so the views no longer call into
        // the activity.
        inputEmailView.setOnClickListener(null);
        inputEmailView = null;
        saveView.setOnClickListener(null);
        saveView = null;
    }
}
