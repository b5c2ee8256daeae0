/*
 * Drives the court search screen against canned server answers. Each test starts logged in with
 * two venues found: one far but ranked high with a free field, and one near with none. The tests
 * check the request the screen sent, the order of the list and the screens its taps start. The
 * filter helper opens a filter screen on the intent the search screen started and returns its
 * result the way the system would. It then hands back the new search request that result sets off.
 * The setup reopens the shared screen field before each test.
 */
package com.ixtaro.newtennis.ground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.ScreenTest;
import com.ixtaro.newtennis.activity.ground.GroundAreaActivity;
import com.ixtaro.newtennis.activity.ground.GroundInfoActivity;
import com.ixtaro.newtennis.activity.search.ChangeDateActivity;
import com.ixtaro.newtennis.activity.search.ChangeSortActivity;
import com.ixtaro.newtennis.activity.search.MapGroundActivity;
import com.ixtaro.newtennis.activity.search.SearchActivity;
import com.ixtaro.newtennis.activity.search.SearchGroundActivity;
import com.ixtaro.newtennis.activity.search.SelectCountyActivity;
import com.ixtaro.newtennis.bean.GroundBean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Map;

/** Job: find a free court on SearchGroundActivity, with its county, date, sort, keyword and map filters. */
public class FindCourtTest extends ScreenTest {

    /** 2023-11-15 12:00 UTC: the 15th of November in every time zone the tests run in. */
    static final String DAY = "1700049600";

    private SearchGroundActivity screen;

    @Before
    public void openSearch() throws Exception {
        login("u1");
        // s1 is farther (2.3 against 0.8) but has the higher order (9 against 5), so the distance
        // sort and the recommended sort put them in opposite orders, which the sort test relies
        // on; its field runs from startPiont 9 to endPoint 10 and is expected on screen as
        // 09:00-11:00.
        answer("apiGetSearchStadium", "{\"stadiumList\":["
                + "{\"stadiumid\":\"s1\",\"stadiumName\":\"东园网球中心\",\"minPrice\":\"80\",\"distance\":\"2.3\",\"order\":9,"
                + "\"lat\":\"39.92\",\"lng\":\"116.44\",\"count\":1,"
                + "\"fieldList\":[{\"name\":\"1号场\",\"fieldid\":\"f1\",\"startPiont\":9,\"endPoint\":10}]},"
                + "{\"stadiumid\":\"s2\",\"stadiumName\":\"西园网球馆\",\"minPrice\":\"60\",\"distance\":\"0.8\",\"order\":5,"
                + "\"lat\":\"39.90\",\"lng\":\"116.30\",\"count\":0,\"fieldList\":[]}],"
                + "\"allStadiumList\":[],\"recommendStadiumList\":[]}");
        // The extras Main_Main's search button passes.
        screen = open(SearchGroundActivity.class, new Intent()
                .putExtra("datestamp", DAY).putExtra("timePeriod", "8,22").putExtra("timetype", "111")
                .putExtra("countyid", "").putExtra("countyName", "").putExtra("cityid", "110100"));
        // Waiting here lets every test read a filled list and the first request.
        waitForRequest("apiGetSearchStadium");
    }

    /**
     * The decor view holds the whole window, so text searches reach every view on the screen.
     */
    private View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Runs the filter screen the search screen started, lets act() pick on it, and hands its answer back. */
    private Map<String, Object> filter(int button, Class<? extends Activity> expected, Pick act) throws Exception {
        click(screen, button);
        // The intent the tap started is checked and then used to open the filter, so the filter
        // sees the same extras the search screen passed.
        Intent started = nextStarted(screen);
        assertEquals(expected.getName(), started.getComponent().getClassName());
        Activity filter = open(expected, started);
        act.on(filter);
        ShadowActivity shadow = shadowOf(filter);
        // Every pick must end by closing the filter, or there would be no result to hand back.
        assertTrue(filter.isFinishing());
        // Requests are cleared so that the request returned is the one the result sets off, not
        // the one from setup.
        server.clearRequests();
        // The filter's result code and intent go back to the search screen as its activity result.
        shadowOf(screen).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
        return waitForRequest("apiGetSearchStadium");
    }

    /**
     * A callback that may throw, which Runnable cannot, for the steps taken on a filter screen.
     */
    interface Pick {
        void on(Activity filter) throws Exception;
    }

