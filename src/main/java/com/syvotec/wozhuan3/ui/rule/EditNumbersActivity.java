package com.syvotec.wozhuan3.ui.rule;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.ui.ChooseContactsActivity;
import com.syvotec.wozhuan3.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits a list of phone numbers. In: "numberList" (may be absent), "checkNumberFormat" ("false"
 * accepts any text), "supportWildcard" ("true" also accepts numbers with * and ?). Out: RESULT_OK
 * with "numbers". Typed text may hold several numbers separated by spaces or commas; contacts can
 * be added too; a tap on a number removes it.
 */
public class EditNumbersActivity extends BaseSubActivity {
    private static final int REQUEST_CONTACTS = 1;

    private final ArrayList<String> numbers = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText numberInput;
    private boolean checkNumberFormat = true;
    private boolean supportWildcard = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_numbers);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.scr_title_edit_numbers));

        Intent intent = getIntent();
        List<String> given = intent.getStringArrayListExtra("numberList");
        if (given != null) {
            numbers.addAll(given);
        }
        checkNumberFormat = !"false".equals(intent.getStringExtra("checkNumberFormat"));
        supportWildcard = "true".equals(intent.getStringExtra("supportWildcard"));

        numberInput = findViewById(R.id.et_number_input);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, numbers);
        ListView listView = findViewById(R.id.lv_numbers);
        listView.setEmptyView(findViewById(R.id.tv_numbers_empty));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                new AlertDialog.Builder(EditNumbersActivity.this)
                        .setMessage(getString(R.string.scr_confirm_remove, numbers.get(position)))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                numbers.remove(position);
                                adapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
        });
    }

    private boolean isAcceptable(String number) {
        if (!checkNumberFormat || PhoneNumberUtils.isGlobalPhoneNumber(number)) {
            return true;
        }
        return supportWildcard && number.matches("[0-9+*?#]+");
    }

    /**
     * Nothing is added while any typed number is refused.
     */
    public void onAddNumber(View view) {
        List<String> typed = new ArrayList<>();
        for (String number : numberInput.getText().toString().split("[\\s,;]+")) {
            if (number.length() == 0) {
                continue;
            }
            if (!isAcceptable(number)) {
                Toast.makeText(this, getString(R.string.scr_invalid_number, number), Toast.LENGTH_LONG).show();
                return;
            }
            typed.add(number);
        }
        addNumbers(typed);
        numberInput.setText("");
    }

    private void addNumbers(List<String> more) {
        if (more == null) {
            return;
        }
        for (String number : more) {
            if (!numbers.contains(number)) {
                numbers.add(number);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void onChooseContacts(View view) {
        startActivityForResult(new Intent(this, ChooseContactsActivity.class), REQUEST_CONTACTS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CONTACTS && resultCode == RESULT_OK && data != null) {
            addNumbers(data.getStringArrayListExtra("selected"));
        }
    }

    public void onSaveNumbers(View view) {
        Intent data = new Intent();
        data.putStringArrayListExtra("numbers", numbers);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }
}
