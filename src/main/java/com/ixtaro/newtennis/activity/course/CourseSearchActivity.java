/*
 * Runs the course search screen, loading suggestions once and then querying the server as the user
 * types. On create it fetches hot search tags, a hint word and a hot course list into the idle
 * scroll view. Each edit to the search field either hides that view and sends a keyword search, or
 * clears the results when the trimmed text is empty. Tapping a tag or submitting an empty field
 * sets the field's text, so the text watcher starts the search. The field's current text is shared
 * state: the result adapter reads it to highlight matches, and the search callback reads it to
 * drop stale responses.
 */
package com.ixtaro.newtennis.activity.course;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.classic.adapter.CommonRecyclerAdapter;
import com.lzy.okgo.OkGo;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.CourseSearchBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.JSONUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.ShadowUtil;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.MyListView;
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

public class CourseSearchActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = CourseSearchActivity.class.getSimpleName();

    /**
     * Backs hotAdapter; the hot-list click handler indexes into it by position, so getData
     * reassigns it and passes the same list to hotAdapter.replaceAll to keep the two in step.
     */
    private ArrayList<CourseSearchBean> hotbeans;
    private CommonAdapter<CourseSearchBean> hotAdapter;
    private MyListView hotCourseLV;
    private LinearLayout resultll;
    private LinearLayout hotSearchll;
    private LinearLayout hotCoursell;
    private ScrollView normalScrollView;
    private EditText searchET;

    private TagFlowLayout findFlowLayout;
    /**
     * Backs findAdapter, which was built with this reference, so getData refills it in place with
     * clear and addAll instead of reassigning it.
     */
    private List<String> findList;
    private TagAdapter<String> findAdapter;

    private CommonRecyclerAdapter mAdapter = null;
    /**
     * Cleared when the field empties and reassigned to each successful result list; result clicks
     * read mAdapter.getData() rather than this field.
     */
    private ArrayList<CourseSearchBean> mBeans = null;
    private View lineview;


    /**
     * initView must run before getData because the getData callback writes into the adapters,
     * lists and views that initView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coursesearch);
        setStatusBarLightMode();
        initView();
        getData();
    }

    private void initView() {
        setBack();
        LinearLayout searchbgll = (LinearLayout) findViewById(R.id.searchbgll);
        ShadowUtil.attach(ctx, searchbgll, 46, R.color.tv_gray999);

        resultll = (LinearLayout) findViewById(R.id.resultll);
        hotSearchll = (LinearLayout) findViewById(R.id.hotSearchll);
        hotCoursell = (LinearLayout) findViewById(R.id.hotCoursell);
        normalScrollView = (ScrollView) findViewById(R.id.normalScrollView);
        lineview = findViewById(R.id.lineview);
        searchET = (EditText) findViewById(R.id.searchET);

        initTagFlow();
        initListView();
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
                // Trimming makes whitespace-only input count as empty, which restores the idle
                // view and clears the results instead of searching. Programmatic setText calls
                // from tag clicks and hint filling also arrive here, so they search too.
                String keyword = searchET.getText().toString().trim();
                normalScrollView.setVisibility(TextUtils.isEmpty(keyword) ? View.VISIBLE : View.GONE);
                resultll.setVisibility(!TextUtils.isEmpty(keyword) ? View.VISIBLE : View.GONE);
                if (!TextUtils.isEmpty(keyword)) {
                    searchKeyword(keyword);
                } else {
                    mBeans.clear();
                    mAdapter.clear();
                }
            }
        });
        searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // IME_NULL is the action code delivered for a hardware Enter key, so Enter and the
                // keyboard's search button behave the same.
                if (i == EditorInfo.IME_ACTION_SEARCH || i == EditorInfo.IME_NULL) {
                    String keyword = searchET.getText().toString().trim();
                    if (!TextUtils.isEmpty(keyword)) {
                        searchKeyword(keyword);
                    } else {
                        // With an empty field, the hint (the server's searchWord once getData
                        // succeeds) is copied into the field, and the watcher then searches for
                        // it; an empty hint leaves the field empty and searches nothing.
                        String hintksy = searchET.getHint() == null ? "" : searchET.getHint().toString();
                        searchET.setText(hintksy);
                        searchET.setSelection(hintksy.length());
                    }
                    // Returning true consumes the action, so the keyboard does not apply its
                    // default handling for search or Enter.
                    return true;
                }
                return false;
            }
        });
    }

    private void initTagFlow() {
        final LayoutInflater mInflater = LayoutInflater.from(ctx);
        findFlowLayout = (TagFlowLayout) findViewById(R.id.findFlowLayout);
        findList = new ArrayList<>();
        findAdapter = new TagAdapter<String>(findList) {

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.item_tagflowlayout2,
                        findFlowLayout, false);
                TextView tv = (TextView) view.findViewById(R.id.keyword);
                tv.setText(s);
                return view;
            }
        };

        findFlowLayout.setAdapter(findAdapter);
        findFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Setting the text fires the text watcher, which runs the search; the selection
                // call puts the cursor after the inserted tag.
                searchET.setText(findList.get(position));
                searchET.setSelection(findList.get(position).length());
                return true;
            }
        });

    }

    private void initListView() {
        hotCourseLV = (MyListView) findViewById(R.id.hotCourseLV);
        hotCourseLV.setFocusable(false);
        hotbeans = new ArrayList<>();
        hotAdapter = new CommonAdapter<CourseSearchBean>(ctx, R.layout.item_coursesearch, hotbeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, CourseSearchBean item, int position) {
                ImageView headImg = helper.getView(R.id.headImg);
                ImageLoaderFactory.displayRoundImage(ctx, item.trainPhotos, headImg);
                helper.setText(R.id.nameTV, item.trainName);
                String realPrice;
                // A flag of "0" marks a group offer: the badge shows the group limit with a "人团"
                // suffix, the team price is shown and goTV appears. Any other flag shows the type
                // name and realPrice. Both branches set every view, because recycled rows keep old
                // values.
                if ("0".equals(item.flag)) {
                    helper.setBackgroundRes(R.id.countTV, R.drawable.rect_orangebg5);
                    helper.setText(R.id.countTV, item.grouplimit + "人团");
                    realPrice = item.teamPrice;
                    helper.setVisible(R.id.goTV, true);
                } else {
                    helper.setBackgroundRes(R.id.countTV, R.drawable.rect_bluebg10);
                    helper.setText(R.id.countTV, item.typeName);
                    realPrice = item.realPrice;
                    helper.setVisible(R.id.goTV, false);
                }
                TextView moneyTV = helper.getView(R.id.moneyTV);
                // Only span 0 to 1 is sized to 12sp, so just the leading currency sign is drawn
                // small and the formatted price keeps the layout's text size.
                Spannable spannable = new SpannableString("\u00a5" + (StringUtils.getPriceFormat(realPrice)));
                spannable.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx, 12)), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                moneyTV.setText(spannable);
            }
        };
        hotCourseLV.setAdapter(hotAdapter);
        hotCourseLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Bundle bundle = new Bundle();
                // isShare "0" opens the experience detail screen, and any other value opens the
                // regular course detail; both pass the course id under "trainid".
                if ("0".equals(hotbeans.get(position).isShare)) {
                    bundle.putString("trainid", hotbeans.get(position).trainid);
                    IntentUtil.startActivity(ctx, CourseExperienceInfoActivity.class, bundle);
                } else {
                    bundle.putString("trainid", hotbeans.get(position).trainid);
                    IntentUtil.startActivity(ctx, CourseInfoActivity.class, bundle);
                }
            }
        });
    }

    private void initSwipeRV() {
        SwipeRecyclerView mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
        // A vertical LinearLayoutManager with 1dp dividers in the tv_line colour; the empty layout
        // is handed to the view for when there are no results.
        mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
        mSwipeRecyclerView.getRecyclerView().addItemDecoration(
                new RecycleViewDivider(ctx,
                        LinearLayoutManager.HORIZONTAL,
                        DensityUtils.dp2px(ctx, 1),
                        ContextCompat.getColor(ctx, R.color.tv_line)));
        mSwipeRecyclerView.setEmptyView(LayoutInflater.from(ctx).inflate(R.layout.layout_empty, null));

        mBeans = new ArrayList<>();
        mAdapter = new CommonRecyclerAdapter<CourseSearchBean>(ctx, R.layout.item_searchcurse, mBeans) {
            @Override
            public void onUpdate(BaseAdapterHelper helper, CourseSearchBean item, int position) {
                // The key is read at bind time, so highlighting follows the current field text
                // even if it has changed since the request that produced these rows.
                String key = searchET.getText().toString().trim();
                ImageView imgIV = helper.getView(R.id.imgIV);
                ImageLoaderFactory.displayRoundImage(ctx, item.trainImg, imgIV);
                TextView courseTV = helper.getView(R.id.courseTV);
                courseTV.setText(Html.fromHtml(getHtmlStr(key, item.trainName)));
                helper.setText(R.id.stadiumTV, item.stadiumName);
                // The distance string is parsed to a float and shown with one decimal, e.g. "1.26"
                // becomes "距 1.3km". Locale.CHINA fixes "." as the decimal separator.
                helper.setText(R.id.distanceTV, String.format(Locale.CHINA, "距 %.1fkm", StringUtils.string2float(item.distance)));
            }
        };
        mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position) {
                CourseSearchBean item = (CourseSearchBean) mAdapter.getData().get(position);
                Bundle bundle = new Bundle();
                if ("0".equals(item.isShare)) {
                    bundle.putString("trainid", item.trainid);
                    IntentUtil.startActivity(ctx, CourseExperienceInfoActivity.class, bundle);
                } else {
                    bundle.putString("trainid", item.trainid);
                    IntentUtil.startActivity(ctx, CourseInfoActivity.class, bundle);
                }

            }
        });
        mSwipeRecyclerView.setAdapter(mAdapter);
        // Refresh and paging are switched off because searchKeyword only ever asks for page 1 with
        // up to 30 rows.
        mSwipeRecyclerView.setLoadMoreEnable(false);
        mSwipeRecyclerView.setRefreshEnable(false);
    }

    /**
     * Wraps every literal, case-sensitive occurrence of key in a blue font tag for Html.fromHtml.
     * For example, key "网球" in "少儿网球课" gives "少儿<font color="#2196f3">网球</font>课"; a name without
     * the key is returned unchanged.
     */
    private String getHtmlStr(String key, String str) {
        return str.replace(key, "<font color=\"#2196f3\">" + key + "</font>");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Sends one search for keyword in the current city near the stored location, asking for page 1
     * with 30 rows and an empty countyid. The parameters go through SignUtils.sortedMapSign before
     * posting.
     */
    private void searchKeyword(final String keyword) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiSearchTrainList");
        jsonObject.put("keyword", keyword);
        jsonObject.put("cityid", App.getInstance().cityid);
        jsonObject.put("countyid", "");
        jsonObject.put("pageNum", "1");
        jsonObject.put("pageSize", "30");
        jsonObject.put("lat", App.getInstance().getLocationBean().latitude);
        jsonObject.put("lng", App.getInstance().getLocationBean().longitude);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        // Cancels OkGo requests tagged with this context so that, in fast typing, earlier keyword
        // searches are dropped before the new one is sent.
        OkGo.getInstance().cancelTag(ctx);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/train/apiSearchTrainList", dataMap, new StringCallbackDefault(ctx, false) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Guards against out-of-order replies: if the user typed "网" and then "网球", a late
                // answer for "网" no longer matches the field and is ignored.
                if (!keyword.equals(searchET.getText().toString().trim())) {
                    return;
                }
                try {
                    BaseData<ArrayList<CourseSearchBean>> baseData =
                            BaseDataUtil.getDataList(s, "trainList", CourseSearchBean.class);
                    // Status 0 means success and replaces the result rows; any other status shows
                    // the server message as a toast. Parse failures are only logged and leave the
                    // current rows as they were.
                    if (baseData.status == 0) {
                        mBeans = baseData.t;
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

    /**
     * Loads the idle-screen content once: tag suggestions from "hotSearch", the hint from
     * "searchWord" and hot courses from "hottrainList", all from one response.
     */
    private void getData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetTrainHotSearch_2_3");
        jsonObject.put("cityid", App.getInstance().cityid);
        jsonObject.put("lat", App.getInstance().getLocationBean().latitude);
        jsonObject.put("lng", App.getInstance().getLocationBean().longitude);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/ydb/train/apiGetTrainHotSearch_2_3", dataMap, new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData<JSONObject> baseData =
                            BaseDataUtil.getDataObject(s, JSONObject.class);
                    if (baseData.status == 0) {
                        List<String> mfindList = JSONUtil.parseArray(baseData.t.getString("hotSearch"), String.class);
                        // A missing or unparsable "hotSearch" array is treated as empty, which
                        // hides the hot search section below.
                        if (mfindList == null) {
                            mfindList = new ArrayList<>();
                        }
                        findList.clear();
                        findList.addAll(mfindList);
                        findAdapter.notifyDataChanged();
                        hotSearchll.setVisibility(findList.size() > 0 ? View.VISIBLE : View.GONE);

                        // This hint is what the editor action copies into the field when the user
                        // submits with nothing typed.
                        searchET.setHint(baseData.t.getString("searchWord"));

                        hotbeans = JSONUtil.parseArray(baseData.t.getString("hottrainList"), CourseSearchBean.class);
                        // As with the tags, a missing "hottrainList" becomes an empty list, which
                        // hides the hot course section.
                        if (hotbeans == null) {
                            hotbeans = new ArrayList<>();
                        }
                        hotAdapter.replaceAll(hotbeans);
                        hotCoursell.setVisibility(hotbeans.size() > 0 ? View.VISIBLE : View.GONE);
                        // The divider between the two sections shows only when both are visible;
                        // if either list is empty it is hidden.
                        if (hotbeans.size() > 0 && findList.size() > 0) {
                            lineview.setVisibility(View.VISIBLE);
                        } else {
                            lineview.setVisibility(View.GONE);
                        }
                    } else {
                        SToastUtils.show(ctx, baseData.msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }
}
