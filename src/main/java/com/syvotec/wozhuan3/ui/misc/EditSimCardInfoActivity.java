/*
 * Shows the phone's SIM cards and lets the user set each card's own number by hand. loadSimCards
 * reads the cards from SimCardUtils into the shared App.paramMap. When slot 0 is absent it closes
 * the screen through a dialog; otherwise it fills each row from the card data and then from
 * numbers saved earlier. onSave writes the edited numbers back through AppUtils.saveSimcardNumber
 * and closes the screen.
 */
package com.syvotec.wozhuan3.ui.misc;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirodor.base.BaseSubActivity;
import com.brirodor.base.utils.DialogUtils;
import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.App;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.domain.SimcardInfo;
import com.syvotec.wozhuan3.utils.AppUtils;
import com.syvotec.wozhuan3.utils.SimCardUtils;

import java.util.Map;

public class EditSimCardInfoActivity extends BaseSubActivity {

    @BindView(R.id.et_sim_card0_number)
    EditText etSimCard0Number;
    @BindView(R.id.et_sim_card1_number)
    EditText etSimCard1Number;
    @BindView(R.id.tv_sim_card0_desc)
    TextView tvSimCard0Desc;
    @BindView(R.id.tv_sim_card1_desc)
    TextView tvSimCard1Desc;
    @BindView(R.id.rl_sim_card1)
    RelativeLayout rlSimCard1;

    @Override
    protected boolean isVipCheckRequired() {
        return false;
    }

    @Override
    protected String[] getRequiredPermissions() {
        return new String[]{Manifest.permission.READ_PHONE_STATE};
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and the fields are bound before super.onCreate, so the views exist by
        // the time the base setup and loadSimCards run.
        setContentView(R.layout.activity_edit_sim_number);
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        loadSimCards();
        setTitle(getString(R.string.set_sim_info_manual));
    }

    private void loadSimCards() {
        Map<Integer, SimcardInfo> simcards = SimCardUtils.getSimCards(this);
        // The card map is kept in the static App.paramMap, so other code sees the same result; a
        // null map is stored there too.
        App.paramMap = simcards;
        // Short-circuit order matters: a null or empty map never reaches App.paramMap.get(0). In
        // any of the three cases a dialog is shown, and its callback finishes the activity
        // whichever button is pressed.
        if (simcards == null || simcards.size() <= 0 || App.paramMap.get(0) == null) {
            DialogUtils.showDialog(this, R.string.info, R.string.msg_no_sim_info, new DialogUtils.DialogCallback() {
                @Override
                public void onResult(int which) {
                    finish();
                }
            });
        } else {
            showSimCards(App.paramMap);

            // Saved numbers are applied after showSimCards, so a non-blank saved number replaces
            // the number the SIM itself reports, while a blank one leaves the SIM value in place.
            String card0Number = AppUtils.getSimcardNumber(this, 0);
            if (TextUtils2.isNotBlank(card0Number)) {
                etSimCard0Number.setText(card0Number);
            }
            String card1Number = AppUtils.getSimcardNumber(this, 1);
            if (TextUtils2.isNotBlank(card1Number)) {
                etSimCard1Number.setText(card1Number);
            }
        }
    }

    private void showSimCards(Map<Integer, SimcardInfo> simcards) {
        SimcardInfo simcard0 = simcards.get(0);
        // The slot index is zero-based, so index 0 is shown as card 1.
        tvSimCard0Desc.setText(String.format(getString(R.string.fmt_card_n_info), simcard0.getmCarrierName(), String.valueOf(simcard0.getmSimSlotIndex() + 1)));
        etSimCard0Number.setText(simcard0.getmNumber());

        // 自动填写simcard1的信息
        Integer simcard1SlotIdx = 1;
        // The second row is hidden when the map holds only one entry or has no key 1; a map with
        // keys 0 and 2 also hides it.
        if (simcards.size() <= 1 || simcards.get(simcard1SlotIdx) == null) {
            rlSimCard1.setVisibility(View.GONE);
        } else {
            SimcardInfo simcard1 = simcards.get(simcard1SlotIdx);
            tvSimCard1Desc.setText(String.format(getString(R.string.fmt_card_n_info), simcard1.getmCarrierName(), String.valueOf(simcard1.getmSimSlotIndex() + 1)));
            etSimCard1Number.setText(simcard1.getmNumber());
        }
    }

    @Override
    protected int getToolbarId() {
        return R.id.toolbar;
    }

    public void onSave(View view) {
        String sim0Number = etSimCard0Number.getText().toString().trim();
        String sim1Number = etSimCard1Number.getText().toString().trim();
        // Saving needs at least one number. Slot 0 is written even when its field is blank, as
        // long as slot 1 is not. Slot 1 is written only when non-blank, so clearing its field
        // keeps the number stored before.
        if (TextUtils2.isBlank(sim0Number) && TextUtils2.isBlank(sim1Number)) {
            Toast.makeText(this, R.string.msg_toast_edit_number, Toast.LENGTH_LONG).show();
        } else {
            AppUtils.saveSimcardNumber(this, 0, sim0Number);
            if (TextUtils2.isNotBlank(sim1Number)) {
                AppUtils.saveSimcardNumber(this, 1, sim1Number);
            }
            Toast.makeText(this, R.string.msg_title_info_saved, Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
