/*
 * Covers a user's own item lists: a pager whose first page lists items put up for sale (requested
 * with type "0") and whose second lists bought items (type "1"). Row buttons appear by each row's
 * order state, and lead to the edit, shipping, review and confirm steps. Tests log in, register
 * replies, open the screen, reach rows through page() and row(), then check the requests a click
 * sends and the rows and toasts that follow. Requests are cleared before a step whose request must
 * be told apart from an earlier one of the same name.
 */
package com.ixtaro.newtennis.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.MainAddActivity;
import com.ixtaro.newtennis.activity.articleshop.ArtAddWuLiuActivity;
import com.ixtaro.newtennis.activity.articleshop.ArtShopEditChangeActivity;
import com.ixtaro.newtennis.activity.articleshop.ArtShopOrderInfoActivity;
import com.ixtaro.newtennis.activity.articleshop.ArtShopShowCommtActivity;
import com.ixtaro.newtennis.activity.shop.MyShopActivity;
import com.ixtaro.newtennis.activity.shop.PublishCommActivity;
import com.ixtaro.newtennis.bean.AShopBean;
import com.ixtaro.newtennis.view.SwipeRecyclerView;

import org.junit.Test;

import java.util.Map;

public class MyItemsTest extends NotesTest {

    /**
     * A sale of n6 by courier (selfflag "0") on order o1 that is not yet shipped (expressStatus
     * -1); it is the second row in editsAnItemAndShipsASale.
     */
    private static final String SOLD_BY_COURIER = "{\"tennisnoteid\":\"n6\",\"title\":\"Ball machine\",\"expense\":\"800\",\"orderid\":\"o1\","
            + "\"orderStatus\":\"0\",\"expressStatus\":\"-1\",\"selfflag\":\"0\"}";

    /** The list of page i of My items. */
    private RecyclerView page(MyShopActivity shop, int i) {
        // Selecting the page and idling lets its fragment build its view before the list inside
        // the SwipeRecyclerView is read.
        ViewPager pager = (ViewPager) shop.findViewById(R.id.viewPager);
        pager.setCurrentItem(i);
        idle();
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
        return ((SwipeRecyclerView) page.findViewById(R.id.swipeRefreshLayout)).getRecyclerView();
    }

