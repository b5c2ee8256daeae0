/*
 * Shows the refund details of one order. onCreate reads the "sonid" extra, binds the views, and
 * then getData posts a request for that order. A response with status 0 stores the returned
 * RefuseBean in mRefuseBean, and updateUI writes its amount, status, refund channel, reason and
 * times into the views. Clicks open web pages for the payout-arrival and refund-rule texts. The
 * customer-service click opens a phone dialog for the bean's tel number, so it does nothing until
 * the data has loaded.
 */
package com.ixtaro.newtennis.activity.order;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.WebActivity;
import com.ixtaro.newtennis.bean.RefuseBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.view.dialog.UIDialog;

import java.util.Locale;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @Description 退款详情
 */
public class RefuseInfoActivity extends BaseActivity implements View.OnClickListener{
    public static final String TAG = RefuseInfoActivity.class.getSimpleName();
    private TextView refuseMoneyTV,refuseTypeTV,refuseInfoTV,refuseTimeTV,orderTimeTV,orderFieldTV,orderMoney;
    private TextView statusInfoTV;
    /**
     * Order id taken from the "sonid" intent extra; it is sent to the server under the key
     * "orderid".
     */
    private String sonid;
    /**
     * Stays null until a request returns status 0; updateUI and the customer-service click both
     * check for null before using it.
     */
    private RefuseBean mRefuseBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refuseinfo);
        // The order of these calls matters: views are bound in initView before getData starts the
        // request, so the success callback can always write into them.
        this.sonid = getIntentFromBundle("sonid");
        this.setStatusBarLightMode();
        initView();
        getData();
    }

    private void initView(){
        setBack();
        statusInfoTV = (TextView) findViewById(R.id.statusInfoTV);
        refuseMoneyTV = (TextView) findViewById(R.id.refuseMoneyTV);
        refuseTypeTV = (TextView) findViewById(R.id.refuseTypeTV);
        refuseInfoTV = (TextView) findViewById(R.id.refuseInfoTV);
        refuseTimeTV = (TextView) findViewById(R.id.refuseTimeTV);
        orderTimeTV = (TextView) findViewById(R.id.orderTimeTV);
        orderFieldTV = (TextView) findViewById(R.id.orderFieldTV);
        orderMoney = (TextView) findViewById(R.id.orderMoney);

        findViewById(R.id.dateTV).setOnClickListener(this);
        findViewById(R.id.ruleTV).setOnClickListener(this);
        findViewById(R.id.kefuTV).setOnClickListener(this);
    }

    private void updateUI(){
        if(this.mRefuseBean != null){
            // refundExpense is a string parsed by Float.valueOf, so "12.5" shows as "¥12.50". A
            // non-numeric or null value throws here, and the catch in getData's callback then
            // shows the failure toast.
            refuseMoneyTV.setText(String.format(Locale.CHINA,"¥%.2f",Float.valueOf(this.mRefuseBean.refundExpense)));

            // refundflag selects the status text: "0" means processed and "1" means processing.
            // "3" means under review, and any other value, including null, shows the refund-failed
            // text. Every branch uses the same gray colour.
            if("0".equals(this.mRefuseBean.refundflag)){
                statusInfoTV.setText("退款已处理，请留意退款信息");
                statusInfoTV.setTextColor(ContextCompat.getColor(ctx,R.color.tv_gray333));
            }else if("1".equals(this.mRefuseBean.refundflag)){
                statusInfoTV.setText("退款处理中，请留意退款信息");
                statusInfoTV.setTextColor(ContextCompat.getColor(ctx,R.color.tv_gray333));
            }else if("3".equals(this.mRefuseBean.refundflag)){
                statusInfoTV.setTextColor(ContextCompat.getColor(ctx,R.color.tv_gray333));
                statusInfoTV.setText("审核中，请耐心等待");
                // For the under-review case, this overwrites the amount set above with the review
                // text, so no amount is shown.
                refuseMoneyTV.setText("审核中");
            }else {
                statusInfoTV.setTextColor(ContextCompat.getColor(ctx,R.color.tv_gray333));
                statusInfoTV.setText("退款失败");
            }

            orderMoney.setText(String.format(Locale.CHINA,"¥%.2f", Float.valueOf(mRefuseBean.orderExpense)));

            // rerutnflag selects the refund channel label, with codes "0" through "7" each mapped
            // to one label. Any other value or null falls through to the "other payment" label.
            if("0".equals(this.mRefuseBean.rerutnflag)){
                refuseTypeTV.setText("账户余额");
            }else if("1".equals(this.mRefuseBean.rerutnflag)){
                refuseTypeTV.setText("支付宝");
            }else if("2".equals(this.mRefuseBean.rerutnflag)){
                refuseTypeTV.setText("微信");
            }else if("3".equals(this.mRefuseBean.rerutnflag)){
                refuseTypeTV.setText("微信公众平台");
            }else if("4".equals(this.mRefuseBean.rerutnflag)){
                refuseTypeTV.setText("阿里支付");
            }else if("5".equals(this.mRefuseBean.rerutnflag)){
                refuseTypeTV.setText("建行支付");
            }else if("6".equals(this.mRefuseBean.rerutnflag)){
                refuseTypeTV.setText("充值卡");
            }else if("7".equals(this.mRefuseBean.rerutnflag)){
                refuseTypeTV.setText("银联支付");
            }else{
                refuseTypeTV.setText("其它支付");
            }
            refuseInfoTV.setText(mRefuseBean.refundDetail);
            // applyTime is formatted as date and time with two spaces between them. bookDate below
            // is shown as a date only.
            refuseTimeTV.setText(DateUtil.stamp2Date(mRefuseBean.applyTime,"yyyy-MM-dd  HH:mm:ss"));

            orderTimeTV.setText(DateUtil.stamp2Date(mRefuseBean.bookDate,"yyyy-MM-dd"));
            // Plain string concatenation, so a null fieldName or time prints as "null".
            orderFieldTV.setText(this.mRefuseBean.fieldName+" "+this.mRefuseBean.time);


        }
    }

    /**
     * 获取数据
     */
    private void getData(){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz","apiRefundDetail");
        jsonObject.put("orderid",this.sonid);
        // Turns the JSON parameters into the SortedMap that requestPostForOkGo takes as its form
        // data.
        SortedMap<String,String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx,ctx,"http://booking-server.example/api/ydb/order/apiRefundDetail",dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<RefuseBean> baseData = BaseDataUtil.getDataObject(s,RefuseBean.class);
                    // Only status 0 counts as success. Any other status shows the server's msg as
                    // a toast and leaves mRefuseBean unchanged.
                    if(baseData.status == 0){
                        mRefuseBean = baseData.t;
                        updateUI();
                    }else{
                        SToastUtils.show(ctx,baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SToastUtils.show(ctx,"获取退款详情失败");
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // A new Bundle is made on each click; only the two web-page cases fill it.
        Bundle bundle = new Bundle();
        switch (view.getId()){
            case R.id.dateTV://到帐说明
                bundle.putString("url","http://booking-server.example/api/ydb/accountDescription.html");
                bundle.putString("title","到账说明");
                IntentUtil.startActivity(ctx,WebActivity.class,bundle);
                break;
            case R.id.kefuTV://联系客服
                // Does nothing before the details have loaded. The same tel value is passed as
                // both arguments of the dialog.
                if(this.mRefuseBean != null)
                    UIDialog.showTelDialogAndRequestPremission(ctx,this.mRefuseBean.tel,this.mRefuseBean.tel);
                break;
            case R.id.ruleTV://退款规则
                bundle.putString("url","http://booking-server.example/api/ydb/rule.html");
                bundle.putString("title","退款规则");
                // Only the rule page sets showTitle to false; the payout page leaves that key out.
                bundle.putBoolean("showTitle",false);
                IntentUtil.startActivity(ctx,WebActivity.class,bundle);
                break;
            default:break;
        }
    }
}
