/*
 * Shows one match's details and its sign-up list as two tabs on one screen, loading both from JSON
 * POST requests whose body is the map returned by SignUtils.sortedMapSign. onCreate reads the
 * match id, and initView wires the views, builds the list adapter and the WebView, then calls
 * getData, whose callback stores mMatchInfoBean and calls updateUI. The sign-up list is requested
 * by getPlayer only when the second tab is opened while peopleBeans is empty. Contact, sign-up and
 * share actions do nothing until mMatchInfoBean is loaded. Pressing the sign-up button sets
 * refresh, so onResume reloads the details when the user comes back.
 */
package com.ixtaro.newtennis.activity.match;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.lzy.okgo.request.PostRequest;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.bean.MatchInfoBean;
import com.ixtaro.newtennis.bean.MatchPlayerBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.shareutil.ShareUtil;
import com.ixtaro.newtennis.shareutil.share.ShareListener;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.DensityUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.JSONUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.AbScrollView;
import com.ixtaro.newtennis.view.MyListView;
import com.ixtaro.newtennis.view.dialog.ShareDialog;
import com.ixtaro.newtennis.view.dialog.UIDialog;
import com.ixtaro.newtennis.view.drawablewidget.DrawableTextView;

import java.util.ArrayList;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 赛事详情
 */
@Deprecated
public class MatchInfoActivity2 extends BaseActivity implements View.OnClickListener {
	public static final String TAG = MatchInfoActivity2.class.getSimpleName();

	/**
	 * Match id from the "id" extra; it is sent as matchid in both requests, passed on to the
	 * sign-up screen and built into the share link.
	 */
	private String id;
	private AbScrollView abScrollView;

	private DrawableTextView itemDV1, itemDV2;
	//报名列表
	private LinearLayout peoplell;
	/**
	 * Layout id 0 is passed because getLayoutResId picks a layout for each item by its applytype.
	 */
	private CommonAdapter<MatchPlayerBean> peopleAdapter;
	private MyListView peopleLV;
	/**
	 * Stays empty until getPlayer succeeds; onClick uses an empty list as the signal to fetch.
	 */
	private ArrayList<MatchPlayerBean> peopleBeans;
	private TextView peoNumTV;
	//信息部分
	private LinearLayout infoCV;
	private TextView nameTV,organizerTV,contactTV,startDateTV,endDateTV,addressTV,
	priceTV,sumbitTV;

	private WebView webview;
	
