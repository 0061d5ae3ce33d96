package com.syvotec.wozhuan3.ui.wx;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brirodor.base.BaseSubActivity;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.utils.WxForwardHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks Wx numbers from those saved in EditFwdWxActivity. The checked ones are returned with
 * RESULT_OK under "selectedWxNumbers". With "singleSelectionMode" only one can be checked.
 */
public class ChooseWxNumbersActivity extends BaseSubActivity {
    private ListView listView;
    private final List<String> numbers = new ArrayList<>();
    private boolean singleSelectionMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_wx_numbers);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.scr_title_choose_wx));
        singleSelectionMode = getIntent().getBooleanExtra("singleSelectionMode", false);
        listView = findViewById(R.id.lv_wx_numbers);
        listView.setChoiceMode(singleSelectionMode ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        listView.setEmptyView(findViewById(R.id.tv_wx_numbers_empty));
    }

    /**
     * Reloaded on every resume, so numbers added in EditFwdWxActivity show up on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        numbers.clear();
        List saved = WxForwardHelper.getWxNumbers(this);
        if (saved != null) {
            numbers.addAll(saved);
        }
        listView.clearChoices();
        listView.setAdapter(new ArrayAdapter<>(this, singleSelectionMode
                ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice, numbers));
    }

    public void onManageWxNumbers(View view) {
        startActivity(new Intent(this, EditFwdWxActivity.class));
    }

    public void onSaveWxSelections(View view) {
        ArrayList<String> selected = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < numbers.size(); i++) {
            if (checked != null && checked.get(i)) {
                selected.add(numbers.get(i));
            }
        }
        Intent data = new Intent();
        data.putStringArrayListExtra("selectedWxNumbers", selected);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }
}
