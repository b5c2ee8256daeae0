/*
 * Covers the two ways to reach a course from the course tab: category pages from the home reply
 * and keyword search from the search page. Home and category lists come from apiGetTrainHome_2_3
 * and apiGetTrainList_2_3, and each test checks the parameters sent and the page a click starts.
 * Across the replies, a course with isShare 1 opens the regular detail page and one with isShare 0
 * opens the experience page. Category tabs refetch with the chosen child code, and a stadium row
 * folds its course list until expanded.
 */
package com.ixtaro.newtennis.course;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixtaro.newtennis.MainActivity;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.course.CourseExperienceInfoActivity;
import com.ixtaro.newtennis.activity.course.CourseInfoActivity;
import com.ixtaro.newtennis.activity.course.CourseSearchActivity;
import com.ixtaro.newtennis.activity.course.CourseTypeInfoActivity;
import com.ixtaro.newtennis.bean.uidatebean.CourseNewBean.CategoryListBean.ChildListBean;
import com.ixtaro.newtennis.fragment.Main_CourseNew;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Map;

/** Job: find a course from the course tab, by category or by search. */
public class CourseFindTest extends CourseTest {

    /**
     * The experience block has one course and two children; the one regular category has type 1
     * and one child.
     */
    private static final String HOME = "{'photosList':[{'img':'b.png'}],"
            + "'experience':{'categoryName':'体验课','categoryCode':'E','trainList':["
            + "{'trainid':'t1','trainName':'网球体验','isShare':'0','flag':'1','typeName':'体验','realPrice':'9.9','expense':'99','stadiumCount':'3'}],"
            + "'childList':[{'categoryCode':'E1','categoryName':'少儿'},{'categoryCode':'E2','categoryName':'成人'}]},"
            + "'categoryList':[{'type':'1','categoryName':'成人课','categoryCode':'A','childList':[{'categoryCode':'A1','categoryName':'初级'}]}]}";

    /**
     * One course c1 with isShare 1 and distance 3.14, and no stadium rows.
     */
    private static final String LIST = "{'courseList':[{'trainid':'c1','trainName':'网球进阶','stadiumName':'中心球场',"
            + "'stadiumCount':'2','distance':'3.14','flag':'1','typeName':'常规','realPrice':'199','enrollPeopleCount':'8','isShare':'1'}],"
            + "'stadiumList':[]}";

    @Test
    public void courseTabToCategoryToCourse() throws Exception {
        answer("apiGetTrainHome_2_3", HOME);
        MainActivity main = open(MainActivity.class);
        // The course tab loads its home data only when its tab is pressed.
        click(main, R.id.tab2TV);
        Map<String, Object> sent = waitForRequest("apiGetTrainHome_2_3");
        View tab = courseTab(main);
        // The home request is sent with cityid 75.
        assertEquals("75", sent.get("cityid"));
        assertEquals("体验课", ((TextView) tab.findViewById(R.id.titleTV)).getText().toString());
        // The more-courses container is shown when the experience block has courses; with an empty
        // trainList, as in the banner test, it is hidden.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.moreContainerll).getVisibility());

        // t1 has isShare 0, so it opens the experience page.
        clickRow(tab, R.id.moreCourseRV, 0);
        assertEquals("t1", started(main, CourseExperienceInfoActivity.class).getStringExtra("trainid"));
        tab.findViewById(R.id.searchIV).performClick();
        started(main, CourseSearchActivity.class);
        // The experience block's more button opens its category page with parent code E and no
        // child chosen.
        tab.findViewById(R.id.morell1).performClick();
        Intent category = started(main, CourseTypeInfoActivity.class);
        assertEquals("E", category.getStringExtra("pcategoryCode"));

        answer("apiGetTrainList_2_3", LIST);
        CourseTypeInfoActivity types = open(CourseTypeInfoActivity.class, category);
        sent = waitForRequest("apiGetTrainList_2_3");
        // No child is chosen, so categoryCode goes out empty while the parent goes out as
        // pCategoryCode.
        assertEquals("", sent.get("categoryCode"));
        assertEquals("E", sent.get("pCategoryCode"));
        assertEquals("体验课", text(types, R.id.tb_ctv));
        // One tab per child of the experience block, E1 and E2.
        assertEquals(2, ((LinearLayout) types.findViewById(R.id.courseTypell)).getChildCount());
        View row = types.findViewById(R.id.nameTV);
        assertEquals("网球进阶", ((TextView) row).getText().toString());
        // 3.14 is shown to one decimal as 3.1km.
        assertEquals("距你最近3.1km", text(types, R.id.distanceTV));

        // c1 has isShare 1, so it opens the regular detail page.
        clickRow(types, R.id.swipeRefreshLayout, 0);
        assertEquals("c1", started(types, CourseInfoActivity.class).getStringExtra("trainid"));
    }

