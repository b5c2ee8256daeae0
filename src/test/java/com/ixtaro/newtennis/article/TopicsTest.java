/*
 * Exercises a topic's page and an author's page with Robolectric. TopicActivity receives a topic
 * code and name, loads its notes with sort "1" on open and sort "0" after zuixinTV, and lists them
 * in the first ViewPager page. Cards open the note, the comment link picks a screen by note kind,
 * and the like button sends a praise and bumps the count. VipUserInfoActivity loads the author's
 * profile and notes, and toggles following between two endpoints.
 */
package com.ixtaro.newtennis.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.article.ArticleEditActivity;
import com.ixtaro.newtennis.activity.article.ArticleInfoForPlayActivity;
import com.ixtaro.newtennis.activity.article.ArticlePreInfoActivity;
import com.ixtaro.newtennis.activity.article.TopicActivity;
import com.ixtaro.newtennis.activity.article.VipUserInfoActivity;
import com.ixtaro.newtennis.view.SwipeRecyclerView;

import org.junit.Test;

import java.util.Map;

public class TopicsTest extends NotesTest {

    /** The list of page i of a pager of SwipeRecyclerView pages. */
    private RecyclerView page(android.app.Activity screen, int id, int i) {
        // The page's view is taken from the fragment the adapter returns for index i. That
        // fragment must already have a view, so this is only used after the screen has loaded its
        // pages.
        ViewPager pager = (ViewPager) screen.findViewById(id);
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
        // Each page's list is wrapped in a SwipeRecyclerView found under the swipeRefreshLayout
        // id.
        return ((SwipeRecyclerView) page.findViewById(R.id.swipeRefreshLayout)).getRecyclerView();
    }

    @Test
    public void browsesATopicAndFollowsAnAuthor() throws Exception {
        login("u1");
        answer("apiGetNoteListBySubjectCode", "{\"tennisNoteCount\":\"12\",\"tennisNoteList\":[{\"tennisnoteid\":\"n1\",\"title\":\"Morning doubles\","
                + "\"createuserList\":[{\"userid\":\"a1\",\"nickName\":\"Ann\"}]}]}");
        // The code extra drives the request, and the name extra is what the header shows.
        TopicActivity topic = open(TopicActivity.class, new Intent().putExtra("code", "t1").putExtra("name", "doubles"));
        Map<String, Object> sent = waitForRequest("apiGetNoteListBySubjectCode");
        assertEquals("t1", sent.get("code"));
        assertEquals("1", sent.get("sort"));
        assertEquals("doubles", text(topic, R.id.topicTV));
        // tennisNoteCount "12" is shown as "12个8微".
        assertEquals("12个8微", text(topic, R.id.totalCountTV));
        View card = row(page(topic, R.id.viewPager, 0), 0);
        assertEquals("Morning doubles", text(card, R.id.contentTV));
        card.performClick();
        // Clicking a card passes its tennisnoteid on to the screen it starts.
        assertEquals("n1", nextStarted(topic).getStringExtra("tennisnoteid"));

        // Clearing requests lets the wait below match the re-fetch triggered by zuixinTV, which
        // switches sort from "1" to "0".
        server.clearRequests();
        click(topic, R.id.zuixinTV);
        assertEquals("0", waitForRequest("apiGetNoteListBySubjectCode").get("sort"));

        // 参与话题 opens the editor on this topic.
        click(topic, R.id.addTV);
        // The editor opened from the topic arrives with the topic already set as its tag.
        ArticleEditActivity edit = open(ArticleEditActivity.class, nextStarted(topic));
        assertEquals("doubles", text(edit, R.id.topicTagTV));

        // The author's page, as the note's author picture opens it.
        answer("apiGetAuthorHomepage", "{\"nickName\":\"Ann\",\"description\":\"Plays on Sundays\",\"noteCount\":\"5\",\"fansCount\":\"40\","
                + "\"prisecount\":\"300\",\"isfollow\":\"1\",\"isVip\":\"0\"}");
        answer("apiGetUserNoteList", "{\"tennisNoteList\":[{\"tennisnoteid\":\"n1\",\"title\":\"Morning doubles\"}]}");
        // Opened with only the authorid extra, the page makes two requests: the profile, and the
        // author's notes with sort "0".
        VipUserInfoActivity author = open(VipUserInfoActivity.class, new Intent().putExtra("authorid", "a1"));
        assertEquals("a1", waitForRequest("apiGetAuthorHomepage").get("authorid"));
        sent = waitForRequest("apiGetUserNoteList");
        assertEquals("a1", sent.get("authorid"));
        assertEquals("0", sent.get("sort"));
        assertEquals("Ann", text(author, R.id.nameTV));
        assertEquals("40", text(author, R.id.fansCountTV));
        assertEquals(View.VISIBLE, author.findViewById(R.id.vipIV).getVisibility());
        assertEquals("Morning doubles", text(row(page(author, R.id.viewPager, 0), 0), R.id.contentTV));

        // Follow state flips on each tap. The first tap calls apiAttentionUser and shows 已关注; the
        // second calls apiCancelAttention and restores "+ 关注".
        click(author, R.id.attenTV);
        assertEquals("a1", waitForRequest("apiAttentionUser").get("attentionuserid"));
        assertEquals("已关注", text(author, R.id.attenTV));
        click(author, R.id.attenTV);
        assertEquals("a1", waitForRequest("apiCancelAttention").get("attentionuserid"));
        assertEquals("+ 关注", text(author, R.id.attenTV));
    }

