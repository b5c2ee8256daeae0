package com.ixtaro.newtennis.courtuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixtaro.newtennis.ScreenTest;
import com.ixtaro.newtennis.view.SwipeRecyclerView;

/** Helpers the court-use job tests share: time stamps, rows of lists, taps in a view, the screen a tap starts. */
public abstract class CourtTest extends ScreenTest {

    /** Now plus seconds, as the time stamps (seconds) the answers carry. */
    protected static String secs(long fromNow) {
        return String.valueOf(System.currentTimeMillis() / 1000 + fromNow);
    }

    /** Row position of the list id (RecyclerView, SwipeRecyclerView or AdapterView) inside root. */
    protected View row(View root, int id, int position) {
        View list = root.findViewById(id);
        if (list instanceof SwipeRecyclerView) {
            list = ((SwipeRecyclerView) list).getRecyclerView();
        }
        if (list instanceof RecyclerView) {
            RecyclerView.ViewHolder holder = ((RecyclerView) list).findViewHolderForAdapterPosition(position);
            assertNotNull("no row " + position, holder);
            return holder.itemView;
        }
        AdapterView<?> adapterView = (AdapterView<?>) list;
        return adapterView.getChildAt(position - adapterView.getFirstVisiblePosition());
    }

    protected View row(Activity activity, int id, int position) {
        return row(activity.getWindow().getDecorView(), id, position);
    }

    protected String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps view id inside root. */
    protected void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** Asserts the activity started cls next and returns its intent. */
    protected Intent started(Activity activity, Class<?> cls) {
        Intent intent = nextStarted(activity);
        assertNotNull("nothing started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
