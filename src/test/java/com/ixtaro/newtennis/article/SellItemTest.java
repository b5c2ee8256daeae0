/*
 * Exercises the second-hand item flow with Robolectric. A logged-in user starts from the add menu,
 * which fetches a market countdown first; depending on its day count, the 发布跳枣 entry either opens
 * the editor, opens a countdown screen, or is left out. The editor collects a picked photo, title,
 * price, shipping choice and the rules checkbox. It uploads the photo before saving the item, then
 * opens the item's info screen and finishes. The order of validation messages and the rules link
 * are checked separately.
 */
package com.ixtaro.newtennis.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.MainAddActivity;
import com.ixtaro.newtennis.activity.WebActivity;
import com.ixtaro.newtennis.activity.articleshop.ArtShopEditActivity;
import com.ixtaro.newtennis.activity.articleshop.ArticleShopADActivity;
import com.ixtaro.newtennis.activity.articleshop.ArticleShopInfoActivity;
import com.ixtaro.newtennis.utils.SPUtils;
import com.lzy.imagepicker.ImagePicker;

import org.junit.Test;

import java.util.Map;

public class SellItemTest extends NotesTest {


    @Test
    public void putsAnItemUpForSale() throws Exception {
        // The info screen at the end compares the item's userid with this logged-in user.
        login("u1");
        // A day count of "0" makes the menu entry start the edit screen directly, unlike the
        // countdown cases in marketCountdownComesFirst.
        answer("apiGetCountdown", "{\"days\":\"0\"}");
        MainAddActivity add = open(MainAddActivity.class);
        waitForRequest("apiGetCountdown");
        clickText(add.getWindow().getDecorView(), "发布跳枣");
        Intent started = nextStarted(add);
        assertEquals(ArtShopEditActivity.class.getName(), started.getComponent().getClassName());
        ArtShopEditActivity edit = open(ArtShopEditActivity.class, started);
        // The editor starts the image picker for a result as soon as it opens. The test answers
        // that request with one picked file instead of running the picker.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent,
                ImagePicker.RESULT_CODE_ITEMS, picked("racket.png"));
        type(edit, R.id.titleET, "Used racket");
        type(edit, R.id.priceET, "120.5");
        // wuliull2 is the shipping option that needs a fee, typed next into wuliuPriceET. After
        // swichIV is clicked, the saved item is expected to carry selfflag "1", and xieyiIV ticks
        // the rules box.
        click(edit, R.id.wuliull2);
        type(edit, R.id.wuliuPriceET, "10");
        click(edit, R.id.swichIV);
        click(edit, R.id.xieyiIV);

        answer("apiSaveGoodsNotes", "{\"tennisnoteid\":\"n5\"}");
        click(edit, R.id.tb_rtv);
        // The upload must be seen before the save, and the saved detail then holds the uploaded
        // path under /files/upload/NOTE/.
        assertEquals("NOTE", waitForRequest("FileUploadAPIServlet").get("type"));
        Map<String, Object> item = waitForRequest("apiSaveGoodsNotes");
        assertEquals("Used racket", item.get("title"));
        assertEquals("120.5", item.get("expense"));
        // The shipping fee typed as "10" travels in the postageid field, ntype is "4" for an item,
        // and tennisnoteid is sent empty on this first save.
        assertEquals("10", item.get("postageid"));
        assertEquals("1", item.get("selfflag"));
        assertEquals("4", item.get("ntype"));
        assertEquals("", item.get("tennisnoteid"));
        assertTrue(((String) item.get("detail")).contains("/files/upload/NOTE/"));
        Intent shown = nextStarted(edit);
        assertEquals(ArticleShopInfoActivity.class.getName(), shown.getComponent().getClassName());
        assertTrue(edit.isFinishing());
        // Accepting the rules is remembered in preferences under isCheckCTCXY, read with "0" as
        // the default when never set.
        assertEquals("1", SPUtils.getInstance(edit).getString("isCheckCTCXY", "0"));

