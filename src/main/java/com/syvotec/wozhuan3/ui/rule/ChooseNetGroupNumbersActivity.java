package com.syvotec.wozhuan3.ui.rule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.brirodor.base.BaseSubActivity;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.domain.NetNumber;

/**
 * Lets the user pick groups. The checked group ids are returned with RESULT_OK under
 * "selectedNetNumbers", the same key the number picker uses.
 */
public class ChooseNetGroupNumbersActivity extends BaseSubActivity {

    private NetGroupAdapter adapter;
    private boolean singleSelectionMode = false;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.choose_net_group_numbers);

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            singleSelectionMode = extras.getBoolean("singleSelectionMode", false);
        }

        ListView listView = findViewById(R.id.list);
        listView.setFastScrollEnabled(true);

        adapter = new NetGroupAdapter(this);
        adapter.setCheckAll(singleSelectionMode);
        // Reloads here and again in onResume. The second reload picks up edits made in the
        // management screen.
        adapter.reload(this);
        listView.setAdapter(adapter);
        listView.setFastScrollEnabled(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // In single mode all rows are cleared before the toggle. Tapping the row that is
                // already checked therefore leaves it checked.
                if (singleSelectionMode) {
                    adapter.uncheckAll();
                }
                NetNumber m = (NetNumber) adapter.getItem(position);
                m.toggleChecked();
                // Only the tapped row's checkbox is updated directly. Other rows show the cleared
                // state when they are next drawn.
                ViewHolder hp = (ViewHolder) view.getTag();
                CheckBox cb = hp.getCheckBox();
                cb.setChecked(m.isChecked());
            }
        });
        setTitle(getString(R.string.sp_key_choose_number));
    }

    public void onManageNetNumbers(View v) {
        Intent intent = new Intent(this, AppSourcesActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (adapter != null) {
            adapter.reload(this);
        }
    }

    public void onSaveNetSelections(View v) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("selectedNetNumbers", adapter.getCheckedGroupIds());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected int getToolbarId() {
        return R.id.topAppBar;
    }
}
