/*
 * Drives the city picker reached from the home tab's city label. openCities answers the hot-city
 * request, taps the label, opens the started SelectCityActivity and waits until its list holds
 * more than its two header rows. The first test picks a hot city and checks that the home tab
 * reloads for that id. The second test scrolls with the letter bar, then types into the search box
 * and picks a match. list digs the RecyclerView out of the SwipeRecyclerView, and both tests read
 * rows through it.
 */
package com.ixtaro.newtennis.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.ixtaro.newtennis.App;
import com.ixtaro.newtennis.MainActivity;
import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.ScreenTest;
import com.ixtaro.newtennis.activity.SelectCityActivity;
import com.ixtaro.newtennis.view.SwipeRecyclerView;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** Pick a city on SelectCityActivity (from the home tab's city): hot cities, the pinyin list and its letter bar, the search. */
public class CityTest extends ScreenTest {

    /**
     * The hot-city answer is set before the click, because the picker sends that request as it
     * opens. Waiting for more than two items makes sure the city rows, not just the two header
     * rows, are bound before callers count them.
     */
    private SelectCityActivity openCities(MainActivity main) throws Exception {
        answer("apiGetSearchHotCityList", "{\"hotCities\":[{\"cityid\":\"330100\",\"cityName\":\"杭州市\"},{\"cityid\":\"110100\",\"cityName\":\"北京市\"}]}");
        click(main, R.id.cityTV);
        Intent intent = nextStarted(main);
        assertEquals(SelectCityActivity.class.getName(), intent.getComponent().getClassName());
        final SelectCityActivity cities = open(SelectCityActivity.class, intent);
        waitForRequest("apiGetSearchHotCityList");
        waitUntil(() -> list(cities).getAdapter().getItemCount() > 2);
        return cities;
    }

    private static RecyclerView list(SelectCityActivity cities) {
        return ((SwipeRecyclerView) cities.findViewById(R.id.swipeRefreshLayout)).getRecyclerView();
    }

    @Test
    public void aHotCityPickedReloadsHomeForThatCity() throws Exception {
        MainActivity main = open(MainActivity.class);
        waitForRequest("apiGetSearchDefault");
        SelectCityActivity cities = openCities(main);
        // The province file's 27 cities under the 定位 and 热门城市 rows.
        assertEquals(29, list(cities).getAdapter().getItemCount());
        assertNotNull(findText(cities.getWindow().getDecorView(), "上海"));
        server.clearRequests();

        // Row 1 is the hot-city row, which holds a grid. Its two cells come in the order given in
        // openCities, so position 0 is 杭州市 with id 330100.
        GridView hot = list(cities).getChildAt(1).findViewById(R.id.hotGridView);
        assertEquals(2, hot.getAdapter().getCount());
        hot.performItemClick(hot.getChildAt(0), 0, 0);
        // Picking a city finishes the picker and sets the app-wide cityid. The home tab then asks
        // again for both its search defaults and its book dates with that id, and its label drops
        // the trailing 市.
        assertTrue(cities.isFinishing());
        assertEquals("330100", App.getInstance().cityid);
        assertEquals("330100", waitForRequest("apiGetSearchDefault").get("cityid"));
        assertEquals("330100", waitForRequest("apiGetBookDate").get("cityid"));
        assertEquals("杭州", text(main, R.id.cityTV));
    }

    @Test
    public void theLetterBarScrollsToItsLetterAndTheSearchMatchesNameOrPinyin() throws Exception {
        SelectCityActivity cities = openCities(open(MainActivity.class));
        View bar = cities.findViewById(R.id.sideBar);
        List<String> letters = Arrays.asList(cities.getResources().getStringArray(R.array.waveSideBarLetters));
        float sp18 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, cities.getResources().getDisplayMetrics());
        // This rebuilds the bar's row height: at most 18sp per letter, shrunk when all the letters
        // don't fit in the padded height. For example, 20 letters in 400px of inner height gives
        // 20px rows, unless 18sp is smaller.
        float row = Math.min(sp18, (bar.getHeight() - bar.getPaddingTop() - bar.getPaddingBottom()) / (float) letters.size());
        // The letters are centred vertically, so y starts at half the leftover height and lands
        // mid-row on H. For example, a 600px bar with 20 rows of 20px and H at index 7 gives 100 +
        // 150 = 250.
        float y = (bar.getHeight() - row * letters.size()) / 2f + row * (letters.indexOf("H") + 0.5f);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN on H's row, 5px inside the bar's right edge, is enough to move the
        // list. After idling, the first visible row must be the first H city.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() - 5, y, 0));
        idle();
        RecyclerView list = list(cities);
        int first = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        assertEquals("杭州市", ((android.widget.TextView) list.getLayoutManager().findViewByPosition(first)
                .findViewById(R.id.cityNameTV)).getText().toString());

        EditText search = cities.findViewById(R.id.searchET);
        // A pinyin query hides the data frame and shows the search results list in its place.
        search.setText("guangzhou");
        idle();
        assertEquals(View.VISIBLE, cities.findViewById(R.id.searchRV).getVisibility());
        assertEquals(View.GONE, cities.findViewById(R.id.dataFL).getVisibility());
        search.setText("州");
        idle();
        RecyclerView found = ((SwipeRecyclerView) cities.findViewById(R.id.searchRV)).getRecyclerView();
        assertEquals(7, found.getAdapter().getItemCount()); // 杭州 温州 常州 苏州 福州 郑州 广州
        // Tapping a search result acts like a hot pick: it sets that city's id, here 440100, and
        // finishes the picker.
        clickText(found, "广州市");
        assertEquals("440100", App.getInstance().cityid);
        assertTrue(cities.isFinishing());
    }
}
