/*
 * Shared base for the order tests, built on ScreenTest. It provides builders for order and
 * sub-order JSON in the fields the order screens read, and EventBus listeners that record the
 * refresh and main-tab events the screens post. A helper pays by balance through the two pay
 * dialogs, and other helpers find laid-out rows. openDetail combines order, son, login and open,
 * so detail tests start from a loaded order o1 of type 1 for user u1.
 */
package com.ixtaro.newtennis.order;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.ScreenTest;
import com.ixtaro.newtennis.activity.order.OrderInfoActivity;
import com.ixtaro.newtennis.view.PasswordView;
import com.ixtaro.newtennis.view.SwipeRecyclerView;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/** Helpers the order job tests share: answers in the shape the order screens read and rows. */
public abstract class OrderTest extends ScreenTest {

    /** An order row of apiGetNewOrderList_refund / a detail of apiGetNewOrderDetail_refund. */
    static String order(String orderid, String type, String status, String extra) {
        // Derived fields keep ids consistent: order("o1","1","0","") gives orderUID Uo1 and
        // targetid to1, with realExpense fixed at 100. extra must be bare JSON members without
        // braces, and it is joined with a leading comma only when non-empty.
        return "{\"orderid\":\"" + orderid + "\",\"orderUID\":\"U" + orderid + "\",\"orderType\":\"" + type
                + "\",\"orderStatus\":\"" + status + "\",\"targetid\":\"t" + orderid + "\",\"targetName\":\"东园网球中心\","
                + "\"realExpense\":100" + (extra.isEmpty() ? "" : "," + extra) + "}";
    }

    /** The refresh events the order screens post to the order tabs, in the order they came. */
    static class Refreshes {
        /**
         * Tag names in arrival order; the String payload of each event is ignored.
         */
        final List<String> tags = new ArrayList<>();

        @Subscriber(mode = ThreadMode.MAIN, tag = "orderAllRefresh")
        private void all(String from) {
            tags.add("orderAllRefresh");
        }

        @Subscriber(mode = ThreadMode.MAIN, tag = "orderUnPayRefresh")
        private void unPay(String from) {
            tags.add("orderUnPayRefresh");
        }

        @Subscriber(mode = ThreadMode.MAIN, tag = "orderUnUseRefresh")
        private void unUse(String from) {
            tags.add("orderUnUseRefresh");
        }
    }

    /** Which main tab the order screens ask MainActivity to show ("jumpMainTab"). */
    static class MainTab {
        /**
         * Null until a jumpMainTab event arrives; a later event overwrites an earlier one.
         */
        String tab;

        @Subscriber(mode = ThreadMode.MAIN, tag = "jumpMainTab")
        private void jumpMainTab(String tab) {
            this.tab = tab;
        }
    }

    /** In the pay type dialog shown last, picks the balance and confirms, then types the password. */
    void payFromBalance(String password) {
        // The latest dialog here must be the pay-type chooser opened by the pay button, so the
        // caller has to tap pay first.
        android.app.Dialog payTypes = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        payTypes.findViewById(R.id.balancell).performClick();
        payTypes.findViewById(R.id.sumbiTV).performClick();
        // Idling lets the password dialog appear, which then becomes the latest dialog.
        idle();
        PasswordView view = (PasswordView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.passwordView);
        for (char c : password.toCharArray()) {
            // Only digits map correctly: '8' gives KEYCODE_0 + 8, that is KEYCODE_8, and each key
            // goes straight to the view's onKeyDown.
            int key = android.view.KeyEvent.KEYCODE_0 + (c - '0');
            view.onKeyDown(key, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, key));
        }
    }

    static final String DETAIL = "apiGetNewOrderDetail_refund";

    static String son(String sonid, String status, String extra) {
        // A sub-order on field 1号场 costing 100; status and extra follow the same rules as in
        // order().
        return "{\"sonid\":\"" + sonid + "\",\"fieldName\":\"1号场\",\"sonExpense\":100,\"status\":\"" + status + "\""
                + (extra.isEmpty() ? "" : "," + extra) + "}";
    }

    OrderInfoActivity openDetail(String status, String extra, String sons) throws Exception {
        login("u1");
        // The extra fields go before sonList and get their trailing comma here; sons must already
        // be comma-joined by the caller.
        answer(DETAIL, order("o1", "1", status, "\"stadiumid\":\"s1\",\"stadiumName\":\"东园网球中心\",\"stadiumTel\":\"057188\","
                + (extra.isEmpty() ? "" : extra + ",") + "\"sonList\":[" + sons + "]"));
        OrderInfoActivity info = open(OrderInfoActivity.class, new Intent().putExtra("orderid", "o1"));
        waitForRequest(DETAIL);
        return info;
    }

    static View sonRow(OrderInfoActivity info, int position) {
        // getChildAt counts only the rows attached to the list view and returns null past them, so
        // position is a child index.
        return ((ViewGroup) root(info).findViewById(R.id.myListView)).getChildAt(position);
    }

    static View root(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The view is laid out before it is returned, so lookups and isShown see the current
        // state.
        layout(root);
        return root;
    }

    /** Row position of the list id (SwipeRecyclerView or RecyclerView) inside root, laid out. */
    View row(View root, int id, int position) {
        layout(root);
        View list = root.findViewById(id);
        if (list instanceof SwipeRecyclerView) {
            // A SwipeRecyclerView wraps the RecyclerView that holds the rows.
            list = ((SwipeRecyclerView) list).getRecyclerView();
        }
        // The holder is null when that adapter position has no bound row, and the assertion
        // reports that position.
        RecyclerView.ViewHolder holder = ((RecyclerView) list).findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }


}
