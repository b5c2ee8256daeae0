/*
 * Shows a course order's details and the actions that depend on its state. onCreate reads
 * `orderid`, initView binds the views and click listeners, and getData posts a signed request
 * whose parsed CourseOrderDataBean is stored and drawn by updateUI. updateUI first hides every
 * action view, then turns back on only those that the order status allows. onClick ignores taps
 * until a bean has loaded. The comment action sets `refresh`, so onRestart fetches the order again
 * when the user comes back to this screen.
 */
package com.ixtaro.newtennis.activity.order;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.MainActivity;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.course.CourseExperienceInfoActivity;
import com.ixtaro.newtennis.activity.course.CourseInfoActivity;
import com.ixtaro.newtennis.activity.course.CourseInviteExpActivity;
import com.ixtaro.newtennis.activity.course.CourseLiuYanActivity;
import com.ixtaro.newtennis.activity.course.CourseShowQrcodeActivity;
import com.ixtaro.newtennis.bean.uidatebean.CourseOrderDataBean;
import com.ixtaro.newtennis.common.BaseActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.utils.ActivityManager;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.utils.StringUtils;
import com.ixtaro.newtennis.view.dialog.UIDialog;

import java.util.Locale;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.simple.eventbus.EventBus;

/**
 * 课程订单信息
 */
