/*
 * Exercises reading stories: the story tab of the main screen with its category pages, the router
 * screen that picks a detail screen by note type, the two detail screens, and comment and reply
 * threads. Replies are registered per request name before a screen asks for them; tests then wait
 * for the request, check its fields, and read rows of RecyclerViews and ListViews through row().
 * Some checks cross screens: a praise sent from the detail screen is then read on the feed card
 * the test still holds. Comment paging is driven by scrolling the detail screen's scroll view to
 * its end.
 */
package com.ixtaro.newtennis.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ixtaro.newtennis.MainActivity;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.article.ArticleInfoActivity;
import com.ixtaro.newtennis.activity.article.ArticleInfoForPlayActivity;
import com.ixtaro.newtennis.activity.article.ArticlePreInfoActivity;
import com.ixtaro.newtennis.activity.article.TopicActivity;
import com.ixtaro.newtennis.activity.articleshop.ArtShopCommReplyActivity;
import com.ixtaro.newtennis.activity.articleshop.ArticleShopInfoActivity;
import com.ixtaro.newtennis.activity.config.LoginActivity;
import com.ixtaro.newtennis.bean.ArtShopInfoCommBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

public class ReadNotesTest extends NotesTest {

    /** The view of page i of the stories tab. */
    private View page(MainActivity main, int i) {
        // Selecting the page and idling lets its fragment build its view before it is returned.
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        pager.setCurrentItem(i);
        idle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    @Test
    public void readsANoteFromTheStoriesTab() throws Exception {
        login("u1");
        // Two categories; the feed request below must use 611, the second one, rather than the
        // first.
        answer("apiGetCategoryList", "{\"categoryList\":[{\"code\":\"610\",\"name\":\"关注\"},{\"code\":\"611\",\"name\":\"推荐\"}]}");
        answer("apiGetTennisNotesList", "{\"tennisNoteList\":[{\"tennisnoteid\":\"n1\",\"title\":\"Morning doubles\",\"ntype\":\"0\","
                + "\"praiseCount\":\"3\",\"isPraise\":\"1\",\"commentCount\":\"2\",\"createuserList\":[{\"userid\":\"a1\",\"nickName\":\"Ann\"}]}]}");
        MainActivity main = open(MainActivity.class);
        // tab4TV opens the story tab, which sends the feed request.
        click(main, R.id.tab4TV);
        Map<String, Object> sent = waitForRequest("apiGetTennisNotesList");
        assertEquals("611", sent.get("code"));
        assertEquals("u1", sent.get("userid"));

        // Page 1 belongs to category 611, the page the feed request was made for.
        RecyclerView feed = (RecyclerView) page(main, 1).findViewById(R.id.recyclerView);
        View card = row(feed, 0);
        assertEquals("Morning doubles", text(card, R.id.contentTV));
        assertEquals("Ann", text(card, R.id.nameTV));
        card.performClick();
        // A card opens the router screen first, not the detail screen.
        Intent pre = nextStarted(main);
        assertEquals(ArticlePreInfoActivity.class.getName(), pre.getComponent().getClassName());

        // ntype "0" with a templateCode routes to ArticleInfoActivity, which receives the
        // templateCode.
        answer("apiGetNoteTypeById", "{\"tennisnoteid\":\"n1\",\"ntype\":\"0\",\"templateCode\":\"600000\"}");
        ArticlePreInfoActivity router = open(ArticlePreInfoActivity.class, pre);
        assertEquals("n1", waitForRequest("apiGetNoteTypeById").get("tennisnoteid"));
        Intent info = nextStarted(router);
        assertEquals(ArticleInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("600000", info.getStringExtra("templateCode"));

        // isfollow "1" is shown as 关注Ta here, while feedPagesFollowTheirCategory shows isfollow
        // "0" as 已关注.
        answer("apiGetTennisNoteDetailNew", "{\"tennisnoteid\":\"n1\",\"title\":\"Morning doubles\",\"userid\":\"a1\",\"nickName\":\"Ann\","
                + "\"readCount\":\"12\",\"praiseCount\":\"3\",\"commentCount\":\"1\",\"isfollow\":\"1\","
                + "\"detailArray\":[{\"text\":\"We played two sets.\"}],\"topicList\":[{\"code\":\"t1\",\"name\":\"doubles\"}]}");
        answer("apiGetCommentAndReplyListNew", "{\"commentList\":[{\"commentid\":\"c1\",\"userid\":\"b2\",\"nickName\":\"Bob\",\"content\":\"Nice game\",\"replyCount\":\"0\"}]}");
        ArticleInfoActivity detail = open(ArticleInfoActivity.class, info);
        waitForRequest("apiGetCommentAndReplyListNew");
        assertEquals("Morning doubles", text(detail, R.id.titleTV));
        assertEquals("Ann", text(detail, R.id.nameTV));
        assertEquals("关注Ta", text(detail, R.id.attenTV));
        // Rows of articleRV come from detailArray, one per entry.
        assertEquals("We played two sets.", text(row((RecyclerView) detail.findViewById(R.id.articleRV), 0), R.id.contentTV));
        assertEquals("Nice game", text(row((ListView) detail.findViewById(R.id.commListView), 0), R.id.contentTV));

        // Praise: sent for the note, shown here and, through "storyHander", on the feed card.
        click(detail, R.id.bzanLB);
        sent = waitForRequest("apiArticlePraise");
        assertEquals("n1", sent.get("targetid"));
        // Praise is sent with targettype "8", while a comment uses "6".
        assertEquals("8", sent.get("targettype"));
        // The praise count goes from 3 to 4 both here and on the feed card.
        assertEquals("4", text(detail, R.id.bzanTV));
        assertEquals("4", text(row(feed, 0), R.id.numTV));

        // Sharing goes to WeChat, which this device lacks.
        click(detail, R.id.shareWXIV);
        // Sharing to WeChat ends in the 分享失败 toast.
        assertEquals("分享失败", lastToast());
    }

    @Test
    public void routerOpensTheScreenOfTheNoteType() throws Exception {
        // commType is set so the test can check that the router passes it on.
        Intent intent = new Intent().putExtra("tennisnoteid", "n1").putExtra("commType", "1");
        answer("apiGetNoteTypeById", "{\"tennisnoteid\":\"n1\",\"ntype\":\"3\"}");
        ArticlePreInfoActivity router = open(ArticlePreInfoActivity.class, intent);
        waitForRequest("apiGetNoteTypeById");
        Intent next = nextStarted(router);
        // ntype "3" routes to the play-note screen, with commType forwarded and the router
        // finishing.
        assertEquals(ArticleInfoForPlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("commType"));
        assertTrue(router.isFinishing());

        server.clearRequests();
        // ntype "4" routes to the item detail screen of the flea market.
        answer("apiGetNoteTypeById", "{\"tennisnoteid\":\"n1\",\"ntype\":\"4\"}");
        router = open(ArticlePreInfoActivity.class, intent);
        waitForRequest("apiGetNoteTypeById");
        assertEquals(ArticleShopInfoActivity.class.getName(), nextStarted(router).getComponent().getClassName());

        server.clearRequests();
        // The whole reply envelope is given here, with returnCode 1 and a message; the router
        // shows the message, starts nothing and stays open.
        server.answer("apiGetNoteTypeById", "{\"returnCode\":1,\"returnMsg\":\"笔记已删除\",\"returnData\":{}}");
        router = open(ArticlePreInfoActivity.class, intent);
        waitForRequest("apiGetNoteTypeById");
        assertEquals("笔记已删除", lastToast());
        assertNull(nextStarted(router));
        assertFalse(router.isFinishing());
    }

    @Test
    public void commentsOnANoteAndOpensAThread() throws Exception {
        login("u1");
        answer("apiGetTennisNoteDetailNew", "{\"tennisnoteid\":\"n1\",\"title\":\"Morning doubles\",\"userid\":\"a1\",\"commentCount\":\"1\"}");
        answer("apiGetCommentAndReplyListNew", "{\"commentList\":[{\"commentid\":\"c1\",\"userid\":\"b2\",\"nickName\":\"Bob\","
                + "\"content\":\"Nice game\",\"replyCount\":\"3\",\"replyList\":[{\"replyid\":\"r1\",\"userid\":\"a1\",\"content\":\"Thanks\"}]}]}");
        // Opened with only a tennisnoteid, which is what the detail screen sends its requests for.
        ArticleInfoActivity detail = open(ArticleInfoActivity.class, new Intent().putExtra("tennisnoteid", "n1"));
        waitForRequest("apiGetCommentAndReplyListNew");

        // addcommll opens the write dialog; sending an empty text only gives a toast.
        click(detail, R.id.addcommll);
        View write = dialog();
        write.findViewById(R.id.sendTV).performClick();
        assertEquals("内容不能为空", lastToast());
        ((EditText) write.findViewById(R.id.contentET)).setText("Great rally");
        // Registered before sending, because the send button posts the comment.
        answer("apiSaveComment", "{\"commentid\":\"c2\",\"userid\":\"u1\",\"nickName\":\"tester\",\"content\":\"Great rally\"}");
        write.findViewById(R.id.sendTV).performClick();
        Map<String, Object> sent = waitForRequest("apiSaveComment");
        assertEquals("n1", sent.get("targetid"));
        assertEquals("6", sent.get("targettype"));
        assertEquals("Great rally", sent.get("content"));
        ListView comments = (ListView) detail.findViewById(R.id.commListView);
        // The new comment goes to the top of the list, and the count goes from 1 to 2.
        assertEquals("Great rally", text(row(comments, 0), R.id.contentTV));
        assertEquals("2", text(detail, R.id.bCommNumTV));

        // Bob's comment is now the second row; its label follows replyCount 3, though replyList
        // holds a single reply.
        View bob = row(comments, 1);
        assertEquals("3条回复", text(bob, R.id.moreTV));
        bob.findViewById(R.id.morell).performClick();
        Intent thread = nextStarted(detail);
        assertEquals(ArtShopCommReplyActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("c1", ((ArtShopInfoCommBean) thread.getSerializableExtra("bean")).commentid);
        // position is the comment's row after the insert, which is 1.
        assertEquals(1, thread.getIntExtra("position", -1));
    }

    @Test
    public void repliesInAThreadAndDeletesIt() throws Exception {
        login("u1");
        // The thread's comment belongs to the logged-in user u1, which is why it can be deleted at
        // the end of the test.
        ArtShopInfoCommBean comment = new ArtShopInfoCommBean();
        comment.commentid = "c1";
        comment.userid = "u1";
        comment.nickName = "tester";
        comment.content = "Who plays Sunday?";
        comment.replyCount = "1";
        answer("apiGetCommentReplyList", "{\"replyList\":[{\"replyid\":\"r1\",\"userid\":\"b2\",\"nickName\":\"Bob\",\"content\":\"Me\"}]}");
        ArtShopCommReplyActivity thread = open(ArtShopCommReplyActivity.class,
                new Intent().putExtra("bean", comment).putExtra("position", 0));
        assertEquals("c1", waitForRequest("apiGetCommentReplyList").get("commentid"));
        // The title counts replies from the comment's replyCount of 1.
        assertEquals("1条回复", text(thread, R.id.tb_ctv));
        assertEquals("Me", text(row((ListView) thread.findViewById(R.id.commListView), 0), R.id.contentTV));

        click(thread, R.id.bReplyll);
        View write = dialog();
        // The reply hint is built from the comment author's nickName.
        assertEquals("回复tester：", ((EditText) write.findViewById(R.id.contentET)).getHint().toString());
        ((EditText) write.findViewById(R.id.contentET)).setText("Count me in");
        answer("apiSaveCommentReply", "{\"replyid\":\"r2\",\"userid\":\"u1\",\"content\":\"Count me in\"}");
        write.findViewById(R.id.sendTV).performClick();
        assertEquals("c1", waitForRequest("apiSaveCommentReply").get("commentid"));
        // The reply count goes from 1 to 2, and the new reply becomes the first row.
        assertEquals("2条回复", text(thread, R.id.tb_ctv));
        assertEquals("Count me in", text(row((ListView) thread.findViewById(R.id.commListView), 0), R.id.contentTV));

        click(thread, R.id.delTV);
        clickText(dialog(), "确定");
        Map<String, Object> sent = waitForRequest("apiDeleteCommentOrReply");
        // Deleting the whole comment sends type "0" with the comment id as targetid.
        assertEquals("0", sent.get("type"));
        assertEquals("c1", sent.get("targetid"));
        // The thread does not close at once, only after a delay, which the idle of 1000 ms covers.
        assertFalse(thread.isFinishing());
        idleFor(1000);
        assertTrue(thread.isFinishing());
    }

    @Test
    public void feedPagesFollowTheirCategory() throws Exception {
        // Four categories fill four pages; nobody is logged in for the first part of this test.
        answer("apiGetCategoryList", "{\"categoryList\":[{\"code\":\"610\",\"name\":\"关注\"},{\"code\":\"611\",\"name\":\"推荐\"},"
                + "{\"code\":\"612\",\"name\":\"专栏\"},{\"code\":\"617\",\"name\":\"跳枣\"}]}");
        answer("apiGetHotTopicAndRecommendList", "{\"findProfileList\":[],\"categoryList\":[{\"code\":\"t1\",\"name\":\"doubles\",\"type\":\"2\"}]}");
        answer("apiGetAuthorList", "{\"authorList\":[{\"authorid\":\"a1\",\"nickName\":\"Ann\",\"isfollow\":\"1\"}]}");
        answer("apiGetCountdown", "{\"days\":\"3\"}");
        MainActivity main = open(MainActivity.class);
        click(main, R.id.tab4TV);

        // 推荐 (611) opens first, with its topic tags: a tap opens the topic.
        waitForRequest("apiGetHotTopicAndRecommendList");
        // Page 1 is 推荐, whose hot-topic request is awaited above.
        View recommended = page(main, 1);
        assertEquals(View.VISIBLE, recommended.findViewById(R.id.zhuanlanTagll).getVisibility());
        View tag = row((RecyclerView) recommended.findViewById(R.id.tagRV), 0);
        // A tag of type "2" is shown with the 热 mark.
        assertEquals("热", text(tag, R.id.hottagTV));
        tag.performClick();
        Intent topic = nextStarted(main);
        assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("t1", topic.getStringExtra("code"));

        // 关注 (610) needs a user: it asks to log in and loads nothing.
        View following = page(main, 0);
        // Without a login the 关注 page shows only its empty view, whose button opens the login
        // screen.
        assertEquals(View.VISIBLE, following.findViewById(R.id.emptyll).getVisibility());
        assertEquals("立即登录", text(following, R.id.orderTV));
        following.findViewById(R.id.orderTV).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // 专栏 (612) shows authors; following one needs a login, then sends the follow.
        View authors = page(main, 2);
        // Page 2, 专栏, asks for the author list once shown.
        waitForRequest("apiGetAuthorList");
        View ann = row((RecyclerView) authors.findViewById(R.id.vipRV), 0);
        assertEquals("Ann", text(ann, R.id.nameTV));
        ann.findViewById(R.id.addAtten).performClick();
        // Following while logged out opens the login screen and sends no follow.
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // The same row view is clicked again after login, now with a reply registered for the
        // reload.
        login("u1");
        server.clearRequests();
        answer("apiGetAuthorList", "{\"authorList\":[{\"authorid\":\"a1\",\"nickName\":\"Ann\",\"isfollow\":\"0\"}]}");
        ann.findViewById(R.id.addAtten).performClick();
        assertEquals("a1", waitForRequest("apiAttentionUser").get("attentionuserid"));
        waitForRequest("apiGetAuthorList"); // "collect" reloads the authors
        // The reloaded list has isfollow "0", which the row shows as 已关注.
        assertEquals("已关注", text(row((RecyclerView) authors.findViewById(R.id.vipRV), 0), R.id.addAtten));

        // 跳枣 (617) shows the countdown picture while days remain, and no list.
        server.clearRequests();
        // Page 3, 跳枣, asks for the countdown; with days "3" the picture shows and the list stays
        // hidden.
        View market = page(main, 3);
        waitForRequest("apiGetCountdown");
        assertEquals(View.VISIBLE, market.findViewById(R.id.ctcIV).getVisibility());
        assertEquals(View.GONE, market.findViewById(R.id.nesScrollView).getVisibility());
        // No feed request was made for category 617.
        for (Map<String, Object> list : server.requests("apiGetTennisNotesList")) {
            assertNotEquals("617", list.get("code"));
        }
    }

    @Test
    public void playNoteShowsItsCommentersAndFollowsThem() throws Exception {
        login("u1");
        // The comments come inside this detail reply, so the separate comment list request is
        // never sent, as the last check shows.
        answer("apiGetCommentNoteDetail", "{\"tennisnoteid\":\"n3\",\"title\":\"Sunday match\",\"praiseCount\":\"2\",\"isPraise\":\"1\","
                + "\"commentCount\":\"0\",\"commentList\":[{\"createuser\":\"b2\",\"nickName\":\"Bob\",\"content\":\"Who is in?\",\"isfollow\":\"1\"}]}");
        ArticleInfoForPlayActivity play = open(ArticleInfoForPlayActivity.class, new Intent().putExtra("tennisnoteid", "n3"));
        assertEquals("n3", waitForRequest("apiGetCommentNoteDetail").get("tennisnoteid"));
        assertEquals("Sunday match", text(play, R.id.tb_ctv));
        assertEquals("2", text(play, R.id.zanTV));
        RecyclerView commenters = (RecyclerView) play.findViewById(R.id.articleRV);
        assertEquals("Who is in?", text(row(commenters, 0), R.id.contentTV));
        assertEquals("关注Ta", text(row(commenters, 0), R.id.attenTV));

        // Following a commenter sends their createuser as attentionuserid and relabels the button
        // at once.
        row(commenters, 0).findViewById(R.id.attenTV).performClick();
        assertEquals("b2", waitForRequest("apiAttentionUser").get("attentionuserid"));
        assertEquals("已关注", text(row(commenters, 0), R.id.attenTV));
        click(play, R.id.addDianZanIV);
        assertEquals("n3", waitForRequest("apiArticlePraise").get("targetid"));
        // Praise raises the count from 2 to 3.
        assertEquals("3", text(play, R.id.zanTV));
        assertTrue(server.requests("apiGetCommentAndReplyListNew").isEmpty());
    }

    @Test
    public void loginFromANoteReloadsItOnReturn() throws Exception {
        // Built through a controller so its lifecycle can be driven by hand; nobody is logged in
        // yet.
        ActivityController<ArticleInfoForPlayActivity> controller = Robolectric.buildActivity(ArticleInfoForPlayActivity.class,
                new Intent().putExtra("tennisnoteid", "n3")).setup();
        waitForRequest("apiGetCommentNoteDetail");
        // Commenting while logged out opens the login screen.
        click(controller.get(), R.id.addcommll);
        assertEquals(LoginActivity.class.getName(), nextStarted(controller.get()).getComponent().getClassName());

        login("u1");
        // Coming back through restart must request the detail again, this time with u1 as userid.
        controller.pause().stop().restart().start().resume();
        waitUntil(() -> server.requests("apiGetCommentNoteDetail").size() == 2);
        assertEquals("u1", server.lastRequest("apiGetCommentNoteDetail").get("userid"));
    }

    @Test
    public void commentsLoadPageByPageWhileAPageIsFull() throws Exception {
        StringBuilder page = new StringBuilder("{\"commentList\":[");
        // Builds a first page of 16 comments, c0 to c15, out of a commentCount of 18.
        for (int i = 0; i < 16; i++) {
            page.append(i > 0 ? "," : "").append("{\"commentid\":\"c").append(i).append("\",\"content\":\"comment ").append(i).append("\"}");
        }
        answer("apiGetTennisNoteDetailNew", "{\"tennisnoteid\":\"n1\",\"title\":\"Long thread\",\"commentCount\":\"18\"}");
        answer("apiGetCommentAndReplyListNew", page.append("]}").toString());
        ArticleInfoActivity detail = open(ArticleInfoActivity.class, new Intent().putExtra("tennisnoteid", "n1"));
        // Pages are counted from 1, and after the first page the footer shows 加载中....
        assertEquals("1", waitForRequest("apiGetCommentAndReplyListNew").get("pageNum"));
        View footer = detail.findViewById(R.id.footerView);
        assertNotNull(findText(footer, "加载中..."));

        answer("apiGetCommentAndReplyListNew", "{\"commentList\":[{\"commentid\":\"c16\",\"content\":\"comment 16\"}]}");
        // Layout gives the views their sizes, which the scroll to the end needs.
        layout(detail.getWindow().getDecorView());
        // Scrolling far past the end makes the screen ask for the next page.
        detail.findViewById(R.id.nesScrollView).scrollTo(0, 100000);
        waitUntil(() -> server.requests("apiGetCommentAndReplyListNew").size() == 2);
        waitUntil(() -> findText(footer, "已到底部") != null);
        assertEquals("2", server.lastRequest("apiGetCommentAndReplyListNew").get("pageNum"));
        // Worked count: 16 comments from page 1 plus 1 from page 2 gives 17 rows, and the short
        // page turns the footer to 已到底部.
        assertEquals(17, ((ListView) detail.findViewById(R.id.commListView)).getAdapter().getCount());
        assertNotNull(findText(footer, "已到底部"));
    }
}