	/**
	 * Null until getData succeeds, and several handlers check it before acting.
	 */
	private MatchInfoBean mMatchInfoBean;
	//进行的时候刷新状态，返回这个页面就会刷新
	private boolean refresh;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_matchinfo2);
		//修改状态栏颜色或者状态栏字体颜色
		setStatusBarLightMode();
		id = getIntentFromBundle("id");
		initView();
	}

	private void initView() {
		setBack();
		setTopTitle("赛事详情");
		setTopRightIV(R.mipmap.share_icon1).setOnClickListener(this);
		abScrollView = (AbScrollView) findViewById(R.id.abScrollView);
		itemDV1 = (DrawableTextView) findViewById(R.id.itemDV1);
		itemDV1.setOnClickListener(this);
		itemDV2 = (DrawableTextView) findViewById(R.id.itemDV2);
		itemDV2.setOnClickListener(this);
		
		peoplell = (LinearLayout) findViewById(R.id.peoplell);
		
		infoCV = (LinearLayout) findViewById(R.id.infoCV);
		peoNumTV = (TextView) findViewById(R.id.peoNumTV);
		nameTV = (TextView) findViewById(R.id.nameTV);
		organizerTV = (TextView) findViewById(R.id.organizerTV);
		contactTV = (TextView) findViewById(R.id.contactTV);
		startDateTV = (TextView) findViewById(R.id.startDateTV);
		endDateTV = (TextView) findViewById(R.id.endDateTV);
		addressTV = (TextView) findViewById(R.id.addressTV);
		priceTV = (TextView) findViewById(R.id.priceTV);
		sumbitTV = (TextView) findViewById(R.id.sumbitTV);
		sumbitTV.setOnClickListener(this);
		findViewById(R.id.contactll).setOnClickListener(this);



		// The list adapter and WebView must exist before getData, because its callback runs
		// updateUI, which writes into the WebView and the text views.
		initPeopleLV();
		
		initWeb();
		
		getData();
		// The info tab starts selected, matching the state that the itemDV1 branch of onClick
		// sets.
		itemDV1.setSelected(true);
		itemDV2.setSelected(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//从报名页返回时刷新页面
		if(refresh) {
			refresh = false;
			getData();
		}
	}

	private void initPeopleLV() {
		peopleLV = (MyListView) findViewById(R.id.peopleLV);
		peopleLV.setFocusable(false);
		peopleBeans = new ArrayList<>();
		peopleAdapter = new CommonAdapter<MatchPlayerBean>(ctx, 0,peopleBeans) {
			
			@Override
			public int getLayoutResId(MatchPlayerBean item, int position) {
				// Type "1" gets the one-player row, "2" the two-player row, and any other value,
				// including null, the team row.
				if("1".equals(item.applytype)){
					return R.layout.item_matchplayer;
				}else if("2".equals(item.applytype)){
					return R.layout.item_matchplayer2;
				}else{
					return R.layout.item_matchplayerteam;
				}
			}
			
			@Override
			public void onUpdate(BaseAdapterHelper helper,
								 final MatchPlayerBean item, int position) {
				if("1".equals(item.applytype)){
					ImageView headIV = (ImageView) helper.getView(R.id.headIV);
					// Fields are bound only when the player list holds enough entries; a
					// two-player item with one player fills only the first slot.
					if(item.player.size()>0){
						ImageLoaderFactory.displayCircleImage(ctx, item.player.get(0).headimage, headIV);
						helper.setText(R.id.nameTV, item.player.get(0).name);
						helper.setText(R.id.skillTV, item.player.get(0).skillslevel);
					}
				}else if("2".equals(item.applytype)){
					if(item.player.size()>0){
						ImageView headIV = (ImageView) helper.getView(R.id.headIV);
						ImageLoaderFactory.displayCircleImage(ctx, item.player.get(0).headimage, headIV);
						helper.setText(R.id.nameTV, item.player.get(0).name);
						helper.setText(R.id.skillTV, item.player.get(0).skillslevel);
					}
					if(item.player.size()>1){
						ImageView headIV2 = (ImageView) helper.getView(R.id.headIV2);
						ImageLoaderFactory.displayCircleImage(ctx, item.player.get(1).headimage, headIV2);
						helper.setText(R.id.nameTV2, item.player.get(1).name);
						helper.setText(R.id.skillTV2, item.player.get(1).skillslevel);
					}
				}else{
					// The team's first letter, uppercased, serves as its badge; an empty team name
					// gives an empty badge.
					helper.setText(R.id.firstTV, item.teamname.isEmpty()?"":item.teamname.substring(0,1).toUpperCase());
					helper.setText(R.id.teamNameTV, item.teamname);
					helper.setText(R.id.peoNumTV, "人数："+(item.player == null ? 0 : item.player.size()));
					helper.setImageResource(R.id.arrawIV, item.isExpand?R.mipmap.more_top:R.mipmap.more_bottom);
					helper.setVisible(R.id.teamPlayerLV, item.isExpand);
					// The expanded state lives on the bean, so notifyDataSetChanged rebinds the
					// row and flips both the arrow and the nested list's visibility.
					helper.setOnClickListener(R.id.groupll, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							item.isExpand = !item.isExpand;
							notifyDataSetChanged();
						}
					});
					MyListView teamPlayerLV = (MyListView) helper.getView(R.id.teamPlayerLV);
					teamPlayerLV.setFocusable(false);
					// A null player list is replaced with an empty one so the nested adapter
					// always gets a list; the count line above already shows 0 for null.
					if(item.player == null){
						item.player = new ArrayList<MatchPlayerBean.PlayerBean>();
					}
					// A new nested adapter is built on every bind of a team row, each showing that
					// team's players with the single-player layout.
					CommonAdapter<MatchPlayerBean.PlayerBean> adpater = new CommonAdapter<MatchPlayerBean.PlayerBean>(ctx, R.layout.item_matchplayer, item.player) {
		        		
		        		@Override
		        		public void onUpdate(BaseAdapterHelper helper,
		        				MatchPlayerBean.PlayerBean item, int position) {
		        			ImageView headIV = (ImageView) helper.getView(R.id.headIV);
		        			ImageLoaderFactory.displayCircleImage(ctx, item.headimage, headIV);
		        			helper.setText(R.id.nameTV, item.name);
		        			helper.setText(R.id.skillTV, item.skillslevel);
		        		}
		        	};
	        		teamPlayerLV.setAdapter(adpater);
				}
				
				
			}
		};
		peopleLV.setAdapter(peopleAdapter);
	}
	/**
	 * JavaScript is on, zoom is off, and wide viewport with single-column layout fits the detail
	 * HTML to the screen width.
	 */
	private void initWeb() {
		webview = (WebView) findViewById(R.id.webview);
		webview.setFocusable(false);
		WebSettings setting = webview.getSettings();
		setting.setJavaScriptEnabled(true);

        webview.getSettings().setSupportZoom(false);
        webview.getSettings().setBuiltInZoomControls(false);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contactll:
			// The same mobile number is passed as both arguments of the call dialog.
			if(mMatchInfoBean!=null)
			UIDialog.showTelDialogAndRequestPremission(ctx, mMatchInfoBean.mobile,mMatchInfoBean.mobile);
			break;
		case R.id.itemDV1:
			itemDV1.setSelected(true);
			itemDV2.setSelected(false);
			
			peoplell.setVisibility(View.GONE);
			infoCV.setVisibility(View.VISIBLE);
			break;
		case R.id.itemDV2:
			// The list is fetched lazily; if the server returns an empty list, each later opening
			// of this tab fetches it again.
			if(peopleBeans.size()==0){
				getPlayer();
			}
			itemDV1.setSelected(false);
			itemDV2.setSelected(true);
			
			peoplell.setVisibility(View.VISIBLE);
			infoCV.setVisibility(View.GONE);
			break;
		case R.id.sumbitTV:
			// refresh is set before the login check, so returning from the login screen also
			// reloads the details.
			if(mMatchInfoBean!=null){
				refresh = true;
			if (App.getInstance().isLoadGoLogin(ctx)) {
				// Only the two labels updateUI sets for an open or pending sign-up lead on; the
				// full and already-signed-up labels fall through without action.
				if ("我要报名".equals(sumbitTV.getText().toString())
						||"继续上次报名".equals(sumbitTV.getText().toString())) {
					Bundle bundle = new Bundle();
					bundle.putString("id", id);
					bundle.putString("teamid", mMatchInfoBean.getTeamid());
					IntentUtil.startActivity(ctx, MatchBaoMingActivity.class, bundle);
				}
			}
			}
			break;
		case R.id.tb_rightiv:
			// Dialog item 0 shares with platform code 3 and any other item with code 4; ShareUtil
			// decides what the codes mean.
			new ShareDialog(ctx,new OnItemClickListener() {
				@Override
				public void onItemClick(int clickType, int currentP, Object t) {
					if(clickType == 0){
						doShare(3);
					} else {
						doShare(4);
					}
				}
			}).show();
			break;
		default:
			break;
		}
	}
	private void updateUI() {
		if(mMatchInfoBean!= null){
			peoNumTV.setText("报名列表");
			nameTV.setText(mMatchInfoBean.name);
			organizerTV.setText("主办方："+mMatchInfoBean.organizer);
			contactTV.setText("联系人："+mMatchInfoBean.custname);
			startDateTV.setText("比赛时间："+DateUtil.stamp2Date(mMatchInfoBean.startexecutetime, "yyyy年M月d日  HH:mm"));
			endDateTV.setText("报名截止时间："+DateUtil.stamp2Date(mMatchInfoBean.deadlinetime, "yyyy年M月d日  HH:mm"));
			addressTV.setText("比赛地点："+mMatchInfoBean.address);
			if("1".equals(mMatchInfoBean.applytype)){
				String buyS = "单打   ¥"+mMatchInfoBean.expense;
				Spannable spannable = new SpannableString(buyS);
				// The span covers characters 0 to 4, the two-character type word and three spaces;
				// for "单打   ¥80" the ¥ sits at index 5, so the price keeps the larger default
				// size.
				spannable.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx, 12)), 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				priceTV.setText(spannable);
			}else if("2".equals(mMatchInfoBean.applytype)){
				String buyS = "双打   ¥"+mMatchInfoBean.expense;
				Spannable spannable = new SpannableString(buyS);
				spannable.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx, 12)), 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				priceTV.setText(spannable);
			}else{
				String buyS = "团体   ¥"+mMatchInfoBean.expense;
				Spannable spannable = new SpannableString(buyS);
				spannable.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(ctx, 12)), 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				priceTV.setText(spannable);
			}
			// The detail HTML is wrapped by getHtmlData and loaded with an empty base URL.
			webview.loadDataWithBaseURL("", getHtmlData(mMatchInfoBean.detail), "text/html", "UTF-8", null);
			
			// Both counts are converted with StringUtils.string2Int before the capacity comparison
			// below.
			applynum = StringUtils.string2Int(mMatchInfoBean.applynum);
			jointoplimit = StringUtils.string2Int(mMatchInfoBean.jointoplimit);
			// A teamid of "0" means no earlier sign-up is pending; then an existing sign-up wins,
			// otherwise capacity decides, e.g. 15 of 16 shows the open label and 16 of 16 the full
			// one.
			if("0".equals(mMatchInfoBean.getTeamid())){
				if("1".equals(mMatchInfoBean.isApplied)){
					sumbitTV.setText("已报名");
					sumbitTV.setBackgroundResource(R.drawable.rect_graybg15);
				}else if(applynum<jointoplimit){
					sumbitTV.setText("我要报名");
					sumbitTV.setBackgroundResource(R.drawable.rect_bluebg3);
				}else{
					sumbitTV.setText("已报满");
					sumbitTV.setBackgroundResource(R.drawable.rect_graybg15);
				}
			}else{
				// Any other teamid offers to continue the earlier sign-up, and onClick passes that
				// teamid on.
				sumbitTV.setText("继续上次报名");
				sumbitTV.setBackgroundResource(R.drawable.rect_redbg);
			}
		}
	}
	/**
	 * Set in updateUI and read only by its button-state comparison.
	 */
	private int applynum;
	private int jointoplimit;

	private void getData() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("biz", "api-get-match-detail");
		jsonObject.put("userid", App.getInstance().getUserBean().getMatchUserid());
		jsonObject.put("matchid", id);

		// The request map is signed before being sent, and the signed sorted map becomes the JSON
		// body.
		SortedMap<String,String> dataMap = SignUtils.sortedMapSign(jsonObject);
		String url = "http://match.racketclub.example/appapi/apply/api-get-match-detail";
		PostRequest request = (PostRequest) HttpUtils.postRequest(ctx, url).upJson(JSON.toJSONString(dataMap));
		// Only onSuccess is overridden; network errors are left to StringCallbackDefault.
		request.execute(new StringCallbackDefault(ctx) {

				@Override
				public void onSuccess(String s, Call call, Response response) {
					try {
						BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(s, JSONObject.class);
						// Status 0 is success; any other status shows the server message, and a
						// parse exception is only printed, leaving the screen unchanged.
						if (baseData.status == 0) {
							// The details come from the "matchDetail" field of the response
							// object.
							mMatchInfoBean=JSONUtil.parseObject(baseData.t.getString("matchDetail"),MatchInfoBean.class);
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
	private void getPlayer() {

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("biz", "api-get-match-apply-list");
		jsonObject.put("userid", App.getInstance().getUserBean().getMatchUserid());
		jsonObject.put("matchid", id);

		SortedMap<String,String> dataMap = SignUtils.sortedMapSign(jsonObject);
		String url = "http://match.racketclub.example/appapi/apply/api-get-match-apply-list";
		PostRequest request = (PostRequest) HttpUtils.postRequest(ctx, url).upJson(JSON.toJSONString(dataMap));
		request.execute(new StringCallbackDefault(ctx) {

			@Override
			public void onSuccess(String s, Call call, Response response) {
				try {
					BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(s, JSONObject.class);
					if (baseData.status == 0) {
						// The list comes from the "applyList" field; a null result becomes an
						// empty list so the size and replaceAll calls work.
						peopleBeans=JSONUtil.parseArray(baseData.t.getString("applyList"),MatchPlayerBean.class);
						if(peopleBeans == null){
							peopleBeans = new ArrayList<>();
						}
						peopleAdapter.replaceAll(peopleBeans);
						// The header shows count over limit, e.g. "12/32"; if details are not yet
						// loaded, it keeps its earlier text.
						if(mMatchInfoBean!=null)
							peoNumTV.setText("报名列表  "+peopleBeans.size()+"/"+mMatchInfoBean.jointoplimit);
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
	 * The viewport meta and the img rule cap images at the screen width, so large pictures in the
	 * detail do not force sideways scrolling.
	 */
	private String getHtmlData(String bodyHTML) {
		String head = "<head>"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> "
				+ "<style>img{max-width: 100%; width:auto; height:auto;}</style>" + "</head>";
		return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
	}
	private void doShare(int platform){
		//详情未加载完成时无法分享
		if(mMatchInfoBean == null){
			return;
		}
		// The share title is the match name plus a fixed suffix, with a fixed line as the
		// description.
		String title = mMatchInfoBean.name+"等你参加！";
		String detail = "驰骋赛场，挥洒热情，比赛冠军就是你~";
		// The app logo is decoded on each share and used as the share thumbnail.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.logo_80);
		// The shared link carries the match id, and each outcome of the share shows its own toast.
		ShareUtil.shareMedia(ctx,platform,title, detail,"http://match.racketclub.example/m/apply/game-detail?match_id="+id,bitmap, new ShareListener() {
			@Override
			public void shareSuccess() {
				SToastUtils.show(ctx,"分享成功");
			}
			
			@Override
			public void shareFailure(Exception t) {
				SToastUtils.show(ctx,"分享失败");
			}
			
			@Override
			public void shareCancel() {
				SToastUtils.show(ctx,"取消分享");
			}
		});
	}
	
}
