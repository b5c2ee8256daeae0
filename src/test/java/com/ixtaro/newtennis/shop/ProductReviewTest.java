/*
 * Checks that a review with text and no photos goes straight to apiSaveProductComment, with an
 * empty photo array and no file upload request, and that a success toast follows.
 */
package com.ixtaro.newtennis.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.shop.PublishCommActivity;

import org.junit.Test;

import java.util.Map;

/** Job: review a bought product (PublishCommActivity). The review with a photo runs in order.ReviewTest; this is its branch without photos. */
public class ProductReviewTest extends ShopTest {

    @Test
    public void aReviewWithoutPhotosIsSentWithoutUpload() throws Exception {
        login("u1");
        // productImg is empty, so the screen is given no image.
        PublishCommActivity publish = open(PublishCommActivity.class, new Intent().putExtra("orderid", "o4")
                .putExtra("productid", "p1").putExtra("productName", "网球拍").putExtra("productImg", ""));
        ((EditText) publish.findViewById(R.id.contentET)).setText("不错");
        click(publish, R.id.tb_rtv);
        Map<String, Object> sent = waitForRequest("apiSaveProductComment");
        // With no photos the array is sent as the JSON text "[]".
        assertEquals("[]", sent.get("photoArray"));
        assertEquals("不错", sent.get("content"));
        // The missing upload request shows that the photo step is skipped entirely.
        assertNull(server.lastRequest("FileUploadAPIServlet"));
        assertEquals("评价成功", lastToast());
    }
}