    @Test
    public void categoryTabsRefetchAndStadiumsFoldTheirCourses() throws Exception {
        // One stadium with four courses: the first three have isShare 1 and the last has isShare
        // 0.
        answer("apiGetTrainList_2_3", "{'courseList':[],'stadiumList':[{'stadiumName':'中心球场','address':'路1号','distance':'1200',"
                + "'trainList':[" + train("s1", "1") + "," + train("s2", "1") + "," + train("s3", "1") + "," + train("s4", "0") + "]}]}");
        // Starts on child E2 of parent E with both children passed in, so the page needs no home
        // reply to draw its tabs.
        Intent intent = new Intent()
                .putExtra("categoryCode", "E2").putExtra("pcategoryCode", "E").putExtra("categoryName", "体验课")
                .putExtra("childList", new ArrayList<>(JSON.parseArray(
                        "[{'categoryCode':'E1','categoryName':'少儿'},{'categoryCode':'E2','categoryName':'成人'}]",
                        ChildListBean.class)));
        CourseTypeInfoActivity types = open(CourseTypeInfoActivity.class, intent);
        assertEquals("E2", waitForRequest("apiGetTrainList_2_3").get("categoryCode"));
        LinearLayout tabs = types.findViewById(R.id.courseTypell);
        TextView first = tabs.getChildAt(0).findViewById(R.id.typeTV);
        TextView second = tabs.getChildAt(1).findViewById(R.id.typeTV);
        int red = ContextCompat.getColor(types, R.color.tv_red);
        // The chosen tab's text is red; the others use gray333.
        assertEquals(red, second.getCurrentTextColor());

        // Each clear lets the next wait match only the refetch caused by the following click.
        server.clearRequests();
        first.performClick();
        assertEquals("E1", waitForRequest("apiGetTrainList_2_3").get("categoryCode"));
        assertEquals(red, first.getCurrentTextColor());
        assertEquals(ContextCompat.getColor(types, R.color.tv_gray333), second.getCurrentTextColor());
        server.clearRequests();
        click(types, R.id.allCourseTV);
        // All courses refetches with an empty categoryCode and unhighlights every tab.
        assertEquals("", waitForRequest("apiGetTrainList_2_3").get("categoryCode"));
        assertEquals(ContextCompat.getColor(types, R.color.tv_gray333), first.getCurrentTextColor());

        // The stadium row shows three of its four courses until its more button is pressed, and
        // the button text switches from 更多课程 to 收起.
        ListView nested = types.findViewById(R.id.myListView);
        assertEquals(3, nested.getAdapter().getCount());
        assertEquals("更多课程", text(types, R.id.moreTV));
        click(types, R.id.morell);
        // Looked up again after expanding, so the count is read from the list now on screen.
        nested = types.findViewById(R.id.myListView);
        assertEquals(4, nested.getAdapter().getCount());
        assertEquals("收起", text(types, R.id.moreTV));
        clickRow(types, R.id.myListView, 3);
        // Row 3 is s4, the only course with isShare 0, so it opens the experience page.
        assertEquals("s4", started(types, CourseExperienceInfoActivity.class).getStringExtra("trainid"));
    }

    /**
     * Builds one stadium course; isShare decides which detail page a click opens.
     */
    private static String train(String id, String isShare) {
        return "{'trainid':'" + id + "','trainName':'课" + id + "','isCollage':'1','expense':'99','enrollPeopleCount':'1','isShare':'" + isShare + "'}";
    }