    @Test
    public void topicCardsShowTheirKindAndOpenTheirComments() throws Exception {
        login("u1");
        // Three cards of ntype 2, 3 and 4 exercise the per-kind layouts; the ntype 4 card carries
        // an expense and one praise already marked by this user.
        answer("apiGetNoteListBySubjectCode", "{\"tennisNoteCount\":\"3\",\"tennisNoteList\":["
                + "{\"tennisnoteid\":\"n2\",\"ntype\":\"2\",\"title\":\"New racket shop\"},"
                + "{\"tennisnoteid\":\"n3\",\"ntype\":\"3\",\"title\":\"Need a partner\"},"
                + "{\"tennisnoteid\":\"n4\",\"ntype\":\"4\",\"title\":\"Used racket\",\"expense\":\"200\",\"praiseCount\":\"1\",\"isPraise\":\"1\"}]}");
        TopicActivity topic = open(TopicActivity.class, new Intent().putExtra("code", "t1").putExtra("name", "doubles"));
        waitForRequest("apiGetNoteListBySubjectCode");
        RecyclerView list = page(topic, R.id.viewPager, 0);
        // The ntype "2" card prefixes its content with 广告, and the ntype "4" card shows expense
        // 200 as "¥200".
        assertTrue(text(row(list, 0), R.id.contentTV).startsWith("广告"));
        assertEquals("¥200", text(row(list, 2), R.id.priceTV));

        // The comment link opens ArticleInfoForPlayActivity with commType "1" for the ntype 3
        // card, while the ntype 4 card goes to ArticlePreInfoActivity instead.
        row(list, 1).findViewById(R.id.commll).performClick();
        Intent comments = nextStarted(topic);
        assertEquals(ArticleInfoForPlayActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("1", comments.getStringExtra("commType"));
        row(list, 2).findViewById(R.id.commll).performClick();
        assertEquals(ArticlePreInfoActivity.class.getName(), nextStarted(topic).getComponent().getClassName());

        // Starting from praiseCount "1", tapping like sends apiArticlePraise with the note id as
        // targetid, and the count is expected to read 2.
        row(list, 2).findViewById(R.id.zanll).performClick();
        assertEquals("n4", waitForRequest("apiArticlePraise").get("targetid"));
        assertEquals("2", text(row(list, 2), R.id.numTV));
    }
}
