/*
 * Lists app packages seen for notification forwarding in two sections: unknown packages, and
 * packages that already have a saved display name. The user can edit each one. refreshList clears
 * the container and rebuilds it from NotifAppUtil's unknown-app list and name map. Each row built
 * by createEntryRow holds the package, a name field and four text buttons, all acting on that
 * row's package. Save and delete write through NotifAppUtil and then call refreshList, so the
 * screen shows the stored data after each change. Every row view is created in code; only
 * listLayout comes from the layout.
 */
package com.syvotec.wozhuan3.ui.misc;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.DialogUtils;
import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.utils.DateUtil;
import com.syvotec.wozhuan3.utils.NotifAppUtil;

import java.util.List;
import java.util.Map;

/**
 * 通知监听：显示未知应用和所有已知应用名称
 */
public class NotifUnknownAppsActivity extends BaseSubActivity {

    /**
     * Container that refreshList empties and refills on each rebuild.
     */
    private LinearLayout listLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_notif_unknown_apps);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.notif_fwd_manage_names));

        listLayout = findViewById(R.id.notif_unknown_apps_list);
        refreshList();
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    private void refreshList() {
        // Removing all rows first keeps repeated calls after a save or delete from stacking
        // duplicate rows.
        listLayout.removeAllViews();

        List<String> unknownApps = NotifAppUtil.getUnknownApps(this);
        Map<String, String> appNames = NotifAppUtil.getAppNameMap(this);

        // A null list or map counts as empty; only when both are empty is the grey hint shown
        // instead of any section.
        boolean hasUnknown = unknownApps != null && !unknownApps.isEmpty();
        boolean hasKnown = appNames != null && !appNames.isEmpty();

        if (!hasUnknown && !hasKnown) {
            TextView emptyHint = new TextView(this);
            emptyHint.setText(getString(R.string.notif_unknown_apps_empty));
            emptyHint.setTextSize(14);
            emptyHint.setTextColor(Color.GRAY);
            emptyHint.setPadding(10, 20, 10, 20);
            listLayout.addView(emptyHint);
            return;
        }

        // 未知应用区域
        if (hasUnknown) {
            listLayout.addView(createHeader(getString(R.string.notif_unknown_apps_hint)));
            for (String pkg : unknownApps) {
                // An unknown package may already have a name in the map, which is prefilled; with
                // a null map or no entry the field starts empty. A package present in both
                // collections appears in both sections.
                listLayout.addView(createEntryRow(pkg, appNames == null ? null : appNames.get(pkg)));
            }
        }

        // 已知应用区域
        if (hasKnown) {
            listLayout.addView(createHeader(getString(R.string.notif_unknown_apps_known_hint)));
            // Rows follow the map's own iteration order, which depends on the map NotifAppUtil
            // returns.
            for (Map.Entry<String, String> entry : appNames.entrySet()) {
                listLayout.addView(createEntryRow(entry.getKey(), entry.getValue()));
            }
        }
    }

    /**
     * Section header styled in the same colour as the row action buttons.
     */
    private View createHeader(String title) {
        TextView header = new TextView(this);
        header.setText(title);
        header.setTextSize(14);
        header.setTextColor(Color.rgb(33, 150, 243));
        header.setPadding(5, 15, 5, 5);
        return header;
    }

    /**
     * A row is a vertical stack of the grey package name, a single-line name field and a
     * horizontal bar of buttons; pkg and nameInput are final so the click listeners can capture
     * them.
     */
    private View createEntryRow(final String pkg, String existingName) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        rowParams.setMargins(0, 8, 0, 8);
        row.setLayoutParams(rowParams);

        // 包名
        TextView pkgText = new TextView(this);
        pkgText.setText(pkg);
        pkgText.setTextSize(12);
        pkgText.setTextColor(Color.GRAY);
        row.addView(pkgText);

        // 输入框
        final EditText nameInput = new EditText(this);
        nameInput.setHint(getString(R.string.notif_unknown_app_hint));
        if (existingName != null) {
            nameInput.setText(existingName);
        }
        nameInput.setSingleLine(true);
        row.addView(nameInput);

        // 按钮区域
        LinearLayout btnLayout = new LinearLayout(this);
        btnLayout.setOrientation(LinearLayout.HORIZONTAL);
        btnLayout.setGravity(Gravity.CENTER_VERTICAL);

        // 保存名称
        btnLayout.addView(createActionButton(getString(R.string.btn_save_app_name), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSuggestedName(pkg, nameInput);
            }
        }));

        // 反馈
        btnLayout.addView(createActionButton(getString(R.string.btn_report_unknown_app), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Feedback sends the field's current trimmed text, even if it is unsaved or empty.
                openFeedback(pkg, nameInput.getText().toString().trim());
            }
        }));

        // 历史记录
        btnLayout.addView(createActionButton(getString(R.string.btn_show_notif_history), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHistory(pkg);
            }
        }));

        // 删除
        btnLayout.addView(createActionButton(getString(R.string.btn_delete_app_name), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete(pkg);
            }
        }));

        row.addView(btnLayout);
        return row;
    }

    /**
     * Buttons are clickable TextViews rather than Button widgets, giving flat text buttons.
     */
    private TextView createActionButton(String text, View.OnClickListener listener) {
        TextView btn = new TextView(this);
        btn.setText(text);
        btn.setTextSize(14);
        btn.setTextColor(Color.rgb(33, 150, 243));
        btn.setGravity(Gravity.CENTER);
        btn.setPadding(20, 10, 20, 10);
        btn.setOnClickListener(listener);
        return btn;
    }

    /**
     * A blank name is rejected with a toast and nothing is stored. A stored name also drops the
     * package from the unknown list, so after refreshList its row moves to the known section.
     */
    private void saveSuggestedName(String pkg, EditText input) {
        String name = input.getText().toString().trim();
        if (TextUtils2.isBlank(name)) {
            Toast.makeText(this, R.string.notification_auto_forward_fwd_name_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        NotifAppUtil.putAppName(this, pkg, name);
        // 如果原本在未知列表，也一并移除
        NotifAppUtil.removeUnknownApp(this, pkg);
        Toast.makeText(this, R.string.notif_app_name_saved, Toast.LENGTH_SHORT).show();
        refreshList();
    }

    private void openFeedback(String pkg, String suggestedName) {
        // Passes the package and the suggested name to EditFeedbackActivity as string extras.
        Intent intent = new Intent(this, EditFeedbackActivity.class);
        intent.putExtra("extra_notif_unknown_pkg", pkg);
        intent.putExtra("extra_notif_suggest_name", suggestedName);
        startActivity(intent);
    }

    /**
     * On the confirming choice (which == 0) the package is removed from both the name map and the
     * unknown list, so it leaves both sections; the toast reuses the saved-name message.
     */
    private void confirmDelete(final String pkg) {
        DialogUtils.showConfirm(this, getString(R.string.notification_auto_forward_fwd_name_title),
                getString(R.string.confirm_delete_app_name),
                new DialogUtils.DialogCallback() {
                    @Override
                    public void onResult(int which) {
                        if (which == 0) {
                            NotifAppUtil.removeAppName(NotifUnknownAppsActivity.this, pkg);
                            NotifAppUtil.removeUnknownApp(NotifUnknownAppsActivity.this, pkg);
                            Toast.makeText(NotifUnknownAppsActivity.this, R.string.notif_app_name_saved, Toast.LENGTH_SHORT).show();
                            refreshList();
                        }
                    }
                });
    }

    /**
     * Builds one text block from the recent messages for the package. Each entry is a formatted
     * time line followed by its text, cut to 120 characters plus "..." when longer: a
     * 150-character text shows its first 120 characters and "...". A null text is appended by
     * StringBuilder as "null".
     */
    private void showHistory(String pkg) {
        List<NotifAppUtil.RecentMessage> records = NotifAppUtil.getRecentMessages(this, pkg);
        if (records == null || records.isEmpty()) {
            Toast.makeText(this, R.string.no_notif_history, Toast.LENGTH_SHORT).show();
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (NotifAppUtil.RecentMessage rec : records) {
            sb.append(DateUtil.formatTime(this, rec.timestamp)).append("\n");
            String text = rec.text;
            if (text != null && text.length() > 120) {
                text = text.substring(0, 120) + "...";
            }
            sb.append(text).append("\n\n");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.recent_notif_history) + " (" + pkg + ")");
        // trim() removes the blank lines after the last entry before the text goes into a dialog
        // with a single OK button.
        builder.setMessage(sb.toString().trim());
        builder.setPositiveButton(getString(R.string.shared_btn_ok), null);
        builder.show();
    }
}
