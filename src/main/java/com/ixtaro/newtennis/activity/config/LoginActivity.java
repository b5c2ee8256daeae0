/*
 * A password login screen that slides up from the bottom and slides back down when it finishes.
 * One watcher keeps the submit button enabled only while the phone is valid and the password is
 * non-empty. submit checks both again, then posts the phone, an MD5 of the password and an MD5
 * device id as a signed userLogin request. On status 0 it saves the phone in SPUtils and stores
 * the user in App. It then posts "loginChange" on EventBus, logs a TCAgent event and finishes
 * after a 500 delay. Other views open quick login, password recovery or registration, toggle
 * password visibility, or start WxLoginUtil, which on success posts the same event and finishes at
 * once.
 */
package com.ixtaro.newtennis.activity.config;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.ixtaro.newtennis.utils.AppUtil;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.KeyboardUtils;
import com.ixtaro.newtennis.utils.SPUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.ShadowUtil;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.WxLoginUtil;
import com.ixtaro.newtennis.utils.aes.MD5Util;
import com.tendcloud.tenddata.TCAgent;

import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.simple.eventbus.EventBus;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = LoginActivity.class.getSimpleName();

    private EditText phoneET, pwdET;
    private ImageView pwdvisible;
    private TextView sumbiTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Entry animation: this screen slides in from the bottom while the previous one stays
        // still; the overridden finish plays the reverse.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_noanim);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setStatusBarLightMode();
        initView();
    }

    private void initView() {
        setBack();
        // Its clicks arrive as tb_rtv, which replaces this screen with RegisterActivity.
        setTopRightTitle(getString(R.string.config_str)).setOnClickListener(this);

        phoneET = (EditText) findViewById(R.id.phoneET);
        pwdET = (EditText) findViewById(R.id.pwdET);
        pwdvisible = (ImageView) findViewById(R.id.pwdvisible);
        pwdvisible.setOnClickListener(this);
        sumbiTV = (TextView) findViewById(R.id.sumbiTV);
        sumbiTV.setOnClickListener(this);
        findViewById(R.id.quickTV).setOnClickListener(this);
        findViewById(R.id.forgetTV).setOnClickListener(this);
        findViewById(R.id.wechatIV).setOnClickListener(this);

        ShadowUtil.attach(ctx, findViewById(R.id.submitll));

        addEditListener();
        // addEditListener has already run, so this setText fires the watcher and the submit
        // button's state matches the saved number at once; the cursor is then moved to the end.
        phoneET.setText(SPUtils.getInstance(ctx).getString("mobile", ""));
        phoneET.setSelection(phoneET.length());
    }

    private void addEditListener() {
        TextWatcher watcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable editable) {
                // Both fields share this watcher, so an edit to either re-checks both; a valid
                // phone with a password of only spaces keeps submit disabled, because the password
                // is trimmed.
                if (!StringUtils.isPhone(phoneET.getText().toString().trim()) || TextUtils.isEmpty(pwdET.getText().toString().trim()))
                    sumbiTV.setEnabled(false);
                else sumbiTV.setEnabled(true);
            }
        };

        phoneET.addTextChangedListener(watcher);
        pwdET.addTextChangedListener(watcher);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.quickTV:
                IntentUtil.startActivity(ctx, QuickLoginActivity.class);
                break;
            case R.id.forgetTV:
                IntentUtil.startActivity(ctx, FindPasswordActivity.class);
                break;
            case R.id.tb_rtv:
                IntentUtil.startActivity(ctx, RegisterActivity.class);
                // Registration replaces this screen instead of stacking on it, and finish also
                // plays the slide-down exit.
                finish();
                break;
            case R.id.sumbiTV:
                KeyboardUtils.hideSoftInput(ctx);
                submit();
                break;
            case R.id.pwdvisible:
                //记录当前指针的位置
                int selectIndex = pwdET.getSelectionEnd();
                if (pwdvisible.isSelected())
                    //隐藏密码
                    pwdET.setTransformationMethod(PasswordTransformationMethod.getInstance());
                else
                    //显示密码
                    pwdET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                // Puts the cursor back at the position saved before the transformation changed.
                pwdET.setSelection(selectIndex);
                // Selected means the password is currently shown, so the next tap hides it.
                pwdvisible.setSelected(!pwdvisible.isSelected());
                break;
            case R.id.wechatIV:
                new WxLoginUtil(ctx).wxLogin(new OnLoginCallBack() {
                    @Override
                    public void callback(boolean result) {
                        // A false result leaves the screen open, and no message is shown here.
                        if (result) {
                            EventBus.getDefault().post(LoginActivity.TAG, "loginChange");
                            finish();
                        }
                    }
                });
                break;
        }
    }

    private void submit() {
        final String phoneETString = phoneET.getText().toString().trim();
        if (TextUtils.isEmpty(phoneETString)) {
            SToastUtils.customShow(ctx, "手机号码不能为空");
        } else if (!StringUtils.isPhone(phoneETString)) {
            SToastUtils.customShow(ctx, "手机号码格式不正确");
        } else {
            // The password is trimmed, so leading or trailing spaces are never part of what is
            // hashed.
            String pwdETString = pwdET.getText().toString().trim();
            if (TextUtils.isEmpty(pwdETString)) {
                Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("mobile", phoneETString);
                // Only MD5Util's digest of the password is sent, never the text itself.
                jsonObject.put("password", MD5Util.GetMD5Code(pwdETString));
                jsonObject.put("deviceId", AppUtil.getDeviceIdMd5(ctx));
                jsonObject.put("biz", "userLogin");
                // SignUtils.sortedMapSign turns the object, including biz "userLogin", into the
                // sorted map that is posted.
                SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
                HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.app.example/api/ydb/account/userLogin", dataMap, new StringCallbackDefault(ctx) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData<UserBean> baseData = BaseDataUtil.getDataObject(s, UserBean.class);
                            if (baseData.status == 0) {
                                //存储账号
                                SPUtils.getInstance(ctx).putString("mobile", phoneETString);
                                App.getInstance().setUserBean(baseData.t);
                                // With this library's post(event, tag), subscribers with tag
                                // "loginChange" receive this class's simple name as the event.
                                EventBus.getDefault().post(LoginActivity.TAG, "loginChange");
                                TCAgent.onEvent(ctx, "登录", "账号密码");

                                // Closes through BaseActivity's postDelayFinish with 500; the
                                // WxLoginUtil path instead calls finish at once.
                                postDelayFinish(500);
                            } else {
                                SToastUtils.customShow(ctx, baseData.msg);
                            }
                        } catch (Exception e) {
                            // A parse error is only printed: no toast appears and the screen stays
                            // open.
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish, so every close that goes through finish slides the screen down.
        overridePendingTransition(R.anim.push_noanim, R.anim.push_bottom_out);
    }
}
