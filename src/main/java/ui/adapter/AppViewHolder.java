/*
 * Holds the title, icon and check box views of one app row; only the check box is exposed through
 * a getter.
 */
package ui.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class AppViewHolder{
    private CheckBox checkBox;

    public CheckBox getCheckBox() {
        return checkBox;
    }

    private TextView titleView;
    private ImageView iconView;



    public AppViewHolder(TextView titleView,ImageView iconView, CheckBox checkBox) {
        this.checkBox = checkBox;
        this.titleView = titleView;
        this.iconView = iconView;
    }



}
