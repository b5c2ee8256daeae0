package com.ixtaro.newtennis.common;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * BaseActivity with a presenter: createPresenter() makes it in onCreate, where the activity (which
 * implements V) is attached; it is detached in onDestroy.
 */
public abstract class BaseMVPActivity<V, P extends BasePresenter<V>> extends BaseActivity {

    protected P mPresenter;

    protected abstract P createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        mPresenter.attachView((V) this);
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }
}
