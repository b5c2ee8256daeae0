/*
 * Lets the user pick a booking date and any mix of three time slots, then returns both to the
 * caller as an activity result. onCreate reads cityid, datestamp and timetype from the launching
 * intent. initView restores the slot toggles from timetype, initRV builds a horizontal date strip,
 * and getDate fills that strip with the city's bookable dates from the server. datestamp is shared
 * state: a tap on the strip overwrites it, and the adapter highlights the row that equals it. The
 * top-right button encodes the toggles as a three-digit mask, maps the mask to a timePeriod string
 * and finishes with result code 102.
 */
package com.ixtaro.newtennis.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.DateBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.view.itemdecoration.HSpaceItemDecoration;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 场地搜索 - 切换日期
 *
 */
public class ChangeDateActivity extends BaseActivity implements View.OnClickListener {
    public final static String TAG = ChangeDateActivity.class.getSimpleName();

    private LinearLayout item_am;
    private LinearLayout item_pm;
    private LinearLayout item_em;
    private ImageView item_amIV;
    private ImageView item_pmIV;
    private ImageView item_emIV;

    private RecyclerView mRecyclerView = null;
    private CommonRecyclerAdapter mAdapter = null;
    private ArrayList<DateBean> mBeans = null;

    private String cityid = "";//城市ID
    private String datestamp = "";
    private String timetype = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Slide-in animation for this sheet; the overridden finish plays the matching slide-out.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_noanim);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changedate);
        cityid = getIntentFromBundle("cityid");          //城市ID
        datestamp = getIntentFromBundle("datestamp");      //日期
        timetype = getIntentFromBundle("timetype");      //时段
        setStatusBarLightMode();
        initView();
        initRV();
        getDate();
    }

    private void initView() {
        setBack();
        setTopRightTitle("确定").setOnClickListener(this);

        item_am = (LinearLayout) findViewById(R.id.item_am);
        item_pm = (LinearLayout) findViewById(R.id.item_pm);
        item_em = (LinearLayout) findViewById(R.id.item_em);
        item_amIV = (ImageView) findViewById(R.id.item_amIV);
        item_pmIV = (ImageView) findViewById(R.id.item_pmIV);
        item_emIV = (ImageView) findViewById(R.id.item_emIV);
        item_am.setOnClickListener(this);
        item_pm.setOnClickListener(this);
        item_em.setOnClickListener(this);

        // timetype is a mask of morning, afternoon and evening flags in that order. Any value that
        // is not exactly three characters long falls back to all three selected, which keeps the
        // charAt calls below in range. Characters other than '1' count as unselected, so "1x1"
        // selects morning and evening.
        if(timetype.length() != 3){
            timetype = "111";
        }
        item_amIV.setSelected(timetype.charAt(0) == '1');
        item_pmIV.setSelected(timetype.charAt(1) == '1');
        item_emIV.setSelected(timetype.charAt(2) == '1');
    }


    private void initRV() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The dates scroll sideways with a 5dp gap between items.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.addItemDecoration(new HSpaceItemDecoration(DensityUtils.dp2px(ctx, 5f)));
        mBeans = new ArrayList<>();
        mAdapter = new CommonRecyclerAdapter<DateBean>(ctx, R.layout.item_selectdate, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, DateBean item, int position) {
                TextView weekTV = helper.getView(R.id.weekTV);
                TextView dateTV = helper.getView(R.id.dateTV);
                weekTV.setText(DateUtil.stamp2Week2(item.date));
                dateTV.setText(DateUtil.stamp2Date(item.date, "M月d日"));
                // Only the row matching datestamp gets both labels selected, and binding that row
                // also scrolls the strip to it.
                weekTV.setSelected(item.date.equals(datestamp));
                dateTV.setSelected(item.date.equals(datestamp));
                if (item.date.equals(datestamp)) {
                    mRecyclerView.scrollToPosition(position);
                }
                // The weather icon resource comes from the bean itself.
                helper.setImageResource(R.id.weatherIV, item.getWeatherRes());
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position) {
                // A tap only records the new date and redraws the strip. A full refresh is needed
                // because both the old and the new highlighted rows must be rebound. Nothing is
                // returned until the confirm button is pressed.
                datestamp = mBeans.get(position).date;
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Linear search for datestamp in the loaded list. It returns 0 when the date is absent or the
     * list is empty, so the strip then stays at its first item.
     */
    private int getIndexFromBeans() {
        int index = 0;
        for (int i = 0; i < mBeans.size(); i++) {
            if (mBeans.get(i).date.equals(datestamp)) {
                index = i;
                break;
            }
        }
        return index;
    }

    private void getDate() {
        JSONObject jsonObject = new JSONObject();
        // The request carries the API name and the city id; the sorted map built from them is what
        // gets posted.
        jsonObject.put("biz", "apiGetBookDate");
        jsonObject.put("cityid", cityid);//城市ID
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://booking.example/api/ydb/search/apiGetBookDate", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<ArrayList<DateBean>> baseData = BaseDataUtil.getDataList(s, "bookDateList", DateBean.class);
                    // Status 0 is the success case. Anything else shows the server's message and
                    // leaves the previous list in place.
                    if (baseData.status == 0) {
                        // mBeans is reassigned as well as passed to the adapter, because the click
                        // listener and getIndexFromBeans read positions from mBeans.
                        mBeans = baseData.t;
                        mAdapter.replaceAll(mBeans);
                        mRecyclerView.scrollToPosition(getIndexFromBeans());
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    // Parse errors are swallowed, so the strip keeps whatever it showed before.
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        // The slot rows only toggle their icon's selected state. Those icons are what the confirm
        // branch reads.
        switch (view.getId()){
            case R.id.item_am:
                item_amIV.setSelected(!item_amIV.isSelected());
                break;
            case R.id.item_pm:
                item_pmIV.setSelected(!item_pmIV.isSelected());
                break;
            case R.id.item_em:
                item_emIV.setSelected(!item_emIV.isSelected());
                break;
            case R.id.tb_rtv:
                // The mask is built in the same morning, afternoon, evening order that initView
                // reads; for example, morning and evening selected gives "101". This local
                // timetype shadows the field, which stays unchanged.
                StringBuilder sb = new StringBuilder();
                sb.append(item_amIV.isSelected() ? "1" : "0");//上午
                sb.append(item_pmIV.isSelected() ? "1" : "0");//下午
                sb.append(item_emIV.isSelected() ? "1" : "0");//晚上
                String timetype = sb.toString();
                String timePeriod = "8,22";
                // An empty selection shows a toast and keeps the screen open. Every other mask
                // maps to a fixed timePeriod string: "101" yields "8,13,17,22", and "111" keeps
                // the "8,22" default.
                if("000".equals(timetype)){
                    SToastUtils.show(ctx,"未选时段");
                    return;
                }else if("100".equals(timetype)){
                    timePeriod = "8,13";
                } else if("010".equals(timetype)){
                    timePeriod = "11,19";
                } else if("110".equals(timetype)){
                    timePeriod = "8,19";
                } else if("001".equals(timetype)){
                    timePeriod = "17,22";
                } else if("101".equals(timetype)){
                    timePeriod = "8,13,17,22";
                } else if("011".equals(timetype)){
                    timePeriod = "11,22";
                } else if("111".equals(timetype)){
                    timePeriod = "8,22";
                }

                Intent intent = new Intent();
                intent.putExtra("datestamp",datestamp);
                intent.putExtra("timePeriod",timePeriod);
                intent.putExtra("timetype",timetype);
                // The caller receives result code 102 with the chosen date, the period string and
                // the mask.
                setResult(102,intent);
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The slide-out runs after super.finish, both on confirm and on back.
        overridePendingTransition(R.anim.push_noanim, R.anim.push_bottom_out);

    }
}
