/*
 * Base for secondary screens that adds fade transitions, a toolbar with an up button padded below
 * the status bar, and optional gating by an ActivityFilter. onCreate first runs BaseActivity's
 * permission step. It then wires the toolbar named by getToolbarId, reads the startWithoutHome
 * extra and, when getAccessChecker returns a filter, runs the VIP check followed by the access
 * check. Each failing check shows a confirm dialog whose answer goes to openVipStatusAndFinish,
 * which opens VipStatusActivity on 0 and finishes this screen. Up navigation finishes with a fade.
 */
package com.brirodor.base;

import app.callback.ActivityFilter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.brirodor.base.utils.DialogUtils;
import com.syvotec.wozhuan3.ui.vip.VipStatusActivity;

public abstract class BaseSubActivity extends BaseActivity {

    private boolean startWithoutHome = false;
    protected  boolean isAccessCheckRequired()
    {
        return false;
    }

    protected  boolean isVipCheckRequired()
    {
        return false;
    }

    /**
     * Adds the status-bar top inset to the saved top padding and keeps the other sides as they
     * were. For example, a saved top of 8 px with a 24 px status bar gives 32 px. The insets are
     * returned unchanged.
     */
    private static WindowInsetsCompat applyStatusBarPadding(
            int left,
            int top,
            int right,
            int bottom,
            View v,
            WindowInsetsCompat insets
    ) {
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.statusBars());
        v.setPadding(left, top + systemBars.top, right, bottom);
        return insets;
    }

    private void applyToolbarInsets(Toolbar toolbar) {
        if (toolbar == null) {
            return;
        }
        // Paddings are captured once, before the listener is set, so each later inset pass adds to
        // the original values instead of stacking onto an already padded top.
        int left = toolbar.getPaddingLeft();
        int top = toolbar.getPaddingTop();
        int right = toolbar.getPaddingRight();
        int bottom = toolbar.getPaddingBottom();

        ViewCompat.setOnApplyWindowInsetsListener(toolbar, (v, insets) -> applyStatusBarPadding(
                left,
                top,
                right,
                bottom,
                v,
                insets
        ));
        // Asks for a fresh inset pass so the padding applies even if insets were dispatched before
        // the listener existed.
        ViewCompat.requestApplyInsets(toolbar);
    }

    private void openVipStatusAndFinish(int result) {
        if (result == 0) {
            startActivity(new Intent(this, VipStatusActivity.class));
            overridePendingTransition(R.anim.activity_fade_in, 2130772006);
        }
        // Finishes on every answer, so declining the dialog also closes this screen.
        finish();
    }

    private void enforceAccessCheck(ActivityFilter activityFilter){
        // Shows its dialog when the filter does not accept this activity, whereas enforceVipCheck
        // shows one when the filter rejects it.
        if(isAccessCheckRequired() && !activityFilter.accepts(BaseSubActivity.this)) {
            DialogUtils.showConfirmDialog(this, R.string.app_name, R.string.dialog_info_money_ungerchan, new DialogUtils.DialogCallback() {
                @Override
                public void onResult(int result) {
                    openVipStatusAndFinish(result);
                }
            });
        }
    }
    private void enforceVipCheck(ActivityFilter activityFilter){
        if(isVipCheckRequired() && activityFilter.rejects(BaseSubActivity.this)) {
            DialogUtils.showConfirmDialog(this, R.string.app_name, R.string.tip_alert_vip, new DialogUtils.DialogCallback() {
                @Override
                public void onResult(int result) {
                    openVipStatusAndFinish(result);
                }
            });
        }
    }

    @Override
    protected String[] getRequiredPermissions(){
        // BaseActivity.onCreate passes this null default on as it is; subclasses that need
        // permissions return their list here.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);

        // A toolbar id of 0 means no toolbar, and the framework action bar, if there is one, gets
        // the home button instead.
        if(getToolbarId() != 0){
            Toolbar toolbar = findViewById(getToolbarId());
            applyToolbarInsets(toolbar);
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }else if(getActionBar() != null){
            getActionBar().setHomeButtonEnabled(true);
        }
        Intent intent = getIntent();
        if(intent != null) {
            startWithoutHome = intent.getBooleanExtra("startWithoutHome",false);
        }
        // With the default null checker both checks are skipped; otherwise the VIP check runs
        // before the access check, and each may show its own dialog.
        if(getAccessChecker() != null) {
            enforceVipCheck(getAccessChecker());
            enforceAccessCheck(getAccessChecker());
        }

    }

    protected abstract int getToolbarId();

    protected ActivityFilter getAccessChecker() {
        return null;
    }

    @Override
    public boolean onSupportNavigateUp() {
        this.finishWithTransition();
        // Returning true marks up navigation as handled.
        return true;
    }

    protected void finishWithTransition() {
        this.finish();
        this.overridePendingTransition(R.anim.activity_fade_out, 2130772003);
    }
}
