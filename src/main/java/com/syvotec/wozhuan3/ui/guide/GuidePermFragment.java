/*
 * Guide step that checks and requests runtime permissions in groups: SMS read/send/receive, phone
 * state, notification posting when AppUtils.isAndroid13OrLater holds, and exact-alarm scheduling
 * on API S and later. updatePermissionViews checks each group and shows either its request button
 * or its OK marker. It hides the notification row when that version check fails. It runs when the
 * view is created and from the Check button, but not on resume. Request buttons start permission
 * prompts or a system settings screen, and their results appear only after Check is pressed.
 */
package com.syvotec.wozhuan3.ui.guide;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brirodor.base.utils.PermissionCallback;
import com.brirodor.base.utils.PermissionUtils;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.utils.AppUtils;
import com.syvotec.wozhuan3.utils.NotificationUtils;

public class GuidePermFragment extends GuideFragment {

    /**
     * The SMS group counts as granted only when all three are held, because hasAllPermissions is
     * given the whole array.
     */
    private static final String[] smsPermissions = new String[]{
        Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS,
        Manifest.permission.RECEIVE_SMS
    };

    private static final String[] phonePermissions = new String[]{
        Manifest.permission.READ_PHONE_STATE
    };

    /**
     * POST_NOTIFICATIONS is a runtime permission only from API 33. This group is checked only when
     * isAndroid13OrLater holds.
     */
    private static final String[] notificationPermissions = new String[]{
        Manifest.permission.POST_NOTIFICATIONS
    };

    @BindView(R.id.btnPermSMS)
    TextView btnPermSMS;

    @BindView(R.id.btnPermSMSOk)
    TextView btnPermSMSOk;

    @BindView(R.id.btnPermSimcard)
    TextView btnPermSimcard;

    @BindView(R.id.btnPermSimcardOk)
    TextView btnPermSimcardOk;

    @BindView(R.id.btnPermNotif)
    TextView btnPermNotif;

    @BindView(R.id.btnPermNotifOk)
    TextView btnPermNotifOk;

    @BindView(R.id.btnPermAlarm)
    TextView btnPermAlarm;

    @BindView(R.id.btnPermAlarmOk)
    TextView btnPermAlarmOk;

    /**
     * The alarm row is shown or left alone as a whole, depending on the S version check in
     * updatePermissionViews.
     */
    @BindView(R.id.rlPermAlarmActions)
    RelativeLayout rlPermAlarmActions;

    @BindView(R.id.rlPermNotifActions)
    RelativeLayout rlPermNotifActions;

    public GuidePermFragment() {
    }

