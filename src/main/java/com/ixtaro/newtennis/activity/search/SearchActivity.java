/*
 * Runs a search screen. The user types a keyword or taps a hot or history tag, and each change
 * sends a signed request whose city and stadium results appear in a list. When the box is empty, a
 * scroll area with server-supplied hot keywords and the local search history shows instead. The
 * history list is loaded from shared preferences as a JSON array. It is reordered as the user
 * picks items and written back when the screen is destroyed or cleared. Picking a county returns
 * it to the caller and broadcasts it, while picking a stadium opens its detail screen.
 */
package com.ixtaro.newtennis.activity.search;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.lzy.okgo.OkGo;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.ground.GroundInfoActivity;
import com.ixtaro.newtennis.bean.SearchBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SPUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.ShadowUtil;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.view.SwipeRecyclerView;
import com.ixtaro.newtennis.view.itemdecoration.RecycleViewDivider;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.simple.eventbus.EventBus;

/**
 * Handles clicks itself only for the clear-history icon; tag and list taps use their own
 * listeners.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = SearchActivity.class.getSimpleName();

    private EditText searchET;
    private TagFlowLayout findFlowLayout;
    /**
     * The list object is handed to findAdapter, so later updates must change it in place rather
     * than reassign it.
     */
    private List<String> findList;
    private TagAdapter<String> findAdapter;
    private TagFlowLayout hisFlowLayout;
    /**
     * Replaced by the parsed cache in getCacheData before hisAdapter wraps it, so this reference
     * must not be swapped out afterwards.
     */
    private List<String> hisList;
    private TagAdapter<String> hisAdapter;
    private LinearLayout resultll;
    private LinearLayout historyll;
    private ScrollView normalScrollView;

    private CommonRecyclerAdapter mAdapter = null;
    private ArrayList<SearchBean> mBeans = null;
    /**
     * Sent unchanged as the "type" field of every keyword search; stays empty when the launching
     * intent has no "type" extra.
     */
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Must be read before initView, because typing can trigger searchKeyword, which sends this
        // value.
        if (getIntent().hasExtra("type"))
            type = getIntentFromBundle("type");

        setStatusBarLightMode();
        initView();
        // Runs after initView because its callback fills findAdapter, which initTagFlow creates.
        getHotKeyword();
    }

    private void initView() {
        setBack();
        LinearLayout searchbgll = findViewById(R.id.searchbgll);
        historyll = findViewById(R.id.historyll);
        resultll = findViewById(R.id.resultll);
        normalScrollView = findViewById(R.id.normalScrollView);
        searchET = findViewById(R.id.searchET);
        findViewById(R.id.delIV).setOnClickListener(this);

        ShadowUtil.attach(ctx, searchbgll, 46, R.color.tv_gray999);

        initTagFlow();
        initSwipeRV();

        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String keyword = searchET.getText().toString().trim();
                // The two panes are mutually exclusive: empty text shows hot words and history,
                // any text shows results.
                normalScrollView.setVisibility(TextUtils.isEmpty(keyword) ? View.VISIBLE : View.GONE);
                resultll.setVisibility(!TextUtils.isEmpty(keyword) ? View.VISIBLE : View.GONE);
                if (!TextUtils.isEmpty(keyword)) {
                    // Fires on every edit, including the setText calls made by tag taps, so
                    // tapping a tag starts a search.
                    searchKeyword(keyword);
                } else {
                    // Clearing both the field list and the adapter keeps old results from showing
                    // when the user types again before a new response arrives.
                    mBeans.clear();
                    mAdapter.clear();
                }
            }
        });
    }

    private void initTagFlow() {
        final LayoutInflater mInflater = LayoutInflater.from(ctx);
        findFlowLayout = findViewById(R.id.findFlowLayout);
        hisFlowLayout = findViewById(R.id.hisFlowLayout);
        findList = new ArrayList<>();
        hisList = new ArrayList<>();
        // Must run before hisAdapter is built, since it reassigns hisList to the parsed list.
        getCacheData();

        findAdapter = new TagAdapter<String>(findList) {
            @Override
            public View getView(FlowLayout parent, int position, String keyword) {
                LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.item_tagflowlayout2, findFlowLayout, false);
                TextView tv = view.findViewById(R.id.keyword);
                tv.setText(keyword);
                return view;
            }
        };
        hisAdapter = new TagAdapter<String>(hisList) {
            @Override
            public View getView(FlowLayout parent, int position, String keyword) {
                LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.item_tagflowlayout, hisFlowLayout, false);
                TextView tv = view.findViewById(R.id.keyword);
                tv.setText(keyword);
                return view;
            }
        };
        findFlowLayout.setAdapter(findAdapter);
        hisFlowLayout.setAdapter(hisAdapter);

        findFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // setText triggers afterTextChanged and so the search; setSelection then puts the
                // cursor after the inserted keyword.
                searchET.setText(findList.get(position));
                searchET.setSelection(findList.get(position).length());
                // Tapping a hot keyword also records it in history.
                saveData(findList.get(position));
                return true;
            }
        });
        hisFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                searchET.setText(hisList.get(position));
                searchET.setSelection(hisList.get(position).length());
                saveData(hisList.get(position));
                return true;
            }
        });

        // With an empty cache the history section starts hidden.
        historyll.setVisibility(hisList.size() == 0 ? View.GONE : View.VISIBLE);
    }

    private void initSwipeRV() {
        SwipeRecyclerView mSwipeRecyclerView = findViewById(R.id.swipeRefreshLayout);

        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        mSwipeRecyclerView.getRecyclerView().addItemDecoration(new RecycleViewDivider(ctx, LinearLayoutManager.HORIZONTAL, DensityUtils.dp2px(ctx, 1), ContextCompat.getColor(ctx, R.color.tv_line)));
        //设置数据为空时显示的View
        mSwipeRecyclerView.setEmptyView(LayoutInflater.from(ctx).inflate(R.layout.layout_empty, null));

        mBeans = new ArrayList<>();
        // The layout passed here is only the default; getLayoutResId picks the layout for each
        // row.
        mAdapter = new CommonRecyclerAdapter<SearchBean>(ctx, R.layout.item_sstadium, mBeans) {
            @Override
            public int getLayoutResId(SearchBean item, int position) {
                int layoutResId = 0;
                // resultType 1 is a city/county row; 2 and any other value use the stadium row
                // layout.
                switch (item.resultType) {
                    case 1:
                        layoutResId = R.layout.item_scity;
                        break;
                    case 2:
                        layoutResId = R.layout.item_sstadium;
                        break;
                    default:
                        layoutResId = R.layout.item_sstadium;
                        break;
                }
                return layoutResId;
            }

            @Override
            public void onUpdate(BaseAdapterHelper helper, SearchBean item, int position) {
                // The current box text is the highlight key, and it matches the keyword the
                // results were fetched for, because stale responses are dropped.
                String key = searchET.getText().toString().trim();

                switch (item.resultType) {
                    case 1:
                        helper.setText(R.id.item_name, item.cityName);
                        TextView cityName = helper.getView(R.id.item_name);
                        // Overwrites the text set just above, so the row shows the county name
                        // with the key highlighted.
                        cityName.setText(Html.fromHtml(getHtmlStr(key, item.countyName)));
                        break;
                    case 2:
                        TextView item_name = helper.getView(R.id.item_name);
                        TextView item_info = helper.getView(R.id.item_info);
                        item_name.setText(Html.fromHtml(getHtmlStr(key, item.stadiumName)));
                        // reviewScore is scaled by 5 and shown with one decimal, for example "0.9"
                        // becomes "4.5"; indoor "0" shows the indoor label, and any other value
                        // shows outdoor. Locale.CHINA fixes the decimal point regardless of device
                        // locale.
                        item_info.setText(Html.fromHtml(getHtmlStr(key, String.format(Locale.CHINA, "%.1f分/%s/%s", StringUtils.string2float(item.reviewScore) * 5.0f, item.countyName, "0".equals(item.indoor) ? "室内" : "室外"))));
                        helper.setText(R.id.item_price, "\u00a5" + item.minPrice);
                        break;
                }


            }
        };
        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position) {
                // Reads from the adapter's data rather than mBeans, because mBeans is reassigned
                // on each successful search.
                SearchBean item = (SearchBean) mAdapter.getData().get(position);
                if (item.resultType == 1) {
                    saveData(item.countyName);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("countyid", item.countyid);
                    jsonObject.put("countyName", item.countyName);
                    // County rows both broadcast the choice on the "countyChange" EventBus tag and
                    // return it to the caller with result code 11 before closing.
                    EventBus.getDefault().post(jsonObject, "countyChange");
                    setResult(11, new android.content.Intent().putExtra("countyid", item.countyid).putExtra("countyName", item.countyName));
                    finish();
                } else {
                    saveData(item.stadiumName);
                    Bundle bundle = new Bundle();
                    bundle.putString("stadiumid", item.stadiumid);
                    // Stadium rows keep this screen open and launch the detail screen with only
                    // the stadium id.
                    IntentUtil.startActivity(ctx, GroundInfoActivity.class, bundle);
                }
            }
        });
        mSwipeRecyclerView.setAdapter(mAdapter);
        mSwipeRecyclerView.setLoadMoreEnable(false);
        mSwipeRecyclerView.setRefreshEnable(false);
    }

    private String getHtmlStr(String key, String str) {
        // Wraps every exact, case-sensitive occurrence of key in a blue font tag for
        // Html.fromHtml; for example key "网" in "网球馆" gives "<font color=\"#2196f3\">网</font>球馆".
        // Text without the key is returned unchanged.
        return str.replace(key, "<font color=\"#2196f3\">" + key + "</font>");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delIV:
                delAllCache();
                break;
        }
    }

    private void getCacheData() {
        // Falls back to an empty JSON array when nothing is stored, so parseArray yields an empty
        // list.
        String cacheStr = SPUtils.getInstance(ctx).getString("historyData", "[]");
        hisList = JSON.parseArray(cacheStr, String.class);
    }

    /**
     * Keeps history free of duplicates and orders it oldest to newest, moving a re-used keyword to
     * the end. Example: [a, b, c] after saveData("a") becomes [b, c, a]. Only the in-memory list
     * changes; onDestroy persists it.
     */
    private void saveData(String keyword) {
        //去重
        hisList.remove(keyword);
        hisList.add(keyword);
        historyll.setVisibility(hisList.size() == 0 ? View.GONE : View.VISIBLE);
        hisAdapter.notifyDataChanged();
    }

    /**
     * Asks for confirmation first. The first button only closes the dialog, and the second empties
     * history and writes the empty list to preferences at once.
     */
    private void delAllCache() {
        final NormalDialog dialog = new NormalDialog(ctx);
        dialog.content("是否清空历史记录")
                .style(1)
                .titleTextSize(18)
                .widthScale(0.75f)
                .showAnim(new ZoomInEnter())
                .dismissAnim(new ZoomOutExit())
                .show();

        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        hisList.clear();
                        hisAdapter.notifyDataChanged();
                        SPUtils.getInstance(ctx).putString("historyData", JSON.toJSONString(hisList));
                        historyll.setVisibility(hisList.size() == 0 ? View.GONE : View.VISIBLE);
                    }
                });
    }

    //搜索关键字
    private void searchKeyword(final String keyword) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiSearchKeyword");
        jsonObject.put("keyword", keyword);
        jsonObject.put("type", type);
        jsonObject.put("cityid", App.getInstance().cityid);
        //签名加密需要
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        // Drops pending OkGo requests under this context's tag so each new keystroke supersedes
        // the previous search.
        OkGo.getInstance().cancelTag(ctx);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.court-booking.example/api/ydb/seach/apiSearchKeyword", dataMap, new StringCallbackDefault(ctx, false) {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                // Ignores responses for a keyword the user has since changed; for example, if "a"
                // is answered after the box reads "ab", the result is discarded.
                if (!keyword.equals(searchET.getText().toString().trim())) {
                    return;
                }
                try {
                    BaseData<ArrayList<SearchBean>> baseData = BaseDataUtil.getDataList(result, "resultList", SearchBean.class);
                    if (baseData.status == 0) {
                        // The results replace the whole list; a non-zero status shows the server
                        // message and leaves the current rows as they are.
                        mBeans = baseData.t;
                        mAdapter.replaceAll(mBeans);
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    // Parse failures are only logged, so the list keeps whatever it showed before.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Hot keywords are requested once, with the stored location's latitude and longitude.
     */
    private void getHotKeyword() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiSearchHot");
        //纬度
        jsonObject.put("lat", App.getInstance().getLocationBean().latitude);
        //经度
        jsonObject.put("lng", App.getInstance().getLocationBean().longitude);
        //签名加密需要
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.court-booking.example/api/ydb/seach/apiSearchHot", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String result, Call call, Response response) {
                try {
                    BaseData<ArrayList<String>> baseData = BaseDataUtil.getDataList(result, "resultList", String.class);
                    if (baseData.status == 0) {
                        // Filled in place because findAdapter holds this same list object.
                        findList.clear();
                        findList.addAll(baseData.t);
                        findAdapter.notifyDataChanged();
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
    protected void onDestroy() {
        // History is saved before super.onDestroy, so ordering from saveData survives to the next
        // visit.
        SPUtils.getInstance(ctx).putString("historyData", JSON.toJSONString(hisList));
        super.onDestroy();
    }
}
