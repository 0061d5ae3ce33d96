/*
 * Runs the main screen: a toolbar, a navigation drawer that opens other activities, and a bottom
 * bar that swaps fragments built by a FragmentFactory into one container. onCreate builds the
 * views, shows the first fragment and runs a chain of startup checks. These checks may open
 * dialogs or start RxJava work on io threads, whose results come back to the main thread. onResume
 * refreshes three banners (key permissions, notifications, forwarding) and registers a local
 * broadcast receiver, which onStop removes. The selected bottom item id lives in currentItemId and
 * is carried through the saved instance state.
 */
package com.syvotec.wozhuan3.ui.main;

import app.config.ServerUrls;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.brirodor.base.BaseActivity;
import com.brirodor.base.BaseFragment;
import com.brirodor.base.utils.DialogUtils;
import com.brirodor.base.utils.FragmentUtils;
import com.brirodor.base.utils.PermissionUtils;
import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.db.RuleDao;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.domain.IAppExitListener;
import com.syvotec.wozhuan3.domain.Rule;
import com.syvotec.wozhuan3.ui.account.EditLoginActivity;
import com.syvotec.wozhuan3.ui.account.EditRegisterActivity;
import com.syvotec.wozhuan3.ui.email.EditConnectCrossDeviceActivity;
import com.syvotec.wozhuan3.ui.guide.NewGuideActivity;
import com.syvotec.wozhuan3.ui.main.fwdlogs.FwdLogsActivity;
import com.syvotec.wozhuan3.ui.main.logs.SMSInFragment;
import com.syvotec.wozhuan3.ui.misc.AboutActivity;
import com.syvotec.wozhuan3.ui.misc.AdvanceSettingsActivity;
import com.syvotec.wozhuan3.ui.misc.EditFeedbackActivity;
import com.syvotec.wozhuan3.ui.misc.EditGuideActivity;
import com.syvotec.wozhuan3.ui.misc.EditOtherSettingsActivity;
import com.syvotec.wozhuan3.ui.misc.ToolsActivity;
import com.syvotec.wozhuan3.ui.rule.RulesActivity;
import com.syvotec.wozhuan3.ui.vip.VipStatusActivity;
import com.syvotec.wozhuan3.utils.AppUpdater;
import com.syvotec.wozhuan3.utils.AppUtils;
import com.syvotec.wozhuan3.utils.BroadcastUtils;
import com.syvotec.wozhuan3.utils.RingerSettingUtils;
import com.syvotec.wozhuan3.utils.CoreServiceHelper;
import com.syvotec.wozhuan3.utils.DebugLog;
import com.syvotec.wozhuan3.utils.EventLogger;
import com.syvotec.wozhuan3.utils.ForwardCountUtil;
import com.syvotec.wozhuan3.utils.LicenseUtils;
import com.syvotec.wozhuan3.utils.LoginState;
import com.syvotec.wozhuan3.utils.NotificationHelper;
import com.syvotec.wozhuan3.utils.NotificationUtils;
import com.syvotec.wozhuan3.utils.PermissionGuard;
import com.syvotec.wozhuan3.utils.PermissionResultCode;
import com.syvotec.wozhuan3.utils.RuleStartupHelper;
import com.syvotec.wozhuan3.utils.SilentModeUtils;
import com.syvotec.wozhuan3.utils.WebForwarder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import mvp.FragmentFactory;
import mvp.MainPresenter;
import mvp.MainPresenterImpl;
import mvp.MainView;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.Observer;

public class MainActivity extends BaseActivity implements MainView {
  /**
   * Bundle key under which onSaveInstanceState stores currentItemId and onCreate reads it back.
   */
  private static final String KEY_CURRENT_ID = "currentItemId";

  @BindView(R.id.rl_top_message)
  RelativeLayout llTopMessage;
  @BindView(R.id.tv_top_message)
  TextView tvTopMessage;
  @BindView(R.id.tv_btn_set_perm_auto)
  TextView tvBtnSetPermAuto;
  @BindView(R.id.tv_btn_set_perm)
  TextView tvBtnSetPerm;

