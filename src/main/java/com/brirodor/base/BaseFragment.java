package com.brirodor.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's fragments: the host activity, and a context that stays usable after the
 * fragment is detached.
 */
public class BaseFragment extends Fragment {

    private Context appContext;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        appContext = context.getApplicationContext();
    }

    /**
     * Null while the fragment is not attached.
     */
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    /**
     * The host's context while attached, else the application context seen at attach time.
     */
    public Context getSafeContext() {
        Context context = getContext();
        return context != null ? context : appContext;
    }
}
