/*
 * Drives a phone-number login screen that uses an SMS code, plus a WeChat login button handled by
 * WxLoginUtil. Text watchers keep the get-code and submit buttons enabled only for plausible
 * input, and onClick routes taps to sendMsg, submit or the WeChat flow. Both network calls build a
 * JSON body, turn it into a SortedMap with SignUtils.sortedMapSign and post it with HttpUtils. A
 * successful code request sends a message to mHandler, which is bound to the get-code view. A
 * successful login saves the mobile number, stores the user on App, finishes the login screen,
 * broadcasts "loginChange" over EventBus and then finishes this screen.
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
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.UserBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.listener.OnLoginCallBack;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.ActivityManager;
import com.ixtaro.newtennis.utils.AppUtil;
import com.ixtaro.newtennis.utils.KeyboardUtils;
import com.ixtaro.newtennis.utils.MyHandler;
import com.ixtaro.newtennis.utils.SPUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.ShadowUtil;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.WxLoginUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.simple.eventbus.EventBus;

public class QuickLoginActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = QuickLoginActivity.class.getSimpleName();

    private EditText phoneET, codeET;
    private TextView getCodeTV, sumbiTV;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quicklogin);
        setStatusBarLightMode();
        initView();
    }

    private void initView() {
        setBack();
        phoneET = (EditText) findViewById(R.id.phoneET);
        codeET = (EditText) findViewById(R.id.codeET);

        getCodeTV = (TextView) findViewById(R.id.getCodeTV);
        getCodeTV.setOnClickListener(this);

        sumbiTV = (TextView) findViewById(R.id.sumbiTV);
        sumbiTV.setOnClickListener(this);

        findViewById(R.id.wechatIV).setOnClickListener(this);


        addEditListener();
        ShadowUtil.attach(ctx, findViewById(R.id.submitll));

        // mHandler must exist before any click reaches sendMsg, and onDestroy dereferences it, so
        // this has to run during onCreate.
        mHandler = new MyHandler(ctx, getCodeTV);


        // Prefills the number saved by an earlier successful quick login; the watchers are already
        // attached above, so this setText also runs phoneWatcher and enables getCodeTV when the
        // saved number passes StringUtils.isPhone.
        phoneET.setText(SPUtils.getInstance(ctx).getString("mobile", ""));
        // Puts the cursor after the prefilled digits.
        phoneET.setSelection(phoneET.length());
    }


    private void addEditListener() {
        TextWatcher phoneWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Recomputed on every edit, so the get-code button is enabled only while the
                // trimmed phone text passes StringUtils.isPhone.
                getCodeTV.setEnabled(StringUtils.isPhone(phoneET.getText().toString().trim()));

            }
        };

        TextWatcher codeWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // This watcher is attached to codeET only, so the submit button is re-evaluated
                // when the code changes, not when the phone changes; it is enabled only for a
                // valid phone together with a non-empty trimmed code.
                if (!(StringUtils.isPhone(phoneET.getText().toString().trim()))) {
                    sumbiTV.setEnabled(false);
                } else if (TextUtils.isEmpty(codeET.getText().toString().trim())) {
                    sumbiTV.setEnabled(false);
                } else {
                    sumbiTV.setEnabled(true);
                }
            }
        };

        phoneET.addTextChangedListener(phoneWatcher);
        codeET.addTextChangedListener(codeWatcher);

    }


    @Override
    public void onClick(View view) {
        // Runs before every handled tap, including the WeChat one.
        KeyboardUtils.hideSoftInput(ctx);
        switch (view.getId()) {

            case R.id.getCodeTV:

                sendMsg();

                break;

            case R.id.sumbiTV:

                submit();

                break;

            case R.id.wechatIV:

                new WxLoginUtil(ctx).wxLogin(new OnLoginCallBack() {
                    @Override
                    public void callback(boolean result) {
                        // Only a true result acts; on false the screen stays open and shows
                        // nothing.
                        if (result) {
                            ActivityManager.getInstance().finsihActivity(LoginActivity.TAG);

                            // With org.simple.eventbus, post(event, tag) delivers this class's
                            // simple name as the event to subscribers registered for the
                            // "loginChange" tag.
                            EventBus.getDefault().post(QuickLoginActivity.TAG, "loginChange");

                            finish();
                        }
                    }
                });
                break;
        }
    }


    private MyHandler mHandler;

    /**
     * Checks the trimmed number itself rather than with StringUtils.isPhone: any 11-character text
     * starting with "1" is accepted, so "13800000000" posts a request while "23800000000" or a
     * 10-digit value shows the format toast.
     */
    private void sendMsg() {

        String phoneETString = phoneET.getText().toString().trim();
        if (TextUtils.isEmpty(phoneETString)) {
            SToastUtils.customShow(ctx, "手机号码不能为空");
        } else if (phoneETString.startsWith("1") && phoneETString.length() == 11) {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobile", phoneETString);
            jsonObject.put("type", "1");
            jsonObject.put("biz", "sendMsg");

            SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);

            HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.courtapp.example/api/ydb/account/sendMsg", dataMap, new StringCallbackDefault(ctx) {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    try {

                        // Status 0 means success and mHandler gets empty message 0; any other
                        // status shows the server's msg; a parse failure is only printed.
                        BaseData baseData = BaseDataUtil.getDataString(s, "checkCode");
                        if (baseData.status == 0) {
                            mHandler.sendEmptyMessage(0);
                        } else {
                            SToastUtils.customShow(ctx, baseData.msg);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


        } else {
            SToastUtils.customShow(ctx, "手机号码格式不正确");
        }
    }


    /**
     * Validates in order (empty phone, isPhone, empty code), showing one toast and stopping at the
     * first failure; only after all three pass does it post quickLogin with the mobile, the code
     * and the device id from AppUtil.getDeviceIdMd5.
     */
    private void submit() {
        String phoneETString = phoneET.getText().toString().trim();
        if (TextUtils.isEmpty(phoneETString)) {
            SToastUtils.customShow(ctx, "手机号码不能为空");
        } else if (!StringUtils.isPhone(phoneETString)) {
            SToastUtils.customShow(ctx, "手机号码格式不正确");
        } else {
            String codeETString = codeET.getText().toString().trim();
            if (TextUtils.isEmpty(codeETString)) {
                SToastUtils.customShow(ctx, "验证码不能为空");
            } else {

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("mobile", phoneETString);
                jsonObject.put("biz", "quickLogin");
                jsonObject.put("checkCode", codeETString);
                jsonObject.put("deviceId", AppUtil.getDeviceIdMd5(ctx));

                SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);

                HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.courtapp.example/api/ydb/account/quickLogin", dataMap, new StringCallbackDefault(ctx) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {

                            BaseData<UserBean> baseData = BaseDataUtil.getDataObject(s, UserBean.class);
                            if (baseData.status == 0) {

                                // Saving the mobile here is what initView reads back to prefill
                                // the next visit.
                                SPUtils.getInstance(ctx).putString("mobile", baseData.t.mobile);

                                App.getInstance().setUserBean(baseData.t);

                                // Finishes the activity that ActivityManager tracks under
                                // LoginActivity.TAG, the same call the WeChat branch makes.
                                ActivityManager.getInstance().finsihActivity(LoginActivity.TAG);

                                EventBus.getDefault().post(QuickLoginActivity.TAG, "loginChange");

                                // Records an analytics event through TCAgent with a login label
                                // and a quick-login sub-label.
                                TCAgent.onEvent(ctx, "登录", "快捷登录");

                                // Unlike the WeChat branch, which calls finish directly, this
                                // branch ends through postDelayFinish with 500.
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


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null clears every pending message and callback on mHandler, so nothing queued
        // for getCodeTV runs after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
