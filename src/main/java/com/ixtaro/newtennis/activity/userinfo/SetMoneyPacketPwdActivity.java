/*
 * Lets the user set a wallet payment password by typing it twice and entering a verification code
 * that sendMsg asks the server to send to the account's mobile. A TextWatcher on all three fields
 * enables the submit view only while checkInput(false) passes. submit runs checkInput(true) again,
 * which also fills pwdETString and codeETString, so the check must come before the request is
 * built. A status of 0 from the server ends the screen on one of two paths chosen by the "from"
 * extra: with "mine" it opens MoneyPacketActivity and passes on "balance", otherwise it closes
 * after a delay.
 */
package com.ixtaro.newtennis.activity.userinfo;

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
import com.ixtaro.newtennis.utils.aes.MD5Util;
import com.tendcloud.tenddata.TCAgent;

import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

public class SetMoneyPacketPwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText pwdET, pwdET2, codeET;
    private TextView getCodeTV;
    private TextView sumbitTV;
    /**
     * Filled only by checkInput; submit reads these two values after the check has passed.
     */
    private String pwdETString;
    private String codeETString;
    private MyHandler mHandler;
    /**
     * from equal to "mine" picks both the title and the success path; balance is never read here,
     * only passed on to MoneyPacketActivity.
     */
    private String from, balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setmoneypacketpwd);
        setStatusBarLightMode();
        from = getIntentFromBundle("from");
        balance = getIntentFromBundle("balance");
        initView();
    }

    private void initView() {
        setBack();
        if ("mine".equals(from))
            setTopTitle(getString(R.string.packet_str15));
        else
            setTopTitle(getString(R.string.packet_str16));
        pwdET = (EditText) findViewById(R.id.pwdET);
        pwdET2 = (EditText) findViewById(R.id.pwdET2);
        codeET = (EditText) findViewById(R.id.codeET);
        getCodeTV = (TextView) findViewById(R.id.getCodeTV);
        getCodeTV.setOnClickListener(this);
        sumbitTV = (TextView) findViewById(R.id.sumbitTV);
        sumbitTV.setOnClickListener(this);
        // The handler is tied to getCodeTV and gets message 0 once the server accepts a code
        // request.
        mHandler = new MyHandler(ctx, getCodeTV);
        addEditListener();
    }

    private void addEditListener() {
        TextWatcher mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit in any of the three fields, with needShow false so typing
                // never raises toasts.
                sumbitTV.setEnabled(checkInput(false));
            }
        };
        pwdET.addTextChangedListener(mTextWatcher);
        pwdET2.addTextChangedListener(mTextWatcher);
        codeET.addTextChangedListener(mTextWatcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getCodeTV:// 获取验证码
                KeyboardUtils.hideSoftInput(ctx);
                sendMsg();
                break;
            case R.id.sumbitTV:
                KeyboardUtils.hideSoftInput(ctx);
                submit();
                break;
        }
    }

    private void sendMsg() {
        JSONObject jsonObject = new JSONObject();
        // The code goes to the mobile number of the logged-in user, not to a number typed on this
        // screen.
        jsonObject.put("mobile", App.getInstance().getUserBean().mobile);
        jsonObject.put("type", "1");
        jsonObject.put("biz", "sendMsg");

        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/account/sendMsg", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String data, Call call, Response response) {
                try {
                    // Status 0 means the code was sent. Any other status shows the server's msg. A
                    // parse exception is only printed, so the user sees nothing.
                    BaseData baseData = BaseDataUtil.getDataString(data, "checkCode");
                    if (baseData.status == 0) {
                        mHandler.sendEmptyMessage(0);
                    } else
                        SToastUtils.show(ctx, baseData.msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure: first password, repeat, match,
     * then code. Input is trimmed, so whitespace alone counts as empty. For example, "123456" and
     * "123457" pass both empty checks but fail at equals, which returns false and, when needShow
     * is true, shows the mismatch toast.
     */
    private boolean checkInput(boolean needShow) {
        pwdETString = pwdET.getText().toString().trim();
        if (TextUtils.isEmpty(pwdETString)) {
            if (needShow)
                SToastUtils.show(ctx, "请输入6位数字密码");
            return false;
        }
        String pwdET2String = pwdET2.getText().toString().trim();
        if (TextUtils.isEmpty(pwdET2String)) {
            if (needShow)
                SToastUtils.show(ctx, "请再次6位数字密码");
            return false;
        }
        if (!pwdETString.equals(pwdET2String)) {
            if (needShow)
                SToastUtils.show(ctx, "两次密码不相同");
            return false;
        }
        codeETString = codeET.getText().toString().trim();
        if (TextUtils.isEmpty(codeETString)) {
            if (needShow)
                SToastUtils.show(ctx, "请输入验证码");
            return false;
        }
        return true;
    }

    private void submit() {
        // Running the check with toasts refreshes the cached strings that the JSON below uses.
        if (!checkInput(true))
            return;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("checkCode", codeETString);
        jsonObject.put("biz", "apiSetPayPwd");
        // Only the MD5 digest of the password is sent, while the verification code is sent as
        // typed.
        jsonObject.put("pwd", MD5Util.GetMD5Code(pwdETString));

        // The parameter map is built the same way as in sendMsg.
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/account/apiSetPayPwd", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String data, Call call, Response response) {
                try {
                    BaseData baseData = BaseDataUtil.getDataNull(data);
                    if (baseData.status == 0) {
                        // Coming from "mine", the user moves on to the wallet screen and this
                        // activity finishes. Any other entry only shows a toast and returns to the
                        // previous screen.
                        if ("mine".equals(from)) {
                            SToastUtils.show(ctx, "设置成功");
                            Bundle bundle = new Bundle();
                            bundle.putString("balance", balance);
                            TCAgent.onEvent(ctx, "钱包_钱包开通成功");
                            IntentUtil.startActivity(ctx, MoneyPacketActivity.class, bundle);
                            finish();
                        } else {
                            SToastUtils.show(ctx, "修改成功");
                            // This closes the screen 500 ms after the toast is shown instead of
                            // right away.
                            postDelayFinish(500L);
                        }
                    } else
                        SToastUtils.show(ctx, baseData.msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
