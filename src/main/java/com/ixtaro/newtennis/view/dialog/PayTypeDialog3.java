/*
 * Bottom sheet for choosing a payment method for an amount given as a string, checked against an
 * account balance taken either from the App user bean or from the caller. onCreateView inflates
 * the layout, defaults the choice to PAY_WECHAT, shows the balance row only when the user's
 * payPwdFlag is "0", enables balance payment when the balance covers the amount, and applies brand
 * and type rules to the phone-pay and cloud rows. onClick keeps a single row selected through
 * resetSwich and reports both cancel, as PAY_CANCEL, and submit to the listener.
 */
package com.ixtaro.newtennis.view.dialog;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.animation.SlideEnter.SlideBottomEnter;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.StringUtils;

import java.util.Locale;

/***
 * 选择支付方式

*/
public class PayTypeDialog3 extends BottomBaseDialog<PayTypeDialog3> implements View.OnClickListener{
    private ImageView wechatIV,alipayIV,uppayIV,balanceIV,phoneIV,phoneIconIV;
    /**
     * Both are kept as strings and parsed with StringUtils.string2float wherever they are compared
     * or formatted.
     */
    private String payMoney,balance;
    private OnItemClickListener<String> onItemClickListener;

    public static final int PAY_BALANCE=0;//余额支付
    public static final int PAY_ALIPAY=1;//支付宝
    public static final int PAY_WECHAT=2;//微信支付
    public static final int PAY_CARD=6;//会员卡支付
    public static final int PAY_UPPAY=7;//云闪付
    public static final int PAY_PHONEPAY=8;//手机Pay
    /**
     * Sent to the listener when the cancel icon is tapped, so the caller hears back whichever of
     * the two buttons closes the dialog.
     */
    public static final int PAY_CANCEL=99;//取消支付

    /**
     * Preset so that submit always has a code; onCreateView switches it to PAY_BALANCE for a zero
     * or negative amount.
     */
    private int selectPayType=PAY_WECHAT;//默认选择微信支付
    /**
     * 1 hides the cloud and phone-pay rows. Only the constructor that takes type changes it, so
     * the other two constructors always hide those rows.
     */
    private int type=1;
    private boolean canBalancePay=false;

    public PayTypeDialog3(Context context, String payMoney, OnItemClickListener<String> onItemClickListener) {
        super(context);
        this.payMoney=payMoney;
        // The balance is read once, at construction, from the App's current user bean.
        balance = App.getInstance().getUserBean().balance;
        this.onItemClickListener=onItemClickListener;
    }

    /***
     * @param type 为1时隐藏云闪付和手机Pay
     */
    public PayTypeDialog3(Context context, int type, String payMoney, OnItemClickListener<String> onItemClickListener) {
        super(context);
        this.payMoney=payMoney;
        balance = App.getInstance().getUserBean().balance;
        this.type=type;
        this.onItemClickListener=onItemClickListener;
    }

    /**
     * A caller-supplied balance replaces the user bean's value, and type keeps its default of 1.
     */
    public PayTypeDialog3(Context context, String balance,String payMoney, OnItemClickListener<String> onItemClickListener) {
        super(context);
        this.payMoney=payMoney;
        this.onItemClickListener=onItemClickListener;
        this.balance=balance;
    }

    @Override
    public void setUiBeforShow() {

    }

