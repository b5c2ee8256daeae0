/*
 * Handles JPush broadcasts by checking the intent action in onReceive. Registration, custom
 * message, rich-push callback and connection actions are only logged. A received notification with
 * EXTRA JSON has its "androidBadge" value applied as the launcher badge, and on one checked
 * manufacturer setBadgeOfMIUI also posts a notification with a message count. An opened
 * notification reads "targetid" and "targettype" from EXTRA, brings the app forward or starts it,
 * and then activityGo opens the matching screen. printBundle only formats extras for the debug log
 * line at the start of onReceive.
 */
package com.ixtaro.newtennis.jpushreceiver;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.MainActivity;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.SplashActivity;
import com.ixtaro.newtennis.activity.article.ArticlePreInfoActivity;
import com.ixtaro.newtennis.activity.articleshop.ArtShopOrderInfoActivity;
import com.ixtaro.newtennis.activity.ground.GroundInfoActivity;
import com.ixtaro.newtennis.activity.order.GoodsOrderInfoActivity;
import com.ixtaro.newtennis.activity.order.RefuseInfoActivity;
import com.ixtaro.newtennis.activity.player.PlayCommActivity;
import com.ixtaro.newtennis.activity.player.PlayInfoActivity;
import com.ixtaro.newtennis.activity.player.PlayServiceActivity;
import com.ixtaro.newtennis.activity.sport.GroundServiceActivity;
import com.ixtaro.newtennis.activity.userinfo.MoneyListActivity;
import com.ixtaro.newtennis.activity.userinfo.MyCouponActivity;
import com.ixtaro.newtennis.activity.userinfo.NoticeDetailActivity;
import com.ixtaro.newtennis.utils.IntentUtil;
import com.ixtaro.newtennis.utils.NotificationUtils;
import com.ixtaro.newtennis.utils.StringUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MyReceiver extends BroadcastReceiver
{
	/**
	 * Shared log tag for onReceive and printBundle.
	 */
	private static final String TAG = "JPush";

	/**
	 * Posts its own notification whose tap broadcasts NOTIFICATION_OPENED back to this receiver
	 * with the original extras, so the opened branch of onReceive handles it like a JPush tap.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private static void setBadgeOfMIUI(Context context, Intent intent,int count,int notifactionId) {
		String title = intent.getStringExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
		String content = intent.getStringExtra("cn.jpush.android.ALERT");
		Intent targetIntent = new Intent();
		targetIntent.setAction("cn.jpush.android.intent.NOTIFICATION_OPENED");
		targetIntent.putExtras(intent.getExtras());
		// From Android 8.0, implicit broadcasts do not reach receivers declared in the manifest,
		// so the PendingIntent names this class explicitly.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			ComponentName componentName = new ComponentName(context.getPackageName(), MyReceiver.class.getName());
			targetIntent.setComponent(componentName);
		}

		// notifactionId is the request code, so each notification id gets its own PendingIntent;
		// FLAG_UPDATE_CURRENT replaces the extras when an id repeats.
		PendingIntent resultPendingIntent = PendingIntent.getBroadcast(context, notifactionId, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationUtils notificationUtils = new NotificationUtils(context);
		notificationUtils.setContentIntent(resultPendingIntent).setTicker("来通知消息啦").setSound(Settings.System.DEFAULT_NOTIFICATION_URI).setPriority(Notification.PRIORITY_HIGH);
		Notification notification = notificationUtils.getNotification(title, content, R.mipmap.logo);
		try {
			// Sets the count through reflection on an "extraNotification" field. If that field or
			// its setMessageCount method is missing, the exception is printed and the notification
			// is still posted below without a count.
			Field field = notification.getClass().getDeclaredField("extraNotification");
			Object extraNotification = field.get(notification);
			Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
			method.invoke(extraNotification, count);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Posting under the JPush notification id replaces a notification already shown with that
		// id by this app.
		notificationUtils.getManager().notify(notifactionId, notification);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every branch below reads from this bundle of JPush extras.
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			// Passed to setBadgeOfMIUI as both the PendingIntent request code and the notification
			// id.
			int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");//获取推送通知id
			System.out.println("--------[MyReceiver] 接收到推送下来的通知的ID: ---------"+notifactionId);
			String extraContent=bundle.getString("cn.jpush.android.EXTRA");
			// A notification without EXTRA data changes no badge.
			if(!TextUtils.isEmpty(extraContent)){
				JSONObject jsonObject= JSON.parseObject(extraContent,JSONObject.class);
				int androidBadge;
				// A null parse result counts as badge 0, so the badge is still applied.
				if(jsonObject==null){
					androidBadge=0;
				}else{
					androidBadge= StringUtils.string2Int(jsonObject.getString("androidBadge"));
				}
				// Negative values skip ShortcutBadger. Only -1 also skips the vendor path, so a
				// value of -2 still reaches setBadgeOfMIUI with a count of -2.
				if(androidBadge>=0){
					ShortcutBadger.applyCount(context, androidBadge);
				}
				if(Build.MANUFACTURER.equalsIgnoreCase("Xiaomi") && androidBadge!=-1){
					setBadgeOfMIUI(context,intent,androidBadge ,notifactionId);
				}

			}

		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			// Any exception from parsing EXTRA or starting activities is printed and dropped, so a
			// bad payload opens nothing.
			try {
				String title=bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
				String content=bundle.getString("cn.jpush.android.ALERT");
				String extraContent=bundle.getString("cn.jpush.android.EXTRA");
				// With no EXTRA, or EXTRA that parses to null, tapping the notification opens
				// nothing.
				if(!TextUtils.isEmpty(extraContent)){
					JSONObject jsonObject= JSON.parseObject(extraContent,JSONObject.class);
					if(jsonObject==null){
						return;
					}
					final String targetid=jsonObject.getString("targetid");
					final String targettype=jsonObject.getString("targettype");
					// Looks at up to 100 running tasks. If one has an activity of this package on
					// top, that task is moved forward and the target screen opens straight over
					// it, without MainActivity or SplashActivity.
					ActivityManager mAm = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
					List<ActivityManager.RunningTaskInfo> taskList = mAm.getRunningTasks(100);
					for (ActivityManager.RunningTaskInfo rti : taskList) {
						if (rti.topActivity.getPackageName().equals(context.getPackageName())) {
							mAm.moveTaskToFront(rti.id, 0);
							activityGo(context,targettype,targetid,title);
							return;
						}
					}
					// With no task found, a targettype that converts to a positive number starts
					// MainActivity and then the target screen. A mapped value such as "5" leads to
					// GroundInfoActivity. A value activityGo has no branch for, such as "6",
					// leaves only MainActivity open.
					if(StringUtils.string2Int(targettype)>0){
						Intent intent3 = new Intent(context, MainActivity.class);
						// NEW_TASK is needed because the receiver's context is not an Activity.
						intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						context.startActivity(intent3);
						activityGo(context,targettype,targetid,title);
					}else{
						Intent intent2 = new Intent(context, SplashActivity.class);
						intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						context.startActivity(intent2);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

		} else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * Compares targettype as an exact string, so "01" matches no branch and nothing opens. Each
	 * branch puts targetid under the extra key its screen is given, and IntentUtil starts that
	 * screen.
	 */
	private void activityGo(Context context,String targettype,String targetid,String title){
		Bundle mbundle = new Bundle();
		if ("1".equals(targettype)) {//赛事退款
			mbundle.putString("sonid", targetid);
			IntentUtil.startActivity(context, RefuseInfoActivity.class, mbundle);
		} else if ("2".equals(targettype)) {//通知消息
			mbundle.putString("title", title);
			mbundle.putString("broadcastid", targetid);
			IntentUtil.startActivity(context, NoticeDetailActivity.class, mbundle);
		} else if ("3".equals(targettype)) {//赛事详情
			mbundle.putString("travelid", targetid);
			// Fixed values: the venue id is empty and type is "1".
			mbundle.putString("fieldid", "");
			mbundle.putString("type", "1");
			IntentUtil.startActivity(context, GroundServiceActivity.class, mbundle);
		} else if ("4".equals(targettype)) {//我的卡券
			// The coupon and fund-list screens get an empty bundle; targetid is not used.
			IntentUtil.startActivity(context, MyCouponActivity.class, mbundle);
		} else if ("5".equals(targettype)) {//场馆详情
			mbundle.putString("stadiumid", targetid);
			IntentUtil.startActivity(context, GroundInfoActivity.class, mbundle);
		} else if ("7".equals(targettype)) {//约战详情
			mbundle.putString("travelid", targetid);
			IntentUtil.startActivity(context, PlayServiceActivity.class, mbundle);
		} else if ("8".equals(targettype)) {//资金详情
			IntentUtil.startActivity(context, MoneyListActivity.class, mbundle);
		} else if ("10".equals(targettype)) {//活动详情
			mbundle.putString("activityid", targetid);
			IntentUtil.startActivity(context, PlayInfoActivity.class, mbundle);
		} else if ("11".equals(targettype)) {//话题详情
			mbundle.putString("activityid", targetid);
			IntentUtil.startActivity(context, PlayCommActivity.class, mbundle);
		} else if ("17".equals(targettype)) {//视频详情
			mbundle.putString("tennisnoteid", targetid);
			IntentUtil.startActivity(context, ArticlePreInfoActivity.class, mbundle);
		} else if ("18".equals(targettype)) {//商城订单
			mbundle.putString("orderid", targetid);
			IntentUtil.startActivity(context, GoodsOrderInfoActivity.class, mbundle);
		} else if ("19".equals(targettype)) {//文具订单
			mbundle.putString("orderid", targetid);
			IntentUtil.startActivity(context, ArtShopOrderInfoActivity.class, mbundle);
		}
	}
	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// A null bundle logs an empty string.
		if(bundle==null){
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			// These two keys are read with their own types, because Bundle.getString returns null
			// for a value that is not a String.
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")){
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else if (key.equals("cn.jpush.android.EXTRA")) {
				// An empty EXTRA is logged separately and left out of the output.
				if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}

				try {
					// Each EXTRA JSON entry becomes its own line. For example, {"targetid":"5"}
					// adds "key:cn.jpush.android.EXTRA, value: [targetid - 5]".
					JSONObject json = JSON.parseObject(bundle.getString("cn.jpush.android.EXTRA"),JSONObject.class);
					Iterator<String> it = json.keySet().iterator();

					while (it.hasNext()) {
						String myKey = it.next();
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " +json.getString(myKey) + "]");
					}
				} catch (Exception e) {
					// A parse failure is logged and the rest of the bundle is still printed.
					Log.e(TAG, "Get message extra JSON error!");
				}

			} else {
				// Every other key is printed through getString.
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
}
