/*
 * Tests the screen where a player rates everyone from a finished match, fed by
 * apiGetTennisCommentPage for activity a1. Sending posts the stars, tag codes and text through
 * apiSaveUserTennisComment. When photos are attached, they are uploaded first; afterwards a note
 * is saved under the returned commentid and opened. Without photos the screen only toasts and
 * closes. The last test checks that sending is refused until every listed player has been rated.
 */
package com.ixtaro.newtennis.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.ScreenTest;
import com.ixtaro.newtennis.activity.article.ArticleInfoForPlayActivity;
import com.ixtaro.newtennis.activity.player.PlayCommActivity;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

public class RatePlayersTest extends ScreenTest {

    /**
     * Comment page template with one enrolled player and two rating tags. %s is where further
     * players are spliced in, and it is left empty for a single player.
     */
    private static final String PAGE = "{\"activityidName\":\"周末双打\",\"enrollMemberList\":[{\"userid\":\"u2\",\"userNickName\":\"小李\",\"skillslevel\":\"3.0\"}%s],"
            + "\"labelList\":[{\"code\":\"601\",\"name\":\"球风好\",\"status\":\"5\"},{\"code\":\"301\",\"name\":\"迟到\",\"status\":\"3\"}]}";

    /**
     * Rows are fetched afresh on each use because the list rebinds after a star tap, leaving
     * earlier row views stale.
     */
    private View row(PlayCommActivity comm, int position) {
        return rowAt((RecyclerView) comm.findViewById(R.id.recyclerView), position);
    }

    private PlayCommActivity openComm(String page) throws Exception {
        answer("apiGetTennisCommentPage", page);
        PlayCommActivity comm = open(PlayCommActivity.class, new Intent().putExtra("activityid", "a1"));
        waitForRequest("apiGetTennisCommentPage");
        return comm;
    }

    @Test
    public void rateAPlayerWithAPhotoNoteAndReadTheNote() throws Exception {
        login("u1");
        answer("apiSaveUserTennisComment", "{\"commentid\":\"c1\"}");
        answer("apiSaveTennisNotes", "{\"tennisnoteid\":\"n1\"}");
        PlayCommActivity comm = openComm(String.format(PAGE, ""));
        assertEquals("约球：周末双打", text(comm, R.id.titleNameTV));

        View row = row(comm, 0);
        // Five stars on the first player; the row is looked up again after idle because the list
        // has rebuilt it.
        row.findViewById(R.id.starIV5).performClick();
        idle();
        row = row(comm, 0);
        assertEquals("非常满意", ((android.widget.TextView) row.findViewById(R.id.ratingBarTV)).getText().toString());
        clickText(row, "球风好");
        row(comm, 0).findViewById(R.id.facell1).performClick();
        ((EditText) comm.findViewById(R.id.contentET)).setText("打得很开心");

        // A real 400×300 JPEG is written to the temp folder so that the upload has an actual file
        // to send.
        File photo = folder.newFile("court.jpg");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageItem item = new ImageItem();
        item.path = photo.getPath();
        ArrayList<ImageItem> picked = new ArrayList<>();
        picked.add(item);
        android.widget.GridView grid = (android.widget.GridView) comm.findViewById(R.id.myGridView);
        // The first grid cell opens the photo source dialog, and the album choice starts the
        // picker. Its result is fed back with ImagePicker's result code and item list.
        grid.performItemClick(null, 0, 0);
        clickText(dialog(), "从手机相册选择");
        Intent pick = nextStarted(comm);
        shadowOf(comm).receiveResult(pick, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, picked));

        click(comm, R.id.tb_rtv);
        // The photo upload goes out first, tagged COMMENT, and its result ends up in photoArrStr.
        assertEquals("COMMENT", waitForRequest("FileUploadAPIServlet").get("type"));
        Map<String, Object> sent = waitForRequest("apiSaveUserTennisComment");
        JSONArray rated = JSON.parseArray((String) sent.get("jsonData"));
        assertEquals("u2", rated.getJSONObject(0).getString("userid"));
        assertEquals(5, rated.getJSONObject(0).getIntValue("status"));
        // Five stars put "501101" ahead of the picked tag code "601". Two stars give "501102" in
        // the test without photos.
        assertEquals("501101,601", rated.getJSONObject(0).getString("labels"));
        assertTrue(((String) sent.get("photoArrStr")).contains("srcFilePath"));
        assertEquals("打得很开心", sent.get("content"));
        sent = waitForRequest("apiSaveTennisNotes");
        // The note is saved under the commentid from the comment reply, with the activity as its
        // target. Its tennisnoteid "n1" then opens the note screen.
        assertEquals("c1", sent.get("commentid"));
        assertEquals("a1", sent.get("targetid"));
        Intent next = nextStarted(comm);
        assertEquals(ArticleInfoForPlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("n1", next.getStringExtra("tennisnoteid"));
    }

    @Test
    public void everyPlayerMustBeRatedBeforeSending() throws Exception {
        login("u1");
        // A page without enrollMemberList leaves no one to rate, so sending only toasts.
        PlayCommActivity none = openComm("{\"activityidName\":\"周末双打\"}");
        click(none, R.id.tb_rtv);
        assertEquals("暂无评价好友", lastToast());

        server.clearRequests();
        // A second player is spliced in and left unrated, while the first gets two stars.
        PlayCommActivity comm = openComm(String.format(PAGE, ",{\"userid\":\"u3\",\"userNickName\":\"小张\"}"));
        row(comm, 0).findViewById(R.id.starIV2).performClick();
        idle();
        click(comm, R.id.tb_rtv);
        // Players are counted from 1, so the unrated second player is reported as number 2.
        assertEquals("第2个球友尚未评价", lastToast());
    }

    @Test
    public void aRatingWithoutPhotosIsSavedWithoutANote() throws Exception {
        login("u1");
        answer("apiSaveUserTennisComment", "{\"commentid\":\"c1\"}");
        PlayCommActivity comm = openComm(String.format(PAGE, ""));
        row(comm, 0).findViewById(R.id.starIV2).performClick();
        idle();
        clickText(row(comm, 0), "迟到");
        click(comm, R.id.tb_rtv);
        Map<String, Object> sent = waitForRequest("apiSaveUserTennisComment");
        assertEquals("501102,301", JSON.parseArray((String) sent.get("jsonData")).getJSONObject(0).getString("labels"));
        // With no photos, photoArrStr is an empty JSON array and no note request follows.
        assertEquals("[]", sent.get("photoArrStr"));
        assertEquals("评价成功", lastToast());
        assertEquals(null, server.lastRequest("apiSaveTennisNotes"));
        idleFor(600);
        // The screen closes within 600 ms after "评价成功".
        assertTrue(comm.isFinishing());
    }
}