    @Override
    public View onCreateView() {
        widthScale(1.0f);
        showAnim(new SlideBottomEnter().duration(300));
        setCanceledOnTouchOutside(false);

        View inflate = View.inflate(mContext, R.layout.dialog_paytype3, null);
        inflate.findViewById(R.id.cancleIV).setOnClickListener(this);
        inflate.findViewById(R.id.sumbiTV).setOnClickListener(this);
        LinearLayout wechatll = (LinearLayout) inflate.findViewById(R.id.wechatll);
        LinearLayout alipayll = (LinearLayout) inflate.findViewById(R.id.alipayll);
        LinearLayout balancell = (LinearLayout) inflate.findViewById(R.id.balancell);
        LinearLayout uppayll = (LinearLayout) inflate.findViewById(R.id.uppayll);
        LinearLayout phonell = (LinearLayout) inflate.findViewById(R.id.phonell);

        wechatIV = (ImageView) inflate.findViewById(R.id.wechatIV);
        alipayIV = (ImageView) inflate.findViewById(R.id.alipayIV);
        balanceIV = (ImageView) inflate.findViewById(R.id.balanceIV);
        uppayIV = (ImageView) inflate.findViewById(R.id.uppayIV);
        phoneIV = (ImageView) inflate.findViewById(R.id.phoneIV);
        phoneIconIV = (ImageView) inflate.findViewById(R.id.phoneIconIV);

        wechatIV.setSelected(true);
        alipayIV.setSelected(false);
        balanceIV.setSelected(false);
        uppayIV.setSelected(false);
        uppayIV.setSelected(false);
        phoneIV.setSelected(false);

        // The row's visibility depends on payPwdFlag from the user bean even when the balance came
        // from the caller.
        balancell.setVisibility("0".equals(App.getInstance().getUserBean().payPwdFlag)?View.VISIBLE:View.GONE);
        TextView payMoneyTV = (TextView) inflate.findViewById(R.id.payMoneyTV);
        // For example, "8" shows as ¥8.00.
        payMoneyTV.setText(String.format(Locale.CHINA,"¥%.2f",StringUtils.string2float(payMoney)));

        ImageView payTypeImg = (ImageView) inflate.findViewById(R.id.payTypeImg);
        TextView balanceTV1 = (TextView) inflate.findViewById(R.id.balanceTV1);
        TextView balanceTV2 = (TextView) inflate.findViewById(R.id.balanceTV2);

        // Made visible here so that the brand check below decides, and the type check further down
        // may hide it again.
        phonell.setVisibility(View.VISIBLE);
          //设置手机pay
        TextView phoneTV = (TextView) inflate.findViewById(R.id.phoneTV);
        String brand = android.os.Build.BRAND;
        if ("Huawei".equalsIgnoreCase(brand)) {
            phoneTV.setText("Huawei Pay");
            phoneIconIV.setImageResource(R.mipmap.pay_huawei);
            phoneIconIV.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dp2px(getContext(),38),DensityUtils.dp2px(getContext(),15)));
        } else if ("Xiaomi".equalsIgnoreCase(brand)) {
            phoneTV.setText("Mi Pay");
            phoneIconIV.setImageResource(R.mipmap.pay_xiaomi);
            phoneIconIV.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dp2px(getContext(),20),DensityUtils.dp2px(getContext(),20)));
        } else if ("Samsung".equalsIgnoreCase(brand)) {
            phoneTV.setText("Samsung Pay");
            phoneIconIV.setImageResource(R.mipmap.pay_samsung);
            phoneIconIV.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dp2px(getContext(),20),DensityUtils.dp2px(getContext(),20)));
        }else{
            phonell.setVisibility(View.GONE);
        }

        // Equal counts as enough: balance "30.00" against amount "30" enables the balance row and
        // shows its check mark. Otherwise the second hint shows and taps on the row are ignored.
        if(StringUtils.string2float(balance)>=StringUtils.string2float(payMoney)){
            canBalancePay=true;
            payTypeImg.setImageResource(R.mipmap.balance_icon);
            balanceTV1.setText("我的余额（剩余¥"+balance+"）");
            balanceTV1.setTextColor(ContextCompat.getColor(mContext,R.color.tv_gray333));
            balanceTV2.setVisibility(View.GONE);
            balanceIV.setVisibility(View.VISIBLE);
        }else{
            canBalancePay=false;
            payTypeImg.setImageResource(R.mipmap.balance_icon2);
            balanceTV1.setText("我的余额（剩余¥"+balance+"）");
            balanceTV1.setTextColor(ContextCompat.getColor(mContext,R.color.tv_gray999));
            balanceTV2.setVisibility(View.VISIBLE);
            balanceIV.setVisibility(View.GONE);
        }
        // A free order, for example amount "0", preselects balance and hides the two app payment
        // rows. This runs after the balance check, so canBalancePay is already set.
        if(StringUtils.string2float(payMoney)<=0){
            selectPayType=PAY_BALANCE;
            wechatll.setVisibility(View.GONE);
            alipayll.setVisibility(View.GONE);
            balanceIV.setSelected(true);
        }
        // Runs last so that it overrides the brand-based phone-pay visibility.
        if(type==1){
            uppayll.setVisibility(View.GONE);
            phonell.setVisibility(View.GONE);
        }

        // Listeners are attached after the layout setup; rows set to GONE keep theirs but cannot
        // receive taps.
        wechatll.setOnClickListener(this);// 微信支付
        alipayll.setOnClickListener(this);// 支付宝支付
        balancell.setOnClickListener(this);// 余额支付
        uppayll.setOnClickListener(this);// 云闪付
        phonell.setOnClickListener(this);// 手机Pay
        return inflate;
    }

    /**
     * Clears every check mark before onClick marks the tapped row; this layout has no card row to
     * clear.
     */
    private void resetSwich() {
        wechatIV.setSelected(false);
        alipayIV.setSelected(false);
        uppayIV.setSelected(false);
        balanceIV.setSelected(false);
        phoneIV.setSelected(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancleIV:
                onItemClickListener.onItemClick(PAY_CANCEL,0,"");
                dismiss();
                break;
            case R.id.wechatll:
                selectPayType=PAY_WECHAT;
                resetSwich();
                wechatIV.setSelected(true);
                break;
            case R.id.alipayll:
                selectPayType=PAY_ALIPAY;
                resetSwich();
                alipayIV.setSelected(true);
                break;
            case R.id.uppayll:
                selectPayType=PAY_UPPAY;
                resetSwich();
                uppayIV.setSelected(true);
                break;
            case R.id.phonell:
                selectPayType=PAY_PHONEPAY;
                resetSwich();
                phoneIV.setSelected(true);
                break;
            case R.id.balancell:
                if(canBalancePay){
                    selectPayType=PAY_BALANCE;
                    resetSwich();
                    balanceIV.setSelected(true);
                }
                break;
            case R.id.sumbiTV:
                // Always passes an empty string as the third argument, since this dialog offers no
                // card choice.
                onItemClickListener.onItemClick(selectPayType,0,"");
                dismiss();
                break;
        }
    }
}
