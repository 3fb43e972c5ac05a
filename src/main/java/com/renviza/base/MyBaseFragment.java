/*
 * Base of the app's fragments: mContext is the host activity from onAttach on. Used on its own
 * it shows nothing.
 */
package com.renviza.base;

import android.content.Context;

import androidx.fragment.app.Fragment;

public class MyBaseFragment extends Fragment {

    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }
}
