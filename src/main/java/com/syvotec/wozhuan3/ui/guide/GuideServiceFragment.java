/*
 * A guide step that asks the user to turn on the background service. While silent mode is off it
 * shows Agree and Decline; once silent mode is on it shows only OK. Agreeing may first ask for the
 * notification permission, then enables silent mode, turns on auto switching, starts the core
 * services and advances the guide. Declining stores a false consent flag, turns auto switching off
 * and advances. The buttons are recomputed on creation and on every resume.
 */
package com.syvotec.wozhuan3.ui.guide;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brirodor.base.utils.PermissionCallback;
import com.brirodor.base.utils.PermissionUtils;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.utils.CoreServiceHelper;
import com.syvotec.wozhuan3.utils.AppUtils;
import com.syvotec.wozhuan3.utils.NotificationUtils;
import com.syvotec.wozhuan3.utils.SilentModeUtils;
import com.syvotec.wozhuan3.utils.RingerSettingUtils;

public class GuideServiceFragment extends GuideFragment {

    /**
     * Bound in onCreateView; refreshButtons keeps either the Agree/Decline pair or the OK button
     * visible, never both sets.
     */
    @BindView(R.id.btnServiceAgree) TextView btnServiceAgree;
    @BindView(R.id.btnServiceDecline) TextView btnServiceDecline;
    @BindView(R.id.btnServiceOk) TextView btnServiceOk;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_guide_service, container, false);
        ButterKnife.bind(this, rootView);
        // Must come after ButterKnife.bind, otherwise the three button fields are still null.
        refreshButtons();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeated on resume so the buttons follow a silent mode state changed while the fragment
        // was paused.
        refreshButtons();
    }

    private void refreshButtons() {
        FragmentActivity activity = getHostActivity();
        // A null host activity means the fragment is not attached, so the views are left as they
        // are.
        if (activity == null) return;

        // Silent mode being on is what counts as the service already running here.
        boolean running = SilentModeUtils.isSilentMode(activity);
            if (running) {
                btnServiceAgree.setVisibility(View.GONE);
                btnServiceDecline.setVisibility(View.GONE);
                btnServiceOk.setVisibility(View.VISIBLE);
            } else {
                btnServiceAgree.setVisibility(View.VISIBLE);
                btnServiceDecline.setVisibility(View.VISIBLE);
                btnServiceOk.setVisibility(View.GONE);
            }
    }

    @OnClick(R.id.btnServiceAgree)
    public void onClickServiceAgree(View v) {
        FragmentActivity activity = getHostActivity();
        if (activity == null) return;

        // The permission is requested only on Android 13 or later and only when notifications are
        // disabled; every other case falls through to agreeService directly.
        if (AppUtils.isAndroid13OrLater(activity)) {
            if (!NotificationUtils.isNotificationEnabled(activity)) {
            PermissionUtils.requestPermissions(getHostActivity(), new PermissionCallback() {
                @Override
                public void onPermissionResult(boolean allGranted) {
                    // A denial only shows a hint and does not block: agreeService still runs. The
                    // host is re-checked because the fragment may have detached while the request
                    // was pending.
                    if (getHostActivity() != null && !allGranted) {
                        Toast.makeText(getHostActivity(), R.string.tip_post_notifications, Toast.LENGTH_LONG).show();
                    }
                    agreeService();
                }
            }, Manifest.permission.POST_NOTIFICATIONS);
            // Returning here makes agreeService run once, from the callback, instead of also
            // running immediately.
            return;
            }
        }

        agreeService();
    }
    /**
     * Silent mode is enabled before refreshButtons so the OK button appears, and goNext runs last,
     * after the services are started.
     */
    private void agreeService() {
        FragmentActivity activity = getHostActivity();
        if (activity == null) return;

        SilentModeUtils.enableSilentMode(activity);
        RingerSettingUtils.setAutoSwitchAndNotify(true, activity);
        CoreServiceHelper.startCoreServices(activity);
        Toast.makeText(activity, R.string.tip_service_on, Toast.LENGTH_SHORT).show();
        refreshButtons();
        super.goNext();

    }

    @OnClick(R.id.btnServiceDecline)
    public void onClickServiceDecline(View v) {
        FragmentActivity activity = getHostActivity();
        if (activity == null) return;

        // Consent is stored as false and auto switching is disabled, but the guide still advances
        // just as it does after agreeing.
        RingerSettingUtils.setFgsConsent(activity, false);
        RingerSettingUtils.setAutoSwitchAndNotify(false, activity);

        Toast.makeText(activity, R.string.tip_service_decline, Toast.LENGTH_LONG).show();
        super.goNext();
    }
    @OnClick(R.id.btnPrevious)
    public void onClickbtnPrevious(View v) {
        super.goBack();
    }
    @OnClick(R.id.btnSkip)
    public void onClickbtnSkip(View v) {
        super.goNext();
    }
}
