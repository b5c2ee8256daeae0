/*
 * Drives the ranking, trip-history and profile screens against canned server replies and checks
 * what each screen asks for, shows and starts next. Each test logs in, queues a reply per API name
 * with answer, opens an activity, waits for the matching request, then reads views and started
 * intents. The first test is one continuous flow: the intent the ranking screen starts is reused
 * to open the profile, and the profile then uploads a picked background picture in two requests.
 * person supplies the profile reply for both profile tests.
 */
package com.ixtaro.newtennis.courtuse;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.ground.GroundInfoActivity;
import com.ixtaro.newtennis.activity.player.PlayServiceActivity;
import com.ixtaro.newtennis.activity.sport.GroundServiceActivity;
import com.ixtaro.newtennis.activity.sport.PersonInfoActivity;
import com.ixtaro.newtennis.activity.sport.RankListActivity;
import com.ixtaro.newtennis.activity.sport.SportHistoryActivity;
import com.ixtaro.newtennis.activity.userinfo.MyLevelActivity;
import com.lzy.imagepicker.bean.ImageItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Job: records, the weekly ranking, past trips and a player's profile. */
public class RecordsTest extends CourtTest {


    /**
     * Builds the apiGetUserHomePage reply for the given userid; the other values are fixed and
     * feed the profile checks: weekCount 4 and count 120 appear in the sport line, and growthval
     * 500 appears in the level score and bar.
     */
    private static String person(String userid) {
        return "{\"userid\":\"" + userid + "\",\"nickName\":\"tester\",\"gender\":\"1\",\"playAge\":\"3\",\"description\":\"爱打球\","
                + "\"weekCount\":\"4\",\"count\":\"120\",\"growthval\":\"500\",\"stadiumList\":[{\"stadiumid\":\"s1\",\"stadiumName\":\"中心球场\"}]}";
    }

    @Test
    public void weeklyRankingLeadsToTheOwnProfile() throws Exception {
        login("u1");
        // The reply ranks the user 5th with 6 hours and lists two other players; rows 1 and 2 of
        // the list hold those two entries, rank 1 with its rank image and rank 4.
        answer("apiGetSportsWeeklyRanking", "{\"rank\":\"5\",\"count\":\"6\",\"nickName\":\"tester\",\"gender\":\"1\","
                + "\"updatetime\":\"1714528800\",\"ranking\":[{\"rank\":\"1\",\"count\":\"20\",\"nickName\":\"冠军\",\"userid\":\"u9\"},"
                + "{\"rank\":\"4\",\"count\":\"8\",\"nickName\":\"球友\",\"userid\":\"u2\"}]}");
        RankListActivity rank = open(RankListActivity.class);
        assertEquals("u1", waitForRequest("apiGetSportsWeeklyRanking").get("userid"));
        assertEquals("5", text(rank, R.id.rankTV));
        assertEquals("6", text(rank, R.id.weekHourTV));
        View first = row(rank, R.id.swipeRefreshLayout, 1);
        assertEquals("冠军", text(first, R.id.userDT));
        assertEquals(View.VISIBLE, first.findViewById(R.id.rankIV).getVisibility());
        View fourth = row(rank, R.id.swipeRefreshLayout, 2);
        assertEquals("4", text(fourth, R.id.rankTV));
        // A ranking row opens that player's profile by userid, while the header's userll opens the
        // logged-in user's own profile; that second intent is kept and opened below.
        click(fourth, R.id.userll);
        assertEquals("u2", started(rank, PersonInfoActivity.class).getStringExtra("userid"));
        click(rank, R.id.userll);
        Intent toProfile = started(rank, PersonInfoActivity.class);
        assertEquals("u1", toProfile.getStringExtra("userid"));

        answer("apiGetUserHomePage", person("u1"));
        // The profile request carries the userid from the intent, u1 here.
        PersonInfoActivity profile = open(PersonInfoActivity.class, toProfile);
        assertEquals("u1", waitForRequest("apiGetUserHomePage").get("userid"));
        assertEquals("tester", text(profile, R.id.nameTV));
        assertEquals("球龄3年", text(profile, R.id.playAgeTV));
        assertEquals("本周运动4小时 / 总运动120小时", text(profile, R.id.sportTV));
        assertEquals("白银", text(profile, R.id.levelTV));
        assertEquals("500/999", text(profile, R.id.levelScoreTV));
        // 500 of 999 points is expected as progress 50, since 500 * 100 / 999 is just over 50.
        assertEquals(50, ((ProgressBar) profile.findViewById(R.id.levelProgressBar)).getProgress());
        // The edit control shows because the profile's userid matches the logged-in u1;
        // anotherPlayersProfileCannotBeEdited covers the other case.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.editInfoTV).getVisibility());
        click(profile, R.id.mylevelll);
        started(profile, MyLevelActivity.class);
        // The stadium name comes from stadiumList, and tapping it opens that stadium by its
        // stadiumid s1.
        clickText(profile.getWindow().getDecorView(), "中心球场");
        assertEquals("s1", started(profile, GroundInfoActivity.class).getStringExtra("stadiumid"));

        // A three-byte file is enough here, because only the file's name is checked in the upload
        // request.
        File picture = folder.newFile("bg.png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        click(profile, R.id.addImgIV);
        clickText(dialog(), "从手机相册选择");
        // The gallery choice starts the picker for a result; answering it with request code 1004
        // and an extra_result_items list that carries the file is what starts the upload.
        ShadowActivity.IntentForResult picker = shadowOf(profile).getNextStartedActivityForResult();
        ImageItem item = new ImageItem();
        item.path = picture.getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        shadowOf(profile).receiveResult(picker.intent, 1004, new Intent().putExtra("extra_result_items", items));
        // The file first goes to FileUploadAPIServlet with type CUST, then uploadImage records it
        // for u1 with type 4, and a toast confirms the change.
        assertEquals("CUST", waitForRequest("FileUploadAPIServlet").get("type"));
        Map<String, Object> upload = waitForRequest("uploadImage");
        assertEquals("4", upload.get("type"));
        assertEquals("u1", upload.get("userid"));
        assertEquals(true, upload.get("photoArray").toString().contains("bg.png"));
        assertEquals("修改成功", lastToast());
    }

    @Test
    public void anotherPlayersProfileCannotBeEdited() throws Exception {
        login("u1");
        answer("apiGetUserHomePage", person("u2"));
        // Opening u2's profile while u1 is logged in hides the edit and picture controls, and the
        // level row then starts no screen.
        PersonInfoActivity profile = open(PersonInfoActivity.class, new Intent().putExtra("userid", "u2"));
        waitForRequest("apiGetUserHomePage");
        assertEquals(View.GONE, profile.findViewById(R.id.editInfoTV).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.addImgIV).getVisibility());
        click(profile, R.id.mylevelll);
        assertEquals(null, nextStarted(profile));
    }

