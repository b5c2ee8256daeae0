/*
 * Plays a field's live stream above three tabbed fragments (chat, info, videos) and lets the user
 * switch camera device or share the stream. onCreate reads fieldid, stadiumid and deviceid from
 * the launching bundle, builds the player and tabs, then calls getLiveData; a successful reply is
 * stored in liveDataBean and updateUI passes its stream URL to the player and the bean to the chat
 * and info fragments. Device buttons write a new id into the deviceid field and repeat the
 * request, so getShareUrl then links to that device. Share and device actions do nothing until
 * liveDataBean has been loaded.
 */
package com.ixtaro.newtennis.activity.video;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.adapter.MyFragmentAdapter;
import com.ixtaro.newtennis.adapter.NavigatorAdapter;
import com.ixtaro.newtennis.bean.uidatebean.LiveDataBean;
import com.ixtaro.newtennis.common.BaseActivityWithTranslucentStatus;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.fragment.live.LiveFg_Chat;
import com.ixtaro.newtennis.fragment.live.LiveFg_Info;
import com.ixtaro.newtennis.fragment.live.LiveFg_Videos;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.listener.OnPlayClickListener;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.shareutil.ShareUtil;
import com.ixtaro.newtennis.shareutil.share.ShareListener;
import com.ixtaro.newtennis.utils.KeyboardUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.view.customvideo.JZMediaIjkplayer;
import com.ixtaro.newtennis.view.customvideo.LiveJZPlayerStandard;
import com.ixtaro.newtennis.view.dialog.ShareVideoDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.SortedMap;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import okhttp3.Call;
import okhttp3.Response;

