/*
 * The same login screen as LoginActivity, split into a view and a presenter. This activity
 * validates input and shows results, while LoginPresenter, built in createPresenter, receives the
 * requests. submit checks the phone and password, then calls mPresenter.toLogin, and the wechat
 * icon calls mPresenter.wxLogin. Outcomes are shown through the LoginView methods loginSuccess,
 * loginFail and wxLogin(boolean) implemented here. Success saves the user's mobile, stores the
 * user in App, posts "loginChange" with this class's TAG, logs TCAgent and finishes after a 500
 * delay. Unlike LoginActivity it sets no entry or exit animation.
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

import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity_presenter.LoginPresenter;
import com.ixtaro.newtennis.activity_view.LoginView;
import com.ixtaro.newtennis.bean.UserBean;
import com.ixtaro.newtennis.common.BaseMVPActivity;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.KeyboardUtils;
import com.ixtaro.newtennis.utils.SPUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.ShadowUtil;
import com.ixtaro.newtennis.utils.StringUtils;
import com.tendcloud.tenddata.TCAgent;

import org.simple.eventbus.EventBus;

/**
 * The generic arguments pair this LoginView with LoginPresenter; mPresenter used below comes from
 * BaseMVPActivity.
 */
public class LoginMVPActivity extends BaseMVPActivity<LoginView, LoginPresenter> implements View.OnClickListener, LoginView {
    public static final String TAG = LoginMVPActivity.class.getSimpleName();

    private EditText phoneET, pwdET;
    private ImageView pwdvisible;
    private TextView sumbiTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setStatusBarLightMode();
        initView();
    }

    @Override
    protected LoginPresenter createPresenter() {
        // A new presenter is returned on each call; this class itself only uses it through
        // mPresenter.
        return new LoginPresenter();
    }

    private void initView() {
        setBack();
        // A literal title meaning "register" is used here, where LoginActivity uses a string
        // resource; its tb_rtv click opens RegisterActivity.
        setTopRightTitle("注册").setOnClickListener(this);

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
        // The listener is already attached, so setting the saved number also sets the submit
        // button's state.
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
                // Both fields share this watcher, so an edit to either re-checks both trimmed
                // values.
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
                pwdET.setSelection(selectIndex);
                pwdvisible.setSelected(!pwdvisible.isSelected());
                break;
            case R.id.wechatIV:
                // Only the context is passed; this activity's wxLogin(boolean) is the LoginView
                // method for the outcome.
                mPresenter.wxLogin(ctx);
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
            String pwdETString = pwdET.getText().toString().trim();
            if (TextUtils.isEmpty(pwdETString)) {
                SToastUtils.customShow(ctx, "密码不能为空");
            } else {
                // The trimmed password goes over as typed; unlike LoginActivity, no MD5 is applied
                // in this class.
                mPresenter.toLogin(ctx, phoneETString, pwdETString);
            }
        }
    }

    @Override
    public void loginSuccess(UserBean user) {
        // A null user does nothing here: no toast, nothing saved, and the screen stays open.
        if (user != null) {
            //存储账号
            SPUtils.getInstance(ctx).putString("mobile", user.mobile);
            App.getInstance().setUserBean(user);
            // Subscribers with tag "loginChange" receive this class's simple name, not
            // LoginActivity's.
            EventBus.getDefault().post(LoginMVPActivity.TAG, "loginChange");
            TCAgent.onEvent(ctx, "登录", "账号密码");
            postDelayFinish(500);
        }
    }

    @Override
    public void wxLogin(boolean result) {
        if (result) {
            // Finishes at once without the 500 delay, and saves no number and logs no TCAgent
            // event.
            EventBus.getDefault().post(LoginMVPActivity.TAG, "loginChange");
            finish();
        }
    }

    @Override
    public void loginFail(String msg) {
        // Shows msg and keeps the screen open so the user can try again.
        SToastUtils.customShow(ctx, msg);
    }
}
