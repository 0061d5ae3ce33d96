package com.syvotec.wozhuan3.ui.main.fwdlogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brirodor.base.BaseSubActivity;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.domain.FwdLog;
import com.syvotec.wozhuan3.utils.ForwardCountUtil;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lists the forwarding records kept by ForwardCountUtil: when, from whom, to where, by which
 * channel, and what was sent. Read-only.
 */
public class FwdLogsActivity extends BaseSubActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fwd_logs);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.scr_title_fwd_logs));

        List logs = ForwardCountUtil.getFwdLogs(this);
        ListView listView = findViewById(R.id.lv_fwd_logs);
        listView.setEmptyView(findViewById(R.id.tv_fwd_logs_empty));
        listView.setAdapter(new FwdLogAdapter(logs == null ? new ArrayList() : logs));
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * Rows use the logs_item layout.
     */
    private static class FwdLogAdapter extends BaseAdapter {
        private final List logs;

        FwdLogAdapter(List logs) {
            this.logs = logs;
        }

        @Override
        public int getCount() {
            return logs.size();
        }

        @Override
        public Object getItem(int position) {
            return logs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.logs_item, parent, false);
            }
            FwdLog log = (FwdLog) getItem(position);
            ((TextView) convertView.findViewById(R.id.log_item_datetime))
                    .setText(DateFormat.getDateTimeInstance().format(new Date(log.getDatetime())));
            ((TextView) convertView.findViewById(R.id.log_item_type))
                    .setText(log.getSourceMessageType() + " -> " + log.getDestMessageType());
            ((TextView) convertView.findViewById(R.id.log_item_content))
                    .setText(log.getFrom() + " -> " + log.getFwdTo() + "\n" + log.getContent());
            return convertView;
        }
    }
}
