/*
 * One hour cell of a court booking grid, bound to one schedule entry picked by field index and
 * time-point index from a shared GroundAreaBean. The constructor inflates the cell and sets its
 * price text, strike-through old price and background from the entry's status and discount type.
 * It then checks whether the cell falls inside the preselected range in fieldListBean and, if so,
 * reports it through onAreaSelect. Taps are passed to onAreaClick. Selection colour is changed
 * only through setAreaSelect. The cell writes showPrice back into the shared schedule entry.
 */
package com.ixtaro.newtennis.view.cellview;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.GroundBean;
import com.ixtaro.newtennis.bean.uidatebean.GroundAreaBean;
import com.ixtaro.newtennis.listener.OnGroundAreaClickListener;

public class GAreaPointView extends LinearLayout implements View.OnClickListener {

    private OnGroundAreaClickListener onlistener;

    /**
     * Position of this cell: field index into fieldList, time-point index into that field's
     * shedule list.
     */
    private int timePointIndex;
    private int filedIndex;
    private int timePointSize;
    private GroundAreaBean mGroundAreaBean;

    private TextView itemTV;
    private RelativeLayout areall;
    private TextView discountTypeTV;
    private TextView itemTV2;

    /**
     * False until setAreaSelect changes it; the constructor therefore always starts with the
     * unselected colour.
     */
    private boolean isSelect;
    private String status;

    public GAreaPointView(Context context) {
        super(context);
    }

