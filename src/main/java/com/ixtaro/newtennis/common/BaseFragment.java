package com.ixtaro.newtennis.common;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Base tab fragment. Subclasses inflate their layout in onCreateView; once the view exists,
 * findViewId() looks up the views (through getView()) and then init() fills them.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The host activity.
     */
    protected FragmentActivity ctx;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ctx = getActivity();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViewId();
        init();
    }

    protected abstract void findViewId();

    protected abstract void init();
}
