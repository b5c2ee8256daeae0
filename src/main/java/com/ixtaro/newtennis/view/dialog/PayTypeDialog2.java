/*
 * Bottom sheet that lets the user pick how to pay a fixed amount, building its rows from the
 * payment entries of a PreOrderBean and reporting the choice through an OnItemClickListener.
 * onCreateView inflates the layout, looks up each pay type in the bean's payList with
 * getPayListBean, hides rows that have no entry, and picks a default choice from the membership
 * flags and the card and account balances. onClick then moves the single selection between rows
 * via resetSwich, and the submit button hands selectPayType and the user's card id to the listener
 * before dismissing. The row ImageView fields are only assigned in onCreateView, so onClick relies
 * on it having run first.
 */
package com.ixtaro.newtennis.view.dialog;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.animation.SlideEnter.SlideBottomEnter;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.userinfo.CardInfoActivity;
import com.ixtaro.newtennis.bean.uidatebean.PreOrderBean;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.StringUtils;

import java.util.Locale;

/***
 * 选择支付方式

*/
public class PayTypeDialog2 extends BottomBaseDialog<PayTypeDialog2> implements View.OnClickListener{
    /**
     * Check marks of the selectable rows, plus the phone-pay brand icon; assigned in onCreateView
     * and toggled by onClick.
     */
    private ImageView cardIV,alipayIV,wechatIV,uppayIV,balanceIV,phoneIV,phoneIconIV;
    private float payMoney;
    private PreOrderBean preOrderBean;//预约前获取的信息

    /**
     * goVipInfo true makes a tap on the card row open the card recharge screen instead of
     * selecting card payment; canBalancePay decides whether the balance row can be selected.
     * onCreateView recomputes both.
     */
    private boolean goVipInfo=true,canBalancePay=false;
    private OnItemClickListener<String> onItemClickListener;

    /**
     * These codes are the payType values matched against payList entries, and the first argument
     * passed to the listener on submit.
     */
    public static final int PAY_BALANCE=0;//余额支付
    public static final int PAY_ALIPAY=1;//支付宝
    public static final int PAY_WECHAT=2;//微信支付
    public static final int PAY_CARD=6;//会员卡支付
    public static final int PAY_UPPAY=7;//云闪付
    public static final int PAY_PHONEPAY=8;//手机Pay
    private int selectPayType=-1;//-1表示未选择
    private String cardid="";//会员卡支付：用户的会员卡id
    private String stadiumCardid="";//会员卡支付：会员卡id

    /**
     * payMoney is the amount shown and compared against the card and account balances;
     * preOrderBean must carry payList and the stadium membership flags read in onCreateView.
     */
    public PayTypeDialog2(Context context, float payMoney,PreOrderBean preOrderBean,OnItemClickListener<String> onItemClickListener) {
        super(context);
        this.payMoney=payMoney;
        this.preOrderBean =preOrderBean;
        this.onItemClickListener=onItemClickListener;
    }

    @Override
    public void setUiBeforShow() {

    }

