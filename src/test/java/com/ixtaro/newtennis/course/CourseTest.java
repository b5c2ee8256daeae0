package com.ixtaro.newtennis.course;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ixtaro.newtennis.ScreenTest;
import com.ixtaro.newtennis.view.SwipeRecyclerView;

import org.robolectric.shadows.ShadowDialog;


/** Helpers the course job tests share: rows of lists and dialogs. */
public abstract class CourseTest extends ScreenTest {


    /** Taps row position of the list (ListView, GridView, RecyclerView or SwipeRecyclerView) id inside root. */
    protected void clickRow(View root, int id, int position) {
        View list = root.findViewById(id);
        if (list instanceof SwipeRecyclerView) {
            list = ((SwipeRecyclerView) list).getRecyclerView();
        }
        if (list instanceof RecyclerView) {
            RecyclerView.ViewHolder holder = ((RecyclerView) list).findViewHolderForAdapterPosition(position);
            assertNotNull("no row " + position, holder);
            holder.itemView.performClick();
        } else {
            AdapterView<?> adapterView = (AdapterView<?>) list;
            View row = adapterView.getChildAt(position - adapterView.getFirstVisiblePosition());
            adapterView.performItemClick(row, position, adapterView.getItemIdAtPosition(position));
        }
        idle();
    }

    protected void clickRow(Activity activity, int id, int position) {
        clickRow(activity.getWindow().getDecorView(), id, position);
    }

    /** Taps view id over half a second after the previous tap, as a user would (screens drop taps closer than 500 ms). */
    protected void tap(Activity activity, int id) throws InterruptedException {
        Thread.sleep(510);
        click(activity, id);
    }

    /** Taps the picture a banner shows now. */
    protected void clickBanner(View banner) {
        ViewPager pager = (ViewPager) ((ViewGroup) banner).getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                page.performClick();
                idle();
                return;
            }
        }
        fail("the banner shows no picture");
    }

    /** The dialog shown last, once the looper has run. */
    protected Dialog lastDialog() {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    /** Taps view id of the dialog shown last. */
    protected void clickInDialog(int id) {
        lastDialog().findViewById(id).performClick();
        idle();
    }

}
