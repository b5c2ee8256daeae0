/*
 * Shows the facility list of one stadium, loaded once when the screen opens. onCreate builds the
 * list and its adapter before calling getData, and the response callback fills that adapter
 * through replaceAll. Refresh and load-more are both disabled, so nothing asks for the list again.
 * Each row shows the facility name and the icon at index 1 of the array from getDrawableRes().
 */
package com.ixtaro.newtennis.activity.ground;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.uidatebean.GroundInfoBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.view.SwipeRecyclerView;
import com.ixtaro.newtennis.view.itemdecoration.RecycleViewDivider;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

public class GroundFacilityActivity extends BaseActivity {

    public static final String TAG = GroundFacilityActivity.class.getSimpleName();
    private String stadiumid;
    /**
     * Created in initSwipeRV, which onCreate runs before getData, so the response callback always
     * finds it set.
     */
    private CommonRecyclerAdapter mAdapter = null;
    private ArrayList<GroundInfoBean.FacilityListBean> mBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_noanim);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groundfacility);
        stadiumid = getIntentFromBundle("stadiumid");
        setStatusBarLightMode();
        initView();
        getData();
    }

    private void initView() {
        setBack();
        initSwipeRV();
    }

    private void initSwipeRV() {
        // Kept local rather than as a field: with refresh and load-more disabled there is no
        // spinner to stop later, so getData needs no onAfter.
        SwipeRecyclerView mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        mSwipeRecyclerView.getRecyclerView().addItemDecoration(new RecycleViewDivider(ctx,
                LinearLayoutManager.HORIZONTAL,
                DensityUtils.dp2px(ctx, 0.5f),
                ContextCompat.getColor(ctx, R.color.tv_line)));
        mSwipeRecyclerView.setEmptyView(LayoutInflater.from(ctx).inflate(R.layout.layout_empty, null));
        mBeans = new ArrayList<>();
        mAdapter = new CommonRecyclerAdapter<GroundInfoBean.FacilityListBean>(ctx, R.layout.item_groundfacility, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, GroundInfoBean.FacilityListBean item, int position) {
                helper.setText(R.id.facilityTV, item.name);
                // Uses the second entry of the array returned by getDrawableRes().
                helper.setImageResource(R.id.facilityIV, item.getDrawableRes()[1]);
            }
        };
        mSwipeRecyclerView.setAdapter(mAdapter);
        mSwipeRecyclerView.setLoadMoreEnable(false);
        // With both gestures off, the single getData call in onCreate is the only load.
        mSwipeRecyclerView.setRefreshEnable(false);

    }

    private void getData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetstadiumFacilityList");
        jsonObject.put("stadiumid", stadiumid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        // Uses the one-argument StringCallbackDefault constructor; unlike the other list screens,
        // no showdialog flag is passed.
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.courtapp.example/api/ydb/stadium/apiGetstadiumFacilityList", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<ArrayList<GroundInfoBean.FacilityListBean>> baseData = BaseDataUtil.getDataList(s, "facilityList", GroundInfoBean.FacilityListBean.class);
                    if (baseData.status == 0) {
                        // mBeans is pointed at the returned list so that it holds the same items
                        // the adapter shows.
                        mAdapter.replaceAll(mBeans = baseData.t);
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    // Parse errors are only logged, and the list stays empty or unchanged.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void finish() {
        // Slides the screen out downward, the reverse of the entry animation set in onCreate.
        super.finish();
        overridePendingTransition(R.anim.push_noanim, R.anim.push_bottom_out);
    }


}
