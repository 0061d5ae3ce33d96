package mvp;

import com.brirodor.base.BaseFragment;
import com.syvotec.wozhuan3.R;
import com.syvotec.wozhuan3.ui.main.forwarder.ForwarderFragment;
import com.syvotec.wozhuan3.ui.main.logs.SMSInFragment;
import com.syvotec.wozhuan3.ui.main.pcsync.PcSyncFragment;
import com.syvotec.wozhuan3.ui.main.vip.VipFragment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps the bottom-navigation item ids (menu bottom_navigation) to the main fragments. Each
 * fragment is made once and handed out again on later requests, so a tab keeps its state.
 * Unknown ids give null.
 */
public class FragmentFactory {
    private final List<Integer> fragmentIds = Arrays.asList(R.id.bottom_nav_sms_in,
            R.id.bottom_nav_forwarder, R.id.bottom_nav_pc_sync, R.id.bottom_nav_vip);
    private final Map<Integer, BaseFragment> fragments = new HashMap<>();

    /**
     * In bottom-navigation order; index 1, the forwarder, is the first one shown.
     */
    public List getFragmentIds() {
        return fragmentIds;
    }

    public BaseFragment createFragment(int id) {
        BaseFragment fragment = fragments.get(id);
        if (fragment != null) {
            return fragment;
        }
        if (id == R.id.bottom_nav_sms_in) {
            fragment = SMSInFragment.newInstance();
        } else if (id == R.id.bottom_nav_forwarder) {
            fragment = ForwarderFragment.newInstance();
        } else if (id == R.id.bottom_nav_pc_sync) {
            fragment = new PcSyncFragment();
        } else if (id == R.id.bottom_nav_vip) {
            fragment = VipFragment.newInstance();
        } else {
            return null;
        }
        fragments.put(id, fragment);
        return fragment;
    }
}
