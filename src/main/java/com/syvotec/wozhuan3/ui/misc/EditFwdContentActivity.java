/*
 * Presents the forwarding-content options. onCreate wires each checkbox and spinner to a
 * SettingsStore string or a ForwardPrefs flag, first showing the stored state and then writing
 * each user change straight back, with no separate save step. SettingsStore booleans are kept as
 * "true"/"false" strings, and the two spinners map positions 0 and 1 to ServerUrls constants. The
 * signature checkbox and its row also open EditFwdSuffixActivity, where the signature text itself
 * is edited.
 */
package com.syvotec.wozhuan3.ui.misc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import app.config.AppLog;
import app.config.ServerUrls;

import com.brirodor.base.BaseSubActivity;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.utils.ForwardPrefs;

import java.util.ArrayList;
import java.util.List;

public class EditFwdContentActivity extends BaseSubActivity {

    Spinner sourceNumberSpinner;
    Spinner sourceNameSpinner;
    CheckBox signatureBox;
    CheckBox splitLongSmsBox;
    CheckBox contentSwitchBox;
    CheckBox trimSpaceBox;
    CheckBox keepFormatBox;

    /**
     * Position 0 stands for the stored value ServerUrls.notContainSourceName, and position 1 for
     * any other stored value. A missing key also selects 0, so only a value exactly equal to
     * notContainSourceName, or no value at all, shows as position 0.
     */
    private void initSourceNameSpinner() {

        String status = SettingsStore.getInstance(this).getString(this, "contain_source_name");
        sourceNameSpinner = findViewById(R.id.spinner_source_name);

        List<String> spinnerArray = new ArrayList<String>();
        spinnerArray.add(getString(R.string.all_forward));
        spinnerArray.add(getString(R.string.forward_with_source));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, spinnerArray);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sourceNameSpinner.setAdapter(adapter);
        if (status == null) {
            sourceNameSpinner.setSelection(0);
        } else {
            if (status.equals(ServerUrls.notContainSourceName))
                sourceNameSpinner.setSelection(0);
            else
                sourceNameSpinner.setSelection(1);
        }

        sourceNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // Writes on each selection, so the stored value follows whatever position the
                // spinner reports.
                if (position == 0)
                    SettingsStore.getInstance(EditFwdContentActivity.this).putString(EditFwdContentActivity.this, "contain_source_name", ServerUrls.notContainSourceName);
                else
                    SettingsStore.getInstance(EditFwdContentActivity.this).putString(EditFwdContentActivity.this, "contain_source_name", ServerUrls.containSourceName);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Uses the same mapping as the source-name spinner, but reads "contain_source_number" and
     * compares against the ServerUrls number constants.
     */
    private void initSourceNumberSpinner() {

        String status = SettingsStore.getInstance(this).getString(this, "contain_source_number");
        sourceNumberSpinner = findViewById(R.id.spinner_source_number);

        List<String> spinnerArray = new ArrayList<String>();
        spinnerArray.add(getString(R.string.all_forward));
        spinnerArray.add(getString(R.string.forward_with_source));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, spinnerArray);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sourceNumberSpinner.setAdapter(adapter);
        if (status == null) {
            sourceNumberSpinner.setSelection(0);
        } else {
            if (status.equals(ServerUrls.notContainSourceNumber))
                sourceNumberSpinner.setSelection(0);
            else
                sourceNumberSpinner.setSelection(1);
        }

        sourceNumberSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // Choosing position 0 here also writes notContainSourceName to
                // "contain_source_name", so turning off the number turns off the name as well.
                // Choosing 1 leaves the name setting as it was. The name spinner on screen is not
                // reselected by this write.
                if (position == 0) {
                    SettingsStore.getInstance(EditFwdContentActivity.this).putString(EditFwdContentActivity.this, "contain_source_number", ServerUrls.notContainSourceNumber);
                    SettingsStore.getInstance(EditFwdContentActivity.this).putString(EditFwdContentActivity.this, "contain_source_name", ServerUrls.notContainSourceName);
                } else {
                    SettingsStore.getInstance(EditFwdContentActivity.this).putString(EditFwdContentActivity.this, "contain_source_number", ServerUrls.containSourceNumber);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * The box is checked only when "FWD_SIGNATURE_SWITCH" parses as true; Boolean.parseBoolean
     * ignores case, so "TRUE" counts. A missing value or any other value unchecks it.
     */
    private void initSignatureSwitch() {
        signatureBox = findViewById(R.id.fwdsignature_switch);
        String signatureState = SettingsStore.getInstance(this).getString(this, "FWD_SIGNATURE_SWITCH");

        if (signatureBox != null) {
            if (signatureState != null) {
                boolean needSignature = Boolean.parseBoolean(signatureState);
                if (needSignature) {
                    signatureBox.setChecked(true);
                } else {
                    signatureBox.setChecked(false);
                }
            } else {
                signatureBox.setChecked(false);
            }
        }
        // The listener is attached after the initial setChecked, so restoring the saved state
        // neither rewrites it nor opens the suffix editor.
        signatureBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsStore.getInstance(EditFwdContentActivity.this).putString(EditFwdContentActivity.this, "FWD_SIGNATURE_SWITCH", String.valueOf(isChecked));
                // Turning the switch on saves "true" and immediately opens EditFwdSuffixActivity
                // so the signature text can be entered. Turning it off only saves "false".
                if (isChecked) {
                    Intent intent = new Intent(EditFwdContentActivity.this, EditFwdSuffixActivity.class);
                    startActivity(intent);
                }

            }
        });

        RelativeLayout relativeLayout = findViewById(R.id.fwdSignatureLayout);

        if (relativeLayout != null) {
            // Tapping the row opens the signature editor whatever the checkbox state, so the text
            // can be edited without toggling the switch.
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(EditFwdContentActivity.this, EditFwdSuffixActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Mirrors the ForwardPrefs source-date flag. As with the other boxes, the listener is attached
     * after setChecked, so loading the value does not write it back.
     */
    private void initKeepFormatBox() {
        keepFormatBox = findViewById(R.id.keepFormatBox);

        boolean keepFormat = ForwardPrefs.isContainSourceDate(this);
        keepFormatBox.setChecked(keepFormat);


        keepFormatBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ForwardPrefs.setContainSourceDate(EditFwdContentActivity.this, isChecked);
            }
        });
    }


    /**
     * Mirrors the ForwardPrefs include-owner flag; it is read once at creation and written on each
     * toggle.
     */
    private void initTrimSpaceBox() {
        trimSpaceBox = findViewById(R.id.trimSpaceBox);

        boolean trimSpaceToOwner = ForwardPrefs.isIncludeOwner(this);
        trimSpaceBox.setChecked(trimSpaceToOwner);


        trimSpaceBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ForwardPrefs.setIncludeOwner(EditFwdContentActivity.this, isChecked);
            }
        });
    }


    /**
     * Restores "FWDSTATE_BY_CONTENT_SWITCH" the same way as the signature switch: only a value
     * that parses as true checks the box.
     */
    private void initContentSwitch() {
        contentSwitchBox = findViewById(R.id.fwdContentSwitch);
        String contentSwitchState = SettingsStore.getInstance(this).getString(this, "FWDSTATE_BY_CONTENT_SWITCH");

        if (contentSwitchState != null) {
            boolean mailFwdByContent = Boolean.parseBoolean(contentSwitchState);
            if (mailFwdByContent) {
                contentSwitchBox.setChecked(true);
            } else {
                contentSwitchBox.setChecked(false);
            }
        } else {
            contentSwitchBox.setChecked(false);
        }
        contentSwitchBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsStore.getInstance(EditFwdContentActivity.this).putString(EditFwdContentActivity.this, "FWDSTATE_BY_CONTENT_SWITCH", String.valueOf(isChecked));
            }
        });
    }

    /**
     * The stored value is read before the view is looked up, and the box is looked up only if it
     * is not already bound. Its listener is attached before the box is restored, so restoring a
     * stored true fires the listener, which saves "true" again and logs the debug line.
     */
    private void initSplitLongSms() {

        String splitLongSmsSwitch = SettingsStore.getInstance(this).getString(this, "split_long_sms");

        if (splitLongSmsBox == null) {
            splitLongSmsBox = findViewById(R.id.splitLongSmsBox);
        }
        if (splitLongSmsBox != null) {
            splitLongSmsBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        SettingsStore.getInstance(EditFwdContentActivity.this).putString(EditFwdContentActivity.this, "split_long_sms", "true");
                        AppLog.logDebug("split_long_sms_on");
                    } else {
                        SettingsStore.getInstance(EditFwdContentActivity.this).putString(EditFwdContentActivity.this, "split_long_sms", "false");
                        AppLog.logDebug("split_long_sms_off");
                    }

                }

            });
        }


        try {
            // Only a non-empty value that parses as true changes the box. Otherwise the box keeps
            // the checked state from the layout and nothing is written.
            if (splitLongSmsSwitch != null) {
                if (splitLongSmsSwitch.length() > 0) {

                    boolean needTurnOn = Boolean.parseBoolean(splitLongSmsSwitch);
                    if (needTurnOn) {
                        if (splitLongSmsBox != null) {
                            splitLongSmsBox.setChecked(true);
                        }
                    }
                }

            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_fwd_content);
        super.onCreate(savedInstanceState);

        initSignatureSwitch();
        initTrimSpaceBox();
        initSplitLongSms();
        initContentSwitch();
        initSourceNumberSpinner();
        initSourceNameSpinner();
        initKeepFormatBox();
        setTitle(getString(R.string.setting_fwd_content_title));
    }

    /**
     * Tells the base activity which view in activity_edit_fwd_content is the toolbar.
     */
    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }
}
