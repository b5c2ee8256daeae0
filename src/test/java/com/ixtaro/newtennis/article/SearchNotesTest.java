/*
 * Drives the note search screen through Robolectric against canned server replies. One test checks
 * that typing a "#" prefix asks the server for matching topics, that choosing a topic runs a
 * page-one note search keyed by that topic, and that result rows open different detail screens by
 * note type. The other checks that the search history keeps ten distinct entries, most recent
 * first, survives recreating the activity and can be emptied.
 */
package com.ixtaro.newtennis.article;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.article.ArtSearchActivity;
import com.ixtaro.newtennis.activity.article.ArticleInfoForPlayActivity;
import com.ixtaro.newtennis.activity.article.ArticlePreInfoActivity;
import com.ixtaro.newtennis.view.SwipeRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

public class SearchNotesTest extends NotesTest {

    /**
     * The result list sits inside a SwipeRecyclerView wrapper, so rows are read from the inner
     * RecyclerView it exposes.
     */
    private RecyclerView results(ArtSearchActivity search) {
        return ((SwipeRecyclerView) search.findViewById(R.id.artRV)).getRecyclerView();
    }

    @Test
    public void searchesNotesByTopic() throws Exception {
        answer("apiGetSubjectList", "{\"subjectList\":[{\"code\":\"t1\",\"name\":\"doubles\",\"type\":\"2\"}]}");
        answer("apiSearchNote", "{\"tennisNoteList\":[{\"tennisnoteid\":\"n1\",\"ntype\":\"0\",\"title\":\"Morning doubles\",\"praiseCount\":\"3\","
                + "\"readCount\":\"12\",\"commentCount\":\"1\"},{\"tennisnoteid\":\"n3\",\"ntype\":\"3\",\"title\":\"doubles partner wanted\"}]}");
        ArtSearchActivity search = open(ArtSearchActivity.class);
        // Opening the screen fetches subjects with an empty keyword, and the first tag in the like
        // grid reads 热 before anything is typed.
        assertEquals("", waitForRequest("apiGetSubjectList").get("keyword"));
        assertEquals("热", text(row((AbsListView) search.findViewById(R.id.likeGV), 0), R.id.tagTV));

        // Typing suggests topics; picking one searches its notes.
        server.clearRequests();
        ((EditText) search.findViewById(R.id.contentET)).setText("#dou");
        // The leading "#" is stripped, so "#dou" sends the keyword "dou". Clearing requests first
        // ensures this is the request from typing and not the one sent on open.
        assertEquals("dou", waitForRequest("apiGetSubjectList").get("keyword"));
        assertEquals(View.VISIBLE, search.findViewById(R.id.topicLV).getVisibility());
        clickText(search.findViewById(R.id.topicLV), "doubles");
        Map<String, Object> sent = waitForRequest("apiSearchNote");
        assertEquals("doubles", sent.get("keyword"));
        assertEquals("t1", sent.get("code"));
        assertEquals("1", sent.get("pageNum"));
        // The info line joins praiseCount 3, readCount 12 and commentCount 1 from the first
        // stubbed note as "3点赞·12次浏览·1评论".
        assertEquals("3点赞·12次浏览·1评论", text(row(results(search), 0), R.id.infoTV));

        // The two rows differ only in ntype, "0" for n1 and "3" for n3, and each is expected to
        // start a different activity.
        row(results(search), 0).performClick();
        assertEquals(ArticlePreInfoActivity.class.getName(), nextStarted(search).getComponent().getClassName());
        row(results(search), 1).performClick();
        assertEquals(ArticleInfoForPlayActivity.class.getName(), nextStarted(search).getComponent().getClassName());
    }

    @Test
    public void keepsTheLastTenSearches() throws Exception {
        // Built with an explicit controller instead of open, so that this same instance can later
        // be paused, stopped and destroyed to show the history is kept outside it.
        ActivityController<ArtSearchActivity> first = Robolectric.buildActivity(ArtSearchActivity.class).setup();
        ArtSearchActivity search = first.get();
        EditText box = (EditText) search.findViewById(R.id.contentET);
        // Eleven distinct searches overflow the ten-entry limit, so word1, the oldest, is the one
        // dropped.
        for (int i = 1; i <= 11; i++) {
            box.setText("word" + i);
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        // Repeating word5 adds no duplicate. It moves word5 to the front, leaving word11 second
        // and word2 last at index 9, still ten entries.
        box.setText("word5");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A plain typed search carries an empty topic code, unlike the topic pick in the other
        // test.
        assertEquals("", waitForRequest("apiSearchNote").get("code"));
        box.setText("");
        AbsListView history = (AbsListView) search.findViewById(R.id.historyGV);
        assertEquals(10, history.getAdapter().getCount());
        assertEquals("word5", text(row(history, 0), R.id.itemTV));
        assertEquals("word11", text(row(history, 1), R.id.itemTV));
        assertEquals("word2", text(row(history, 9), R.id.itemTV));

        // History outlives the screen, and 清除 empties it.
        first.pause().stop().destroy();
        // A fresh activity still lists ten entries, so the history is read back from storage
        // rather than from the destroyed instance.
        search = open(ArtSearchActivity.class);
        history = (AbsListView) search.findViewById(R.id.historyGV);
        assertEquals(10, history.getAdapter().getCount());
        // The result is checked through the visibility of the whole historyll section rather than
        // the adapter count.
        click(search, R.id.deleteTV);
        assertEquals(View.GONE, search.findViewById(R.id.historyll).getVisibility());
    }
}
