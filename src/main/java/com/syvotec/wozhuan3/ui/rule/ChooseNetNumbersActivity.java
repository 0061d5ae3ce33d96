package com.syvotec.wozhuan3.ui.rule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.brirodor.base.BaseSubActivity;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.domain.NetNumber;
import com.syvotec.wozhuan3.utils.AppUtils;

/**
 * Lets the user pick numbers. The checked numbers are returned with RESULT_OK under
 * "selectedNetNumbers".
 */
public class ChooseNetNumbersActivity extends BaseSubActivity {
    private TextView statusView;

    private NetNumberAdapter adapter;
    private boolean singleSelectionMode = false;
    /**
     * Tracks only the select-all button. Single taps never change it, so it can disagree with the
     * actual checks.
     */
    private boolean allSelected = false;

    public ChooseNetNumbersActivity() {
        Log.d("WoZhuan2", "in constructor of " + ChooseNetNumbersActivity.class.getName());
    }

    private void updateStatusVisibility() {
        // Shown only for overseas or English users. Otherwise the visibility set in the layout
        // stays.
        if (AppUtils.isAppChannelPrefixed2(this) || AppUtils.isEnglishLocale(this)) {
            statusView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.choose_net_numbers);

        super.onCreate(savedInstanceState);

        statusView = findViewById(R.id.status_text);

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            singleSelectionMode = extras.getBoolean("singleSelectionMode", false);
        }

        ListView listView = findViewById(R.id.list);
        listView.setFastScrollEnabled(true);

        adapter = new NetNumberAdapter(this);
        adapter.setCheckAll(singleSelectionMode);
        adapter.reload(this);
        listView.setAdapter(adapter);
        listView.setFastScrollEnabled(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Clearing before toggling means a tap in single mode re-checks an already checked
                // row.
                if (singleSelectionMode) {
                    adapter.uncheckAll();
                }
                NetNumber m = (NetNumber) adapter.getItem(position);
                m.toggleChecked();
                ViewHolder hp = (ViewHolder) view.getTag();
                CheckBox cb = hp.getCheckBox();
                cb.setChecked(m.isChecked());
            }
        });
        // Must run after statusView is looked up above.
        this.updateStatusVisibility();
        setTitle(getString(R.string.sp_key_choose_number));
    }

    public void onManageNetNumbers(View v) {
        Intent intent = new Intent(this, AppSourcesActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Brings back numbers added or removed in AppSourcesActivity.
        if (adapter != null) {
            adapter.reload(this);
        }
    }

    public void onSaveNetSelections(View v) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("selectedNetNumbers", adapter.getCheckedNumbers());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * The first press checks every row, and the next press unchecks them all.
     */
    public void onSelectUnSelectAll(View v) {
        if (adapter != null) {
            if (allSelected) {
                adapter.uncheckAll();
            } else {
                adapter.checkAll();
            }
            allSelected = !allSelected;
        }
    }

    @Override
    protected int getToolbarId() {
        return R.id.topAppBar;
    }
}
