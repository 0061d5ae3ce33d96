/*
 * Feeds a RecyclerView from a raw list of FLog objects: onCreateViewHolder inflates one logs_item
 * row, MyViewHolder caches its three TextViews, and onBindViewHolder copies the entry at a
 * position into them. The list is held by reference, so changes made to it show only after a
 * notify call.
 */
package com.syvotec.wozhuan3.ui.main.logs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.domain.FLog;

import java.util.Date;
import java.util.List;

public class LogsAdapter extends RecyclerView.Adapter<LogsAdapter.MyViewHolder> {
    private List items;

    public LogsAdapter(List items) {
        this.items = items;
    }

    public LogsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.logs_item, parent, false);
        return new MyViewHolder(itemView);
    }

    public void onBindViewHolder(LogsAdapter.MyViewHolder holder, int position) {
        // The list is untyped, so an element that is not an FLog fails this cast with
        // ClassCastException.
        FLog item = (FLog)items.get(position);
        // The timestamp is read as epoch milliseconds and shown in Date.toString form in the
        // default time zone; the log type appears as a plain decimal number.
        holder.datetimeView.setText((new Date(item.getDatetime())).toString());
        holder.typeView.setText(String.valueOf(item.getLogType()));
        holder.contentView.setText(item.getContent());
    }

    public int getItemCount() {
        return items.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView contentView;
        public TextView datetimeView;
        public TextView typeView;

        public MyViewHolder(View view) {
            super(view);
            contentView = view.findViewById(R.id.log_item_content);
            datetimeView = view.findViewById(R.id.log_item_datetime);
            typeView = view.findViewById(R.id.log_item_type);
        }
    }
}