    @Test
    public void editsAnItemAndShipsASale() throws Exception {
        // Logs in as u1, the seller of both listed items.
        login("u1");
        answer("apiGetUserProductNoteList", "{\"tennisNoteList\":[{\"tennisnoteid\":\"n5\",\"title\":\"Used racket\",\"expense\":\"120\","
                + "\"postageid\":\"0\",\"selfflag\":\"1\",\"orderStatus\":\"-1\",\"commentCount\":\"2\",\"readCount\":\"30\"}," + SOLD_BY_COURIER + "]}");
        MainAddActivity add = open(MainAddActivity.class);
        // My items is reached through the text entry on the main add screen, and MyShopActivity is
        // opened with the intent it started.
        clickText(add.getWindow().getDecorView(), "我的跳枣");
        MyShopActivity shop = open(MyShopActivity.class, nextStarted(add));
        assertEquals("0", waitForRequest("apiGetUserProductNoteList").get("type"));
        RecyclerView items = page(shop, 0);
        // The info line is built from commentCount 2 and readCount 30.
        assertEquals("2留言·30次浏览", text(row(items, 0), R.id.infoTV));

        // A listed item is edited: its face-to-face choice is kept.
        row(items, 0).findViewById(R.id.editTV).performClick();
        // The edit screen opens with the row's data, so the price field starts at the row's
        // expense of 120.
        ArtShopEditChangeActivity change = open(ArtShopEditChangeActivity.class, nextStarted(shop));
        assertEquals("120", ((EditText) change.findViewById(R.id.priceET)).getText().toString());
        ((EditText) change.findViewById(R.id.priceET)).setText("100");
        // Cleared so that the list reload after saving can be waited for as a new request.
        server.clearRequests();
        click(change, R.id.tb_rtv);
        Map<String, Object> saved = waitForRequest("apiSaveGoodsNotes");
        assertEquals("n5", saved.get("tennisnoteid"));
        assertEquals("100", saved.get("expense"));
        // selfflag "1" and postageid "0" come from the row untouched, since only the price was
        // edited.
        assertEquals("1", saved.get("selfflag"));
        assertEquals("0", saved.get("postageid"));
        assertEquals("修改成功", lastToast());
        // A successful save makes the list request again.
        waitForRequest("apiGetUserProductNoteList"); // the list reloads

        // A sale to ship by courier: its order, then the courier's number.
        row(items, 1).performClick();
        Intent order = nextStarted(shop);
        assertEquals("o1", order.getStringExtra("orderid"));
        // The order detail reply: paid, not shipped, by courier, paid with paytype "2".
        answer("apiGetProductNoteOrderDetail", "{\"tennisnoteid\":\"n6\",\"title\":\"Ball machine\",\"nickName\":\"Bob\",\"orderStatus\":\"0\","
                + "\"expressStatus\":\"-1\",\"selfflag\":\"0\",\"receiveName\":\"Bob\",\"receiveAddress\":\"1 Court Rd\",\"expense\":\"800\",\"paytype\":\"2\"}");
        ArtShopOrderInfoActivity info = open(ArtShopOrderInfoActivity.class, order);
        assertEquals("o1", waitForRequest("apiGetProductNoteOrderDetail").get("orderid"));
        assertEquals("已付款", text(info, R.id.proTV1));
        assertEquals("未发货", text(info, R.id.proTV2));
        assertEquals("1 Court Rd", text(info, R.id.item_address));
        // paytype "2" is shown as 微信.
        assertEquals("微信", text(info, R.id.payType));
        // The courier line reads "--" until a courier is entered.
        assertEquals("--", text(info, R.id.wuliuTypeTV));
        click(info, R.id.fahuoTV);
        ArtAddWuLiuActivity courier = open(ArtAddWuLiuActivity.class, nextStarted(info));
        ((EditText) courier.findViewById(R.id.nameET)).setText("SF Express");
        ((EditText) courier.findViewById(R.id.cardET)).setText("SF123");
        // This second detail reply is registered before submitting, because the order screen
        // reloads once the goods are sent.
        answer("apiGetProductNoteOrderDetail", "{\"orderStatus\":\"0\",\"expressStatus\":\"0\",\"selfflag\":\"0\",\"postfee\":\"10\","
                + "\"logisticsCompany\":\"SF Express\",\"logisticsCode\":\"SF123\"}");
        server.clearRequests();
        click(courier, R.id.tb_rtv);
        Map<String, Object> sent = waitForRequest("apiSendGoods");
        assertEquals("o1", sent.get("orderid"));
        // type "0" marks a courier shipment; the face-to-face confirmation in the next test sends
        // "1".
        assertEquals("0", sent.get("type"));
        assertEquals("SF Express", sent.get("logisticscompany"));
        assertEquals("SF123", sent.get("logisticsorderid"));
        waitForRequest("apiGetProductNoteOrderDetail");
        assertEquals("已发货", text(info, R.id.proTV2));
        assertEquals("SF Express（邮费 ¥10）", text(info, R.id.wuliuTypeTV));
        // The list row loses its ship button too, without a list reload.
        assertEquals(View.GONE, row(items, 1).findViewById(R.id.fahuoTV).getVisibility());
        // The courier screen finishes only after a short delay, hence the idle before the check.
        idleFor(500);
        assertTrue(courier.isFinishing());
    }

    @Test
    public void itemRowsOfferWhatTheirStateAllows() throws Exception {
        login("u1");
        // Three rows: n5 listed and unsold (orderStatus -1), n7 sold face to face and not yet
        // shipped, and n8 sold and done with isComment "0".
        answer("apiGetUserProductNoteList", "{\"tennisNoteList\":[{\"tennisnoteid\":\"n5\",\"title\":\"Used racket\",\"orderStatus\":\"-1\"},"
                + "{\"tennisnoteid\":\"n7\",\"title\":\"Ball machine\",\"orderid\":\"o2\",\"orderStatus\":\"0\",\"expressStatus\":\"-1\",\"selfflag\":\"1\"},"
                + "{\"tennisnoteid\":\"n8\",\"orderid\":\"o3\",\"orderStatus\":\"1\",\"isComment\":\"0\"}]}");
        MyShopActivity shop = open(MyShopActivity.class);
        waitForRequest("apiGetUserProductNoteList");
        RecyclerView items = page(shop, 0);
        // Only the unsold row can be deleted, and only the unshipped sale shows a ship button.
        assertEquals(View.VISIBLE, row(items, 0).findViewById(R.id.delTV).getVisibility());
        assertEquals(View.GONE, row(items, 0).findViewById(R.id.fahuoTV).getVisibility());
        assertEquals(View.VISIBLE, row(items, 1).findViewById(R.id.fahuoTV).getVisibility());
        assertEquals(View.VISIBLE, row(items, 2).findViewById(R.id.showcommTV).getVisibility());

        // Face to face: shipping is only confirmed.
        row(items, 1).findViewById(R.id.fahuoTV).performClick();
        // A face-to-face sale needs no courier screen: one confirmation sends the shipment with
        // type "1".
        clickText(dialog(), "确定");
        Map<String, Object> sent = waitForRequest("apiSendGoods");
        assertEquals("o2", sent.get("orderid"));
        assertEquals("1", sent.get("type"));
        assertEquals("发货成功", lastToast());
        assertEquals(View.GONE, row(items, 1).findViewById(R.id.fahuoTV).getVisibility());

        // The buyer's review.
        row(items, 2).findViewById(R.id.showcommTV).performClick();
        // Registered after the click but before the started screen opens, since that screen asks
        // for the review when it opens.
        answer("apiGetProductComment", "{\"productName\":\"Grip tape\",\"commentList\":[{\"status\":\"4\",\"content\":\"As described\"}]}");
        ArtShopShowCommtActivity review = open(ArtShopShowCommtActivity.class, nextStarted(shop));
        assertEquals("o3", waitForRequest("apiGetProductComment").get("orderid"));
        assertEquals("Grip tape", text(review, R.id.goodsNameTV));
        assertEquals("As described", text(review, R.id.contentTV));

        // Deleting a listed item.
        row(items, 0).findViewById(R.id.delTV).performClick();
        // Deleting needs a confirmation in a dialog.
        clickText(dialog(), "确定");
        assertEquals("n5", waitForRequest("apiDeleteProductNote").get("tennisnoteid"));
        assertEquals("删除成功", lastToast());
        // After the delete the former second row, Ball machine, is first.
        assertEquals("Ball machine", text(row(items, 0), R.id.stadiumName));
    }

