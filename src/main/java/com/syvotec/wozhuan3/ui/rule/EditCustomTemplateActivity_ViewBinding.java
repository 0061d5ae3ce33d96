package com.syvotec.wozhuan3.ui.rule;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syvotec.wozhuan3.R;

/**
 * Assigns both fields. findRequiredViewAsType throws if either view is missing or of another type.
 */
public class EditCustomTemplateActivity_ViewBinding implements Unbinder {
    private EditCustomTemplateActivity target;

    @UiThread
    public EditCustomTemplateActivity_ViewBinding(final EditCustomTemplateActivity aTarget, final View aSource) {
        this.target = aTarget;

        aTarget.etCustomTemplate = Utils.findRequiredViewAsType(aSource, R.id.et_custom_template, "field 'etCustomTemplate'", EditText.class);
        aTarget.tvTestResult = Utils.findRequiredViewAsType(aSource, R.id.tv_test_result, "field 'tvTestResult'", TextView.class);
    }

    @Override
    public void unbind() {
        final EditCustomTemplateActivity aTarget = this.target;
        // A second unbind throws.
        if(aTarget == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Drops the references so the activity and its views can be released.
        this.target = null;
        aTarget.etCustomTemplate = null;
        aTarget.tvTestResult = null;
    }
}
