/*
 * Shows the invitation and cash-back promotion page for one training course, and lets the user
 * open the rules, their invitee list or a share dialog. onCreate reads typecode and trainid from
 * the launch bundle and picks the status bar colour. It then wires the views in initView and calls
 * getData, whose success callback stores the server bean in mTrainInviteBean and has updateUI fill
 * in the texts and theme colours. The invite-list and share buttons do nothing until that bean has
 * loaded. The refresh flag is set before the user leaves for login or the invitee list, and makes
 * onRestart fetch the page once more when the user returns.
 */
package com.ixtaro.newtennis.activity.course;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.WebActivity;
import com.ixtaro.newtennis.activity.config.LoginActivity;
import com.ixtaro.newtennis.bean.TrainInviteBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.TypefaceUtil;
import com.ixtaro.newtennis.view.dialog.CourseInviteShareDialog;

import java.util.Locale;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.liushui.textstyleplus.ClickListener;
import org.liushui.textstyleplus.StyleBuilder;

public class CourseInviteExpActivity extends BaseActivity implements View.OnClickListener{

	public static final String TAG=CourseInviteExpActivity.class.getSimpleName();
	
	
	private RelativeLayout toplay;
	private TextView infoTV1,infoTV2,infoTV3,ruleTV;
	private ImageView bgviewIV;
	private LinearLayout fullbg;
	
