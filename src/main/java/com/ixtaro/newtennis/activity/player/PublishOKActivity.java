/*
 * Shown after an activity is published: it offers sharing of the activity link, opens the
 * activity's details, and can show a coupon dialog and a stadium card. All inputs arrive through
 * the launching bundle in onCreate, and initView decides from them whether the coupon dialog is
 * scheduled and whether the stadium card is visible. Clicks are routed through one onClick; the
 * share entry goes through ShareDialog to doShare, and the collect button goes to collectStadium.
 * stadiumAttentionStatus is shared between the click handler, which picks the request type from
 * it, and the request callback, which updates it after the server accepts.
 */
package com.ixtaro.newtennis.activity.player;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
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
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;
import com.ixtaro.newtennis.view.dialog.PublishOKDialog;
import com.ixtaro.newtennis.view.dialog.ShareDialog;
import com.tendcloud.tenddata.TCAgent;

import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.simple.eventbus.EventBus;

public class PublishOKActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = PublishOKActivity.class.getSimpleName();

	private String activityid;
	/**
	 * Share values come from the bundle; doShare refuses to share when shareUrl is empty.
	 */
	private String shareUrl, shareTitle, shareDetail;
    private String couponid;

    private LinearLayout groundll;
    private ImageView groundIV;
    private TextView groundNameTV,collectIV;
    /**
     * stadiumAttentionStatus "0" means the stadium is collected: the button reads "已收藏" and is
     * selected; any other value shows "收藏" unselected.
     */
    private String stadiumid,stadiumName,stadiumImg,stadiumAttentionStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publishok2);
        setStatusBarLightMode();
		activityid = getIntentFromBundle("activityid");
		shareTitle = getIntentFromBundle("shareTitle");
		shareDetail = getIntentFromBundle("shareDetail");
		shareUrl = getIntentFromBundle("shareUrl");
        couponid = getIntentFromBundle("couponid");

        stadiumid = getIntentFromBundle("stadiumid");
        stadiumName = getIntentFromBundle("stadiumName");
        stadiumImg = getIntentFromBundle("stadiumImg");
        stadiumAttentionStatus = getIntentFromBundle("stadiumAttentionStatus");
		initView();
	}

	private void initView() {
		setBack();
		findViewById(R.id.orderTV).setOnClickListener(this);
		findViewById(R.id.noticeIV).setOnClickListener(this);

        groundll = (LinearLayout)findViewById(R.id.groundll);
        groundIV = (ImageView)findViewById(R.id.groundIV);
        groundNameTV = (TextView)findViewById(R.id.groundNameTV);
        collectIV = (TextView)findViewById(R.id.collectIV);
        collectIV.setOnClickListener(this);

        // The coupon dialog appears 500 ms after setup, and only when a couponid was passed in and
        // the screen is still open.
        if (!TextUtils.isEmpty(couponid)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A screen left within the half second shows no dialog.
                    if (isFinishing()) {
                        return;
                    }
                    TCAgent.onEvent(ctx, "约球_退场券弹窗");
                    PublishOKDialog dialog = new PublishOKDialog(ctx);
                    dialog.show();
                }
            },500);
        }

        // The stadium card appears only when stadiumid parses as a number above zero, e.g. "12"
        // shows it and "0" hides it.
        if (StringUtils.string2float(stadiumid) > 0) {
            groundll.setVisibility(View.VISIBLE);
            ImageLoaderFactory.displayRoundImage(ctx, stadiumImg, groundIV);
            groundNameTV.setText(stadiumName);
            collectIV.setText("0".equals(stadiumAttentionStatus) ? "已收藏" : "收藏");
            collectIV.setSelected("0".equals(stadiumAttentionStatus));
        }else {
            groundll.setVisibility(View.GONE);
        }
	}


	@Override
	public void onClick(View v) {
		// The bundle is only filled and used by the orderTV branch.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.noticeIV:
            ShareDialog dialog = new ShareDialog(ctx, new OnItemClickListener() {
                @Override
                public void onItemClick(int position, int type, Object item) {
                    // The first item in the share dialog maps to share type 3; every other
                    // position maps to type 4.
                    if (position == 0) {
                        doShare(3);
                    }else {
                        doShare(4);
                    }
                }
            });
            dialog.show();
			break;
		case R.id.orderTV:
			bundle.putString("activityid", activityid);
			IntentUtil.startActivity(ctx, PlayInfoActivity.class, bundle);
			// This screen closes after opening the activity details, so going back does not return
			// here.
			finish();
			break;
        case R.id.collectIV:
            // The request type is the opposite of the current state: collected ("0") sends "1",
            // anything else sends "0".
            if ("0".equals(stadiumAttentionStatus)) {
                collectStadium("1");
            }else {
                collectStadium("0");
            }
            break;
		}

	}


	/**
	 * Shares the link, title and description passed in at launch, using the app icon as the
	 * thumbnail; position is the share target type chosen in the dialog.
	 */
	private void doShare(int position) {
		if (TextUtils.isEmpty(shareUrl)) {
			SToastUtils.show(ctx, "分享链接有误");
		} else {
			String title = shareTitle;
			String desc = shareDetail;
			// The icon bitmap is decoded again on every share.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.yue_icon);
			ShareUtil.shareMedia(ctx, position, title, desc, shareUrl, bitmap, new ShareListener() {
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

    /**
     * type "0" asks to collect the stadium and "1" to remove it; the local state only changes
     * after the server answers with status 0.
     */
    private void collectStadium(final String type) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz","apiCollectStadium");
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        jsonObject.put("stadiumid",stadiumid);
        jsonObject.put("type",type);
        SortedMap<String,String> map = SignUtils.sortedMapSign(jsonObject);
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://api.example/api/stadium/apiCollectStadium", map
                , new StringCallbackDefault(ctx) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    BaseData baseData = BaseDataUtil.getDataNull(s);
                    if (baseData.status == 0) {
                        // Other screens listening for the "collect" tag are notified of the change
                        // with the payload "ground".
                        EventBus.getDefault().post("ground", "collect");
                        // The new state mirrors the type that was sent: type "0" leaves the
                        // stadium collected, type "1" leaves it uncollected.
                        if ("0".equals(type)) {
                            stadiumAttentionStatus = "0";
                        }else {
                            stadiumAttentionStatus = "1";
                        }
                        // Selection and label are refreshed from the stored state so they match
                        // the rules in initView.
                        collectIV.setSelected("0".equals(stadiumAttentionStatus));
                        collectIV.setText("0".equals(stadiumAttentionStatus) ? "已收藏" : "收藏");
                    }else {
                        // On a non-zero status the state and button stay unchanged and only the
                        // server message is shown.
                        SToastUtils.show(ctx,baseData.msg);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

}
