/*
 * Bottom-sheet picker of payment methods. The constructor turns each PreOrderBean.PayListBean into
 * a PayTypeBean row with a label and icon chosen by its pay-type code. The row at currentIndex is
 * drawn selected. A tap stores the new index, refreshes the list, reports the pay-type code,
 * position and label to the listener, and then dismisses. The cancel view only dismisses.
 */
package com.ixtaro.newtennis.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.flyco.animation.SlideEnter.SlideBottomEnter;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.PayTypeBean;
import com.ixtaro.newtennis.bean.uidatebean.PreOrderBean;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.view.MyListView;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class PayTypeDialog extends BottomBaseDialog<PayTypeDialog> implements View.OnClickListener {

    /**
     * These are the pay-type codes carried by payListBeans. Any code other than 1, 2 or 6,
     * including 0, falls into the balance branch.
     */
    public static final int PAY_BALANCE = 0;
    public static final int PAY_ALIPAY = 1;
    public static final int PAY_WECHAT = 2;
    public static final int PAY_CARD = 6;

    private OnItemClickListener<String> onItemClickListener;
    private MyListView myListView;
    /**
     * A list position, not a pay-type code, so 1 highlights the second row whatever its type.
     */
    private int currentIndex;
    private List<PayTypeBean> mPayTypeBeans;

    public PayTypeDialog(Context context,int currentIndex,List<PreOrderBean.PayListBean> payListBeans,OnItemClickListener<String> onItemClickListener) {
        super(context);
        this.currentIndex = currentIndex;
        this.onItemClickListener = onItemClickListener;
        mPayTypeBeans = new ArrayList<>();
        // One row per entry in the same order, so a row position also indexes payListBeans.
        for (int i=0;i<payListBeans.size();i++){
            PayTypeBean bean = new PayTypeBean();
            bean.paytype = payListBeans.get(i).payType;
            if (payListBeans.get(i).payType==PAY_WECHAT) {
                bean.item1 = "微信支付";
                bean.drawRes = R.mipmap.pay_wechat;
            } else if (payListBeans.get(i).payType==PAY_ALIPAY){
                bean.item1 = "支付宝";
                bean.drawRes = R.mipmap.pay_alipay;
            } else if (payListBeans.get(i).payType==PAY_CARD){
                bean.item1 = "充值卡";
                bean.drawRes = R.mipmap.pay_card;
            }else{
                bean.item1= "账号余额";
                bean.drawRes = R.mipmap.pay_balance;
                // Only the balance row gets this suffix: two spaces, a yuan sign and the balance
                // value.
                bean.balance = "  ¥"+payListBeans.get(i).balance;
            }
            mPayTypeBeans.add(bean);
        }
    }

    @Override
    public View onCreateView() {
        /**
         * setCanceledOnTouchOutside(false);
         *这里设置了点击外部，该对话框不消失，默认是消失的
         */
        widthScale(1);
        showAnim(new SlideBottomEnter().duration(300L));
        setCanceledOnTouchOutside(false );

        View rootView = View.inflate(mContext, R.layout.dialog_paytype, null);
        rootView.findViewById(R.id.cancleIV).setOnClickListener(this);
        myListView = (MyListView) rootView.findViewById(R.id.myListView);
        final CommonAdapter<PayTypeBean> commonAdapter = new CommonAdapter<PayTypeBean>(getContext(), R.layout.item_paytype, mPayTypeBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, PayTypeBean item, int position) {
                helper.setImageResource(R.id.itemIV, item.drawRes);
                helper.setText(R.id.itemTV, item.item1+item.balance);
                ImageView selectIV = helper.getView(R.id.selectIV);
                // Compares positions only; entries with the same type are not treated as equal.
                selectIV.setSelected(currentIndex == position);
            }
        };
        myListView.setAdapter(commonAdapter);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The index is updated and the adapter refreshed before the callback, so the
                // highlight moves to the tapped row. The first callback argument is the pay-type
                // code, for example 2 for the WeChat row.
                currentIndex = i;
                commonAdapter.notifyDataSetChanged();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(mPayTypeBeans.get(i).paytype,i,mPayTypeBeans.get(i).item1);
                }
                dismiss();
            }
        });
        return rootView;
    }

    @Override
    public void setUiBeforShow() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancleIV:
                dismiss();
                break;
        }
    }
}