  @BindView(R.id.tv_btn_know)
  TextView tvBtnKnow;

  @BindView(R.id.rl_top_message_fwd)
  RelativeLayout llTopMessageFwd;

  @BindView(R.id.tv_top_message_fwd)
  TextView tvTopMessageFwd;
  @BindView(R.id.tv_btn_enable_fwd)
  TextView tvBtnEnableFwd;

  @BindView(R.id.rl_top_message_notif)
  RelativeLayout llTopMessageNotif;
  @BindView(R.id.tv_top_message_notif)
  TextView tvTopMessageNotif;
  @BindView(R.id.tv_btn_set_perm_notif)
  TextView tvBtnSetPermNotif;
  @BindView(R.id.tv_btn_know_notif)
  TextView tvBtnKnowNotif;



  @BindView(R.id.nav_view)
  NavigationView navView;
  private DrawerLayout drawerLayout;
  /**
   * Builds fragments by item id and supplies the ordered list of ids; it must exist before the
   * first fragment switch in onCreate.
   */
  private FragmentFactory fragmentCache;
  private BottomNavigationView bottomNav;
  /**
   * Id of the bottom item last requested; it is set even when the factory returns no fragment, and
   * it is saved across recreation.
   */
  private int currentItemId;
  /**
   * True during the 2000 ms after a first back press; a second press inside that window leaves the
   * activity.
   */
  private boolean exitPending;

  private MainPresenter presenter;
  /**
   * Records that updateTopMessage raised the permission banner, so that method hides it once the
   * key permissions are granted.
   */
  private boolean topMessageShown;

  /**
   * Stores the presenter; attachPresenter and onCreate both pass through here, and onResume
   * creates a new one if it is still null.
   */
  public void bindPresenter(MainPresenter presenter) {
    this.presenter = presenter;
  }

  public Activity getActivity() {
    return this;
  }

  @Override
  public void attachPresenter(Object presenter) {
    bindPresenter((MainPresenter) presenter);
  }

  @Override
  protected void onPermissionGranted() {
    super.onPermissionGranted();
    // The key-permission banner is hidden before the service starts, because the grant it asked
    // for has now arrived.
    llTopMessage.setVisibility(View.GONE);
    // Start service if allowed
    App.startServiceIfAllowed(this);
  }

  @Override
  protected String[] getRequiredPermissions() {
    return null;
  }

