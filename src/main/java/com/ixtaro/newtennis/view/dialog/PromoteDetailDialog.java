/*
 * Shows a bottom-sheet list of promotions, each row displaying a name and a title plus an optional
 * action label. Tapping that label reports the promotion and its position to the listener supplied
 * at construction, and the close icon dismisses the sheet. The list and listener are only stored
 * by the constructor and bound to views in onCreateView.
 */
package com.ixtaro.newtennis.view.dialog;

import android.content.Context;
import android.view.View;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.flyco.animation.SlideEnter.SlideBottomEnter;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.uidatebean.GroundInfoBean;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.view.MyListView;

import java.util.ArrayList;

public class PromoteDetailDialog extends BottomBaseDialog<PromoteDetailDialog> implements View.OnClickListener
{
    private MyListView          myListView;
    private ArrayList<GroundInfoBean.PromoListBean>          promoList;
    private OnItemClickListener<GroundInfoBean.PromoListBean>      onItemClickListener;
    public PromoteDetailDialog(Context context, ArrayList<GroundInfoBean.PromoListBean> promoList, OnItemClickListener<GroundInfoBean.PromoListBean>      onItemClickListener) {
        super(context);
        this.promoList = promoList;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public View onCreateView()
    {
        widthScale(1f);
        showAnim(new SlideBottomEnter().duration(300));
        View inflate = View.inflate(mContext, R.layout.dialog_promotedetail, null);
        inflate.findViewById(R.id.cancleIV).setOnClickListener(this);
        myListView = inflate.findViewById(R.id.myListView);
        // A null list is swapped for an empty one so the adapter receives a non-null list and the
        // sheet simply shows no rows.
        if(promoList == null)
            promoList = new ArrayList<>();
        CommonAdapter<GroundInfoBean.PromoListBean> commonAdapter = new CommonAdapter<GroundInfoBean.PromoListBean>(getContext(), R.layout.item_promotedetail, promoList) {
            @Override
            public void onUpdate(BaseAdapterHelper helper,final GroundInfoBean.PromoListBean item,final int position) {
                helper.setText(R.id.itemTV1,item.name);
                helper.setText(R.id.itemTV2,item.title);
                // With memberFlag "0", the action label shows only for type "1" or "6" and only if
                // isMember is also "0"; with any other memberFlag, type alone decides. For
                // example, type "6" with memberFlag "0" and isMember "1" hides the label.
                if("0".equals(item.memberFlag))
                {
                    helper.setVisible(R.id.itemTV3,("1".equals(item.type) || "6".equals(item.type)) && "0".equals(item.isMember));
                    // Type "1" reads isRechargeableCard and type "6" reads isRighrsCard; "0" gives
                    // the top-up or renew wording, and anything else gives the sign-up wording.
                    // Other types leave the label text unset.
                    if("1".equals(item.type))
                        helper.setText(R.id.itemTV3,"0".equals(item.isRechargeableCard) ? "充值" : "立即办理");
                    else if("6".equals(item.type))
                        helper.setText(R.id.itemTV3,"0".equals(item.isRighrsCard) ? "续费" : "立即办理");
                }
                else
                {
                    helper.setVisible(R.id.itemTV3,"1".equals(item.type) || "6".equals(item.type));
                    if("1".equals(item.type))
                        helper.setText(R.id.itemTV3,"0".equals(item.isRechargeableCard) ? "充值" : "立即办理");
                    else if("6".equals(item.type))
                        helper.setText(R.id.itemTV3,"0".equals(item.isRighrsCard) ? "续费" : "立即办理");
                }
                // The click handler is set on every bind, even when the label is hidden; it
                // captures this row's item and position and always passes 0 as the first argument.
                helper.setOnClickListener(R.id.itemTV3, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null listener turns the tap into a no-op.
                        if(PromoteDetailDialog.this.onItemClickListener != null)
                        {
                            PromoteDetailDialog.this.onItemClickListener.onItemClick(0,position,item);
                        }
                    }
                });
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