    @Test
    public void findsFreeCourtsNearestFirstAndBooksASlot() throws Exception {
        Map<String, Object> sent = server.lastRequest("apiGetSearchStadium");
        assertEquals("110100", sent.get("cityid"));
        assertEquals(DAY, sent.get("date"));
        assertEquals("8,22", sent.get("timePeriod"));
        assertEquals("u1", sent.get("userid"));
        // The county is empty because the extras passed an empty county, which the screen shows as
        // all areas.
        assertEquals("", sent.get("countyid"));
        assertEquals("11月15日  全天时段", text(screen, R.id.dateTV));
        assertEquals("全部区域", text(screen, R.id.areaTV));
        assertEquals("距离最近", text(screen, R.id.orderbyTV));

        // Nearest first: 西园 (0.8 km) above 东园 (2.3 km).
        View west = findText(root(screen), "西园网球馆");
        View east = findText(root(screen), "东园网球中心");
        // A smaller window y means higher on the screen.
        assertTrue(locationY(west) < locationY(east));
        assertNotNull(findText(root(screen), "¥80 起"));
        assertNotNull(findText(root(screen), "09:00-11:00"));

        // A free slot opens the court picker on that slot.
        clickText(root(screen), "预订");
        // Only s1 lists a field, so the booking button belongs to its f1 slot and the picker gets
        // that field bean.
        Intent area = nextStarted(screen);
        assertEquals(GroundAreaActivity.class.getName(), area.getComponent().getClassName());
        assertEquals("s1", area.getStringExtra("stadiumid"));
        assertEquals(DAY, area.getStringExtra("date"));
        assertEquals("f1", ((GroundBean.FieldListBean) area.getSerializableExtra("fieldBean")).fieldid);

        // The venue card opens the venue page.
        clickText(root(screen), "西园网球馆");
        Intent info = nextStarted(screen);
        assertEquals(GroundInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("s2", info.getStringExtra("stadiumid"));
    }

    /**
     * Returns the view's top edge in window coordinates, index 1 of the pair.
     */
    private int locationY(View view) {
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        return xy[1];
    }

    @Test
    public void aFullTimeShowsOtherSlotsAndLikedVenuesOrTheEmptyNote() throws Exception {
        // Nothing is free in the chosen time, so the screen falls back to its other two lists:
        // allStadiumList under the fully booked note and recommendStadiumList under the liked
        // header.
        answer("apiGetSearchStadium", "{\"stadiumList\":[],"
                + "\"allStadiumList\":[{\"stadiumid\":\"s3\",\"stadiumName\":\"南园网球场\",\"distance\":\"1.2\",\"fieldList\":[]}],"
                + "\"recommendStadiumList\":[{\"stadiumid\":\"s4\",\"stadiumName\":\"北园网球场\",\"distance\":\"3.5\",\"fieldList\":[]}]}");
        // Cleared so that waitForRequest waits on the reopened screen's request rather than the
        // one from setup.
        server.clearRequests();
        // Reopened with the setup intent, so the search is the same and only the answer differs.
        final SearchGroundActivity full = open(SearchGroundActivity.class, screen.getIntent());
        waitForRequest("apiGetSearchStadium");
        assertTrue(locationY(findText(root(full), "当日该时段已订满，已为您推荐其他空闲时段")) < locationY(findText(root(full), "南园网球场")));
        assertTrue(locationY(findText(root(full), "你可能会喜欢")) < locationY(findText(root(full), "北园网球场")));

        // With all three lists empty, the screen shows its empty view and hides the list.
        answer("apiGetSearchStadium", "{\"stadiumList\":[],\"allStadiumList\":[],\"recommendStadiumList\":[]}");
        server.clearRequests();
        SearchGroundActivity none = open(SearchGroundActivity.class, screen.getIntent());
        waitForRequest("apiGetSearchStadium");
        assertEquals(View.VISIBLE, none.findViewById(R.id.emptyll).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.swipeRefreshLayout).getVisibility());
    }

    @Test
    public void aCountyPickedOnSelectCountySearchesThatCounty() throws Exception {
        // The county picker must offer the all-areas entry; picking a county sends its id and
        // shows its name.
        Map<String, Object> sent = filter(R.id.areall, SelectCountyActivity.class, new Pick() {
            @Override
            public void on(Activity county) {
                assertNotNull(findText(root(county), "全部区域"));
                clickText(root(county), "朝阳区");
            }
        });
        assertEquals("110105", sent.get("countyid"));
        assertEquals("朝阳区", text(screen, R.id.areaTV));
    }

    @Test
    public void aDayAndPeriodsPickedOnChangeDateSearchAgain() throws Exception {
        // Two bookable days: DAY, and 1700136000, which is DAY plus 86400 seconds, the 16th.
        answer("apiGetBookDate", "{\"bookDateList\":[{\"date\":\"" + DAY + "\",\"weather\":\"0\"},"
                + "{\"date\":\"1700136000\",\"weather\":\"7\"}]}");
        Map<String, Object> sent = filter(R.id.datell, ChangeDateActivity.class, new Pick() {
            @Override
            public void on(Activity date) throws Exception {
                // The date screen asks for the bookable days of the city it was given.
                assertEquals("110100", waitForRequest("apiGetBookDate").get("cityid"));
                clickText(root(date), "11月16日");
                click(date, R.id.item_pm);   // all three periods were on: leave the morning only
                click(date, R.id.item_em);
                // Tapping tb_rtv confirms and closes the screen with the picked day and periods.
                click(date, R.id.tb_rtv);
            }
        });
        assertEquals("1700136000", sent.get("date"));
        // With only the morning left, the period sent is 8,13 instead of the full 8,22.
        assertEquals("8,13", sent.get("timePeriod"));
        assertEquals("11月16日  上午", text(screen, R.id.dateTV));
    }

