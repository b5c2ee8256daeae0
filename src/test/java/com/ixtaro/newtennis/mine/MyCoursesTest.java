/*
 * Drives the my-courses screen with canned list answers and checks, for each kind of row, which
 * activity a tap starts and the extra it carries. The first test lists three courses that differ
 * only by isShare and isSuccess, so one screen covers the trial row, the group row and the sign-in
 * row. The second registers no list answer and checks that the empty-list button selects the main
 * screen's second tab and closes the courses screen.
 */
package com.ixtaro.newtennis.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.ixtaro.newtennis.MainActivity;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.course.CourseExperienceInfoActivity;
import com.ixtaro.newtennis.activity.course.CoursePTInfoActivity;
import com.ixtaro.newtennis.activity.course.CourseShowQrcodeActivity;
import com.ixtaro.newtennis.activity.course.CourseSignEnd2Activity;
import com.ixtaro.newtennis.activity.order.CourseOrderInfoActivity;
import com.ixtaro.newtennis.activity.userinfo.MyCourseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

/** Job: my courses; a trial's details and QR code, a course's group or sign-in, its order; with none, off to the course tab. */
public class MyCoursesTest extends MineTest {

    @Test
    public void listsMyCoursesAndOpensWhatEachRowOffers() throws Exception {
        login("u1");
        // Row 0 is a trial (isShare 0, with enrollid and orderid), row 1 is shared with isSuccess
        // 1 and a teamid, and row 2 is shared with isSuccess 0; the label and target of each row's
        // signTV follow from these two flags.
        answer("apiGetUserTrainList", "{\"trainList\":["
                + "{\"isShare\":\"0\",\"trainid\":\"t1\",\"enrollid\":\"e1\",\"trainName\":\"体验课\",\"orderid\":\"o1\"},"
                + "{\"isShare\":\"1\",\"trainid\":\"t2\",\"projectgroupid\":\"g2\",\"teamid\":\"team2\",\"isSuccess\":\"1\",\"trainName\":\"拼团课\",\"groupName\":\"周末班\"},"
                + "{\"isShare\":\"1\",\"trainid\":\"t3\",\"projectgroupid\":\"g3\",\"isSuccess\":\"0\",\"trainName\":\"常规课\"}]}");
        MyCourseActivity courses = open(MyCourseActivity.class);
        Map<String, Object> sent = waitForRequest("apiGetUserTrainList");
        // The first page is asked for as pageNum 1 with 15 rows.
        assertEquals("1", sent.get("pageNum"));
        assertEquals("15", sent.get("pageSize"));

        View trial = row(root(courses), R.id.swipeRefreshLayout, 0);
        assertEquals("体验课", text(trial, R.id.courseTV));
        trial.findViewById(R.id.infoTV).performClick();
        assertEquals("t1", started(courses, CourseExperienceInfoActivity.class).getStringExtra("trainid"));
        trial.findViewById(R.id.signTV).performClick();
        assertEquals("e1", started(courses, CourseShowQrcodeActivity.class).getStringExtra("enrollid"));
        // A click on the row itself, not on one of its buttons, opens the order by orderid.
        trial.performClick();
        assertEquals("o1", started(courses, CourseOrderInfoActivity.class).getStringExtra("orderid"));

        View group = row(root(courses), R.id.swipeRefreshLayout, 1);
        // The label and the group name are joined by two spaces.
        assertEquals("班级  周末班", text(group, R.id.groupNameTV));
        assertEquals("查看拼团", text(group, R.id.signTV));
        group.findViewById(R.id.signTV).performClick();
        assertEquals("team2", started(courses, CoursePTInfoActivity.class).getStringExtra("teamid"));
        View plain = row(root(courses), R.id.swipeRefreshLayout, 2);
        assertEquals("查看签到", text(plain, R.id.signTV));
        plain.findViewById(R.id.signTV).performClick();
        Intent toSign = started(courses, CourseSignEnd2Activity.class);
        assertEquals("t3", toSign.getStringExtra("trainid"));
        assertEquals("g3", toSign.getStringExtra("projectgroupid"));
    }

    @Test
    public void withNoCoursesItGoesToTheCourseTab() throws Exception {
        login("u1");
        // MainActivity is built before the courses screen so that the tab switch can be read from
        // its views afterwards.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MyCourseActivity courses = open(MyCourseActivity.class);
        waitForRequest("apiGetUserTrainList");
        root(courses).findViewById(R.id.orderTV).performClick();
        idle();
        assertTrue(main.findViewById(R.id.tab2TV).isSelected());
        assertTrue(courses.isFinishing());
    }
}
