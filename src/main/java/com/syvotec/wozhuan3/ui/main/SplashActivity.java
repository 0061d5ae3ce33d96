/*
 * Entry screen that decides where the app goes next and then closes itself. On the first creation
 * in a process it shows the version, app name and icon, and posts a one-second delayed task that
 * navigates and finishes. After that, the static appLaunched flag makes every later creation in
 * the same process skip the layout and navigate at once. navigateNext takes the first destination
 * that applies: the disclosure screen until privacy is agreed, then the lock screen when
 * DB_LOCK_SWITCH is "true", then the main activity or the guide. onDestroy cancels the delayed
 * task.
 */
package com.syvotec.wozhuan3.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirodor.base.BaseActivity;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.ui.guide.NewGuideActivity;
import com.syvotec.wozhuan3.ui.misc.DisclosureActivity;
import com.syvotec.wozhuan3.utils.AppUtils;

public class SplashActivity extends BaseActivity {
    /**
     * Static, so it outlives this activity; it is raised only at the end of the first full
     * onCreate.
     */
    private static boolean appLaunched = false;
    /**
     * Set to true only on the first-launch path. The fast path leaves it false, so a relaunch goes
     * straight to the main activity when neither the disclosure nor the lock applies.
     */
    private boolean needGuide;
    private final Handler navigationHandler = new Handler();

    private boolean shouldShowDisclosure() {
        return !AppUtils.isPrivacyAgreed(this);
    }

    private boolean isDbLocked() {
        String dbLock = SettingsStore
                .getInstance(this)
                .getString(this, "DB_LOCK_SWITCH");
        // Requires an exact, case-sensitive match, so "True" does not lock, whereas SKIP_QS is
        // read with the case-insensitive Boolean.parseBoolean.
        return dbLock != null && dbLock.equals("true");
    }

    private void handleIntent(Intent intent) {
    }

    private void enableGuide() {
        this.needGuide = true;
    }

    private void scheduleNavigation() {
        navigationHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Both branches end in navigateNext followed by finish; the new-feature branch
                // only adds an onIntentReserved call first.
                if (shouldShowNewFeature(SplashActivity.this)) {
                    finishIntentHandling(SplashActivity.this);
                    callNavigateNext(SplashActivity.this);
                } else {
                    callNavigateNext(SplashActivity.this);
                }
                finish();
            }
        }, 1000);
    }

    static boolean shouldShowNewFeature(SplashActivity splashActivity) {
        return splashActivity.checkNewFeatureAlert();
    }

    static void finishIntentHandling(SplashActivity splashActivity) {
        splashActivity.onIntentReserved();
    }

    static void callNavigateNext(SplashActivity splashActivity) {
        splashActivity.navigateNext();
    }

    private boolean isNewFeatureEnabled() {
        return true;
    }

    /**
     * A blank version yields false. Otherwise the result is true when the per-version flag is
     * missing, empty or not "true" in any letter case. For version 2.1 the key is
     * alert_new_feature_2.1, and a stored "TRUE" there gives false.
     */
    private boolean checkNewFeatureAlert() {
        String clientVesion = AppUtils.getAppVersion(getBaseContext());
        if (clientVesion == null || clientVesion.trim().length() == 0) {
            return false;
        }
        String versionAlertKey = "alert_new_feature_" + clientVesion;
        String value = SettingsStore.getInstance(this).getString(this, versionAlertKey);
        return (value == null || value.length() == 0) || !Boolean.parseBoolean(value);
    }

    private void onIntentReserved() {
    }

    private void navigateNext() {
        if (shouldShowDisclosure()) {
            startActivity(new Intent(this, DisclosureActivity.class));
        } else if (isDbLocked()) {
            startActivity(new Intent(this, LockActivity.class));
        } else if (!needGuide) {
            AppUtils.openMainActivity(this);
        } else {
            String skipQs = SettingsStore
                    .getInstance(this)
                    .getString(this, "SKIP_QS");
            // A missing SKIP_QS counts as not skipped, so the guide opens.
            if (skipQs == null || !Boolean.parseBoolean(skipQs)) {
                startActivity(new Intent(this, NewGuideActivity.class));
            } else {
                AppUtils.openMainActivity(this);
            }
        }
    }

    @Override
    protected String[] getRequiredPermissions() {
        return new String[0];
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needGuide = false;
        handleIntent(getIntent());
        // On this path navigation happens immediately, with no layout and no delay, and needGuide
        // is still false.
        if(appLaunched){
            navigateNext();
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);

        TextView textVer = findViewById(R.id.version);
        if (textVer != null) {
            textVer.setText(AppUtils.getAppVersion(getBaseContext()));
        }

        TextView watermark = findViewById(R.id.watermark_text);
        if (watermark != null) {
            watermark.setVisibility(View.GONE);
        }

        TextView textAppName = findViewById(R.id.appName);
        if (textAppName != null) {
            textAppName.setText(AppUtils.getAppName(this));
        }
        ImageView logo = findViewById(R.id.logo_home);
        // logo has no null check, so activity_splash must contain logo_home.
        logo.setImageResource(AppUtils.getAppIcon(this));

        // isNewFeatureEnabled returns true, so every first launch marks the guide as needed.
        if (isNewFeatureEnabled()) {
            enableGuide();
        }
        scheduleNavigation();
        appLaunched = true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that onResume passes the newest one to handleIntent.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Disable Activity transition animation
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        // Drops the pending one-second task so it cannot call navigateNext or finish on a
        // destroyed activity.
        navigationHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