    @Override
    public View onCreateView() {
        widthScale(1.0f);
        showAnim(new SlideBottomEnter().duration(300));
        setCanceledOnTouchOutside(false);

        View inflate = View.inflate(mContext, R.layout.dialog_paytype2, null);
        inflate.findViewById(R.id.cancleIV).setOnClickListener(this);// 取消
        inflate.findViewById(R.id.sumbiTV).setOnClickListener(this);// 确定
        LinearLayout cardll = (LinearLayout) inflate.findViewById(R.id.cardll);
        final ImageView rightIV = (ImageView) inflate.findViewById(R.id.rightIV);
        LinearLayout wechatll = (LinearLayout) inflate.findViewById(R.id.wechatll);
        LinearLayout alipayll = (LinearLayout) inflate.findViewById(R.id.alipayll);
        LinearLayout uppayll = (LinearLayout) inflate.findViewById(R.id.uppayll);
        LinearLayout phonell = (LinearLayout) inflate.findViewById(R.id.phonell);

        cardIV = (ImageView) inflate.findViewById(R.id.cardIV);
        wechatIV = (ImageView) inflate.findViewById(R.id.wechatIV);
        alipayIV = (ImageView) inflate.findViewById(R.id.alipayIV);
        uppayIV = (ImageView) inflate.findViewById(R.id.uppayIV);
        phoneIV = (ImageView) inflate.findViewById(R.id.phoneIV);
        phoneIconIV = (ImageView) inflate.findViewById(R.id.phoneIconIV);
        TextView payMoneyTV = (TextView) inflate.findViewById(R.id.payMoneyTV);
        // Two decimals with a fixed locale, so 12.5 shows as ¥12.50 whatever the device language.
        payMoneyTV.setText(String.format(Locale.CHINA,"¥%.2f",payMoney));
        cardll.setOnClickListener(this);// 会员卡支付
        wechatll.setOnClickListener(this);// 微信支付
        alipayll.setOnClickListener(this);// 支付宝支付
        uppayll.setOnClickListener(this);// 云闪付
        phonell.setOnClickListener(this);// 手机Pay

        //-------------------------------------设置会员卡支付的id
        final PreOrderBean.PayListBean vipBean = getPayListBean(PAY_CARD);
        if(vipBean!=null){
            cardid=vipBean.cardid;
            stadiumCardid= vipBean.stadiumCardid;
        }
        //-------------------------------------设置会员管理支付类型
        if("0".equals(preOrderBean.stadiumIsCard)){
            if("0".equals(preOrderBean.stadiumIsMember)){
                if("0".equals(preOrderBean.ismemberCard)&&vipBean!=null){
                    cardll.setVisibility(View.VISIBLE);
                    float vipmoney = StringUtils.string2float(vipBean.balance);
                    // Example: payMoney 50 against card balance "30" gives 50 > 30, so the arrow
                    // replaces the check mark and a tap on the row goes to recharge.
                    if (payMoney > vipmoney) {//会员卡余额不足：点击去充值，默认微信支付
                        rightIV.setVisibility(View.VISIBLE);
                        cardIV.setVisibility(View.GONE);
                        goVipInfo = true;
                        selectPayType = PAY_WECHAT;//默认微信支付
                        wechatIV.setSelected(true);
                    } else {//会员卡余额可以支付
                        cardIV.setVisibility(View.VISIBLE);
                        rightIV.setVisibility(View.GONE);
                        goVipInfo = false;
                        selectPayType = PAY_CARD;//默认会员卡支付
                        cardIV.setSelected(true);
                    }
                }else{
                    selectPayType=PAY_WECHAT;//默认微信支付
                    wechatIV.setSelected(true);
                }
            }else{
                cardll.setVisibility(View.VISIBLE);

                // A missing card entry short-circuits to the recharge branch, so stadiumCardid
                // stays empty in the bundle sent later.
                if(vipBean!=null&&payMoney<=StringUtils.string2float(vipBean.balance)){//余额可以支付
                    cardIV.setVisibility(View.VISIBLE);
                    rightIV.setVisibility(View.GONE);
                    goVipInfo=false;
                    selectPayType=PAY_CARD;//默认会员卡支付
                    cardIV.setSelected(true);
                }else{//余额不可以支付--点击进会员充值页面
                    rightIV.setVisibility(View.VISIBLE);
                    cardIV.setVisibility(View.GONE);
                    goVipInfo=true;
                    selectPayType=PAY_WECHAT;//默认微信支付
                    wechatIV.setSelected(true);
                }
            }
        }else{
            cardll.setVisibility(View.GONE);
            selectPayType=PAY_WECHAT;//默认微信支付
            wechatIV.setSelected(true);
        }
        //-------------------------------------支付列表中有对应方式才显示
        PreOrderBean.PayListBean alipayBean = getPayListBean(PAY_ALIPAY);
        alipayll.setVisibility(alipayBean==null?View.GONE:View.VISIBLE);
        PreOrderBean.PayListBean wechatBean = getPayListBean(PAY_WECHAT);
        wechatll.setVisibility(wechatBean==null?View.GONE:View.VISIBLE);
        PreOrderBean.PayListBean uppayBean = getPayListBean(PAY_UPPAY);
        uppayll.setVisibility(uppayBean==null?View.GONE:View.VISIBLE);
        // The phone-pay row follows the presence of the PAY_UPPAY entry, because payList is not
        // searched for PAY_PHONEPAY; the brand check below can still hide it.
        phonell.setVisibility(uppayBean==null?View.GONE:View.VISIBLE);

        //-------------------------------------显示余额支付
        LinearLayout balancell = (LinearLayout) inflate.findViewById(R.id.balancell);
        balancell.setOnClickListener(this);// 余额支付
        ImageView payTypeImg = (ImageView) inflate.findViewById(R.id.payTypeImg);
        TextView balanceTV1 = (TextView) inflate.findViewById(R.id.balanceTV1);
        TextView balanceTV2 = (TextView) inflate.findViewById(R.id.balanceTV2);
        balanceIV = (ImageView) inflate.findViewById(R.id.balanceIV);
        PreOrderBean.PayListBean balanceBean = getPayListBean(PAY_BALANCE);
        // Reset before the checks so that a hidden or underfunded balance row cannot be selected
        // in onClick.
        canBalancePay=false;
        // isvalid must equal "0" for the row to show; a missing entry also hides it.
        if(balanceBean==null||!"0".equals(balanceBean.isvalid)){//0-可用
            balancell.setVisibility(View.GONE);
        }else{
            balancell.setVisibility(View.VISIBLE);
            // A short balance greys the label, shows the second hint text and hides the check
            // mark. An equal balance counts as enough, for example 20 against "20".
            if(payMoney>StringUtils.string2float(balanceBean.balance)){
                payTypeImg.setSelected(true);
                balanceTV1.setText("我的余额（剩余¥"+balanceBean.balance+"）");
                balanceTV1.setTextColor(ContextCompat.getColor(mContext,R.color.tv_gray999));
                balanceTV2.setVisibility(View.VISIBLE);
                balanceIV.setVisibility(View.GONE);
            }else{
                payTypeImg.setSelected(false);
                balanceTV1.setText("我的余额（剩余¥"+balanceBean.balance+"）");
                balanceTV1.setTextColor(ContextCompat.getColor(mContext,R.color.tv_gray333));
                balanceTV2.setVisibility(View.GONE);
                balanceIV.setVisibility(View.VISIBLE);
                canBalancePay=true;
            }
        }
        //设置手机pay
        TextView phoneTV = (TextView) inflate.findViewById(R.id.phoneTV);
        // Only three brand names, compared ignoring case, keep the phone-pay row, and each gets
        // its own label and an icon size in dp converted to pixels. Any other brand hides the row
        // even if the PAY_UPPAY entry made it visible above.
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
        return inflate;
    }

