/*
 * Maps onboarding step names to guide fragments and to the step numbers those fragments carry.
 * getGuideNames lazily fills a static map from the numbers 1 to 5 to the names battery, perm,
 * service, protect and otp. findGuideIndex searches that map by value, so getGuideNames must have
 * run at least once before createFragment is called with a non-blank name. createFragment pairs
 * the number it finds with the matching fragment class.
 */
package com.syvotec.wozhuan3.ui.main;

import com.brirodor.base.BaseFragment;
import com.brirodor.base.utils.TextUtils2;
import com.syvotec.wozhuan3.ui.guide.GuideBatteryFragment;
import com.syvotec.wozhuan3.ui.guide.GuideFragment;
import com.syvotec.wozhuan3.ui.guide.GuideOtpFragment;
import com.syvotec.wozhuan3.ui.guide.GuidePermFragment;
import com.syvotec.wozhuan3.ui.guide.GuideProtectFragment;
import com.syvotec.wozhuan3.ui.guide.GuideServiceFragment;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class NewGuideFragmentProvider {
    /**
     * Static and shared by every instance, and stays null until getGuideNames first runs.
     */
    private static Map guideNames;

    public enum Guides {
        battery, perm, service, protect, otp;
    }

    /**
     * Linear scan over the map's values, casting each key to Integer. A blank name and a name not
     * in the map both give step 1; "service" matches key 3 and returns 3.
     */
    private int findGuideIndex(String guideName) {
        if (TextUtils2.isBlank(guideName))
            return 1;
        for (Map.Entry entry :
                (Set<Map.Entry>) guideNames.entrySet()) {
            if (guideName.equals(entry.getValue())) {
                return (Integer) entry.getKey();
            }
        }
        return 1;
    }

    /**
     * An unrecognised name such as "intro" gets index 1 and falls through to the battery fragment,
     * so it behaves like the first step.
     */
    public BaseFragment createFragment(String guideName) {
        int index = findGuideIndex(guideName);
        if (guideName.equals(Guides.battery.toString())) {
            return GuideFragment.create(GuideBatteryFragment.class, index);
        } else if (guideName.equals(Guides.perm.toString())) {
            return GuideFragment.create(GuidePermFragment.class, index);
        } else if (guideName.equals(Guides.service.toString())) {
            return GuideFragment.create(GuideServiceFragment.class, index);
        } else if (guideName.equals(Guides.protect.toString())) {
            return GuideFragment.create(GuideProtectFragment.class, index);
        } else if (guideName.equals(Guides.otp.toString())) {
            // otp is the last step, so its goNext offers skip-all instead of a sixth step.
            return GuideFragment.createWithFlag(GuideOtpFragment.class, index, true);
        }
        return GuideFragment.create(GuideBatteryFragment.class, index);

    }

    public Map getGuideNames() {
        if (guideNames == null) {
            guideNames = new HashMap();
            guideNames.put(1, Guides.battery.toString());
            guideNames.put(2, Guides.perm.toString());
            guideNames.put(3, Guides.service.toString());
            guideNames.put(4, Guides.protect.toString());
            guideNames.put(5, Guides.otp.toString());
        }
        return guideNames;
    }
}
