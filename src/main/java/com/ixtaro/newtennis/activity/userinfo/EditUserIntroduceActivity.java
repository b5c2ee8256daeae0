/*
 * Edits the user's introduction text and saves it to the server. The field is filled from the
 * caller's "description" extra, and a counter tracks its length. The top-right save action sends
 * the trimmed text. On success the text goes back to the caller with result code 202, and the
 * screen closes after a short delay.
 */
package com.ixtaro.newtennis.activity.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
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
import com.ixtaro.newtennis.utils.KeyboardUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;

import java.util.Locale;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @功能:修改用户介绍页面
 */
public class EditUserIntroduceActivity extends BaseActivity implements View.OnClickListener {
    public final static String TAG = EditUserIntroduceActivity.class.getSimpleName();
    private EditText contentET;
    private TextView numTV;
    /**
     * The caller's current introduction, read from the launch bundle before initView fills the
     * field with it.
     */
    private String description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edituserintroduce);
        description = getIntentFromBundle("description");
        setStatusBarLightMode();
        initView();
    }

    private void initView() {
        setBack();
        setTopTitle(getString(R.string.editif_str10));
        setTopRightTitle(getString(R.string.edit_save)).setOnClickListener(this);
        contentET = (EditText) findViewById(R.id.contentET);
        numTV = (TextView) findViewById(R.id.numTV);
        // Only afterTextChanged does any work: it shows the current length against 100, for
        // example 37 characters as "37/100".
        contentET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                numTV.setText(String.format(Locale.CHINA, "%d/100", s.length()));
            }
        });
        // Set after the watcher is attached, so the counter also shows the length of the initial
        // text.
        contentET.setText(description);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The save title set up in initView is handled under this id.
            case R.id.tb_rtv:// 保存
                KeyboardUtils.hideSoftInput(ctx);
                // Trimmed before sending; an empty result is still sent.
                String nickNameETstr = contentET.getText().toString().trim();
                changeUserInfo(nickNameETstr);
                break;
        }
    }

    /**
     * value is final so the callback can return it to the caller. The server's msg is shown
     * whether the request succeeds or fails.
     */
    private void changeUserInfo(final String value) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "updateUserBaseInfo");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("description", value);

        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.courtapp.example/api/ydb/account/updateUserBaseInfo", dataMap,
                new StringCallbackDefault(ctx) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            BaseData baseData = BaseDataUtil.getDataNull(s);
                            SToastUtils.show(ctx, baseData.msg);
                            if (baseData.status == 0) {
                                Intent intent = new Intent();
                                intent.putExtra("description", value);
                                // Result code 202 matches the request code EditUserInfoActivity
                                // checks before reading "description".
                                setResult(202, intent);
                                postDelayFinish(300L);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
