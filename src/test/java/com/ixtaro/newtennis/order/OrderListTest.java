/*
 * Exercises the my-orders screen, a ViewPager of four list tabs (all, unpaid, unused, refund).
 * Each tab requests apiGetNewOrderList_refund with its own orderStatus. openOrders logs in,
 * answers the first list and waits for its load. page, row and showTab then reach a tab's fragment
 * view or one of its rows, or switch tab and return the request the switch caused. Tests check row
 * labels by order type and status, the detail screen each row opens, paging at 15 rows, the pay
 * countdown that cancels a row in place, and the refresh events that actions post to the other
 * tabs.
 */
package com.ixtaro.newtennis.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.ground.PayOkActivity;
import com.ixtaro.newtennis.activity.order.CourseOrderInfoActivity;
import com.ixtaro.newtennis.activity.order.GoodsOrderInfoActivity;
import com.ixtaro.newtennis.activity.order.LightOrderInfoActivity;
import com.ixtaro.newtennis.activity.order.MyOrderActivity;
import com.ixtaro.newtennis.activity.order.OrderInfoActivity;
import com.ixtaro.newtennis.utils.aes.MD5Util;

import org.junit.Test;
import org.simple.eventbus.EventBus;

import java.util.Arrays;
import java.util.Map;

/** Job: browse my orders by tab, open each by its type; pay, cancel or confirm a court order from the list. */
public class OrderListTest extends OrderTest {

    /**
     * Every tab loads through this one endpoint; only orderStatus and page change between loads.
     */
    static final String LIST = "apiGetNewOrderList_refund";

    private MyOrderActivity openOrders(String rows) throws Exception {
        login("u1");
        // The answer is given before the screen opens so that the first load, the all tab's page
        // 1, reads it; waiting for that request keeps the test from reading rows too early.
        answer(LIST, "{\"orderList\":[" + rows + "]}");
        MyOrderActivity orders = open(MyOrderActivity.class);
        waitForRequest(LIST);
        return orders;
    }

    /** The view of tab index (All, UnPay, UnUse, Refund), laid out. */
    private View page(MyOrderActivity orders, int index) {
        // Laying out the decor view first places the fragment views, so rows asked for by adapter
        // position can be found.
        layout(orders.getWindow().getDecorView());
        // This relies on the fragment manager listing the tab fragments in tab order; index 0 is
        // the all tab that the first load fills.
        return orders.getSupportFragmentManager().getFragments().get(index).getView();
    }

    /** Row position of tab index's list, laid out. */
    private View row(MyOrderActivity orders, int index, int position) {
        // Each tab's list sits under the swipeRefreshLayout id, which the shared row helper
        // unwraps to its RecyclerView.
        return row(page(orders, index), R.id.swipeRefreshLayout, position);
    }

    /** Shows tab index and waits for the list it loads; returns the fields it sent. */
    private Map<String, Object> showTab(MyOrderActivity orders, int index) throws Exception {
        // Clearing the recorded requests first means the wait below can only match a load that
        // this tab change causes.
        server.clearRequests();
        ((ViewPager) orders.findViewById(R.id.viewPager)).setCurrentItem(index);
        return waitForRequest(LIST);
    }

