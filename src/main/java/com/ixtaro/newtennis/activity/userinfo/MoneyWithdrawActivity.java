/*
 * Runs a wallet withdrawal screen: the user enters an amount, picks Alipay or WeChat as the payout
 * channel, and submits. A text watcher re-validates the amount on every edit against a 10 minimum,
 * the balance passed in the launching intent, and a 1000 maximum, and enables the submit button
 * only when all pass. Submitting first authorizes the chosen channel if no authorization is
 * cached, then fetches withdrawal parameters, shows a payment-password dialog, and finally posts
 * the withdrawal. Channel choice, amount and cached authorizations live in fields shared by these
 * asynchronous callbacks.
 */
package com.ixtaro.newtennis.activity.userinfo;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.AliPayBean;
import com.ixtaro.newtennis.bean.CashParamsBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.pay.AliAuthUtil;
import com.ixtaro.newtennis.pay.AuthResult;
import com.ixtaro.newtennis.shareutil.LoginUtil;
import com.ixtaro.newtennis.shareutil.login.LoginListener;
import com.ixtaro.newtennis.shareutil.login.LoginResult;
import com.ixtaro.newtennis.shareutil.login.result.BaseToken;
import com.ixtaro.newtennis.shareutil.login.result.WxUser;
import com.ixtaro.newtennis.utils.DecimalDigitsInputFilter;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.KeyboardUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.aes.MD5Util;
import com.ixtaro.newtennis.view.PasswordView;
import com.ixtaro.newtennis.view.dialog.PayPwdDialog;
import com.tendcloud.tenddata.TCAgent;

import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Each network step is chained from the previous step's success callback, so a failed or cancelled
 * step ends the flow with at most a toast and leaves the screen as it was.
 */
