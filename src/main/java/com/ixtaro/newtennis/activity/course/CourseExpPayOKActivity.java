/*
 * Shows the confirmation after a trial-course payment. onCreate takes orderid and trainid from the
 * intent and calls getData, which posts them with the user id. A status 0 reply is stored in
 * mCoursePayOKBean and drawn by updateUI. The order link and the course name open the order
 * details and the course details using ids from that reply, so both taps do nothing until the
 * reply arrives.
 */
package com.ixtaro.newtennis.activity.course;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.order.CourseOrderInfoActivity;
import com.ixtaro.newtennis.bean.CoursePayOKBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;

import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 体验课支付成功页
 */
public class CourseExpPayOKActivity extends BaseActivity implements View.OnClickListener{


    public static final String TAG = CourseExpPayOKActivity.class.getSimpleName();
    private String orderid;
    private String trainid;
    private TextView payMoneyTV, trainNameTV;
    /**
     * Null until the pay-success reply parses; updateUI and both click branches check it first.
     */
    private CoursePayOKBean mCoursePayOKBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courseexppayok);

        setStatusBarLightMode();
        orderid = getIntentFromBundle("orderid");
        trainid = getIntentFromBundle("trainid");
        initView();
        getData();
    }

    private void initView() {

        setBack();
        setTopTitle("支付成功");
        findViewById(R.id.orderTV).setOnClickListener(this);
        payMoneyTV = (TextView) findViewById(R.id.payMoneyTV);
        trainNameTV = (TextView) findViewById(R.id.trainNameTV);
        trainNameTV.setOnClickListener(this);
    }

    private void updateUI(){
        if (mCoursePayOKBean != null){
            trainNameTV.setText(mCoursePayOKBean.trainName);
            // Prefixes the amount with the ¥ sign and enlarges only that first character. For
            // expense 99 the text is "¥99", and the span covers index 0 to 1 at 19sp converted to
            // pixels.
            String m = "\u00a5"+mCoursePayOKBean.expense;
            Spannable spannable = new SpannableString(m);
            spannable.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx, 19)), 0, 1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            payMoneyTV.setText(spannable);
        }
    }

    @Override
    public void onClick(View v) {
        // A fresh Bundle per tap carries the single id that the target screen needs.
        Bundle bundle = new Bundle();
        switch (v.getId()){
            case R.id.orderTV:
                if (mCoursePayOKBean != null){
                    // Uses the orderid returned by the server, not the one taken from the intent.
                    bundle.putString("orderid", mCoursePayOKBean.orderid);
                    IntentUtil.startActivity(ctx, CourseOrderInfoActivity.class, bundle);
                }
                break;
            case R.id.trainNameTV:
                if (mCoursePayOKBean != null) {
                    bundle.putString("trainid", mCoursePayOKBean.trainid);
                    IntentUtil.startActivity(ctx, CourseExperienceInfoActivity.class, bundle);
                }
                break;
        }
    }

    private void getData() {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiPaySuccess");
        jsonObject.put("orderid", orderid);
        jsonObject.put("trainid", trainid);
        jsonObject.put("userid", App.getInstance().getUserBean().userid);

        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.backend.example/api/ydb/train/apiPaySuccess",
                dataMap, new StringCallbackDefault(ctx) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        try {
                            BaseData<CoursePayOKBean> baseData;
                            // status 0 stores the reply and redraws the page. Any other status
                            // toasts msg and leaves the fields unfilled. Parse errors are only
                            // logged.
                            baseData = BaseDataUtil.getDataObject(s, CoursePayOKBean.class);
                            if (baseData.status == 0){
                                mCoursePayOKBean = baseData.t;
                                updateUI();
                            }else {
                                SToastUtils.show(ctx, baseData.msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
