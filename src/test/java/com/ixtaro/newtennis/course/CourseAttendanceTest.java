/*
 * Tests the course sign-in screens against canned answers registered by API name before each
 * screen opens. The first test covers the QR code page: the request fields it sends, the code and
 * count it renders, a stadium list that grows on demand, and a second QR request after three
 * seconds. The second covers one's own sign-in summary and the link back to the course. The third
 * goes through signing in from the list, refusing a second sign-in on the same day, and opening a
 * user's sign-in detail from the list and from the end screen.
 */
package com.ixtaro.newtennis.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.course.CourseInfoActivity;
import com.ixtaro.newtennis.activity.course.CourseShowQrcodeActivity;
import com.ixtaro.newtennis.activity.course.CourseSignActivity;
import com.ixtaro.newtennis.activity.course.CourseSignEnd2Activity;
import com.ixtaro.newtennis.activity.course.CourseSignEndActivity;
import com.ixtaro.newtennis.activity.course.CourseSignInfoActivity;

import org.junit.Test;

import java.util.Map;

/** Job: sign-in QR code, my sign-ins, the sign-in lists. */
public class CourseAttendanceTest extends CourseTest {

    /**
     * Stadium template; both %d take the same number, so the stadiums built from it are g1 to g4
     * with matching names.
     */
    private static final String G = "{'projectgroupid':'g%d','stadiumName':'球场%d','stadiumTel':'021-1','distance':'1'}";

    @Test
    public void qrCodeShowsTheSignInsAndRefreshesEveryThreeSeconds() throws Exception {
        login("u1");
        // confirmationcode and attendeCount feed the code text and the count text checked below.
        answer("apiGetTrainAttendeQRcode", "{'validdate':'1900000000','confirmationcode':'8866','attendeCount':'2',"
                + "'attendetime':'1600000000','uuid':'abc','attendeList':[{'num':'1','createTime':'1600000000'},{'num':'2','createTime':'1600000000'}]}");
        answer("apiGetStadiumListInTrain", "{'projectGroupList':[" + String.format(G, 1, 1) + "," + String.format(G, 2, 2) + ","
                + String.format(G, 3, 3) + "," + String.format(G, 4, 4) + "]}");
        // enrollid goes into the QR request and trainid into the stadium-list request.
        CourseShowQrcodeActivity qr = open(CourseShowQrcodeActivity.class, new Intent().putExtra("enrollid", "e1").putExtra("trainid", "x1"));
        Map<String, Object> sent = waitForRequest("apiGetTrainAttendeQRcode");
        assertEquals("e1", sent.get("enrollid"));
        assertEquals("x1", waitForRequest("apiGetStadiumListInTrain").get("trainid"));
        assertEquals("券码: 8866", text(qr, R.id.codeTV));
        assertEquals("已签到 2 次", text(qr, R.id.countTV));
        // A non-null drawable shows that a QR image was made from the answer.
        assertNotNull(((ImageView) qr.findViewById(R.id.qrcodeIV)).getDrawable());
        ListView stadiums = qr.findViewById(R.id.groupList);
        // With four stadiums answered, three are listed until moreGround is tapped, and then all
        // four are.
        assertEquals(3, stadiums.getAdapter().getCount());
        click(qr, R.id.moreGround);
        assertEquals(4, stadiums.getAdapter().getCount());
        click(qr, R.id.moreSignTV);
        assertNotNull(lastDialog().findViewById(R.id.constraintHListView));

        // The clock moves three seconds and waitUntil polls until the refresh request is recorded;
        // the count must then be exactly two, one from opening and one from the refresh.
        idleFor(3000);
        waitUntil(() -> server.requests("apiGetTrainAttendeQRcode").size() == 2);
        assertEquals(2, server.requests("apiGetTrainAttendeQRcode").size());
    }

