/*
 * Second step of phone registration: it checks the typed password and forwards the mobile number,
 * with the password's MD5 digest, to SetNickNameActivity. The mobile number arrives as an Intent
 * extra in onCreate, and tapping the top-right title hides the keyboard and then runs submit.
 */
package com.ixtaro.newtennis.activity.config;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.KeyboardUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.aes.MD5Util;

public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {

    public final static String TAG = SetPasswordActivity.class.getSimpleName();

    private EditText pwdET;

    private String mobile = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpassword);

        mobile = getIntentFromBundle("mobile");

        setStatusBarLightMode();
        initView();
    }

    private void initView() {
        setBack();
        setTopRightTitle(getString(R.string.config_str12))
                .setOnClickListener(this);

        pwdET = (EditText) findViewById(R.id.pwdET);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tb_rtv:
                KeyboardUtils.hideSoftInput(ctx);
                submit();
                break;
        }
    }

    private void submit() {
        // The password is trimmed before the checks, so " 12345 " becomes "12345", whose length of
        // 5 fails the six-character minimum.
        String pwdETString = pwdET.getText().toString().trim();
        if (TextUtils.isEmpty(pwdETString)) {
            SToastUtils.customShow(ctx, "密码不能为空");
        } else if (pwdETString.length() < 6) {
            SToastUtils.customShow(ctx, "密码位数不符");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("mobile", mobile);
            // Only the digest goes into the Bundle; the plain password never leaves this screen.
            bundle.putString("password", MD5Util.GetMD5Code(pwdETString));
            IntentUtil.startActivity(ctx, SetNickNameActivity.class, bundle);
        }
    }
}
