/*
 * Drives the course detail screen with canned apiGetTrainDetail replies built by detail(), and
 * checks what it shows, which page each control starts and the extras those Intents carry. The
 * first test keeps the Intents captured from the detail screen and reopens them as the
 * participant, comment and stadium-list screens, so those later checks also prove what the detail
 * screen passed along. The second test varies isSet, flag and isvalid to reach the login redirect,
 * the group-buy bar and two kinds of ended course. The third checks that scrolling the comment
 * list to its end asks for page two.
 */
package com.ixtaro.newtennis.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.config.LoginActivity;
import com.ixtaro.newtennis.activity.course.CourseCommActivity;
import com.ixtaro.newtennis.activity.course.CourseExperienceInfoActivity;
import com.ixtaro.newtennis.activity.course.CourseInfoActivity;
import com.ixtaro.newtennis.activity.course.CourseLiuYanActivity;
import com.ixtaro.newtennis.activity.course.CoursePTActivity;
import com.ixtaro.newtennis.activity.course.CoursePTInfoActivity;
import com.ixtaro.newtennis.activity.course.CourseParticipantsActivity;
import com.ixtaro.newtennis.activity.course.CoursePreOrderActivity;
import com.ixtaro.newtennis.activity.course.CourseStadiumListActivity;
import com.ixtaro.newtennis.activity.ground.GroundMapActivity;
import com.ixtaro.newtennis.bean.uidatebean.CourseInfoDataBean;
import com.ixtaro.newtennis.view.SwipeRecyclerView;

import org.junit.Test;

import java.util.Map;

/** Job: the course detail page and the pages it opens. */
public class CourseDetailTest extends CourseTest {

    /**
     * Open class used by both tests: its expense 1200 and teamprice 899 come back as the original
     * and group price in the buy test, and its latitude 31.2 is what the map Intent carries.
     */
    static final String GROUP_A = "{'projectgroupid':'g1','name':'周末班','classnumber':'10','expense':'1200','realPrice':'999',"
            + "'teamprice':'899','enrollCount':'0','jointoplimit':'0','stadiumName':'中心球场','stadiumAddress':'路1号',"
            + "'stadiumTel':'021-1','latitude':'31.2','longitude':'121.4','distance':'1.26'}";
    /**
     * Full class, with enrollCount equal to jointoplimit (5 of 5); it has no coordinates and is
     * listed first in the first test, so it becomes row 0 of the stadium list.
     */
    static final String GROUP_FULL = "{'projectgroupid':'g2','name':'夜场班','classnumber':'8','realPrice':'800','teamprice':'700',"
            + "'enrollCount':'5','jointoplimit':'5','stadiumName':'东球场'}";

    /**
     * isSet, flag and isvalid are the switches the tests vary, and groups is spliced inside
     * projectGroupList, so passing "" gives an empty list. The fixed parts feed the other checks:
     * 12 enrolled, two reviews of which only the first has a reply, one coach, a collage team t1
     * short by one person, and one hot course c9 with isShare 0.
     */
    static String detail(String isSet, String flag, String isvalid, String groups) {
        return "{'trainid':'c1','trainName':'网球进阶','isSet':'" + isSet + "','flag':'" + flag + "','isvalid':'" + isvalid + "',"
                + "'grouplimit':'0','minPrice':'999','teamMinPrice':'899','stadiumCount':'2','stadiumName':'中心球场',"
                + "'traintime':'每周六','address':'路1号','stadiumTel':'021-1','enrollPeopleCount':'12','reviewCount':'2',"
                + "'shareTitle':'好课','shareUrl':'http://share','photoList':[{'srcpath':'p.png'}],"
                + "'projectGroupList':[" + groups + "],"
                + "'enrollPeopleList':[{'nickName':'小王','userImg':'u.png'}],"
                + "'reviewList':[{'userName':'小李','content':'很好','createTime':'1600000000','reply':{'content':'谢谢'}},{'userName':'小赵','content':'不错','createTime':'1600000000'}],"
                + "'coachList':[{'name':'张教练','description':'国家二级','headImg':'c.png'}],"
                + "'trainDescription':[{'title':'课程介绍','content':'从握拍开始','image':''}],"
                + "'collageList':[{'teamid':'t1','projectgroupid':'g1','nickName':'小王','groupName':'周末班','lackCount':'1','timestamp':'60'}],'HottrainList':[{'trainid':'c9','trainName':'热门','typeName':'体验','realPrice':'9.9','flag':'1','isShare':'0'}]}";
    }

