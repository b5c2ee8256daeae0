/*
 * Lets the user pick a county of the current city from a grid and returns the choice to the
 * caller. The grid holds an all-areas entry with an empty countyid, followed by the areas that the
 * asset file province.txt lists for the passed cityid. The entry matching the passed countyid is
 * drawn as selected. Tapping an entry returns its countyid and name with result code 100 and
 * closes the screen; onCreate and finish set the slide-in and slide-out animations.
 */
package com.ixtaro.newtennis.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.CityBaseBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.utils.GetAssetDataUtil;
import com.ixtaro.newtennis.utils.JSONUtil;
import com.ixtaro.newtennis.view.MyGridView;

import java.util.ArrayList;

public class SelectCountyActivity extends BaseActivity {
    public static final String TAG = SelectCountyActivity.class.getSimpleName();

    private MyGridView myGridView;
    private CommonAdapter mAdapter = null;

    private ArrayList<CityBaseBean.CityListBean.AreaListBean> mBeans = null;

    //数据
    private String countyid, cityid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The enter animation is set before super.onCreate so it applies to this screen's opening.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_noanim);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectcounty);
        // getAllCityFromCache calls cityid.equals, so a null cityid throws inside its try block,
        // and replaceAll is then skipped.
        countyid = getIntentFromBundle("countyid");
        cityid = getIntentFromBundle("cityid");
        setStatusBarLightMode();
        initView();
        initGV();
        getAllCityFromCache();
    }

    private void initView() {
        setBack();
        setTopTitle("选择区域");
    }

    private void initGV() {
        myGridView = (MyGridView) findViewById(R.id.myGridView);
        mBeans = new ArrayList<>();
        mAdapter = new CommonAdapter<CityBaseBean.CityListBean.AreaListBean>(ctx, R.layout.item_selectcounty, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, final CityBaseBean.CityListBean.AreaListBean item, int position) {
                TextView item_city = helper.getView(R.id.item_city);
                item_city.setText(item.name);
                // The all-areas entry is selected when the caller passed an empty countyid, since
                // its own countyid is empty too.
                item_city.setSelected(item.countyid.equals(countyid));
                helper.setOnClickListener(R.id.item_city, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("countyid", item.countyid);
                        intent.putExtra("countyName", item.name);
                        // Result code 100 is the value SearchGroundActivity checks for its request
                        // 100.
                        setResult(100, intent);
                        finish();
                    }
                });
            }
        };
        myGridView.setAdapter(mAdapter);
    }


    /**
     * 从assets中读取当前城市的区域列表
     */
    private void getAllCityFromCache() {
        try {
            // The all-areas entry goes first, so choosing it returns an empty countyid and clears
            // the county filter.
            CityBaseBean.CityListBean.AreaListBean county = new CityBaseBean.CityListBean.AreaListBean();
            county.countyid = "";
            county.name = "全部区域";
            mBeans.add(county);
            String json = GetAssetDataUtil.getJson(ctx, "province.txt");
            ArrayList<CityBaseBean> cityBaseBeans = JSONUtil.parseArray(json, CityBaseBean.class);
            // The break leaves only the inner loop, so later provinces are still scanned, and a
            // cityid found in several would add all their areas.
            for (int i = 0; i < cityBaseBeans.size(); i++) {
                for (int j = 0; j < cityBaseBeans.get(i).citylist.size(); j++) {
                    if (cityid.equals(cityBaseBeans.get(i).citylist.get(j).cityid)) {
                        mBeans.addAll(cityBaseBeans.get(i).citylist.get(j).arealist);
                        break;
                    }
                }
            }
            mAdapter.replaceAll(mBeans);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set after super.finish so it applies to this screen's closing.
        overridePendingTransition(R.anim.push_noanim, R.anim.push_bottom_out);
    }
}