	/**
	 * Null until the first successful fetch; the myinvite and inviteTV handlers both check it
	 * before acting.
	 */
	private TrainInviteBean mTrainInviteBean;
	/**
	 * typecode from the intent only picks the status bar colour; the page background is later
	 * chosen from the bean's own typecode.
	 */
	private String typecode,trainid;
	/**
	 * Set to true just before leaving for login or the invitee list, and cleared by onRestart when
	 * it reloads.
	 */
	private boolean refresh;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_courseinviteexp);
		typecode=getIntentFromBundle("typecode");
        // Writing "202013".equals(typecode) keeps a missing extra (null) from throwing; any value
        // other than "202013", null included, gives the blue bar.
        if("202013".equals(typecode)){//绿色
			setStatusBarLightMode(false, R.color.tv_green,0,false);
		}else{//蓝色
			setStatusBarLightMode(false, R.color.tv_blue,0,false);
		}
    	
    	trainid=getIntentFromBundle("trainid");
    	
    	initView();
    	getData(true);
    }
    
    
    private void initView(){
    	setBack();
    	
    	infoTV1=(TextView)findViewById(R.id.infoTV1);
    	infoTV2=(TextView)findViewById(R.id.infoTV2);
    	infoTV3=(TextView)findViewById(R.id.infoTV3);
    	ruleTV=(TextView)findViewById(R.id.ruleTV);
    	bgviewIV=(ImageView) findViewById(R.id.bgviewIV);
    	fullbg=(LinearLayout) findViewById(R.id.fullbg);
    	toplay=(RelativeLayout) findViewById(R.id.toplay);
    	
    	// Only infoTV1 gets the bundled panmen font; the other texts keep the default typeface.
    	TypefaceUtil tfUtil=new TypefaceUtil(ctx, "fonts/panmen.ttf");
    	tfUtil.setTypeface(infoTV1, false);
    	
    	findViewById(R.id.ruleTV1).setOnClickListener(this);
    	findViewById(R.id.myinvite).setOnClickListener(this);
    	findViewById(R.id.inviteTV).setOnClickListener(this);
    	
    	// ruleTV is built from three pieces: a plain lead-in, a clickable 《活动须知》 in #FABB40 on a
    	// transparent background, and a plain tail. Tapping the middle piece opens the same rules
    	// page in WebActivity that ruleTV1 opens.
    	new StyleBuilder()
        .text("点击邀请，即表示已同意")
        .addTextStyle("《活动须知》")
        .backgroundColor(Color.parseColor("#00ffffff"))
        .textColor(Color.parseColor("#FABB40"))
        .click(new ClickListener() {
            @Override
            public void click(String text) {
                Bundle bundle = new Bundle();
                bundle.putString("url", "http://api.tennisclub.example/api/ydb/trainRule.html");
				bundle.putString("title", "活动须知");
				IntentUtil.startActivity(ctx, WebActivity.class, bundle);
            }
        })
        .commit().text("内全部条款").show(ruleTV);
    	
    }


	@Override
	protected void onRestart() {
		super.onRestart();
		// The flag is cleared before getData(false), so a later return reloads again only if a
		// handler has set it anew.
		if(refresh){
			refresh=false;
			getData(false);
		}
	}


	@Override
	public void onClick(View v) {
		Bundle bundle;
		switch (v.getId()) {
		case R.id.ruleTV1:
			bundle=new Bundle();
			bundle.putString("url", "http://api.tennisclub.example/api/ydb/trainRule.html");
			bundle.putString("title", "活动须知");
			IntentUtil.startActivity(ctx, WebActivity.class, bundle);
			break;
		case R.id.myinvite:
			if(mTrainInviteBean!=null){
				// refresh is set before the login check, so the page reloads on return whichever
				// branch isLoadGoLogin takes.
				refresh=true;
				if(App.getInstance().isLoadGoLogin(ctx)){
					bundle=new Bundle();
					bundle.putString("trainid", mTrainInviteBean.trainid);
					IntentUtil.startActivity(ctx, CourseInvitePersonActivity.class, bundle);
				}
			}
			break;
		case R.id.inviteTV:
			if(mTrainInviteBean!=null){
				// A logged-in user gets the share dialog built from the loaded bean. Otherwise a
				// two-button prompt appears: the first button only dismisses it, while the second
				// also sets refresh and opens LoginActivity, so the page refetches with the new
				// user on return.
				if(App.getInstance().isLoad()){
					new CourseInviteShareDialog(ctx, mTrainInviteBean).show();
				}else{
					final NormalDialog dialog=new NormalDialog(ctx);
					dialog.isTitleShow(false)
						.content("登录后分享有机会获取返现哦")
						.contentGravity(Gravity.CENTER)
						.showAnim(new ZoomInEnter())
						.dismissAnim(new ZoomOutExit())
						.contentTextSize(14)
				        .btnText("取消", "去登录")
				        .btnTextColor(ContextCompat.getColor(ctx, R.color.tv_blue),ContextCompat.getColor(ctx, R.color.tv_blue))
				        .widthScale(0.8f)//设置Dialog宽度
				        .show();
					// Touches outside the dialog don't dismiss it; the user has to pick one of the
					// two buttons.
					dialog.setCanceledOnTouchOutside(false);
					dialog.setOnBtnClickL(new OnBtnClickL() {
						@Override
						public void onBtnClick() {
							dialog.dismiss();
						}
					},new OnBtnClickL() {
						@Override
						public void onBtnClick() {
							dialog.dismiss();
							refresh=true;
							IntentUtil.startActivity(ctx, LoginActivity.class);
						}
					});
				}
			}
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * Does nothing while the bean is null. With proportion "10", infoTV1 reads "…课程费用10%奖励金，可提现"
	 * (%% is the literal percent sign) and infoTV2 reads "10%返现". Typecode "202012" applies the
	 * blue image and #2196f3, and "202013" the green image and #03A684. Any other code leaves the
	 * layout's defaults in place.
	 */
	private void updateUI(){
		if(mTrainInviteBean!=null){
			infoTV1.setText(String.format(Locale.CHINA, "成功邀请好友购课，立得课程费用%s%%奖励金，可提现", mTrainInviteBean.proportion));
			infoTV2.setText(mTrainInviteBean.proportion+"%返现");
			infoTV3.setText(mTrainInviteBean.rule);
			if("202012".equals(mTrainInviteBean.typecode)){//蓝色
				bgviewIV.setImageResource(R.mipmap.course_inviteexp);
				fullbg.setBackgroundColor(Color.parseColor("#2196f3"));
				toplay.setBackgroundColor(Color.parseColor("#2196f3"));
			}else if("202013".equals(mTrainInviteBean.typecode)){//绿色
				bgviewIV.setImageResource(R.mipmap.course_inviteexp_green);
				fullbg.setBackgroundColor(Color.parseColor("#03A684"));
				toplay.setBackgroundColor(Color.parseColor("#03A684"));
			}
		}
	}
	
	/**
	 * b is passed unchanged to StringCallbackDefault: true on the first load from onCreate, false
	 * on the reload from onRestart.
	 */
	private void getData(boolean b){
		JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetTrainInvitationPage");
        jsonObject.put("trainid",trainid);
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        // biz, trainid and userid go into the JSON object, and SignUtils turns it into the sorted,
        // signed map that is posted.
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
		HttpUtils.requestPostForOkGo(ctx,ctx, "http://api.tennisclub.example/api/ydb/train/apiGetTrainInvitationPage", dataMap, new StringCallbackDefault(ctx,b) {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				try {
					BaseData<TrainInviteBean> baseData=BaseDataUtil.getDataObject(s, TrainInviteBean.class);
					// Status 0 stores the bean and redraws the page; any other status shows the
					// server message. A parse exception is only printed, so the page keeps what it
					// showed before.
					if(baseData.status==0){
						mTrainInviteBean=baseData.t;
						updateUI();
					}else{
						SToastUtils.show(ctx, baseData.msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}


}
