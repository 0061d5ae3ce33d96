/*
 * Guide step that shows the battery-optimization status reported by BatteryUtils and lets the user
 * ask for the exemption, open a help page or move on. onCreateView inflates the layout, binds it
 * with ButterKnife and then calls updateBatteryViews to choose which battery button is shown. The
 * Check button runs the same query again and refreshes the views. Skip hands control to the base
 * class's goNext.
 */
package com.syvotec.wozhuan3.ui.guide;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.config.ServerUrls;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.utils.AppUtils;
import com.syvotec.wozhuan3.utils.BatteryUtils;

public class GuideBatteryFragment extends GuideFragment {
    @BindView(R.id.btnBattery0)
    TextView btnBattery0;

    @BindView(R.id.btnBattery1)
    TextView btnBattery1;

    @BindView(R.id.btnRcs0)
    TextView btnRcs0;

    public GuideBatteryFragment() {
    }

    /**
     * Shows exactly one of the two battery buttons: btnBattery1 when the check passes, btnBattery0
     * otherwise. It returns early when there is no host activity, so it does nothing once the
     * fragment is detached. It must run after ButterKnife.bind, because the bound fields are null
     * before that.
     */
    private void updateBatteryViews() {
        final FragmentActivity activity = getHostActivity();
        if (activity == null) {
            return;
        }

        if(BatteryUtils.isIgnoringBatteryOptimizations2(activity)){
            btnBattery0.setVisibility(View.GONE);
            btnBattery1.setVisibility(View.VISIBLE);
        }else{
            btnBattery0.setVisibility(View.VISIBLE);
            btnBattery1.setVisibility(View.GONE);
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

        View result = inflater.inflate(R.layout.fragment_guide_battery_layout, container, false);
        ButterKnife.bind(this, result);

        // Runs right after binding so the first frame shows the current status. This class has no
        // refresh in onResume, so a change made in the system screen appears only after Check is
        // pressed.
        updateBatteryViews();

        return result;
    }

    @OnClick(R.id.btnCheck)
    public void onClickCheck(View view) {
        // The toast appears only while the check still fails. The views are refreshed in both
        // cases, so a grant made elsewhere shows up.
        if (!BatteryUtils.isIgnoringBatteryOptimizations2(getHostActivity())) {
            Toast.makeText(getHostActivity(), R.string.guide_battery_tip, Toast.LENGTH_SHORT).show();
        }
        updateBatteryViews();
    }

    @OnClick(R.id.btnBattery0)
    public void onClickBattery0(View view) {
        BatteryUtils.requestIgnoreBatteryOptimization(getHostActivity());
    }

    @OnClick(R.id.btnRcs0)
    public void onClickBtnRcs(View view) {
        AppUtils.openCustomTab(getHostActivity(), ServerUrls.getHelpUrl(getHostActivity(), "help_rcs.html"));
    }

    @OnClick(R.id.btnSkip)
    public void onClickSkip(View view) {
        // goNext shows the next step or, when this is the last step, the skip-all dialog.
        super.goNext();
    }

}
