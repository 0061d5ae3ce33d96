/*
 * Lists the numbers from FwdByNetPushUtils.getNetNumbers as checkable rows, wrapping each string
 * in a NetGroupNumber that starts unchecked. Check state lives on the item objects, not the views:
 * each row's check box carries its item as a tag, and a click copies the box's state onto that
 * item. When the checkAll flag is set, a click first clears every item. getCheckedGroupIds reads
 * the checked items back as group id strings, and reload rebuilds the items, which drops all check
 * states.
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
import com.syvotec.wozhuan3.domain.NetGroupNumber;
import com.syvotec.wozhuan3.domain.NetNumber;
import com.syvotec.wozhuan3.utils.FwdByNetPushUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NetGroupAdapter extends BaseAdapter {
    /**
     * Null when the source list is null or empty; getCount then reports zero rows.
     */
    private List items;
    private int itemLayout = R.layout.item_number_checkable;
    Activity activity;
    private LayoutInflater inflater;
    private boolean checkAll;

    public NetGroupAdapter(Activity mActivity) {
        activity = mActivity;
        inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        reload(activity.getBaseContext());

        if (items != null) {
            notifyDataSetChanged();
        }
    }

    /**
     * Returns null, not an empty list, for null or empty input; otherwise one unchecked
     * NetGroupNumber per string, in source order.
     */
    private List toGroupNumbers(List numbers) {
        if (CollectionUtils.isEmpty(numbers)) {
            return null;
        }
        List items = new ArrayList();
        Iterator iterator = numbers.iterator();

        while (iterator.hasNext()) {
            items.add(new NetGroupNumber((String) iterator.next(), false));
        }

        return items;
    }

    /**
     * Returns null when nothing is loaded and an empty list when nothing is checked; otherwise the
     * checked items' group ids as strings, in list order.
     */
    public ArrayList getCheckedGroupIds() {
        if (items == null) {
            return null;
        }
        ArrayList groupIds = new ArrayList();
        Iterator iterator = items.iterator();

        while (iterator.hasNext()) {
            NetGroupNumber number = (NetGroupNumber) iterator.next();
            if (number.isChecked()) {
                groupIds.add(String.valueOf(number.getGroupId()));
            }
        }
        return groupIds;

    }

    public void setCheckAll(boolean checkAll) {
        this.checkAll = checkAll;
    }

    /**
     * Clears every item's flag and refreshes the list so visible check boxes redraw unchecked.
     */
    public void uncheckAll() {
        if (items == null) {
            return;
        }
        Iterator iterator = items.iterator();

        while (iterator.hasNext()) {
            NetGroupNumber number = (NetGroupNumber) iterator.next();
            if (number.isChecked()) {
                number.setChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    public void reload(Context context) {
        List groups = FwdByNetPushUtils.getNetNumbers(context);
        items = toGroupNumbers(groups);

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
        // The listener reads the item from the box's tag at click time, so a recycled row updates
        // whichever item it was last bound to.
        checkChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With checkAll set, a click first clears all items, so afterwards only the
                // clicked item can be checked.
                if (checkAll) {
                    uncheckAll();
                }

                CheckBox view = (CheckBox) v;
                NetNumber token = (NetNumber) view.getTag();
                token.setChecked(view.isChecked());
            }
        });
        checkChoose.setTag(item);
        // setChecked here does not fire the click listener, so binding a row never changes item
        // state.
        checkChoose.setChecked(item.isChecked());

        txtNumber.setText(item.getNumber());

        return contactView;
    }

}
