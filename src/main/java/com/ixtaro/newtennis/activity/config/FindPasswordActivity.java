/*
 * Lets a user prove they control a phone number before resetting a password. A watcher on the
 * phone field enables the get-code button only while the number is valid. Tapping that button
 * validates again and posts a signed request. On status 0 it keeps the number in mobile and the
 * lower-cased returned info in code, then sends message 0 to mHandler. The top-right action runs
 * submit, which opens ResetPasswordActivity only if the field still matches mobile and the entered
 * code, passed through StringUtils.getCodeSign, equals code. A successful sendMsg must therefore
 * come before submit can pass.
 */
package com.ixtaro.newtennis.activity.config;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.WebActivity;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.KeyboardUtils;
import com.ixtaro.newtennis.utils.MyHandler;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;

import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * One onClick dispatches by view id for the title action, the get-code button and the help link.
 */
public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = FindPasswordActivity.class.getSimpleName();

    private EditText phoneET, codeET;
    private TextView getCodeTV;
    /**
     * Built over getCodeTV; it gets message 0 after each accepted code request, and its queue is
     * cleared in onDestroy.
     */
    private MyHandler mHandler;

    /**
     * Holds whatever was in the phone field at the last get-code tap, written before validation
     * and before any reply; submit checks the field against it.
     */
    private String mobile = "";
    /**
     * Stays "" until a status-0 code reply arrives; any other reply leaves it unchanged.
     */
    private String code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpassword);
        setStatusBarLightMode();

        initView();
    }

    private void initView() {
        setBack();
        // Sends the top-right title view's clicks to onClick, where the tb_rtv case runs submit.
        setTopRightTitle(getString(R.string.config_str12)).setOnClickListener(this);

        phoneET = (EditText) findViewById(R.id.phoneET);
        codeET = (EditText) findViewById(R.id.codeET);
        getCodeTV = (TextView) findViewById(R.id.getCodeTV);
        getCodeTV.setOnClickListener(this);
        findViewById(R.id.questTV).setOnClickListener(this);

        // Must come after getCodeTV is looked up, because the handler is built over that view.
        mHandler = new MyHandler(ctx, getCodeTV);
        addEditListener();
    }

    private void addEditListener() {
        TextWatcher watcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable editable) {
                // Reads the field itself and runs on every edit, so deleting a digit from a valid
                // number can disable the button again.
                getCodeTV.setEnabled(StringUtils.isPhone(phoneET.getText().toString().trim()));
            }
        };
        phoneET.addTextChangedListener(watcher);
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden on every handled click, including the help link.
        KeyboardUtils.hideSoftInput(ctx);
        switch (view.getId()) {
            case R.id.getCodeTV:
                sendMsg();
                break;
            case R.id.tb_rtv:
                submit();
                break;
            case R.id.questTV:
                Bundle bundle = new Bundle();
                bundle.putString("url", "http://api.app.example/api/ydb/mobile.html");
                // The help page opens in WebActivity with a title meaning "cannot bind phone
                // number".
                bundle.putString("title", "无法绑定手机号码");
                IntentUtil.startActivity(ctx, WebActivity.class, bundle);
                break;
        }
    }

    private void sendMsg() {
        // Stored before the checks below, so mobile is overwritten even when the number is then
        // rejected.
        mobile = phoneET.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            SToastUtils.customShow(ctx, "手机号码不能为空");
        } else if (!StringUtils.isPhone(mobile)) {
            SToastUtils.customShow(ctx, "手机号码格式不正确");
        } else {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobile", mobile);
            jsonObject.put("type", "1");
            jsonObject.put("biz", "sendMsg");
            // The number, type "1" and biz "sendMsg" go into one object, which
            // SignUtils.sortedMapSign turns into the sorted map that is posted.
            SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);

            HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.app.example/api/ydb/account/sendMsg", dataMap, new StringCallbackDefault(ctx) {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    try {
                        BaseData baseData = BaseDataUtil.getDataString(s, "checkCode");
                        // Any status other than 0 shows the server msg and leaves code as it was.
                        if (baseData.status == 0) {
                            // Lower-cased here; submit compares the getCodeSign result against
                            // this exact string.
                            code = baseData.info.toLowerCase();
                            mHandler.sendEmptyMessage(0);
                        } else {
                            SToastUtils.customShow(ctx, baseData.msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        SToastUtils.customShow(ctx, "获取验证码失败");
                    }
                }
            });
        }
    }

    private void submit() {
        String phoneETString = phoneET.getText().toString().trim();
        if (TextUtils.isEmpty(phoneETString)) {
            SToastUtils.customShow(ctx, "手机号码不能为空");
        } else if (!StringUtils.isPhone(phoneETString)) {
            SToastUtils.customShow(ctx, "手机号码格式不正确");
        } else if (TextUtils.isEmpty(mobile)) {
            SToastUtils.customShow(ctx, "先获取验证码");
        } else if (!mobile.equals(phoneETString)) {
            SToastUtils.customShow(ctx, "输入的手机号与发验证码的手机号不一致");
        } else {
            String codeETString = codeET.getText().toString().trim();
            if (TextUtils.isEmpty(codeETString)) {
                SToastUtils.customShow(ctx, "验证码不能为空");
            } else if (!code.equals(StringUtils.getCodeSign(codeETString, phoneETString))) {
                SToastUtils.customShow(ctx, "验证码不正确");
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("mobile", mobile);
                // The raw typed code goes on to ResetPasswordActivity, not its getCodeSign result.
                bundle.putString("checkCode", codeETString);
                IntentUtil.startActivity(ctx, ResetPasswordActivity.class, bundle);
                // Finishing removes this screen, so going back from the reset screen does not
                // return here.
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages so none are handled after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
