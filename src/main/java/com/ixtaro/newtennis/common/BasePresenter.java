package com.ixtaro.newtennis.common;

import java.lang.ref.WeakReference;

/**
 * Presenter half of a screen: BaseMVPActivity attaches its view when created and detaches it when
 * destroyed.
 */
public abstract class BasePresenter<V> {

    private WeakReference<V> mViewRef;

    public void attachView(V view) {
        mViewRef = new WeakReference<>(view);
    }

    public void detachView() {
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
    }

    /**
     * The attached view, or null once the screen is gone.
     */
    public V getView() {
        return mViewRef == null ? null : mViewRef.get();
    }
}