    @Test
    public void detailShowsTheCourseAndLeadsToItsPages() throws Exception {
        // Signing in first lets the order dialog lead straight to the pre-order page; the second
        // test shows that a signed-out buy goes to login instead.
        login("u1");
        // GROUP_FULL is placed ahead of GROUP_A so the check below proves that the preselection
        // skips a full class rather than taking the first one.
        answer("apiGetTrainDetail", detail("1", "1", "0", GROUP_FULL + "," + GROUP_A));
        CourseInfoActivity info = open(CourseInfoActivity.class, new Intent().putExtra("trainid", "c1"));
        // Returns the parameters the screen sent with the named request, here used to prove the
        // trainid extra reached it.
        Map<String, Object> sent = waitForRequest("apiGetTrainDetail");
        assertEquals("c1", sent.get("trainid"));
        assertEquals("网球进阶", text(info, R.id.groundNameTV));
        // enrollPeopleCount 12 is rendered inside the sentence 已报名12人.
        assertEquals("已报名12人", text(info, R.id.peoNumTV));
        // The lookup is scoped to addressll and then timeTV inside it, so it reads the time row
        // under the address block.
        assertEquals("每周六", ((TextView) info.findViewById(R.id.addressll).findViewById(R.id.timeTV)).getText().toString());
        assertEquals("张教练", text(info, R.id.coachNameTV));
        // Only the first review has a reply object, so its reply text 谢谢 is what appears.
        assertEquals("谢谢", text(info, R.id.itemReplyContent));
        assertEquals("报名参加", text(info, R.id.orderTV));
        assertEquals(View.VISIBLE, info.findViewById(R.id.groupll).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.allcommTV).getVisibility());

        // choose a class: the full one is skipped, the open one is preselected
        click(info, R.id.orderTV);
        assertEquals("立即报名", ((TextView) lastDialog().findViewById(R.id.sumbitTV)).getText().toString());
        clickInDialog(R.id.sumbitTV);
        // type "0" marks a plain enrolment, and projectgroupid g1 shows the full g2 was passed
        // over; the group-buy tests send type "1".
        Intent order = started(info, CoursePreOrderActivity.class);
        assertEquals("c1", order.getStringExtra("trainid"));
        assertEquals("0", order.getStringExtra("type"));
        assertEquals("g1", order.getStringExtra("projectgroupid"));

        click(info, R.id.liuyanTV);
        Intent liuyan = started(info, CourseLiuYanActivity.class);
        assertEquals("网球进阶", liuyan.getStringExtra("trainName"));
        // The comment page receives the first photo's srcpath as the course image.
        assertEquals("p.png", liuyan.getStringExtra("trainImg"));
        // These Intents are kept and opened as real screens further down.
        click(info, R.id.peopleCountll);
        Intent people = started(info, CourseParticipantsActivity.class);
        click(info, R.id.allcommTV);
        Intent comm = started(info, CourseCommActivity.class);
        click(info, R.id.ggroundNumTV);
        Intent stadiums = started(info, CourseStadiumListActivity.class);

        // Row 0 of the more-courses list is the hot course c9, whose isShare 0 leads to the
        // experience page rather than the regular detail page.
        clickRow(info, R.id.moreCourseRV, 0);
        assertEquals("c9", started(info, CourseExperienceInfoActivity.class).getStringExtra("trainid"));
        click(info, R.id.shareIV);
        clickInDialog(R.id.friendll);
        // Sharing to a friend ends with the failure toast.
        assertEquals("分享失败", lastToast());

        answer("apiGetTrainEnrollPeopList", "{'enrollPeopleCount':'12','enrollPeopleList':[{'nickName':'小王','classnumber':'10'}]}");
        // Opened from the Intent the detail screen built, so the trainid c1 sent below must have
        // come from that Intent.
        CourseParticipantsActivity participants = open(CourseParticipantsActivity.class, people);
        sent = waitForRequest("apiGetTrainEnrollPeopList");
        assertEquals("c1", sent.get("trainid"));
        assertEquals("共12人", text(participants, R.id.playCountTV));
        // The participant's classnumber 10 is shown as 共10课次.
        assertEquals("共10课次", text(participants, R.id.groupTV));

        answer("apiGetTrainCommentList", "{'reviewCount':'2','reviewList':[{'userName':'小李','content':'很好','createTime':'1600000000'}]}");
        CourseCommActivity comments = open(CourseCommActivity.class, comm);
        assertEquals("c1", waitForRequest("apiGetTrainCommentList").get("trainid"));
        // reviewCount 2 gives the total line, although only one review is in this reply's list.
        assertEquals("共2条", text(comments, R.id.playCountTV));
        assertEquals("很好", text(comments, R.id.contentTV));