  @Override
  public void onBackPressed() {
    // Exit listeners are told on every press, including the first press that only shows the toast.
    notifyAppExit();
    // Two presses within 2000 ms exit. The first press sets exitPending and shows a toast, and the
    // delayed runnable clears the flag. A press before that runs the default back handling.
    if (exitPending) {
      super.onBackPressed();
    } else {
      exitPending = true;
      Toast.makeText(this, getString(R.string.press_again_to_exit), Toast.LENGTH_SHORT).show();
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          exitPending = false;
        }
      }, 2000);
    }

  }

  @OnClick(R.id.tv_btn_enable_fwd)
  public void onClickBtnEnableFwd(){
    // Passes updateFwdBanner as the action for the permission flow, so that flow recomputes the
    // forwarding banner.
    PermissionGuard.requestAndRun(this, this::updateFwdBanner);
  }

  @OnClick(R.id.tv_btn_know)
  public void onClickBtnKnow(){
    // Hides the permission banner only for now; updateTopMessage shows it again on the next resume
    // while key permissions are still missing.
    llTopMessage.setVisibility(View.GONE);
  }

  @OnClick(R.id.tv_btn_know_notif)
  public void onClickBtnKnowNotif(){
    // Hides the notification banner; updateNotifBanner shows it again on the next resume while
    // notifications stay disabled.
    llTopMessageNotif.setVisibility(View.GONE);
  }

  @OnClick(R.id.tv_btn_set_perm)
  public void onClickSetPerm() {
    // 用户主动点击：直接打开设置
    openAppSettings();
  }

  @OnClick(R.id.tv_btn_set_perm_auto)
  public void onClickSetPermAuto() {
    // 用户主动点击：直接发起授权
    PermissionUtils.requestPermissions(this, this, AppUtils.getPermissionsForKeys(this));
  }

  @OnClick(R.id.tv_btn_set_perm_notif)
  public void onClickSetPermNotif(){
    // 打开通知相关设置
    NotificationUtils.openNotificationSettings(this, true, true);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    // Binding must come after setContentView, because the @BindView fields are looked up in the
    // inflated layout.
    ButterKnife.bind(this);

    setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    ActionBar actionBar = getSupportActionBar();
    // The home button shows the menu icon; onOptionsItemSelected opens the drawer for
    // android.R.id.home.
    actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
    actionBar.setDisplayHomeAsUpEnabled(true);

    drawerLayout = findViewById(R.id.drawer_layout);
    drawerLayout.setStatusBarBackground(R.color.main_purple);

    // A fresh lookup of the drawer view; its item listener is attached only when the view exists.
    NavigationView navView = findViewById(R.id.nav_view);
    if (navView != null) {
      setupDrawer(navView);
    }

    // bottomNav must be assigned before switchFragmentByMenu, which marks the selected item on it.
    bottomNav = findViewById(R.id.bottom_navigation);
    if (bottomNav != null) {
      setupBottomNav(bottomNav);
    }

    bindPresenter(new MainPresenterImpl(this));

    if (fragmentCache == null) {
      fragmentCache = new FragmentFactory();
    }
    // Shows the fragment at index 1 of the factory's id list as the default tab.
    switchFragmentByMenu(1);

    // After recreation the saved item id replaces the default, so the user returns to the tab they
    // left.
    if (savedInstanceState != null) {
      switchFragment(savedInstanceState.getInt(KEY_CURRENT_ID));
    }
    // Each remaining check decides for itself whether to act, so several dialogs may open on top
    // of each other in this order.
    promptInitialSetup();
    updateNavHeader();
    checkPendingSync();
    checkLicenseValid();
    checkForwardTargetsAsync();
    checkUpgradeTags();
    showPendingHint();
    promptFwdPermission();
    ensureSmsPermission();
    checkOtpGuide();
    registerReceivers();
    sendPermissionBroadcasts();
    checkBatteryOptimization();
    EventLogger.logEvent(this, "mainCreated");
  }

  private void checkPendingSync() {
    // A pending sync starts only when a license sync is pending and the app is also marked
    // disabled.
    if (LicenseUtils.isSyncPending(this) && App.isAppDisabled(this)) {
      LicenseUtils.startPendingSync(this);
    }
  }


  private void showPendingHint() {
    // RuleStartupHelper is told only when at least one rule is stored.
    if (RuleDao.countRules(this) > 0) {
      RuleStartupHelper.onRulesPresent(this);
    }
  }


  private void updateFwdBanner() {
    // resolveState turns silent mode, enabled rules and the auto-switch setting into a code. A
    // code of 0 hides the banner, 1 shows the permission text, and any other value shows the
    // enable text.
    int res = PermissionResultCode.resolveState(SilentModeUtils.isSilentMode(this),
        PermissionGuard.hasEnabledRules(this), RingerSettingUtils.isAutoSwitch(this));
    if (res==0){
      llTopMessageFwd.setVisibility(View.GONE);
    }else{
      llTopMessageFwd.setVisibility(View.VISIBLE);
      if (res==1)
      {
        tvTopMessageFwd.setText(R.string.top_message_fwd_perm);
      }else
      {
        tvTopMessageFwd.setText(R.string.top_message_fwd_grey_enable);
      }
    }
  }

  private void updateNotifBanner() {
    // Shows the banner with its message while notifications are disabled and hides it once they
    // are enabled; this runs on every resume.
    if (!NotificationUtils.isNotificationEnabled(this)){
     llTopMessageNotif.setVisibility(View.VISIBLE);
      tvTopMessageNotif.setText(R.string.notification_enable_message);
    }
    if (NotificationUtils.isNotificationEnabled(this)){
      llTopMessageNotif.setVisibility(View.GONE);
    }
  }

  private void checkForwardTargetsAsync() {
    // Runs only for the channel matched by isAppChannelPrefixed2, and only until
    // ExitDialogListener has stored its flag. buildForwardSummary reads the rule store on an io
    // thread, and showForwardAlert receives the result on the main thread. Errors go to logError.
    if (AppUtils.isAppChannelPrefixed2(this) && !AppUtils.isFraudAlerted(this)) {
      Observable.create(new ObservableOnSubscribe() {
        @Override
        public void subscribe(ObservableEmitter emitter) {
          emitter.onNext(buildForwardSummary(MainActivity.this));
        }
      }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
          .subscribe(s -> showForwardAlert((String) s), e -> MainActivity.logError((Throwable) e));
    }
  }

  private void updateTopMessage() {
    // When key permissions are missing, the banner is shown through onBeforePermissionCheck and
    // topMessageShown is set.
    if (!AppUtils.isKeyPermissionsGranted(this)) {
      onBeforePermissionCheck();
      topMessageShown = true;
    }
    // A banner raised by this method is hidden here once the permissions are granted, and the flag
    // is cleared.
    if (topMessageShown && AppUtils.isKeyPermissionsGranted(this)) {
      llTopMessage.setVisibility(View.GONE);
      topMessageShown = false;
    }
  }

  private void ensureSmsPermission() {
    // The notification listener starts only when the forward-notification switch is on.
    if (AppUtils.isFwdNotifSwitchOn(this)) {
      AppUtils.startNotificationListener(this);
    }
  }

  private void checkOtpGuide() {
    // The OTP guide check runs only for the channel matched by isAppChannelPrefixed.
    if (!AppUtils.isAppChannelPrefixed(this)) {
      return;
    }
    // The forward count is read on an io thread and handled on the main thread. onError is empty,
    // so a failed read shows nothing.
    Observable.create(new ObservableOnSubscribe() {
      @Override
      public void subscribe(ObservableEmitter emitter) {
        emitter.onNext(ForwardCountUtil.getForwardCount(MainActivity.this));
      }
    })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer() {
          public void handleResult(Integer result) {
            int count = result;
            // The dialog appears only when nothing has been forwarded yet, privacy has been
            // agreed, and the guide has not been prompted before.
            if (count == 0 && AppUtils.isPrivacyAgreed(MainActivity.this)
                && !AppUtils.isOtpPrompted(MainActivity.this)) {
              DialogUtils
                  .showConfirmDialog(MainActivity.this, R.string.title_info,
                      R.string.otp_guide_info,
                      new DialogUtils.DialogCallback() {
                        @Override
                        public void onResult(int arg1) {
                          // Only the confirm button marks the guide as prompted; any other answer
                          // leaves the prompt to appear on a later creation.
                          if (arg1 == 0) {
                            // 打开 OTP 指南
                            AppUtils.openCustomTab(MainActivity.this,
                                ServerUrls.getServer() + "/helps/help_otp_guide.html");
                            AppUtils.setOtpPrompted(MainActivity.this);
                          }
                        }
                      });

            }
          }

          @Override
          public void onNext(Object o) {
            // Casts the raw emitted value to Integer for handleResult.
            handleResult((Integer) o);
          }

          @Override
          public void onComplete() {
          }

          @Override
          public void onError(Throwable e) {
          }

          @Override
          public void onSubscribe(Disposable d) {
          }
        });
  }

  private void checkLicenseValid() {
    // An invalid license leads to showInvalidDialog, which also stores the invalid flag.
    if (!LicenseUtils.isLicenseValid(this)) {
      showInvalidDialog(getString(R.string.invalid_license));
    }
  }

  private void promptInitialSetup() {
    // Every creation asks until privacy is agreed. Result 0 stores the agreement, and any other
    // answer closes the activity.
    if (!AppUtils.isPrivacyAgreed(this)) {
      DialogUtils.showChoiceDialog(this, R.string.title_info, R.string.initial_settings_text,
          R.string.button_yes, R.string.button_no, new DialogUtils.DialogCallback() {
            @Override
            public void onResult(int arg1) {
              if (arg1 == 0) {
                AppUtils.setPrivacyAgreed(MainActivity.this);
              } else {
                finish();
              }

            }
          });


    }
  }

  private void promptFwdPermission() {
    // Shows the rating prompt while the app is not rated and the OS version is supported. Result 0
    // opens the rating flow, and other answers change nothing here.
    if (!AppUtils.isRated(this) && AppUtils.isSupportedOsVersion(this)) {
      DialogUtils.showConfirmDialog(this, R.string.title_info, R.string.rating_text,
          new DialogUtils.DialogCallback() {
            @Override
            public void onResult(int arg1) {
              if (arg1 == 0) {
                AppUtils.rateApp(MainActivity.this);
              }
            }
          });
    }
  }

  private void sendPermissionBroadcasts() {
    // Each granted permission sends its own broadcast, independently of the other, so one, both or
    // neither may go out.
    if (PermissionUtils.hasAllPermissions(this, new String[]{Manifest.permission.READ_SMS})) {
      BroadcastUtils.sendBroadcast(this, "com.syvotec.wozhuan3.BC_PERM_SMS_GRANTED");
    }
    if (PermissionUtils.hasAllPermissions(this, new String[]{Manifest.permission.READ_CALL_LOG})) {
      BroadcastUtils.sendBroadcast(this, "com.syvotec.wozhuan3.BC_PERM_CALLLOG_GRANTED");
    }
  }

  private void checkBatteryOptimization() {
    // Runs only below API level 27, when AppUtils reports the SSL error id as invalid and the
    // prompt has not been marked as shown.
    if (Build.VERSION.SDK_INT< 27 && AppUtils.isSslErrorIdInvalid(this) && !AppUtils.isSslDealMethodPrompted(this)) {
      DialogUtils.showConfirmDialog(this, R.string.title_info, R.string.ssl_propmt,
          new DialogUtils.DialogCallback() {
            @Override
            public void onResult(int arg1) {
              // The prompt is marked as shown before the branch, so either answer records it.
              AppUtils.setSslDealMethodPrompted(MainActivity.this);

              if (arg1 == 0) {
                // OK button clicked - navigate to other settings
                Intent intent = new Intent(MainActivity.this, EditOtherSettingsActivity.class);
                startActivity(intent);
              } else {
                // Cancel button clicked
                Toast.makeText(MainActivity.this, R.string.ssl_propmt_detail, Toast.LENGTH_LONG).show();
              }
            }
          });
    }
  }

  private void checkUpgradeTags() {
    // Failures are caught and sent through DebugLog, so the upgrade check cannot stop the rest of
    // onCreate.
    try {
      DebugLog.recordDebugIfEnabled(this, "checking upgrade tags...");
      AppUtils.checkUpgradeReplaceRules(this);
    } catch (Exception e) {
      DebugLog.logErrorWithUpload(this, "", e);
    }
  }


  private void updateNavMenu(NavigationView navView) {
    // Returns early when the drawer view or its menu is absent.
    if (navView == null) {
      return;
    }
    Menu menu = navView.getMenu();
    if (menu == null) {
      return;
    }
    // Logged-in users lose the register item and see the login item retitled as account info;
    // logged-out users get the register item and the login title back.
    if (LoginState.isLoggedIn(this)) {
      menu.findItem(R.id.nav_register).setVisible(false);
      menu.findItem(R.id.nav_login_main).setTitle(R.string.nav_login_info);
    } else {
      menu.findItem(R.id.nav_register).setVisible(true);
      menu.findItem(R.id.nav_login_main).setTitle(R.string.nav_login);
    }

    // The advanced settings item is only made visible here, never hidden.
    if ((AppUtils.isCustomChannel(MainActivity.this)) ) {
      menu.findItem(R.id.nav_advance_settings).setVisible(true);
    }
  }

  /**
   * Handles two local broadcast actions: one carries a message to show, and the other is a rule
   * change that starts the notification listener again.
   */
  private class MessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Intents with no action are ignored.
      if (intent == null || intent.getAction() == null) {
        return;
      }
      if (intent.getAction().equals("com.brirodor.wozhuan3.main")) {
        showBroadcastMessage(context, intent.getStringExtra("com.brirodor.wozhuan3.main"));
      } else if (intent.getAction().equals("com.syvotec.wozhuan3.SYSNOTIF_RULE_CHANGED")) {
        // 规则变化时重新请求 start
        AppUtils.startNotificationListener(MainActivity.this);
      }
    }

    private void showBroadcastMessage(Context context, final String message) {
      // Blank messages are dropped. Any other text goes both to a system notification and to a
      // dialog posted on the UI thread.
      if (TextUtils2.isNotBlank(message) ) {

        // Send Notification
        NotificationHelper.showNotification(context, context.getString(R.string.app_name), message);

        // Show Dialog on UI Thread
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            DialogUtils
                .showMessageDialog(MainActivity.this, getString(R.string.title_info),
                    message, new DialogUtils.DialogCallback() {
                      @Override
                      public void onResult(int arg1) {
                      }
                    });
          }
        });
      }
    }
  }
  /**
   * Created on first need by registerReceivers and reused afterwards, so onStop unregisters the
   * same instance that was registered.
   */
  private MessageReceiver messageReceiver;

  private void registerReceivers() {

    if (messageReceiver == null) {
      messageReceiver = new MessageReceiver();
    }
    // Unregistering first removes the earlier filters of this receiver, so calls from both
    // onCreate and onResume do not stack up duplicate registrations.
    LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(messageReceiver);
    LocalBroadcastManager.getInstance(getBaseContext())
        .registerReceiver(messageReceiver, new IntentFilter("com.brirodor.wozhuan3.main"));

    // The second action is added to the same receiver instance with its own filter.
    LocalBroadcastManager.getInstance(getBaseContext())
        .registerReceiver(messageReceiver, new IntentFilter("com.syvotec.wozhuan3.SYSNOTIF_RULE_CHANGED"));
  }

  private void updateNavHeader() {
    // Reads the bound navView field; the label shows the web user name when logged in and the
    // not-logged-in string otherwise.
    TextView tvUserLabel = navView.findViewById(R.id.tv_user_label);
    if (tvUserLabel != null) {
      if (LoginState.isLoggedIn(this)) {
        tvUserLabel.setText(WebForwarder.getWebUserName(this));
      } else {
        tvUserLabel.setText(getString(R.string.nav_not_logged_in));
      }
    }

  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_main, menu);
    return true;
  }

  private void showForwardAlert(String summary) {
    // The conditions are checked again on the main thread, because the flag may have been set
    // while the summary was being built. A blank summary shows nothing.
    if (!TextUtils2.isNotBlank(summary) || !AppUtils.isAppChannelPrefixed2(this) || AppUtils.isFraudAlerted(this)) {
      return;
    }
    DialogUtils
        .showTextDialog(this, getString(R.string.title_info), String.format(getString(R.string.alert_system_notification_forward_not_all), summary),
            getString(R.string.button_yes), getString(R.string.button_no), new ExitDialogListener(this));
  }

  /**
   * Runs on an io thread, so it takes a Context and touches no views. Only enabled rules of type 3
   * count, and each later match overwrites an earlier one. For example, an SMS rule to x followed
   * by a web rule gives "web". Within one rule the target order is SMS number, email addresses,
   * web, Telegram, then WeChat.
   */
  private static String buildForwardSummary(Context context) {
    String summary = null;
    List<Rule> rules = RuleDao.getRules(context);
    if (rules != null) {
      for (Rule rule : rules) {
        if (rule == null || !rule.isEnable() || rule.getType() != 3) {
          continue;
        }
        if (rule.isToSms()) {
          summary = rule.getTo();
        } else if (rule.getToEmailAddresses() != null) {
          summary = rule.getToEmailAddresses();
        } else if (rule.isToWeb()) {
          summary = "web";
        } else if (rule.isFwdTelegram()) {
          summary = "telegram users:" + rule.getFwdTelegramTargetUsernames();
        } else if (rule.isFwdWx()) {
          summary = "wechat users:" + rule.getFwdWxNumbersJson();
        } else {
          // a matching rule without a known target clears the summary
          summary = "";
        }
      }
    }
    // Returns an empty string, never null, when no rule matched.
    return summary != null ? summary : "";
  }

  private static void logError(Throwable throwable) {
    // Error sink for the forward-target observable.
    DebugLog.logError("", throwable);
  }

  private void switchFragmentByMenu(int menuIndex) {
    BaseFragment current = (BaseFragment) getSupportFragmentManager()
        .findFragmentById(R.id.fragment_container);
    // menuIndex picks an id from the factory's id list, and that id then drives the same
    // replace-and-check steps as switchFragment.
    int targetId = (Integer) fragmentCache.getFragmentIds().get(menuIndex);
    BaseFragment fragment = fragmentCache.createFragment(targetId);
    if (fragment != null) {
      FragmentUtils
          .replaceFragment(getSupportFragmentManager(), current, fragment, R.id.fragment_container);
      bottomNav.getMenu().findItem(targetId).setChecked(true);
    }
    // Recorded even when no fragment was created, so the saved state holds the requested id.
    currentItemId = targetId;
  }

  private void switchFragment(int itemId) {
    BaseFragment current = (BaseFragment) getSupportFragmentManager()
        .findFragmentById(R.id.fragment_container);
    // When the factory returns null, the container and the checked item stay as they were.
    BaseFragment fragment = fragmentCache.createFragment(itemId);
    if (fragment != null) {
      FragmentUtils
          .replaceFragment(getSupportFragmentManager(), current, fragment, R.id.fragment_container);
      bottomNav.getMenu().findItem(itemId).setChecked(true);
    }
    currentItemId = itemId;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    switch (item.getItemId()) {
      case android.R.id.home:
        // Open the drawer when the drawer button is clicked.
        drawerLayout.openDrawer(GravityCompat.START);
        // update nav header
        updateNavHeader();
        return true;
      case R.id.helps:
        startActivity(new Intent(getActivity(), AboutActivity.class));
        return true;
      case R.id.menu_help_tool:
        Intent i1 = new Intent(getActivity(), EditConnectCrossDeviceActivity.class);
        // startFromInner is set to true for both help screens opened from this menu.
        i1.putExtra("startFromInner", true);
        startActivity(i1);
        return true;
      case R.id.menu_help_guide:
        Intent i = new Intent(getActivity(), NewGuideActivity.class);
        i.putExtra("startFromInner", true);
        startActivity(i);
        return true;
      case R.id.menu_help_privacy:
        AppUtils.openPrivacyPolicy(this);
        return true;
      case R.id.menu_forward_logs:
        startActivity(new Intent(getActivity(), FwdLogsActivity.class));
        return true;
      case R.id.new_sms:

        // Asks the factory for the fragment at index 0 of its id list; refreshing applies only
        // when that is an SMSInFragment.
        BaseFragment currentFragment = fragmentCache.createFragment((Integer) fragmentCache.getFragmentIds().get(0));
        if (currentFragment != null && currentFragment instanceof SMSInFragment) {
          SMSInFragment smsInFragment = (SMSInFragment) currentFragment;
          smsInFragment.setRefreshing(true);
          Toast.makeText(getActivity().getApplicationContext(), R.string.hint_checking_feature,
              Toast.LENGTH_SHORT).show();
        }
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void onPause() {
    super.onPause();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void onResume() {
    super.onResume();

    updateNavMenu(navView);

    // The presenter is rebuilt only if it is missing; onCreate normally sets it.
    if (presenter == null) {
      bindPresenter(new MainPresenterImpl(this));
    }
    resetDialogShown();
    // Receivers are registered again here because onStop removes them.
    registerReceivers();

    // The banners are recomputed on every resume, so changes made in system settings show on
    // return.
    updateTopMessage();
    updateNotifBanner();
    updateFwdBanner();
    CoreServiceHelper.startCoreServices(this);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Stores the current tab id for onCreate to restore.
    outState.putInt(KEY_CURRENT_ID, currentItemId);
    super.onSaveInstanceState(outState);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void onStop() {
    super.onStop();
    // Pairs with the registration in onResume, so no local broadcasts reach the activity while it
    // is stopped.
    if (messageReceiver != null) {
      LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
    }
  }

  @Override
  protected boolean shouldShowSettingsDialog() {
    return false;
  }

  @Override
  public void onBeforePermissionCheck() {
    // 显示权限提示条
    llTopMessage.setVisibility(View.VISIBLE);
    // Also called by updateTopMessage whenever the key permissions are missing.
    tvTopMessage.setText(R.string.top_message_perm);
  }

  private void notifyAppExit() {
    List<IAppExitListener> listeners = App.getExitListeners();
    // A null listener list skips notification.
    if (listeners == null) {
      return;
    }
    for (IAppExitListener listener : listeners) {
      listener.appExit(this);
    }
  }

  private void showInvalidDialog(String info) {
    // Stores the string "true" under INVALID before the dialog is shown.
    SettingsStore.getInstance(this)
        .putString(this, "INVALID", String.valueOf(true));
    AlertDialog.Builder message = new AlertDialog.Builder(this)
        .setTitle(R.string.app_name)
        .setMessage(info);
    message.setPositiveButton(R.string.button_retry, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // The retry button only resets AppUpdater.lastPromptTime to 0; the dialog then closes as
        // an AlertDialog button does by default.
        AppUpdater.lastPromptTime = 0;
      }
    });
    message.show();
  }


  @SuppressWarnings("StatementWithEmptyBody")
  private void setupDrawer(NavigationView navigationView) {
    // Each branch opens its screen with the slide-up transition, except rating, which only calls
    // AppUtils.rateApp.
    navigationView.setNavigationItemSelectedListener(
        new NavigationView.OnNavigationItemSelectedListener() {
          @Override
          public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
            // Handle navigation view item clicks here.
            int id = menuItem.getItemId();
            if (id == R.id.nav_helps) {
              Intent intent = new Intent(MainActivity.this, AboutActivity.class);
              startActivity(intent);
              overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            } else if (id == R.id.nav_feedback) {
              Intent intent = new Intent(MainActivity.this, EditFeedbackActivity.class);
              startActivity(intent);
              overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            } else if (id == R.id.nav_rate) {
              AppUtils.rateApp(MainActivity.this);
            } else if (id == R.id.nav_privacy) {
              AppUtils.openPrivacyPolicy(MainActivity.this);
              overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            } else if (id == R.id.nav_advance_settings) {
              Intent intent = new Intent(MainActivity.this, AdvanceSettingsActivity.class);
              startActivity(intent);
              overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            } else if (id == R.id.nav_guide) {
              Intent i = new Intent(MainActivity.this, EditGuideActivity.class);
              startActivity(i);
              overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            } else if (id == R.id.nav_rules) {
              Intent i = new Intent(MainActivity.this, RulesActivity.class);
              startActivity(i);
              overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            } else if (id == R.id.nav_tools) {
              Intent i = new Intent(MainActivity.this, ToolsActivity.class);
              startActivity(i);
              overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            } else if (id == R.id.nav_vip_status) {
              Intent i = new Intent(MainActivity.this, VipStatusActivity.class);
              startActivity(i);
              overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            } else if (id == R.id.nav_register) {
              Intent intent = new Intent(MainActivity.this, EditRegisterActivity.class);
              startActivity(intent);
              overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
              overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            } else if (id == R.id.nav_login_main) {
              Intent intent = new Intent(MainActivity.this, EditLoginActivity.class);
              startActivity(intent);
              overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }

            // Whatever item was picked, it is marked checked and the drawer closes; returning true
            // consumes the event.
            menuItem.setChecked(true);
            drawerLayout.closeDrawers();
            return true;
          }
        });
  }

  private void setupBottomNav(BottomNavigationView bottomNavigationView) {
    bottomNavigationView.setOnNavigationItemSelectedListener(
        new BottomNavigationView.OnNavigationItemSelectedListener() {
          @Override
          public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
            // The menu item id also serves as the factory key for switchFragment.
            switchFragment(menuItem.getItemId());
            return true;
          }
        });
  }
}
