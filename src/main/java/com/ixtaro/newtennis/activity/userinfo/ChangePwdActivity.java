/*
 * Lets the signed-in user change their password, with the toolbar's right-hand title as the only
 * active control. Its tap runs submit, which checks the two fields on the device, turns both
 * passwords into MD5 digests with MD5Util, and posts them with the user id from App as a modifyPwd
 * request built by SignUtils.sortedMapSign. The response callback reads only status and msg. It
 * shows a success toast and calls postDelayFinish(500) when status is 0, or shows the server
 * message otherwise.
 */
package com.ixtaro.newtennis.activity.userinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.uidatebean.CardInfoBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.aes.MD5Util;

import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 更改密码
 */
public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = ChangePwdActivity.class.getSimpleName();

    private EditText oldPwdET;
    private EditText newPwdET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepwd);
        setStatusBarLightMode();
        initView();
    }

    private void initView() {
        setBack();
        setTopTitle(getString(R.string.config_str28));
        // The view returned by setTopRightTitle gets this activity as its listener, and onClick
        // reacts only to the id tb_rtv, so a tap reaches submit only if that view carries that id.
        setTopRightTitle(getString(R.string.config_str18)).setOnClickListener(this);

        oldPwdET = (EditText) findViewById(R.id.oldPwdET);
        newPwdET = (EditText) findViewById(R.id.newPwdET);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tb_rtv:
                submit();
                break;
        }
    }


    /**
     * The checks run in order and stop at the first failure: empty old password, then empty new
     * password, then equal passwords. Both values are trimmed first, so " abc " and "abc" count as
     * equal and a field holding only spaces counts as empty.
     */
    private void submit() {
        String oldPwdETString = oldPwdET.getText().toString().trim();
        if (TextUtils.isEmpty(oldPwdETString)) {
            SToastUtils.show(ctx, "旧密码不能为空");
        } else {
            String newPwdETString = newPwdET.getText().toString().trim();
            if (TextUtils.isEmpty(newPwdETString)) {
                SToastUtils.show(ctx, "新密码不能为空");
            } else if (oldPwdETString.equals(newPwdETString)) {
                SToastUtils.show(ctx, "新旧密码不能相同");
            } else {

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("biz", "modifyPwd");
                jsonObject.put("userid", App.getInstance().getUserBean().userid);
                // Only MD5 digests of the trimmed text are sent. Changing the trimming would
                // change what is sent for the same typed password, and the digest would then
                // differ from what the server compares against.
                jsonObject.put("newPwd", MD5Util.GetMD5Code(newPwdETString));
                jsonObject.put("oldPwd", MD5Util.GetMD5Code(oldPwdETString));
                SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
                HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.courtbooking.example/api/ydb/account/modifyPwd", dataMap,
                        new StringCallbackDefault(ctx) {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                try {
                                    // The body is parsed as a CardInfoBean result, but only the
                                    // shared status and msg fields are used. A parse failure is
                                    // caught below and only printed, which leaves the screen open
                                    // with no toast.
                                    BaseData<CardInfoBean> baseData = BaseDataUtil.getDataObject(s, CardInfoBean.class);
                                    if (baseData.status == 0) {
                                        SToastUtils.show(ctx, "修改成功");
                                        postDelayFinish(500);
                                    } else {
                                        SToastUtils.show(ctx, baseData.msg);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        }
    }


}
