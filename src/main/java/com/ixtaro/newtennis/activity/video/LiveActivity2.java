/*
 * Sets up a playback screen with the same three tabs as the live view, but points the player at a
 * fixed m3u8 recording URL during creation. onCreate reads fieldid, stadiumid and deviceid from
 * the bundle, sets the status bar colour and calls initView, which configures the player and then
 * the ViewPager and indicator. getLiveData posts a signed stream request and, on success, updateUI
 * passes the bean only to the info and chat fragments, never to the player. Pausing releases all
 * videos rather than pausing playback.
 */
package com.ixtaro.newtennis.activity.video;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.jzvd.JZVideoPlayer;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.adapter.MyFragmentAdapter;
import com.ixtaro.newtennis.adapter.NavigatorAdapter;
import com.ixtaro.newtennis.bean.uidatebean.LiveDataBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.fragment.live.LiveFg_Chat;
import com.ixtaro.newtennis.fragment.live.LiveFg_Info;
import com.ixtaro.newtennis.fragment.live.LiveFg_Videos;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.KeyboardUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.view.customvideo.JZMediaIjkplayer;
import com.ixtaro.newtennis.view.customvideo.LiveJZPlayerStandard2;

import java.util.ArrayList;
import java.util.SortedMap;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import okhttp3.Call;
import okhttp3.Response;

public class LiveActivity2 extends BaseActivity implements View.OnClickListener {
	public final static String TAG = LiveActivity2.class.getSimpleName();
	private ViewPager mViewPager = null;
	private MagicIndicator magicIndicator;
	private ArrayList<Fragment> mFragments = null;
	private MyFragmentAdapter mAdapter = null;
	private ArrayList<String> mTitle = null;
	private String fieldid;
	private String stadiumid;
	private String deviceid="";
	private  LiveDataBean liveDataBean;
	private LiveJZPlayerStandard2 mJZPlayer;
	private LiveFg_Chat liveFgChat;
	private LiveFg_Info liveFgInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live2);
		setStatusBarLightMode(false,R.color.tv_gray666, 0,false);
		fieldid = getIntentFromBundle("fieldid");
		stadiumid = getIntentFromBundle("stadiumid");
		deviceid = getIntentFromBundle("deviceid");
		initView();
	}

	private void initView() {
		initJZPlayer();
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
		mFragments = new ArrayList<>();
		mTitle = new ArrayList<>();
		mTitle.add(" 聊天 ");
		mTitle.add(" 简介 ");
		mTitle.add(" 视频 ");
		mFragments.add(liveFgChat = LiveFg_Chat.newInstance(fieldid));
		mFragments.add(liveFgInfo = LiveFg_Info.newInstance());
		mFragments.add(LiveFg_Videos.newInstance(stadiumid));
		//新生成特定适配器并且设置进行更新该适配器即可
		mAdapter = new MyFragmentAdapter(getSupportFragmentManager(), mFragments, mTitle);
		mViewPager.setAdapter(mAdapter);
		// With the limit equal to the three pages, no tab fragment is destroyed while swiping, so
		// liveFgInfo and liveFgChat stay created.
		mViewPager.setOffscreenPageLimit(mFragments.size());
		CommonNavigator commonNavigator = new CommonNavigator(ctx);
		NavigatorAdapter navigatorAdapter = new NavigatorAdapter(mTitle);
		navigatorAdapter.setOnListener(new NavigatorAdapter.OnItemIndicatorListener() {
			@Override
			public void onItemClick(int index) {
				if (mViewPager.getCurrentItem() != index) {
					// Tab 0 holds chat input, so the keyboard is hidden only when switching to
					// another tab.
					if(index != 0){
						KeyboardUtils.hideSoftInput(ctx);
					}
					mViewPager.setCurrentItem(index);
				}
			}
		});
		commonNavigator.setAdjustMode(true);
		commonNavigator.setAdapter(navigatorAdapter);
		magicIndicator.setNavigator(commonNavigator);
		ViewPagerHelper.bind(magicIndicator, mViewPager);

	}

	private void initJZPlayer() {
		// Static player settings affect every JZVideoPlayer, so any active video is released
		// before they change.
		JZVideoPlayer.releaseAllVideos();
		mJZPlayer = (LiveJZPlayerStandard2) findViewById(R.id.jzVideo);
		JZVideoPlayer.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;   //横屏
		JZVideoPlayer.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;   //竖屏
		JZVideoPlayer.SAVE_PROGRESS = false;
		JZVideoPlayer.ACTION_BAR_EXIST = false;
		JZVideoPlayer.TOOL_BAR_EXIST = false;
		JZVideoPlayer.setMediaInterface(new JZMediaIjkplayer());
		// Called again after the media interface is set, so setUp below begins with no video
		// active.
		JZVideoPlayer.releaseAllVideos();
		String url = "http://media.livecourt.example/record/m3u8/test/test3/8a13dc294989b72a4a4269d5eee84a99.m3u8";
		// Prepares the normal-window player with this URL; nothing here clicks start.
		mJZPlayer.setUp(url, JZVideoPlayer.SCREEN_WINDOW_NORMAL);
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Releases every player on pause, so nothing is kept running or resumed later.
			JZVideoPlayer.releaseAllVideos();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// The keyboard is hidden first; the activity closes only when the player does not consume
		// the press.
		KeyboardUtils.hideSoftInput(ctx);
		if (!JZVideoPlayer.backPress()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	/**
	 * Skipped while liveDataBean is null; the player is not updated here.
	 */
	private void updateUI() {
		if(liveDataBean != null) {
			liveFgInfo.updateUI(liveDataBean);
			liveFgChat.updateHeadUI(liveDataBean);
		}
	}

	private void getLiveData(String deviceid) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("biz","apiGetStadiumStream");
		jsonObject.put("userid",App.getInstance().getUserBean().userid);
		jsonObject.put("stadiumid",stadiumid);
		jsonObject.put("fieldid",fieldid);
		jsonObject.put("deviceid",deviceid);
		SortedMap<String, String> sortedMap = SignUtils.sortedMapSign(jsonObject);
		// Same signed request as the live view: biz, userid, stadiumid, fieldid and the passed
		// deviceid.
		HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.livecourt.example/api/ydb/video/apiGetStadiumStream", sortedMap, new StringCallbackDefault(ctx) {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				try {
					BaseData<LiveDataBean> baseData = BaseDataUtil.getDataObject(s,LiveDataBean.class);
					// Status 0 stores the bean and refreshes the fragments; otherwise the server
					// message is shown as a toast.
					if (baseData.status == 0) {
						liveDataBean = baseData.t;
						updateUI();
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
