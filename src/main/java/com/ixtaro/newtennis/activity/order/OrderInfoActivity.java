/*
 * Shows one venue order, loaded by the id passed in the intent, and lets the user act on it.
 * onCreate binds the views and calls getData, which sends a signed request; on success the
 * response becomes mOrderBean, updateUI picks the status text and visible buttons, and a
 * one-second tick on this Runnable counts down the time left to pay. Each sub-order row is drawn
 * by an adapter whose buttons open other screens and set refresh, so onRestart reloads the order
 * when the user returns. Cancel, confirm and successful payment also post refresh events on the
 * EventBus so that other order lists can reload.
 */
package com.ixtaro.newtennis.activity.order;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.classic.adapter.BaseAdapterHelper;
import com.classic.adapter.CommonAdapter;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomOutExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.ground.GroundInfoActivity;
import com.ixtaro.newtennis.activity.ground.GroundShowQrcodeActivity;
import com.ixtaro.newtennis.activity.ground.PayOkActivity;
import com.ixtaro.newtennis.activity.sport.GroundServiceActivity;
import com.ixtaro.newtennis.bean.OrderBean;
import com.ixtaro.newtennis.bean.uidatebean.PreOrderBean;
import com.ixtaro.newtennis.common.PayBaseGroundActivity;
import com.ixtaro.newtennis.dataresult.BaseData;
import com.ixtaro.newtennis.dataresult.BaseDataUtil;
import com.ixtaro.newtennis.dataresult.StringCallbackDefault;
import com.ixtaro.newtennis.listener.OnItemClickListener;
import com.ixtaro.newtennis.net.HttpUtils;
import com.ixtaro.newtennis.shareutil.ShareUtil;
import com.ixtaro.newtennis.shareutil.share.ShareListener;
import com.ixtaro.newtennis.utils.DateUtil;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.SPUtils;
import com.ixtaro.newtennis.utils.SToastUtils;
import com.ixtaro.newtennis.utils.SignUtils;
import com.ixtaro.newtennis.view.MyListView;
import com.ixtaro.newtennis.view.dialog.PayTypeDialog2;
import com.ixtaro.newtennis.view.dialog.ShareDialog;
import com.ixtaro.newtennis.view.dialog.SportGuideDialog;
import com.ixtaro.newtennis.view.dialog.UIDialog;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.Locale;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;

import org.simple.eventbus.EventBus;

/**
 * Acts as its own countdown Runnable, posted on handler, and as the shared click listener for the
 * fixed header and footer views.
 */
