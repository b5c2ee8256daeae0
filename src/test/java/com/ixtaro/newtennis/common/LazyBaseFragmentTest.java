/*
 * Checks that a LazyBaseFragment subclass loads its data only once, on the first time it becomes
 * visible to the user, and only after its view exists. PageFragment counts its initData and
 * onVisible calls and records the view it sees when loading. The test attaches it while hidden,
 * then flips setUserVisibleHint and idles the main looper after each step so that posted work runs
 * before the counts are checked.
 */
package com.ixtaro.newtennis.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LazyBaseFragmentTest {

    /**
     * Public and static with an implicit no-arg constructor, as the fragment framework needs in
     * order to re-create a fragment; the fields are package-private so the test can read them.
     */
    public static class PageFragment extends LazyBaseFragment {
        int initDataCalls;
        int visibleCalls;
        /**
         * Kept so the test can prove the view was already attached when loading ran.
         */
        View viewAtInitData;

        @Override
        protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(inflater.getContext());
        }

        @Override
        protected void initData() {
            initDataCalls++;
            viewAtInitData = getView();
        }

        @Override
        protected void onVisible() {
            // The base class's own handling runs first, and the count is taken after it.
            super.onVisible();
            visibleCalls++;
        }
    }

    @Test
    public void loadsOnceWhenFirstVisible() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PageFragment page = new PageFragment();
        // A pager page that is not the current one: its view is made, nothing is loaded.
        page.setUserVisibleHint(false);
        // commitNow attaches the fragment synchronously, so its view exists before the checks
        // below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(page.getView());
        assertEquals(0, page.initDataCalls);

        // Swiped to: loads, with its view in place.
        page.setUserVisibleHint(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, page.initDataCalls);
        // Equal views show that initData ran after onCreateView, not before it.
        assertEquals(page.getView(), page.viewAtInitData);
        assertEquals(activity, page.ctx);

        // Away and back again: visible a second time, but not loaded again.
        page.setUserVisibleHint(false);
        page.setUserVisibleHint(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, page.initDataCalls);
        // Each change from hidden to shown counts as a visit, so there are two visits here but
        // still only one load.
        assertEquals(2, page.visibleCalls);
    }
}
