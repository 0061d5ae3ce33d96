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
 * Picks phone numbers from the contacts. The checked numbers, without spaces or dashes, are
 * returned with RESULT_OK under "selected".
 */
public class ChooseContactsActivity extends BaseSubActivity {
    private ListView listView;
    private final List<String> numbers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_contacts);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.scr_title_choose_contacts));
        listView = findViewById(R.id.lv_contacts);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setEmptyView(findViewById(R.id.tv_contacts_empty));
        loadContacts();
    }

    @Override
    protected String[] getRequiredPermissions() {
        return new String[]{Manifest.permission.READ_CONTACTS};
    }

    @Override
    protected void onPermissionGranted() {
        super.onPermissionGranted();
        if (listView != null) {
            loadContacts();
        }
    }

    /**
     * Without READ_CONTACTS the query fails and the list stays empty.
     */
    private void loadContacts() {
        numbers.clear();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice);
        try (Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC")) {
            while (cursor != null && cursor.moveToNext()) {
                String number = cursor.getString(1);
                if (number == null) {
                    continue;
                }
                numbers.add(number.replaceAll("[\\s-]", ""));
                adapter.add(cursor.getString(0) + "\n" + number);
            }
        } catch (Exception ignored) {
        }
        listView.setAdapter(adapter);
    }

    public void onSaveContacts(View view) {
        ArrayList<String> selected = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < numbers.size(); i++) {
            if (checked != null && checked.get(i)) {
                selected.add(numbers.get(i));
            }
        }
        Intent data = new Intent();
        data.putStringArrayListExtra("selected", selected);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }
}
