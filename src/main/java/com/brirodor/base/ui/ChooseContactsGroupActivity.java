package com.brirodor.base.ui;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks contact groups. Returns with RESULT_OK the group names under "selected" and their ids,
 * joined by single spaces, under "selectedIds". With "singleSelectionMode" only one can be checked.
 */
public class ChooseContactsGroupActivity extends BaseSubActivity {
    private ListView listView;
    private final List<String> groupIds = new ArrayList<>();
    private final List<String> groupNames = new ArrayList<>();
    private boolean singleSelectionMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_contacts);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.scr_title_choose_groups));
        singleSelectionMode = getIntent().getBooleanExtra("singleSelectionMode", false);
        listView = findViewById(R.id.lv_contacts);
        listView.setChoiceMode(singleSelectionMode ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        listView.setEmptyView(findViewById(R.id.tv_contacts_empty));
        loadGroups();
    }

    @Override
    protected String[] getRequiredPermissions() {
        return new String[]{Manifest.permission.READ_CONTACTS};
    }

    @Override
    protected void onPermissionGranted() {
        super.onPermissionGranted();
        if (listView != null) {
            loadGroups();
        }
    }

    private void loadGroups() {
        groupIds.clear();
        groupNames.clear();
        try (Cursor cursor = getContentResolver().query(ContactsContract.Groups.CONTENT_URI,
                new String[]{ContactsContract.Groups._ID, ContactsContract.Groups.TITLE},
                ContactsContract.Groups.DELETED + "=?", new String[]{"0"}, ContactsContract.Groups.TITLE + " ASC")) {
            while (cursor != null && cursor.moveToNext()) {
                groupIds.add(cursor.getString(0));
                groupNames.add(cursor.getString(1));
            }
        } catch (Exception ignored) {
        }
        listView.setAdapter(new ArrayAdapter<>(this, singleSelectionMode
                ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice, groupNames));
    }

    public void onSaveContacts(View view) {
        ArrayList<String> names = new ArrayList<>();
        StringBuilder ids = new StringBuilder();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < groupIds.size(); i++) {
            if (checked != null && checked.get(i)) {
                names.add(groupNames.get(i));
                if (ids.length() > 0) {
                    ids.append(' ');
                }
                ids.append(groupIds.get(i));
            }
        }
        Intent data = new Intent();
        data.putStringArrayListExtra("selected", names);
        data.putExtra("selectedIds", ids.toString());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }
}
