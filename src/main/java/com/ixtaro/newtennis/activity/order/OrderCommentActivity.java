/*
 * Lets the user rate and review an order. The rating bar updates rate, a text watcher shows the
 * typed length, and the top-right submit button hides the keyboard and posts the rating and text.
 * When the launching bundle carries a non-empty trainid, the review goes to the course endpoint
 * with that id; otherwise it goes to the order endpoint. On success the screen shows the server
 * message and closes.
 */
package com.ixtaro.newtennis.activity.order;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.KeyboardUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.view.MyRatingBar;

import java.util.Locale;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

public class OrderCommentActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = OrderCommentActivity.class.getSimpleName();
	private String orderid;
	private String trainid;
	
	private MyRatingBar ratingBar;
	private EditText contentET;
	private TextView numTV;
	/**
	 * Star count sent as "status"; it starts at 5, so submitting without touching the bar sends a
	 * five-star rating.
	 */
	private int rate=5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordercomment);
		orderid=getIntentFromBundle("orderid");
		trainid=getIntentFromBundle("trainid");
		setStatusBarLightMode();
		initView();
	}

	private void initView() {
		setBack();
		setTopTitle("订单评价");

		setTopRightTitle("提交").setOnClickListener(this);
		contentET=(EditText) findViewById(R.id.contentET);

		ratingBar=(MyRatingBar) findViewById(R.id.ratingBar);
		numTV=(TextView) findViewById(R.id.numTV);

		contentET.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only updates the counter, so 37 characters show "37/200"; the watcher itself
				// does not shorten the text.
				numTV.setText(String.format(Locale.CHINA, "%d/200", s.length()));
			}
		});

		ratingBar.setOnRatingBarChangeListener(new MyRatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(MyRatingBar ratingBar, float rating, boolean fromUser) {
				// The cast truncates, so a rating of 3.5 is stored as 3.
				rate=(int)rating;
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// tb_rtv is the id of the top-right title view wired up in initView.
			case R.id.tb_rtv:
				KeyboardUtils.hideSoftInput(ctx);
				sumbit();
				break;
		}
	}
	
	
	private void sumbit(){
		// Surrounding whitespace is trimmed before sending; empty content is still submitted.
		String content=contentET.getText().toString().trim();

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("userid", App.getInstance().getUserBean().userid);
		jsonObject.put("orderid",orderid);
		jsonObject.put("content", content);
		// The rating travels as a string in the "status" field.
		jsonObject.put("status", ""+rate);
		String url = "https://api.court-booking.example/api/ydb/order/apiCommentOrder";
		// A non-empty trainid switches both biz and the URL to the course comment operation and
		// adds trainid; otherwise the order comment operation is used.
		if (!trainid.isEmpty()){
			jsonObject.put("trainid", trainid);
			jsonObject.put("biz", "apiTrainComment");
			url = "https://api.court-booking.example/api/ydb/train/apiTrainComment";
		} else {
			jsonObject.put("biz", "apiCommentOrder");
		}
		SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
		HttpUtils.requestPostForOkGo(ctx,ctx,url, dataMap, new StringCallbackDefault(ctx) {
			@Override
			public void onSuccess(String result, Call call, Response response) {
				try {
					BaseData baseData= BaseDataUtil.getDataNull(result);
					// Both outcomes toast the server message, but only status 0 closes the screen,
					// after a 500 ms delay.
					if(baseData.status==0){
						SToastUtils.show(ctx,baseData.msg);
						postDelayFinish(500);
					}else{
						SToastUtils.show(ctx,baseData.msg);
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}
}
