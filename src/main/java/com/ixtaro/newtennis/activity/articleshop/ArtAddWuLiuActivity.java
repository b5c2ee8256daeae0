/*
 * Collects a courier company name and a tracking number for one order and submits them as a
 * shipment. onCreate reads orderid from the intent. The top-bar "提交" button validates both fields
 * and then calls sumbit, which posts a signed apiSendGoods request. On a status of 0, it toasts,
 * broadcasts orderid on the EventBus tag "goodsFaHuo" so subscribers can react for that order, and
 * closes the screen after 500 ms.
 */
package com.ixtaro.newtennis.activity.articleshop;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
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

import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.simple.eventbus.EventBus;

public class ArtAddWuLiuActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = ArtAddWuLiuActivity.class.getSimpleName();
    private EditText nameET, cardET;
    /**
     * Taken from the intent extra "orderid". It is sent in the request and is also the payload of
     * the "goodsFaHuo" event.
     */
    private String orderid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artaddwuliu);
        setStatusBarLightMode();
        orderid = getIntentFromBundle("orderid");
        initView();
    }

    private void initView() {
        setBack();
        setTopTitle("填写快递信息");
        TextView tv_rtv = (TextView) findViewById(R.id.tb_rtv);
        tv_rtv.setText("提交");
        tv_rtv.setVisibility(View.VISIBLE);
        tv_rtv.setOnClickListener(this);
        tv_rtv.setTextColor(ContextCompat.getColor(ctx, R.color.tv_blue));
        nameET = (EditText) findViewById(R.id.nameET);
        cardET = (EditText) findViewById(R.id.cardET);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tb_rtv:
                // The keyboard is hidden on every submit tap, even when validation then fails.
                KeyboardUtils.hideSoftInput(ctx);
                String nameStr = nameET.getText().toString().trim();
                String cardStr = cardET.getText().toString().trim();
                // Both fields are trimmed first, so whitespace-only input counts as empty. The
                // company is checked before the number, and only the first missing field produces
                // a toast.
                if (TextUtils.isEmpty(nameStr)) {
                    SToastUtils.show(ctx, "快递公司不能为空");
                    return;
                }

                if (TextUtils.isEmpty(cardStr)) {
                    SToastUtils.show(ctx, "快递单号不能为空");
                    return;
                }
                sumbit(nameStr,cardStr);
                break;
        }
    }

    private void sumbit(String nameStr,String cardStr) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiSendGoods");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("orderid", orderid);
        // The type is always sent as the fixed value "0" from this screen.
        jsonObject.put("type", "0");
        jsonObject.put("logisticscompany", nameStr);
        jsonObject.put("logisticsorderid", cardStr);
        SortedMap<String, String> stringMap = SignUtils.sortedMapSign(jsonObject);
        //请求
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.tennis.example/api/ydb/product/apiSendGoods",
                stringMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String t, Call call, Response response) {
                //解析的数据
                try {
                    // Runs before parsing, so the loading indicator is dismissed even when parsing
                    // throws.
                    hideLoading();
                    BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(t, JSONObject.class);
                    if (baseData.status == 0) {
                        SToastUtils.show(ctx, "发货成功");
                        // Posted before the delayed finish, so subscribers receive the order id
                        // while this screen is still open.
                        EventBus.getDefault().post(orderid,"goodsFaHuo");
                        postDelayFinish(500);
                    } else {
                        // On a non-zero status, the server's message is shown and the screen stays
                        // open so the user can retry.
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
