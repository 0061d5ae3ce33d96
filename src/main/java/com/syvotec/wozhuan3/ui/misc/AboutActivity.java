package com.syvotec.wozhuan3.ui.misc;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brirodor.base.BaseSubActivity;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.utils.AppUtils;

/**
 * About the app: its name and version, with a link to the privacy policy.
 */
public class AboutActivity extends BaseSubActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.scr_title_about));

        TextView nameView = findViewById(R.id.tv_about_app_name);
        String appName = AppUtils.getAppName(this);
        nameView.setText(appName != null ? appName : getString(R.string.app_name));
        TextView versionView = findViewById(R.id.tv_about_version);
        versionView.setText(getString(R.string.scr_about_version, AppUtils.getAppVersion(this)));
    }

    public void onAboutPrivacy(View view) {
        AppUtils.openPrivacyPolicy(this);
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }
}
