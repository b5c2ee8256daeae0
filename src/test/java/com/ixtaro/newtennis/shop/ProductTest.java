/*
 * Tests the product page built from the apiGetProductDetail answer and the screens it opens:
 * full-screen pictures, sharing, the review and question lists, and asking a question. Fields of
 * the canned product map to views: realPrice to the price, expense to the second price, postfee to
 * the post line, and the counts to the section titles. Variants of the product JSON show how empty
 * specs, off-sale status, free post and empty lists change the page.
 */
package com.ixtaro.newtennis.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.CusZoomActivity;
import com.ixtaro.newtennis.activity.shop.GoodsCommActivity;
import com.ixtaro.newtennis.activity.shop.GoodsInfoActivity;
import com.ixtaro.newtennis.activity.shop.GoodsProblemActivity;
import com.ixtaro.newtennis.activity.shop.PublishProblemActivity;
import com.ixtaro.newtennis.view.MyRatingBar;

import org.junit.Test;

import java.util.Map;

/** Job: the product page (GoodsInfoActivity), its reviews (GoodsCommActivity) and questions (GoodsProblemActivity, PublishProblemActivity). */
public class ProductTest extends ShopTest {

    @Test
    public void showsAProductItsReviewsAndQuestionsAndTakesAQuestion() throws Exception {
        login("u1");
        GoodsInfoActivity info = openProduct(product(""));
        // realPrice 199 is the shown price and expense 299 is the second price, which is visible
        // because the two differ.
        assertEquals("¥199", text(info, R.id.item_price));
        assertEquals("¥299", text(info, R.id.item_discountprice));
        assertTrue(info.findViewById(R.id.item_discountprice).isShown());
        assertEquals("网球拍", text(info, R.id.item_name));
        assertEquals("¥10.00", text(info, R.id.postfeeTV));
        assertEquals("12人已付款", text(info, R.id.saleCountTV));
        assertEquals("商品评价（3）", text(info, R.id.comNumTV));
        assertEquals("小王", text(info, R.id.comNameTV));
        // The review's status of "4" is shown as a rating of 4.
        assertEquals(4f, ((MyRatingBar) info.findViewById(R.id.comRatingBar)).getRating(), 0);
        assertEquals("手感好", text(info, R.id.comContentTV));
        assertEquals("问答专区（2）", text(info, R.id.proNumTV));
        assertEquals("重量多少？", text(info, R.id.proTitleTV));
        assertEquals("280克", text(info, R.id.proContentTV));
        assertTrue(info.findViewById(R.id.hotll).isShown());
        // The hot product 网球 appears somewhere in the laid-out window.
        assertTrue(findText(root(info), "网球") != null);
        assertEquals("立即购买", text(info, R.id.sumbitTV));

        // The pictures open full screen.
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager)
                ((android.view.ViewGroup) root(info).findViewById(R.id.banner)).getChildAt(0);
        pager.getChildAt(0).performClick();
        started(info, CusZoomActivity.class);

        // WeChat is not on this device: the share reports it failed.
        click(info, R.id.shareIV);
        dialog().findViewById(R.id.friendll).performClick();
        assertEquals("分享失败", lastToast());

        // Each more-link starts its list screen from the product page, and the page stays in use,
        // so the later clicks still go through info.
        click(info, R.id.comMoreTV);
        answer("apiGetProductCommentList", "{\"commentList\":[{\"nickName\":\"小王\",\"status\":\"4\",\"content\":\"手感好\","
                + "\"replyid\":\"r1\",\"replyContent\":\"谢谢\"}]}");
        GoodsCommActivity reviews = open(GoodsCommActivity.class, started(info, GoodsCommActivity.class));
        // The review list asks for page 1 of p1, with 20 rows per page.
        Map<String, Object> sent = waitForRequest("apiGetProductCommentList");
        assertEquals("p1", sent.get("productid"));
        assertEquals("1", sent.get("pageNum"));
        assertEquals("20", sent.get("pageSize"));
        View review = row(reviews, R.id.swipeRefreshLayout, 0);
        assertEquals("小王", text(review, R.id.nameTV));
        assertEquals("手感好", text(review, R.id.contentTV));
        // A review with replyContent shows its reply block, while the question below has an empty
        // replyContent and its block is gone.
        assertEquals("谢谢", text(review, R.id.replyContentTV));
        assertTrue(review.findViewById(R.id.replyll).isShown());