    @Test
    public void changeDateWantsAPeriod() throws Exception {
        answer("apiGetBookDate", "{\"bookDateList\":[{\"date\":\"" + DAY + "\"}]}");
        ChangeDateActivity date = open(ChangeDateActivity.class, new Intent()
                .putExtra("cityid", "110100").putExtra("datestamp", DAY).putExtra("timetype", "100"));
        // Starting from timetype 100, this tap leaves no period chosen, so confirming is refused
        // with a toast and the screen stays open.
        click(date, R.id.item_am);
        click(date, R.id.tb_rtv);
        assertEquals("未选时段", lastToast());
        assertTrue(!date.isFinishing());
    }

    @Test
    public void aSortPickedOnChangeSortReordersWithoutAsking() throws Exception {
        click(screen, R.id.orderbyll);
        Intent started = nextStarted(screen);
        // The sort extra is 1 for the current nearest-first sort.
        assertEquals(1, started.getIntExtra("sort", 0));
        ChangeSortActivity sort = open(ChangeSortActivity.class, started);
        click(sort, R.id.sortll2);
        server.clearRequests();
        shadowOf(screen).receiveResult(started, shadowOf(sort).getResultCode(), shadowOf(sort).getResultIntent());
        // idle runs the queued work the result posts before the checks.
        idle();
        assertEquals("推荐排序", text(screen, R.id.orderbyTV));
        // No new search is sent: the list already loaded is reordered on the device.
        assertNull(server.lastRequest("apiGetSearchStadium"));
        // Recommended order puts the higher order first: 东园 (9) now above 西园 (5).
        assertTrue(locationY(findText(root(screen), "东园网球中心")) < locationY(findText(root(screen), "西园网球馆")));
    }

    @Test
    public void aCountyFoundByKeywordComesBackToTheSearch() throws Exception {
        answer("apiSearchHot", "{\"resultList\":[\"室内\"]}");
        // resultType 1 rows are counties and resultType 2 rows are venues; picking the county row
        // returns that county to the search.
        answer("apiSearchKeyword", "{\"resultList\":[{\"resultType\":1,\"countyid\":\"110108\",\"countyName\":\"海淀区\"},"
                + "{\"resultType\":2,\"stadiumid\":\"s3\",\"stadiumName\":\"海淀网球馆\",\"countyName\":\"海淀区\",\"minPrice\":\"90\",\"reviewScore\":\"0.8\"}]}");
        Map<String, Object> sent = filter(R.id.searchll, SearchActivity.class, new Pick() {
            @Override
            public void on(Activity search) throws Exception {
                waitForRequest("apiSearchHot");
                assertNotNull(findText(root(search), "室内"));
                ((EditText) search.findViewById(R.id.searchET)).setText("海淀");
                // Typing alone sets off the keyword request, with no search button pressed.
                assertEquals("海淀", waitForRequest("apiSearchKeyword").get("keyword"));
                clickText(root(search), "海淀区");
            }
        });
        assertEquals("110108", sent.get("countyid"));
        assertEquals("海淀区", text(screen, R.id.areaTV));
    }

    @Test
    public void theMapShowsTheFoundVenuesAndOpensOne() throws Exception {
        click(screen, R.id.mapIV);
        Intent started = nextStarted(screen);
        // The whole found list is passed to the map as the serializable groundlist extra.
        ArrayList<?> list = (ArrayList<?>) started.getSerializableExtra("groundlist");
        assertEquals(2, list.size());
        MapGroundActivity map = open(MapGroundActivity.class, started);
        com.amap.api.maps.model.Marker marker = firstMarker(map);
        assertEquals("西园网球馆", marker.getTitle());
        // getInfoContents builds the marker's info window, and a tap on it opens that venue's
        // page.
        View window = map.getInfoContents(marker);
        window.performClick();
        Intent info = nextStarted(map);
        assertEquals(GroundInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("s2", info.getStringExtra("stadiumid"));
    }

    private com.amap.api.maps.model.Marker firstMarker(MapGroundActivity map) throws Exception {
        // mMarkers is private, so reflection reads the list of markers the map screen made.
        java.lang.reflect.Field markers = MapGroundActivity.class.getDeclaredField("mMarkers");
        markers.setAccessible(true);
        return ((ArrayList<com.amap.api.maps.model.Marker>) markers.get(map)).get(0);
    }
}
