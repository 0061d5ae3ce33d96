package mvp;

import android.content.Context;

import com.syvotec.wozhuan3.domain.SMSStat;

/**
 * The forwarder screen as its presenter sees it. getContext is the Fragment's own.
 */
public interface ForwarderView {

    Context getContext();

    void onPresenterAttached(Object presenter);

    void onSwitchStatus(Boolean enabled);

    void onStatUpdate(SMSStat smsStat);

    void onRuleCountUpdate(Integer ruleCount);

    void onRemainsUpdate(int cost, int remains);

    void onRemainsHidden(int cost);
}
