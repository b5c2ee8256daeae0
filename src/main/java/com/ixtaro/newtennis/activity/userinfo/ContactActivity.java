/*
 * Shows customer-service contact details fetched from the server and acts on taps. getDataInfo
 * posts apiGetCustFeedbackInfo with no other parameters and writes the "Tel" and "wechatMP" values
 * of the returned object into two text views. onClick reads those views back: the phone text goes
 * to UIDialog's call dialog, and the other text is copied with StringUtils.StringCopy. A tap
 * before the response arrives therefore uses the layout's initial text.
 */
package com.ixtaro.newtennis.activity.userinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.view.dialog.UIDialog;

import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 联系客服
 */
public class ContactActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = ContactActivity.class.getSimpleName();

    private TextView phoneTV;
    private TextView wxTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        setStatusBarLightMode();
        initView();

        getDataInfo();
    }

    private void initView() {
        setBack();
        setTopTitle(getString(R.string.set_str10));

        phoneTV = (TextView) findViewById(R.id.phoneTV);
        wxTV = (TextView) findViewById(R.id.wxTV);

        phoneTV.setOnClickListener(this);
        wxTV.setOnClickListener(this);
    }

    private void getDataInfo() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetCustFeedbackInfo");
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.courtbooking.example/api/ydb/data/apiGetCustFeedbackInfo", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // The data part is parsed as a plain fastjson JSONObject. getString returns
                    // null for a missing key, and setText shows null as empty text.
                    BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(s, JSONObject.class);
                    if (baseData.status == 0) {
                        JSONObject object = baseData.t;
                        phoneTV.setText(object.getString("Tel"));
                        wxTV.setText(object.getString("wechatMP"));
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.phoneTV:
                // The same displayed number is passed as both arguments of
                // showTelDialogAndRequestPremission.
                UIDialog.showTelDialogAndRequestPremission(ctx, phoneTV.getText().toString(), phoneTV.getText().toString());
                break;
            case R.id.wxTV:
                StringUtils.StringCopy(ctx, wxTV.getText().toString());
                break;
        }
    }
}
