package com.brirodor.base.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class FragmentUtils {

    /**
     * Shows to in the container in place of from (null when the container is empty).
     */
    public static void replaceFragment(FragmentManager fragmentManager, Fragment from, Fragment to, int containerId) {
        if (to == from) return;
        fragmentManager.beginTransaction().replace(containerId, to).commit();
    }
}
