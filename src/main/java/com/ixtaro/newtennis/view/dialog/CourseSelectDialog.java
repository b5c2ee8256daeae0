/*
 * Shows a bottom-sheet dialog that lists a course's project groups in a three-column grid,
 * highlights one, and shows its price. onCreateView preselects the first group whose canJoin() is
 * true. When no group can be joined, it shows ¥0.00 and disables the submit button. selectType
 * chooses whether teamprice or realPrice is displayed, and sets the submit button's style and
 * label. Tapping a cell changes the selection index defIndex and the price. Submit passes
 * selectType and defIndex to the caller's listener and then dismisses the dialog.
 */
package com.ixtaro.newtennis.view.dialog;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.flyco.animation.SlideEnter.SlideBottomEnter;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.uidatebean.CourseInfoDataBean;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.view.itemdecoration.SpaceItemDecoration;

import java.util.ArrayList;

/**
 * 课程选择
 */
public class CourseSelectDialog extends BottomBaseDialog<CourseSelectDialog> implements View.OnClickListener {

    private RecyclerView groupRV;
    private TextView moneyTV;
    private TextView sumbitTV;
    private com.ixtaro.newtennis.listener.OnItemClickListener<String> onItemClickListener;
    private int selectType;//1.立即拼团 其他.单独购买
    /**
     * Index into mGroupBeans of the highlighted group; -1 means no group can be joined, and that
     * value can reach the listener only if the disabled submit button is somehow clicked.
     */
    private int defIndex = -1;
    private ArrayList<CourseInfoDataBean.ProjectGroupListBean> mGroupBeans;
    private CourseInfoDataBean mCourseInfoDataBean;

    public CourseSelectDialog(Context context, int selectType, CourseInfoDataBean courseInfoDataBean, com.ixtaro.newtennis.listener.OnItemClickListener<String> onItemClickListener) {
        super(context);
        this.selectType = selectType;
        mCourseInfoDataBean = courseInfoDataBean;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public View onCreateView() {
        widthScale(1.0f);
        showAnim(new SlideBottomEnter().duration(100));
        View view= View.inflate(mContext, R.layout.dialog_courseselect, null);
        view.findViewById(R.id.cancleIV).setOnClickListener(this);
        groupRV = view.findViewById(R.id.groupRV);
        moneyTV = view.findViewById(R.id.moneyTV);
        sumbitTV = view.findViewById(R.id.sumbitTV);
        sumbitTV.setOnClickListener(this);
        // Three columns, matching the column count given to SpaceItemDecoration so the 10 dp
        // spacing is applied per column.
        groupRV.setLayoutManager(new GridLayoutManager(getContext(), 3));
        groupRV.addItemDecoration(new SpaceItemDecoration(3, DensityUtils.dp2px(getContext(),10)));
        groupRV.setFocusable(false);//取消获取焦点
        // projectGroupList must be non-null here; the loop below dereferences it without a check.
        mGroupBeans = mCourseInfoDataBean.projectGroupList;
        // Picks the first joinable group. For example, if canJoin() gives false, true, true, then
        // defIndex is 1; if all are false, defIndex stays -1.
        for(int i=0; i<mGroupBeans.size(); i++){
            if(mGroupBeans.get(i).canJoin()){
                defIndex= i;
                break;
            }
        }
        final CommonRecyclerAdapter<CourseInfoDataBean.ProjectGroupListBean> commonAdapter = new CommonRecyclerAdapter<CourseInfoDataBean.ProjectGroupListBean>(getContext(), R.layout.item_groupdialog, mGroupBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, CourseInfoDataBean.ProjectGroupListBean item, int position) {
                helper.setText(R.id.itemTV, item.name);
                // Grid cells show a price formatted by getPriceFormat, while moneyTV below shows
                // the raw field string, so the two texts can differ in format.
                if(selectType==1){
                    helper.setText(R.id.itemTV2, "¥"+StringUtils.getPriceFormat(item.teamprice));
                }else{
                    helper.setText(R.id.itemTV2, "¥"+StringUtils.getPriceFormat(item.realPrice));
                }
                LinearLayout contentll = helper.getView(R.id.contentll);
                // Selection is drawn by comparing each row with defIndex, so changing defIndex
                // alone is not enough; notifyDataSetChanged must rebind the rows.
                contentll.setSelected(defIndex==position);
                helper.setTextColorRes(R.id.itemTV, defIndex==position? R.color.tv_blue : R.color.tv_gray999);
                helper.setTextColorRes(R.id.itemTV2, defIndex==position? R.color.tv_blue : R.color.tv_gray999);
                // Non-joinable groups are drawn disabled; this handler does not itself check
                // canJoin(), so it sets defIndex for whichever position it receives.
                contentll.setEnabled(item.canJoin());
            }
        };
        groupRV.setAdapter(commonAdapter);
        commonAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, View view, int position) {
                defIndex = position;
                String price;
                if(selectType==1){
                    price = "¥"+ mGroupBeans.get(position).teamprice;
                }else{
                    price = "¥"+ mGroupBeans.get(position).realPrice;
                }
                //缩小"¥"的字号
                Spannable sp  = new SpannableString(price);
                // The span covers only index 0, the "¥" sign, and renders it at 12 sp. For
                // example, "¥199" shows a small "¥" followed by "199" at the view's normal size.
                sp.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(getContext(), 12)),0,1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                moneyTV.setText(sp);
                commonAdapter.notifyDataSetChanged();
            }
        });
        String price;
        sumbitTV.setEnabled(true);
        // The three branches cover a joinable group with the team price, a joinable group with the
        // single price, and no joinable group at all.
        if(selectType==1&&defIndex!=-1){
            price = "¥"+ mGroupBeans.get(defIndex).teamprice;
            sumbitTV.setBackgroundResource(R.drawable.rect_redbg);
            sumbitTV.setText("立即拼团");
        }else if(defIndex!=-1){
            price = "¥"+ mGroupBeans.get(defIndex).realPrice;
            sumbitTV.setBackgroundResource(R.drawable.btbg_selector);
            sumbitTV.setText("立即报名");
        }else{
            price = "¥0.00";
            sumbitTV.setBackgroundResource(R.drawable.rect_graybg15);
            sumbitTV.setText("立即报名");
            // With nothing joinable the submit button is greyed out and disabled, which is why it
            // is enabled unconditionally just above.
            sumbitTV.setEnabled(false);
        }
        //缩小"¥"的字号
        Spannable sp  = new SpannableString(price);
        sp.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(getContext(), 12)),0,1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        moneyTV.setText(sp);
        return view;
    }

    @Override
    public void setUiBeforShow() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.cancleIV:
                dismiss();
                break;
            case R.id.sumbitTV:
                // The listener runs before dismiss and receives the selection type and index; the
                // payload argument is always null.
                onItemClickListener.onItemClick(selectType, defIndex, null);
                dismiss();
                break;
        }
    }
}
