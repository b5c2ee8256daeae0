/*
 * Lists the users the signed-in user follows, in a pull-to-refresh list, and lets the user
 * unfollow one. initData builds the list in initSwipeRV and then loads it with getData, which
 * reassigns mBeans to each fetched list before giving it to the adapter. Pull-to-refresh, and
 * returning from a person's page (flagged by refresh), reload it. The attenTV button on a row
 * leads through showDialog to delAtten. On success delAtten posts an EventBus event, deletes the
 * matching row from mBeans by user id and rebinds the list. Row clicks read mBeans by position, so
 * mBeans must stay the list the adapter shows.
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
import com.ixtaro.newtennis.activity.sport.PersonInfoActivity;
import com.ixtaro.newtennis.bean.InviteBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.common.LazyBaseFragment;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.simple.eventbus.EventBus;

/**
 * 关注用户
 */
public class CollectFg_User extends LazyBaseFragment {
	public static final String TAG = CollectFg_User.class.getSimpleName();
	private CommonRecyclerAdapter mAdapter;
	private ArrayList<InviteBean> mBeans;
	/**
	 * Set when a user's page is opened, so coming back reloads the list once in onResume.
	 */
	private boolean refresh;
	private SwipeRecyclerView mSwipeRecyclerView;

	public static CollectFg_User newInstance() {
		return new CollectFg_User();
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

	private void initSwipeRV() {
		mSwipeRecyclerView=(SwipeRecyclerView) getView().findViewById(R.id.swipeRefreshLayout);
		mSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(ctx));
		View emptyView = LayoutInflater.from(ctx).inflate(R.layout.layout_normalempty, null);
		// Unlike the stadium list, this empty view is given its own text, which says no followed
		// users exist yet.
		mSwipeRecyclerView.setEmptyView(emptyView,"暂无关注用户");
		mBeans = new ArrayList<>();
		mAdapter = new CommonRecyclerAdapter<InviteBean>(ctx, R.layout.item_collectuser, mBeans) {
			@Override
			public void onUpdate(BaseAdapterHelper helper, final InviteBean item, final int position) {
				ImageView imgIV = helper.getView(R.id.imgIV);
				// Avatars are drawn as circles, and the nickname fills nameTV.
				ImageLoaderFactory.displayCircleImage(ctx, item.userImg, imgIV);
				helper.setText(R.id.nameTV, item.userNickName);
				helper.setOnClickListener(R.id.attenTV, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The userid captured here identifies the row delAtten later removes from
						// mBeans.
						showDialog(item.userid, position);
					}
				});
			}
		};
		mSwipeRecyclerView.setAdapter(mAdapter);
		// The full list arrives in one request; if onLoadMore still fires, it only tells the view
		// there is nothing more.
		mSwipeRecyclerView.setLoadMoreEnable(false);
		mSwipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
			@Override
			public void onRefresh() {
				// Reloads after 500 ms without the dialog; getData's onAfter ends the refresh
				// animation.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						getData(false);
					}
				}, 500);
			}

			@Override
			public void onLoadMore() {
				mSwipeRecyclerView.onNoMore();
			}
		});
		mAdapter.setOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(RecyclerView.ViewHolder holder, View view, int position) {
				refresh = true;
				Bundle bundll = new Bundle();
				// Reads mBeans by adapter position, which is valid only while mBeans is the list
				// the adapter displays.
				bundll.putString("userid", mBeans.get(position).userid);
				IntentUtil.startActivity(ctx, PersonInfoActivity.class, bundll);
			}
		});
	}

	/**
	 * Unlike the stadium list, no location is sent: just the biz name and the user id, signed into
	 * a sorted map.
	 */
	private void getData(boolean showdialog) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("biz", "apiGetUserAttentionList");
		jsonObject.put("userid", App.getInstance().getUserBean().userid);
		SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
		HttpUtils.requestPostForOkGo(ctx,ctx,"http://api.example/api/ydb/account/apiGetUserAttentionList", dataMap,
				new StringCallbackDefault((BaseActivity) ctx, showdialog) {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						try {
							// Parses the attentionList array; status 0 replaces the rows, any
							// other status shows the server's msg, and parse errors are printed
							// and leave the list as it was.
							BaseData<ArrayList<InviteBean>> baseData = BaseDataUtil.getDataList(s, "attentionList", InviteBean.class);
							if (baseData.status == 0) {
								mAdapter.replaceAll(mBeans=baseData.t);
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
						// Called after success or failure, so the pull-to-refresh spinner always
						// stops.
						mSwipeRecyclerView.complete();
					}
				});
	}

	/**
	 * 取消关注提示
	 */
	private void showDialog(final String userid, final int position) {
		// The dialog is non-cancelable, so only its two buttons close it; only the second one goes
		// on to unfollow.
		final NormalDialog dialog = new NormalDialog(ctx);
		dialog.isTitleShow(false)
				.content("取消关注将无法获取该用户动态信息")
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
						// The position is passed along, but delAtten finds the row by userid, so a
						// stale index can't remove the wrong user.
						delAtten(userid, position);
					}
				});
	}

	/**
	 * 取消关注
	 */
	private void delAtten(final String userid, final int position) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("biz", "apiCancelAttention");
		// userid is the signed-in user, and attentionuserid is the user being unfollowed.
		jsonObject.put("userid", App.getInstance().getUserBean().userid);
		jsonObject.put("attentionuserid", userid);
		SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
		HttpUtils.requestPostForOkGo(ctx,ctx,"http://api.example/api/ydb/account/apiCancelAttention", dataMap,
				new StringCallbackDefault((BaseActivity) ctx) {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						try {
							BaseData baseData = BaseDataUtil.getDataNull(s);
							if (baseData.status == 0) {
								// Broadcasts the payload "user" under the tag "collect" so other
								// subscribers learn of the change.
								EventBus.getDefault().post("user", "collect");
								SToastUtils.show(ctx, "取消成功");
								// Removes the row of the unfollowed user, then rebinds the
								// whole list so later rows get their new positions.
								for (int i = 0; i < mBeans.size(); i++) {
									// Example: with [u1,u2,u3], unfollowing u2 removes index 1 and
									// leaves [u1,u3]. Only the first match is removed, and if u2
									// is absent nothing changes.
									if (userid.equals(mBeans.get(i).userid)) {
										mBeans.remove(i);
										break;
									}
								}
								// Rebinds even when no row matched, so the adapter always ends up
								// showing mBeans.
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
}
