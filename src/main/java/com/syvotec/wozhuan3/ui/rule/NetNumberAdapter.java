/*
 * Shows the numbers from FwdByNetPushUtils.getNetNumbers as checkable rows, each wrapped in a
 * NetNumber that starts unchecked, and reports which ones the user checked. Check state is held on
 * the items, not the views: each row's check box is tagged with its item, and a click writes the
 * box's state back to it. checkAll and uncheckAll set every item at once and refresh the list,
 * while the checkAll flag makes a row click clear all items first. reload replaces the items, so
 * earlier checks are lost.
 */
package com.syvotec.wozhuan3.ui.rule;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import app.text.CollectionUtils;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.domain.NetNumber;
import com.syvotec.wozhuan3.utils.FwdByNetPushUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NetNumberAdapter extends BaseAdapter {
    private List items;
    private int itemLayout = R.layout.item_number_checkable;
    Activity activity;
    private LayoutInflater inflater;
    private boolean checkAll;

    public NetNumberAdapter(Activity mActivity) {
        activity = mActivity;
        inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        reload(activity.getBaseContext());

        if (items != null) {
            notifyDataSetChanged();
        }
    }

    /**
     * Null or empty input yields null rather than an empty list, and the other members check for
     * that null.
     */
    private List toNumbers(List numbers) {
        if (CollectionUtils.isEmpty(numbers)) {
            return null;
        }
        List items = new ArrayList();
        Iterator iterator = numbers.iterator();

        while (iterator.hasNext()) {
            items.add(new NetNumber((String) iterator.next(), false));
        }

        return items;
    }

    /**
     * Null when no items are loaded; otherwise the checked numbers in list order, possibly empty.
     */
    public ArrayList getCheckedNumbers() {
        if (items == null) {
            return null;
        }
        ArrayList numbers = new ArrayList();
        Iterator iterator = items.iterator();

        while (iterator.hasNext()) {
            NetNumber number = (NetNumber) iterator.next();
            if (number.isChecked()) {
                numbers.add(String.valueOf(number.getNumber()));
            }
        }
        return numbers;
    }

    /**
     * Marks every item checked and refreshes so visible rows redraw; does nothing when no items
     * are loaded.
     */
    public void checkAll() {
        if (items == null) {
            return;
        }
        Iterator iterator = items.iterator();

        while (iterator.hasNext()) {
            NetNumber number = (NetNumber) iterator.next();
            if (!number.isChecked()) {
                number.setChecked(true);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Only sets the flag read by row clicks; it changes no item by itself.
     */
    public void setCheckAll(boolean checkAll) {
        this.checkAll = checkAll;
    }

    public void uncheckAll() {
        if (items == null) {
            return;
        }
        Iterator iterator = items.iterator();

        while (iterator.hasNext()) {
            NetNumber number = (NetNumber) iterator.next();
            if (number.isChecked()) {
                number.setChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    public void reload(Context context) {
        List numbers = FwdByNetPushUtils.getNetNumbers(context);
        items = toNumbers(numbers);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View contactView = convertView;
        if (convertView == null) {
            contactView = inflater.inflate(itemLayout, null);
        }

        NetNumber item = (NetNumber) getItem(position);
        TextView txtNumber = contactView.findViewById(R.id.txt_number);
        CheckBox checkChoose = contactView.findViewById(R.id.check_choose);
        ViewHolder holder = new ViewHolder(txtNumber, checkChoose);
        contactView.setTag(holder);
        checkChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here checkAll is the boolean field, not the method of the same name; when true,
                // every item is cleared before the clicked one takes the box's state.
                if (checkAll) {
                    uncheckAll();
                }

                CheckBox view = (CheckBox) v;
                // The tag is set again on each bind below, so a recycled view reaches the item now
                // shown in that row.
                NetNumber token = (NetNumber) view.getTag();
                token.setChecked(view.isChecked());
            }
        });
        checkChoose.setTag(item);
        checkChoose.setChecked(item.isChecked());

        txtNumber.setText(item.getNumber());

        return contactView;
    }

}
