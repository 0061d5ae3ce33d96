/*
 * Lists SMS messages in a ListView backed by SmsListAdapter. Without a "smsFilterValue" extra it
 * shows the most recent messages; with one it shows the messages for that address. A toolbar item
 * toggles batch mode, which shows the batch action layout and puts the adapter into selection
 * mode; Back and onResume both switch it off. The batchMode flag is the state shared by
 * setBatchMode, the menu listener and onBackPressed.
 */
package com.syvotec.wozhuan3.ui.misc;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.config.AppLog;

import com.brirodor.base.BaseSubActivity;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.utils.SmsReader;

import ui.adapter.SmsListAdapter;

public class SMSListActivity extends BaseSubActivity {
    /**
     * Sender address from the intent, also used as the title; it stays null when no extras are
     * present.
     */
    private String filterValue;
    ListView listView;
    private RelativeLayout batchLayout;
    SmsListAdapter adapter;
    private boolean initialized = true;
    private boolean batchMode = false;

    /**
     * Returning early leaves filterValue null, which later selects the recent-SMS query.
     */
    private void readFilterArgs() {
        Intent intent = getIntent();
        if (intent == null || intent.getExtras() == null)
            return;
        int filterType = intent.getIntExtra("smsFilterType",
                4);
        filterValue = intent.getStringExtra("smsFilterValue");
    }

    /**
     * Keeps the flag, the batch layout's visibility and the adapter's selection mode in step; the
     * views change only when batchLayout was found in the layout.
     */
    private void setBatchMode(boolean mode) {
        batchMode = mode;
        if (batchMode) {
            if (batchLayout != null) {
                batchLayout.setVisibility(View.VISIBLE);
                if (adapter != null) {
                    adapter.setSelectionMode(true);
                }
            }
        } else {
            if (batchLayout != null) {
                batchLayout.setVisibility(View.GONE);
                adapter.setSelectionMode(false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back only leaves batch mode when it is active; otherwise it goes on to super.
        if (batchMode) {
            setBatchMode(false);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sms_list);
        super.onCreate(savedInstanceState);
        readFilterArgs();

        listView = findViewById(R.id.smsListView);
        batchLayout = findViewById(R.id.sms_list_batch_layout);
        TextView emptyText = findViewById(R.id.sms_list_empty_text);
        adapter = new SmsListAdapter(getBaseContext());
        adapter.setActivity(this);
        listView.setAdapter(adapter);
        // The filter value is a sender's number; without one the phone's latest SMS are listed.
        adapter.setMessages(filterValue != null ? SmsReader.readSMSByAddress(this, filterValue)
                : SmsReader.readRecentSMS(this, null));
        listView.setEmptyView(emptyText);
        setTitle(filterValue);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Tapping the item flips batch mode; returning false lets the normal onOptionsItemSelected
        // dispatch run as well.
        MenuItem item = menu.add("smsListOper").setIcon(R.drawable.ic_more_vert_white_48dp);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setVisible(true);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                setBatchMode(!batchMode);
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        // Each return to the screen starts outside batch mode, with the adapter's selection mode
        // turned off.
        setBatchMode(false);
        super.onResume();
    }

    /**
     * Click handler for the batch bar; the adapter's toggleSelectAll decides whether this selects
     * or clears every item.
     */
    public void onSelectAllSMSList(View v) {
        adapter.toggleSelectAll();
        AppLog.logDebug("smslist batch select all");
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }
}
