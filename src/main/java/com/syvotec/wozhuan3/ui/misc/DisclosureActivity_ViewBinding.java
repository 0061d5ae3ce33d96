package com.syvotec.wozhuan3.ui.misc;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.syvotec.wozhuan3.R;

import d.c_2;

/**
 * Only the text view is bound; the cancel and confirm handlers get no listener here.
 */
public class DisclosureActivity_ViewBinding implements Unbinder {
    private DisclosureActivity target;

    @UiThread
    public DisclosureActivity_ViewBinding(DisclosureActivity target, View source) {
        this.target = target;

        target.tvDisclosureContent0 = (TextView) c_2.d(source, R.id.tv_disclosure_content_0, "field 'tvDisclosureContent0'", TextView.class);
    }
}