public class OrderInfoActivity extends PayBaseGroundActivity implements Runnable, View.OnClickListener {
	public static final String TAG = OrderInfoActivity.class.getSimpleName();
	/**
	 * Null until the first successful getData; onClick, updateUI and the adapter rows check it,
	 * and run() is only posted after it is set.
	 */
	private OrderBean mOrderBean;
	private String orderid;
	private TextView statusTV, statusInfoTV, statusInfo2TV, cancleTV, payTV, stadiumNameTV, realPriceTV, orderNumTV, payType, noticeTV, commentTV, createTime, xiaofeiTV, submitTV;
	private LinearLayout handlell, couponll;
	private View linecoup;
	private TextView couponPriceTV;
	private CommonAdapter<OrderBean.SonListBean> sonAdapter;
	private MyListView myListView;
	private Handler handler;
	/**
	 * Number of run() ticks since the first post; the time left to pay is mOrderBean.countDown
	 * minus this value, so both are counted in seconds.
	 */
	int defSec = 0;
	private ImageView redpacketIV;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderinfo);
		// Every request and most child screens use this id, so it must be present in the intent
		// extras.
		orderid = getIntentFromBundle("orderid");
		setStatusBarLightMode();
		initView();
		getData();
	}
	
	private void initView() {
		setBack();
		redpacketIV = findViewById(R.id.redpacketIV);
		redpacketIV.setOnClickListener(this);
		statusTV = findViewById(R.id.statusTV);
		statusInfoTV = findViewById(R.id.statusInfoTV);
		statusInfo2TV = findViewById(R.id.statusInfo2TV);
		cancleTV = findViewById(R.id.cancleTV);
		cancleTV.setOnClickListener(this);
		noticeTV = findViewById(R.id.noticeTV);
		noticeTV.setOnClickListener(this);
		commentTV = findViewById(R.id.commentTV);
		commentTV.setOnClickListener(this);
		payTV = findViewById(R.id.payTV);
		xiaofeiTV = findViewById(R.id.xiaofeiTV);
		submitTV = findViewById(R.id.submitTV);
		payTV.setOnClickListener(this);
		submitTV.setOnClickListener(this);
		xiaofeiTV.setOnClickListener(this);
		handlell = findViewById(R.id.handlell);
		stadiumNameTV = findViewById(R.id.stadiumNameTV);
		stadiumNameTV.setOnClickListener(this);
		couponPriceTV = findViewById(R.id.couponPriceTV);
		couponll = findViewById(R.id.couponll);
		findViewById(R.id.phonell).setOnClickListener(this);
		realPriceTV = findViewById(R.id.realPriceTV);
		orderNumTV = findViewById(R.id.orderNumTV);
		payType = findViewById(R.id.payType);
		createTime = findViewById(R.id.createTime);
		linecoup = findViewById(R.id.linecoup);
		// Created on the main thread, so run() and the delayed posts all execute on the UI thread
		// and may touch views directly.
		handler = new Handler();
		initSonOrderList();
	}

	private void initSonOrderList() {
		myListView = findViewById(R.id.myListView);
		myListView.setFocusable(false);
		ArrayList<OrderBean.SonListBean> beans = new ArrayList<>();
		// Starts with an empty list; updateUI fills it through replaceAll once the order arrives.
		sonAdapter = new CommonAdapter<OrderBean.SonListBean>(ctx, R.layout.item_orderson, beans) {
			@Override
			public void onUpdate(BaseAdapterHelper helper, final OrderBean.SonListBean item, int position) {
				helper.setText(R.id.fieldTV, item.fieldName);
				helper.setText(R.id.fieldPriceTV, String.format(Locale.CHINA, "¥%.2f", item.sonExpense));
				helper.setText(R.id.timeTV, DateUtil.stamp2Date(item.starTime, "MM-dd  HH:mm") + "-" + DateUtil.stamp2Date(item.endTime, "HH:mm"));
				// Until the parent order is loaded, a row shows only field, price and time, with
				// no buttons or listeners.
				if (mOrderBean != null) {
					// Rows can be reused by the list, so every optional view and colour is reset
					// first; each status case then turns on only what applies.
					helper.setVisible(R.id.sportTV, false);
					helper.setVisible(R.id.refundTV, false);
					helper.setVisible(R.id.tuikuanTV, false);
					helper.setVisible(R.id.erweimaIV, false);
					helper.setVisible(R.id.allealTV, false);
					helper.setVisible(R.id.yixiaofeiIV, false);
					helper.setTextColor(R.id.timeTV, Color.parseColor("#333333"));
					helper.setTextColor(R.id.fieldTV, Color.parseColor("#333333"));
					helper.setTextColor(R.id.fieldPriceTV, Color.parseColor("#333333"));
					// Sub-order status codes: 0 not yet used, 1 used, 2 refund in progress; any
					// other value keeps the reset state.
					switch (item.status) {//子订单状态 0-未开始消费、 1-已消费、2-退款中
						case "0":
							// Buttons for an unused slot appear only when the parent order is not
							// unpaid ("0"); the QR icon also needs a non-empty uuid, e.g.
							// orderStatus "1" with uuid "" shows sport and refund but no QR.
							if (!"0".equals(mOrderBean.orderStatus)) {
								helper.setVisible(R.id.erweimaIV, mOrderBean.uuid.length()>0);
								helper.setVisible(R.id.sportTV, true);
								helper.setVisible(R.id.refundTV, true);
							}
							break;
						case "1":
							helper.setVisible(R.id.yixiaofeiIV, true);
							helper.setTextColor(R.id.timeTV, Color.parseColor("#999999"));
							helper.setTextColor(R.id.fieldTV, Color.parseColor("#999999"));
							helper.setTextColor(R.id.fieldPriceTV, Color.parseColor("#999999"));
							break;
						case "2":
							// During a refund, sonStatus "0" shows only the refund-detail view;
							// any other sonStatus keeps the refund and sport buttons.
							if ("0".equals(item.sonStatus))
								helper.setVisible(R.id.tuikuanTV, true);
							else {
								helper.setVisible(R.id.refundTV, true);
								helper.setVisible(R.id.sportTV, true);
							}
							// appealStatus picks the appeal label and colour: -1 hides it, 0
							// submitted, 1 can appeal, 2 approved, 3 rejected; an unmatched value
							// leaves it hidden from the reset.
							if ("-1".equals(item.appealStatus)) {
								helper.setVisible(R.id.allealTV, false);
							} else if ("0".equals(item.appealStatus)) {
								helper.setVisible(R.id.allealTV, true);
								helper.setText(R.id.allealTV, "已申诉");
								helper.setTextColorRes(R.id.allealTV, R.color.tv_gray999);
							} else if ("1".equals(item.appealStatus)) {
								helper.setVisible(R.id.allealTV, true);
								helper.setText(R.id.allealTV, "申诉");
								helper.setTextColorRes(R.id.allealTV, R.color.tv_gray333);
							} else if ("2".equals(item.appealStatus)) {
								helper.setVisible(R.id.allealTV, true);
								helper.setText(R.id.allealTV, "申诉通过");
								helper.setTextColorRes(R.id.allealTV, R.color.tv_gray999);
							} else if ("3".equals(item.appealStatus)) {
								helper.setVisible(R.id.allealTV, true);
								helper.setText(R.id.allealTV, "申诉驳回");
								helper.setTextColorRes(R.id.allealTV, R.color.tv_gray999);
							}
							// Only appealStatus "1" makes the label clickable; the other states
							// are shown as read-only text.
							helper.setEnabled(R.id.allealTV, "1".equals(item.appealStatus));
							break;
						default:
							break;
					}
					// Listeners are bound on every row whatever its status, since hidden views
					// cannot be tapped; the final item captures this row's sub-order.
					helper.setOnClickListener(R.id.sportTV, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Bundle bundle = new Bundle();
							bundle.putString("travelid", item.arrangeid);
							bundle.putString("fieldid", item.fieldid);
							bundle.putString("type", "1");
							IntentUtil.startActivity(ctx, GroundServiceActivity.class, bundle);
						}
					});
					helper.setOnClickListener(R.id.refundTV, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// For payType "7" with isUpPayRefuse "1", refunds are not offered; a
							// dialog that points to the venue's phone appears instead of the
							// refund form.
							if ("7".equals(mOrderBean.payType)&&"1".equals(mOrderBean.isUpPayRefuse)){
								showTuiKuanDialog();
							}else {
								// Set before leaving so that onRestart reloads the order after a
								// refund request may have changed it.
								refresh = true;
								Bundle bundle = new Bundle();
								bundle.putString("sonid", item.sonid);
								bundle.putString("stadiumid", mOrderBean.stadiumid);
								IntentUtil.startActivity(ctx, ApplyRefuseActivity.class, bundle);
							}
						}
					});
					helper.setOnClickListener(R.id.allealTV, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							refresh = true;
							Bundle bundle = new Bundle();
							bundle.putString("sonid", item.sonid);
							bundle.putString("stadiumid", mOrderBean.stadiumid);
							IntentUtil.startActivity(ctx, AppealActivity.class, bundle);
						}
					});
					helper.setOnClickListener(R.id.tuikuanTV, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Opens the refund detail only; it does not set refresh, because
							// viewing it does not change the order.
							Bundle bundle = new Bundle();
							bundle.putString("sonid", item.sonid);
							IntentUtil.startActivity(ctx, RefuseInfoActivity.class, bundle);
						}
					});
					helper.setOnClickListener(R.id.erweimaIV, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Set so the order reloads on return, since the QR screen is where the
							// slot may be used.
							refresh = true;
							Bundle bundle = new Bundle();
							bundle.putString("stadiumName", mOrderBean.stadiumName);
							bundle.putString("starTime", item.starTime);
							bundle.putString("endTime", item.endTime);
							bundle.putString("fieldName", item.fieldName);
							bundle.putString("uuid", mOrderBean.uuid);
							bundle.putString("code", mOrderBean.confirmationcode);
							IntentUtil.startActivity(ctx, GroundShowQrcodeActivity.class, bundle);
						}
					});
				}
			}
		};
		myListView.setAdapter(sonAdapter);
	}

	/**
	 * Set by actions that may change the order on another screen; onRestart uses it once and
	 * clears it.
	 */
	private boolean refresh = false;

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads only after a flagged action, not on every return, and clears the flag first so
		// one reload happens per action.
		if (refresh) {
			refresh = false;
			getData();
		}
	}

	@Override
	public void run() {
		// Each tick adds one second; the loop re-posts itself only while the order is unpaid and
		// time remains, so for other statuses it stops after one tick.
		defSec++;
		if ("0".equals(mOrderBean.orderStatus)) {
			// Example: countDown 900 gives "00:01" on tick 899; on tick 900 the difference is 0,
			// so the expired state is shown locally with no request and the loop ends.
			if (mOrderBean.countDown - defSec > 0) {
				payTV.setText("付款 " + int2time(mOrderBean.countDown - defSec));
				handler.postDelayed(this, 1000);
			} else {
				statusTV.setText("订单已取消");
				statusInfoTV.setText("订单超时未支付");
				statusInfo2TV.setVisibility(View.VISIBLE);
				handlell.setVisibility(View.GONE);
				cancleTV.setVisibility(View.GONE);
				payTV.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Every action view is hidden first, then each orderStatus branch shows only its own; codes
	 * outside 0, 1, 2, 3, 5 and 6 fall to the error text.
	 */
	private void updateUI() {
		if (mOrderBean != null) {
			handlell.setVisibility(View.GONE);
			cancleTV.setVisibility(View.GONE);
			payTV.setVisibility(View.GONE);
			commentTV.setVisibility(View.GONE);
			noticeTV.setVisibility(View.GONE);
			xiaofeiTV.setVisibility(View.GONE);
			submitTV.setVisibility(View.GONE);
			redpacketIV.setVisibility(View.GONE);
			
			if ("0".equals(mOrderBean.orderStatus)) {
				// The same remaining-time test as run(), so an order loaded already expired shows
				// the cancelled text and no pay button.
				if (mOrderBean.countDown - defSec > 0) {
					statusTV.setText("待支付");
					statusInfoTV.setText("请于15分钟内支付");
					statusInfo2TV.setVisibility(View.GONE);
					handlell.setVisibility(View.VISIBLE);
					cancleTV.setVisibility(View.VISIBLE);
					payTV.setVisibility(View.VISIBLE);
					payTV.setText("付款 " + int2time(mOrderBean.countDown - defSec));
				} else {
					statusTV.setText("订单已取消");
					statusInfoTV.setText("订单超时未支付");
					statusInfo2TV.setVisibility(View.VISIBLE);
				}
			} else if ("1".equals(mOrderBean.orderStatus)) {
				statusTV.setText("已支付");
				statusInfoTV.setText("感谢您对韵动吧的信任，期待再次体验");
				handlell.setVisibility(View.VISIBLE);
				noticeTV.setVisibility(View.VISIBLE);
				xiaofeiTV.setVisibility(View.VISIBLE);
				
				// isShare "0" offers the red-packet share for paid and completed orders only.
				if ("0".equals(mOrderBean.isShare)) {
					redpacketIV.setVisibility(View.VISIBLE);
				}
			} else if ("2".equals(mOrderBean.orderStatus)) {
				statusTV.setText("订单已完成");
				statusInfoTV.setText("感谢您对韵动吧的信任，期待再次体验");
				handlell.setVisibility(View.VISIBLE);
				if ("0".equals(mOrderBean.isShare)) {
					redpacketIV.setVisibility(View.VISIBLE);
				}
				// isComment "0" hides the comment button; any other value shows it.
				commentTV.setVisibility("0".equals(mOrderBean.isComment) ? View.GONE : View.VISIBLE);
			} else if ("3".equals(mOrderBean.orderStatus)) {
				// For a refunded order, refundStatus "0" leaves no actions; any other value keeps
				// the notice and use buttons.
				if ("0".equals(mOrderBean.refundStatus)) {
					statusTV.setText("订单已退款");
					statusInfoTV.setText("感谢您对韵动吧的信任");
				} else {
					statusTV.setText("订单已退款");
					statusInfoTV.setText("感谢您对韵动吧的信任，期待再次体验");
					handlell.setVisibility(View.VISIBLE);
					xiaofeiTV.setVisibility(View.VISIBLE);
					noticeTV.setVisibility(View.VISIBLE);
				}
			} else if ("5".equals(mOrderBean.orderStatus)) {
				statusTV.setText("订单审核中");
				// approveStatus "0" means the pending review is a refund request; any other value
				// shows the appeal message.
				if ("0".equals(mOrderBean.approveStatus)) {
					statusInfoTV.setText("已收到您的退款申请，请等待审核");
				} else {
					statusInfoTV.setText("已收到您的申诉信息，请等待审核");
				}
			} else if ("6".equals(mOrderBean.orderStatus)) {
				statusTV.setText("订单退款关闭");
				statusInfoTV.setText("感谢您对韵动吧的信任，期待再次体验");
			} else {
				statusTV.setText("订单异常");
				statusInfoTV.setText("感谢您对韵动吧的信任，期待再次体验");
			}
			stadiumNameTV.setText(mOrderBean.stadiumName);
			// The discount row appears only for a positive deduction, e.g. 5.5 shows "-¥5.50";
			// zero or negative hides both the row and its divider line.
			if (mOrderBean.deductios > 0) {
				couponll.setVisibility(View.VISIBLE);
				linecoup.setVisibility(View.VISIBLE);
				couponPriceTV.setText(String.format(Locale.CHINA, "-¥%.2f", mOrderBean.deductios));
			} else {
				couponll.setVisibility(View.GONE);
				linecoup.setVisibility(View.GONE);
			}
			realPriceTV.setText(String.format(Locale.CHINA, "¥%.2f", mOrderBean.realExpense));
			orderNumTV.setText(mOrderBean.orderUID);
			// Maps the payType code to a display label; unknown codes show "---".
			if ("0".equals(mOrderBean.payType)) {
				payType.setText("余额");
			} else if ("1".equals(mOrderBean.payType)) {
				payType.setText("支付宝");
			} else if ("2".equals(mOrderBean.payType)) {
				payType.setText("微信");
			} else if ("6".equals(mOrderBean.payType)) {
				payType.setText("充值卡");
			} else if ("7".equals(mOrderBean.payType)) {
				payType.setText("银联支付");
			} else {
				payType.setText("---");
			}
			createTime.setText(DateUtil.stamp2Date(mOrderBean.orderCreateTime, "yyyy-MM-dd HH:mm"));
			// Runs after mOrderBean is set, so each redrawn row reads the current parent status
			// and uuid.
			sonAdapter.replaceAll(mOrderBean.sonList);
			if ("1".equals(mOrderBean.orderStatus) || "2".equals(mOrderBean.orderStatus)) {
				// This class only reads the flag, which defaults to true; while it stays true the
				// guide dialog opens on each load of a paid or completed order, including reloads
				// from onRestart.
				boolean showSportGuideDialog = SPUtils.getInstance(ctx).getBoolean("showSportGuideDialog", true);
				if (showSportGuideDialog) {
					new SportGuideDialog(ctx).show();
				}
			}
			
		}
	}
	
	private void getData() {
		// Request fields go into a JSON object that SignUtils turns into a sorted, signed
		// parameter map for the POST.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("biz", "apiGetOrderDetail");
		jsonObject.put("userid", App.getInstance().getUserBean().userid);
		jsonObject.put("orderid", orderid);
		jsonObject.put("versionCode", "2.5");
		SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
		HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/api/ydb/order/apiGetNewOrderDetail_refund", dataMap, new StringCallbackDefault(ctx) {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				try {
					BaseData<OrderBean> baseData = BaseDataUtil.getDataObject(s, OrderBean.class);
					// Status 0 means success; any other status shows the server message and leaves
					// the previous order and UI as they were.
					if (baseData.status == 0) {
						mOrderBean = baseData.t;
						updateUI();
						// Starts the countdown one second after the data arrives.
						handler.postDelayed(OrderInfoActivity.this, 1000);
					} else {
						SToastUtils.show(ctx, baseData.msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		// Taps are ignored until the order has loaded, because every branch reads mOrderBean or
		// needs its state.
		if (mOrderBean != null) {
			Bundle bundle = new Bundle();
			switch (view.getId()) {
				case R.id.redpacketIV:
					getRedPacketData();
					break;
				case R.id.cancleTV:
					cancleDialog();
					break;
				case R.id.commentTV:
					refresh = true;
					bundle.putString("orderid", orderid);
					IntentUtil.startActivity(ctx, OrderCommentActivity.class, bundle);
					break;
				case R.id.noticeTV:
					bundle.putString("orderid", orderid);
					IntentUtil.startActivity(ctx, SportInviteActivity.class, bundle);
					// Records an analytics event for the notify-friends action.
					TCAgent.onEvent(ctx, "订单详情"+"_"+"通知朋友");
					break;
				case R.id.payTV:
					getPayType();
					break;
				case R.id.xiaofeiTV:
					confirmOrderDialog();
					break;
				case R.id.phonell:
					// Offers to call the venue, using its phone number as both the shown text and
					// the number to dial.
					UIDialog.showTelDialogAndRequestPremission(ctx, mOrderBean.stadiumTel, mOrderBean.stadiumTel);
					break;
				case R.id.stadiumNameTV:
					TCAgent.onEvent(ctx, "订单详情"+"_"+"场馆详情");
					bundle.putString("stadiumid", mOrderBean.stadiumid);
					IntentUtil.startActivity(ctx, GroundInfoActivity.class, bundle);
					break;
				case R.id.submitTV:
					bundle.putString("stadiumid", mOrderBean.stadiumid);
					IntentUtil.startActivity(ctx, GroundInfoActivity.class, bundle);
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Formats seconds as minutes and seconds, e.g. 125 gives "02:05"; minutes are not folded into
	 * hours, so 3600 gives "60:00".
	 */
	private String int2time(int t) {
		return String.format(Locale.CHINA, "%02d:%02d", t / 60, t % 60);
	}
	
	private void cancleDialog() {
		// The dialog cannot be dismissed by touching outside it or by back, so the user must pick
		// one of the two buttons.
		final NormalDialog dialog = new NormalDialog(ctx);
		dialog.isTitleShow(false)//
				.content("是否取消该订单")//
				.contentGravity(Gravity.CENTER)//
				.showAnim(new ZoomInEnter())//
				.dismissAnim(new ZoomOutExit())//
				.contentTextSize(14)
				.btnText("取消",  "确定")//
				.btnTextColor(ContextCompat.getColor(ctx, R.color.tv_blue), ContextCompat.getColor(ctx, R.color.tv_blue))//
				.widthScale(0.8f)//
				.show();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		// The left button only closes the dialog; the right one confirms and sends the cancel
		// request.
		dialog.setOnBtnClickL(new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				dialog.dismiss();
			}
		}, new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				dialog.dismiss();
				calcelOrder();
			}
		});
	}
	
	private void calcelOrder() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("biz", "apiCancelOrder");
		jsonObject.put("userid", App.getInstance().getUserBean().userid);
		jsonObject.put("orderid", orderid);
		SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
		// On success the screen posts two refresh events and then calls postDelayFinish(500); on
		// failure it shows the server message and stays open.
		HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/api/ydb/order/apiCancelOrder", dataMap, new StringCallbackDefault(ctx) {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				try {
					BaseData baseData = BaseDataUtil.getDataNull(s);
					if (baseData.status == 0) {
						SToastUtils.show(ctx, "取消成功");
						// Posts this class's TAG as the event under two tags, so subscribers
						// registered for those tags can reload their lists.
						EventBus.getDefault().post(TAG, "orderUnPayRefresh");
						EventBus.getDefault().post(TAG, "orderAllRefresh");
						postDelayFinish(500);
					} else {
						SToastUtils.show(ctx, baseData.msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void getPayType() {
		// A zero or negative amount skips the payment-method request and calls doPay with type 0
		// and an empty extra argument.
		if (mOrderBean.realExpense <= 0) {
			doPay(0, orderid, mOrderBean.realExpense, "");
		} else {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("biz", "apiGetPayList");
			jsonObject.put("userid", App.getInstance().getUserBean().userid);
			jsonObject.put("stadiumid", mOrderBean.stadiumid);
			jsonObject.put("versionCode", "2.5");
			SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
			HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/api/ydb/order/apiGetPayList", dataMap, new StringCallbackDefault(ctx) {
				@Override
				public void onSuccess(String s, Call call, Response response) {
					try {
						BaseData<PreOrderBean> baseData = BaseDataUtil.getDataObject(s, PreOrderBean.class);
						if (baseData.status == 0) {
							// The dialog shows the methods returned for this venue; the chosen
							// type and its string are passed on to doPay with the same order and
							// amount.
							new PayTypeDialog2(ctx, mOrderBean.realExpense, baseData.t, new OnItemClickListener<String>() {
								@Override
								public void onItemClick(int clickType, int currentP, String s) {
									doPay(clickType, orderid, mOrderBean.realExpense, s);
								}
							}).show();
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
	
	private void confirmOrderDialog() {
		final NormalDialog dialog = new NormalDialog(ctx);
		dialog.isTitleShow(false)//
				.content("是否确定消费")//
				.contentGravity(Gravity.CENTER)//
				.showAnim(new ZoomInEnter())//
				.dismissAnim(new ZoomOutExit())//
				.contentTextSize(14)//
				.btnText("确定", "取消")//
				.btnTextColor(ContextCompat.getColor(ctx, R.color.tv_blue), ContextCompat.getColor(ctx, R.color.tv_blue))//
				.widthScale(0.8f)//
				.show();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setOnBtnClickL(new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				dialog.dismiss();
				getConfirmOrder();
			}
		}, new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				dialog.dismiss();
			}
		});
	}
	
	private void getConfirmOrder() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("biz", "apiConfirmOrder");
		jsonObject.put("userid", App.getInstance().getUserBean().userid);
		jsonObject.put("orderid", orderid);
		SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
		HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/api/ydb/order/apiConfirmOrder", dataMap, new StringCallbackDefault(ctx) {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				try {
					// Only the status is used; on success the order reloads through getData so the
					// new state and buttons appear.
					BaseData<PreOrderBean> baseData = BaseDataUtil.getDataObject(s, PreOrderBean.class);
					if (baseData.status == 0) {
						SToastUtils.show(ctx, "确认消费成功");
						getData();
						EventBus.getDefault().post(TAG, "orderUnPayRefresh");
						EventBus.getDefault().post(TAG, "orderAllRefresh");
					} else {
						SToastUtils.show(ctx, baseData.msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void showTuiKuanDialog() {
		final NormalDialog dialog = new NormalDialog(ctx);
		// Shown instead of the refund form for orders that cannot be refunded in the app; the left
		// button opens the venue call dialog.
		dialog.isTitleShow(false)//
				.content("云闪付订单暂不支持退款，请点击下方联系场馆处理。")//
				.contentGravity(Gravity.CENTER)//
				.showAnim(new ZoomInEnter())//
				.dismissAnim(new ZoomOutExit())//
				.contentTextSize(14)//
				.btnText("联系客服", "确定")//
				.btnTextColor(ContextCompat.getColor(ctx, R.color.tv_blue), ContextCompat.getColor(ctx, R.color.tv_blue))//
				.widthScale(0.8f)//
				.show();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setOnBtnClickL(new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				dialog.dismiss();
				UIDialog.showTelDialogAndRequestPremission(ctx, mOrderBean.stadiumTel, mOrderBean.stadiumTel);
			}
		}, new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				dialog.dismiss();
			}
		});
	}
	
	@Override
	protected void paySuccess(String orderid, float payMoney) {
		EventBus.getDefault().post(TAG, "orderUnPayRefresh");
		EventBus.getDefault().post(TAG, "orderAllRefresh");
		Bundle bundle = new Bundle();
		bundle.putString("orderid", orderid);
		bundle.putFloat("payMoney", payMoney);
		bundle.putString("stadiumid", mOrderBean.stadiumid);
		IntentUtil.startActivity(ctx, PayOkActivity.class, bundle);
		finish();
	}
	
	//------------------------红包裂变------------------------------
	private void getRedPacketData() {
		// Request for the share campaign of this order, with orderType "3"; unlike the other
		// requests it carries no userid.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("biz", "apiCouponShare");
		jsonObject.put("stadiumid", mOrderBean.stadiumid);
		jsonObject.put("orderType", "3");
		jsonObject.put("orderid", orderid);
		SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);
		HttpUtils.requestPostForOkGo(ctx, ctx, "https://api.example/api/ydb/data/apiCouponShare", dataMap, new StringCallbackDefault(ctx) {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				try {
					BaseData<JSONObject> baseData = BaseDataUtil.getDataObject(s, JSONObject.class);
					if (baseData.status == 0) {
						// The four values are kept in fields for doShare; the share dialog opens
						// only when isShare is "0" and a URL came back, otherwise nothing is
						// shown.
						redPackageURL = baseData.t.getString("redPackageURL");
						redPackageDetail = baseData.t.getString("redPackageDetail");
						redPackageTitle = baseData.t.getString("redPackageTitle");
						isShare = baseData.t.getString("isShare");
						if ("0".equals(isShare) && !TextUtils.isEmpty(redPackageURL)) {
							showShareDialog();
						}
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
	 * Empty until getRedPacketData succeeds; doShare sends whatever these hold when a target is
	 * chosen.
	 */
	private String redPackageURL = "";
	private String redPackageDetail = "";
	private String redPackageTitle = "";
	private String isShare = "";
	private void showShareDialog() {
		TCAgent.onEvent(ctx, "订单详情"+"_"+"红包分享");
		// Choice 0 maps to share target 3; every other choice maps to target 4.
		new ShareDialog(ctx, "把10个红包分享给好友", new OnItemClickListener() {
			@Override
			public void onItemClick(int clickType, int currentP, Object o) {
				if (clickType == 0)
					doShare(3);
				else
					doShare(4);
			}
		}).show();
	}
	
	private void doShare(int platform) {
		// The bundled red-packet icon is decoded on each share and used as the share thumbnail.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_redpacket);
		// Each outcome of the share, success, failure or cancel, shows its own toast; none changes
		// the order.
		ShareUtil.shareMedia(ctx, platform, redPackageTitle, redPackageDetail, redPackageURL, bitmap, new ShareListener() {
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
	
	@Override
	public void onDestroy() {
		// Removing pending callbacks stops run() from firing on a destroyed activity; nulling the
		// handler marks it as released.
		super.onDestroy();
		if (handler != null) {
			handler.removeCallbacks(this);
			handler = null;
		}
	}
}