        click(info, R.id.proMoreTV);
        answer("apiGetProductProblemList", "{\"problemList\":[{\"nickName\":\"小李\",\"content\":\"重量多少？\",\"replyContent\":\"\"}]}");
        GoodsProblemActivity questions = open(GoodsProblemActivity.class, started(info, GoodsProblemActivity.class));
        assertEquals("p1", waitForRequest("apiGetProductProblemList").get("productid"));
        View question = row(questions, R.id.swipeRefreshLayout, 0);
        assertEquals("重量多少？", text(question, R.id.proTitleTV));
        assertEquals(View.GONE, question.findViewById(R.id.replyll).getVisibility());

        // problemDV opens the ask screen, passing the product's name and picture.
        click(info, R.id.problemDV);
        Intent toAsk = started(info, PublishProblemActivity.class);
        assertEquals("网球拍", toAsk.getStringExtra("productName"));
        assertTrue(toAsk.getStringExtra("productImg").endsWith("/files/p1.png"));
        PublishProblemActivity ask = open(PublishProblemActivity.class, toAsk);
        assertEquals("网球拍", text(ask, R.id.goodsNameTV));
        ((EditText) ask.findViewById(R.id.contentET)).setText("适合初学者吗？");
        click(ask, R.id.tb_rtv);
        sent = waitForRequest("apiSaveProductProblem");
        assertEquals("p1", sent.get("productid"));
        assertEquals("u1", sent.get("userid"));
        assertEquals("适合初学者吗？", sent.get("content"));
        assertEquals("提交成功", lastToast());
        // The ask screen is checked as finishing only after 500 ms of idle time following the
        // success toast.
        idleFor(500);
        assertTrue(ask.isFinishing());
    }

    @Test
    public void aQuestionNeedsThreeCharacters() throws Exception {
        login("u1");
        PublishProblemActivity ask = open(PublishProblemActivity.class, new Intent().putExtra("productid", "p1"));
        ((EditText) ask.findViewById(R.id.contentET)).setText("  好吗 ");
        click(ask, R.id.tb_rtv);
        assertEquals("问题不能少于3个字", lastToast());
        // The short sleep gives any asynchronous request time to arrive before the test asserts
        // that none was sent.
        Thread.sleep(100);
        assertNull(server.lastRequest("apiSaveProductProblem"));
    }

    @Test
    public void aProductWithoutSpecsCannotBeBought() throws Exception {
        login("u1");
        // An empty specialList blocks buying with a toast, and postflag -1 shows 到付 on the post
        // line.
        GoodsInfoActivity info = openProduct(product("\"specialList\":[],\"postflag\":\"-1\""));
        assertEquals("到付", text(info, R.id.postfeeTV));
        click(info, R.id.sumbitTV);
        assertEquals("商品暂无规格", lastToast());
        assertNull(nextStarted(info));
    }

    @Test
    public void anOffSaleProductWithNothingAroundItShowsSo() throws Exception {
        // Status 2 turns the buy button into a disabled 已下架, and postfee 0 shows 包邮. realPrice
        // equals expense, so the second price is hidden. The empty comment, question and hot lists
        // hide their sections.
        GoodsInfoActivity info = openProduct(product("\"status\":\"2\",\"postfee\":\"0\",\"realPrice\":\"299\","
                + "\"commentList\":[],\"problemList\":[],\"hotProductList\":[]"));
        assertEquals("已下架", text(info, R.id.sumbitTV));
        assertFalse(info.findViewById(R.id.sumbitTV).isEnabled());
        assertEquals("包邮", text(info, R.id.postfeeTV));
        assertEquals(View.GONE, info.findViewById(R.id.item_discountprice).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.commll).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.problemll).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.hotll).getVisibility());
    }
}
