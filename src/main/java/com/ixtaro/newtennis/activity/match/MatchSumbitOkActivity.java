/*
 * Shows the confirmation screen after a team signs up for a match. onCreate reads `teamid` and
 * `type` from the intent, and initView sets the header text from `type` and posts the
 * `matchBaoMingOk` event. getData then fetches the team's info, and updateUI fills the views,
 * stores `matchid` and `match_name`, and sets `getDataOk`. onClick does nothing until `getDataOk`
 * is true. After that, the invite button either opens a share dialog that runs doShare or opens
 * the match details page, depending on the label updateUI gave it.
 */
package com.ixtaro.newtennis.activity.match;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.request.PostRequest;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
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
import com.ixtaro.newtennis.view.dialog.ShareDialog;

import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.simple.eventbus.EventBus;

//报名成功
public class MatchSumbitOkActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = MatchSumbitOkActivity.class.getSimpleName();
	private TextView itemTV1, itemTV2, invateTV;
	private TextView matchNameTV, matchType, timeTV, peoNameTV;
	private String type, match_name;
	/**
	 * Set only in updateUI, and only for a non-null `teamInfo`. Taps that arrive before a good
	 * response are ignored, and so are taps after a failed one.
	 */
	private boolean getDataOk;
	private String teamname;
	/**
	 * Read from the intent. It is sent in the info request and is also placed in the share link as
	 * `inviteid`.
	 */
	private String teamid;
	/**
	 * Filled from the server response, then passed as `id` to MatchInfoActivity when the user
	 * opens the details.
	 */
	private String matchid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_matchsumbitok);
		setStatusBarLightMode();
		// Both extras must be read before initView and getData, because initView branches on
		// `type` and getData sends `teamid`.
		teamid = getIntentFromBundle("teamid");
		type = getIntentFromBundle("type");
		initView();
		getData();
	}

	private void initView() {
		this.setBack();
		findViewById(R.id.manageTV).setOnClickListener(this);
		itemTV1 = (TextView) findViewById(R.id.itemTV1);
		itemTV2 = (TextView) findViewById(R.id.itemTV2);
		invateTV = (TextView) findViewById(R.id.invateTV);
		invateTV.setOnClickListener(this);
		matchNameTV = (TextView) findViewById(R.id.matchNameTV);
		matchType = (TextView) findViewById(R.id.matchType);
		timeTV = (TextView) findViewById(R.id.timeTV);
		peoNameTV = (TextView) findViewById(R.id.peoNameTV);
		// Only `type` "1" shows the paid header and hides the second line. Any other value, null
		// included, shows the submitted header with `itemTV2` visible.
		if ("1".equals(type)) {
			itemTV1.setText("支付成功");
			itemTV2.setVisibility(View.GONE);
		} else {
			itemTV1.setText("已提交");
			itemTV2.setVisibility(View.VISIBLE);
		}
		// Posted with an empty payload under the tag `matchBaoMingOk` on every creation of this
		// screen, so subscribers keyed on that tag run each time it opens.
		EventBus.getDefault().post("", "matchBaoMingOk");
	}

	@Override
	public void onClick(View view) {
		if (getDataOk) {
			Bundle bundle = new Bundle();
			switch (view.getId()) {
				case R.id.manageTV:
					IntentUtil.startActivity(ctx, MatchManageActivity.class);
					break;
				case R.id.invateTV: //邀请报名 或 查看详情
					// The branch depends on the button's current text, which updateUI sets. The
					// label compared here must stay identical to the one set there, or invites
					// fall through to the details branch.
					if ("邀请报名".equals(invateTV.getText().toString())) {
						ShareDialog dialog = new ShareDialog(ctx, new OnItemClickListener() {
							@Override
							public void onItemClick(int type, int current, Object data) {
								// Dialog item 0 maps to share code 3 and any other item maps to
								// code 4, as passed on to ShareUtil.shareMedia.
								if (type == 0) {
									doShare(3);
								} else {
									doShare(4);
								}

							}
						});
						dialog.show();
					} else {
						bundle.putString("id", matchid);
						IntentUtil.startActivity(ctx, MatchInfoActivity.class, bundle);
					}
					break;
				default:
					break;
			}
		}
	}

	private void getData() {
		JSONObject mJsonObject = new JSONObject();
		mJsonObject.put("userid", App.getInstance().getUserBean().getMatchUserid());
		mJsonObject.put("biz", "api-get-save-team-info");
		mJsonObject.put("teamid", teamid);

		// The body is the sorted map that SignUtils.sortedMapSign builds from the three fields,
		// serialized to JSON.
		SortedMap<String, String> valueMap = SignUtils.sortedMapSign(mJsonObject);
		((PostRequest) HttpUtils.postRequest(ctx, "http://match.racket-club.example/appapi/apply/api-get-save-team-info").upJson(JSON.toJSONString(valueMap))).execute(new StringCallbackDefault(ctx) {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				try {
					BaseData<JSONObject> obj = BaseDataUtil.getDataObject(s, JSONObject.class);
					// Status 0 means success, and the team object is read from `teamInfo`.
					// Otherwise the server message is toasted. Parse exceptions are only printed,
					// so `getDataOk` stays false and the buttons stay inert.
					if (obj.status == 0) {
						JSONObject data = obj.t.getJSONObject("teamInfo");
						updateUI(data);
					} else {
						SToastUtils.show(ctx, obj.msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void updateUI(JSONObject teamInfo) {
		if (teamInfo != null) {
			getDataOk = true;

			teamname = teamInfo.getString("teamname");
			teamInfo.getString("teamid");
			teamInfo.getString("paystatus");
			matchid = teamInfo.getString("matchid");
			match_name = teamInfo.getString("match_name");

			// fastjson's getIntValue gives 0 for a missing key. For example, `player` 2 with
			// `validCount` 1 shows the red shortfall state with the invite label. If both are
			// missing, 0 >= 0 shows success.
			int player = teamInfo.getIntValue("player");
			int validCount = teamInfo.getIntValue("validCount");

			String createtime = teamInfo.getString("createtime");

			matchNameTV.setText(match_name);

			timeTV.setText(DateUtil.stamp2Date(createtime, "yyyy年MM月dd日 HH:mm"));

			if (validCount >= player) {
				matchType.setText("报名成功");
				matchType.setTextColor(ContextCompat.getColor(ctx, R.color.tv_blue));
				matchType.setBackgroundResource(R.drawable.rectline_blue9);
				invateTV.setText("查看详情");
			} else {
				matchType.setText("人员不足");
				matchType.setTextColor(ContextCompat.getColor(ctx, R.color.tv_red));
				matchType.setBackgroundResource(R.drawable.rectline_red);
				invateTV.setText("邀请报名");
			}

			// 无队名时显示报名队员的名字
			if (!TextUtils.isEmpty(teamname)) {
				peoNameTV.setText(teamname);
			} else if (teamInfo.containsKey("applyPlayerList")) {
				// Joins player names with "、" and adds no trailing separator, so A, B, C becomes
				// "A、B、C". An empty list gives empty text. If there is no team name and no list,
				// `peoNameTV` keeps its layout text.
				StringBuilder builder = new StringBuilder();
				JSONArray playerList = teamInfo.getJSONArray("applyPlayerList");
				for (int i = 0; i < playerList.size(); i++) {
					JSONObject object = playerList.getJSONObject(i);
					String nickanme = object.getString("name");
					builder.append(nickanme);
					if (i != playerList.size() - 1) {
						builder.append("、");
					}
				}
				peoNameTV.setText(builder.toString());
			}
		}
	}

	private void doShare(int type) {

		// `match_name` comes from updateUI. doShare is reachable only through onClick after
		// `getDataOk`, so it has been assigned.
		String shareTitle = "我正在参加" + match_name;

		String shareDetail = App.getInstance().getUserBean().nickname + "邀您加入他的队伍！";
		Bitmap shareImgBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.logo_80);
		String shareUrl = "http://match.racket-club.example/m/apply/invite-apply" + "?inviteid=" + teamid;

		// All three callbacks only show a toast. No state changes on success, failure or cancel.
		ShareUtil.shareMedia(ctx, type, shareTitle, shareDetail, shareUrl, shareImgBmp, new ShareListener() {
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
}