    /**
     * For each group, exactly one of the pair is visible: the request button while permission is
     * missing, the OK marker once granted. Clicks on the request buttons do not call this method,
     * so it is the Check button that redraws after a prompt.
     */
    private void updatePermissionViews() {
        final FragmentActivity activity = getHostActivity();
        if (activity == null) {
            return;
        }

        // update permission's status view
        if (PermissionUtils.hasAllPermissions(getHostActivity(), smsPermissions)) {
            btnPermSMSOk.setVisibility(View.VISIBLE);
            btnPermSMS.setVisibility(View.GONE);
        } else {
            btnPermSMSOk.setVisibility(View.GONE);
            btnPermSMS.setVisibility(View.VISIBLE);
        }

        if (PermissionUtils.hasAllPermissions(getHostActivity(), phonePermissions)) {
            btnPermSimcardOk.setVisibility(View.VISIBLE);
            btnPermSimcard.setVisibility(View.GONE);
        } else {
            btnPermSimcardOk.setVisibility(View.GONE);
            btnPermSimcard.setVisibility(View.VISIBLE);
        }

        // 通知权限
        if (AppUtils.isAndroid13OrLater(activity)) {
            // The row is made visible first, so the pair inside it decides what shows.
            rlPermNotifActions.setVisibility(View.VISIBLE);

            if (PermissionUtils.hasAllPermissions(getHostActivity(), notificationPermissions)) {
                btnPermNotifOk.setVisibility(View.VISIBLE);
                btnPermNotif.setVisibility(View.GONE);
            } else {
                btnPermNotifOk.setVisibility(View.GONE);
                btnPermNotif.setVisibility(View.VISIBLE);
            }
        } else {
            // Below the version threshold the whole row is hidden, and the pair inside it keeps
            // its layout state.
            rlPermNotifActions.setVisibility(View.GONE);
        }

        // android S 闹钟权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Below S this block is skipped, so the alarm row keeps the visibility the layout
            // gives it.
            rlPermAlarmActions.setVisibility(View.VISIBLE);

            // canScheduleExactAlarm from PermissionUtils decides the pair here, not a runtime
            // permission array.
            if (PermissionUtils.canScheduleExactAlarm(getHostActivity())) {
                btnPermAlarmOk.setVisibility(View.VISIBLE);
                btnPermAlarm.setVisibility(View.GONE);
            } else {
                // not granted
                btnPermAlarmOk.setVisibility(View.GONE);
                btnPermAlarm.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View result = inflater.inflate(R.layout.fragment_guide_perm_layout, container, false);
        ButterKnife.bind(this, result);

        // update permission's status view
        updatePermissionViews();

        return result;
    }

    @OnClick(R.id.btnPermSMS)
    public void onClickPermSMS(View view) {
        // request permissions
        PermissionUtils.requestPermissions(getHostActivity(), new PermissionCallback() {
            @Override
            public void onPermissionResult(boolean grantAll) {

            }
        }, smsPermissions);
    }

    @OnClick(R.id.btnPermSimcard)
    public void onClickPermSimcard(View view) {
        // request permissions
        PermissionUtils.requestPermissions(getHostActivity(), new PermissionCallback() {
            @Override
            public void onPermissionResult(boolean grantAll) {
            }
        }, phonePermissions);
    }

    @OnClick(R.id.btnPermNotif)
    public void onClickPermNotif(View view) {
        // The request is passed to NotificationUtils, and the notification row is not refreshed
        // here.
        NotificationUtils.requestNotificationPermission(getHostActivity(), true, true);
    }

    @OnClick(R.id.btnPrevious)
    public void onClickbtnPrevious(View view) {
        super.goBack();
    }

    @OnClick(R.id.btnSkip)
    public void onClickbtnSkip(View view) {
        super.goNext();
    }

    /**
     * Checks each group in turn and shows a toast for each one still missing. A user missing both
     * SMS and phone permissions sees two guide_permission_tip toasts. Each satisfied group re-runs
     * updatePermissionViews, which redraws all groups.
     */
    @OnClick(R.id.btnPermCheckSMS)
    public void onClickBtnPermCheckSMS(View view) {
        // do refresh visual states
        if (PermissionUtils.hasAllPermissions(getHostActivity(), smsPermissions)) {
            updatePermissionViews();
        } else {
            Toast.makeText(getHostActivity(), R.string.guide_permission_tip, Toast.LENGTH_SHORT).show();
        }

        if (PermissionUtils.hasAllPermissions(getHostActivity(), phonePermissions)) {
            updatePermissionViews();
        } else {
            Toast.makeText(getHostActivity(), R.string.guide_permission_tip, Toast.LENGTH_SHORT).show();
        }

        // 通知权限
        if (AppUtils.isAndroid13OrLater(getHostActivity())) {
            if (PermissionUtils.hasAllPermissions(getHostActivity(), notificationPermissions)) {
                updatePermissionViews();
            } else {
                Toast.makeText(getHostActivity(), R.string.guide_notify_permission_tip, Toast.LENGTH_SHORT).show();
            }
        }

        // This only switches the alarm pair to OK when scheduling is allowed. A denied state keeps
        // what the last updatePermissionViews drew.
        if (PermissionUtils.canScheduleExactAlarm(getHostActivity())) {
            btnPermAlarmOk.setVisibility(View.VISIBLE);
            btnPermAlarm.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.btnPermAlarm)
    public void onClickPermAlarm(View view) {
        // Opens the system screen for the exact-alarm special permission by its action name. No
        // result comes back to this fragment, so the user must press Check to see the change.
        Intent intent = new Intent();
        intent.setAction("android.settings.REQUEST_SCHEDULE_EXACT_ALARM");
        startActivity(intent);
    }

}
