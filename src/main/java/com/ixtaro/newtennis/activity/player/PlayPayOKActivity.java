/*
 * Shows the result of a paid sign-up: the title, amount and order number from the extras are set
 * once in initView. Only activityid is kept, for the order button, which opens PlayInfoActivity
 * for that activity and closes this page so that back does not return here.
 */
package com.ixtaro.newtennis.activity.player;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.StringUtils;

/**
 * 约球报名支付成功。从 PlayWatingPayActivity 打开，extras：orderid、title、activityid、payMoney。
 */
public class PlayPayOKActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = PlayPayOKActivity.class.getSimpleName();

    private String activityid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playpayok);
        setStatusBarLightMode();
        activityid = getIntentFromBundle("activityid");
        initView();
    }

    private void initView() {
        setBack();
        setTopTitle("报名成功");
        ((TextView) findViewById(R.id.titleTV)).setText(getIntentFromBundle("title"));
        ((TextView) findViewById(R.id.payMoneyTV)).setText("¥" + StringUtils.getPriceFormat(getIntentFromBundle("payMoney")));
        ((TextView) findViewById(R.id.orderNumTV)).setText(getIntentFromBundle("orderid"));
        findViewById(R.id.orderTV).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.orderTV:
                Bundle bundle = new Bundle();
                bundle.putString("activityid", activityid);
                IntentUtil.startActivity(ctx, PlayInfoActivity.class, bundle);
                finish();
                break;
        }
    }
}
