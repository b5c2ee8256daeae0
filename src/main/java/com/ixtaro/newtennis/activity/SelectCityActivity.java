/*
 * Lets the user pick a city. The list is built from the bundled province.txt asset, sorted by
 * pinyin, with a location row and a hot-city row added as headers. A worker thread builds the list
 * and hands it to the main thread through the "getDataOk" EventBus tag. Hot cities arrive from a
 * network call and cause a rebind. A side bar jumps to letter groups, and a text box filters
 * matches into a second list. Every pick stores the city id in App, posts "cityChange" with cityId
 * and cityName, and closes the activity.
 */
package com.ixtaro.newtennis.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.classic.adapter.CommonRecyclerAdapter;
import com.lzy.okgo.cache.CacheMode;
import com.sina.weibo.sdk.register.mobile.PinyinUtils;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.CityBaseBean;
import com.ixtaro.newtennis.bean.CityBean;
import com.ixtaro.newtennis.bean.SelectCityBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.GetAssetDataUtil;
import com.ixtaro.newtennis.utils.JSONUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.view.MyGridView;
import com.ixtaro.newtennis.view.SwipeRecyclerView;
import com.ixtaro.newtennis.view.WaveSideBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class SelectCityActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = SelectCityActivity.class.getSimpleName();
    private SwipeRecyclerView swipeRefreshLayout, searchRV;
    private CommonRecyclerAdapter<SelectCityBean> mAdapter, searchAdapter;
    /**
     * Volatile because getData replaces it from a worker thread, while the main thread reads it in
     * updateUI, the search filter, getLetterIndex and row binding. It starts as an empty list and
     * becomes null when loading fails.
     */
    private volatile ArrayList<SelectCityBean> mBeans;
    /**
     * Backs the hot-city header grid. That grid's adapter is built from whatever list this field
     * holds when the header row is bound, so replacing the field needs a rebind.
     */
    private ArrayList<CityBean> hotBeans;
    private WaveSideBar waveSideBar;
    private FrameLayout dataFL;
    private EditText searchET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectcity);
        // Registered before initView starts the worker thread, so the "getDataOk" post can reach
        // updateUI. The matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        //初始化状态栏
        setStatusBarLightMode();
        initView();
    }

    private void initView() {
        setBack();
        setTopTitle("选择城市");
        // Must run before getData and the text watcher, because it creates mAdapter and the
        // initial mBeans that they use.
        initSwipeRV();
        initSearchRV();
        dataFL = findViewById(R.id.dataFL);
        waveSideBar = findViewById(R.id.sideBar);
        searchET = findViewById(R.id.searchET);
        // Side bar entries come from the waveSideBarLetters string array.
        waveSideBar.setLetters(Arrays.asList(getResources().getStringArray(R.array.waveSideBarLetters)));
        waveSideBar.setOnTouchLetterChangeListener(new WaveSideBar.OnTouchLetterChangeListener() {
            @Override
            public void onLetterChange(String letter) {
                // The two header symbols become "-1" and "-2", the strings the location and
                // hot-city rows are created with in getData. getLetterIndex can then find them
                // like any letter.
                if (letter.equals("定")) {
                    letter = "-1";
                }
                if (letter.equals("热")) {
                    letter = "-2";
                }
                // -1 means no row matches, and the list stays where it is. A match is scrolled to
                // the top of the view with offset 0.
                int index = getLetterIndex(letter);
                if (index != -1) {
                    LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) swipeRefreshLayout.getRecyclerView().getLayoutManager();
                    mLinearLayoutManager.scrollToPositionWithOffset(index, 0);
                }

            }
        });
        getData();

        getHotCity();
        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // mBeans is null only after a failed load, and then typing does nothing. Before
                // loading finishes, it is the empty initial list, so every search returns nothing.
                if (mBeans != null) {
                    String key = searchET.getText().toString().trim();
                    // A key that is blank after trim hides the results and shows the full list
                    // again.
                    if (TextUtils.isEmpty(key)) {
                        searchRV.setVisibility(View.GONE);
                        dataFL.setVisibility(View.VISIBLE);
                    } else {
                        searchRV.setVisibility(View.VISIBLE);
                        dataFL.setVisibility(View.GONE);
                        ArrayList<SelectCityBean> newData = new ArrayList<>();
                        for (int i = 0; i < mBeans.size(); i++) {
                            // String.contains is case-sensitive. A row matches if the key is part
                            // of its Chinese name or part of its pinyin string.
                            if (mBeans.get(i).cityName.contains(key) || mBeans.get(i).letters.contains(key)) {
                                newData.add(mBeans.get(i));
                            }
                        }
                        searchAdapter.replaceAll(newData);
                    }
                }

            }
        });
    }

    private void initSearchRV() {
        searchRV = findViewById(R.id.searchRV);
        searchRV.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        ArrayList<SelectCityBean> beans = new ArrayList<>();
        searchAdapter = new CommonRecyclerAdapter<SelectCityBean>(ctx, R.layout.item_ssearchcity, beans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, SelectCityBean item, int position) {
                helper.setText(R.id.cityNameTV, item.cityName);
            }
        };
        searchRV.setAdapter(searchAdapter);
        searchRV.setRefreshEnable(false);
        searchRV.setLoadMoreEnable(false);
        searchAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, View v, int position) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("cityId", ((SelectCityBean)searchAdapter.getItem(position)).cityid);
                jsonObject.put("cityName", ((SelectCityBean)searchAdapter.getItem(position)).cityName);
                // Same result as a pick from the main list: store the id in App, post
                // "cityChange", then close.
                App.getInstance().cityid = ((SelectCityBean)searchAdapter.getItem(position)).cityid;
                EventBus.getDefault().post(jsonObject, "cityChange");
                finish();
            }
        });
    }

    private void getData() {
        showLoading();
        // Reading the asset and converting every city name to pinyin runs off the main thread.
        // Results reach the UI only through the event posted in finally.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //获取城市数据
                    String json = GetAssetDataUtil.getJson(ctx, "province.txt");
                    ArrayList<CityBaseBean> cityBaseBeans = JSONUtil.parseArray(json, CityBaseBean.class);
                    ArrayList<SelectCityBean> beans = new ArrayList<>();
                    // Two header entries are added before the cities: type 1 for the location grid
                    // and type 2 for hot cities.
                    beans.add(new SelectCityBean(1, "-1"));
                    beans.add(new SelectCityBean(2, "-2"));
                    for (int i = 0; i < cityBaseBeans.size(); i++) {
                        for (int j = 0; j < cityBaseBeans.get(i).citylist.size(); j++) {
                            SelectCityBean bean = new SelectCityBean();
                            bean.itemType = 0;
                            bean.cityid = cityBaseBeans.get(i).citylist.get(j).cityid;
                            bean.cityName = cityBaseBeans.get(i).citylist.get(j).name;
                            bean.provinceid = cityBaseBeans.get(i).provinceid;
                            bean.provinceName = cityBaseBeans.get(i).name;
                            // letters holds the full pinyin of the name. It is the sort key and is
                            // also searched by the text filter.
                            bean.letters = PinyinUtils.getInstance(ctx).getPinyin(bean.cityName);
                            beans.add(bean);
                        }
                    }
                    //根据a-z进行排序源数据
                    Collections.sort(beans, new Comparator<SelectCityBean>() {
                        @Override
                        public int compare(SelectCityBean lhs, SelectCityBean rhs) {
                            // Compares lowercase strings by character code. '-' is below every
                            // letter, so keys starting with '-', such as "-1" and "-2", come
                            // before all-letter keys, with "-1" before "-2".
                            return lhs.letters.toLowerCase().compareTo(rhs.letters.toLowerCase());
                        }
                    });
                    // Assigned only after sorting finishes, so main-thread readers never see a
                    // half-built list.
                    mBeans = beans;
                } catch (Exception e) {
                    // Any parse or pinyin failure leaves mBeans null, and updateUI reports that
                    // with a toast.
                    mBeans = null;
                    e.printStackTrace();
                } finally {
                    // Posted on success and on failure, so updateUI runs and hides the loading
                    // view either way.
                    EventBus.getDefault().post("", "getDataOk");
                }
            }
        }).start();
    }

    /**
     * Returns the first position whose first letters equal the given letter, ignoring case.
     * Returns -1 when nothing matches or the data failed to load. The result is used as a list
     * position, because the adapter is filled from mBeans in the same order.
     */
    private int getLetterIndex(String letter) {
        if (mBeans == null) return -1;
        for (int i = 0; i < mBeans.size(); i++) {
            if (letter.equalsIgnoreCase(mBeans.get(i).getFirstLetters())) return i;
        }
        return -1;
    }

    /**
     * Called on the main thread for the "getDataOk" tag that getData posts.
     */
    @Subscriber(tag = "getDataOk", mode = ThreadMode.MAIN)
    private void updateUI(String msg) {
        hideLoading();
        if (mBeans == null) SToastUtils.show(ctx, "获取数据失败");
        else mAdapter.replaceAll(mBeans);
    }

    private void initSwipeRV() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        // The empty list is also the adapter's initial data, so the main list shows nothing until
        // updateUI replaces it.
        mBeans = new ArrayList<>();
        hotBeans = new ArrayList<>();
        // Layout id 0 is passed here because getLayoutResId below picks the layout for each row.
        // Types 1 and 2 share a header layout with a title and a grid; cities use the row layout.
        mAdapter = new CommonRecyclerAdapter<SelectCityBean>(ctx, 0, mBeans) {
            @Override
            public int getLayoutResId(SelectCityBean item, int position) {
                if (item.itemType == 1 || item.itemType == 2) {
                    return R.layout.item_scityhead1;
                } else {
                    return R.layout.item_selectcity;
                }
            }

            @Override
            public void onUpdate(BaseAdapterHelper helper, SelectCityBean item, int position) {
                if (item.itemType == 1) {
                    helper.setText(R.id.headTV, "定位");
                    MyGridView myGridView = helper.getView(R.id.hotGridView);
                    myGridView.setFocusable(false);
                    ArrayList<String> cityList = new ArrayList<>();
                    // The location grid always has one entry: the city from App's location bean.
                    cityList.add(App.getInstance().getLocationBean().getCity());
                    CommonAdapter<String> headadapter1 = new CommonAdapter<String>(ctx, R.layout.item_cityname, cityList) {
                        @Override
                        public void onUpdate(BaseAdapterHelper helper, String item, int position) {
                            helper.setVisible(R.id.locationIV, true);
                            helper.setText(R.id.cityNameTV, item);
                        }
                    };
                    myGridView.setAdapter(headadapter1);
                    myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("cityId", App.getInstance().getLocationBean().cityid);
                            jsonObject.put("cityName", App.getInstance().getLocationBean().getCity());
                            App.getInstance().cityid = App.getInstance().getLocationBean().cityid;
                            EventBus.getDefault().post(jsonObject, "cityChange");
                            finish();
                        }
                    });
                } else if (item.itemType == 2) {
                    helper.setText(R.id.headTV, "热门城市");
                    MyGridView myGridView = helper.getView(R.id.hotGridView);
                    myGridView.setFocusable(false);
                    // Built from hotBeans at bind time. This is why getHotCity rebinds the whole
                    // list after replacing the field.
                    CommonAdapter<CityBean> headadapter2 = new CommonAdapter<CityBean>(ctx, R.layout.item_cityname, hotBeans) {
                        @Override
                        public void onUpdate(BaseAdapterHelper helper, CityBean item, int position) {
                            helper.setVisible(R.id.locationIV, false);
                            helper.setText(R.id.cityNameTV, item.cityName);
                        }
                    };
                    myGridView.setAdapter(headadapter2);
                    myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("cityId", hotBeans.get(position).cityid);
                            jsonObject.put("cityName", hotBeans.get(position).cityName);
                            App.getInstance().cityid = hotBeans.get(position).cityid;
                            EventBus.getDefault().post(jsonObject, "cityChange");
                            finish();
                        }
                    });
                } else {
                    // A city row shows its group letter only when it differs from the previous
                    // row's letter, or when the previous row is a header.
                    String catalog = item.getFirstLetters().toUpperCase(Locale.getDefault());
                    helper.setText(R.id.headTV, catalog);
                    helper.setText(R.id.cityNameTV, item.cityName);
                    // position - 1 is valid because the header rows come first. A previous value
                    // of "-1" or "-2" marks a header above, which forces the letter title to show.
                    String pretitle = mBeans.get(position - 1).getFirstLetters().toUpperCase(Locale.getDefault());
                    if(!"-1".equals(pretitle) && !"-2".equals(pretitle) && (catalog).equals(pretitle)){
                        helper.setVisible(R.id.headTV, false);
                    } else {
                        helper.setVisible(R.id.headTV,true);
                    }

                    // The divider is hidden on the last row of a letter group and on the final
                    // row. With rows A, A, B, the first A shows its divider and the second A hides
                    // it.
                    if (position < mBeans.size() - 1) {
                        String pretitle2 = mBeans.get(position + 1).getFirstLetters().toUpperCase(Locale.getDefault());
                        if (!(catalog).equals(pretitle2)) {
                            helper.setVisible(R.id.cityNameline, false);
                        } else {
                            helper.setVisible(R.id.cityNameline, true);
                        }
                    } else {
                        helper.setVisible(R.id.cityNameline, false);
                    }
                    helper.setOnClickListener(R.id.cityNameTV, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JSONObject jsonObject = new JSONObject();
                            // Reads mBeans at the bound position when clicked, so it relies on
                            // mBeans still matching the adapter's order.
                            jsonObject.put("cityId", mBeans.get(position).cityid);
                            jsonObject.put("cityName", mBeans.get(position).cityName);
                            App.getInstance().cityid = mBeans.get(position).cityid;
                            EventBus.getDefault().post(jsonObject, "cityChange");
                            finish();
                        }
                    });
                }

            }
        };
        swipeRefreshLayout.setAdapter(mAdapter);
        swipeRefreshLayout.setRefreshEnable(false);
        swipeRefreshLayout.setLoadMoreEnable(false);

    }

    /**
     * 获取热门城市
     */
    private void getHotCity() {
        // Signed parameters with no extra fields of its own.
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(null);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/search/apiGetSearchHotCityList", "ALLCITY", CacheMode.NO_CACHE, dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<ArrayList<CityBean>> baseData = BaseDataUtil.getDataList(s, "hotCities", CityBean.class);
                    // Status 0 means success. Rebinding mBeans rebuilds the hot-city header grid
                    // from the new hotBeans. Any other status shows the server's message.
                    if (baseData.status == 0) {
                        hotBeans = baseData.t;
                        mAdapter.replaceAll(mBeans);
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate.
        EventBus.getDefault().unregister(this);
    }

}