public class LiveActivity extends BaseActivityWithTranslucentStatus implements View.OnClickListener {
	public final static String TAG = LiveActivity.class.getSimpleName();
	private ViewPager mViewPager = null;
	private MagicIndicator magicIndicator;
	private ArrayList<Fragment> mFragments = null;
	private MyFragmentAdapter mAdapter = null;
	private ArrayList<String> mTitle = null;
	private String fieldid;
	private String stadiumid;
	private String deviceid="";
	private  LiveDataBean liveDataBean;
	private LiveJZPlayerStandard mJZPlayer;
	private LiveFg_Chat liveFgChat;
	private LiveFg_Info liveFgInfo;
	/**
	 * Screen mode read from the current player in updateUI; when there is no current player, the
	 * value from the previous call is kept.
	 */
	private int screen = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live);
		fieldid = getIntentFromBundle("fieldid");
		stadiumid = getIntentFromBundle("stadiumid");
		deviceid = getIntentFromBundle("deviceid");
		initView();
		tintManager.setStatusBarTintResource(R.color.tv_gray666);
		// Must run after initView, because the reply handler reaches updateUI, which uses
		// mJZPlayer, liveFgInfo and liveFgChat.
		getLiveData(deviceid);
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
		// A limit equal to the page count (3) keeps every tab's fragment created instead of
		// destroying pages on swipe.
		mViewPager.setOffscreenPageLimit(mFragments.size());
		CommonNavigator commonNavigator = new CommonNavigator(ctx);
		NavigatorAdapter navigatorAdapter = new NavigatorAdapter(mTitle);
		navigatorAdapter.setOnListener(new NavigatorAdapter.OnItemIndicatorListener() {
			@Override
			public void onItemClick(int index) {
				if (mViewPager.getCurrentItem() != index) {
					// Index 0 is the chat tab, so the keyboard is hidden only when moving to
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
		// The JZVideoPlayer settings below are static and apply to every player instance, so any
		// video still playing elsewhere is released first.
		JZVideoPlayer.releaseAllVideos();
		mJZPlayer = (LiveJZPlayerStandard) findViewById(R.id.jzVideo);
		JZVideoPlayer.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;   //横屏
		JZVideoPlayer.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;   //竖屏
		JZVideoPlayer.SAVE_PROGRESS = false;
		JZVideoPlayer.ACTION_BAR_EXIST = false;
		JZVideoPlayer.TOOL_BAR_EXIST = false;
		JZVideoPlayer.setMediaInterface(new JZMediaIjkplayer());
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Exceptions from the player are printed and swallowed so the lifecycle callback still
			// completes.
			JZVideoPlayer.goOnPlayOnResume();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			JZVideoPlayer.goOnPlayOnPause();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// backPress returns true when the player consumed the press itself; only otherwise are
		// players and the screen listener released before the activity closes.
		if (!JZVideoPlayer.backPress()) {
			JZVideoPlayer.releaseAllVideos();
			JZVideoPlayer.releaseJZScreenListener();
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.shareIV:
				if (liveDataBean != null) {
					JZVideoPlayer jzVideoPlayer = JZVideoPlayerManager.getCurrentJzvd();
					// The share dialog opens only while the player is in its normal window. Choice
					// 0 shares to platform 3, choice 1 to platform 4, and any other choice copies
					// the link.
					if (jzVideoPlayer != null && jzVideoPlayer.currentScreen == JZVideoPlayer.SCREEN_WINDOW_NORMAL) {
						new ShareVideoDialog(ctx, new OnItemClickListener() {
							@Override
							public void onItemClick(int clickType, int currentP, Object data) {
								if (clickType == 0) {
									doShare(3);
								} else if (clickType == 1) {
									doShare(4);
								} else  {
									StringUtils.StringCopy(ctx, getShareUrl() );
								}
							}
						}).show();
					}
				}
				break;
			// A selected device button means that device is already playing. Otherwise, for
			// example, tapping deviceIndex2 with three devices listed stores devices.get(1).id in
			// the deviceid field and requests that stream; with fewer devices the tap is ignored.
			case R.id.deviceIndex1:
				if(liveDataBean != null){
					if(v.isSelected()){
						SToastUtils.show(ctx,"当前正在播放");
					}else if(liveDataBean.devices.size()>0){
						getLiveData(deviceid = liveDataBean.devices.get(0).id);
					}
				}
				break;
			case R.id.deviceIndex2:
				if(liveDataBean != null){
					if(v.isSelected()){
						SToastUtils.show(ctx,"当前正在播放");
					}else if(liveDataBean.devices.size()>1){
						getLiveData(deviceid = liveDataBean.devices.get(1).id);
					}
				}
				break;
			case R.id.deviceIndex3:
				if(liveDataBean != null){
					if(v.isSelected()){
						SToastUtils.show(ctx,"当前正在播放");
					}else if(liveDataBean.devices.size()>2){
						getLiveData(deviceid = liveDataBean.devices.get(2).id);
					}
				}
				break;
			case R.id.share_friendll:
				if (liveDataBean != null) doShare(3);
				break;
			case R.id.share_groupll:
				if (liveDataBean != null) doShare(4);
				break;
			case R.id.share_linkll:
				if (liveDataBean != null) StringUtils.StringCopy(ctx, getShareUrl() );
				break;
		}
	}

	private String getShareUrl() {
		String link_url_format = "http://www.livecourt.example/YDBWX/servlet/device/fieldLiveShareForNewAppServlet?biz=%s&userid=%s&stadiumid=%s&fieldid=%s&deviceid=%s";
		// Placeholders are filled in the order biz, userid, stadiumid, fieldid, deviceid, using
		// the current deviceid field.
		return String.format(Locale.CHINA, link_url_format, "apiGetStadiumStream",
				App.getInstance().getUserBean().userid, stadiumid, fieldid, deviceid);
	}

	/**
	 * Callers must check liveDataBean for null first, because the share text reads its nickname
	 * and stadium name.
	 */
	private void doShare(int platform) {
		String title = "玩转最High的直播，驻场大神带你飞，精彩就在#韵动吧智慧场馆#";
		String content = liveDataBean.user_nickName + "在" + liveDataBean.stadiumName + "直播，快来围观~";
		Bitmap shareBitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.logo_80);
		ShareUtil.shareMedia(ctx, platform, title, content, getShareUrl(), shareBitmap, new ShareListener() {
			@Override
			public void shareSuccess() {
				SToastUtils.show(ctx, "分享成功");
			}

			@Override
			public void shareFailure(Exception e) {
				SToastUtils.show(ctx, "分享失败");
			}

			@Override
			public void shareCancel() {
				SToastUtils.show(ctx, "取消分享");
			}
		});
	}

	private void updateUI() {
		if(liveDataBean != null) {
			LinkedHashMap map = new LinkedHashMap();
			// "0".equals never throws, so an isLive of null, or of any value other than "0",
			// selects inputRtmp; only "0" selects the m3u8 URL.
			if("0".equals(liveDataBean.isLive)){
				map.put("url", liveDataBean.m3u8);
			}else{
				map.put("url", liveDataBean.inputRtmp);
			}
			// Data source array in the form the player's setUp and setDataSource take: the URL
			// map, false, and an empty header map.
			Object[] dataObj = new Object[]{map,//数据源
					false,
					new HashMap()// head
			};
			LiveJZPlayerStandard jzvd = (LiveJZPlayerStandard) JZVideoPlayerManager.getCurrentJzvd();
			if (jzvd != null) {
				screen = jzvd.currentScreen;
			}
			// In the normal window the embedded player is set up again and started by clicking its
			// start button. Otherwise the current (fullscreen) player and the embedded one both
			// get the new device labels and source, and the current one switches URL in place so
			// it stays in that mode.
			if (screen == JZVideoPlayer.SCREEN_WINDOW_NORMAL) {
				tintManager.setStatusBarTintResource(R.color.tv_gray666);
				mJZPlayer.setUp(dataObj,//数据源
						0,
						0,
						liveDataBean.stadiumName,
						new OnPlayClickListener() {
							@Override
							public void onPlayClick(View v) {
								// Buttons inside the player are routed to this activity's onClick,
								// which handles the device and share ids.
								onClick(v);
							}
						}, liveDataBean);
				mJZPlayer.startButton.performClick();
			} else {
				jzvd.updateDeviceTV(liveDataBean);
				mJZPlayer.updateDeviceTV(liveDataBean);
				mJZPlayer.setDataSource(dataObj);
				jzvd.setDataSource(dataObj);
				jzvd.onStatePreparingChangingUrl(0, 0L);
			}
			liveFgInfo.updateUI(liveDataBean);
			liveFgChat.updateHeadUI(liveDataBean);
		}
	}

	/**
	 * The parameter shadows the field; the request sends the parameter's value. The body is signed
	 * by SignUtils.sortedMapSign before posting.
	 */
	private void getLiveData(String deviceid) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("biz","apiGetStadiumStream");
		jsonObject.put("userid",App.getInstance().getUserBean().userid);
		jsonObject.put("stadiumid",stadiumid);
		jsonObject.put("fieldid",fieldid);
		jsonObject.put("deviceid",deviceid);
		String url = "http://api.livecourt.example/api/ydb/video/apiGetStadiumStream";
		SortedMap<String, String> sortedMap = SignUtils.sortedMapSign(jsonObject);
		HttpUtils.requestPostForOkGo(ctx, ctx, url, sortedMap, new StringCallbackDefault(ctx) {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				try {
					BaseData<LiveDataBean> baseData = BaseDataUtil.getDataObject(s, LiveDataBean.class);
					// Status 0 stores the bean and refreshes the UI; any other status shows the
					// server message. Parse errors are printed and the screen is left unchanged.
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