public class CourseOrderInfoActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = CourseOrderInfoActivity.class.getSimpleName();
	//订单状态：0：未支付，1：已支付 2：订单已完成，3退款，其它：订单异常
	private TextView statusTV, goMainIV, commentTV, submitTV, courseNameTV, courseTV, classNumberTV, classNameTV, teamPriceTV,
			realPriceTV, couponPriceTV, orderNumTV, payType, createTime, qrcodeTV;
	private LinearLayout handlell, couponll;
	private ImageView invateIV;
	/**
	 * Holds the last successfully parsed order. It stays null until the first status-0 response,
	 * and both updateUI and onClick check for that. A failed later fetch leaves the previous order
	 * in place.
	 */
	private CourseOrderDataBean mCourseOrderDataBean;
	private View linecoup;
	private String orderid;
	/**
	 * Set only by the comment action and consumed once in onRestart, so ordinary returns to this
	 * screen do not refetch.
	 */
	private boolean refresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_courseorderinfo);
		orderid = this.getIntentFromBundle("orderid");
		setStatusBarLightMode();
		initView();
		getData();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (refresh) {
			// Cleared before refetching, so later restarts reload only after another comment tap.
			refresh = false;
			getData();
		}
	}

	private void initView() {
		this.setBack();
		statusTV = (TextView) findViewById(R.id.statusTV);
		goMainIV = (TextView) findViewById(R.id.goMainIV);
		goMainIV.setOnClickListener(this);

		commentTV = (TextView) findViewById(R.id.commentTV);
		commentTV.setOnClickListener(this);

		submitTV = (TextView) findViewById(R.id.submitTV);
		submitTV.setOnClickListener(this);

		handlell = (LinearLayout) findViewById(R.id.handlell);
		courseNameTV = (TextView) findViewById(R.id.courseNameTV);
		courseNameTV.setOnClickListener(this);

		classNumberTV = (TextView) findViewById(R.id.classNumberTV);
		teamPriceTV = (TextView) findViewById(R.id.teamPriceTV);
		courseTV = (TextView) findViewById(R.id.courseTV);
		courseTV.setOnClickListener(this);

		couponll = (LinearLayout) findViewById(R.id.couponll);
		couponPriceTV = (TextView) findViewById(R.id.couponPriceTV);
		linecoup = findViewById(R.id.linecoup);

		classNameTV = (TextView) findViewById(R.id.classNameTV);
		invateIV = (ImageView) findViewById(R.id.invateIV);
		invateIV.setOnClickListener(this);
		findViewById(R.id.phonell).setOnClickListener(this);
		realPriceTV = (TextView) findViewById(R.id.realPriceTV);
		orderNumTV = (TextView) findViewById(R.id.orderNumTV);
		payType = (TextView) findViewById(R.id.payType);
		createTime = (TextView) findViewById(R.id.createTime);
		qrcodeTV = (TextView) findViewById(R.id.qrcodeTV);
		qrcodeTV.setOnClickListener(this);
	}

	private void updateUI() {
		if (mCourseOrderDataBean != null) {
			// Resetting every action view first lets each status branch enable only what it needs.
			// Without this, a refetch after a status change could leave buttons from the earlier
			// state visible.
			handlell.setVisibility(View.GONE);
			commentTV.setVisibility(View.GONE);
			submitTV.setVisibility(View.GONE);
			goMainIV.setVisibility(View.GONE);
			courseTV.setText("课程详情");
			// The QR code entry shows only when `isShare` is "0". The refunded and abnormal
			// branches hide it again whatever `isShare` is.
			qrcodeTV.setVisibility("0".equals(mCourseOrderDataBean.isShare) ? View.VISIBLE : View.GONE);

			if ("0".equals(mCourseOrderDataBean.orderStatus)) {
				statusTV.setText("未支付");
			} else if ("1".equals(mCourseOrderDataBean.orderStatus)) {
				statusTV.setText("已支付");
				handlell.setVisibility(View.VISIBLE);
				submitTV.setVisibility(View.VISIBLE);
				goMainIV.setVisibility(View.VISIBLE);
			} else if ("2".equals(mCourseOrderDataBean.orderStatus)) {
				statusTV.setText("订单已完成");
				handlell.setVisibility(View.VISIBLE);
				submitTV.setVisibility(View.VISIBLE);
				goMainIV.setVisibility(View.VISIBLE);
				// On a completed order, the comment button is hidden when `isComment` is "0" and
				// shown for any other value.
				commentTV.setVisibility("0".equals(mCourseOrderDataBean.isComment) ? View.GONE : View.VISIBLE);
			} else if ("3".equals(mCourseOrderDataBean.orderStatus)) {
				statusTV.setText("订单已退款");
				handlell.setVisibility(View.VISIBLE);
				submitTV.setVisibility(View.VISIBLE);
				courseTV.setText("退款详情");
				qrcodeTV.setVisibility(View.GONE);
			} else {
				qrcodeTV.setVisibility(View.GONE);
				statusTV.setText("订单异常");
			}
			courseNameTV.setText(mCourseOrderDataBean.trainName);
			//优惠券
			if (StringUtils.string2float(mCourseOrderDataBean.deductios) > 0) {
				couponll.setVisibility(View.VISIBLE);
				linecoup.setVisibility(View.VISIBLE);
				couponPriceTV.setText(String.format(Locale.CHINA, "-¥%.2f", StringUtils.string2float(mCourseOrderDataBean.deductios)));
			} else {
				couponll.setVisibility(View.GONE);
				linecoup.setVisibility(View.GONE);
			}

			// The price is formatted to two decimals with a CHINA locale, so "88.5" shows
			// "¥88.50". The per-group price below is shown as the raw string with no formatting.
			realPriceTV.setText(String.format(Locale.CHINA, "¥%.2f", StringUtils.string2float(mCourseOrderDataBean.realExpense)));
			orderNumTV.setText(mCourseOrderDataBean.orderUid);

			classNumberTV.setText(mCourseOrderDataBean.classNumber + "课次");
			classNameTV.setText(mCourseOrderDataBean.groupName);
			teamPriceTV.setText("¥" + mCourseOrderDataBean.expense);

			// Maps payment codes "0" to "7" to their labels. Any other code, null included, shows
			// the generic other-payment label.
			if ("0".equals(mCourseOrderDataBean.paytype)) {
				payType.setText("账户余额");
			} else if ("1".equals(mCourseOrderDataBean.paytype)) {
				payType.setText("支付宝");
			} else if ("2".equals(mCourseOrderDataBean.paytype)) {
				payType.setText("微信");
			} else if ("3".equals(mCourseOrderDataBean.paytype)) {
				payType.setText("微信公众平台");
			} else if ("4".equals(mCourseOrderDataBean.paytype)) {
				payType.setText("阿里支付");
			} else if ("5".equals(mCourseOrderDataBean.paytype)) {
				payType.setText("建行支付");
			} else if ("6".equals(mCourseOrderDataBean.paytype)) {
				payType.setText("充值卡");
			} else if ("7".equals(mCourseOrderDataBean.paytype)) {
				payType.setText("银联支付");
			} else {
				payType.setText("其它支付");
			}

			createTime.setText(DateUtil.stamp2Date(mCourseOrderDataBean.createtime, "yyyy-MM-dd HH:mm"));
		}
	}

	private void getData() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("biz", "apiGetTrainOrderDetail");
		jsonObject.put("userid", App.getInstance().getUserBean().userid);
		jsonObject.put("orderid", orderid);

		SortedMap<String, String> valueMap = SignUtils.sortedMapSign(jsonObject);
		// Sends the sorted map that SignUtils.sortedMapSign builds from `biz`, `userid` and
		// `orderid` through HttpUtils.requestPostForOkGo.
		HttpUtils.requestPostForOkGo(ctx, ctx, "http://course.racket-club.example/api/ydb/train/apiGetTrainOrderDetail", valueMap, new StringCallbackDefault(ctx) {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				try {
					BaseData<CourseOrderDataBean> obj = BaseDataUtil.getDataObject(s, CourseOrderDataBean.class);
					// Status 0 replaces the stored order and redraws the screen. Other statuses
					// toast the server message. Parse errors toast a parse-failure message, and in
					// both cases the previous order and view remain.
					if (obj.status == 0) {
						mCourseOrderDataBean = obj.t;
						updateUI();
					} else {
						SToastUtils.show(ctx, obj.msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					SToastUtils.show(ctx, "数据解析失败");
				}
			}
		});

	}

	@Override
	public void onClick(View view) {
		// Every action needs order fields, so taps made before the first successful load do
		// nothing.
		if (mCourseOrderDataBean == null) return;
		Bundle bundle = new Bundle();
		switch (view.getId()) {
			case R.id.phonell:
				UIDialog.showTelDialogAndRequestPremission(ctx, mCourseOrderDataBean.tel, mCourseOrderDataBean.tel);
				break;
			// Both views open the same page. `isShare` "0" goes to the experience-course info, and
			// any other value goes to the regular course info, each keyed by `trainid`.
			case R.id.courseNameTV:
			case R.id.submitTV:
				if ("0".equals(mCourseOrderDataBean.isShare)) {
					bundle.putString("trainid", mCourseOrderDataBean.trainid);
					IntentUtil.startActivity(ctx, CourseExperienceInfoActivity.class, bundle);
				} else {
					bundle.putString("trainid", mCourseOrderDataBean.trainid);
					IntentUtil.startActivity(ctx, CourseInfoActivity.class, bundle);
				}
				break;
			case R.id.courseTV:
				// Refunded orders open refund details keyed by `orderid`. This check comes before
				// `isShare`, so refunds never reach the course pages from this button.
				if ("3".equals(mCourseOrderDataBean.orderStatus)) {//退款
					bundle.putString("orderid", orderid);
					IntentUtil.startActivity(ctx, CourseRefuseInfoActivity.class, bundle);
				} else if ("0".equals(mCourseOrderDataBean.isShare)) {
					bundle.putString("trainid", mCourseOrderDataBean.trainid);
					IntentUtil.startActivity(ctx, CourseExperienceInfoActivity.class, bundle);
				} else {
					bundle.putString("trainid", mCourseOrderDataBean.trainid);
					IntentUtil.startActivity(ctx, CourseInfoActivity.class, bundle);
				}
				break;
			case R.id.invateIV: //邀请同学
				bundle.putString("trainid", mCourseOrderDataBean.trainid);
				IntentUtil.startActivity(ctx, CourseInviteExpActivity.class, bundle);
				break;
			case R.id.commentTV:
				// Flags a reload for when this screen restarts after the comment page, so the
				// order is fetched again and any change in `isComment` is picked up.
				refresh = true;
				bundle.putString("orderid", orderid);
				bundle.putString("trainid", mCourseOrderDataBean.trainid);
				bundle.putString("trainImg", mCourseOrderDataBean.trainImg);
				bundle.putString("trainName", mCourseOrderDataBean.trainName);
				IntentUtil.startActivity(ctx, CourseLiuYanActivity.class, bundle);
				break;
			case R.id.goMainIV:
				// Posts "course" under the `jumpMainTab` tag first, then asks ActivityManager to
				// finish the other activities, keyed by MainActivity.TAG.
				EventBus.getDefault().post("course", "jumpMainTab");
				ActivityManager.getInstance().finsihOtherActivity(MainActivity.TAG);
				break;
			case R.id.qrcodeTV:
				// The QR code page gets both `trainid` and `enrollid` from the loaded order.
				bundle.putString("trainid", mCourseOrderDataBean.trainid);
				bundle.putString("enrollid", mCourseOrderDataBean.enrollid);
				IntentUtil.startActivity(ctx, CourseShowQrcodeActivity.class, bundle);
				break;

		}
	}
}
