/*
 * Binds DisclosureActivity's one text view from the layout and clears it again on unbind. A second
 * unbind throws because target is already null.
 */
package com.syvotec.wozhuan3.ui.misc;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.syvotec.wozhuan3.R;

import butterknife.internal.Utils;

public class DisclosureActivity_ViewBinding implements Unbinder {
    private DisclosureActivity target;

    @UiThread
    public DisclosureActivity_ViewBinding(DisclosureActivity target, View source) {
        this.target = target;

        // Lookup and type check happen in one call, so a missing view or one that is not a
        // TextView throws at bind time.
        target.tvDisclosureContent0 = (TextView) Utils.findRequiredViewAsType(source, R.id.tv_disclosure_content_0, "field 'tvDisclosureContent0'", TextView.class);
    }

    @Override
    public void unbind() {
        DisclosureActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvDisclosureContent0 = null;
    }
}