    @Test
    public void browsesTheTabsAndOpensEachOrderByItsType() throws Exception {
        // There is one order of each orderType: 1 is a court order, unpaid with a 900-second
        // countdown. 2 is a course order, finished. 3 is a lighting order, paid. 4 is a goods
        // order, paid, with expressStatus 0 and a quantity of 2.
        MyOrderActivity orders = openOrders(order("o1", "1", "0", "\"countDown\":900,\"sonList\":[{\"bookCount\":\"2\"}]") + ","
                + order("o2", "2", "2", "\"isComment\":\"1\",\"sonList\":[{\"isSet\":\"0\",\"groupName\":\"周末班\"}]") + ","
                + order("o3", "3", "1", "") + ","
                + order("o4", "4", "1", "\"expressStatus\":\"0\",\"sonList\":[{\"specialName\":\"红色\",\"quantity\":\"2\"}]"));
        Map<String, Object> sent = server.lastRequest(LIST);
        assertEquals("u1", sent.get("userid"));
        // The first load is the all tab: orderStatus 0, page 1 and a page size of 15, the size
        // that aFullPageLoadsTheNextOnScrollingToTheEnd fills.
        assertEquals("0", sent.get("orderStatus"));
        assertEquals("1", sent.get("page"));
        assertEquals("15", sent.get("pageSize"));
        assertEquals("我的订单", text(orders, R.id.tb_ctv));

        View court = row(orders, 0, 0);
        assertEquals("订场", text(court, R.id.orderTypeTV));
        assertEquals("待支付", text(court, R.id.itemStatus));
        assertEquals("付款 15:00", text(court, R.id.payTV));
        View course = row(orders, 0, 1);
        assertEquals("课程", text(course, R.id.orderTypeTV));
        assertEquals("已完成", text(course, R.id.itemStatus));
        // A course row shows its sub-order's groupName, and a goods row shows its quantity as x2;
        // expressStatus 0 makes the receive button visible.
        assertEquals("周末班", text(course, R.id.groupNameTV));
        assertEquals("照明", text(row(orders, 0, 2), R.id.orderTypeTV));
        View goods = row(orders, 0, 3);
        assertEquals("x2", text(goods, R.id.groupNameTV));
        assertEquals(View.VISIBLE, goods.findViewById(R.id.shouhuoTV).getVisibility());

        // The screens are listed in row order, so row i must open screens[i] with order id o(i+1):
        // type 1 opens the court detail, 2 the course, 3 the lighting and 4 the goods detail.
        Class<?>[] screens = {OrderInfoActivity.class, CourseOrderInfoActivity.class, LightOrderInfoActivity.class, GoodsOrderInfoActivity.class};
        for (int i = 0; i < 4; i++) {
            row(orders, 0, i).performClick();
            assertEquals("o" + (i + 1), started(orders, screens[i]).getStringExtra("orderid"));
        }

        // The tabs: 待支付 asks for status 2, 待消费 for 1, 退款/售后 for 3.
        assertEquals("2", showTab(orders, 1).get("orderStatus"));
        assertEquals("1", showTab(orders, 2).get("orderStatus"));
        assertEquals("3", showTab(orders, 3).get("orderStatus"));
    }

