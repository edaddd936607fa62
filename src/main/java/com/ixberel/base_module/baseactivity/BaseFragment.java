/*
 * Gives fragments their host activity already typed as BaseActivity.
 */
package com.ixberel.base_module.baseactivity;

import android.app.Fragment;

public class BaseFragment extends Fragment {

    public BaseActivity getBaseActivity() {
        // Throws ClassCastException if the host is not a BaseActivity; returns null when the
        // fragment is not attached.
        return (BaseActivity) getActivity();
    }
}
