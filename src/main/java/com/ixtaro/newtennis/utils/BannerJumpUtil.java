/*
 * Routes a banner or coupon tap to a screen chosen by a string type code. The shorter Jump
 * overloads forward to the nine-argument one, filling the missing remark, detail and isShare with
 * empty strings. That method logs a TCAgent event named from the from prefix plus a screen label,
 * then starts the activity with the target id under a per-screen key. JumpCoupon uses its own code
 * table, where "-1" as a target id means a list or no navigation. Unknown codes in either method
 * do nothing.
 */
package com.ixtaro.newtennis.utils;

import android.app.Activity;
import android.os.Bundle;

import com.ixtaro.newtennis.MainActivity;
import com.ixtaro.newtennis.activity.WebActivity;
import com.ixtaro.newtennis.activity.article.VipUserInfoActivity;
import com.ixtaro.newtennis.activity.articleshop.ArticleShopInfoActivity;
import com.ixtaro.newtennis.activity.course.CourseExperienceInfoActivity;
import com.ixtaro.newtennis.activity.course.CourseInfoActivity;
import com.ixtaro.newtennis.activity.ground.GroundInfoActivity;
import com.ixtaro.newtennis.activity.ground.GroundListActivity;
import com.ixtaro.newtennis.activity.match.MatchInfoActivity;
import com.ixtaro.newtennis.activity.match.MatchListActivity;
import com.ixtaro.newtennis.activity.player.PlayInfoActivity;
import com.ixtaro.newtennis.activity.shop.GoodsInfoActivity;
import com.tendcloud.tenddata.TCAgent;

import org.simple.eventbus.EventBus;

/**
 * 文件描述：BannerJumpUtil
 */
public class BannerJumpUtil {
    public static void Jump(Activity activity, String from, String optype, String targetid, String url, String name) {
        // An empty isShare is not "0", so a course target reached through this overload opens
        // CourseInfoActivity.
        Jump(activity, from, optype, targetid, url, name, "", "", "");
    }

    public static void Jump(Activity activity, String from, String optype, String targetid, String url, String name, String isShare) {
        Jump(activity, from, optype, targetid, url, name, "", "", isShare);
    }

    public static void Jump(Activity activity, String from, String optype, String targetid, String url, String name, String remark, String detail, String isShare) {
        Bundle bundle = new Bundle();
        // Codes are compared as constant.equals(optype), so a null optype matches nothing and no
        // screen opens.
        if ("10".equals(optype)) {
            //type=10 约球
            TCAgent.onEvent(activity, from + "-约球详情");
            bundle.putString("activityid", targetid);
            IntentUtil.startActivity(activity, PlayInfoActivity.class, bundle);
        } else if ("1".equals(optype)) {
            //type=1 课程
            TCAgent.onEvent(activity, from + "-课程详情");
            // isShare "0" picks the experience-course screen; any other value, including null or
            // empty, opens the regular course screen. Both screens get the id under trainid.
            if ("0".equals(isShare)) {
                bundle.putString("trainid", targetid);
                IntentUtil.startActivity(activity, CourseExperienceInfoActivity.class, bundle);
            } else {
                //课程
                bundle.putString("trainid", targetid);
                IntentUtil.startActivity(activity, CourseInfoActivity.class, bundle);
            }
        } else if ("4".equals(optype)) {
            //type=4 基础H5，直接跳转
            TCAgent.onEvent(activity, from + "-H5");
            bundle.putString("url", url);
            bundle.putString("title", name);
            bundle.putString("remark", remark);
            bundle.putString("detail", detail);
            // The title bar is shown only for URLs ending in APPdouble11. url must be non-null
            // here, or endsWith throws NullPointerException.
            bundle.putBoolean("showTitle", url.endsWith("APPdouble11"));
            IntentUtil.startActivity(activity, WebActivity.class, bundle);
        } else if ("5".equals(optype)) {
            //type=5 场馆
            TCAgent.onEvent(activity, from + "-场馆详情");
            bundle.putString("stadiumid", targetid);
            IntentUtil.startActivity(activity, GroundInfoActivity.class, bundle);
        } else if ("3".equals(optype)) {
            //type=3 商品
            TCAgent.onEvent(activity, from + "-商品详情");
            bundle.putString("productid", targetid);
            IntentUtil.startActivity(activity, GoodsInfoActivity.class, bundle);
        } else if ("7".equals(optype)) {
            //type=7 专栏作者
            TCAgent.onEvent(activity, from + "-专栏作者");
            bundle.putString("authorid", targetid);
            IntentUtil.startActivity(activity, VipUserInfoActivity.class, bundle);
        } else if ("12".equals(optype)) {
            //type=12 赛事
            TCAgent.onEvent(activity, from + "-赛事详情");
            // Match details use the plain key "id", unlike the type-specific keys of the other
            // screens.
            bundle.putString("id", targetid);
            IntentUtil.startActivity(activity, MatchInfoActivity.class, bundle);
        } else if ("13".equals(optype)) {
            //type=13 赛事集合
            TCAgent.onEvent(activity, from + "-赛事集合");
            bundle.putString("setid", targetid);
            // Besides the H5 page, only match collections also receive the name.
            bundle.putString("name", name);
            IntentUtil.startActivity(activity, MatchListActivity.class, bundle);
        }
    }

    public static void JumpCoupon(Activity activity, String from, String optype, String targetid) {
        Bundle bundle = new Bundle();
        if ("1".equals(optype)) {
            // In coupons, "-1" means no single venue, so the venue list opens with no extras.
            if ("-1".equals(targetid)) {
                //type=1 场馆列表
                IntentUtil.startActivity(activity, GroundListActivity.class);
            } else {
                //type=1 场馆
                bundle.putString("stadiumid", targetid);
                IntentUtil.startActivity(activity, GroundInfoActivity.class, bundle);
            }
        } else if ("2".equals(optype)) {
            //type=2 跳转到课程首页
            EventBus.getDefault().post("course", "jumpMainTab");
            ActivityManager.getInstance().finsihOtherActivity(MainActivity.TAG);
        } else if ("4".equals(optype)) {
            //type=4 商品
            if (!("-1").equals(targetid)) {
                bundle.putString("productid", targetid);
                IntentUtil.startActivity(activity, GoodsInfoActivity.class, bundle);
            }
        } else if ("5".equals(optype)) {
            //type=5 笔记
            if (!("-1").equals(targetid)) {
                bundle.putString("tennisnoteid", targetid);
                IntentUtil.startActivity(activity, ArticleShopInfoActivity.class, bundle);
            }
        }
    }
}
