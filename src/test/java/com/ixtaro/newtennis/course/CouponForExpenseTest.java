/*
 * Drives the coupon picker for a shop order against canned server answers. It checks the request
 * fields sent, how one coupon is rendered, and what happens when a valid or an invalid row is
 * tapped.
 */
package com.ixtaro.newtennis.course;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.course.CouponForExpenseUseableActivity;

import org.junit.Test;

import java.util.Map;

/** Job: pick a coupon for a shop order. */
public class CouponForExpenseTest extends CourseTest {

    @Test
    public void validCouponIsReturnedInvalidOneExplainsWhy() throws Exception {
        login("u1");
        // The first coupon is usable (coponValid '0'); the second is not and carries a
        // disableRemark.
        answer("apiGetUseableCouponListForOrderNew", "{'couponList':[{'couponid':'k1','name':'商品券','couponOff':12.5,'couponType':'2',"
                + "'limitExpense':'100','coponValid':'0','targettype':'4','expireTime':'1900000000'},"
                + "{'couponid':'k2','name':'跳蚤券','couponOff':5,'couponType':'1','coponValid':'1','targettype':'5',"
                + "'disableRemark':'不满足使用条件','expireTime':'1900000000'}]}");
        // The extras given here come back as request fields, along with the logged-in user id.
        CouponForExpenseUseableActivity coupons = open(CouponForExpenseUseableActivity.class, new Intent()
                .putExtra("expense", "120.00").putExtra("couponid", "k1").putExtra("targetid", "gd1").putExtra("targettype", "4"));
        Map<String, Object> sent = waitForRequest("apiGetUseableCouponListForOrderNew");
        assertEquals("120.00", sent.get("expense"));
        assertEquals("k1", sent.get("couponid"));
        assertEquals("gd1", sent.get("targetid"));
        assertEquals("4", sent.get("targettype"));
        assertEquals("u1", sent.get("userid"));
        // A couponOff of 12.5 is split into its whole part "12" and its cents ".50", shown in two
        // views.
        assertEquals("12", text(coupons, R.id.money1TV));
        assertEquals(".50", text(coupons, R.id.money2TV));
        assertEquals("满100元可用", text(coupons, R.id.limitTV));
        assertEquals("限商品使用", text(coupons, R.id.desTV));

        // Row 1 is the unusable coupon: tapping it only shows its disableRemark as a toast.
        clickRow(coupons, R.id.swipeRefreshLayout, 1);
        assertEquals("不满足使用条件", lastToast());
        clickRow(coupons, R.id.swipeRefreshLayout, 0);
        // The usable row ends the picker with result code 200 and its couponid.
        assertEquals(200, shadowOf(coupons).getResultCode());
        assertEquals("k1", shadowOf(coupons).getResultIntent().getStringExtra("couponid"));
    }
}
