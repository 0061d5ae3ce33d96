/*
 * Base for the guide steps. Each instance carries a step number and a last-step flag, both set by
 * the create factories. Navigation asks the NewGuideActivity host to show the step before or after
 * this one. On the last step, goNext asks for the skip-all dialog instead, and goBack refuses
 * below step 2 with a toast.
 */
package com.syvotec.wozhuan3.ui.guide;

import android.widget.Toast;

import com.brirodor.base.BaseFragment;
import com.syvotec.wozhuan3.R;

public class GuideFragment extends BaseFragment {

    private int step;

    private boolean isLast;

    public GuideFragment() {
        super();
    }

    public static GuideFragment create(Class cls, int step) {
        return GuideFragment.createWithFlag(cls, step, false);
    }

    /**
     * newInstance needs an accessible no-argument constructor, which is why every subclass
     * declares a public empty one. hasNoMore marks the final step, so hasNextStep returns false
     * for it.
     */
    public static GuideFragment createWithFlag(Class cls, int step, boolean hasNoMore) {
        GuideFragment bt = null;
        try {
            bt = (GuideFragment) cls.newInstance();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        }
        bt.step = step;
        bt.isLast = hasNoMore;

        return bt;
    }

    public int getNextStep() {
        return step + 1;
    }

    public int getPreviousStep() {
        return step - 1;
    }

    public boolean hasNextStep() {
        return !isLast;
    }

    /**
     * True only for step 2 or above. From step 3, goBack shows step 2; from step 1 or 0 it shows
     * the cannot_back toast instead.
     */
    public boolean canGoBack() {
        return step >= 2;
    }

    protected void goBack() {
        // The host must be a NewGuideActivity, or the cast throws ClassCastException.
        if (canGoBack()) {
            ((NewGuideActivity) getHostActivity()).showFragment(this.getPreviousStep());
        } else {
            Toast.makeText(getHostActivity(), R.string.cannot_back, Toast.LENGTH_SHORT).show();
        }
    }

    protected void goNext() {
        if (hasNextStep()) {
            ((NewGuideActivity) getHostActivity()).showFragment(this.getNextStep());
        } else {
            ((NewGuideActivity) getHostActivity()).showSkipAllDialog();
        }
    }
}
