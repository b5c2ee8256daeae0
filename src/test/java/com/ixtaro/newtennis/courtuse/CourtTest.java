package com.ixtaro.newtennis.courtuse;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.ixtaro.newtennis.ScreenTest;
import com.ixtaro.newtennis.view.SwipeRecyclerView;

/** Helpers the court-use job tests share: time stamps and rows of lists. */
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



}
