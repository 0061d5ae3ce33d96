package com.syvotec.wozhuan3.ui.main.funcs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brirodor.base.BaseFragment;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.ui.misc.EditFwdDailyActivity;
import com.syvotec.wozhuan3.ui.misc.EditLockSettingsActivity;
import com.syvotec.wozhuan3.ui.misc.EditRemoteCmdActivity;
import com.syvotec.wozhuan3.ui.misc.EditRemoteControlActivity;
import com.syvotec.wozhuan3.ui.misc.EditRemoteControlSendCallActivity;
import com.syvotec.wozhuan3.ui.misc.EditRemoteControlSendSMSActivity;

/**
 * The SMS tools list that ToolsActivity hosts: one row per tool screen, a tap opens it.
 */
public class FuncsFragment extends BaseFragment {
    private static final int[] LABELS = {R.string.scr_func_remote_control,
            R.string.scr_func_remote_send_sms, R.string.scr_func_remote_send_call,
            R.string.scr_func_remote_reply, R.string.scr_func_daily_report, R.string.scr_func_app_lock};
    private static final Class[] SCREENS = {EditRemoteControlActivity.class,
            EditRemoteControlSendSMSActivity.class, EditRemoteControlSendCallActivity.class,
            EditRemoteCmdActivity.class, EditFwdDailyActivity.class, EditLockSettingsActivity.class};

    public static FuncsFragment newInstance() {
        return new FuncsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_funcs, container, false);
        ListView listView = view.findViewById(R.id.lv_funcs);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        for (int label : LABELS) {
            adapter.add(getString(label));
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                startActivity(new Intent(getHostActivity(), SCREENS[position]));
            }
        });
        return view;
    }
}