        answer("apiGetGoodsNoteDetail", "{\"tennisnoteid\":\"n5\",\"userid\":\"u1\",\"title\":\"Used racket\",\"expense\":\"120.5\","
                + "\"postageid\":\"10\",\"selfflag\":\"1\",\"status\":\"0\",\"praiseCount\":\"0\",\"readCount\":\"1\"}");
        ArticleShopInfoActivity info = open(ArticleShopInfoActivity.class, shown);
        assertEquals("n5", waitForRequest("apiGetGoodsNoteDetail").get("tennisnoteid"));
        assertEquals("Used racket", text(info, R.id.titleTV));
        // The price and the selfflag "1" from the detail reply combine into "¥120.5 可面交".
        assertEquals("¥120.5 可面交", text(info, R.id.priceTV));
        assertEquals("我要买", text(info, R.id.sumbitTV));
        // The detail's userid equals the logged-in u1, so buying is refused with a toast.
        click(info, R.id.sumbitTV);
        assertEquals("不可以购买自己发布的商品", lastToast());
    }

    @Test
    public void marketCountdownComesFirst() throws Exception {
        login("u1");
        // With 3 days left the entry is still offered, but it leads to a countdown screen that
        // receives the day count as the "day" extra.
        answer("apiGetCountdown", "{\"days\":\"3\"}");
        MainAddActivity add = open(MainAddActivity.class);
        waitForRequest("apiGetCountdown");
        clickText(add.getWindow().getDecorView(), "发布跳枣");
        Intent started = nextStarted(add);
        assertEquals(3, started.getIntExtra("day", -1));
        ArticleShopADActivity countdown = open(ArticleShopADActivity.class, started);
        // For three days the image is expected to come from R.mipmap.ctciv3, and tapping it closes
        // the screen.
        assertEquals(R.mipmap.ctciv3, shadowOf(((ImageView) countdown.findViewById(R.id.ctcIV)).getDrawable()).getCreatedFromResId());
        click(countdown, R.id.ctcIV);
        assertTrue(countdown.isFinishing());

        // Nine days or more: the market is not offered yet.
        answer("apiGetCountdown", "{\"days\":\"9\"}");
        // Clearing old requests makes the next wait match the second screen's countdown fetch, not
        // the first one's.
        server.clearRequests();
        add = open(MainAddActivity.class);
        waitForRequest("apiGetCountdown");
        // No view shows the entry's text, so for nine days the market entry is absent.
        assertNull(findText(add.getWindow().getDecorView(), "发布跳枣"));
    }

    @Test
    public void itemNeedsPriceShippingAndTheRules() throws Exception {
        login("u1");
        // Opened without an Intent, the editor still starts the picker first, and that request is
        // answered before any button checks.
        ArtShopEditActivity edit = open(ArtShopEditActivity.class);
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent,
                ImagePicker.RESULT_CODE_ITEMS, picked("racket.png"));
        type(edit, R.id.titleET, "Used racket");
        // Each click on tb_rtv stops at the first failing check, in this order: price, shipping
        // choice, shipping fee, rules.
        click(edit, R.id.tb_rtv);
        assertEquals("请输入价格", lastToast());
        // A price of "0" is refused with the same message as an empty one.
        type(edit, R.id.priceET, "0");
        click(edit, R.id.tb_rtv);
        assertEquals("请输入价格", lastToast());
        type(edit, R.id.priceET, "");
        // Keys are appended one at a time, so the field sees each keystroke as typing would. The
        // digit after the second decimal is dropped, leaving "12.34".
        for (char key : "12.345".toCharArray()) {
            ((EditText) edit.findViewById(R.id.priceET)).append(String.valueOf(key));
        }
        assertEquals("12.34", ((EditText) edit.findViewById(R.id.priceET)).getText().toString());
        click(edit, R.id.tb_rtv);
        assertEquals("请选择运费", lastToast());
        click(edit, R.id.wuliull2);
        click(edit, R.id.tb_rtv);
        assertEquals("请输入运费", lastToast());
        // With wuliull1 chosen, no fee is asked for, so the next failure is the unticked rules
        // box.
        click(edit, R.id.wuliull1);
        click(edit, R.id.tb_rtv);
        assertEquals("请勾选跳蚤公约", lastToast());
        // None of the failed attempts reaches the save endpoint.
        assertTrue(server.requests("apiSaveGoodsNotes").isEmpty());

        // Tapping the rules text, not the checkbox, opens a web page titled 跳蚤公约.
        click(edit, R.id.xieyiTV);
        Intent rules = nextStarted(edit);
        assertEquals(WebActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals("跳蚤公约", rules.getStringExtra("title"));
    }
}
