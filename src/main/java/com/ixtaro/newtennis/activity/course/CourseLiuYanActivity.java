/*
 * Lets the user submit a review or message for a course order. onCreate reads trainImg, trainName,
 * trainid and orderid from the launch bundle. initView shows the course image and name, and turns
 * the top-right 提交 text into the submit button. onClick trims the input and rejects empty text
 * with a toast; otherwise publish posts a signed request. A status of 0 shows a success toast and
 * closes the screen after 500 ms.
 */
package com.ixtaro.newtennis.activity.course;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.imageload.ImageLoaderFactory;

import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

public class CourseLiuYanActivity extends BaseActivity implements View.OnClickListener{

	public static final String TAG=CourseLiuYanActivity.class.getSimpleName();
	
	
	private ImageView imgIV;
	private TextView goodsNameTV;
	private EditText contentET;
	
	private String trainImg;
	private String trainName;
	private String trainid;
	private String orderid;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_courseliuyan);
    	setStatusBarLightMode();
    	
    	trainImg=getIntentFromBundle("trainImg");
    	trainName=getIntentFromBundle("trainName");
    	trainid=getIntentFromBundle("trainid");
    	orderid=getIntentFromBundle("orderid");
    	
    	initView();
    }
    
    
    private void initView(){
    	setBack();
    	setTopTitle("评价/留言");
		// setTopRightTitle returns the top-right view; its clicks reach onClick, which matches the
		// id tb_rtv.
		setTopRightTitle("提交").setOnClickListener(this);
    	
    	imgIV=(ImageView) findViewById(R.id.imgIV);
    	goodsNameTV=(TextView) findViewById(R.id.goodsNameTV);
    	contentET=(EditText) findViewById(R.id.contentET);
    	
    	ImageLoaderFactory.displayRoundImage(ctx, trainImg, imgIV);
    	goodsNameTV.setText(trainName);
    }
    

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tb_rtv:
			// Trimming first means input made only of whitespace is rejected as empty.
			String content=contentET.getText().toString().trim();
			if(TextUtils.isEmpty(content)){
				SToastUtils.show(ctx, "内容不能为空");
				return;
			}
			publish(content);
			break;
		}
		
	}
	
	/**
	 * Sends biz, trainid, a constant status of "5", the trimmed content, orderid and userid,
	 * signed by SignUtils, to the comment endpoint.
	 */
	private void publish(String content){
		JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiTrainComment");
        jsonObject.put("trainid",trainid);
        jsonObject.put("status","5");
        jsonObject.put("content",content);
        jsonObject.put("orderid",orderid);
        jsonObject.put("userid", App.getInstance().getUserBean().userid);
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
		HttpUtils.requestPostForOkGo(ctx,ctx, "http://api.tennisclub.example/api/ydb/train/apiTrainComment", dataMap, new StringCallbackDefault(ctx) {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				try {
					// getDataNull parses only the status and message; this call needs no payload.
					BaseData<?> baseData=BaseDataUtil.getDataNull(s);
					if(baseData.status==0){
						SToastUtils.show(ctx, "提交成功");
						// On success the activity finishes 500 ms later. Any other status leaves
						// it open and shows the server message, so the text can be sent again.
						postDelayFinish(500);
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