    @Test
    public void mySignInsLeadBackToTheCourse() throws Exception {
        login("u1");
        // attendeCount 1 and classNumber 10 give "(1/10)", enrollCount 2 gives "(2)", and
        // classNumber gives "10课次".
        answer("apiGetTrainAttendeDetail", "{'trainName':'网球进阶','enrollCount':'2','attendeCount':'1','classNumber':'10',"
                + "'attendeList':[{'num':'1','createTime':'1600000000'}],'enrollList':[{'createtime':'1600000000','classNumber':'10'}]}");
        CourseSignEnd2Activity mine = open(CourseSignEnd2Activity.class, new Intent().putExtra("trainid", "c1").putExtra("projectgroupid", "g1"));
        Map<String, Object> sent = waitForRequest("apiGetTrainAttendeDetail");
        assertEquals("g1", sent.get("projectgroupid"));
        assertEquals("u1", sent.get("userid"));
        assertEquals("网球进阶", text(mine, R.id.courseTV));
        assertEquals("(1/10)", text(mine, R.id.dayTV));
        assertEquals("(2)", text(mine, R.id.enrollNumTV));
        assertEquals("10课次", text(mine, R.id.timeTV));
        // The course opened comes from the trainid in this screen's own intent.
        click(mine, R.id.xukeTV);
        assertEquals("c1", started(mine, CourseInfoActivity.class).getStringExtra("trainid"));
    }

    @Test
    public void signInListSignsOnceADayAndOpensEachUsersSignIns() throws Exception {
        login("u1");
        // The list answer is a template filled with isAttende and attendeCount: "1","2" shows the
        // sign button and "已签到2次", while "0","3" later shows "已签到3次" on the button and hides
        // countTV.
        String list = "{'isAttende':'%s','attendeCount':'%s','createTime':'1600000000','nickName':'tester',"
                + "'attendeList':[{'userid':'u2','nickName':'小王','attendeCount':'3'}]}";
        answer("apiGetTrainAttendeList", String.format(list, "1", "2"));
        answer("apiTrainAttende", "{}");
        Intent intent = new Intent().putExtra("trainid", "c1").putExtra("projectgroupid", "g1");
        CourseSignActivity sign = open(CourseSignActivity.class, intent);
        waitForRequest("apiGetTrainAttendeList");
        assertEquals("立即签到", text(sign, R.id.signTV));
        assertEquals("已签到2次", text(sign, R.id.countTV));
        click(sign, R.id.signTV);
        // The answer is swapped before confirming, so the reload after signing sees the signed-in
        // state, and old requests are cleared so the waits below match only new ones.
        answer("apiGetTrainAttendeList", String.format(list, "0", "3"));
        server.clearRequests();
        clickText(lastDialog().getWindow().getDecorView(), "确定");
        assertEquals("g1", waitForRequest("apiTrainAttende").get("projectgroupid"));
        waitForRequest("apiGetTrainAttendeList");
        assertEquals("签到成功", lastToast());
        assertEquals("已签到3次", text(sign, R.id.signTV));
        assertEquals(View.GONE, sign.findViewById(R.id.countTV).getVisibility());
        // Once the reload shows the user as signed in, a second tap only gives the "今天已签到" toast.
        click(sign, R.id.signTV);
        assertEquals("今天已签到", lastToast());
        // Row 0 is the user u2 from the answer, so that user's detail page is started.
        clickRow(sign, R.id.swipeRefreshLayout, 0);
        Intent user = started(sign, CourseSignInfoActivity.class);
        assertEquals("u2", user.getStringExtra("userid"));

        // Cleared so the wait below matches this new screen's list request rather than an earlier
        // one.
        server.clearRequests();
        CourseSignEndActivity end = open(CourseSignEndActivity.class, intent);
        waitForRequest("apiGetTrainAttendeList");
        // The end screen built from the same intent shows userll, and tapping it opens the
        // logged-in user's own sign-ins.
        assertEquals(View.VISIBLE, end.findViewById(R.id.userll).getVisibility());
        click(end, R.id.userll);
        assertEquals("u1", started(end, CourseSignInfoActivity.class).getStringExtra("userid"));

        answer("apiGetTrainAttendeDetail", "{'nickName':'小王','trainName':'网球进阶','attendeCount':'3','classNumber':'10',"
                + "'attendeList':[{'num':'1','createTime':'1600000000'}]}");
        // Reusing the intent from the list row makes the detail request carry userid u2; the
        // answer gives "(3/10)" and "第1次" from num 1.
        CourseSignInfoActivity info = open(CourseSignInfoActivity.class, user);
        assertEquals("u2", waitForRequest("apiGetTrainAttendeDetail").get("userid"));
        assertEquals("小王", text(info, R.id.nameTV));
        assertEquals("(3/10)", text(info, R.id.countTV));
        assertEquals("第1次", text(info, R.id.indexTV));
    }
}
