package com.ixberel.takephoto.base;

import android.support.v4.app.Fragment;

/**
 * The base of the picker's fragments; its host is a FragmentActivity.
 */
public class BaseFragment extends Fragment {
}
