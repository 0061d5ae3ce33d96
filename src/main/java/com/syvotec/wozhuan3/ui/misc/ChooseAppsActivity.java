/*
 * Lists installed apps in a ListView, lets the user tick them, and returns the chosen package
 * names to the caller as an activity result. The base class requests the QUERY_ALL_PACKAGES
 * permission, and the adapter loads apps only once it is granted. The boolean extra
 * singleSelectionMode makes each tap clear all other ticks first. onSaveSelections puts the
 * checked package names into the selectedApps extra and finishes with RESULT_OK.
 */
package com.syvotec.wozhuan3.ui.misc;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brirodor.base.BaseSubActivity;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.domain.AppInfo;

import ui.adapter.AppListAdapter;
import ui.adapter.AppViewHolder;

public class ChooseAppsActivity extends BaseSubActivity {
    private AppListAdapter adapter;
    private boolean isSingleSelection = false;

    @Override
    protected String[] getRequiredPermissions() {
        return new String[]{Manifest.permission.QUERY_ALL_PACKAGES};
    }

    @Override
    protected void onPermissionGranted() {
        super.onPermissionGranted();
        // The adapter is created in onCreate. The null check covers a grant callback that arrives
        // before the adapter exists; in that case no apps are loaded here.
        if (adapter != null) {
            adapter.loadApps(this);
        }
    }


    @Override
    protected int getToolbarId() {
        return R.id.toolBar;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_app_list);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Without extras the screen stays in multi-select mode, because isSingleSelection keeps
        // its false default.
        if (intent != null && intent.getExtras() != null) {
            isSingleSelection = intent.getBooleanExtra("singleSelectionMode", false);
        }

        ListView listView = findViewById(R.id.lv_rule_apps);
        listView.setFastScrollEnabled(true);

        adapter = new AppListAdapter(this);
        adapter.setCheckEnabled(this.isSingleSelection);
        listView.setAdapter(adapter);

        listView.setFastScrollEnabled(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // uncheckAll runs before the toggle, so in this mode the tapped app always ends up
                // checked, even if it was already checked before the tap.
                if (isSingleSelection) {
                    adapter.uncheckAll();
                }
                AppInfo appInfo = (AppInfo) adapter.getItem(i);
                appInfo.toggleChecked();
                // The row's checkbox is set straight from the model through the view holder stored
                // in its tag. The tapped row shows its new state without the list being reloaded.
                AppViewHolder viewHolder = (AppViewHolder) view.getTag();
                viewHolder.getCheckBox().setChecked(appInfo.isChecked());
            }
        });

        setTitle(getString(R.string.choose_apps));
    }

    /**
     * Takes a View so it can serve as a click handler; the view itself is never read. The result
     * carries every package the adapter reports as checked.
     */
    public void onSaveSelections(View view) {
        Intent result = new Intent();
        result.putStringArrayListExtra("selectedApps",
                adapter.getCheckedPackageNames());

        setResult(RESULT_OK, result);
        finish();
    }
}
