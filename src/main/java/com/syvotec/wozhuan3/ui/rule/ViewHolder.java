/*
 * Holds a row's number label and check box together; only the check box can be read back, through
 * its getter.
 */
package com.syvotec.wozhuan3.ui.rule;

import android.widget.CheckBox;
import android.widget.TextView;

public class ViewHolder {
    private CheckBox checkBox;
    private TextView textView;

    public ViewHolder(TextView textView, CheckBox checkBox) {
        this.checkBox = checkBox;
        this.textView = textView;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }
}
