/*
 * Runs an AMap POI search for sports venues near the saved location when the page opens. The
 * search button or the keyboard search action runs a keyword search within the saved city instead.
 * Both searches report to onPoiSearched, which replaces the list contents; tapping a row returns
 * that PoiItem to the caller and finishes. The location comes from App.getLocationBean, so results
 * depend on the last fix MainActivity stored.
 */
package com.ixtaro.newtennis.activity.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.LocationBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.utils.KeyboardUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.StringUtils;

import java.util.ArrayList;

/**
 * 选择地点：先列出当前位置附近的运动场所，也可按关键字在当前城市搜索。
 * 选中后以 resultCode 100 返回，extra "poiItem" 为所选的 PoiItem。
 */
public class MapToAddressActivity extends BaseActivity implements View.OnClickListener, PoiSearch.OnPoiSearchListener {
    public static final String TAG = MapToAddressActivity.class.getSimpleName();

    /**
     * 高德 POI 分类：体育休闲服务
     */
    private static final String POI_TYPE = "080000";
    /**
     * Radius of the circular bound, used only by the nearby search.
     */
    private static final int NEARBY_RADIUS = 5000;

    private EditText searchET;
    private TextView emptyTV;
    private CommonAdapter<PoiItem> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maptoaddress);
        setStatusBarLightMode();
        initView();
        searchNearby();
    }

    private void initView() {
        setBack();
        setTopTitle("选择地点");
        searchET = (EditText) findViewById(R.id.searchET);
        emptyTV = (TextView) findViewById(R.id.emptyTV);
        findViewById(R.id.searchTV).setOnClickListener(this);
        searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed; other editor actions fall through to
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchKeyword();
                    return true;
                }
                return false;
            }
        });

        ListView listView = (ListView) findViewById(R.id.listView);
        // The empty view shows whenever the adapter has no rows, including before the first search
        // returns.
        listView.setEmptyView(emptyTV);
        mAdapter = new CommonAdapter<PoiItem>(ctx, R.layout.item_maptoaddress, new ArrayList<PoiItem>()) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, PoiItem item, int position) {
                helper.setText(R.id.itemName, item.getTitle());
                helper.setText(R.id.itemAddress, item.getSnippet());
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("poiItem", mAdapter.getItem(position));
                setResult(100, data);
                finish();
            }
        });
    }

    /**
     * 当前位置附近的运动场所
     */
    private void searchNearby() {
        LocationBean location = App.getInstance().getLocationBean();
        // With an empty keyword, the type filter alone selects the results, restricted to the
        // saved city.
        PoiSearch.Query query = new PoiSearch.Query("", POI_TYPE, location.city);
        // Only the first page of up to 30 results is fetched; there is no paging.
        query.setPageSize(30);
        query.setPageNum(1);
        PoiSearch poiSearch = new PoiSearch(ctx, query);
        // The saved coordinates are strings, so they are converted with StringUtils.string2double
        // before the bound is built.
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(StringUtils.string2double(location.latitude),
                StringUtils.string2double(location.longitude)), NEARBY_RADIUS));
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    /**
     * 在当前城市按关键字搜索
     */
    private void searchKeyword() {
        String keyword = searchET.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            SToastUtils.show(ctx, "请输入地点名称");
            return;
        }
        KeyboardUtils.hideSoftInput(ctx);
        // This search sets no bound and no type, so matches come from the whole city rather than
        // from near the user.
        PoiSearch.Query query = new PoiSearch.Query(keyword, "", App.getInstance().getLocationBean().city);
        query.setPageSize(30);
        query.setPageNum(1);
        PoiSearch poiSearch = new PoiSearch(ctx, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchTV:
                searchKeyword();
                break;
        }
    }

    /**
     * rCode 1000 为成功
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        if (rCode == 1000 && result != null) {
            // A successful search with no POIs empties the list and shows the empty view. A failed
            // search keeps the previous rows and only shows a toast.
            mAdapter.replaceAll(result.getPois());
        } else {
            SToastUtils.show(ctx, "搜索失败");
        }
    }
}
