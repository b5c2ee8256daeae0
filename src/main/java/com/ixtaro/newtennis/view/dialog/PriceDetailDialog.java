/*
 * Builds a bottom-sheet price breakdown for a court booking. The constructor turns each group of
 * selected schedule slots into a row showing a time range and a summed price. It then adds a
 * coupon-deduction row when there is a discount, and always ends with a total row. onCreateView
 * binds those rows to a list through a CommonAdapter, and the close icon dismisses the sheet. Rows
 * are built only once, in the constructor, so the list reflects the arguments given at
 * construction.
 */
package com.ixtaro.newtennis.view.dialog;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.flyco.animation.SlideEnter.SlideBottomEnter;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.PriceDetailBean;
import com.ixtaro.newtennis.bean.uidatebean.GroundAreaBean;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.view.MyListView;

import java.util.ArrayList;
import java.util.Locale;

public class PriceDetailDialog extends BottomBaseDialog<PriceDetailDialog> implements View.OnClickListener
{
    private MyListView          myListView;
    /**
     * Filled entirely by the constructor before onCreateView runs, and the adapter wraps this same
     * list; itemtype 0 marks slot rows and 1 marks the discount and total rows.
     */
    private ArrayList<PriceDetailBean>  mPriceBeans = new ArrayList<>();
    public PriceDetailDialog(Context context, ArrayList<ArrayList<GroundAreaBean.FieldListBean.SheduleBean>> selectESheduleBeans,float payMoney,float discountPrice) {
        super(context);
        for(int i = 0;i<selectESheduleBeans.size();i++)
        {
            PriceDetailBean priceDetailBean = new PriceDetailBean();
            priceDetailBean.itemtype = 0;
            // Each inner list is treated as consecutive hourly slots starting at its first slot's
            // timePoint, so the end hour is the start plus the slot count: a group starting at 9
            // with three slots shows 09:00-12:00. Each inner list must hold at least one slot,
            // because get(0) is read unconditionally.
            priceDetailBean.item1 = String.format(Locale.CHINA,"%s  %02d:00-%02d:00",selectESheduleBeans.get(i).get(0).name,selectESheduleBeans.get(i).get(0).timePoint,selectESheduleBeans.get(i).get(0).timePoint+selectESheduleBeans.get(i).size());
            float allmoney = 0;
            // The row price is the sum of every slot's showPrice parsed by
            // StringUtils.string2float rather than a value passed in; slots priced 60 and 80 give
            // ¥140.00.
            for(int j = 0;j<selectESheduleBeans.get(i).size();j++)
                allmoney += StringUtils.string2float(selectESheduleBeans.get(i).get(j).showPrice);
            priceDetailBean.item2 = String.format(Locale.CHINA,"¥%.2f",allmoney);
            mPriceBeans.add(priceDetailBean);
        }
        // The discount row appears only for a strictly positive discountPrice, so zero or a
        // negative value adds no row.
        if(discountPrice > 0)
        {
            PriceDetailBean priceDetailBean = new PriceDetailBean();
            priceDetailBean.itemtype = 1;
            priceDetailBean.item1 = "优惠券立减";
            priceDetailBean.item2 = String.format(Locale.CHINA,"-¥%.2f",discountPrice);
            mPriceBeans.add(priceDetailBean);
        }
        PriceDetailBean priceDetailBean = new PriceDetailBean();
        priceDetailBean.itemtype = 1;
        priceDetailBean.item1 = "总计";
        // The total shows payMoney exactly as passed; it is not recomputed from the slot rows or
        // the discount above.
        priceDetailBean.item2 = String.format(Locale.CHINA,"¥%.2f",payMoney);
        mPriceBeans.add(priceDetailBean);
    }

    @Override
    public View onCreateView()
    {
        widthScale(1f);
        showAnim(new SlideBottomEnter().duration(300));
        View inflate = View.inflate(mContext, R.layout.dialog_pricedetail, null);
        inflate.findViewById(R.id.cancleIV).setOnClickListener(this);
        myListView = inflate.findViewById(R.id.myListView);
        CommonAdapter<PriceDetailBean> commonAdapter = new CommonAdapter<PriceDetailBean>(getContext(), R.layout.item_pricedetail, mPriceBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, PriceDetailBean item, int position) {
                helper.setText(R.id.itemTV,item.item1);
                helper.setText(R.id.itemTV2,item.item2);
                // Colour follows itemtype: 0 (slot rows) gets gray, and any other value (discount,
                // total) gets red.
                helper.setTextColor(R.id.itemTV2,item.itemtype == 0 ? ContextCompat.getColor(PriceDetailDialog.this.getContext(), R.color.tv_gray333) : ContextCompat.getColor(PriceDetailDialog.this.getContext(), R.color.tv_red));
            }
        };
        myListView.setAdapter(commonAdapter);
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.cancleIV:
                dismiss();
                break;
        }
    }
}
