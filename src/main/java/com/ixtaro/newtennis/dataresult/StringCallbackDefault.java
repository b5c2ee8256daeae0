/*
 * Base OkGo string callback that ties a request to the loading dialog of a BaseActivity: onBefore
 * shows it, and onError, onCacheError and onAfter hide it. onError also shows a network-failure
 * toast. Passing showDialog false turns all of this off; subclasses only supply onSuccess.
 */
package com.ixtaro.newtennis.dataresult;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.utils.SToastUtils;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallbackDefault extends StringCallback{

    /**
     * Defaults to true, so the one-argument constructor always shows the dialog.
     */
    private boolean showDialog=true;
    private BaseActivity baseActivity;

    public StringCallbackDefault(BaseActivity baseActivity){
        this.baseActivity=baseActivity;
    }
    public StringCallbackDefault(BaseActivity baseActivity,boolean showDialog){
        this.baseActivity=baseActivity;
        this.showDialog=showDialog;
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        if (showDialog){
            baseActivity.showLoading();
        }
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        if (showDialog){
            baseActivity.hideLoading();
            SToastUtils.show(baseActivity,"网络请求失败");
        }
    }

    @Override
    public void onCacheError(Call call, Exception e) {
        super.onCacheError(call, e);
        if (showDialog){
            baseActivity.hideLoading();
        }
    }

    @Override
    public void onAfter(String s, Exception e) {
        super.onAfter(s, e);
        if (showDialog){
            // onAfter runs after both success and failure, so this is the hide that covers the
            // success path. It is skipped for a finishing activity.
            if (!baseActivity.isFinishing()){
                baseActivity.hideLoading();
            }
        }
    }
}