    @Test
    public void aFullPageLoadsTheNextOnScrollingToTheEnd() throws Exception {
        // Exactly 15 rows, the page size, make a full first page; lighting rows of status 1 carry
        // no countdown or extras.
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i <= 15; i++) {
            rows.append(i > 1 ? "," : "").append(order("o" + i, "3", "1", ""));
        }
        MyOrderActivity orders = openOrders(rows.toString());
        scrollToTheEnd(orders);
        // Scrolling past a full first page asks for page 2 of the same tab.
        assertEquals("2", waitForRequest(LIST).get("page"));
    }

    /** Scrolls the first tab's list to its end, which loads the next page; answers the list. */
    private android.support.v7.widget.RecyclerView scrollToTheEnd(MyOrderActivity orders) {
        // The requests are cleared first, so the caller's wait finds the next-page load rather
        // than the first load.
        server.clearRequests();
        android.support.v7.widget.RecyclerView list = ((com.ixtaro.newtennis.view.SwipeRecyclerView)
                page(orders, 0).findViewById(R.id.swipeRefreshLayout)).getRecyclerView();
        // 100000 pixels is far past 15 rows, so the list reaches its end; the layout and 100 ms of
        // idle time then let the end-of-list load run.
        list.scrollBy(0, 100000);
        layout(orders.getWindow().getDecorView());
        idleFor(100);
        // The list is returned so a caller can scroll back to the top after the next page arrives.
        return list;
    }

    @Test
    public void anEmptyListLeadsBackToTheHomeTab() throws Exception {
        // With no rows the all tab shows its orderTV empty view; tapping it posts jumpMainTab with
        // "main" and finishes the screen, caught by a MainTab listener registered just around the
        // click.
        MyOrderActivity orders = openOrders("");
        View empty = page(orders, 0).findViewById(R.id.orderTV);
        assertTrue(empty.isShown());
        MainTab main = new MainTab();
        EventBus.getDefault().register(main);
        empty.performClick();
        EventBus.getDefault().unregister(main);
        assertEquals("main", main.tab);
        assertTrue(orders.isFinishing());
    }

    @Test
    public void paysAnUnpaidCourtOrderFromTheListAndTheUnpaidTabReloads() throws Exception {
        MyOrderActivity orders = openOrders(order("o1", "1", "0", "\"countDown\":900"));
        // The unpaid tab is loaded once before paying, so the request the final showTab waits for
        // must come from the reload the payment asked for; the pager then returns to the all tab
        // where the row is.
        showTab(orders, 1);
        ((ViewPager) orders.findViewById(R.id.viewPager)).setCurrentItem(0);
        idle();

        // The answered stadiumid to1 matches the row's targetid, which the pay-type request sends
        // as stadiumid; the pay request sends the row's orderUID Uo1 as orderuid.
        answer("apiGetPayList", "{\"stadiumid\":\"to1\",\"payList\":[{\"payType\":0,\"isvalid\":\"0\",\"balance\":\"500\"},{\"payType\":1},{\"payType\":2}]}");
        row(orders, 0, 0).findViewById(R.id.payTV).performClick();
        Map<String, Object> sent = waitForRequest("apiGetPayList");
        assertEquals("to1", sent.get("stadiumid"));
        assertEquals("2.5", sent.get("versionCode"));
        payFromBalance("860217");
        sent = waitForRequest("apiSetPay");
        assertEquals("o1", sent.get("orderid"));
        assertEquals("Uo1", sent.get("orderuid"));
        assertEquals("0", sent.get("payType"));
        assertEquals(MD5Util.GetMD5Code("860217"), sent.get("pwd"));
        Intent paid = started(orders, PayOkActivity.class);
        assertEquals("o1", paid.getStringExtra("orderid"));
        assertEquals("to1", paid.getStringExtra("stadiumid"));
        // payMoney again comes from realExpense 100.
        assertEquals(100f, paid.getFloatExtra("payMoney", 0), 0);

        // The payment told the unpaid tab to reload when it shows again.
        assertEquals("2", showTab(orders, 1).get("orderStatus"));
    }

    @Test
    public void cancelsAnUnpaidOrderAndConfirmsAPaidOne() throws Exception {
        // o1 is unpaid with a countdown and o2 is paid; cancelling o1 takes it off the list, which
        // is why row 0 is o2 afterwards.
        MyOrderActivity orders = openOrders(order("o1", "1", "0", "\"countDown\":900") + "," + order("o2", "1", "1", ""));
        Refreshes refreshes = new Refreshes();
        EventBus.getDefault().register(refreshes);
        row(orders, 0, 0).findViewById(R.id.cancleTV).performClick();
        clickText(dialog(), "确定");
        assertEquals("o1", waitForRequest("apiCancelOrder").get("orderid"));
        assertEquals("取消成功", lastToast());

        View paid = row(orders, 0, 0);
        assertEquals("已支付", text(paid, R.id.itemStatus));
        paid.findViewById(R.id.xiaofeiTV).performClick();
        assertNotNull(findText(dialog(), "是否确定消费，确认消费后，订单不可取消或退款"));
        clickText(dialog(), "确定");
        assertEquals("o2", waitForRequest("apiConfirmOrder").get("orderid"));
        assertEquals("确认消费成功", lastToast());
        // Confirming updates row 0 on this tab to 已完成.
        assertEquals("已完成", text(row(orders, 0, 0), R.id.itemStatus));
        EventBus.getDefault().unregister(refreshes);
        // Cancelling posts only the unpaid refresh and confirming only the unused one; neither
        // posts the all refresh from the all tab.
        assertEquals(Arrays.asList("orderUnPayRefresh", "orderUnUseRefresh"), refreshes.tags);
    }

    @Test
    public void theOtherTabsActOnTheirOwnRows() throws Exception {
        // The all tab starts empty, so each later answer feeds only the tab shown next.
        MyOrderActivity orders = openOrders("");
        answer(LIST, "{\"orderList\":[" + order("o2", "2", "0", "") + "]}");
        showTab(orders, 1);
        View course = row(orders, 1, 0);
        // A course order of status 0 reads 未支付 and, unlike an unpaid court order, offers no pay
        // button in the list.
        assertEquals("未支付", text(course, R.id.itemStatus));
        assertEquals(View.GONE, course.findViewById(R.id.payTV).getVisibility());

        answer(LIST, "{\"orderList\":[" + order("o1", "1", "1", "") + "]}");
        showTab(orders, 2);
        Refreshes refreshes = new Refreshes();
        EventBus.getDefault().register(refreshes);
        // Confirming from the unused tab posts only the all refresh and drops the row there, so
        // the tab falls back to its empty view.
        row(orders, 2, 0).findViewById(R.id.xiaofeiTV).performClick();
        clickText(dialog(), "确定");
        assertEquals("o1", waitForRequest("apiConfirmOrder").get("orderid"));
        EventBus.getDefault().unregister(refreshes);
        assertEquals(Arrays.asList("orderAllRefresh"), refreshes.tags);
        assertTrue(page(orders, 2).findViewById(R.id.orderTV).isShown());

        // Refund-tab statuses 3, 5 and 6 map in row order to 已退款, 审核中 and 退款关闭.
        answer(LIST, "{\"orderList\":[" + order("o3", "1", "3", "") + "," + order("o4", "1", "5", "") + "," + order("o5", "1", "6", "") + "]}");
        showTab(orders, 3);
        String[] labels = {"已退款", "审核中", "退款关闭"};
        for (int i = 0; i < 3; i++) {
            assertEquals(labels[i], text(row(orders, 3, i), R.id.itemStatus));
        }
    }

    @Test
    public void anUnpaidCourtOrderIsCancelledWhenItsTimeRunsOut() throws Exception {
        // countDown 2 reads 00:02, then 00:01 after one second; at zero the row turns to 已取消 and
        // hides its pay button.
        MyOrderActivity orders = openOrders(order("o1", "1", "0", "\"countDown\":2"));
        assertEquals("付款 00:02", text(row(orders, 0, 0), R.id.payTV));
        idleFor(1000);
        assertEquals("付款 00:01", text(row(orders, 0, 0), R.id.payTV));
        idleFor(1000);
        View row = row(orders, 0, 0);
        assertEquals("已取消", text(row, R.id.itemStatus));
        assertEquals(View.GONE, row.findViewById(R.id.payTV).getVisibility());
    }

    @Test
    public void anUnpaidOrderThatRanOutStaysCancelledAfterTheNextPageLoads() throws Exception {
        // One court row with 2 seconds left plus 14 lighting rows make a full page of 15, so
        // scrolling can load page 2.
        StringBuilder rows = new StringBuilder(order("o1", "1", "0", "\"countDown\":2"));
        for (int i = 2; i <= 15; i++) {
            rows.append(",").append(order("o" + i, "3", "1", ""));
        }
        MyOrderActivity orders = openOrders(rows.toString());
        // 3 seconds covers the 2-second countdown with a margin, so the row has already expired.
        idleFor(3000);
        assertEquals(View.GONE, row(orders, 0, 0).findViewById(R.id.payTV).getVisibility());

        answer(LIST, "{\"orderList\":[" + order("o16", "3", "1", "") + "]}");
        android.support.v7.widget.RecyclerView list = scrollToTheEnd(orders);
        assertEquals("2", waitForRequest(LIST).get("page"));
        // After page 2 adds o16 the list is scrolled back, so row 0 is bound again; its expiry
        // must survive the list being extended and the row being rebound.
        list.scrollToPosition(0);
        View row = row(orders, 0, 0);
        assertEquals("已取消", text(row, R.id.itemStatus));
        assertEquals(View.GONE, row.findViewById(R.id.payTV).getVisibility());
    }
}