public class MoneyWithdrawActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mAlipayImageView, mWechatImageView;
    private TextView sumbitTextView,mBalanceTV;

    private EditText mMoneyEditText;
    /**
     * Raw balance string from the intent; it is parsed again at each check rather than cached as a
     * number.
     */
    private String balance;
    /**
     * Cached Alipay user info; once set, later submits with Alipay skip the authorization round
     * trip.
     */
    private AliPayBean mAliPayBean;
    private CashParamsBean mCashParmsBean;
    /**
     * Payout channel: 1 for Alipay, 2 for WeChat, sent as the target type and used to pick which
     * cached identity supplies the payee fields.
     */
    private int typeIndex=1;
    /**
     * Amount being withdrawn; set from the input on submit, then replaced by the server's expense
     * value before the password dialog and final request use it.
     */
    private String dmoney="";
    /**
     * Cached WeChat login result; once set, later submits with WeChat skip the login.
     */
    private LoginResult mWxLoginResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moneywithdraw);
        setStatusBarLightMode();
        // Read before initView, because initView immediately compares the balance against 10 to
        // pick the initial label.
        balance=getIntentFromBundle("balance");
        initView();
    }

    private void initView() {
        setBack();
        setTopTitle(getString(R.string.packet_str12));
        setTopRightTitle(getString(R.string.packet_str13)).setOnClickListener(this);
        mMoneyEditText= (EditText) findViewById(R.id.moneyET);
        mBalanceTV= (TextView)findViewById(R.id.balanceTV);
        sumbitTextView= (TextView) findViewById(R.id.sumbitTV);
        sumbitTextView.setOnClickListener(this);
        mAlipayImageView= (ImageView) findViewById(R.id.alipayIV);
        mWechatImageView= (ImageView) findViewById(R.id.wechatIV);
        findViewById(R.id.allTV).setOnClickListener(this);
        findViewById(R.id.wechatll).setOnClickListener(this);
        findViewById(R.id.alipayll).setOnClickListener(this);
        // Alipay starts selected to match the initial typeIndex of 1.
        mAlipayImageView.setSelected(true);
        // Disabled until the text watcher finds a valid amount, so an empty field can never be
        // submitted.
        sumbitTextView.setEnabled(false);

        // The 10 threshold is the same minimum withdrawal enforced by the watcher and the submit
        // handler.
        if(StringUtils.string2float(balance)>=10){
            mBalanceTV.setText("余额: ¥"+balance);
            mBalanceTV.setTextColor(ContextCompat.getColor(ctx,R.color.tv_gray666));
        }else{
            mBalanceTV.setText("余额不足10元，不可提现");
            mBalanceTV.setTextColor(ContextCompat.getColor(ctx,R.color.tv_red));
        }

        mMoneyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the cursor at the end after every edit, including the programmatic setText
                // below and from the all button.
                mMoneyEditText.setSelection(s.toString().length());
                // Strips a leading zero from a two-character entry without a point, e.g. "05"
                // becomes "5"; "0." is left alone so decimals can still be typed.
                if (s.toString().length()==2&&s.toString().indexOf("0")==0&&!s.toString().contains(".")) {
                    // setText runs this watcher again with the stripped text; the checks below
                    // read the field rather than s, so they see "5" rather than "05".
                    mMoneyEditText.setText(s.toString().substring(1,s.toString().length()));
                }
                // An empty field shows the plain balance instead of an error.
                if(mMoneyEditText.getText().toString().isEmpty()){
                    sumbitTextView.setEnabled(false);
                    mBalanceTV.setText("余额: ¥"+balance);
                    mBalanceTV.setTextColor(ContextCompat.getColor(ctx,R.color.tv_gray666));
                }else{
                    // The checks run in a fixed order and the first match wins: balance under 10,
                    // amount under 10, amount over balance, amount over 1000. With balance 500 and
                    // input 800 the over-balance message shows; with balance 2000 and input 1500
                    // the 1000-maximum message shows.
                    if(StringUtils.string2float(balance)<10){
                        mBalanceTV.setText("余额不足10元，不可提现");
                        mBalanceTV.setTextColor(ContextCompat.getColor(ctx,R.color.tv_red));
                        sumbitTextView.setEnabled(false);
                    }else if (StringUtils.string2float(mMoneyEditText.getText().toString())<10) {
                        mBalanceTV.setText("提现最低金额为10元");
                        mBalanceTV.setTextColor(ContextCompat.getColor(ctx,R.color.tv_red));
                        sumbitTextView.setEnabled(false);
                    }else if(StringUtils.string2float(mMoneyEditText.getText().toString())>StringUtils.string2float(balance)){
                        sumbitTextView.setEnabled(false);
                        mBalanceTV.setText("输入金额超过余额");
                        mBalanceTV.setTextColor(ContextCompat.getColor(ctx,R.color.tv_red));
                    }else if(StringUtils.string2float(mMoneyEditText.getText().toString())>1000){
                        sumbitTextView.setEnabled(false);
                        mBalanceTV.setText("提现最高金额为1000元");
                        mBalanceTV.setTextColor(ContextCompat.getColor(ctx, R.color.tv_red));
                    }else{
                        sumbitTextView.setEnabled(true);
                        mBalanceTV.setText("余额: ¥"+balance);
                        mBalanceTV.setTextColor(ContextCompat.getColor(ctx,R.color.tv_gray666));
                    }
                }
            }
        });
        // Installed after the watcher, so the watcher only ever sees text this filter has
        // accepted.
        mMoneyEditText.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tb_rtv:
                IntentUtil.startActivity(ctx, MoneyWithdrawListActivity.class);
                break;
            // Fills in the largest allowed amount, the smaller of the balance and 1000; e.g.
            // balance 1500 gives "1000". setText triggers the watcher, which validates and enables
            // submit.
            case R.id.allTV:
                KeyboardUtils.hideSoftInput(ctx);
                if(StringUtils.string2float(balance)>1000){
                    mMoneyEditText.setText("1000");
                }else{
                    mMoneyEditText.setText(balance);
                }
                mMoneyEditText.setSelection(mMoneyEditText.getText().length());
                break;
            // Only the icon selection and typeIndex change; a cached authorization for the other
            // channel is kept.
            case R.id.wechatll:
                typeIndex=2;
                mWechatImageView.setSelected(true);
                mAlipayImageView.setSelected(false);
                break;
            case R.id.alipayll:
                typeIndex=1;
                mWechatImageView.setSelected(false);
                mAlipayImageView.setSelected(true);
                break;

            // The amount is re-checked here with toasts, in the same order as the watcher except
            // that the balance-under-10 case is not checked on its own.
            case R.id.sumbitTV:
                KeyboardUtils.hideSoftInput(ctx);
                dmoney= mMoneyEditText.getText().toString();
                if (StringUtils.string2float(dmoney)<10) {
                    SToastUtils.show(ctx,"最低提现金额为10元");
                }else if(StringUtils.string2float(dmoney)>StringUtils.string2float(balance)){
                    SToastUtils.show(ctx,"输入金额超过余额");
                }else if(StringUtils.string2float(dmoney)>1000){
                    SToastUtils.show(ctx,"提现最高金额为1000元");
                }else{
                    // A channel with no cached authorization is authorized first; its success
                    // callback continues into getCashParamsRequest, so both paths end up in the
                    // same parameter request.
                    if(typeIndex==1){
                        if(mAliPayBean==null){
                            getAliPayRequest();
                        }else{
                            getCashParamsRequest();
                        }
                    }else{
                        if(mWxLoginResult==null){
                            getWxAuth();
                        }else{
                            getCashParamsRequest();
                        }
                    }
                }
                break;
        }
    }

    /**
     * First Alipay step: asks the server for the authorization request content, a string read from
     * the requestContent field of the response, and hands it to the Alipay SDK wrapper when status
     * is 0.
     */
    private void getAliPayRequest() {
        JSONObject param=new JSONObject();
        param.put("biz", "apiGetAliPayLoginRequestContent");
        // Every request in this class is a JSON object of biz name and fields, turned into a
        // signed sorted map before posting.
        SortedMap<String, String> map = SignUtils.sortedMapSign(param);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.tennisapp.example/api/ydb/pay/apiGetAliPayLoginRequestContent", map, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<String> object = BaseDataUtil.getDataString(s,"requestContent");
                    if (object.status==0) {
                        showAliPayAuth(object.info);
                    }else{
                        SToastUtils.show(ctx,object.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Exchanges the auth code returned by Alipay authorization for the user's Alipay id and
     * nickname; a null result sends nothing and the flow stops.
     */
    private void getAliPayInfo(AuthResult authResult) {
        if(authResult!=null){
            JSONObject param=new JSONObject();
            param.put("biz", "apiGetAliPayUserInfo");
            param.put("app_auth_code", authResult.getAuthCode());
            SortedMap<String, String> map = SignUtils.sortedMapSign(param);
            HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.tennisapp.example/api/ydb/pay/apiGetAliPayUserInfo", map, new StringCallbackDefault(ctx) {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    try {
                        BaseData<AliPayBean> object = BaseDataUtil.getDataObject(s,AliPayBean.class);
                        if (object.status==0) {
                            // Cached before continuing, so a retry after a later failure reuses it
                            // instead of authorizing again.
                            mAliPayBean=object.t;
                            getCashParamsRequest();
                        }else{
                            SToastUtils.show(ctx,object.msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Runs the shared login helper; on success the result is cached and the flow goes on to the
     * parameter request, while failure and cancel only toast.
     */
    private void getWxAuth() {
        LoginUtil.login(ctx, 3, new LoginListener() {
            @Override
            public void loginSuccess(LoginResult result) {
                mWxLoginResult=result;
                getCashParamsRequest();
            }

            @Override
            public void beforeFetchUserInfo(BaseToken token) {

            }

            @Override
            public void loginFailure(Exception e) {
                e.printStackTrace();
                SToastUtils.show(ctx,"微信授权失败");
            }

            @Override
            public void loginCancel() {
                SToastUtils.show(ctx,"微信授权取消");
            }
        });
    }

    /**
     * Starts Alipay authorization with the server-supplied content; only onSuccess continues the
     * flow.
     */
    private void showAliPayAuth(String contect){
        AliAuthUtil aliAuthUtil = new AliAuthUtil(ctx, contect, new AliAuthUtil.AlipayResultCallBack() {
            @Override
            public void onSuccess(AuthResult authResult) {
                getAliPayInfo(authResult);
            }
            @Override
            public void onError(int error_code, String errmsg) {
                SToastUtils.show(ctx,errmsg);
            }

            // The no-argument error callback shows nothing, so the user gets no message in that
            // case.
            @Override
            public void onError() {//授权异常的错误处理
            }

            @Override
            public void onCancel() {//授权被取消的错误处理
                SToastUtils.show(ctx,"已取消授权");
            }
        });
        aliAuthUtil.doAuth();
    }

    /**
     * Sends the entered amount as expense and receives the parameters for the password dialog.
     */
    private void getCashParamsRequest() {
        final JSONObject param=new JSONObject();
        param.put("biz", "apiCashWithdrawParams");
        param.put("userid", App.getInstance().getUserBean().userid);
        param.put("expense",dmoney);
        SortedMap<String, String> map = SignUtils.sortedMapSign(param);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.tennisapp.example/api/ydb/account/apiCashWithdrawParams", map, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<CashParamsBean> object = BaseDataUtil.getDataObject(s, CashParamsBean.class);
                    if (object.status==0) {
                        mCashParmsBean=object.t;
                        // Overwrites dmoney with the server's expense, so the dialog and
                        // cashWithdraw use the server's figure, not the typed text.
                        dmoney=mCashParmsBean.expense;
                        showPwdDialog();
                    }else{
                        SToastUtils.show(ctx,object.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requires mCashParmsBean to be set; it is reached only after a successful parameter request,
     * or again from the retry button, which reuses the same parameters.
     */
    private void showPwdDialog() {
        final PayPwdDialog dialog=new PayPwdDialog(ctx, dmoney, "1",mCashParmsBean.deductmoney,mCashParmsBean.proportion);
        dialog.setPasswordListener(new PasswordView.PasswordListener() {
            @Override
            public void passwordChange(String password) {

            }

            @Override
            public void passwordComplete(String password) {
                KeyboardUtils.hideSoftInput(ctx);
                dialog.dismiss();
                cashWithdraw(password);
            }

            @Override
            public void keyEnterPress(String password, boolean is) {

            }
        });
        dialog.show();
    }

    /**
     * Posts the withdrawal with the payee taken from the cached identity of the current channel:
     * Alipay user id and nickname for 1, WeChat open id and nickname otherwise.
     */
    private void cashWithdraw(String password) {
        JSONObject param=new JSONObject();
        param.put("biz", "apiCashWithdraw");
        param.put("userid", App.getInstance().getUserBean().userid);
        param.put("targettype", typeIndex+"");
        param.put("expense", dmoney);
        // Only the MD5 hex digest of the password is sent.
        param.put("pwd", MD5Util.GetMD5Code(password));
        if(typeIndex==1){
            param.put("uuid", mAliPayBean.ali_user_id);
            param.put("thirdNickName", mAliPayBean.nick_name);
        }else{
            // Assumes the login result's user info is a WxUser; submit only reaches this branch
            // after a WeChat login succeeded.
            WxUser  wxUser= (WxUser) mWxLoginResult.getUserInfo();
            param.put("uuid",wxUser.getOpenId());
            param.put("thirdNickName", wxUser.getNickname());
        }
        SortedMap<String, String> map = SignUtils.sortedMapSign(param);
        HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.tennisapp.example/api/ydb/account/apiCashWithdraw", map, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<String> object = BaseDataUtil.getDataString(s, "cashWithdrawid");
                    // Status 0 means success: an analytics event is logged, the detail screen
                    // opens with the returned id, and this screen finishes so back does not return
                    // to a completed form.
                    if (object.status == 0) {
                        TCAgent.onEvent(ctx, "钱包_提现成功");
                        //跳转页面
                        Bundle bundle = new Bundle();
                        bundle.putString("cashWithdrawid", object.info);
                        IntentUtil.startActivity(ctx, MoneyWithdrawInfoActivity.class, bundle);
                        finish();
                    } else if(object.status == 2){
                        showPwdErrorDialog();
                    }else{
                        SToastUtils.show(ctx, object.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap, so the user must choose retry or
     * forgot-password.
     */
    private void showPwdErrorDialog() {
        final String first="交易密码错误，请重试";
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.isTitleShow(false)
                .content(first)
                .contentGravity(Gravity.CENTER)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .contentTextSize(14f)
                .btnText("重试", "忘记密码")
                .btnTextColor(ContextCompat.getColor(ctx,R.color.tv_gray333), ContextCompat.getColor(ctx,R.color.tv_blue))
                .widthScale(0.8f)
                .show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        // Retry reopens the password dialog with the stored parameters and does
                        // not request them again.
                        dialog.dismiss();
                        showPwdDialog();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        Bundle bundle = new Bundle();
                        // Passes a from extra to the password-setting screen; this screen stays
                        // open underneath.
                        bundle.putString("from", "preorder");
                        IntentUtil.startActivity(ctx, SetMoneyPacketPwdActivity.class,bundle);
                    }
                });
    }

}