    @Test
    public void searchShowsHotItemsThenLiveResults() throws Exception {
        // searchWord becomes the box's hint, and the hot course h1 has isShare 1.
        answer("apiGetTrainHotSearch_2_3", "{'hotSearch':['网球'],'searchWord':'少儿网球','hottrainList':[{'trainid':'h1','trainName':'热门课',"
                + "'flag':'1','typeName':'常规','realPrice':'99','isShare':'1'}]}");
        answer("apiSearchTrainList", "{'trainList':[{'trainid':'r1','trainName':'少儿网球班','stadiumName':'中心球场','distance':'2.26','isShare':'0'}]}");
        CourseSearchActivity search = open(CourseSearchActivity.class);
        waitForRequest("apiGetTrainHotSearch_2_3");
        EditText searchET = search.findViewById(R.id.searchET);
        assertEquals("少儿网球", searchET.getHint().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.hotSearchll).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.hotCoursell).getVisibility());
        clickRow(search, R.id.hotCourseLV, 0);
        assertEquals("h1", started(search, CourseInfoActivity.class).getStringExtra("trainid"));

        // Searching with an empty box uses the hint word as the keyword and asks for 30 results.
        searchET.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Map<String, Object> sent = waitForRequest("apiSearchTrainList");
        assertEquals("少儿网球", sent.get("keyword"));
        assertEquals("30", sent.get("pageSize"));
        // Results replace the normal view.
        assertEquals(View.GONE, search.findViewById(R.id.normalScrollView).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.resultll).getVisibility());
        // 2.26 is shown as 2.3, one decimal.
        assertEquals("距 2.3km", text(search, R.id.distanceTV));
        clickRow(search, R.id.swipeRefreshLayout, 0);
        assertEquals("r1", started(search, CourseExperienceInfoActivity.class).getStringExtra("trainid"));

        // Clearing the box brings the normal view back once the change has been handled.
        searchET.setText("");
        idle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.normalScrollView).getVisibility());
    }

    @Test
    public void searchingAnEmptyBoxWithoutASuggestedWordSendsNothing() throws Exception {
        // No searchWord, so the box has no hint to fall back on.
        answer("apiGetTrainHotSearch_2_3", "{'hotSearch':['网球'],'hottrainList':[]}");
        CourseSearchActivity search = open(CourseSearchActivity.class);
        waitForRequest("apiGetTrainHotSearch_2_3");
        EditText searchET = search.findViewById(R.id.searchET);
        searchET.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals("", searchET.getText().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.normalScrollView).getVisibility());
        // No search was sent and the page stays open with the normal view.
        assertEquals(null, server.lastRequest("apiSearchTrainList"));
        assertEquals(false, search.isFinishing());
    }

    @Test
    public void bannersAndCategoryRowsOpenTheirPages() throws Exception {
        // The banner targets course c5 with targettype 1 and isShare 1; the type 0 row has a
        // banner under child K1 plus three children, and the type 1 row has two children.
        answer("apiGetTrainHome_2_3", "{'photosList':[{'img':'b.png','targettype':'1','targetid':'c5','isShare':'1'}],"
                + "'experience':{'categoryName':'体验课','trainList':[]},'categoryList':["
                + "{'type':'0','categoryName':'青少年','categoryCode':'K','childList':[{'categoryCode':'K1','accessoryurl':'k1.png',"
                + "'photoList':[{'img':'k.png','targettype':'9'}]},{'categoryCode':'K2'},{'categoryCode':'K3'}]},"
                + "{'type':'1','categoryName':'成人','categoryCode':'A','childList':[{'categoryCode':'A1'},{'categoryCode':'A2'}]}]}");
        MainActivity main = open(MainActivity.class);
        click(main, R.id.tab2TV);
        waitForRequest("apiGetTrainHome_2_3");
        View tab = courseTab(main);
        // The experience block has no courses, so its container is hidden.
        assertEquals(View.GONE, tab.findViewById(R.id.moreContainerll).getVisibility());
        clickBanner(tab.findViewById(R.id.banner));
        assertEquals("c5", started(main, CourseInfoActivity.class).getStringExtra("trainid"));

        ListView rows = tab.findViewById(R.id.myListView);
        // Row 0 is the type 0 category 青少年, row 1 the type 1 category 成人.
        View youth = rows.getChildAt(0);
        assertEquals("青少年", ((TextView) youth.findViewById(R.id.categoryNameTV)).getText().toString());
        // The banner in this row opens that category's page for child K1 under parent K.
        clickBanner(youth.findViewById(R.id.mbanner));
        Intent category = started(main, CourseTypeInfoActivity.class);
        assertEquals("K1", category.getStringExtra("categoryCode"));
        assertEquals("K", category.getStringExtra("pcategoryCode"));
        // The second child image opens child K2.
        youth.findViewById(R.id.childIV2).performClick();
        assertEquals("K2", started(main, CourseTypeInfoActivity.class).getStringExtra("categoryCode"));

        View adults = rows.getChildAt(1);
        // The type 1 row lays its children out in a grid; item 1 is A2.
        clickRow(adults, R.id.myGridView, 1);
        assertEquals("A2", started(main, CourseTypeInfoActivity.class).getStringExtra("categoryCode"));
        // The row's more button opens the parent A with an empty child code.
        adults.findViewById(R.id.morell).performClick();
        category = started(main, CourseTypeInfoActivity.class);
        assertEquals("", category.getStringExtra("categoryCode"));
        assertEquals("A", category.getStringExtra("pcategoryCode"));
    }

    /** The course tab's view (the other tabs of the main screen reuse some of its ids). */
    private static View courseTab(MainActivity main) {
        // Looks up the fragment by its tag, so it works only after the course tab has been shown;
        // before that the lookup yields null and getView throws.
        return main.getSupportFragmentManager().findFragmentByTag(Main_CourseNew.TAG).getView();
    }
}
