/*
 * Collects an appeal reason and posts it with the user id, sub-order id and stadium id to
 * URLManage.APPEAL as a sorted, signed parameter map. On status 0 it tells order lists to refresh
 * through EventBus and closes itself shortly after. Any other status shows the server message and
 * leaves the page open for another try.
 */
package com.ixtaro.newtennis.activity.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.common.URLManage;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;

import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.simple.eventbus.EventBus;

/**
 * 退款申诉：对被拒绝的子订单退款提交申诉原因。extras：sonid（子订单id）、stadiumid。
 */
public class AppealActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = AppealActivity.class.getSimpleName();

    /**
     * fieldorderid：子订单ID
     */
    private String sonid;
    private String stadiumid;

    private EditText contentET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appeal);
        setStatusBarLightMode();
        sonid = getIntentFromBundle("sonid");
        stadiumid = getIntentFromBundle("stadiumid");
        initView();
    }

    private void initView() {
        setBack();
        setTopTitle("申诉");
        contentET = (EditText) findViewById(R.id.contentET);
        findViewById(R.id.sumbitTV).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sumbitTV:
                String content = contentET.getText().toString().trim();
                // The text is trimmed first, so input made only of spaces counts as empty and no
                // request is sent.
                if (TextUtils.isEmpty(content)) {
                    SToastUtils.show(ctx, "请填写申诉原因");
                    return;
                }
                appeal(content);
                break;
        }
    }

    private void appeal(String content) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiRefundAppeal");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("fieldorderid", sonid);
        jsonObject.put("stadiumid", stadiumid);
        jsonObject.put("content", content);
        // 排序并签名
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, URLManage.APPEAL, dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData baseData = BaseDataUtil.getDataNull(s);
                    // Only status 0 counts as success.
                    if (baseData.status == 0) {
                        SToastUtils.show(ctx, "申诉已提交，请等待审核");
                        // Posts this class's TAG under the tag orderAllRefresh, so subscribers can
                        // reload their order lists.
                        EventBus.getDefault().post(TAG, "orderAllRefresh");
                        // Closes the page after a 500 ms delay rather than at once.
                        postDelayFinish(500);
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    // A reply that fails to parse is only logged; the user sees no message and the
                    // page stays open.
                    e.printStackTrace();
                }
            }
        });
    }
}
