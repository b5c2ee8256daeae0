/*
 * Shows the detail screen for one arranged tennis session, picked by a travel id from the
 * launching intent. onCreate reads that id and builds the views, then getData posts a signed
 * request; its callback stores the result in mGSBean and updateUI fills the texts, the participant
 * grid and the map marker, then loads the comment list. mGSBean is the state shared by the click
 * handlers, sharing and comment posting, and doShare and comm read it without a null check, so
 * they must only run after a load. Opening the participant manager sets refresh, which makes
 * onRestart reload the data. The embedded map view is forwarded every activity lifecycle call it
 * needs.
 */
package com.ixtaro.newtennis.activity.player;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.ground.GroundMapActivity;
import com.ixtaro.newtennis.bean.PlayCommBean;
import com.ixtaro.newtennis.bean.PlayPersonalBean;
import com.ixtaro.newtennis.bean.PlayServiceBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.shareutil.ShareUtil;
import com.ixtaro.newtennis.shareutil.share.ShareListener;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.MyGridView;
import com.ixtaro.newtennis.view.MyListView;
import com.ixtaro.newtennis.view.dialog.PlayPersonalDialog;
import com.ixtaro.newtennis.view.dialog.ReplyEditDialog;
import com.ixtaro.newtennis.view.dialog.ShareDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * onClick serves the registered views and is also called directly from the map click with the
 * address row, and onMapLoaded runs both as the map callback and at the end of updateUI.
 */
public class PlayServiceActivity extends BaseActivity implements View.OnClickListener, AMap.OnMapLoadedListener{
	public static final String TAG = PlayServiceActivity.class.getSimpleName();
	
	/**
	 * Read from the intent in onCreate and sent as the key of the detail request in getData.
	 */
	private String travelid;
	private TextView stadiumNameTV,stadiumInfoTV,stadiumInfo2TV,addressTV,distanceTV,
			playCountTV,remarkTV,iteminfoTV;
	private LinearLayout travelInfoll,pplayll;
	
	private TextureMapView mapView;
	private AMap aMap;// 初始化地图控制器对象
	
	
	/**
	 * The single location marker; onMapLoaded removes it before adding a new one, so reloads never
	 * stack markers.
	 */
	private Marker mMarker;
	
	
	private MyGridView myGridView;
	private CommonAdapter<PlayServiceBean.EnrollPeopleListBean> mPeopleAdapter;
	/**
	 * Backs the grid at first; updateUI then points it at the loaded participant list, possibly
	 * with a blank invite entry added. Grid clicks index into it, so it must match what the
	 * adapter shows.
	 */
	private List<PlayServiceBean.EnrollPeopleListBean> mPeopleBeans;
	/**
	 * Set before opening the participant manager so that onRestart fetches fresh data once on
	 * return.
	 */
	private boolean refresh;
	private MyListView myListView;
	private CommonAdapter<PlayCommBean> commonAdapter;
	private ArrayList<PlayCommBean> commBeans;

	/**
	 * The loaded session, or null until the first successful getData response.
	 */
	private PlayServiceBean mGSBean;
	
