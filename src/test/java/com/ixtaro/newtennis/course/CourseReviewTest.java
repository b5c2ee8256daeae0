/*
 * Checks the course review screen. It takes its title from the trainName extra and refuses an
 * empty review with a toast and no request. Otherwise it posts the review to apiTrainComment with
 * the ids from its extras and the user's id. After the success toast it stays open until about
 * half a second has passed.
 */
package com.ixtaro.newtennis.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.course.CourseLiuYanActivity;

import org.junit.Test;

import java.util.Map;

/** Job: review a course. */
public class CourseReviewTest extends CourseTest {

    @Test
    public void reviewIsSentAndThePageCloses() throws Exception {
        login("u1");
        CourseLiuYanActivity review = open(CourseLiuYanActivity.class, new Intent().putExtra("trainid", "c1")
                .putExtra("trainName", "网球进阶").putExtra("trainImg", "p.png").putExtra("orderid", "o1"));
        assertEquals("网球进阶", text(review, R.id.goodsNameTV));
        assertEquals("提交", text(review, R.id.tb_rtv));
        click(review, R.id.tb_rtv);
        assertEquals("内容不能为空", lastToast());
        // lastRequest is still null, showing the empty text stopped the request before anything
        // was sent.
        assertEquals(null, server.lastRequest("apiTrainComment"));

        ((EditText) review.findViewById(R.id.contentET)).setText("教练很耐心");
        // With content filled in, the same tap now sends the review.
        click(review, R.id.tb_rtv);
        Map<String, Object> sent = waitForRequest("apiTrainComment");
        assertEquals("c1", sent.get("trainid"));
        assertEquals("o1", sent.get("orderid"));
        // status 5 is sent although the test never sets a rating.
        assertEquals("5", sent.get("status"));
        assertEquals("教练很耐心", sent.get("content"));
        assertEquals("u1", sent.get("userid"));
        assertEquals("提交成功", lastToast());
        // Right after the success toast the screen is not yet finishing; only after 500 ms of idle
        // time is it closing, so it closes on a delay.
        assertFalse(review.isFinishing());
        idleFor(500);
        assertTrue(review.isFinishing());
    }
}
