/*
 * Shows a course enrollment order that the server builds from the launch extras, lets the user
 * pick a coupon and accept the purchase terms, then pays through the inherited payment flow.
 * onCreate reads the extras, binds the views, then calls getData, whose signed post fills
 * mCoursePreOrderBean; updateUI then copies orderid, orderuid and payMoney out of it. Picking a
 * coupon returns through onActivityResult on request code 10, and updatePrice asks the server for
 * new totals, which replace payMoney and orderid. Submitting opens the payment dialog with the
 * current payMoney, and paySuccess picks the result screen by type and finishes.
 */
package com.ixtaro.newtennis.activity.course;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.CoursePreOrderBean;
import com.ixtaro.newtennis.common.PayBaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.ActivityManager;
import com.ixtaro.newtennis.utils.CheckDoubleClick;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SPUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.view.dialog.PayTypeDialog3;
import com.tendcloud.tenddata.TCAgent;

import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

public class CoursePreOrderActivity extends PayBaseActivity implements View.OnClickListener{
    public static final String TAG = CoursePreOrderActivity.class.getSimpleName();
    private TextView courseTV,classNameTV,groundNameTV,classNumberTV,nameTV,phoneTV,coupTV,moneyTV,priceTV,priceTV1,priceTV2,priceTV3,xieyiTV;
    private LinearLayout classll;
    private ImageView xieyiIV;
    private CoursePreOrderBean mCoursePreOrderBean;
    /**
     * Read from the launch bundle in onCreate and sent unchanged by getData; type also decides in
     * paySuccess whether teamid or trainid goes to the success screen.
     */
    private String trainid,type,projectgroupid,teamid;
    private String orderuid = "";//支付用的订单号
    private String orderid = "";//自己后台的订单id
    /**
     * Starts empty, is set from the loaded order in updateUI and replaced by realExpense after a
     * coupon is applied; the payment dialog and doPay both receive this value.
     */
    private String payMoney = "";//支付的金额
    private String couponid = "";//用户选择的优惠券id
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coursepreorder);
        setStatusBarLightMode();
        // The extras must be read before getData runs, because it copies them into the request
        // body.
        trainid = getIntentFromBundle("trainid");
        type = getIntentFromBundle("type");
        projectgroupid = getIntentFromBundle("projectgroupid");
        teamid = getIntentFromBundle("teamid");
        // Views are bound before the request starts, because updateUI writes into them when the
        // response arrives.
        initView();
        getData();
        getBaseBlance();
    }
    private void initView() {
        setBack();
        courseTV = (TextView)findViewById(R.id.courseTV);
        classll = (LinearLayout)findViewById(R.id.classll);
        classNameTV = (TextView)findViewById(R.id.classNameTV);
        groundNameTV = (TextView)findViewById(R.id.groundNameTV);
        classNumberTV = (TextView)findViewById(R.id.classNumberTV);
        nameTV = (TextView)findViewById(R.id.nameTV);
        phoneTV = (TextView)findViewById(R.id.phoneTV);
        coupTV = (TextView)findViewById(R.id.coupTV);
        moneyTV = (TextView)findViewById(R.id.moneyTV);
        priceTV = (TextView)findViewById(R.id.priceTV);
        priceTV1 = (TextView)findViewById(R.id.priceTV1);
        priceTV2 = (TextView)findViewById(R.id.priceTV2);
        priceTV3 = (TextView)findViewById(R.id.priceTV3);
        xieyiTV = (TextView) findViewById(R.id.xieyiTV);
        xieyiIV = (ImageView) findViewById(R.id.xieyiIV);
        xieyiIV.setOnClickListener(this);
        xieyiTV.setOnClickListener(this);

        findViewById(R.id.coupll).setOnClickListener(this);
        findViewById(R.id.sumbitTV).setOnClickListener(this);

        // The agreement icon starts selected only if an earlier paySuccess stored "1" under
        // isBuyCourse; the default "0" leaves it unselected.
        String isAgree = SPUtils.getInstance(ctx).getString("isBuyCourse","0");
        xieyiIV.setSelected("1".equals(isAgree));

    }
    private void updateUI(){
        // The bean stays null until getData gets a status 0 response, so an error or parse failure
        // leaves the screen unfilled.
        if (mCoursePreOrderBean != null){
            orderid = mCoursePreOrderBean.orderid;
            orderuid = mCoursePreOrderBean.orderuid;
            // The class row is hidden only when isSet is exactly "0"; any other value, null
            // included, shows it with the group name.
            if (!"0".equals(mCoursePreOrderBean.isSet)){
                classll.setVisibility(View.VISIBLE);
                classNameTV.setText(mCoursePreOrderBean.groupName);
            }else{
                classll.setVisibility(View.GONE);
            }
            courseTV.setText(mCoursePreOrderBean.trainName);
            groundNameTV.setText(mCoursePreOrderBean.stadiumName);
            classNumberTV.setText(mCoursePreOrderBean.classnumber+"课次");
            nameTV.setText(mCoursePreOrderBean.nickName);
            phoneTV.setText(mCoursePreOrderBean.mobile);
            // A positive coupon count shows in red, e.g. couponCount "3" gives "3张可用"; zero or a
            // count that does not parse as positive shows the gray no-coupon text.
            if (StringUtils.string2Int(mCoursePreOrderBean.couponCount) > 0){
                coupTV.setText(mCoursePreOrderBean.couponCount+"张可用");
                coupTV.setTextColor(ContextCompat.getColor(ctx,R.color.tv_red));
            }else{
                coupTV.setText("无可用优惠券");
                coupTV.setTextColor(ContextCompat.getColor(ctx,R.color.tv_gray666));
            }
            payMoney = mCoursePreOrderBean.payMoney;
            priceTV1.setText("¥"+mCoursePreOrderBean.expense);
            priceTV2.setText("-¥"+mCoursePreOrderBean.deductions);
            // The coupon discount shows zero until updatePrice returns a couponExpense.
            priceTV3.setText("-¥0.00");
            moneyTV.setText("¥"+mCoursePreOrderBean.payMoney);
            Spannable spannable = new SpannableString("实付:¥"+mCoursePreOrderBean.payMoney);
            // Characters 0 to 3 are the prefix "实付:¥", so only the label and currency sign are
            // drawn at 12sp, e.g. "实付:¥199.00" keeps "199.00" at the view's own size.
            spannable.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx, 12)), 0, 4,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            priceTV.setText(spannable);
        }
    }

    @Override
    public void onClick(View view) {
        // A click is dropped whenever isFastDoubleClick returns true, so a quick second tap cannot
        // open two dialogs or pages.
        if (!CheckDoubleClick.isFastDoubleClick()){
            switch (view.getId()){

                case R.id.coupll:
                    // Needs the loaded order because the coupon page is sent its orderid along
                    // with the currently chosen couponid; request code 10 is matched in
                    // onActivityResult.
                    if (mCoursePreOrderBean != null){
                        Bundle bundle = new Bundle();
                        bundle.putString("orderid",orderid);
                        bundle.putString("couponid",couponid);
                        IntentUtil.startActivityForResult(ctx, CoupUseableActivity.class,10, bundle);
                    }
                    break;
                case R.id.sumbitTV:
                    if (mCoursePreOrderBean != null){
                        // The selected state of the agreement icon is the only record of consent,
                        // and paying is refused until it is set.
                        if (!xieyiIV.isSelected()){
                            SToastUtils.show(ctx,"请先同意购买须知");
                        }else{
                            TCAgent.onEvent(ctx,"课程-确认支付");
                            // orderuid and payMoney are read when the user picks a payment option,
                            // so a coupon applied after the dialog was built is still used for
                            // doPay.
                            new PayTypeDialog3(ctx,payMoney,new OnItemClickListener<String>(){
                                @Override
                                public void onItemClick(int clickType,int currentP, String s) {
                                    TCAgent.onEvent(ctx,"课程-支付方式");
                                    doPay(clickType,orderuid,payMoney);
                                }
                            }).show();
                        }
                    }
                    break;
                case R.id.xieyiIV:
                    xieyiIV.setSelected(!xieyiIV.isSelected());
                    break;
                case R.id.xieyiTV:
                    if (mCoursePreOrderBean != null){
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("title","购买须知");
                        bundle1.putString("content",mCoursePreOrderBean.rule);
                        IntentUtil.startActivity(ctx, CourseRuleActivity.class,bundle1);
                    }
                    break;
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 for request 10 counts as a coupon choice; the returned couponid
        // replaces the old one before the totals are recomputed.
        if (requestCode == 10 && resultCode == 200){
            couponid = data.getStringExtra("couponid");
            updatePrice();
        }
    }

    private void getData(){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz","apiTrainEnroll");
        jsonObject.put("trainid",trainid);
        jsonObject.put("projectgroupid",projectgroupid);
        jsonObject.put("type",type);
        jsonObject.put("teamid",teamid);
        jsonObject.put("userid",App.getInstance().getUserBean().userid);
        // The parameters are gathered in a JSON object and passed through SignUtils.sortedMapSign,
        // whose sorted map is the body that gets posted.
        SortedMap<String,String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/train/apiTrainEnroll",dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<CoursePreOrderBean> baseData = BaseDataUtil.getDataObject(s,CoursePreOrderBean.class);
                    // Status 0 is success; any other status shows the server's msg, and an
                    // exception while parsing shows the parse-failure toast.
                    if (baseData.status == 0){
                        mCoursePreOrderBean = baseData.t;
                        updateUI();
                    }else{
                        SToastUtils.show(ctx,baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SToastUtils.show(ctx, "数据解析失败");
                }
            }
        });
    }

    /**
     * 使用优惠券后获取相应的金额
     */
    private void updatePrice(){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz","apiSetCouponForOrder");
        jsonObject.put("orderid",orderid);
        // The chosen coupon id is sent under the key promotion, together with the order it applies
        // to.
        jsonObject.put("promotion",couponid);
        SortedMap<String,String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/order/apiSetCouponForOrder",dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(s,JSONObject.class);
                    if (baseData.status == 0){
                        // The orderid in the response replaces the stored one, so later coupon
                        // changes and paySuccess use the server's latest id.
                        orderid = baseData.t.getString("orderid");
                        String couponExpense = baseData.t.getString("couponExpense");
                        String realExpense = baseData.t.getString("realExpense");
                        moneyTV.setText("¥"+realExpense);
                        priceTV3.setText("-¥"+couponExpense);
                        // payMoney is overwritten here so the next payment dialog charges the
                        // discounted total instead of the original price.
                        payMoney = realExpense;
                        Spannable spannable = new SpannableString("实付:¥"+realExpense);
                        spannable.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx, 12)), 0, 4,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        priceTV.setText(spannable);
                        // A positive discount replaces the coupon count in the coupon row, e.g.
                        // couponExpense "20.00" shows "-¥20.00" in red; zero falls back to the
                        // same count text that updateUI uses.
                        if (StringUtils.string2float(couponExpense) > 0){
                            coupTV.setText("-¥"+couponExpense);
                            coupTV.setTextColor(ContextCompat.getColor(ctx,R.color.tv_red));
                        }else{
                            if (StringUtils.string2Int(mCoursePreOrderBean.couponCount) > 0){
                                coupTV.setText(mCoursePreOrderBean.couponCount+"张可用");
                                coupTV.setTextColor(ContextCompat.getColor(ctx,R.color.tv_red));
                            }else{
                                coupTV.setText("无可用优惠券");
                                coupTV.setTextColor(ContextCompat.getColor(ctx,R.color.tv_gray666));
                            }
                        }
                        priceTV3.setText("-¥"+couponExpense);
                    }else{
                        SToastUtils.show(ctx,baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void paySuccess() {//完成支付
        // Storing "1" makes initView preselect the agreement icon on later visits.
        SPUtils.getInstance(ctx).putString("isBuyCourse","1");
        TCAgent.onEvent(ctx,"课程-支付成功");
        Bundle bundle = new Bundle();
        bundle.putString("orderid",orderid);
        // Type "1" goes to CoursePTPayOKActivity with teamid; any other type, null included, goes
        // to CoursePayOKActivity with trainid, and both receive orderid.
        if ("1".equals(type)){
            bundle.putString("teamid",teamid);
            IntentUtil.startActivity(ctx,CoursePTPayOKActivity.class,bundle);
        }else{
            bundle.putString("trainid",trainid);
            IntentUtil.startActivity(ctx,CoursePayOKActivity.class,bundle);
        }
        // The activity registered under CoursePTInfoActivity's TAG is closed through
        // ActivityManager before this screen finishes itself.
        ActivityManager.getInstance().finsihActivity(CoursePTInfoActivity.TAG,false);
        finish();
    }


}
