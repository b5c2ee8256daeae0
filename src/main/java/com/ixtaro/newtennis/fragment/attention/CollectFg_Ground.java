/*
 * Shows the signed-in user's collected stadiums in a pull-to-refresh list and lets the user remove
 * a stadium from that collection. initData sets up the list through initSwipeRV and then fetches
 * it with getData, which reassigns mBeans to each fetched list before handing it to the adapter.
 * Pull-to-refresh, and coming back from a stadium's detail screen (flagged by refresh in
 * onItemClick and consumed in onResume), both call getData again. The attenTV button on a row
 * opens showDialog, and its confirm button calls delAtten. On success delAtten posts an EventBus
 * event, then drops the row locally or reloads the whole list.
 */
package com.ixtaro.newtennis.fragment.attention;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonRecyclerAdapter;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.ground.GroundInfoActivity;
import com.ixtaro.newtennis.bean.CollectGroundBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.common.LazyBaseFragment;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.SwipeRecyclerView;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.simple.eventbus.EventBus;

/**
 * 场馆收藏
 */
public class CollectFg_Ground extends LazyBaseFragment {
	public static final String TAG = CollectFg_Ground.class.getSimpleName();
	private CommonRecyclerAdapter mAdapter;
	private SwipeRecyclerView mSwipeRecyclerView;
	private ArrayList<CollectGroundBean> mBeans;
	/**
	 * Set when a stadium's detail screen is opened; onResume clears it and reloads once, passing
	 * true so the callback is built with its dialog flag on.
	 */
	private boolean refresh;

