/*
 * Exercises note writing with Robolectric. ArticleEditActivity opens the image picker at once
 * unless a draft is reopened, and keeps an ordered list of blocks: photos, one of them marked as
 * cover, plus text blocks. Sub-screens for text, photo, topics and a play booking are started for
 * a result and handed back through openForResult and giveBack. Pressing tb_rtv validates and opens
 * a preview where a template is picked. Publishing there uploads photos, then saves the note with
 * the uploaded paths, opens the published note, finishes the editor and clears the stored draft.
 */
package com.ixtaro.newtennis.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.MainAddActivity;
import com.ixtaro.newtennis.activity.article.ArticleEditActivity;
import com.ixtaro.newtennis.activity.article.ArticleEditContentActivity;
import com.ixtaro.newtennis.activity.article.ArticleEditPhotoActivity;
import com.ixtaro.newtennis.activity.article.ArticlePreInfoActivity;
import com.ixtaro.newtennis.activity.article.ArticlePreviewActivity;
import com.ixtaro.newtennis.activity.article.SelectPlayActivity;
import com.ixtaro.newtennis.activity.article.TopicTagListActivity;
import com.ixtaro.newtennis.activity.playscore.ScoreActivity;
import com.ixtaro.newtennis.utils.SPUtils;
import com.ixtaro.newtennis.view.SwipeRecyclerView;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Map;

public class WriteNoteTest extends NotesTest {

    /** Opens the screen the activity started for a result, and hands its result back. */
    protected <T extends Activity> T openForResult(Activity from, Class<T> cls, ShadowActivity.IntentForResult started) {
        // Fails fast if the editor started a different screen than expected, then opens that
        // screen with the exact Intent it was started with, so its extras arrive.
        assertEquals(cls.getName(), started.intent.getComponent().getClassName());
        return open(cls, started.intent);
    }

    /**
     * The sub-screen must have finished itself before its result is delivered. Its result code and
     * data are read from its shadow and fed back to the caller, and idle() then lets the caller
     * finish reacting before the test reads its views.
     */
    protected void giveBack(Activity to, ShadowActivity.IntentForResult started, Activity from) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(started.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    @Test
    public void writesAndPublishesANote() throws Exception {
        login("u1");
        // The menu is clicked only after its countdown request has been seen.
        answer("apiGetCountdown", "{\"days\":\"20\"}");
        MainAddActivity add = open(MainAddActivity.class);
        waitForRequest("apiGetCountdown");
        clickText(add.getWindow().getDecorView(), "发起8微");
        ArticleEditActivity edit = open(ArticleEditActivity.class, nextStarted(add));

        // With no draft the editor asks for photos at once.
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), pick.intent.getComponent().getClassName());
        shadowOf(edit).receiveResult(pick.intent, ImagePicker.RESULT_CODE_ITEMS, picked("court.png"));
        RecyclerView blocks = (RecyclerView) edit.findViewById(R.id.recycler_view);
        // The first picked photo becomes block 0 and is labelled 封面.
        assertEquals("封面", text(row(blocks, 0), R.id.imgTypeTV));

        // A text block, written on its own screen.
        click(edit, R.id.addll);
        // addll opens a popup window whose pop_text option adds a text block. The popup is looked
        // up through the application shadow because it is a separate window, not part of the
        // activity's view tree.
        shadowOf(edit.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_text).performClick();
        ShadowActivity.IntentForResult write = shadowOf(edit).getNextStartedActivityForResult();
        ArticleEditContentActivity content = openForResult(edit, ArticleEditContentActivity.class, write);
        ((EditText) content.findViewById(R.id.contentET)).setText("Two sets in the sun.");
        click(content, R.id.tb_rtv);
        giveBack(edit, write, content);
        // The returned text lands as block 1, right after the cover photo.
        assertEquals("Two sets in the sun.", text(row(blocks, 1), R.id.contentTV));