	private View itemLine;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playservice);
		mapView = findViewById(R.id.mapView);
		// The map view must receive onCreate with the saved state before initMap asks it for its
		// map.
		mapView.onCreate(savedInstanceState);// 创建地图
		setStatusBarLightMode(false,R.color.tv_blue,Color.TRANSPARENT,false);
		travelid = getIntentFromBundle("travelid");
		initView();
		getData();
		
	}
	
	private void initView(){
		this.setBack();
		stadiumNameTV = findViewById(R.id.stadiumNameTV);
		stadiumNameTV.setOnClickListener(this);
		stadiumInfoTV = findViewById(R.id.stadiumInfoTV);
		stadiumInfo2TV = findViewById(R.id.stadiumInfo2TV);
		addressTV = findViewById(R.id.addressTV);
		distanceTV = findViewById(R.id.distanceTV);
		travelInfoll = findViewById(R.id.travelInfoll);
		pplayll = findViewById(R.id.pplayll);
		playCountTV = findViewById(R.id.playCountTV);
		findViewById(R.id.playerll).setOnClickListener(this);
		findViewById(R.id.liuyanTV).setOnClickListener(this);
		itemLine = findViewById(R.id.itemLine);
		iteminfoTV = findViewById(R.id.iteminfoTV);
		remarkTV = findViewById(R.id.remarkTV);
		
		// Run after every view lookup above, since these set up adapters and listeners on views
		// from the same layout.
		initMap();
		initGrid();
		initMyListView();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reload only when a child screen that may change the data was opened; the flag is cleared
		// first so one return triggers one reload.
		if(refresh){
			refresh = false;
			getData();
		}
	}
	
	private void initMap(){
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		// All gestures are off so the map is a fixed preview; a tap instead opens the full map
		// screen through onClick.
		aMap.getUiSettings().setAllGesturesEnabled(false);
		aMap.getUiSettings().setScrollGesturesEnabled(false);
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				// Passing the address row view makes the switch in onClick take its address
				// branch.
				onClick(findViewById(R.id.addressll));
			}
		});
	}
	
	
	private void initGrid(){
		myGridView = findViewById(R.id.myGridView);
		myGridView.setFocusable(false);
		
		mPeopleBeans = new ArrayList<>();
		mPeopleAdapter = new CommonAdapter<PlayServiceBean.EnrollPeopleListBean>(ctx, R.layout.item_tripperson,
				  mPeopleBeans) {
			@Override
			public void onUpdate(BaseAdapterHelper helper, PlayServiceBean.EnrollPeopleListBean item, int position) {
				// An empty user id marks the invite placeholder that updateUI adds, drawn as an
				// invite icon and blue label instead of a person.
				if(TextUtils.isEmpty(item.userid)){
					((ImageView)helper.getView(R.id.headImg)).setImageResource(R.mipmap.sicon_invitation);
					helper.setText(R.id.nameTV,"邀请");
					helper.setTextColor(R.id.nameTV, ContextCompat.getColor(ctx,R.color.tv_blue));
				}else{
					ImageView headImg = helper.getView(R.id.headImg);
					ImageLoaderFactory.displayCircleImage(ctx,item.userImg,headImg);
					helper.setText(R.id.nameTV,item.nickName);
					helper.setTextColor(R.id.nameTV, ContextCompat.getColor(ctx,R.color.tv_gray999));
				}
			}
		};
		myGridView.setAdapter(mPeopleAdapter);
		
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				// The position is valid for mPeopleBeans because updateUI hands that same list to
				// the adapter.
				final PlayServiceBean.EnrollPeopleListBean bean = mPeopleBeans.get(position);
				Bundle bundle = new Bundle();
				
				if(TextUtils.isEmpty(bean.userid)){
					//邀请 调用分享弹窗
					new ShareDialog(ctx, new OnItemClickListener() {
						@Override
						public void onItemClick(int clickType, int currentP, Object o) {
							// Share option 0 takes the mini program branch of doShare (platform
							// 6); any other option takes the media branch (platform 4).
							if(clickType ==0){
								doShare(6);
							}else{
								doShare(4);
							}
						}
					}).show();
				}else{
					getPersonalInfo(bean.userid);
				}
			
			}
		});
		
		
	}
	
	private void initMyListView(){
		myListView = findViewById(R.id.myListView);
		myListView.setFocusable(false);
		commBeans = new ArrayList<>();
		commonAdapter = new CommonAdapter<PlayCommBean>(ctx, R.layout.item_complay,
				commBeans) {
			@Override
			public void onUpdate(BaseAdapterHelper helper, final PlayCommBean item, int position) {
				ImageView headIV = helper.getView(R.id.headIV);
				ImageLoaderFactory.displayCircleImage(ctx,item.headImg,headIV);
				helper.setText(R.id.nameTV,item.nickName);
				helper.setText(R.id.contentTV,item.content);
				helper.setText(R.id.dateTV, DateUtil.stamp2Date(item.createtime, "yyyy-MM-dd HH:mm"));
				// Rows are recycled, so all three reply views are hidden first and then shown
				// again only as the item needs.
				helper.setVisible(R.id.replyTV,false);
				helper.setVisible(R.id.replyll,false);
				helper.setVisible(R.id.replyContentTV,false);
				
				// The reply button appears only when the comment has no reply yet and the
				// signed-in user's id equals the comment's initiator id.
				if(TextUtils.isEmpty(item.replyContent)){
					//无回复
					final String curruserid = App.getInstance().getUserBean().userid;
					if(curruserid.equals(item.initiatorid)){
						helper.setVisible(R.id.replyTV,true);
					}
				}else{
					//有回复
					helper.setVisible(R.id.replyll,true);
					helper.setVisible(R.id.replyContentTV,true);
					helper.setText(R.id.replyContentTV,item.replyContent);
				}
				
				helper.setOnClickListener(R.id.replyTV, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						new ReplyEditDialog(ctx, item.nickName,new OnItemClickListener<String>() {
							@Override
							public void onItemClick(int clickType, int currentP, String s) {
								// Passing the comment's id makes comm use the reply endpoint
								// rather than creating a new comment.
								comm(item.commentid,s);
							}
						}).show();
					}
				});
				
				helper.setOnClickListener(R.id.headIV, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						getPersonalInfo(item.userid);
					}
				});
				
				
			}
		};
		myListView.setAdapter(commonAdapter);
	}
	
	@Override
	public void onClick(View view) {
		final Bundle bundle = new Bundle();
		switch (view.getId()){
			case R.id.stadiumNameTV:
				if(mGSBean!=null){
					bundle.putString("activityid",mGSBean.activityid);
					IntentUtil.startActivity(ctx, PlayInfoActivity.class,bundle);
				}
				break;
			case R.id.addressll:
				if(mGSBean!=null){
					// Opening the map needs both coordinates; with an empty participant list
					// nothing happens, otherwise the first participant's mobile is sent as the
					// phone number.
					if(TextUtils.isEmpty(mGSBean.latitude)
							||TextUtils.isEmpty(mGSBean.longitude)
							) {
						SToastUtils.show(ctx,"经纬度有误");
					}else if(mGSBean.enrollPeopleList.size() ==0){
						
					}else{
						bundle.putString("lat", mGSBean.latitude);
						bundle.putString("lng", mGSBean.longitude);
						bundle.putString("address", mGSBean.address);
						bundle.putString("stadiumName", mGSBean.title);
						bundle.putString("stadiumTel",  mGSBean.enrollPeopleList.get(0).mobile);
						bundle.putString("stadiumid", "");
						IntentUtil.startActivity(ctx, GroundMapActivity.class,bundle);
					}
				}
				
				break;
			case R.id.playerll:
				//参与者管理
				if(mGSBean!=null){
					// Set before leaving so that onRestart reloads the participant grid and count
					// on return.
					refresh = true;
					bundle.putString("activityid",mGSBean.activityid);
					bundle.putString("shareTitle",mGSBean.shareTitle);
					bundle.putString("shareDetail",mGSBean.shareDetail);
					bundle.putString("shareUrl",mGSBean.shareUrl);
					bundle.putString("validstarttime",mGSBean.validstarttime);
					IntentUtil.startActivity(ctx, PlayManageActivity.class,bundle);
				}
				break;
			case R.id.liuyanTV:
				if(mGSBean!=null){
					new ReplyEditDialog(ctx, "",new OnItemClickListener<String>() {
						@Override
						public void onItemClick(int clickType, int currentP, String s) {
							// An empty comment id makes comm create a new top-level comment.
							comm("",s);
						}
					}).show();
				}
				break;
			default:
				break;
		}
	}
	
	
	
	/**
	 * 分享
	 */
	private void doShare(final int platform) {
		// Stops with a toast when there is no share link; mGSBean must already be loaded here.
		if(TextUtils.isEmpty(mGSBean.shareUrl)){
			SToastUtils.show(ctx,"分享链接有误");
			return;
		}
		String title = mGSBean.shareTitle;
		String content = mGSBean.shareDetail;
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.yue_icon);
		// Only platforms 4 and 6 are handled; any other value shares nothing.
		if(platform ==4){
			ShareUtil.shareMedia(ctx, platform, title, content, mGSBean.shareUrl, bitmap, new ShareListener() {
				@Override
				public void shareSuccess() {
					SToastUtils.show(ctx,"分享成功");
				}
				@Override
				public void shareFailure(Exception e) {
					SToastUtils.show(ctx,"分享失败");
				}
				@Override
				public void shareCancel() {
					SToastUtils.show(ctx,"取消分享");
				}
			});
		}else if(platform == 6){
			String path = "pages/tennis/tennisdetail?activityid="+mGSBean.activityid;
			Bitmap sharebitmap1 = BitmapFactory.decodeResource(getResources(), R.mipmap.tennis_share1);
			Bitmap sharebitmap2 = BitmapFactory.decodeResource(getResources(), R.mipmap.tennis_share2);
			Bitmap sharebitmap;
			Random random =new Random();
			// nextInt(2)+1 yields 1 or 2, so each of the two share images is picked about half the
			// time: 2 picks the first, 1 the second.
			int randomInt = random.nextInt(2)+1 ;
			if(randomInt ==2 ) {
				sharebitmap = sharebitmap1;
			}else{
				sharebitmap = sharebitmap2;
			}
			ShareUtil.shareWxminProgram(ctx, platform,title, content, mGSBean.shareUrl, sharebitmap, path, new ShareListener() {
				@Override
				public void shareSuccess() {
					SToastUtils.show(ctx,"分享成功");
				}
				@Override
				public void shareFailure(Exception e) {
					SToastUtils.show(ctx,"分享失败");
				}
				@Override
				public void shareCancel() {
					SToastUtils.show(ctx,"取消分享");
				}
			});
		}
	}
	
	private void updateUI(){
		if(mGSBean!=null){
			// Loads comments with no loading dialog and no error toast.
			getComm(false);
			addressTV.setText(mGSBean.address);
			distanceTV.setText("距 "+StringUtils.dintanceFormat(mGSBean.distance));
			travelInfoll.setVisibility(View.VISIBLE);
			itemLine.setBackgroundResource(getBacklineColor(mGSBean.validstarttime,mGSBean.validendtime));
			iteminfoTV.setText(getNoticeContent(mGSBean.validstarttime,mGSBean.validendtime));
			
			final String stratT = DateUtil.stamp2Date(mGSBean.validstarttime, "HH:mm");
			// The end pattern carries its own dash and trailing space, so a 9:00 to 11:00 session
			// reads "09:00-11:00 " followed by the field name.
			final String endT = DateUtil.stamp2Date(mGSBean.validendtime, "-HH:mm ");
			stadiumInfoTV.setText(stratT +endT + mGSBean.fieldName);
			
			final String date = DateUtil.stamp2Date(mGSBean.validstarttime, "M月d号 ");
			final String week = DateUtil.stamp2Week(mGSBean.validstarttime);
			stadiumInfo2TV.setText(date + week + " " + mGSBean.weather);
			stadiumNameTV.setText(mGSBean.title);
			
			playCountTV.setText("共"+mGSBean.enrollCount+"人");
			// At most four participants are kept, and the invite cell is added after that, so six
			// enrolled people while the session is still open give five cells; the count label
			// still shows the full enrollCount.
			if(mGSBean.enrollPeopleList.size()>0){
				if(mGSBean.enrollPeopleList.size()>4){
					//只显示4个
					mGSBean.enrollPeopleList = mGSBean.enrollPeopleList.subList(0,4);
				}
				mPeopleBeans = mGSBean.enrollPeopleList;
				// Times are seconds since the epoch, so the clock is divided by 1000 before
				// comparing; the invite cell is added only while the end time lies in the future.
				long endTime = StringUtils.string2long(mGSBean.validendtime);
				long nowTime = System.currentTimeMillis()/1000;
				if(endTime - nowTime > 0){
					//显示邀请按钮
					mPeopleBeans.add(new PlayServiceBean.EnrollPeopleListBean());
				}
			}else{
				mPeopleBeans.clear();
			}
			
			// Swaps the grid's content for the prepared list.
			mPeopleAdapter.replaceAll(mPeopleBeans);
			
			// The participant section is hidden when there are no cells.
			pplayll.setVisibility(mPeopleBeans.size()<=0?View.GONE:View.VISIBLE);
			remarkTV.setText(mGSBean.description);
			
			// Called directly because the map may have finished loading before the data arrived;
			// the map callback covers the opposite order.
			onMapLoaded();
			
		}
	}
	
	
	
	/**
	 * 水平分割线颜色
	 */
	public int getBacklineColor(String startTime,String entTime){
		// Picks a drawable from seconds until start: over 14400 blue, over 900 orange, over 0 red,
		// red again while under way, else gray. A start 7200 seconds away gives orange. At the
		// exact start second both differences are zero, so gray is returned.
		int color = R.drawable.rect_sportgray;
		long starttimel = StringUtils.string2long(startTime);
		long endtimel = StringUtils.string2long(entTime);
		long nowl = System.currentTimeMillis()/1000;
		if(starttimel - nowl > 4*3600){
			//距离开始超过4小时  蓝色
			color = R.drawable.rect_sportblue;
		}else if(starttimel - nowl > 15*60){
			//距离开始15分钟到4小时  橙色
			color = R.drawable.rect_sportorange;
		}else if(starttimel - nowl > 0){
			//距离开始0到15分钟 红色
			color = R.drawable.rect_sportred;
		}else if(endtimel - nowl > 0 && nowl - starttimel >0){
			//已开始 没结束
			color = R.drawable.rect_sportred;
		}else{
			//已结束
			color = R.drawable.rect_sportgray;
		}
		return color;
	}
	
	/**
	 * 水平分割线内容
	 */
	public String getNoticeContent(String startTime,String entTime){
		// Branches on the passed times but formats from mGSBean; every branch writes the same
		// weekday, date, time range, field and title, and only the closing sentence differs. At
		// the exact start second the ended text is chosen.
		StringBuilder contentB = new StringBuilder();
		long starttimel = StringUtils.string2long(startTime);
		long endtimel = StringUtils.string2long(entTime);
		long nowl = System.currentTimeMillis()/1000;
		if(starttimel - nowl > 0){
			//还未开始  日期+球场+“即将开始,建议提前15分钟到达活动场地 ”
			contentB.append(DateUtil.stamp2Week(mGSBean.validstarttime));
			contentB.append(DateUtil.stamp2Date(mGSBean.validstarttime,"(MM月dd日)"));
			contentB.append(DateUtil.stamp2Date(mGSBean.validstarttime,"HH:mm")+"-"+DateUtil.stamp2Date(mGSBean.validendtime,"HH:mm ") );
			contentB.append(mGSBean.fieldName);
			contentB.append(mGSBean.title);
			contentB.append("即将开始，建议提前十五分钟到达活动场地");
		}else if(endtimel - nowl > 0 && nowl - starttimel >0){
			//已开始   日期+球场+“已开始，球场上请量力而行，注意安全。祝运动愉快~”
			contentB.append(DateUtil.stamp2Week(mGSBean.validstarttime));
			contentB.append(DateUtil.stamp2Date(mGSBean.validstarttime,"(MM月dd日)"));
			contentB.append(DateUtil.stamp2Date(mGSBean.validstarttime,"HH:mm")+"-"+DateUtil.stamp2Date(mGSBean.validendtime,"HH:mm ") );
			contentB.append(mGSBean.fieldName);
			contentB.append(mGSBean.title);
			contentB.append("已开始，球场上请量力而行，注意安全。祝运动愉快~");
		}else{
			//已结束  日期+球场+“已结束，是否和新结识的球友还没打过瘾？再去发起或参与1次约球吧~
			contentB.append(DateUtil.stamp2Week(mGSBean.validstarttime));
			contentB.append(DateUtil.stamp2Date(mGSBean.validstarttime,"(MM月dd日)"));
			contentB.append(DateUtil.stamp2Date(mGSBean.validstarttime,"HH:mm")+"-"+DateUtil.stamp2Date(mGSBean.validendtime,"HH:mm ") );
			contentB.append(mGSBean.fieldName);
			contentB.append(mGSBean.title);
			contentB.append("已结束，是否和新结识的球友还没打过瘾？再去发起或参与1次约球吧~");
		}
		return contentB.toString();
	}
	
	
	
	
	/**
	 * Fetches page 1 of up to 50 comments for the loaded session; showdialog controls the loading
	 * dialog and whether a server error is shown as a toast.
	 */
	private void getComm(boolean showdialog){
		if(mGSBean!=null){
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("biz", "apiGetTennisCommentList");
			jsonObject.put("activityid", mGSBean.activityid);
			jsonObject.put("pageSize", "50");
			jsonObject.put("pageNum", "1");
			SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
			HttpUtils.requestPostForOkGo(ctx, ctx,
					"https://api.courtplay.example/api/ydb/activity/apiGetTennisCommentList",
					dataMap, new StringCallbackDefault(ctx,showdialog){
						@Override
						public void onSuccess(String s, Call call, Response response) {
							try {
								BaseData<ArrayList<PlayCommBean>> baseData = BaseDataUtil.getDataList(s, "commentList",PlayCommBean.class);
								if (baseData.status == 0) {
									// The list is replaced as a whole, so comments posted
									// elsewhere appear only after this reload.
									commBeans = baseData.t;
									commonAdapter.replaceAll(commBeans);
								} else {
									if(showdialog){
										SToastUtils.show(ctx,baseData.msg);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					});
		}
	}
	
	
	/**
	 *  评论
	 */
	private void comm(String commentid,String content){
		// A blank comment id creates a comment on the session, any other id replies to that
		// comment; on success the list is reloaded with a dialog, on a server error its message is
		// shown.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("userid", App.getInstance().getUserBean().userid);
		jsonObject.put("activityid", mGSBean.activityid);
		jsonObject.put("commentid", commentid);
		jsonObject.put("content", content);
		String url ;
		if(TextUtils.isEmpty(commentid)){
			url = "https://api.courtplay.example/api/ydb/activity/apiCreateTennisComment";
			jsonObject.put("biz", "apiCreateTennisComment");
		}else{
			url = "https://api.courtplay.example/api/ydb/activity/apiReplyToComments";
			jsonObject.put("biz", "apiReplyToComments");
			
		}
		SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
		
		HttpUtils.requestPostForOkGo(ctx, ctx,
				url,
				dataMap, new StringCallbackDefault(ctx,false){
					@Override
					public void onSuccess(String s, Call call, Response response) {
						try {
							// Only the status and message are read here, since the list is fetched
							// again by getComm.
							BaseData baseData = BaseDataUtil.getDataNull(s);
							if (baseData.status == 0) {
								getComm(true);
							} else {
								SToastUtils.show(ctx,baseData.msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
	}
	
	
	@Override
	public void onMapLoaded() {
		// Does nothing until data is loaded or when either coordinate is empty; otherwise it
		// places a fresh marker at the session location.
		if(mGSBean!=null){
			if(TextUtils.isEmpty(mGSBean.latitude)
					||TextUtils.isEmpty(mGSBean.longitude)
					){
			}else{
				LatLng latLng = new LatLng(StringUtils.string2double(mGSBean.latitude), StringUtils.string2double(mGSBean.longitude));
				if(mMarker!=null){
					mMarker.remove();
				}
				mMarker = aMap.addMarker(new MarkerOptions()
						.position(latLng)
						.icon(BitmapDescriptorFactory.defaultMarker(0)));
				// Zooms to level 16 first, then centers on the marker, so the view ends up close
				// and centered.
				aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
				aMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
			}
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// The map view must follow the activity's resume, pause, destroy and save state calls to
		// manage its rendering.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	
	
	/**
	 * Sends the user id, the travel id and the device location; on success the result replaces
	 * mGSBean and updateUI redraws, on a server error the message is shown, and parse errors are
	 * only printed.
	 */
	private void getData(){
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("biz", "apiGetAppointmentBallArrangeDetail");
		jsonObject.put("userid", App.getInstance().getUserBean().userid);
		jsonObject.put("travelid", travelid);
		jsonObject.put("lat", App.getInstance().getLocationBean().latitude);
		jsonObject.put("lng", App.getInstance().getLocationBean().longitude);
		SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
		HttpUtils.requestPostForOkGo(ctx, ctx,
				"https://api.courtplay.example/api/ydb/stadium/apiGetAppointmentBallArrangeDetail",
				dataMap, new StringCallbackDefault(ctx){
					@Override
					public void onSuccess(String s, Call call, Response response) {
						try {
							BaseData<PlayServiceBean> baseData = BaseDataUtil.getDataObject(s, PlayServiceBean.class);
							if (baseData.status == 0) {
								mGSBean = baseData.t;
								updateUI();
							} else {
								SToastUtils.show(ctx,baseData.msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
	}

	/**
	 * Loads the profile of the tapped user as seen by the signed-in user and shows it in a dialog
	 * only when the response carries a body.
	 */
	private void getPersonalInfo(String userid){
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("biz", "apiUserTennisInfo");
		jsonObject.put("userid", userid);
		jsonObject.put("currentuserid", App.getInstance().getUserBean().userid);
		SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
		HttpUtils.requestPostForOkGo(ctx, ctx,
				"https://api.courtplay.example/api/ydb/activity/apiUserTennisInfo",
				dataMap, new StringCallbackDefault(ctx){
					@Override
					public void onSuccess(String s, Call call, Response response) {
						try {
							BaseData<PlayPersonalBean> baseData = BaseDataUtil.getDataObject(s, PlayPersonalBean.class);
							if (baseData.status == 0) {
								if(baseData.t !=null){
									new PlayPersonalDialog(ctx,baseData.t).show();
								}
							} else {
								SToastUtils.show(ctx,baseData.msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
	}
}
