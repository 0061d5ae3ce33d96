/*
 * Hosts the step-by-step guide. On creation it builds a fragment provider, shows the step at index
 * 1 in the flCF container, then reads whether the guide was opened from inside the app.
 * showFragment looks up a step name by position and replaces whatever fragment sits in the
 * container. The skip-all button asks for confirmation, stores a skip flag on an io thread and
 * leaves the guide. Activity results reach the current step only when isAppChannelPrefixed2 is
 * true.
 */
package com.syvotec.wozhuan3.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brirodor.base.BaseActivity;
import com.brirodor.base.BaseFragment;
import com.brirodor.base.utils.DialogUtils;
import com.brirodor.base.utils.FragmentUtils;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.db.SettingsStore;
import com.syvotec.wozhuan3.ui.main.NewGuideFragmentProvider;
import com.syvotec.wozhuan3.utils.DebugLog;
import com.syvotec.wozhuan3.utils.AppUtils;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observable;

 public class NewGuideActivity extends BaseActivity {

    BaseFragment currentFragment = null;
    private boolean startedFromInner;
    private String currentName;
    private NewGuideFragmentProvider fragmentProvider;

    /**
     * Writes the string "true" under SKIP_QS whatever value is passed in.
     */
    private void saveSkipQs(Boolean positive) {
        SettingsStore.getInstance(NewGuideActivity.this).putString(NewGuideActivity.this, "SKIP_QS", String.valueOf(true));
    }

    private static void logError(Throwable throwable) {
        DebugLog.logError("", throwable);
    }

    private void markSkipAsync() {
        // observeOn moves the subscriber, and so the settings write, onto an io thread; errors go
        // to logError.
        Observable.just(Boolean.TRUE)
                .observeOn(Schedulers.io())
                .subscribe(this::saveSkipQs, NewGuideActivity::logError);
    }

    private void exitGuide() {
        // When the guide was opened from inside the app it just closes; otherwise the main
        // activity is opened.
        if (startedFromInner) {
            finish();
        } else {
            AppUtils.openMainActivity(NewGuideActivity.this);
        }
    }

    private void readStartFlag() {
        startedFromInner = false;
        // startFromInner counts as false when there are no extras or the key is absent.
        if (getIntent().getExtras() != null) {
            if (getIntent().getBooleanExtra("startFromInner", false)) {
                startedFromInner = true;
            }
        }
    }

    public void showFragment(int pos) {
        BaseFragment oldFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(
                R.id.flCF);
        // pos must be a valid index into getGuideNames, or get throws.
        String name = (String) fragmentProvider.getGuideNames().get(pos);
        currentFragment = fragmentProvider.createFragment(name);
        // If the provider returns null for the name, the old fragment stays in the container while
        // currentName still changes.
        if (currentFragment != null) {
            FragmentUtils.replaceFragment(getSupportFragmentManager(), oldFragment, currentFragment, R.id.flCF);
        }
        currentName = name;
    }


    @Override
    protected String[] getRequiredPermissions() {
        return new String[]{
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_new_guide);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);

        if (fragmentProvider == null) {
            fragmentProvider = new NewGuideFragmentProvider();
        }

            // Starts at index 1, not 0. This runs before readStartFlag, so startedFromInner is
            // still unset while the first step is created.
            showFragment(1);
        readStartFlag();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning false leaves the up action unhandled.
        return false;
    }

    public void showSkipAllDialog() {
        DialogUtils.showDialog(this, R.string.confirm_to_skip_all, R.string.confirm, new DialogUtils.DialogCallback() {
            @Override
            public void onResult(int which) {
                // A which value of 0 is taken as the confirm choice; any other value leaves the
                // guide open.
                if (which == 0) {
                    markSkipAsync();
                    exitGuide();
                }
            }
        });
    }

    @OnClick(R.id.btnSkipForever) public void onSkipAllGuides(View view){ showSkipAllDialog();}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (AppUtils.isAppChannelPrefixed2(this)) {
            if (currentFragment != null) {
                currentFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
