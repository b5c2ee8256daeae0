/*
 * Takes a new password twice and, when both entries match, posts a forgetPwd request. The request
 * carries the mobile and checkCode from the launching intent and an MD5 digest of the password.
 * The top-right title is the only click target; a status-0 reply leads to postDelayFinish, and any
 * other status shows the server's message.
 */
package com.ixtaro.newtennis.activity.config;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.KeyboardUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.aes.MD5Util;

import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = ResetPasswordActivity.class.getSimpleName();

    private EditText pwdET, pwdET2;

    /**
     * Filled from the intent bundle in onCreate and sent as they are; nothing here checks them.
     */
    private String mobile = "", checkCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpassword);

        mobile = getIntentFromBundle("mobile");
        checkCode = getIntentFromBundle("checkCode");

        setStatusBarLightMode();
        initView();
    }

    private void initView() {
        setBack();
        setTopRightTitle(getString(R.string.config_str18)).setOnClickListener(this);

        pwdET = (EditText) findViewById(R.id.pwdET);
        pwdET2 = (EditText) findViewById(R.id.pwdET2);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tb_rtv:
                // The keyboard is hidden only for the submit tap.
                KeyboardUtils.hideSoftInput(ctx);

                submit();
                break;
        }
    }


    private void submit() {

        // Both entries are trimmed, so "abc " and "abc" count as the same password, and the
        // trimmed text is what gets hashed.
        String pwdETString = pwdET.getText().toString().trim();
        if (TextUtils.isEmpty(pwdETString)) {
            SToastUtils.customShow(ctx, "输入新密码");
        } else {
            String pwdET2String = pwdET2.getText().toString().trim();
            if (TextUtils.isEmpty(pwdET2String)) {
                SToastUtils.customShow(ctx, "重复新密码");
            } else if (!pwdETString.equals(pwdET2String)) {
                SToastUtils.customShow(ctx, "密码不相同");
            } else {

                JSONObject jsonObject = new JSONObject();

                jsonObject.put("mobile", mobile);
                jsonObject.put("biz", "forgetPwd");
                // The body carries the result of MD5Util.GetMD5Code, not the typed text.
                jsonObject.put("newPwd", MD5Util.GetMD5Code(pwdETString));
                jsonObject.put("checkCode", checkCode);

                SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
                HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.courtapp.example/api/ydb/account/forgetPwd", dataMap, new StringCallbackDefault(ctx) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            // getDataNull parses a reply whose data is not used; only status and
                            // msg are read.
                            BaseData baseData = BaseDataUtil.getDataNull(s);
                            if (baseData.status == 0) {

                                postDelayFinish(500L);
                            } else {
                                SToastUtils.customShow(ctx, baseData.msg);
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
