/*
 * Checks the favourites screen's two tabs, followed users at fragment index 0 and kept venues at
 * index 1, each through open, return and unfollow. The screen is built through a kept
 * ActivityController rather than open, so that comeBack can later replay pause, stop, restart,
 * start and resume and the test can check that the list reloads. tab looks fragments up by their
 * index in the fragment manager, so it relies on the tabs keeping that order there.
 */
package com.ixtaro.newtennis.mine;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.activity.ground.GroundInfoActivity;
import com.ixtaro.newtennis.activity.sport.PersonInfoActivity;
import com.ixtaro.newtennis.activity.userinfo.MyCollectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/** Job: my favourites, the users I follow and the venues I keep: open one, unfollow one, reload on return. */
public class FavouritesTest extends MineTest {

    /**
     * Set by openFavourites and replayed by comeBack, so comeBack only works after openFavourites
     * has run in the same test.
     */
    private ActivityController<MyCollectActivity> controller;

    private MyCollectActivity openFavourites() {
        controller = Robolectric.buildActivity(MyCollectActivity.class).setup();
        idle();
        return controller.get();
    }

    /** The list of tab index, laid out. */
    private View tab(MyCollectActivity collect, int index) {
        layout(collect.getWindow().getDecorView());
        return collect.getSupportFragmentManager().getFragments().get(index).getView();
    }

    private void comeBack() {
        // Requests are cleared before the lifecycle replay so that the waitForRequest that follows
        // can only match a reload caused by coming back.
        server.clearRequests();
        controller.pause().stop().restart().start().resume();
        idle();
    }

    @Test
    public void opensAndUnfollowsAUserAndReloadsOnReturn() throws Exception {
        login("u1");
        answer("apiGetUserAttentionList", "{\"attentionList\":[{\"userid\":\"p1\",\"userNickName\":\"老李\"}]}");
        MyCollectActivity collect = openFavourites();
        assertEquals("u1", waitForRequest("apiGetUserAttentionList").get("userid"));
        View row = row(tab(collect, 0), R.id.swipeRefreshLayout, 0);
        assertEquals("老李", text(row, R.id.nameTV));
        row.performClick();
        assertEquals("p1", started(collect, PersonInfoActivity.class).getStringExtra("userid"));
        comeBack();
        waitForRequest("apiGetUserAttentionList");

        row(tab(collect, 0), R.id.swipeRefreshLayout, 0).findViewById(R.id.attenTV).performClick();
        clickText(dialog(), "确定");
        assertEquals("p1", waitForRequest("apiCancelAttention").get("attentionuserid"));
        waitForToast("取消成功");
        // The list held only the one user, so after the unfollow succeeds its adapter is expected
        // to hold no items.
        assertEquals(0, ((com.ixtaro.newtennis.view.SwipeRecyclerView) tab(collect, 0).findViewById(R.id.swipeRefreshLayout))
                .getRecyclerView().getAdapter().getItemCount());
    }

    @Test
    public void opensAndUnfollowsAVenue() throws Exception {
        login("u1");
        answer("getUserCollection", "{\"stadiumList\":[{\"stadiumId\":\"s1\",\"stadiumName\":\"东园网球中心\",\"address\":\"江湾路1号\",\"cheap\":\"0\"}]}");
        MyCollectActivity collect = openFavourites();
        ((ViewPager) collect.findViewById(R.id.viewPager)).setCurrentItem(1);
        Map<String, Object> sent = waitForRequest("getUserCollection");
        // The venue request carries the app's current latitude as lat.
        assertEquals(App.getInstance().getLocationBean().latitude, sent.get("lat"));
        View row = row(tab(collect, 1), R.id.swipeRefreshLayout, 0);
        assertEquals("东园网球中心", text(row, R.id.itemName));
        assertEquals("江湾路1号", text(row, R.id.itemaddressTV));
        // With cheap "0" the yhtv1 mark is still expected to be visible.
        assertEquals(View.VISIBLE, row.findViewById(R.id.yhtv1).getVisibility());
        row.performClick();
        assertEquals("s1", started(collect, GroundInfoActivity.class).getStringExtra("stadiumid"));
        comeBack();
        waitForRequest("getUserCollection");

        row(tab(collect, 1), R.id.swipeRefreshLayout, 0).findViewById(R.id.attenTV).performClick();
        clickText(dialog(), "确定");
        Map<String, Object> unfollow = waitForRequest("apiCollectStadium");
        assertEquals("s1", unfollow.get("stadiumid"));
        // Unfollowing a venue goes through apiCollectStadium with type 1 and the stadium id, not
        // through a separate cancel call.
        assertEquals("1", unfollow.get("type"));
        waitForToast("取消成功");
    }
}