        // A topic, picked from the server's list.
        answer("apiGetSubjectList", "{\"subjectList\":[{\"code\":\"t1\",\"name\":\"doubles\"}]}");
        click(edit, R.id.topicll);
        ShadowActivity.IntentForResult choose = shadowOf(edit).getNextStartedActivityForResult();
        TopicTagListActivity topics = openForResult(edit, TopicTagListActivity.class, choose);
        waitForRequest("apiGetSubjectList");
        // The first row is doubles (t1), tb_rtv confirms the choice, and the topic name then shows
        // on the editor.
        row(((SwipeRecyclerView) topics.findViewById(R.id.swipeRefreshLayout)).getRecyclerView(), 0).performClick();
        click(topics, R.id.tb_rtv);
        giveBack(edit, choose, topics);
        assertEquals("doubles", text(edit, R.id.topicTagTV));

        ((EditText) edit.findViewById(R.id.titleET)).setText("Morning doubles");
        click(edit, R.id.tb_rtv);
        // With a title and a photo the editor opens the preview. Row 2 of the template list is
        // picked, which the save below expects as templatecode "600020".
        ArticlePreviewActivity preview = open(ArticlePreviewActivity.class, nextStarted(edit));
        row((RecyclerView) preview.findViewById(R.id.templateRV), 2).performClick();

        // 发布: the photo is uploaded, then the note is saved with the uploaded path.
        answer("apiSaveTennisNotes", "{\"tennisnoteid\":\"n9\"}");
        click(preview, R.id.tb_rtv);
        Map<String, Object> upload = waitForRequest("FileUploadAPIServlet");
        assertEquals("NOTE", upload.get("type"));
        // One photo was picked, so one file is uploaded under the NOTE type.
        assertEquals(1, ((List<?>) upload.get("file")).size());
        Map<String, Object> note = waitForRequest("apiSaveTennisNotes");
        assertEquals("Morning doubles", note.get("title"));
        assertEquals("600020", note.get("templatecode"));
        assertEquals("t1", note.get("subjectcodes"));
        assertEquals("0", note.get("ntype"));
        // detail is a JSON array string with one element per block in editor order: first the
        // photo, with its uploaded srcFilePath and cover "0", then the text block.
        JSONArray detail = JSON.parseArray((String) note.get("detail"));
        assertTrue(detail.getJSONObject(0).getString("srcFilePath").startsWith("/files/upload/NOTE/"));
        assertEquals("0", detail.getJSONObject(0).getString("cover"));
        assertEquals("Two sets in the sun.", detail.getJSONObject(1).getString("text"));

