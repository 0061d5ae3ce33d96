/*
 * Guide step for a one-time-password help page. It shows btnOtp0 until a viewed flag kept by
 * AppUtils is set, and btnOtpOk after that. Both buttons open the same confirm dialog. Confirming
 * opens the help page in a custom tab, sets the flag and refreshes the buttons. The buttons are
 * also refreshed when the view is created and on every resume, and Previous and Skip use the base
 * class navigation.
 */
package com.syvotec.wozhuan3.ui.guide;

import app.config.ServerUrls;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brirodor.base.utils.DialogUtils;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.utils.AppUtils;

public class GuideOtpFragment extends GuideFragment {
    @BindView(R.id.btnOtp0)
    TextView btnOtp0;

    @BindView(R.id.btnOtpOk)
    TextView btnOtpOk;

    @BindView(R.id.btnSkip)
    TextView btnSkip;

    public GuideOtpFragment() {
    }

    /**
     * Refreshes the given fragment's views; the dialog callback uses it to reach the outer
     * instance.
     */
    static void refresh(GuideOtpFragment fragment) {
        fragment.updateViews();
    }

    private void showOtpDialog() {
        DialogUtils.showConfirmDialog(getHostActivity(), R.string.guide_dialog_title,
                                    R.string.guide_dialog_message, new DialogUtils.DialogCallback() {
                    @Override
                    public void onResult(int resultCode) {
                        // Only result code 0 acts. Any other code leaves the flag and the views
                        // unchanged.
                        if (resultCode == 0) {
                            // The URL is built from the server base plus a fixed path, not through
                            // ServerUrls.getHelpUrl as the other steps do.
                            AppUtils.openCustomTab(GuideOtpFragment.this.getHostActivity(), ServerUrls.getServer() + "/helps/help_otp_guide.html");
                            AppUtils.setOtpGuideViewed(GuideOtpFragment.this.getHostActivity());
                            // Refreshing here swaps btnOtp0 for btnOtpOk at once, before onResume
                            // runs again when the user comes back from the tab.
                            refresh(GuideOtpFragment.this);
                        }
                    }
                });
    }

    /**
     * The host check makes a late refresh do nothing after detach. The method must run after
     * binding because it touches the bound fields.
     */
    private void updateViews() {
        if (getHostActivity() == null) {
            return;
        }
        // hide skip button
        if (AppUtils.isAppChannelPrefixed(getHostActivity())) {
            // This class never sets the skip button back to visible. Once hidden, it stays hidden
            // for the life of this view.
            btnSkip.setVisibility(View.GONE);
        }

        // update OTP guide status view
        if (AppUtils.isOtpGuideViewed(getHostActivity())) {
            btnOtp0.setVisibility(View.GONE);
            btnOtpOk.setVisibility(View.VISIBLE);
        } else {
            btnOtp0.setVisibility(View.VISIBLE);
            btnOtpOk.setVisibility(View.GONE);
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
        // Refreshing on resume picks up a flag that changed while the user was in the help page.
        updateViews();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View result = inflater.inflate(R.layout.fragment_guide_otp_layout, container, false);
        ButterKnife.bind(this, result);
        updateViews();

        return result;
    }

    @OnClick(R.id.btnPrevious)
    public void onClickbtnPrevious(View view) {
        super.goBack();
    }

    @OnClick(R.id.btnOtp0)
    public void onClickbtnOtp0(View view) {
        showOtpDialog();
    }

    @OnClick(R.id.btnOtpOk)
    public void onClickbtnOtpOk(View view) {
        // 展示重走一遍的对话框
        showOtpDialog();
    }

    @OnClick(R.id.btnSkip)
    public void onClickbtnSkip(View view) {
        super.goNext();
    }

}