    @Test
    public void pastTripsAreGroupedByDayAndOpenTheirService() throws Exception {
        login("u1");
        // Trip template: the two trips share a stadium and a date and differ in arrangeid and in
        // targettype, which is 0 for a court booking and 1 for a play.
        String trip = "{\"arrangeid\":\"%s\",\"fieldid\":\"f1\",\"stadiumName\":\"中心球场\",\"date\":\"1714564800\",\"targettype\":\"%s\"}";
        answer("apiGetHistortArrange", "{\"arrangeList\":[" + String.format(trip, "t1", "0") + "," + String.format(trip, "t2", "1") + "]}");
        SportHistoryActivity history = open(SportHistoryActivity.class);
        Map<String, Object> asked = waitForRequest("apiGetHistortArrange");
        assertEquals("1", asked.get("pageNum"));
        assertEquals("u1", asked.get("userid"));
        // Both trips fall on the same day, so the first row shows the day heading and the second
        // row hides it.
        View booking = row(history, R.id.swipeRefreshLayout, 0);
        View play = row(history, R.id.swipeRefreshLayout, 1);
        assertEquals(true, text(booking, R.id.itemDate).startsWith("2024年05月01日"));
        assertEquals(View.GONE, play.findViewById(R.id.itemDate).getVisibility());
        assertEquals("订场", text(booking, R.id.itemTypeTV));
        assertEquals("约球", text(play, R.id.itemTypeTV));

        // A booking opens GroundServiceActivity with type 1, a play opens PlayServiceActivity, and
        // both pass the arrangeid as travelid.
        click(booking, R.id.itemll);
        Intent service = started(history, GroundServiceActivity.class);
        assertEquals("t1", service.getStringExtra("travelid"));
        assertEquals("1", service.getStringExtra("type"));
        click(play, R.id.itemll);
        assertEquals("t2", started(history, PlayServiceActivity.class).getStringExtra("travelid"));
    }
}
