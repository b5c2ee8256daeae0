package com.ixtaro.newtennis.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment for pages of a ViewPager (or tabs shown and hidden): initData() runs once, the first
 * time the page is visible and its view exists, so pages the user never opens load nothing.
 * onVisible() runs every time the page becomes visible with its view in place.
 * The view from initView is kept, so a page whose view the pager dropped comes back as it was.
 */
public abstract class LazyBaseFragment extends Fragment {

    /**
     * The host activity.
     */
    protected Activity ctx;

    private View rootView;
    private boolean isPrepared = false;
    private boolean isDataInitiated = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ctx = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = initView(inflater, container, savedInstanceState);
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
        if (isPageVisible()) {
            onVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isPrepared && !isHidden()) {
            onVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isPrepared && getUserVisibleHint()) {
            onVisible();
        }
    }

    private boolean isPageVisible() {
        return getUserVisibleHint() && !isHidden();
    }

    /**
     * The page is visible and its view exists. Runs initData() the first time.
     */
    protected void onVisible() {
        if (!isDataInitiated) {
            isDataInitiated = true;
            initData();
        }
    }

    protected abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Loads the page; runs once, on first visibility.
     */
    protected abstract void initData();
}
