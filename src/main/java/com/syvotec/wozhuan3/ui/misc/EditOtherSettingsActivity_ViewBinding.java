package com.syvotec.wozhuan3.ui.misc;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvotec.wozhuan3.R;

/**
 * Binds rgSslSettings and sends clicks on all three SSL radio buttons to onRadioButtonClicked. The
 * button views are kept so unbind can detach their listeners.
 */
public class EditOtherSettingsActivity_ViewBinding implements Unbinder {
    private EditOtherSettingsActivity target;

    private View noSslButton;

    private View trustAllButton;

    private View useLocalCaButton;

    @UiThread
    public EditOtherSettingsActivity_ViewBinding(EditOtherSettingsActivity target, View source) {
        this.target = target;

        View view;
        target.rgSslSettings = (RadioGroup) Utils.findRequiredViewAsType(source, R.id.rg_ssl_settings, "field 'rgSslSettings'", RadioGroup.class);
        view = Utils.findRequiredView(source, R.id.rb_ssl_no_ignore, "method 'onRadioButtonClicked'");
        noSslButton = view;
        // DebouncingOnClickListener ignores further clicks until the next frame after one is
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // castParam throws if the clicked view is not a RadioButton.
                target.onRadioButtonClicked(Utils.castParam(v, "doClick", 0, "onRadioButtonClicked", 0, RadioButton.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_ssl_trust_all, "method 'onRadioButtonClicked'");
        trustAllButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRadioButtonClicked(Utils.castParam(v, "doClick", 0, "onRadioButtonClicked", 0, RadioButton.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.rb_ssl_local_ca, "method 'onRadioButtonClicked'");
        useLocalCaButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRadioButtonClicked(Utils.castParam(v, "doClick", 0, "onRadioButtonClicked", 0, RadioButton.class));
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        EditOtherSettingsActivity target = this.target;
        // unbind may run only once; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rgSslSettings = null;

        noSslButton.setOnClickListener(null);
        noSslButton = null;

        trustAllButton.setOnClickListener(null);
        trustAllButton = null;

        useLocalCaButton.setOnClickListener(null);
        useLocalCaButton = null;
    }
}