    /**
     * Linear scan of payList that returns the first entry whose payType matches, or null when none
     * does; later duplicates are ignored.
     */
    private PreOrderBean.PayListBean getPayListBean(int payType) {
        PreOrderBean.PayListBean payListBean=null;
        for (int i = 0; i < preOrderBean.payList.size(); i++) {
            if(payType==preOrderBean.payList.get(i).payType){
                payListBean=preOrderBean.payList.get(i);
                break;
            }
        }
        return payListBean;
    }

    /**
     * Clears every row's check mark so that only the tapped row ends up selected; callers set the
     * new mark right after.
     */
    private void resetSwich() {
        cardIV.setSelected(false);
        wechatIV.setSelected(false);
        alipayIV.setSelected(false);
        uppayIV.setSelected(false);
        balanceIV.setSelected(false);
        phoneIV.setSelected(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Cancel only dismisses, without notifying the listener.
            case R.id.cancleIV:
                dismiss();
                break;
            case R.id.cardll://会员卡支付
                // Opens the card info screen for this stadium with the card id to recharge, then
                // closes the dialog without reporting a choice.
                if(goVipInfo){//进会员卡充值页面
                    Bundle bundle = new Bundle();
                    bundle.putString("stadiumid",preOrderBean.stadiumid);
                    bundle.putString("rechargeableCardId",""+stadiumCardid);
                    bundle.putInt("colorIndex",0);
                    IntentUtil.startActivity(getContext(), CardInfoActivity.class, bundle);
                    dismiss();
                }else{//会员卡支付
                    selectPayType=PAY_CARD;
                    resetSwich();
                    cardIV.setSelected(true);
                }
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
                // Taps on the balance row are ignored unless the balance covered payMoney.
                if(canBalancePay){
                    selectPayType=PAY_BALANCE;
                    resetSwich();
                    balanceIV.setSelected(true);
                }
                break;
            case R.id.sumbiTV:
                // On success it reports the chosen code, a fixed 0 and cardid, which is sent
                // whatever the pay type, and then dismisses.
                if (selectPayType==-1) {
                    SToastUtils.show(getContext(),"请选择支付方式");
                } else {
                    onItemClickListener.onItemClick(selectPayType,0,cardid);
                    dismiss();
                }
                break;
        }
    }
}