        Intent published = nextStarted(preview);
        assertEquals(ArticlePreInfoActivity.class.getName(), published.getComponent().getClassName());
        // The new id from the save reply, n9, is passed on to the published-note screen.
        assertEquals("n9", published.getStringExtra("tennisnoteid"));
        assertTrue(edit.isFinishing());
        // Publishing removes the draft key; "none" is returned only because the key is absent.
        assertEquals("none", SPUtils.getInstance(edit).getString("articleData", "none"));
    }

    @Test
    public void editorChecksBeforePreview() throws Exception {
        login("u1");
        ArticleEditActivity edit = open(ArticleEditActivity.class);
        // The picker request is kept but not answered until later, so the first checks run with no
        // photo.
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        click(edit, R.id.tb_rtv);
        // Checks run in this order: empty title, then no blocks at all, then blocks without any
        // photo.
        assertEquals("标题不能为空", lastToast());
        ((EditText) edit.findViewById(R.id.titleET)).setText("Morning doubles");
        click(edit, R.id.tb_rtv);
        assertEquals("还未添加图文", lastToast());
        click(edit, R.id.addll);
        shadowOf(edit.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_text).performClick();
        // A text block alone is not enough; at least one photo is needed.
        click(edit, R.id.tb_rtv);
        assertEquals("请选择图片", lastToast());

        // With nineteen photos plus the earlier text block, twenty items are present, so addll
        // refuses another with 最多添加20项.
        String[] many = new String[19];
        for (int i = 0; i < many.length; i++) {
            many[i] = "p" + i + ".png";
        }
        shadowOf(edit).receiveResult(pick.intent, ImagePicker.RESULT_CODE_ITEMS, picked(many));
        click(edit, R.id.addll);
        assertEquals("最多添加20项", lastToast());
    }

    @Test
    public void keepsADraftAndOpensItAgain() throws Exception {
        login("u1");
        ArticleEditActivity edit = open(ArticleEditActivity.class);
        // With no draft saved, the picker is the first thing started.
        assertEquals(ImageGridActivity.class.getName(), shadowOf(edit).getNextStartedActivityForResult().intent.getComponent().getClassName());
        ((EditText) edit.findViewById(R.id.titleET)).setText("Draft title");
        edit.onBackPressed();
        // Going back asks what to do with the unfinished note, and 保留草稿 keeps it. idleFor(500)
        // lets delayed work after the choice run before finishing is checked.
        clickText(dialog(), "保留草稿");
        idleFor(500);
        assertTrue(edit.isFinishing());
        // The saved draft JSON records the user who wrote it, u1.
        assertEquals("u1", JSON.parseObject(SPUtils.getInstance(edit).getString("articleData", "{}")).getString("userid"));

        // Passing type "1" reopens the draft: the title comes back and no picker is started.
        edit = open(ArticleEditActivity.class, new Intent().putExtra("type", "1"));
        assertEquals("Draft title", ((EditText) edit.findViewById(R.id.titleET)).getText().toString());
        assertNull(shadowOf(edit).getNextStartedActivityForResult());

        // Opened without type while a draft exists, the editor asks first, and 放弃编辑 leads on to
        // the picker as for a fresh note.
        edit = open(ArticleEditActivity.class);
        clickText(dialog(), "放弃编辑");
        assertEquals(ImageGridActivity.class.getName(), shadowOf(edit).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // After switching to u2, asking to reopen a draft shows 您还没有草稿待编辑.
        login("u2");
        open(ArticleEditActivity.class, new Intent().putExtra("type", "1"));
        assertEquals("您还没有草稿待编辑", lastToast());
    }

    @Test
    public void photoScreenMovesTheCover() throws Exception {
        login("u1");
        ArticleEditActivity edit = open(ArticleEditActivity.class);
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent,
                ImagePicker.RESULT_CODE_ITEMS, picked("a.png", "b.png", "c.png"));
        RecyclerView blocks = (RecyclerView) edit.findViewById(R.id.recycler_view);

        // Deleting the cover photo gives the cover to the first photo left.
        row(blocks, 0).findViewById(R.id.imgIV).performClick();
        ShadowActivity.IntentForResult first = shadowOf(edit).getNextStartedActivityForResult();
        ArticleEditPhotoActivity photo = openForResult(edit, ArticleEditPhotoActivity.class, first);
        assertEquals("封面", text(photo, R.id.setCoverTV));
        // After delTV, row 0 reads 添加照片 and the cover label moves to row 1.
        click(photo, R.id.delTV);
        giveBack(edit, first, photo);
        assertEquals("添加照片", text(row(blocks, 0), R.id.imgTypeTV));
        assertEquals("封面", text(row(blocks, 1), R.id.imgTypeTV));

        // Another photo is made the cover.
        row(blocks, 2).findViewById(R.id.imgIV).performClick();
        ShadowActivity.IntentForResult third = shadowOf(edit).getNextStartedActivityForResult();
        photo = openForResult(edit, ArticleEditPhotoActivity.class, third);
        assertEquals("设为封面", text(photo, R.id.setCoverTV));
        click(photo, R.id.setCoverTV);
        click(photo, R.id.tb_rtv);
        giveBack(edit, third, photo);
        assertEquals("封面", text(row(blocks, 2), R.id.imgTypeTV));
        assertEquals(View.GONE, row(blocks, 1).findViewById(R.id.imgTypeTV).getVisibility());
    }

    @Test
    public void takesAtMostThreeTopics() throws Exception {
        // The incoming topicList already holds three topics, so picking a fourth from the server
        // list is refused with 最多选3个.
        answer("apiGetSubjectList", "{\"subjectList\":[{\"code\":\"t4\",\"name\":\"clay\"}]}");
        TopicTagListActivity topics = open(TopicTagListActivity.class, new Intent().putExtra("topicList",
                "[{\"code\":\"t1\",\"name\":\"a\"},{\"code\":\"t2\",\"name\":\"b\"},{\"code\":\"t3\",\"name\":\"c\"}]"));
        waitForRequest("apiGetSubjectList");
        row(((SwipeRecyclerView) topics.findViewById(R.id.swipeRefreshLayout)).getRecyclerView(), 0).performClick();
        assertEquals("最多选3个", lastToast());
    }

    @Test
    public void attachesAPlayBookingToTheNote() throws Exception {
        login("u1");
        ArticleEditActivity edit = open(ArticleEditActivity.class);
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent,
                ImagePicker.RESULT_CODE_ITEMS, picked("court.png"));
        ((EditText) edit.findViewById(R.id.titleET)).setText("Match day");

        // One play, p1 at Court 3 with fightRecord "0", is offered for selection.
        answer("apiGetNoteActivityList", "{\"activityList\":[{\"activityid\":\"p1\",\"fightRecord\":\"0\",\"stadiumName\":\"Court 3\","
                + "\"createtime\":\"{day+0}\",\"startdateTime\":\"{day+0}\",\"enddateTime\":\"{day+0}\"}]}");
        click(edit, R.id.selectPlayll);
        ShadowActivity.IntentForResult select = shadowOf(edit).getNextStartedActivityForResult();
        SelectPlayActivity plays = openForResult(edit, SelectPlayActivity.class, select);
        waitForRequest("apiGetNoteActivityList");
        row(((SwipeRecyclerView) plays.findViewById(R.id.swipeRefreshLayout)).getRecyclerView(), 0).performClick();
        click(plays, R.id.tb_rtv);
        giveBack(edit, select, plays);
        // After the pick, the play's name ends with the stadium name and playll1 is shown.
        assertTrue(text(edit, R.id.playNameTV).endsWith(" Court 3"));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.playll1).getVisibility());
        // swichIV is toggled before toRecordTV, which starts ScoreActivity with the chosen play's
        // activityid.
        click(edit, R.id.swichIV);
        click(edit, R.id.toRecordTV);
        Intent score = nextStarted(edit);
        assertEquals(ScoreActivity.class.getName(), score.getComponent().getClassName());
        assertEquals("p1", score.getStringExtra("activityid"));

        // With a play attached, the preview also fetches ready info for it, sending activityid p1
        // and matchstatus "0", and shows the returned stadium name.
        answer("apiGetTennisNoteReadyInfo", "{\"nickName\":\"tester\",\"stadiumName\":\"Court 3\"}");
        click(edit, R.id.tb_rtv);
        ArticlePreviewActivity preview = open(ArticlePreviewActivity.class, nextStarted(edit));
        Map<String, Object> ready = waitForRequest("apiGetTennisNoteReadyInfo");
        assertEquals("p1", ready.get("activityid"));
        assertEquals("0", ready.get("matchstatus"));
        assertEquals("Court 3", text(preview, R.id.waddressTV));

        // The saved note links the play as targettype "1" with targetid "p1", and carries the same
        // matchstatus "0".
        click(preview, R.id.tb_rtv);
        Map<String, Object> note = waitForRequest("apiSaveTennisNotes");
        assertEquals("1", note.get("targettype"));
        assertEquals("p1", note.get("targetid"));
        assertEquals("0", note.get("matchstatus"));
    }
}
