/*
 * Shows the refund detail for one course order. onCreate reads the order id from the launching
 * bundle and builds the views, then getData posts a signed request. On a zero status it stores the
 * returned CourseRefuseBean and calls updateUI to fill the text views. mRefuseBean is the only
 * state shared by the network callback, the rendering and the click handler. Until it arrives the
 * fields keep their layout defaults and the support-phone button does nothing, while the other
 * button opens an in-app web page about when refunds arrive.
 */
package com.ixtaro.newtennis.activity.order;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.WebActivity;
import com.ixtaro.newtennis.bean.CourseRefuseBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.view.dialog.UIDialog;

import java.util.Locale;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

public class CourseRefuseInfoActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = CourseRefuseInfoActivity.class.getSimpleName();
    /**
     * Order id taken from the "orderid" bundle extra and sent unchanged as the only business
     * parameter of the detail request.
     */
    private String orderid;

    private TextView refuseMoneyTV;
    private TextView refuseTypeTV;
    private TextView refuseInfoTV;
    private TextView refuseTimeTV;
    private TextView statusInfoTV;
    private TextView courseNameTV;
    private TextView orderFieldTV;
    private TextView orderMoney;

    /**
     * Null until the detail request succeeds; written only in the success callback and read by
     * updateUI and onClick.
     */
    private CourseRefuseBean mRefuseBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courserefuseinfo);
        // Read before getData, which sends it in the request body.
        orderid = getIntentFromBundle("orderid");
        setStatusBarLightMode();
        initView();
        getData();
    }

    private void initView() {
        setBack();
        statusInfoTV = (TextView) findViewById(R.id.statusInfoTV);
        refuseMoneyTV = (TextView) findViewById(R.id.refuseMoneyTV);
        refuseTypeTV = (TextView) findViewById(R.id.refuseTypeTV);
        refuseInfoTV = (TextView) findViewById(R.id.refuseInfoTV);
        refuseTimeTV = (TextView) findViewById(R.id.refuseTimeTV);
        courseNameTV = (TextView) findViewById(R.id.courseNameTV);
        orderFieldTV = (TextView) findViewById(R.id.orderFieldTV);
        orderMoney = (TextView) findViewById(R.id.orderMoney);
        findViewById(R.id.dateTV).setOnClickListener(this);
        findViewById(R.id.kefuTV).setOnClickListener(this);
    }

    private void updateUI() {
        // The guard makes the method a no-op before data has arrived.
        if (mRefuseBean != null) {
            // Amount strings are parsed to float and printed with two decimals, so a refundExpense
            // of "12.5" shows as ¥12.50.
            refuseMoneyTV.setText(String.format(Locale.CHINA, "¥%.2f", StringUtils.string2float(mRefuseBean.refundExpense)));
            // refundflag "0" means processed and "1" means in progress; every other value, null
            // included, falls through to the failure text.
            if ("0".equals(mRefuseBean.refundflag)) {
                statusInfoTV.setText("退款已处理，请留意退款信息");
            } else if ("1".equals(mRefuseBean.refundflag)) {
                statusInfoTV.setText("退款处理中，请留意退款信息");
            } else {
                statusInfoTV.setText("退款失败");
            }
            // rerutnflag codes 0 through 7 each map to a fixed refund-channel label, and any other
            // code gets the generic "other payment" label.
            if ("0".equals(mRefuseBean.rerutnflag)) {
                refuseTypeTV.setText("账户余额");
            } else if ("1".equals(mRefuseBean.rerutnflag)) {
                refuseTypeTV.setText("支付宝");
            } else if ("2".equals(mRefuseBean.rerutnflag)) {
                refuseTypeTV.setText("微信");
            } else if ("3".equals(mRefuseBean.rerutnflag)) {
                refuseTypeTV.setText("微信公众平台");
            } else if ("4".equals(mRefuseBean.rerutnflag)) {
                refuseTypeTV.setText("阿里支付");
            } else if ("5".equals(mRefuseBean.rerutnflag)) {
                refuseTypeTV.setText("建行支付");
            } else if ("6".equals(mRefuseBean.rerutnflag)) {
                refuseTypeTV.setText("充值卡");
            } else if ("7".equals(mRefuseBean.rerutnflag)) {
                refuseTypeTV.setText("银联支付");
            } else {
                refuseTypeTV.setText("其它支付");
            }
            refuseInfoTV.setText(mRefuseBean.refundDetail);
            // applyTime is a timestamp string converted by DateUtil, with a double space between
            // the date and the time.
            refuseTimeTV.setText(DateUtil.stamp2Date(mRefuseBean.applyTime, "yyyy-MM-dd  HH:mm:ss"));
            orderMoney.setText(String.format(Locale.CHINA, "¥%.2f", StringUtils.string2float(mRefuseBean.orderExpense)));
            orderFieldTV.setText(mRefuseBean.classNumber + "课次");
            courseNameTV.setText(mRefuseBean.trainName);
        }
    }

    private void getData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiTrainRefundDetail");
        jsonObject.put("orderid", orderid);
        // SignUtils turns the JSON body into a sorted, signed parameter map; biz repeats the last
        // path segment of the endpoint.
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.court-booking.example/api/ydb/train/apiTrainRefundDetail", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                try {
                    BaseData<CourseRefuseBean> baseData = BaseDataUtil.getDataObject(result, CourseRefuseBean.class);
                    // Only status 0 counts as success; any other status shows the server's msg as
                    // a toast and leaves the screen unchanged.
                    if (baseData.status == 0) {
                        mRefuseBean = baseData.t;
                        updateUI();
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
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.dateTV:
                // Opens WebActivity with the "url" and "title" extras, showing the refund arrival
                // explanation page.
                bundle.putString("url", "https://api.court-booking.example/api/ydb/accountDescription.html");
                bundle.putString("title", "到账说明");
                IntentUtil.startActivity(ctx, WebActivity.class, bundle);
                break;
            case R.id.kefuTV:
                // The support number comes from the loaded bean, so the tap is ignored until the
                // detail request has succeeded; the same tel is passed as both dialog arguments.
                if (mRefuseBean != null) {
                    UIDialog.showTelDialogAndRequestPremission(ctx, mRefuseBean.tel, mRefuseBean.tel);
                }
                break;
        }
    }
}
