/*
 * Runs a course search screen with three areas: saved history keywords, hot keywords fetched from
 * the server, and a result list that replaces both while the search box holds text. Each text
 * change posts a signed search request, and a response is applied only if the box still holds the
 * keyword it was sent for. Tapping a tag fills the box, which starts a search, and moves that
 * keyword to the end of the history. Tapping a result records its course name and opens
 * CourseInfoActivity with its trainid. History is loaded from SPUtils under courseHistoryData when
 * the tags are set up, and written back as a JSON array in onDestroy or when cleared.
 */
package com.ixtaro.newtennis.activity.course;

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
import android.widget.ImageView;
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
import com.ixtaro.newtennis.bean.CourseSearchBean;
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
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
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

@Deprecated
public class CourseSearchActivity2 extends BaseActivity implements View.OnClickListener {

	public static final String TAG = CourseSearchActivity2.class.getSimpleName();
	/**
	 * The trimmed text of searchET is the current keyword: the watcher, the stale-response check
	 * and each row's highlight all read it.
	 */
	private EditText searchET;
	private LinearLayout historyll, resultll;
	private TextView hotTV;
	/**
	 * normalScrollView holds the tag areas; it and resultll are never shown together, chosen by
	 * whether the trimmed text is empty.
	 */
	private ScrollView normalScrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coursesearch2);
		setStatusBarLightMode();
		initView();
		// Hot keywords are requested once per creation, while history was already read from
		// preferences inside initView.
		getHotKeyword();
	}


	private void initView() {
		setBack();
		LinearLayout searchbgll = (LinearLayout) findViewById(R.id.searchbgll);
		hotTV = (TextView) findViewById(R.id.hotTV);
		resultll = (LinearLayout) findViewById(R.id.resultll);
		historyll = (LinearLayout) findViewById(R.id.historyll);
		normalScrollView = (ScrollView) findViewById(R.id.normalScrollView);
		searchET = (EditText) findViewById(R.id.searchET);
		findViewById(R.id.delIV).setOnClickListener(this);
		ShadowUtil.attach(ctx, searchbgll, 46, R.color.tv_gray999);

		initTagFlow();
		// initSwipeRV must run before the watcher is attached, because afterTextChanged uses
		// mBeans and mAdapter.
		initSwipeRV();
		//输入框文字变化时搜索
		searchET.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimming makes whitespace-only input count as empty, so it returns to the tag
				// view instead of searching.
				String keyword = searchET.getText().toString().trim();
				normalScrollView.setVisibility(TextUtils.isEmpty(keyword) ? View.VISIBLE : View.GONE);
				resultll.setVisibility(!TextUtils.isEmpty(keyword) ? View.VISIBLE : View.GONE);
				if (!TextUtils.isEmpty(keyword)) {
					searchKeyword(keyword);
				} else {
					// A late response for an earlier keyword is dropped by the check in
					// searchKeyword, so the list stays empty after the box is cleared.
					mBeans.clear();
					mAdapter.clear();
				}
			}
		});
	}

	/**
	 * Hot keywords, refilled in place by getHotKeyword so findAdapter keeps pointing at this same
	 * list.
	 */
	private List<String> findList;
	/**
	 * History with the oldest keyword first; saveData appends to the end.
	 */
	private List<String> hisList;
	private TagFlowLayout hisFlowLayout;
	private TagFlowLayout findFlowLayout;
	private TagAdapter<String> hisAdapter;
	private TagAdapter<String> findAdapter;

	private void initTagFlow() {
		LayoutInflater mInflater = LayoutInflater.from(ctx);
		hisFlowLayout = (TagFlowLayout) findViewById(R.id.hisFlowLayout);
		findFlowLayout = (TagFlowLayout) findViewById(R.id.findFlowLayout);

		findList = new ArrayList<>();
		hisList = new ArrayList<>();

		// getCacheData replaces hisList with a newly parsed list, so it must run before hisAdapter
		// is built, or the adapter would wrap the discarded empty list.
		getCacheData();

		//历史标签
		hisAdapter = new TagAdapter<String>(hisList) {
			@Override
			public View getView(FlowLayout parent, int position, String t) {
				LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.item_tagflowlayout, hisFlowLayout, false);
				TextView tv = (TextView) view.findViewById(R.id.keyword);
				tv.setText(t);
				return view;
			}
		};

		//发现标签
		findAdapter = new TagAdapter<String>(findList) {
			@Override
			public View getView(FlowLayout parent, int position, String t) {
				LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.item_tagflowlayout2, hisFlowLayout, false);
				TextView tv = (TextView) view.findViewById(R.id.keyword);
				tv.setText(t);
				return view;
			}
		};

		hisFlowLayout.setAdapter(hisAdapter);
		findFlowLayout.setAdapter(findAdapter);

		//流动布局监听
		hisFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent) {
				// setText fires afterTextChanged, so tapping a tag runs the search; setSelection
				// then puts the cursor after the text.
				searchET.setText(hisList.get(position));
				searchET.setSelection(hisList.get(position).length());
				saveData(hisList.get(position));
				return true;
			}
		});

		findFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent) {
				searchET.setText(findList.get(position));
				searchET.setSelection(findList.get(position).length());
				saveData(findList.get(position));
				return true;
			}
		});

		//如果历史数据为空,则隐藏流动布局和标题
		historyll.setVisibility(hisList.size() == 0 ? View.GONE : View.VISIBLE);
		hisFlowLayout.setVisibility(hisList.size() == 0 ? View.GONE : View.VISIBLE);
	}


	//********************************** 搜索结果列表 *****************************************************
	private CommonRecyclerAdapter mAdapter = null;
	/**
	 * Reassigned to the server's list after each successful search.
	 */
	private ArrayList<CourseSearchBean> mBeans = null;
	//初始化适配器
	private void initSwipeRV() {
		SwipeRecyclerView mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipeRefreshLayout);
		mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
		mSwipeRecyclerView.getRecyclerView().addItemDecoration(new RecycleViewDivider(
				ctx, LinearLayoutManager.HORIZONTAL, DensityUtils.dp2px(ctx, 1), ContextCompat.getColor(ctx, R.color.tv_line)));
		mSwipeRecyclerView.setEmptyView(LayoutInflater.from(ctx).inflate(R.layout.layout_empty, null));

		mBeans = new ArrayList<>();
		mAdapter = new CommonRecyclerAdapter<CourseSearchBean>(ctx, R.layout.item_searchcurse, mBeans) {
			@Override
			public void onUpdate(BaseAdapterHelper helper, CourseSearchBean item, int position) {
				// The key is read at bind time, so each row highlights whatever is in the box when
				// it is drawn.
				String key = searchET.getText().toString().trim();
				ImageView imgIV = helper.getView(R.id.imgIV);
				ImageLoaderFactory.displayRoundImage(ctx, item.trainImg, imgIV);
				TextView courseTV = helper.getView(R.id.courseTV);
				courseTV.setText(Html.fromHtml(getHtmlStr(key, item.trainName)));
				helper.setText(R.id.stadiumTV, item.stadiumName);
				// The distance string is parsed to a float and shown with one decimal, e.g. "2.36"
				// becomes "距 2.4km".
				helper.setText(R.id.distanceTV, String.format(Locale.CHINA, "距 %.1fkm", StringUtils.string2float(item.distance)));
			}
		};
		mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(RecyclerView.ViewHolder holder, View view, int position) {
				// The item is taken from the adapter's own data rather than mBeans.
				CourseSearchBean item = (CourseSearchBean) mAdapter.getData().get(position);
				// Records the tapped course's full name in history, not the typed keyword.
				saveData(item.trainName);
				Bundle bundle = new Bundle();
				bundle.putString("trainid", item.trainid);
				IntentUtil.startActivity(ctx, CourseInfoActivity.class, bundle);
			}
		});
		mSwipeRecyclerView.setAdapter(mAdapter);
		// Paging and pull-to-refresh are off, so only the single page of up to 30 results from
		// searchKeyword is shown.
		mSwipeRecyclerView.setLoadMoreEnable(false);
		mSwipeRecyclerView.setRefreshEnable(false);
	}

	//高亮html获取
	private String getHtmlStr(String key, String str) {
		// String.replace wraps every literal, case-sensitive occurrence, e.g. key "Pro" in "Pro
		// Club Pro" wraps both occurrences in the blue font tag.
		return str.replace(key, "<font color=\""+"#2196f3"+"\">" + key + "</font>");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.delIV:
				delAllCache();
				break;
		}
	}

	private void getCacheData() {
		// The "[]" default makes a first run parse to an empty list.
		String cacheStr = SPUtils.getInstance(ctx).getString("courseHistoryData", "[]");
		hisList = JSON.parseArray(cacheStr, String.class);
	}

	private void saveData(String keyword) {
		// Remove-then-append drops duplicates and moves a reused keyword to the end, e.g. [a, b,
		// c] with b gives [a, c, b]. The change stays in memory until onDestroy or a clear.
		hisList.remove(keyword);
		hisList.add(keyword);
		hisAdapter.notifyDataChanged();
		// Visibility is refreshed because the list may have just gone from empty to one entry.
		historyll.setVisibility(hisList.size() == 0 ? View.GONE : View.VISIBLE);
		hisFlowLayout.setVisibility(hisList.size() == 0 ? View.GONE : View.VISIBLE);
	}

	//清空缓存
	private void delAllCache() {
		final NormalDialog dialog = new NormalDialog(ctx);
		dialog.content("是否清空历史记录")
				.style(1)
				.titleTextSize(18)
				.widthScale(0.75f)
				.showAnim(new ZoomInEnter())
				.dismissAnim(new ZoomOutExit())
				.show();
		// The first listener only closes the dialog; the second clears history in memory, on
		// screen and in preferences.
		dialog.setOnBtnClickL(new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				dialog.dismiss();
			}
		}, new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				dialog.dismiss();
				hisList.clear();
				hisAdapter.notifyDataChanged();
				// Writing "[]" here makes the clear persist at once rather than waiting for
				// onDestroy.
				SPUtils.getInstance(ctx).putString("courseHistoryData", "[]");
				historyll.setVisibility(hisList.size() == 0 ? View.GONE : View.VISIBLE);
				hisFlowLayout.setVisibility(hisList.size() == 0 ? View.GONE : View.VISIBLE);
			}
		});
	}


	//搜索结果
	private void searchKeyword(final String keyword) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("biz", "apiSearchTrainList");
		jsonObject.put("keyword", keyword);
		// Search scope comes from the app-wide city id and current location; countyid is sent
		// empty and only page 1 is requested.
		jsonObject.put("cityid", App.getInstance().cityid);
		jsonObject.put("countyid", "");
		jsonObject.put("pageNum", "1");
		jsonObject.put("pageSize", "30");
		jsonObject.put("lat", App.getInstance().getLocationBean().latitude);
		jsonObject.put("lng", App.getInstance().getLocationBean().longitude);


		// The posted parameters are the sorted map built by SignUtils from the JSON object, not
		// the JSON object itself.
		SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
		// Cancels pending OkGo requests tagged with ctx before sending the new one, so fast typing
		// does not leave several searches running.
		OkGo.getInstance().cancelTag(ctx);//取消请求
		HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.courtbooking.example/api/ydb/train/apiSearchTrainList", dataMap, new StringCallbackDefault(ctx, false) {
			@Override
			public void onSuccess(String json, Call call, Response response) {
				// keyword is captured per request; e.g. after typing "te" then "ten", a late "te"
				// response is ignored because the box now reads "ten".
				if (!keyword.equals(searchET.getText().toString().trim())) {
					return;
				}
				try {
					BaseData<ArrayList<CourseSearchBean>> baseData = BaseDataUtil.getDataList(json, "trainList", CourseSearchBean.class);
					// Only status 0 updates the list; any other status shows the server's msg as a
					// toast.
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


	//热搜
	private void getHotKeyword() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("biz", "apiGetTrainHotSearch");
		jsonObject.put("cityid", App.getInstance().cityid);

		SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
		HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.courtbooking.example/api/ydb/train/apiGetTrainHotSearch", dataMap, new StringCallbackDefault(ctx) {
			@Override
			public void onSuccess(String json, Call call, Response response) {
				try {
					BaseData<ArrayList<String>> baseData = BaseDataUtil.getDataList(json, "hotSearch", String.class);
					if (baseData.status == 0) {
						findList.clear();
						// Clearing and refilling keeps the same list instance that findAdapter
						// holds, which notifyDataChanged relies on.
						findList.addAll(baseData.t);
						findAdapter.notifyDataChanged();
						// The hot title is hidden when the server returns no keywords.
						hotTV.setVisibility(baseData.t.size() > 0 ? View.VISIBLE : View.GONE);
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
		// History added through saveData during the session reaches preferences only here, as a
		// JSON array.
		SPUtils.getInstance(ctx).putString("courseHistoryData", JSON.toJSONString(hisList));
		super.onDestroy();
	}

}
