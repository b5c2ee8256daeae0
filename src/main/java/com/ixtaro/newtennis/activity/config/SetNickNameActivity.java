/*
 * Final step of phone registration: it takes the mobile number and the already-hashed password
 * from the launching Intent, lets the user type a nickname, and posts a register request when the
 * top-right title is tapped. onCreate reads the extras before initView wires the click, so submit
 * always sees them. submit builds the payload, converts it through SignUtils and sends it with
 * HttpUtils. On a zero status the returned user is stored app-wide, the earlier login and
 * registration screens are closed, listeners are notified through EventBus, and this screen
 * finishes after a short delay.
 */
package com.ixtaro.newtennis.activity.config;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.UserBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.ActivityManager;
import com.ixtaro.newtennis.utils.AppUtil;
import com.ixtaro.newtennis.utils.KeyboardUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.tendcloud.tenddata.TCAgent;

import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.simple.eventbus.EventBus;

public class SetNickNameActivity extends BaseActivity implements View.OnClickListener {

    public final static String TAG = SetNickNameActivity.class.getSimpleName();

    private EditText nameET;

    /**
     * Both are filled from Intent extras in onCreate; SetPasswordActivity supplies mobile and the
     * MD5 digest of the password, so no plain password reaches this screen.
     */
    private String mobile = "";
    private String password = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setnickname);

        mobile = getIntentFromBundle("mobile");
        password = getIntentFromBundle("password");

        setStatusBarLightMode();
        initView();
    }

    private void initView() {
        setBack();
        // The title view returned here is the only control this class listens to; it arrives in
        // onClick with the id tb_rtv.
        setTopRightTitle(getString(R.string.config_str18))
                .setOnClickListener(this);

        nameET = (EditText) findViewById(R.id.nameET);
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
        // The input is trimmed first, so a nickname made only of spaces becomes empty and is
        // rejected with a toast instead of being sent.
        String nameETString = nameET.getText().toString().trim();
        if (TextUtils.isEmpty(nameETString)) {
            SToastUtils.customShow(ctx, "昵称不能为空");
        } else {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobile", mobile);
            jsonObject.put("biz", "register");
            jsonObject.put("nickName", nameETString);
            jsonObject.put("password", password);
            jsonObject.put("deviceId", AppUtil.getDeviceIdMd5(ctx));

            // SignUtils.sortedMapSign turns the JSON fields into the SortedMap that is actually
            // posted; the JSONObject itself is not sent.
            SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);

            HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.courtapp.example/api/ydb/account/register",
                    dataMap, new StringCallbackDefault(ctx) {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            try {
                                BaseData<UserBean> baseData = BaseDataUtil.getDataObject(s, UserBean.class);
                                // Only status 0 counts as a successful registration; any other
                                // status shows the server's msg and leaves the user here to try
                                // again.
                                if (baseData.status == 0) {
                                    //注册成功保存用户信息
                                    App.getInstance().setUserBean(baseData.t);
                                    //关闭所有登录和注册页面
                                    ActivityManager.getInstance().finsihActivity(SetPasswordActivity.TAG);
                                    ActivityManager.getInstance().finsihActivity(RegisterActivity.TAG);
                                    ActivityManager.getInstance().finsihActivity(LoginActivity.TAG);
                                    //发送用户登录刷新
                                    EventBus.getDefault().post(TAG, "loginChange");
                                    //统计注册事件
                                    TCAgent.onEvent(ctx, "注册", "手机号注册");
                                    // This screen closes itself 500 ms later through
                                    // postDelayFinish, after the other registration screens have
                                    // already been closed.
                                    postDelayFinish(500);
                                } else {
                                    SToastUtils.customShow(ctx, baseData.msg);
                                }
                            } catch (Exception e) {
                                // Parse errors are only printed; no toast appears and the screen
                                // stays open.
                                e.printStackTrace();
                            }
                        }
                    }
            );
        }
    }
}
