package com.syvotec.wozhuan3.ui.rule;

import app.config.ServerUrls;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.ui.ChooseContactsActivity;
import com.brirodor.base.utils.DialogUtils;
import com.brirodor.base.utils.PermissionUtils;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.utils.LicenseUtils;
import com.syvotec.wozhuan3.utils.AppUtils;
import com.syvotec.wozhuan3.utils.JsonListCodec;
import com.syvotec.wozhuan3.utils.UpdatePrompt;
import app.text.CollectionUtils;
import app.text.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Edits the list saved under "DB_NET_NUMBERS". Rows are shown newest-first with no duplicates.
 * Each entry is matched against installed packages to show an app name and icon. Edits stay in
 * memory until Save is pressed.
 */
public class AppSourcesActivity extends BaseSubActivity {

    ListView listView;
    TextView addButton, selectContactsButton, saveButton, helpLink, statusText;
    EditText numberInput;
    NumberListAdapter sourceAdapter;

    private static final Pattern phoneNumberPattern = Pattern.compile("[\\d|\\*|-]+");

    private Gson gson = new Gson();
    /**
     * This is static, so it is shared by every instance. It is filled only when empty, so later
     * screens reuse the first list loaded.
     */
    private static List<Map<String, Object>> installedApps;

    /**
     * Option 0 confirms the removal. This only changes the in-memory list, and the stored value
     * changes only on Save.
     */
    private void confirmRemove(final String number, String appName) {
        DialogUtils.showConfirm(this, null, getString(R.string.cmn_delete) + ":" + appName, new DialogUtils.DialogCallback() {
            @Override
            public void onResult(int pos) {
                if (pos == 0) {
                    sourceAdapter.removeNumber(number);
                    Toast.makeText(getBaseContext(), R.string.entry_removed, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void init() {
        setupClickListeners();
    }

    private void setupClickListeners() {
        addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String number = numberInput.getText().toString();
                if (number == null || number.trim().length() == 0) {
                    Toast.makeText(getBaseContext(), R.string.item_not_input, Toast.LENGTH_LONG).show();
                    return;
                }
                // matches() tests the whole untrimmed input. "12345678" passes, while "1234567"
                // and "12345678 " are rejected.
                if (!number.matches("\\d{8}")) {
                    Toast.makeText(getBaseContext(), R.string.app_sources_invalid_id, Toast.LENGTH_LONG).show();
                } else {
                    number = number.trim();
                    sourceAdapter.addNumber(number);
                    numberInput.setText("");
                }
            }
        });

        selectContactsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), ChooseContactsActivity.class);
                startActivityForResult(intent, contactsRequestCode);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving is refused only when the count is strictly above the limit. With a limit
                // of 3, three entries save and four do not. The screen stays open either way.
                if (isOverLimit()) {
                    // English or overseas users get a toast. Everyone else gets the upgrade
                    // prompt.
                    if (AppUtils.isEnglishLocale(AppSourcesActivity.this) || AppUtils.isAppChannelPrefixed2(AppSourcesActivity.this)) {
                        Toast.makeText(AppSourcesActivity.this, R.string.po_ceed_limit, Toast.LENGTH_LONG).show();
                    } else {
                        UpdatePrompt.promptUpdate(AppSourcesActivity.this);
                    }
                    return;
                }
                // The list is written only here, and finish() follows only a successful write.
                saveNumbers();
                Toast.makeText(getApplicationContext(), R.string.operation_ok, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        helpLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String weburl = ServerUrls.getServer() + "/recv/index.html";

                if (AppUtils.isEnglishLocale(AppSourcesActivity.this)) {
                    weburl = ServerUrls.getServer() + "/en/recv/index.html";
                }
                Uri uri = Uri.parse(weburl);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);

                // startActivity throws when no app can handle the view intent. The exception is
                // caught so a toast is shown instead.
                try {
                    startActivity(it);
                } catch (Exception e) {
                    Toast.makeText(AppSourcesActivity.this, R.string.app_not_found_error, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private boolean isOverLimit() {
        return sourceAdapter.getNumbers() != null && sourceAdapter.getNumbers().size() > LicenseUtils.getNetNumberLimit(this);
    }

    /**
     * Holds entry strings, with index 0 being the most recent. Every insertion path skips values
     * already present.
     */
    private class NumberListAdapter extends BaseAdapter {

        /**
         * Spaces become "__", so "12 34" is stored as "12__34". Duplicate checks compare the
         * normalized form.
         */
        private String normalizeNumber(String number) {
            if (number != null && number.indexOf(" ") != -1) {
                number = number.replace(" ", "__");
            }
            return number;
        }
        private List numbers = new ArrayList();

        public void addNumber(String number) {
            number = normalizeNumber(number);
            // Only typed entries get this check. Entries from contacts or storage go through
            // addNumbers, which skips it.
            if (!PhoneNumberUtils.isGlobalPhoneNumber(number)) {
                Toast.makeText(AppSourcesActivity.this, R.string.invalid_phone_number, Toast.LENGTH_SHORT).show();
                return;
            }
            // An existing value is ignored. A new one goes on top.
            if (numbers.indexOf(number) == -1) {
                numbers.add(0, number);
            }
            notifyDataSetChanged();
        }

        /**
         * A null or empty list is ignored. Each item is inserted at index 0, so ["a","b"] is
         * displayed as b, a.
         */
        public void addNumbers(List<String> newNumbers) {
            if (newNumbers != null && newNumbers.size() > 0) {
                for (String number : newNumbers) {
                    number = normalizeNumber(number);
                    if (numbers.indexOf(number) == -1) {
                        numbers.add(0, number);
                    }
                }
                notifyDataSetChanged();
            }
        }

        /**
         * Removes the first equal string. A value that is not present leaves the list unchanged.
         */
        public void removeNumber(String phoneNumberStr) {
            numbers.remove(phoneNumberStr);
            notifyDataSetChanged();
        }

        /**
         * Returns the adapter's own list, not a copy.
         */
        public ArrayList getNumbers() {
            return (ArrayList) numbers;
        }

        /**
         * Merges into the current list rather than replacing it.
         */
        public void setNumbers(List newNumbers) {
            if (newNumbers != null && newNumbers.size() > 0) {
                addNumbers(newNumbers);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return numbers == null ? 0 : numbers.size();
        }

        @Override
        public Object getItem(int position) {
            if (numbers == null) {
                return null;
            }
            return numbers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.cmn_list_item, null);

            final String number = (String) getItem(position);

            // Null when the entry matches no installed package, which shows as blank text.
            final String appName = getAppName(number);
            if (number != null) {
                TextView textView = v.findViewById(R.id.app_name);
                ImageView imageView = v.findViewById(R.id.app_icon);
                TextView removeButton = (v.findViewById(R.id.remove_button));
                if (textView != null) {
                    textView.setText(appName == null ? "" : appName);
                    Drawable appIcon = getAppIcon(number);
                    if (appIcon != null) {
                        imageView.setImageDrawable(appIcon);
                    } else {
                        // The icon is hidden when no installed package matches the entry.
                        imageView.setVisibility(View.GONE);
                    }
                }

                if (removeButton != null) {
                    removeButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            confirmRemove(number, appName);
                        }
                    });
                }
            }
            return v;
        }
    }

    /**
     * A blank or missing stored value leaves the list as it is. Parsed entries are merged, and
     * duplicates are dropped.
     */
    private void loadSavedNumbers() {
        String numbersStr = SettingsStore.getInstance(this).getValue(this, "DB_NET_NUMBERS");
        if (StringUtils.isNotBlank(numbersStr)) {
            List numberList = JsonListCodec.stringListFromJson(numbersStr);
            if (numberList != null) {
                sourceAdapter.setNumbers(numberList);
            }
        }
    }

    /**
     * Linear scan in which the first match wins. Null maps and blank package names are skipped.
     * Returns null until installedApps is loaded.
     */
    private Drawable getAppIcon(String pkg) {
        if (installedApps == null) {
            return null;
        }
        for (Map<String, Object> app : installedApps) {
            if (app == null) continue;
            String packageName = (String) app.get("packageName");
            if (StringUtils.isNotBlank(packageName) && packageName.equals(pkg)) {
                return (Drawable) app.get("appIcon");
            }
        }
        return null;
    }
    private String getAppName(String pkg) {
        if (installedApps == null) {
            return null;
        }
        for (Map<String, Object> app : installedApps) {
            if (app == null) continue;
            String packageName = (String) app.get("packageName");
            if (StringUtils.isNotBlank(packageName) && packageName.equals(pkg)) {
                return (String) app.get("appName");
            }
        }
        return null;
    }

    /**
     * An empty list is still written, so removing every entry is persisted.
     */
    private void saveNumbers() {
        ArrayList list = sourceAdapter.getNumbers();
        if (list != null) {
            String numbers = JsonListCodec.stringListToJson(list);
            SettingsStore.getInstance(this).setValue(this, "DB_NET_NUMBERS", numbers);
        }
    }

    @Override
    protected String[] getRequiredPermissions() {
        return new String[]{Manifest.permission.QUERY_ALL_PACKAGES};
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Only RESULT_OK is handled. A missing "selected" extra yields null, which addNumbers
        // ignores. The request code is not checked.
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<String> selectedNumbers = result.getStringArrayListExtra("selected");
            sourceAdapter.addNumbers(selectedNumbers);
        }
    }