        // No request is awaited here: the stadium list renders from the whole course bean passed
        // as a serializable extra, whose first group is GROUP_FULL.
        CourseStadiumListActivity list = open(CourseStadiumListActivity.class, stadiums);
        assertEquals("夜场班", ((CourseInfoDataBean) stadiums.getSerializableExtra("mCourseInfoDataBean")).projectGroupList.get(0).name);
        assertEquals("东球场", text(list, R.id.gstadiumName));
        // The map button of row 0 carries that row's stadium name.
        list.findViewById(R.id.glocationIV).performClick();
        assertEquals("东球场", started(list, GroundMapActivity.class).getStringExtra("stadiumName"));
    }

    @Test
    public void buyAsksForLoginThenAVenueAndEndedCoursesCannotBeBought() throws Exception {
        // Signed out, with isSet and flag both 0: the group-buy bar shows teamprice 899 as the
        // price and expense 1200 as the original.
        answer("apiGetTrainDetail", detail("0", "0", "0", GROUP_A));
        CourseInfoActivity info = open(CourseInfoActivity.class, new Intent().putExtra("trainid", "c1"));
        waitForRequest("apiGetTrainDetail");
        assertEquals(View.VISIBLE, info.findViewById(R.id.bottomll2).getVisibility());
        assertEquals("899", text(info, R.id.realPriceTV));
        assertEquals("1200", text(info, R.id.originPriceTV));
        click(info, R.id.buyptll);
        // A signed-out buy is sent to login and opens no dialog.
        started(info, LoginActivity.class);

        login("u1");
        click(info, R.id.buyptll);
        // After login the same button opens the price dialog with the group price 899.
        assertEquals("¥899", ((TextView) lastDialog().findViewById(R.id.moneyTV)).getText().toString());
        clickInDialog(R.id.sumbitTV);
        Intent group = started(info, CoursePTActivity.class);
        assertEquals("g1", group.getStringExtra("projectgroupid"));
        // The collage team t1 has lackCount 1, shown as 还差1人成团, and its button opens the team page
        // with t1 and its class g1.
        assertEquals("还差1人成团", text(info, R.id.countTV));
        click(info, R.id.groupTV5);
        Intent team = started(info, CoursePTInfoActivity.class);
        assertEquals("t1", team.getStringExtra("teamid"));
        assertEquals("g1", team.getStringExtra("projectgroupid"));
        click(info, R.id.glocationll);
        // The class map uses GROUP_A's latitude 31.2.
        assertEquals("31.2", started(info, GroundMapActivity.class).getStringExtra("lat"));
        click(info, R.id.locationll);
        // The course-level payload carries no latitude or longitude, so the course map button only
        // shows the failure toast.
        assertEquals("经纬度获取失败", lastToast());

        // flag 1 with no classes marks the course ended and disables the buy bar.
        answer("apiGetTrainDetail", detail("0", "1", "0", ""));
        // Cleared so the wait below matches this screen's own request rather than the earlier one.
        server.clearRequests();
        info = open(CourseInfoActivity.class, new Intent().putExtra("trainid", "c1"));
        waitForRequest("apiGetTrainDetail");
        assertEquals("已结束", text(info, R.id.orderTV));
        assertFalse(info.findViewById(R.id.buyll).isEnabled());

        // isvalid 1 also ends the course, even with isSet and flag at 1 and an open class; this
        // time the order button itself is disabled.
        answer("apiGetTrainDetail", detail("1", "1", "1", GROUP_A));
        server.clearRequests();
        info = open(CourseInfoActivity.class, new Intent().putExtra("trainid", "c1"));
        waitForRequest("apiGetTrainDetail");
        assertEquals("已结束", text(info, R.id.orderTV));
        assertFalse(info.findViewById(R.id.orderTV).isEnabled());
    }

    @Test
    public void commentsLoadTheNextPageAtTheEndOfTheList() throws Exception {
        // Fifteen reviews fill the first page exactly (pageSize 15), and reviewCount 16 leaves one
        // more for page two.
        StringBuilder page = new StringBuilder();
        for (int i = 0; i < 15; i++) {
            page.append(i > 0 ? "," : "").append("{'userName':'用户").append(i).append("','content':'好','createTime':'1600000000'}");
        }
        answer("apiGetTrainCommentList", "{'reviewCount':'16','reviewList':[" + page + "]}");
        CourseCommActivity comments = open(CourseCommActivity.class, new Intent().putExtra("trainid", "c1"));
        assertEquals("1", waitForRequest("apiGetTrainCommentList").get("pageNum"));
        answer("apiGetTrainCommentList", "{'reviewCount':'16','reviewList':[{'userName':'最后','content':'好','createTime':'1600000000'}]}");
        // The list is reached through the swipe view, which wraps the RecyclerView.
        RecyclerView list = ((SwipeRecyclerView) comments.findViewById(R.id.swipeRefreshLayout)).getRecyclerView();
        // Cleared so the wait below sees only the request made by scrolling.
        server.clearRequests();
        // Items 0 to 14 are the reviews, so position 15 is past the last review and brings the end
        // of the list into view.
        list.scrollToPosition(15);
        // Lets the scroll and the request it starts run before waiting for that request.
        idle();
        Map<String, Object> sent = waitForRequest("apiGetTrainCommentList");
        assertEquals("2", sent.get("pageNum"));
        assertEquals("15", sent.get("pageSize"));
        // 16 reviews from both pages plus one more item the adapter shows beyond them.
        assertEquals(16 + 1, list.getAdapter().getItemCount());
    }
}
