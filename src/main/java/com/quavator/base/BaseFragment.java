/*
 * Base fragment that exposes its host activity to subclasses through context once attached.
 */
package com.quavator.base;

import android.app.Activity;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
    // 宿主 Activity，onAttach 时赋值
    protected Activity context;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }
}
