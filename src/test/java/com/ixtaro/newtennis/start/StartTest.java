/*
 * Follows the launch. After about a second of idle, SplashActivity asks for the opening ad, then
 * starts the first-run guide, the ad screen or MainActivity, and finishes. The first test walks
 * splash, guide and home, then launches again to see the guide skipped. The second shows an ad
 * that either counts down or is tapped. The third clicks every bottom tab, then reaches the course
 * tab from an empty course list.
 */
package com.ixtaro.newtennis.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.ixtaro.newtennis.MainActivity;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.ScreenTest;
import com.ixtaro.newtennis.activity.GuideActivity;
import com.ixtaro.newtennis.activity.SplashActivity;
import com.ixtaro.newtennis.activity.WindowADActivity;
import com.ixtaro.newtennis.activity.ground.GroundInfoActivity;
import com.ixtaro.newtennis.activity.userinfo.MyCourseActivity;
import com.ixtaro.newtennis.bean.AdBean;
import com.ixtaro.newtennis.fragment.Main_CourseNew;
import com.ixtaro.newtennis.fragment.Main_Main;
import com.ixtaro.newtennis.fragment.Main_Match;
import com.ixtaro.newtennis.fragment.Main_Mine;
import com.ixtaro.newtennis.fragment.Main_Sport;
import com.ixtaro.newtennis.fragment.mainadd.Main_PlayStory;
import com.ixtaro.newtennis.fragment.mainadd.Main_Player;

import org.junit.Test;

/** The start: SplashActivity asks for the opening ad, then the ad, the first-run guide or MainActivity. */
public class StartTest extends ScreenTest {

    /**
     * An otherwise empty home with one recommended venue, so its name and its 2.3 km distance can
     * be found on screen.
     */
    static final String HOME = "{\"broadcastList\":[],\"bookStadiumList\":[],\"recommendStadiumList\":["
            + "{\"stadiumid\":\"s1\",\"stadiumName\":\"东园网球中心\",\"minPrice\":\"80\",\"distance\":\"2.3\"}]}";

    /**
     * One ad with optype 5 and targetid s9; with optype 5, tapping the ad opens venue s9.
     */
    static final String AD = "{\"findProfileList\":[{\"imgUrl\":\"{server}/files/a.png\",\"optype\":\"5\",\"targetid\":\"s9\",\"name\":\"新场馆\"}]}";


    @Test
    public void launcherReachesHomeThroughTheGuideOnTheFirstRunOnly() throws Exception {
        // An empty ad list sends this first run straight to the guide.
        answer("apiGetOpenAdvertisement", "{\"findProfileList\":[]}");
        answer("apiGetSearchDefault", HOME);
        SplashActivity splash = open(SplashActivity.class);
        idleFor(1000);
        waitForRequest("apiGetOpenAdvertisement");
        GuideActivity guide = open(GuideActivity.class, started(splash, GuideActivity.class));
        assertTrue(splash.isFinishing());

        ViewPager pager = guide.findViewById(R.id.viewPager);
        // The start button is tapped after moving to the last guide page.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        idle();
        click(guide, R.id.startTV);
        MainActivity main = open(MainActivity.class, started(guide, MainActivity.class));
        // With no city chosen, home asks with the default cityid 75.
        assertEquals("75", waitForRequest("apiGetSearchDefault").get("cityid"));
        assertNotNull(findText(main.getWindow().getDecorView(), "东园网球中心"));
        assertNotNull(findText(main.getWindow().getDecorView(), "距 2.3km"));

        // The next start goes straight to the home tab.
        SplashActivity again = open(SplashActivity.class);
        idleFor(1000);
        // The second splash also finishes only after its delay, so the wait polls until then.
        waitUntil(() -> again.isFinishing());
        started(again, MainActivity.class);
    }

    @Test
    public void anAdAnswerShowsTheAdWhichSkipsToHomeOrOpensItsTarget() throws Exception {
        answer("apiGetOpenAdvertisement", AD);
        SplashActivity splash = open(SplashActivity.class);
        idleFor(1000);
        waitUntil(() -> splash.isFinishing());
        Intent ad = started(splash, WindowADActivity.class);
        // The ad intent carries the AdBean, and showGuide is true because the guide has not been
        // seen on this first run.
        assertEquals("s9", ((AdBean) ad.getSerializableExtra("adBean")).targetid);
        assertTrue(ad.getBooleanExtra("showGuide", false));

        // Left alone, the ad counts down and goes on (here to the first-run guide).
        WindowADActivity shown = open(WindowADActivity.class, ad);
        // The countdown starts at 3. After three seconds of idle, the screen starts what showGuide
        // asked for and finishes.
        assertEquals("跳过 3", text(shown, R.id.testTV));
        idleFor(3000);
        started(shown, GuideActivity.class);
        assertTrue(shown.isFinishing());

        // Tapped, it goes on and opens its target through BannerJumpUtil (optype 5: a venue).
        WindowADActivity tapped = open(WindowADActivity.class, new Intent().putExtras(ad).putExtra("showGuide", false));
        click(tapped, R.id.imgIV);
        assertEquals("s9", started(tapped, GroundInfoActivity.class).getStringExtra("stadiumid"));
        started(tapped, MainActivity.class);
    }

    @Test
    public void everyTabOpensAndJumpMainTabBringsHomeForwardOnTheAskedTab() throws Exception {
        MainActivity main = open(MainActivity.class);
        FragmentManager fm = main.getSupportFragmentManager();
        // tabs and tags are parallel arrays: clicking tabs[i] must show the fragment tagged
        // tags[i] and mark that tab selected.
        int[] tabs = {R.id.tab1TV, R.id.tab2TV, R.id.tab3TV, R.id.tab4TV, R.id.tab5TV, R.id.tab6TV, R.id.tab7TV};
        String[] tags = {Main_Main.TAG, Main_CourseNew.TAG, Main_Player.TAG, Main_PlayStory.TAG, Main_Match.TAG, Main_Sport.TAG, Main_Mine.TAG};
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            assertTrue(tags[i], fm.findFragmentByTag(tags[i]).isVisible());
            assertTrue(main.findViewById(tabs[i]).isSelected());
        }

        // "去选课" on an empty "my courses" list: the course tab, and the screens over it close.
        login("u1");
        MyCourseActivity courses = open(MyCourseActivity.class);
        click(courses, R.id.orderTV);
        assertTrue(courses.isFinishing());
        assertFalse(main.isFinishing());
        assertTrue(fm.findFragmentByTag(Main_CourseNew.TAG).isVisible());
        assertFalse(fm.findFragmentByTag(Main_Mine.TAG).isVisible());
    }
}
