/*
 * Checks the home tab against fixed answers. openHome sets the replies for the search-defaults and
 * book-dates requests, opens MainActivity and waits for both. The tests then read the shown
 * venues, weather, slots and notice, and follow each tap to the activity it starts. They also
 * choose a date and slots in the dialog before searching, dismiss the notice, and refresh with a
 * granted location fix. The {server} and {day+N} marks in HOME and DATES come back filled in, and
 * day(N) computes the same value for comparison.
 */
package com.ixtaro.newtennis.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.MainActivity;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.ScreenTest;
import com.ixtaro.newtennis.activity.WebActivity;
import com.ixtaro.newtennis.activity.ground.GroundInfoActivity;
import com.ixtaro.newtennis.activity.ground.GroundListActivity;
import com.ixtaro.newtennis.activity.search.SearchGroundActivity;
import com.ixtaro.newtennis.activity.sport.GroundServiceActivity;
import com.ixtaro.newtennis.common.UserLocalData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Map;

/** The home tab (Main_Main): venues, banners, notices and dates from the stand-in; the search; the location. */
public class HomeTest extends ScreenTest {

    /**
     * Holds a notice, one banner of targettype 4 with an H5 page, one bookable venue with six
     * courts and one recommended venue 2.3 km away. Each of these values reappears in the
     * assertions below.
     */
    static final String HOME = "{\"imgUrl\":\"\","
            + "\"alertDetail\":{\"deviceCustomerid\":\"d1\",\"arrange\":\"1号场 18:00 开场\",\"fieldid\":\"f1\",\"targettype\":\"0\"},"
            + "\"broadcastList\":[{\"targettype\":\"4\",\"targetid\":\"\",\"imageUrl\":\"{server}/files/b.png\","
            + "\"H5Url\":\"{server}/files/open.html\",\"title\":\"春季公开赛\",\"remarks\":\"\",\"detail\":\"\"}],"
            + "\"bookStadiumList\":[{\"stadiumid\":\"b1\",\"stadiumName\":\"北园网球馆\",\"fieldCount\":6}],"
            + "\"recommendStadiumList\":[{\"stadiumid\":\"s1\",\"stadiumName\":\"东园网球中心\",\"minPrice\":\"80\","
            + "\"distance\":\"2.3\",\"reviewCount\":\"12\",\"indoor\":\"0\",\"outdoor\":\"1\"}]}";

    /**
     * Two days: today with weather 0, shown as 今天 晴天, and tomorrow with weather 1, shown as 明天多云.
     */
    static final String DATES = "{\"bookDateList\":[{\"date\":\"{day+0}\",\"weather\":\"0\"},{\"date\":\"{day+1}\",\"weather\":\"1\"}]}";

    /**
     * Both answers are set before MainActivity opens, because the home tab sends both requests as
     * it starts. Waiting on both keeps later asserts off a half-loaded screen.
     */
    private MainActivity openHome() throws Exception {
        answer("apiGetSearchDefault", HOME);
        answer("apiGetBookDate", DATES);
        MainActivity main = open(MainActivity.class);
        waitForRequest("apiGetBookDate");
        waitForRequest("apiGetSearchDefault");
        return main;
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }


    /** Local midnight, days from today, in seconds: what the stand-in writes for {day+N}. */
    private static String day(int days) {
        // Clearing hour through millisecond before adding days keeps the result on a day boundary.
        // For example, at 15:40 today, day(1) is tomorrow's 00:00 local time in milliseconds
        // divided by 1000.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, days);
        return String.valueOf(c.getTimeInMillis() / 1000);
    }

