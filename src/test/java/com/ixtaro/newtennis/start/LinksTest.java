/*
 * Checks the two ways in from outside the app. link builds a VIEW intent for a newtennis URI,
 * asserts the package manager resolves it to SchemeJumpActivity, opens that activity, expects it
 * to finish at once and returns what it started. openPush sends the notification-opened broadcast
 * with a title, an alert and a JSON extra of targettype and targetid, then idles so the receiver
 * runs. Started intents are read from the application's shadow, so each nextStarted call takes one
 * intent off its queue, and null means nothing more was started.
 */
package com.ixtaro.newtennis.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.ixtaro.newtennis.MainActivity;
import com.ixtaro.newtennis.ScreenTest;
import com.ixtaro.newtennis.activity.SchemeJumpActivity;
import com.ixtaro.newtennis.activity.SplashActivity;
import com.ixtaro.newtennis.activity.article.ArticleEditActivity;
import com.ixtaro.newtennis.activity.article.ArticlePreInfoActivity;
import com.ixtaro.newtennis.activity.articleshop.ArtShopOrderInfoActivity;
import com.ixtaro.newtennis.activity.ground.GroundInfoActivity;
import com.ixtaro.newtennis.activity.order.GoodsOrderInfoActivity;
import com.ixtaro.newtennis.activity.order.RefuseInfoActivity;
import com.ixtaro.newtennis.activity.player.PlayCommActivity;
import com.ixtaro.newtennis.activity.player.PlayInfoActivity;
import com.ixtaro.newtennis.activity.player.PlayServiceActivity;
import com.ixtaro.newtennis.activity.sport.GroundServiceActivity;
import com.ixtaro.newtennis.activity.userinfo.MoneyListActivity;
import com.ixtaro.newtennis.activity.userinfo.MyCouponActivity;
import com.ixtaro.newtennis.activity.userinfo.NoticeDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** From outside the app: a deep link (SchemeJumpActivity) and a tapped push notification (MyReceiver). */
public class LinksTest extends ScreenTest {

    /**
     * The application context. Activities started outside any activity, such as those from the
     * push receiver, are recorded on it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent link(String data) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
        // Resolving first proves the manifest routes the scheme to SchemeJumpActivity before the
        // test opens that activity directly.
        ResolveInfo handler = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(SchemeJumpActivity.class.getName(), handler.activityInfo.name);
        SchemeJumpActivity jump = open(SchemeJumpActivity.class, view);
        assertTrue(jump.isFinishing());
        return nextStarted();
    }

    @Test
    public void aLinkOpensTheNoteEditorOrANoteElseTheStart() {
        // The path after the host carries targettype and targetid. Type 3 opens a note with
        // targetid as tennisnoteid, types 1 and 2 open the editor with type 0 and 1, and an
        // unknown type or no path falls back to SplashActivity.
        Intent note = link("newtennis://com.ixtaro.newtennis/targettype=3&targetid=n7");
        assertEquals(ArticlePreInfoActivity.class.getName(), note.getComponent().getClassName());
        assertEquals("n7", note.getStringExtra("tennisnoteid"));
        Intent editor = link("newtennis://com.ixtaro.newtennis/targettype=1");
        assertEquals(ArticleEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("0", editor.getStringExtra("type"));
        assertEquals("1", link("newtennis://com.ixtaro.newtennis/targettype=2").getStringExtra("type"));
        assertEquals(SplashActivity.class.getName(), link("newtennis://com.ixtaro.newtennis/targettype=9").getComponent().getClassName());
        assertEquals(SplashActivity.class.getName(), link("newtennis://com.ixtaro.newtennis").getComponent().getClassName());
    }

    private void openPush(String targettype, String targetid) {
        // The action and extra keys are the ones the JPush SDK uses for its opened-notification
        // broadcast.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "场地提醒")
                .putExtra("cn.jpush.android.ALERT", "您的场地即将开始")
                .putExtra("cn.jpush.android.EXTRA", "{\"targettype\":\"" + targettype + "\",\"targetid\":\"" + targetid + "\"}"));
        idle();
    }

    @Test
    public void aPushOpenedWhileTheAppIsNotRunningStartsMainFirst() {
        // With no running task, the target screen is started first and MainActivity second, with
        // FLAG_ACTIVITY_NEW_TASK. The asserts read them in that order.
        openPush("5", "s3");
        Intent target = nextStarted();
        assertEquals(GroundInfoActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("s3", target.getStringExtra("stadiumid"));
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Type 0 opens SplashActivity alone, and nothing else follows it.
        openPush("0", "");
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(nextStarted());
    }

    @Test
    public void aPushOpenedWhileTheAppRunsOpensTheScreenForItsType() {
        // A task with MainActivity on top makes the app count as running, so each push opens only
        // its own screen.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // Each row holds a targettype, the expected activity and the extra that must carry the
        // targetid, or null where no extra is checked. The targetid is t plus the type: for
        // example, type 5 sends t5 and expects stadiumid t5.
        Object[][] routes = {
                {"1", RefuseInfoActivity.class, "sonid"},
                {"2", NoticeDetailActivity.class, "broadcastid"},
                {"3", GroundServiceActivity.class, "travelid"},
                {"4", MyCouponActivity.class, null},
                {"5", GroundInfoActivity.class, "stadiumid"},
                {"7", PlayServiceActivity.class, "travelid"},
                {"8", MoneyListActivity.class, null},
                {"10", PlayInfoActivity.class, "activityid"},
                {"11", PlayCommActivity.class, "activityid"},
                {"17", ArticlePreInfoActivity.class, "tennisnoteid"},
                {"18", GoodsOrderInfoActivity.class, "orderid"},
                {"19", ArtShopOrderInfoActivity.class, "orderid"},
        };
        for (Object[] route : routes) {
            openPush((String) route[0], "t" + route[0]);
            Intent target = nextStarted();
            assertEquals(((Class<?>) route[1]).getName(), target.getComponent().getClassName());
            if (route[2] != null) {
                assertEquals("t" + route[0], target.getStringExtra((String) route[2]));
            }
            // Exactly one activity may be started per push while the app runs.
            assertNull(nextStarted());
        }
        // A notice push also passes the notification's title as title. Type 6 starts nothing.
        openPush("2", "b1");
        assertEquals("场地提醒", nextStarted().getStringExtra("title"));
        openPush("6", "x");
        assertNull(nextStarted());
    }
}
