/*
 * Checks SwipeRecyclerView's paging under Robolectric: a list is laid out in a 1080x1920 window
 * and scrolled to its end, then the number of onLoadMore calls and the footer text are read. Each
 * page's result is reported with loadMoreType(view, page, rowsReceived) followed by complete().
 * The view then decides whether reaching the end asks for more. loadMoreCalls is the counter the
 * listener bumps.
 */
package com.ixtaro.newtennis.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtaro.newtennis.view.footerView.SimpleFooterView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwipeRecyclerViewTest {

    /**
     * Ten rows at 300 px make 3000 px, taller than the 1920 px window, so the end starts out of
     * view.
     */
    private static final int ROW_HEIGHT = 300;

    private Activity activity;
    private SwipeRecyclerView swipeRecyclerView;
    private RowAdapter adapter;
    private int loadMoreCalls;

    /** Rows of fixed height, so ten of them are taller than the screen. */
    static class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Set directly by the test, followed by notifyDataSetChanged.
         */
        int count;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ROW_HEIGHT));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("row " + position);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        swipeRecyclerView = new SwipeRecyclerView(activity);
        activity.setContentView(swipeRecyclerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A RecyclerView lays out no rows without a layout manager.
        swipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(activity));
        adapter = new RowAdapter();
        swipeRecyclerView.setAdapter(adapter);
        swipeRecyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loadMoreCalls++;
            }
        });
    }

    private void layout() {
        // Runs pending main-thread work before and after the measure pass, so posted layout and
        // scroll callbacks have run.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        // An explicit fixed window size keeps the row and footer positions independent of the
        // default display.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void scrollToEnd() {
        // 100000 px is far beyond the content height (13 rows = 3900 px plus the footer), so this
        // always reaches the end; the layout that follows attaches the footer.
        swipeRecyclerView.getRecyclerView().scrollBy(0, 100000);
        layout();
    }

    /**
     * Finds the attached SimpleFooterView and returns the text of its first TextView, or null when
     * the footer is not on screen.
     */
    private String footerText() {
        RecyclerView recyclerView = swipeRecyclerView.getRecyclerView();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (child instanceof SimpleFooterView) {
                ViewGroup footer = (ViewGroup) child;
                for (int j = 0; j < footer.getChildCount(); j++) {
                    if (footer.getChildAt(j) instanceof TextView) {
                        return ((TextView) footer.getChildAt(j)).getText().toString();
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void fullPageLoadsMoreAtTheEndAndShortPageEndsPaging() {
        // Page 1 comes back full: reaching the end asks for page 2, once.
        adapter.count = 10;
        adapter.notifyDataSetChanged();
        swipeRecyclerView.loadMoreType(swipeRecyclerView, 1, 10);
        swipeRecyclerView.complete();
        layout();
        // The end is not yet visible, so no load is asked for.
        assertEquals(0, loadMoreCalls);
        scrollToEnd();
        // Reaching the end asks for the next page once and shows the loading text.
        assertEquals(1, loadMoreCalls);
        assertEquals("加载中...", footerText());
        scrollToEnd();
        // A second scroll while loading does not ask again.
        assertEquals(1, loadMoreCalls);

        // Page 2 has 3 rows: the list is complete, the footer says so, and no page 3 is asked for.
        adapter.count = 13;
        adapter.notifyDataSetChanged();
        swipeRecyclerView.loadMoreType(swipeRecyclerView, 2, 3);
        swipeRecyclerView.complete();
        layout();
        scrollToEnd();
        assertEquals(1, loadMoreCalls);
        // Checked first so that a missing footer fails here rather than as a text mismatch.
        assertNotNull(footerText());
        assertEquals("没有更多了", footerText());

        // onNoMore replaces the footer text with the given message and asks for nothing.
        swipeRecyclerView.onNoMore("已到底部");
        layout();
        assertEquals("已到底部", footerText());
        assertEquals(1, loadMoreCalls);
    }
}