	public static CollectFg_Ground newInstance() {
		return new CollectFg_Ground();
	}
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fg_recyclerview, container, false);
	}

	@Override
	protected void initData() {
		initSwipeRV();
		getData(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (refresh) {
			refresh = false;
			getData(true);
		}
	}

	/**
	 * Uses getView(), so it must run after initView's layout exists; it runs before the first
	 * getData because the request callbacks use mAdapter and mSwipeRecyclerView.
	 */
	private void initSwipeRV() {
		mSwipeRecyclerView=(SwipeRecyclerView) getView().findViewById(R.id.swipeRefreshLayout);
		mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
		mSwipeRecyclerView.setEmptyView(LayoutInflater.from(ctx).inflate(R.layout.layout_normalempty, null));
		mBeans = new ArrayList<>();
		mAdapter = new CommonRecyclerAdapter<CollectGroundBean>(ctx, R.layout.item_collectground, mBeans) {
			@Override
			public void onUpdate(BaseAdapterHelper helper, final CollectGroundBean item, final int position) {
				ImageView itemImg = helper.getView(R.id.itemImg);
				ImageLoaderFactory.displayRoundImage(ctx, item.stadiumImg, itemImg);
				helper.setText(R.id.itemName, item.stadiumName);
				helper.setText(R.id.itemaddressTV, item.address);
				// The raw distance value is formatted by StringUtils.dintanceFormat and prefixed
				// with a fixed label.
				helper.setText(R.id.itemdistanceTV, "距 " + StringUtils.dintanceFormat(item.distance));
				// Each of the three badges is visible only when its field is exactly the string
				// "0"; any other value, including null, hides it, and calling equals on the
				// literal keeps a null field from throwing.
				helper.setVisible(R.id.yhtv1,"0".equals(item.cheap));
				helper.setVisible(R.id.yhtv2,"0".equals(item.isMember));
				helper.setVisible(R.id.yhtv3,"0".equals(item.device));
				helper.setOnClickListener(R.id.attenTV, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The position is captured at bind time and may be stale when the request
						// returns, which is why delAtten also checks the stadiumId before removing
						// by index.
						showDialog(item.stadiumId, position);
					}
				});
			}
		};
		mSwipeRecyclerView.setAdapter(mAdapter);
		// The whole collection comes back from one request, so load-more is switched off and
		// onLoadMore does nothing.
		mSwipeRecyclerView.setLoadMoreEnable(false);
		mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
			@Override
			public void onRefresh() {
				// Waits 500 ms, then reloads without the dialog; the spinner is stopped in
				// getData's onAfter, not here.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						getData(false);
					}
				}, 500);
			}

			@Override
			public void onLoadMore() {

			}
		});
		mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(RecyclerView.ViewHolder holder, View view, int position) {
				// Raised before leaving so onResume reloads the list when the user returns from
				// the detail screen.
				refresh = true;
				Bundle bundle = new Bundle();
				// Indexes mBeans by adapter position, which holds only while mBeans is the list
				// last given to the adapter, as getData and delAtten keep it.
				bundle.putString("stadiumid", mBeans.get(position).stadiumId);
				IntentUtil.startActivity(ctx, GroundInfoActivity.class, bundle);
				// Logs an analytics event through TCAgent for each stadium opened from this list.
				TCAgent.onEvent(ctx, "收藏场馆");
			}
		});
	}

	/**
	 * 列表
	 */
	private void getData(boolean showdialog) {
		// The request carries the user id plus the current latitude and longitude, and is signed
		// by SignUtils.sortedMapSign into a sorted map before posting; each row then shows the
		// distance field returned for it.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("biz", "getUserCollection");
		jsonObject.put("userid", App.getInstance().getUserBean().userid);
		jsonObject.put("lat", App.getInstance().getLocationBean().latitude);
		jsonObject.put("lng", App.getInstance().getLocationBean().longitude);
		SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
		HttpUtils.requestPostForOkGo(ctx,ctx,"http://api.example/api/ydb/account/getUserCollection", dataMap,
				new StringCallbackDefault((BaseActivity) ctx, showdialog) {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						try {
							// Reads the stadiumList array; status 0 means success and any other
							// status shows the server's msg. A parse exception is only printed, so
							// the list keeps its previous rows.
							BaseData<ArrayList<CollectGroundBean>> baseData = BaseDataUtil.getDataList(s, "stadiumList", CollectGroundBean.class);
							if (baseData.status == 0) {
								mAdapter.replaceAll(mBeans = baseData.t);
							} else {
								SToastUtils.show(ctx, baseData.msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onAfter(String s, Exception e) {
						super.onAfter(s, e);
						// Runs after both success and failure, so the refresh indicator is stopped
						// either way.
						mSwipeRecyclerView.complete();
					}
				});
	}

	/**
	 * 取消收藏提示
	 */
	private void showDialog(final String stadiumId, final int position) {
		// The dialog can't be dismissed by the back key or by touching outside it, so the user
		// must pick a button. The first button only closes the dialog; the second closes it and
		// then calls delAtten.
		final NormalDialog dialog = new NormalDialog(ctx);
		dialog.isTitleShow(false)
				.content("是否取消收藏该场馆")
				.contentGravity(Gravity.CENTER)
				.showAnim(new ZoomInEnter())
				.dismissAnim(new ZoomOutExit())
				.contentTextSize(14f)
				.btnText("取消", "确定")
				.btnTextColor(ContextCompat.getColor(ctx, R.color.tv_blue), ContextCompat.getColor(ctx, R.color.tv_blue))
				.widthScale(0.8f)
				.show();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setOnBtnClickL(new OnBtnClickL() {
							  @Override
							  public void onBtnClick() {
								  dialog.dismiss();
							  }
						  },
				new OnBtnClickL() {
					@Override
					public void onBtnClick() {
						dialog.dismiss();
						delAtten(stadiumId, position);
					}
				});
	}

	/**
	 * 取消收藏
	 */
	private void delAtten(final String stadiumid, final int position) {
		JSONObject jsonObject = new JSONObject();
		// Posts to apiCollectStadium with type "1"; this fragment never sends any other type
		// value.
		jsonObject.put("biz", "apiCollectStadium");
		jsonObject.put("userid", App.getInstance().getUserBean().userid);
		jsonObject.put("stadiumid", stadiumid);
		jsonObject.put("type", "1");
		SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
		HttpUtils.requestPostForOkGo(ctx,ctx,"http://api.example/api/ydb/stadium/apiCollectStadium", dataMap,
				new StringCallbackDefault((BaseActivity) ctx) {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						try {
							BaseData baseData = BaseDataUtil.getDataNull(s);
							if (baseData.status == 0) {
								SToastUtils.show(ctx, "取消成功");
								// Broadcasts the payload "ground" under the tag "collect" so other
								// subscribers can react to the change.
								EventBus.getDefault().post("ground", "collect");
								// Removes by the index captured at bind time when it still holds
								// this stadium, then rebinds the whole list so later rows get
								// their new positions; otherwise the list is reloaded.
								if (position < mBeans.size() && stadiumid.equals(mBeans.get(position).stadiumId)) {
									mBeans.remove(position);
									mAdapter.replaceAll(mBeans);
								} else {
									// Example: the list is [A,B,C] and the user unfollows B at
									// position 1, but a refresh has meanwhile replaced the list
									// with [A,C]. Position 1 now holds C, whose id differs, so the
									// list is reloaded instead of deleting the wrong row.
									getData(false);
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
