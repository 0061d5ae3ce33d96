/*
 * Edits the forwarding signature text kept under "FWD_SUFFIX_CONTENT". loadSuffix shows the stored
 * text. onSaveFwdSuffixContent stores the trimmed text, or removes the key when the input is
 * blank, and then closes the screen.
 */
package com.syvotec.wozhuan3.ui.misc;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.db.SettingsStore;

public class EditFwdSuffixActivity extends BaseSubActivity {

    EditText suffixInput;

    private void loadSuffix() {
        String result = SettingsStore.getInstance(this).getString(this, "FWD_SUFFIX_CONTENT");
        // An empty or missing value leaves the field at its layout default.
        if (result != null && result.length() > 0) {
            suffixInput.setText(result);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_fwd_suffix);
        super.onCreate(savedInstanceState);

        suffixInput = findViewById(R.id.fwdSuffixContent);
        loadSuffix();
        setTitle(getString(R.string.setting_signature_title));
    }

    public void onSaveFwdSuffixContent(View view) {
        if (suffixInput != null) {
            // Blank input removes the stored signature.
            if (suffixInput.getText().toString().trim().length() == 0) {
                SettingsStore.getInstance(this).removeValue(this, "FWD_SUFFIX_CONTENT");
            }
            // A non-blank entry is stored trimmed, so "  hi " is saved as "hi". A blank entry,
            // already removed above, only shows the no-signature toast. Either way the screen then
            // finishes.
            if (suffixInput.getText() != null && suffixInput.getText().toString().trim().length() > 0) {
                String suffixContent = suffixInput.getText().toString().trim();
                SettingsStore.getInstance(this).putString(this, "FWD_SUFFIX_CONTENT", suffixContent);
                Toast.makeText(getBaseContext(), getString(R.string.toast_saved), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getBaseContext(), getString(R.string.message_no_signature), Toast.LENGTH_LONG).show();
            }
            finish();
        }
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }
}
