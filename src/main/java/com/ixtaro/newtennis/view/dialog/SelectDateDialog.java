/*
 * A full-width bottom dialog for picking one day from a horizontal list of DateBean entries and
 * any mix of three time slots. The chosen day is held as datestamp and its list position as index,
 * and both change on taps and during row binding. The slot states live only in the selected flags
 * of three icons. Those flags are seeded from the three-character timetype and read back on
 * submit, where they are rebuilt into a string and passed with index and datestamp to the
 * callback.
 */
package com.ixtaro.newtennis.view.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.flyco.animation.SlideEnter.SlideBottomEnter;
import com.flyco.dialog.widget.base.BottomBaseDialog;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.DateBean;
import com.ixtaro.newtennis.listener.OnDateCallBack;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.view.itemdecoration.HSpaceItemDecoration;

import java.util.ArrayList;

public class SelectDateDialog extends BottomBaseDialog<SelectDateDialog> implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private CommonRecyclerAdapter mAdapter = null;
    private ArrayList<DateBean> mBeans = null;

    private LinearLayout item_am, item_pm, item_em;
    private ImageView item_amIV, item_pmIV, item_emIV;

    private OnDateCallBack callBack;
    /**
     * Position of datestamp in mBeans; it stays 0 when no row bound so far matches.
     */
    private int index = 0;
    /**
     * datestamp is matched with equals against DateBean.date; timetype needs at least three
     * characters, and a '1' marks a slot as selected.
     */
    private String datestamp, timetype;

    public SelectDateDialog(Context context, String datestamp, String timetype, ArrayList<DateBean> list, OnDateCallBack callBack) {
        super(context);
        this.callBack = callBack;
        this.mBeans = list;
        this.datestamp = datestamp;
        this.timetype = timetype;
    }

    @Override
    public View onCreateView() {
        widthScale(1f);
        showAnim(new SlideBottomEnter().duration(300L));
        View inflate = View.inflate(mContext, R.layout.dialog_selectdate, null);
        mRecyclerView = (RecyclerView) inflate.findViewById(R.id.recyclerView1);

        item_am = (LinearLayout) inflate.findViewById(R.id.item_am);
        item_pm = (LinearLayout) inflate.findViewById(R.id.item_pm);
        item_em = (LinearLayout) inflate.findViewById(R.id.item_em);
        item_amIV = (ImageView) inflate.findViewById(R.id.item_amIV);
        item_pmIV = (ImageView) inflate.findViewById(R.id.item_pmIV);
        item_emIV = (ImageView) inflate.findViewById(R.id.item_emIV);

        item_am.setOnClickListener(this);
        item_pm.setOnClickListener(this);
        item_em.setOnClickListener(this);

        inflate.findViewById(R.id.cancleTV).setOnClickListener(this);
        inflate.findViewById(R.id.sumbiTV).setOnClickListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.addItemDecoration(new HSpaceItemDecoration(DensityUtils.dp2px(mContext, 5)));
        mAdapter = new CommonRecyclerAdapter<DateBean>(mContext, R.layout.item_selectdate, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, DateBean item, int position) {
                TextView weekTV = (TextView) helper.getView(R.id.weekTV);
                TextView dateTV = (TextView) helper.getView(R.id.dateTV);

                // Positions 0 and 1 get fixed labels whatever item.date holds; every later row
                // shows the weekday derived from its stamp.
                if (position==0) {
                    weekTV.setText("今天");
                } else if (position==1) {
                    weekTV.setText("明天");
                } else {
                    weekTV.setText(DateUtil.stamp2Week(item.date));
                }

                dateTV.setText(DateUtil.stamp2Date(item.date,"M月d日"));
                // Both labels are marked selected only on the row whose date equals datestamp,
                // which is how the chosen day is highlighted.
                weekTV.setSelected(item.date.equals(datestamp));
                dateTV.setSelected(item.date.equals(datestamp));
                // Binding also writes the matching position into index, so index tracks datestamp
                // for every row that gets bound.
                if (item.date.equals(datestamp)) {
                    index = position;
                }
                helper.setImageResource(R.id.weatherIV, item.getWeatherRes());
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, View view, int position) {
                // A tap moves the selection: datestamp changes, then a full rebind clears the old
                // highlight and marks the new one.
                datestamp = mBeans.get(position).date;
                mAdapter.notifyDataSetChanged();
                index = position;
            }
        });

        // Scrolls the preselected day into view; when nothing matches, this scrolls to position 0.
        mRecyclerView.scrollToPosition(getIndexFromBeans());

        // For example, timetype "101" selects the first and third slot icons and leaves the second
        // one unselected.
        item_amIV.setSelected(timetype.charAt(0)=='1');
        item_pmIV.setSelected(timetype.charAt(1)=='1');
        item_emIV.setSelected(timetype.charAt(2)=='1');
        return inflate;
    }

    // 根据时间戳获取该时间在数组中的位置
    private int getIndexFromBeans() {
        // Linear scan that returns the first position whose date equals datestamp, or 0 when none
        // does or the list is empty.
        int index = 0;
        for (int i = 0; i < mBeans.size(); i++) {
            if (mBeans.get(i).date.equals(datestamp)) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public void setUiBeforShow() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancleTV:
                dismiss();
                break;
            case R.id.item_am:
                // Each slot row only toggles its icon's selected flag; nothing else is stored
                // until submit.
                item_amIV.setSelected(!item_amIV.isSelected());
                break;
            case R.id.item_pm:
                item_pmIV.setSelected(!item_pmIV.isSelected());
                break;
            case R.id.item_em:
                item_emIV.setSelected(!item_emIV.isSelected());
                break;
            case R.id.sumbiTV:
                // Builds the slot string in am, pm, em order. For example, am and em on with pm
                // off gives "101", the same shape as the incoming timetype.
                String currentTimeTpye = (item_amIV.isSelected()?"1":"0")+ (item_pmIV.isSelected()?"1":"0")+ (item_emIV.isSelected()?"1":"0");
                // With no slot selected, a toast is shown and the dialog stays open.
                if ("000".equals(currentTimeTpye)) {
                    SToastUtils.show(getContext(),"未选时段");
                    return;
                }
                // The callback is optional; the dialog closes whether or not one was given.
                if (callBack !=null) {
                    callBack.onItemClick(index, datestamp, currentTimeTpye);
                }
                dismiss();
                break;
        }
    }
}