    @Test
    public void boughtRowsRemindConfirmAndReview() throws Exception {
        login("u1");
        // Two bought rows: o1 not yet shipped (expressStatus -1) and o2 shipped (expressStatus
        // "0").
        answer("apiGetUserProductNoteList", "{\"tennisNoteList\":[{\"tennisnoteid\":\"n6\",\"orderid\":\"o1\",\"nickName\":\"Ann\",\"orderExpense\":\"800\","
                + "\"orderStatus\":\"0\",\"expressStatus\":\"-1\"},{\"tennisnoteid\":\"n7\",\"orderid\":\"o2\",\"orderStatus\":\"0\",\"expressStatus\":\"0\"}]}");
        MyShopActivity shop = open(MyShopActivity.class);
        waitForRequest("apiGetUserProductNoteList");
        // Cleared so that the wait below picks up the request the bought page sends, not the first
        // page's.
        server.clearRequests();
        RecyclerView bought = page(shop, 1);
        // The bought page loads only when shown, and asks with type "1".
        assertEquals("1", waitForRequest("apiGetUserProductNoteList").get("type"));
        assertEquals("卖家：Ann", text(row(bought, 0), R.id.infoTV));

        // An unshipped purchase offers a reminder to the seller, sent for its order id.
        row(bought, 0).findViewById(R.id.noticeTV).performClick();
        assertEquals("o1", waitForRequest("apiSendGoodsNotice").get("orderid"));
        assertEquals("提醒成功", lastToast());

        // Confirming receipt of the shipped order needs a dialog confirmation and then shows the
        // review button.
        row(bought, 1).findViewById(R.id.shouhuoTV).performClick();
        clickText(dialog(), "确定");
        assertEquals("o2", waitForRequest("apiConfirmOrderForProduct").get("orderid"));
        assertEquals(View.VISIBLE, row(bought, 1).findViewById(R.id.commTV).getVisibility());
        row(bought, 1).findViewById(R.id.commTV).performClick();
        Intent review = nextStarted(shop);
        assertEquals(PublishCommActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("o2", review.getStringExtra("orderid"));
    }

    @Test
    public void courierAndPriceAreChecked() throws Exception {
        login("u1");
        ArtAddWuLiuActivity courier = open(ArtAddWuLiuActivity.class, new Intent().putExtra("orderid", "o1"));
        click(courier, R.id.tb_rtv);
        // Each missing field stops the save with a toast; the courier company is checked before
        // the tracking number.
        assertEquals("快递公司不能为空", lastToast());
        ((EditText) courier.findViewById(R.id.nameET)).setText("SF Express");
        click(courier, R.id.tb_rtv);
        assertEquals("快递单号不能为空", lastToast());

        AShopBean item = new AShopBean();
        item.tennisnoteid = "n5";
        item.title = "Used racket";
        // An expense of "0" still draws the toast asking for a price.
        item.expense = "0";
        ArtShopEditChangeActivity change = open(ArtShopEditChangeActivity.class, new Intent().putExtra("mAShopBean", item));
        click(change, R.id.tb_rtv);
        assertEquals("请输入价格", lastToast());
        ((EditText) change.findViewById(R.id.priceET)).setText("100");
        // Choosing wuliull2 makes a postage fee required.
        click(change, R.id.wuliull2);
        click(change, R.id.tb_rtv);
        assertEquals("请输入运费", lastToast());
        ((EditText) change.findViewById(R.id.titleET)).setText("");
        // With the title emptied, the title check fails too.
        click(change, R.id.tb_rtv);
        assertEquals("标题不能为空", lastToast());
        // None of the failed checks sent a shipment or a save.
        assertTrue(server.requests("apiSendGoods").isEmpty());
        assertTrue(server.requests("apiSaveGoodsNotes").isEmpty());
    }
}