    public GAreaPointView(Context context, GroundAreaBean mGroundAreaBean, int filedIndex, int timePointIndex,
                          GroundBean.FieldListBean fieldListBean, OnGroundAreaClickListener onlistener) {
        super(context);
        this.filedIndex = filedIndex;
        this.timePointIndex = timePointIndex;
        this.onlistener = onlistener;
        this.mGroundAreaBean = mGroundAreaBean;

        // Views must be inflated before any text or colour below is set.
        init();
        // Must be set before areaSelect, because isPenultimateTimePoint compares against it.
        timePointSize = mGroundAreaBean.fieldList.get(filedIndex).shedule.size();

        GroundAreaBean.FieldListBean.SheduleBean sheduleBean = mGroundAreaBean.fieldList.get(filedIndex).shedule.get(timePointIndex);
        status = sheduleBean.status;

        // Writes into the shared bean, so other code reading showPrice sees realPrice unless the
        // member branch below replaces it with expense.
        sheduleBean.showPrice = sheduleBean.realPrice;

        // Only status "0" is bookable; any other status blanks the price and greys the cell.
        if ("0".equals(sheduleBean.status))
        {
            // Types "2" and "3" show expense only when isMember is anything other than "0";
            // otherwise realPrice is shown.
            if(("2".equals(sheduleBean.discountType) || "3".equals(sheduleBean.discountType)) && !"0".equals(mGroundAreaBean.isMember))
            {
                //特价 会员价
                sheduleBean.showPrice = sheduleBean.expense;
                itemTV.setText("¥ " + sheduleBean.priceFormat(sheduleBean.expense));
            }else
            {
                itemTV.setText("¥ " + sheduleBean.priceFormat(sheduleBean.realPrice));
            }
            setAreaSelect(isSelect);
            // The discount label is visible only for type "0".
            discountTypeTV.setVisibility("0".equals(sheduleBean.discountType)?VISIBLE:GONE);

            itemTV2.setVisibility(GONE);
            // Types "1" and "5" keep realPrice as the main price and show expense beside it,
            // struck through by adding the flag to the existing paint flags.
            if("1".equals(sheduleBean.discountType) || "5".equals(sheduleBean.discountType))
            {
                itemTV2.setText("¥ " + sheduleBean.priceFormat(sheduleBean.expense));
                itemTV2.getPaint().setFlags(itemTV2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                itemTV2.setVisibility(VISIBLE);
            }
        }else
        {
            itemTV.setText("");
            areall.setBackgroundColor(ContextCompat.getColor(context, R.color.ground_gray));
            discountTypeTV.setVisibility(GONE);
            itemTV2.setVisibility(GONE);
        }

        areaSelect(fieldListBean);
    }

    /**
     * Early-return filter deciding whether this cell belongs to the preselected range. For
     * example, with startPiont 8 and an end point of 14, the end is capped at 12, so only time
     * points 8 to 11 pass. With binding limited, 11 is also refused when it is the second-to-last
     * cell.
     */
    private void areaSelect(GroundBean.FieldListBean fieldListBean) {
        if (fieldListBean == null)
        {
            return;
        }
        if (!this.getStatusAble())
        {
            return;
        }
        //存在订单
        if (!TextUtils.isEmpty(mGroundAreaBean.existOrder.orderid))
        {
            return;
        }
        //会员场的限制
        if ("1".equals(mGroundAreaBean.fieldList.get(filedIndex).memberflag) && !"0".equals(mGroundAreaBean.isMember))
        {
            return;
        }
        //不是同一场
        if (!mGroundAreaBean.fieldList.get(filedIndex).fieldid.equals(fieldListBean.fieldid))
        {
            return;
        }

        GroundAreaBean.FieldListBean.SheduleBean sheduleBean = mGroundAreaBean.fieldList.get(filedIndex).shedule.get(timePointIndex);
        int endP = fieldListBean.getEndPoint();
        if (endP - fieldListBean.startPiont > 4)
        {
            endP = fieldListBean.startPiont + 4;  //最大可选四小时
        }

        //不是可选时间节点   可选时间节点=开始时间至结束时间 或者最大四小时
        if (!(sheduleBean.timePoint >= fieldListBean.startPiont && sheduleBean.timePoint < endP))
        {
            return;
        }

        //限制绑定售卖时，倒数第二个时间点不能作为第四个小时选中
        if (isLimitBindSale() && isPenultimateTimePoint() && sheduleBean.timePoint - fieldListBean.startPiont == 3)
        {
            return;
        }

        if (this.onlistener != null){
            onlistener.onAreaSelect(this,filedIndex, timePointIndex, mGroundAreaBean);
        }
    }

    /**
     * Bookable only when status is "0"; null or any other value gives false.
     */
    public boolean getStatusAble(){
        return "0".equals(status);
    }

    public boolean isSelect(){
        return isSelect;
    }

    public GroundAreaBean.FieldListBean.SheduleBean getSheduleBean(){
        return mGroundAreaBean.fieldList.get(filedIndex).shedule.get(timePointIndex);
    }

    public boolean getMemberFlag() {
        return "1".equals(mGroundAreaBean.fieldList.get(filedIndex).memberflag);
    }

    /**
     * Selected is blue; unselected is orange for discount types 0, 1, 4 and 5 and green for any
     * other type.
     */
    public void setAreaSelect(boolean _select)
    {
        this.isSelect = _select;
        if(_select){
            areall.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.ground_blue));
        }else
        {
            if("0".equals(getSheduleBean().discountType) || "1".equals(getSheduleBean().discountType) || "4".equals(getSheduleBean().discountType) || "5".equals(getSheduleBean().discountType))
            {
                areall.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.tv_orange));
            }else {
                areall.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.ground_green));
            }
        }
    }

    private void init(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ui_gareapoint,this);
        itemTV = findViewById(R.id.itemTV);
        areall = findViewById(R.id.areall);
        discountTypeTV = findViewById(R.id.discountTypeTV);
        itemTV2 = findViewById(R.id.itemTV2);

        areall.setOnClickListener(this);
    }

    /**
     * With 10 schedule entries this is index 8.
     */
    public boolean isPenultimateTimePoint()
    {
        //最后第二场
        return timePointIndex == timePointSize - 2;
    }

    public boolean isLastTimePoint()
    {
        return timePointIndex == timePointSize - 1;
    }

    /**
     * Picks the neighbour paired with one of the last two cells. With 10 entries, index 9 gives 8,
     * index 8 gives 9, and any other index returns itself.
     */
    public int getOtherTimePointIndex(){

        int size = mGroundAreaBean.fieldList.get(filedIndex).shedule.size();

        if (timePointIndex == size - 1)
        {
            //切换到前一场
            return timePointIndex - 1;
        }else if (timePointIndex == size - 2)
        {
            //切换到后一场
            return timePointIndex + 1;
        }
        return timePointIndex;
    }

    /**
     * Binding is limited when isBindingSales is "0", which triggers the fourth-hour rule in
     * areaSelect.
     */
    public boolean isLimitBindSale(){
        return "0".equals(mGroundAreaBean.fieldList.get(filedIndex).isBindingSales);
    }

    @Override
    public void onClick(View v) {
        // Only the areall container is registered in init, so only its id triggers the callback.
        switch (v.getId()){
        case R.id.areall:
            if (this.onlistener != null){
                onlistener.onAreaClick(this,filedIndex, timePointIndex, mGroundAreaBean);
            }
            break;
        }
    }

}
