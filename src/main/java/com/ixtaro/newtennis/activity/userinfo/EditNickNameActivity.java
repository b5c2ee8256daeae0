/*
 * Edits the user's nickname. The current value arrives in the launching intent under "nickName"
 * and is prefilled into the field, and the toolbar's right-hand title saves it. Saving hides the
 * keyboard, rejects a blank trimmed value, then posts updateUserBaseInfo with the user id. On
 * status 0 it returns the new name to the caller with result code 201, posts an EventBus event
 * tagged "userInfoChange", and calls postDelayFinish(300).
 */
package com.ixtaro.newtennis.activity.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.KeyboardUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;

import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.simple.eventbus.EventBus;

/**
 * 编辑昵称
 */
public class EditNickNameActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = EditNickNameActivity.class.getSimpleName();

    private String nickName;
    private EditText nickNameET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editnickname);
        // Must be read before initView, which copies it into the edit field.
        nickName = getIntentFromBundle("nickName");
        setStatusBarLightMode();
        initView();
    }

    private void initView() {
        setBack();
        setTopTitle(getString(R.string.editif_str2));
        setTopRightTitle(getString(R.string.edit_save)).setOnClickListener(this);

        nickNameET = (EditText) findViewById(R.id.nickNameET);
        nickNameET.setText(nickName);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tb_rtv:
                KeyboardUtils.hideSoftInput(ctx);
                // The value is trimmed, so a name made only of spaces is rejected and surrounding
                // spaces are never sent.
                final String value = nickNameET.getText().toString().trim();
                if (TextUtils.isEmpty(value)) {
                    SToastUtils.show(ctx, "昵称不能为空");
                } else {
                    changeUserInfo(value);
                }
                break;
        }
    }

    private void changeUserInfo(final String value) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "updateUserBaseInfo");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("nickName", value);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.courtbooking.example/api/ydb/account/updateUserBaseInfo", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData baseData = BaseDataUtil.getDataNull(s);
                    // The server message is shown for success and failure alike; only status 0
                    // goes on to the steps below.
                    SToastUtils.show(ctx, baseData.msg);
                    if (baseData.status == 0) {
                        Intent intent = new Intent();
                        // value is final, so the callback returns exactly the name that was
                        // submitted, not whatever the field holds when the response arrives.
                        intent.putExtra("nickName", value);
                        setResult(201, intent);
                        // Posts the TAG string as the event object under the tag "userInfoChange",
                        // so subscribers registered for that tag receive it. setResult alone
                        // reaches only the activity that started this one for a result.
                        EventBus.getDefault().post(TAG, "userInfoChange");
                        postDelayFinish(300);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
