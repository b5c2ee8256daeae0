/*
 * Wallet screen showing the user's balance, with a withdraw button and links to the withdrawal
 * records, a withdrawal rules web page, the transaction list and the wallet password screen. The
 * balance starts from the "balance" intent extra and is replaced by the response to getBlance,
 * which also copies several profile fields onto the app-wide user bean and redraws through
 * setMoneyTV. Before the first withdrawal the user must accept CashRuleDialog, and that choice is
 * kept in SPUtils under "isAgreeCashrule". Opening the withdrawal screen sets refresh, so onResume
 * fetches the balance once when the user comes back.
 */
package com.ixtaro.newtennis.activity.userinfo;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.WebActivity;
import com.ixtaro.newtennis.bean.uidatebean.PersonnalInfoBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SPUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.view.dialog.CashRuleDialog;
import com.tendcloud.tenddata.TCAgent;

import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

public class MoneyPacketActivity extends BaseActivity implements View.OnClickListener {

    private TextView moneyTV, sumbitTV;
    /**
     * Balance as a string, first from the intent extra and then from the server.
     */
    private String balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moneypacket);
        setStatusBarLightMode();

        balance = getIntentFromBundle("balance");
        initView();
        getBlance();
    }

    /**
     * Set when the withdrawal screen is opened and cleared on the next onResume, so each return
     * triggers one reload.
     */
    private boolean refresh = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (refresh) {
            refresh = false;
            getBlance();
        }
    }

    private void initView() {
        setBack();
        setTopTitle(getString(R.string.packet_str));
        setTopRightTitle(getString(R.string.packet_str7)).setOnClickListener(this);

        moneyTV = (TextView) findViewById(R.id.moneyTV);
        sumbitTV = (TextView) findViewById(R.id.sumbitTV);
        sumbitTV.setOnClickListener(this);
        findViewById(R.id.infoTV).setOnClickListener(this);
        findViewById(R.id.jiaoyill).setOnClickListener(this);
        findViewById(R.id.changePwdll).setOnClickListener(this);

        // The first draw uses the intent balance while isCashWithdraw is still empty, so the
        // button depends only on the amount until the server answers.
        setMoneyTV();
    }

    private void setMoneyTV() {
        String buyS = "¥" + balance;
        Spannable spannable = new SpannableString(buyS);
        // The span covers only index 0, the currency sign, sizing it at 36 sp converted to pixels;
        // the digits keep the TextView's own size.
        spannable.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx, 36)), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        moneyTV.setText(spannable);

        // For example, isCashWithdraw "1" with balance "12.5" enables the button, "9.99" disables
        // it, and isCashWithdraw "0" disables it whatever the balance.
        sumbitTV.setEnabled(!"0".equals(isCashWithdraw) && StringUtils.string2float(balance) >= 10);
    }

    @Override
    public void onClick(View view) {
        // Shared by the withdraw and password cases, each of which puts its own extras into it.
        Bundle cbundle = new Bundle();
        switch (view.getId()) {
            case R.id.tb_rtv:
                IntentUtil.startActivity(ctx, MoneyWithdrawListActivity.class);
                break;
            case R.id.sumbitTV:
                // The default "0" means a user who has never agreed sees the rules dialog first.
                String isAgreeCashrule = SPUtils.getInstance(ctx).getString("isAgreeCashrule", "0");
                if (!isAgreeCashrule.equals("1")) {
                    showCashRuleDialog();
                } else {
                    // Marks the balance for reload when this screen resumes after the withdrawal.
                    refresh = true;
                    cbundle.putString("balance", balance);
                    TCAgent.onEvent(ctx, "钱包_点击提现按钮");
                    IntentUtil.startActivity(ctx, MoneyWithdrawActivity.class, cbundle);
                }
                break;
            case R.id.infoTV:
                Bundle bundle = new Bundle();
                bundle.putString("url", "http://api.example/api/ydb/withdrawMoney.html");
                bundle.putString("title", "提现规则");
                bundle.putBoolean("showTitle", true);
                IntentUtil.startActivity(ctx, WebActivity.class, bundle);
                break;
            case R.id.jiaoyill:
                IntentUtil.startActivity(ctx, MoneyListActivity.class);
                break;
            case R.id.changePwdll:
                cbundle.putString("from", "packet");
                IntentUtil.startActivity(ctx, SetMoneyPacketPwdActivity.class, cbundle);
                break;
        }
    }

    /**
     * Empty until getBlance succeeds; an empty value is not "0", so it does not by itself disable
     * the withdraw button.
     */
    private String isCashWithdraw = "";

    private void showCashRuleDialog() {
        new CashRuleDialog(ctx, new OnItemClickListener<String>() {
            @Override
            public void onItemClick(int clickType, int position, String item) {
                // Only click type 1 counts as agreement; other click types do nothing here.
                if (clickType == 1) {
                    // Saving "1" lets later taps on the withdraw button skip the dialog and go
                    // straight to the withdrawal screen.
                    SPUtils.getInstance(ctx).putString("isAgreeCashrule", "1");
                    refresh = true;
                    Bundle bundle = new Bundle();
                    bundle.putString("balance", balance);
                    TCAgent.onEvent(ctx, "钱包_点击提现按钮");
                    IntentUtil.startActivity(ctx, MoneyWithdrawActivity.class, bundle);
                }
            }
        }).show();
    }

    private void getBlance() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "getPersonnalInfo");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/account/getPersonnalInfo", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String json, Call call, Response response) {
                try {
                    BaseData<PersonnalInfoBean> baseData = BaseDataUtil.getDataObject(json, PersonnalInfoBean.class);
                    if (baseData.status == 0) {
                        // The new values are written both here and on the app-wide user bean, so
                        // other screens reading that bean get the same balance.
                        balance = baseData.t.balance;
                        isCashWithdraw = baseData.t.isCashWithdraw;
                        App.getInstance().getUserBean().balance = balance;
                        App.getInstance().getUserBean().payPwdFlag = baseData.t.payPwdFlag;
                        App.getInstance().getUserBean().personal = baseData.t.personal;
                        App.getInstance().getUserBean().ranking = baseData.t.ranking;
                        App.getInstance().getUserBean().mHeadUrl = baseData.t.headImage;
                        // Redraws the amount and recomputes whether the withdraw button is
                        // enabled.
                        setMoneyTV();
                    } else {
                        // With a non-zero status only the message is shown, and the previous
                        // balance and button state stay as they were.
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
