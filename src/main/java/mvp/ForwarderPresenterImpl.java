package mvp;

import android.content.Context;

import com.syvotec.wozhuan3.db.RuleDao;
import com.syvotec.wozhuan3.utils.AppUtils;
import com.syvotec.wozhuan3.utils.ForwardCountUtil;
import com.syvotec.wozhuan3.utils.LicenseUtils;
import com.syvotec.wozhuan3.utils.RingerSettingUtils;

/**
 * The forwarder presenter. The master switch is the "autoswitch" setting, stats come from
 * ForwardCountUtil and the rule count from RuleDao. Every call reports back through the view.
 */
public class ForwarderPresenterImpl implements ForwarderPresenter {
    /**
     * Forwards a month allowed without a licence; MsgForwardTask refuses more than this.
     */
    private static final int FREE_MONTHLY_FORWARDS = 15;

    private final ForwarderView view;

    public ForwarderPresenterImpl(ForwarderView view) {
        this.view = view;
        view.onPresenterAttached(this);
    }

    /**
     * Null once the fragment is detached; the calls below then do nothing.
     */
    private Context context() {
        return view.getContext();
    }

    @Override
    public void setForwardEnabled(boolean enabled) {
        Context context = context();
        if (context == null) {
            return;
        }
        RingerSettingUtils.setAutoSwitchAndNotify(enabled, context);
        loadSwitchStatus();
    }

    @Override
    public void loadSwitchStatus() {
        Context context = context();
        if (context == null) {
            return;
        }
        view.onSwitchStatus(AppUtils.isAutoSwitchOn(context));
    }

    @Override
    public void loadStats() {
        Context context = context();
        if (context == null) {
            return;
        }
        view.onStatUpdate(ForwardCountUtil.getSmsStat(context));
        view.onRuleCountUpdate(RuleDao.countRules(context));
    }

    /**
     * Licensed users have no allowance to show. Others see what is left of the monthly one.
     */
    @Override
    public void loadRemains() {
        Context context = context();
        if (context == null) {
            return;
        }
        if (LicenseUtils.isLicensed(context)) {
            view.onRemainsHidden(FREE_MONTHLY_FORWARDS);
            return;
        }
        int used = ForwardCountUtil.getMonthlyCount(context);
        view.onRemainsUpdate(FREE_MONTHLY_FORWARDS, Math.max(0, FREE_MONTHLY_FORWARDS - used));
    }
}
