/*
 * Confirms a successful light-on payment. onCreate reads the order id and the amount from the
 * launch extras, and initView shows the amount with an enlarged currency sign. Tapping the order
 * link opens LightOrderInfoActivity for the same order id.
 */
package com.ixtaro.newtennis.activity.sport;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.order.LightOrderInfoActivity;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;

/**
 * 开灯成功页面
 */
public class OpenLightOKActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = OpenLightOKActivity.class.getSimpleName();

    private TextView payMoneyTV;
    private String expense;
    private String orderid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_openlightok);
        setStatusBarLightMode(false, R.color.tv_blue,0,false);
        // Both extras are read before initView, which puts expense into the amount text.
        orderid = getIntentFromBundle("orderid");
        expense = getIntentFromBundle("expense");
        initView();
    }

    private void initView(){
        setBack();
        payMoneyTV=(TextView)findViewById(R.id.payMoneyTV);
        findViewById(R.id.orderTV).setOnClickListener(this);

        //设置不同大小的字体大小
        SpannableString msp = new SpannableString("¥" + expense);
        // The span covers index 0 to 1, which is only the leading ¥, and sizes it at 19sp
        // converted to pixels. The digits keep the TextView's own size, so for "¥25.00" only the
        // first character is enlarged.
        msp.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx, 19)), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); // 设置¥符号的字体大小
        payMoneyTV.setText(msp);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.orderTV:
                // Passes the stored order id on under the same "orderid" key this screen received
                // it with.
                Bundle bundle=new Bundle();
                bundle.putString("orderid",orderid);
                IntentUtil.startActivity(ctx, LightOrderInfoActivity.class,bundle);
                break;
            default:
                break;
        }
    }


}
