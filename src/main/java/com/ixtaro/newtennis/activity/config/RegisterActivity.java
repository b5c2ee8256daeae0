/*
 * Collects a phone number and SMS code for sign-up, then forwards the number to
 * SetPasswordActivity once the code matches. sendMsg validates the number and posts a sendMsg
 * request; it remembers the number it used in phone and, on success, the lowercased value the
 * server returned in code. submit requires the field to still equal phone and compares code with
 * StringUtils.getCodeSign of the entered code and number. Watchers gate the two buttons, onClick
 * also opens the service agreement and help pages in WebActivity, and paired transitions in
 * onCreate and finish slide the screen in from the bottom and out to the bottom.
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
import com.ixtaro.newtennis.utils.ShadowUtil;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;

import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = RegisterActivity.class.getSimpleName();

    private EditText phoneET, codeET;
    private TextView getCodeTV, sumbiTV;

    /**
     * Both start empty; submit treats an empty phone as "no code requested yet", and code stays
     * empty until a code request succeeds.
     */
    private String phone = "", code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the bottom push-in animation applies to this screen's
        // entry.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_noanim);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setStatusBarLightMode();
        initView();
    }

    private void initView() {
        setBack();
        // Clicks on the top-right title go to onClick, which opens LoginActivity and closes this
        // screen.
        setTopRightTitle(getString(R.string.config_str4)).setOnClickListener(this);

        phoneET = (EditText) findViewById(R.id.phoneET);
        codeET = (EditText) findViewById(R.id.codeET);

        getCodeTV = (TextView) findViewById(R.id.getCodeTV);
        getCodeTV.setOnClickListener(this);
        findViewById(R.id.questTV).setOnClickListener(this);

        sumbiTV = (TextView) findViewById(R.id.sumbiTV);
        sumbiTV.setOnClickListener(this);
        findViewById(R.id.seviceTV).setOnClickListener(this);

        addEditListener();
        ShadowUtil.attach(ctx, findViewById(R.id.submitll));

        mHandler = new MyHandler(ctx, getCodeTV);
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

                // The get-code button is enabled only while the trimmed phone text passes
                // StringUtils.isPhone.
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

                // Attached to codeET only, so the submit state is recomputed on code edits and
                // requires a valid phone plus a non-empty trimmed code.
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
        KeyboardUtils.hideSoftInput(ctx);
        // One Bundle is created per tap; only the two WebActivity branches fill it, each with a
        // url and a title.
        Bundle bundle = new Bundle();
        switch (view.getId()) {

            case R.id.tb_rtv:
                IntentUtil.startActivity(ctx, LoginActivity.class);

                // Finishing after the start means the overridden finish plays the slide-out
                // animation.
                finish();
                break;

            case R.id.getCodeTV:
                sendMsg();
                break;

            case R.id.sumbiTV:

                submit();

                break;

            case R.id.seviceTV:

                bundle.putString("url", "http://api.courtapp.example/api/ydb/ydbProtocol.html");

                bundle.putString("title", "服务协议");

                IntentUtil.startActivity(ctx, WebActivity.class, bundle);
                break;


            case R.id.questTV:

                bundle.putString("url", "http://api.courtapp.example/api/ydb/mobile.html");

                bundle.putString("title", "遇到问题");

                IntentUtil.startActivity(ctx, WebActivity.class, bundle);


                break;
        }
    }


    private MyHandler mHandler;

    private void sendMsg() {

        // Written to the field before validation and before any reply, so phone holds the last
        // number tapped for, whether or not a code was actually sent.
        phone = phoneET.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            SToastUtils.customShow(ctx, "手机号码不能为空");
        } else if (phone.startsWith("1") && phone.length() == 11) {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobile", phone);
            jsonObject.put("type", "2");
            jsonObject.put("biz", "sendMsg");

            SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);

            HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.courtapp.example/api/ydb/account/sendMsg", dataMap, new StringCallbackDefault(ctx) {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    try {

                        BaseData baseData = BaseDataUtil.getDataString(s, "checkCode");
                        if (baseData.status == 0) {

                            // submit matches this lowercased value against getCodeSign; if info is
                            // null the exception is caught and code keeps its previous value.
                            code = baseData.info.toLowerCase();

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
     * Checks run in order, each stopping with one toast: empty phone, isPhone, no code requested,
     * field differs from phone, empty code, code mismatch. For example, a code sent to 13800000000
     * followed by editing the field to 13900000000 stops at the mismatch toast before the code is
     * looked at.
     */
    private void submit() {
        String phoneETString = phoneET.getText().toString().trim();
        if (TextUtils.isEmpty(phoneETString)) {
            SToastUtils.customShow(ctx, "手机号码不能为空");
        } else if (!StringUtils.isPhone(phoneETString)) {
            SToastUtils.customShow(ctx, "手机号码格式不正确");
        } else if (TextUtils.isEmpty(phone)) {
            SToastUtils.customShow(ctx, "先获取验证码");
        } else if (!phone.equals(phoneETString)) {
            SToastUtils.customShow(ctx, "输入的手机号与发验证码的手机号不一致");
        } else {
            String codeETString = codeET.getText().toString().trim();
            if (TextUtils.isEmpty(codeETString)) {
                SToastUtils.customShow(ctx, "验证码不能为空");
            } else if (!code.equals(StringUtils.getCodeSign(codeETString, phoneETString))) {
                SToastUtils.customShow(ctx, "验证码不正确");
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("mobile", phoneETString);

                // Only the mobile goes into the bundle, not the entered code, and this screen is
                // not finished here.
                IntentUtil.startActivity(ctx, SetPasswordActivity.class, bundle);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears all pending messages and callbacks so none reach getCodeTV after destruction.
        mHandler.removeCallbacksAndMessages(null);
    }


    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the closing uses the bottom push-out animation, pairing
        // with the entry animation set in onCreate.
        overridePendingTransition(R.anim.push_noanim, R.anim.push_bottom_out);
    }
}