    @Test
    public void homeShowsTheAnswersAndLeadsToVenuesBannersAndTheSearch() throws Exception {
        MainActivity main = openHome();
        // With no city chosen and no fix granted, the first request carries cityid 75 and latitude
        // 31.29956.
        Map<String, Object> sent = server.lastRequest("apiGetSearchDefault");
        assertEquals("75", sent.get("cityid"));
        assertEquals("31.29956", sent.get("lat"));
        assertEquals("75", server.lastRequest("apiGetBookDate").get("cityid"));
        assertEquals("今天 晴天", text(main, R.id.weatherTV));
        assertEquals("全天时段", text(main, R.id.timeTypeTV));
        // The bookable venue's fieldCount 6 shows as today's remaining slots, and the recommended
        // venue's distance gains the km unit.
        assertNotNull(findText(root(main), "今天剩余时段6"));
        assertNotNull(findText(root(main), "距 2.3km"));
        assertEquals("1号场 18:00 开场", text(main, R.id.noticeContentTV));

        clickText(root(main), "北园网球馆");
        assertEquals("b1", started(main, GroundInfoActivity.class).getStringExtra("stadiumid"));
        ListView hot = main.findViewById(R.id.myListView);
        hot.performItemClick(hot.getChildAt(0), 0, 0);
        assertEquals("s1", started(main, GroundInfoActivity.class).getStringExtra("stadiumid"));
        // The banner's first child is its pager, whose first page is the single banner from HOME.
        // A type 4 banner opens WebActivity with the H5 url and its title.
        ViewGroup pager = (ViewGroup) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        pager.getChildAt(0).performClick();
        Intent web = started(main, WebActivity.class);
        assertEquals(server.url() + "/files/open.html", web.getStringExtra("url"));
        assertEquals("春季公开赛", web.getStringExtra("title"));
        click(main, R.id.allGroundll);
        started(main, GroundListActivity.class);

        // Tomorrow, evening only, then search.
        click(main, R.id.datell);
        View dialog = dialog();
        clickText(dialog, "明天");
        // Morning and afternoon are toggled off, which leaves only the evening slot. The search
        // then carries timetype 001 and the period 17,22.
        dialog.findViewById(R.id.item_am).performClick();
        dialog.findViewById(R.id.item_pm).performClick();
        dialog.findViewById(R.id.sumbiTV).performClick();
        idle();
        assertEquals("明天多云", text(main, R.id.weatherTV));
        assertEquals("晚上", text(main, R.id.timeTypeTV));
        click(main, R.id.submitTV);
        Intent search = started(main, SearchGroundActivity.class);
        // datestamp is tomorrow's local midnight in seconds, matching day(1). countyid stays empty
        // because no district was chosen.
        assertEquals(day(1), search.getStringExtra("datestamp"));
        assertEquals("001", search.getStringExtra("timetype"));
        assertEquals("17,22", search.getStringExtra("timePeriod"));
        assertEquals("", search.getStringExtra("countyid"));
        assertEquals("75", search.getStringExtra("cityid"));
    }

    @Test
    public void aDateWithNoTimeSlotIsRefused() throws Exception {
        MainActivity main = openHome();
        click(main, R.id.datell);
        View dialog = dialog();
        // Toggling all three slots off leaves none selected. Confirming then only shows a toast,
        // keeps the dialog open and leaves the shown slot unchanged.
        for (int slot : new int[]{R.id.item_am, R.id.item_pm, R.id.item_em}) {
            dialog.findViewById(slot).performClick();
        }
        dialog.findViewById(R.id.sumbiTV).performClick();
        idle();
        assertEquals("未选时段", lastToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("全天时段", text(main, R.id.timeTypeTV));
    }

    @Test
    public void theNoticeOpensItsCourtAndIsDismissedOnTheServer() throws Exception {
        MainActivity main = openHome();
        click(main, R.id.noticeContentTV);
        // The notice opens the court screen as type 1, with the alert's fieldid and with its
        // deviceCustomerid passed as travelid.
        Intent court = started(main, GroundServiceActivity.class);
        assertEquals("1", court.getStringExtra("type"));
        assertEquals("f1", court.getStringExtra("fieldid"));
        assertEquals("d1", court.getStringExtra("travelid"));

        click(main, R.id.delArrange);
        // The delete button sends apiUpdateArrangeStatus with that same id and hides the whole
        // notice row.
        Map<String, Object> sent = waitForRequest("apiUpdateArrangeStatus");
        assertEquals("d1", sent.get("deviceCustomerid"));
        assertEquals("apiUpdateArrangeStatus", sent.get("biz"));
        assertEquals(View.GONE, main.findViewById(R.id.noterl).getVisibility());
    }

    @Test
    public void pullToRefreshLocatesTheDeviceKeepsTheFixAndReloads() throws Exception {
        // Fine location is granted on the application before the home tab opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = openHome();
        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.17);
        fix.setAccuracy(12);
        fix.setTime(System.currentTimeMillis());
        // Location is turned on with a last known GPS fix. Old requests are cleared so that the
        // next apiGetSearchDefault is the one the refresh sends.
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        server.clearRequests();

        SwipeRefreshLayout pull = main.findViewById(R.id.swipeRefreshLayout);
        pull.setRefreshing(true);
        // SwipeRefreshLayout keeps its listener in the private field mListener. Calling that
        // listener runs the app's refresh as a pull would, with the spinner already set to
        // refreshing.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        Map<String, Object> sent = waitForRequest("apiGetSearchDefault");
        assertEquals("30.25", sent.get("lat"));
        assertEquals("120.17", sent.get("lng"));
        // The fix is kept both in the user's local data and in the app's location bean, with
        // accuracy as text. The spinner stops once the reload is done.
        assertEquals("30.25", UserLocalData.getUserLocation(App.getInstance()).latitude);
        assertEquals("12", App.getInstance().getLocationBean().accuracy);
        assertFalse(pull.isRefreshing());
    }
}