    private int contactsRequestCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, the same order used by every screen in this
        // package.
        setContentView(R.layout.app_sources);

        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.app_sources_title));
        listView = findViewById(R.id.list);
        TextView tvEmpty = findViewById(R.id.list_empty);
        numberInput = findViewById(R.id.input_number);
        addButton = findViewById(R.id.add_button);
        selectContactsButton = findViewById(R.id.select_contact);
        saveButton = findViewById(R.id.save_button);
        helpLink = findViewById(R.id.help_link);
        statusText = findViewById(R.id.tv_sources_status);

        // The request does not block. Installed apps are read on the next lines whatever the
        // answer.
        if (!PermissionUtils.hasPermission(this, Manifest.permission.QUERY_ALL_PACKAGES)) {
            PermissionUtils.requestPermission(this, Manifest.permission.QUERY_ALL_PACKAGES);
        }
        // Loaded once per process, or again whenever the shared list is empty.
        if (CollectionUtils.isEmpty(installedApps)) {
            installedApps = AppUtils.listInstalledApps(this);
        }

        sourceAdapter = new NumberListAdapter();
        listView.setAdapter(sourceAdapter);
        listView.setEmptyView(tvEmpty);

        this.init();

        // Must run after sourceAdapter is created, because setNumbers writes into it.
        loadSavedNumbers();
    }

    public void onViewRecvHelp(View v) {
        String weburl = ServerUrls.getServer() + "?t=help_ss";

        if (AppUtils.isEnglishLocale(AppSourcesActivity.this)) {
            weburl = ServerUrls.getServer() + "/en/recv/help_recv.html";
        }
        Uri uri = Uri.parse(weburl);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);

        try {
            startActivity(it);
        } catch (Exception e) {
            Toast.makeText(this, R.string.app_not_found_error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected int getToolbarId() {
        return R.id.topAppBar;
    }
}
