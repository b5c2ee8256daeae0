/*
 * Drives the order review screens under Robolectric and checks what reaches the server. The court
 * case starts from an order detail screen, follows the intent it starts into the comment screen,
 * rates and writes, then reads back the apiCommentOrder request. The product cases open the
 * publish screen directly and go through rateAndPick, which rates, writes and feeds photos back as
 * the picker's result. Each test registers replies with answer before the click that needs them
 * and then waits for the named request, so those calls keep that order. tapStar is package-visible
 * so other tests in the package can rate the same way.
 */
package com.ixtaro.newtennis.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.order.OrderCommentActivity;
import com.ixtaro.newtennis.activity.order.OrderInfoActivity;
import com.ixtaro.newtennis.activity.shop.PublishCommActivity;
import com.ixtaro.newtennis.view.MyRatingBar;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

/** Job: review an order: stars and text for a court, stars, text and photos for a product. */
public class ReviewTest extends OrderTest {

    /** Taps the given star of the rating bar as a finger would. */
    static void tapStar(MyRatingBar bar, int star) {
        // The bar is split into five equal slices and x is the centre of the chosen one: for a 500
        // px wide bar and star 4, x = 500 × 3.5 / 5 = 350, and y is the vertical middle. Both
        // values come from the measured size, so the bar must be laid out first, or every tap
        // lands at x = 0.
        float x = bar.getWidth() * (star - 0.5f) / 5, y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up go out at the same point and time, so the bar sees one complete tap with no
        // movement.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void reviewsACompletedCourtOrder() throws Exception {
        OrderInfoActivity info = openDetail("2", "\"isComment\":\"1\"", "");
        click(info, R.id.commentTV);
        // The intent is checked for the order id o1 and then reused to open the comment screen.
        Intent toComment = started(info, OrderCommentActivity.class);
        assertEquals("o1", toComment.getStringExtra("orderid"));

        OrderCommentActivity comment = open(OrderCommentActivity.class, toComment);
        assertEquals("订单评价", text(comment, R.id.tb_ctv));
        // root comes before tapStar because the tap position depends on the rating bar's size.
        root(comment);
        tapStar((MyRatingBar) comment.findViewById(R.id.ratingBar), 4);
        ((EditText) comment.findViewById(R.id.contentET)).setText("场地干净，灯光好");
        // The counter shows the typed length over the limit: the 8 characters written give 8/200.
        assertEquals("8/200", text(comment, R.id.numTV));
        answer("apiCommentOrder", "{}");
        click(comment, R.id.tb_rtv);
        // The request is expected to carry the logged-in user, the order and the rating as status,
        // so tapping the 4th star sends "4".
        Map<String, Object> sent = waitForRequest("apiCommentOrder");
        assertEquals("u1", sent.get("userid"));
        assertEquals("o1", sent.get("orderid"));
        assertEquals("4", sent.get("status"));
        assertEquals("场地干净，灯光好", sent.get("content"));
        idleFor(500);
        assertTrue(comment.isFinishing());
    }

    @Test
    public void reviewsAProductWithAPhoto() throws Exception {
        login("u1");
        PublishCommActivity publish = open(PublishCommActivity.class, new Intent().putExtra("orderid", "o4")
                .putExtra("productid", "p1").putExtra("productName", "网球拍").putExtra("productImg", ""));
        assertEquals("网球拍", text(publish, R.id.goodsNameTV));
        rateAndPick(publish, "racket.jpg");
        // The grid holds one cell per photo plus the add cell, so one photo gives 2.
        assertEquals(2, ((AdapterView<?>) publish.findViewById(R.id.myGridView)).getAdapter().getCount());

        click(publish, R.id.tb_rtv);
        Map<String, Object> sent = waitForRequest("apiSaveProductComment");
        // Besides the save request, the photo goes out as an upload of type COMMENT, and exactly
        // one file ends up in upload/COMMENT under folder's root.
        assertEquals("COMMENT", server.lastRequest("FileUploadAPIServlet").get("type"));
        assertEquals(1, new File(folder.getRoot(), "upload/COMMENT").list().length);
        assertEquals("p1", sent.get("productid"));
        assertEquals("o4", sent.get("orderid"));
        assertEquals("5", sent.get("status"));
        assertEquals("手感很好", sent.get("content"));
        // photoArray is a JSON string, and its first entry's srcFilePath must point at the picked
        // file.
        assertTrue(JSON.parseArray((String) sent.get("photoArray")).getJSONObject(0).getString("srcFilePath").endsWith("racket.jpg"));
        assertEquals("评价成功", lastToast());
        idleFor(500);
        assertTrue(publish.isFinishing());
    }

    @Test
    public void aProductReviewIsSentWhenOneOfItsPhotosWasDeleted() throws Exception {
        login("u1");
        PublishCommActivity publish = open(PublishCommActivity.class, new Intent().putExtra("orderid", "o4")
                .putExtra("productid", "p1").putExtra("productName", "网球拍").putExtra("productImg", ""));
        ArrayList<ImageItem> picked = rateAndPick(publish, "racket.jpg", "balls.jpg");
        // Two photos plus the add cell make 3 cells; the second file is then deleted from disk
        // before sending.
        assertEquals(3, ((AdapterView<?>) publish.findViewById(R.id.myGridView)).getAdapter().getCount());
        assertTrue(new File(picked.get(1).path).delete());

        click(publish, R.id.tb_rtv);
        // The review still goes out, and its photoArray holds one entry, for the photo that still
        // exists.
        assertEquals("COMMENT", waitForRequest("FileUploadAPIServlet").get("type"));
        Map<String, Object> sent = waitForRequest("apiSaveProductComment");
        assertEquals("p1", sent.get("productid"));
        assertEquals(1, JSON.parseArray((String) sent.get("photoArray")).size());
    }

    /** Five stars and a text; the add cell opens the album, and the named photos come back as the picker answers. */
    private ArrayList<ImageItem> rateAndPick(PublishCommActivity publish, String... names) throws Exception {
        root(publish);
        tapStar((MyRatingBar) publish.findViewById(R.id.ratingBar), 5);
        ((EditText) publish.findViewById(R.id.contentET)).setText("手感很好");
        AdapterView<?> grid = (AdapterView<?>) publish.findViewById(R.id.myGridView);
        // Position 0 is the add cell while no photo is picked; clicking it opens a choice dialog
        // whose album entry starts ImageGridActivity.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        clickText(dialog(), "从手机相册选择");
        Intent toAlbum = started(publish, ImageGridActivity.class);
        ArrayList<ImageItem> picked = new ArrayList<>();
        for (String name : names) {
            File photo = folder.newFile(name);
            // Each file gets three bytes so it is not empty on disk.
            Files.write(photo.toPath(), new byte[]{1, 2, 3});
            ImageItem item = new ImageItem();
            item.path = photo.getAbsolutePath();
            picked.add(item);
        }
        // The items are delivered to the screen as if the album had returned them with the
        // picker's result code. The list is returned so a caller can delete one of the files
        // afterwards.
        shadowOf(publish).receiveResult(toAlbum, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, picked));
        return picked;
    }
}
