package com.syvotec.wozhuan3.ui.rule;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.domain.ReplaceRule;
import com.syvotec.wozhuan3.utils.JsonListCodec;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits a rule's text replacements, each turning one text into another. In and out:
 * "replaceRuleListJsonString", the JSON list of ReplaceRule. A tap on an entry removes it.
 */
public class EditReplaceRuleActivity extends BaseSubActivity {
    private final List<ReplaceRule> replaceRules = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText fromInput;
    private EditText toInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_replace_rules);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.scr_title_replace_rules));

        List given = JsonListCodec.replaceRulesFromJson(getIntent().getStringExtra("replaceRuleListJsonString"));
        if (given != null) {
            replaceRules.addAll(given);
        }
        fromInput = findViewById(R.id.et_replace_from);
        toInput = findViewById(R.id.et_replace_to);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listView = findViewById(R.id.lv_replace_rules);
        listView.setEmptyView(findViewById(R.id.tv_replace_rules_empty));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                new AlertDialog.Builder(EditReplaceRuleActivity.this)
                        .setMessage(getString(R.string.scr_confirm_remove, adapter.getItem(position)))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                replaceRules.remove(position);
                                showRules();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
        });
        showRules();
    }

    private void showRules() {
        adapter.clear();
        for (ReplaceRule replaceRule : replaceRules) {
            adapter.add(replaceRule.getFrom() + " --> " + replaceRule.getTo());
        }
    }

    /**
     * The text to replace must not be empty; the replacement may be, which deletes the text.
     */
    public void onAddReplaceRule(View view) {
        String from = fromInput.getText().toString();
        if (from.length() == 0) {
            Toast.makeText(this, R.string.scr_replace_from_needed, Toast.LENGTH_LONG).show();
            return;
        }
        ReplaceRule replaceRule = new ReplaceRule();
        replaceRule.setFrom(from);
        replaceRule.setTo(toInput.getText().toString());
        replaceRules.add(replaceRule);
        fromInput.setText("");
        toInput.setText("");
        showRules();
    }

    /**
     * An empty list is returned as "[]", which the rule editor reads as "no replacement".
     */
    public void onSaveReplaceRules(View view) {
        Intent data = new Intent();
        data.putExtra("replaceRuleListJsonString", JsonListCodec.replaceRulesToJson(replaceRules));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }
}
