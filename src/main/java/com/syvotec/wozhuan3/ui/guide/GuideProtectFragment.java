/*
 * Guide step for an autostart and protection guide. It shows btnProtect0 until a protect-guide
 * viewed flag from AppUtils is set, and btnProtectOk after that. Both buttons open the same
 * confirm dialog. On confirm, when AppUtils.isAppChannelPrefixed holds, it opens AppUtils'
 * permission guide and sets the flag directly. Otherwise it goes through openAutostartHelpPage,
 * which sets the flag and opens the autostart help page in a custom tab. The views refresh on
 * creation, on each resume and right after a confirm.
 */
package com.syvotec.wozhuan3.ui.guide;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.config.ServerUrls;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.brirodor.base.utils.DialogUtils;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.utils.AppUtils;
import com.syvotec.wozhuan3.utils.HttpRequestHelper;

public class GuideProtectFragment extends GuideFragment {
    @BindView(R.id.btnProtectOk)
    TextView btnProtectOk;

    @BindView(R.id.btnProtect0)
    TextView btnProtect0;

    HttpRequestHelper protectionHelper = new HttpRequestHelper();
    Gson gson = new Gson();

    public GuideProtectFragment() {
    }

    /**
     * Static helpers let the anonymous dialog callback call this fragment's private methods on the
     * outer instance.
     */
    static void openAutostartHelp(GuideProtectFragment fragment) {
        fragment.openAutostartHelpPage();
    }

    static void refreshStatus(GuideProtectFragment fragment) {
        fragment.updateStatusViews();
    }

    private void showProtectDialog() {
        DialogUtils.showConfirmDialog(getHostActivity(), R.string.guide_dialog_title,
                R.string.guide_dialog_message, new DialogUtils.DialogCallback() {
                    @Override
                    public void onResult(int resultCode) {
                        // Only result code 0 proceeds. Both branches set the viewed flag before
                        // refreshStatus, so the buttons switch to btnProtectOk at once.
                        if (resultCode == 0) {
                            if (AppUtils.isAppChannelPrefixed(GuideProtectFragment.this.getHostActivity())) {
                                AppUtils.openPermissionGuide(GuideProtectFragment.this.getHostActivity());
                                AppUtils.setProtectGuideViewed(GuideProtectFragment.this.getHostActivity());
                            } else {
                                openAutostartHelp(GuideProtectFragment.this);
                            }
                            refreshStatus(GuideProtectFragment.this);
                        }
                    }
                });
    }

    private void openAutostartHelpPage() {
        // The flag is set before the tab opens, so the step counts as viewed once the user
        // confirms, however long the page stays open.
        AppUtils.setProtectGuideViewed(getHostActivity());
        AppUtils.openCustomTab(getHostActivity(), ServerUrls.getHelpUrl(getHostActivity(), "help_autostart.html"));
    }

    /**
     * The host check makes a refresh after detach do nothing. The method must follow binding,
     * since it touches the bound fields.
     */
    private void updateStatusViews() {
        if (getHostActivity() == null) {
            return;
        }

        // update protect guide status view
        if (AppUtils.isProtectGuideViewed(getHostActivity())) {
            btnProtect0.setVisibility(View.GONE);
            btnProtectOk.setVisibility(View.VISIBLE);
        } else {
            btnProtect0.setVisibility(View.VISIBLE);
            btnProtectOk.setVisibility(View.GONE);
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
        // update views
        updateStatusViews();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View result = inflater.inflate(R.layout.fragment_guide_protect_layout, container, false);
        ButterKnife.bind(this, result);
        updateStatusViews();

        return result;
    }

    @OnClick(R.id.btnPrevious)
    public void onClickbtnPrevious(View view) {
        super.goBack();
    }

    @OnClick(R.id.btnProtect0)
    public void onClickbtnProtect0(View view) {
        showProtectDialog();
    }

    @OnClick(R.id.btnProtectOk)
    public void onClickbtnProtectOk(View view) {
        showProtectDialog();
    }

    @OnClick(R.id.btnSkip)
    public void onClickbtnSkip(View view) {
        super.goNext();
    }

}
