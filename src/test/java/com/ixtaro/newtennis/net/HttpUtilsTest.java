/*
 * Sends one signed form through HttpUtils.requestPostForOkGo to a local server and checks both
 * ends: the answer in the callback, the thread it runs on and the error passed to onAfter, then
 * the fields the server received. The server's URL is passed through the "server" system property,
 * which is set before each test and cleared after it so it cannot leak into other tests.
 */
package com.ixtaro.newtennis.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.newtennis.utils.SignUtils;
import com.lzy.okgo.callback.StringCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Response;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(0, folder.getRoot()).start();
        System.setProperty("server", server.url());
    }

    @After
    public void tearDown() {
        System.clearProperty("server");
        server.stop();
    }

    @Test
    public void formReachesServerAndAnswerComesBackOnMainThread() throws Exception {
        server.answer("apiGetBookDate",
                "{\"returnCode\":0,\"returnMsg\":\"\",\"returnData\":{\"bookDateList\":[{\"date\":\"1700000000\"}]}}");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("biz", "apiGetBookDate");
        jsonObject.put("cityid", "330100");
        SortedMap<String, String> dataMap = SignUtils.sortedMapSign(jsonObject);

        // One-element arrays let the anonymous callback store results that the test thread reads
        // afterwards, since captured locals must be effectively final.
        final String[] answer = new String[1];
        final Thread[] thread = new Thread[1];
        // onAfter starts as a non-null sentinel, so the assertNull below holds only if onAfter
        // really ran and passed no exception.
        final Exception[] after = {new Exception("onAfter not called")};
        Context ctx = RuntimeEnvironment.getApplication();
        HttpUtils.requestPostForOkGo(ctx, ctx, "http://booking.example/api/ydb/search/apiGetBookDate", dataMap, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                answer[0] = s;
                thread[0] = Thread.currentThread();
            }

            @Override
            public void onAfter(String s, Exception e) {
                after[0] = e;
            }
        });
        // Polls at most 100 times at 50 ms, about 5 seconds, and idles the main looper on each
        // round so that callbacks posted to it get to run.
        for (int i = 0; i < 100 && answer[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull("no answer", answer[0]);
        // The callback must run on the main looper's thread, not on the thread that did the
        // network call.
        assertSame(Looper.getMainLooper().getThread(), thread[0]);
        assertNull(after[0]);
        assertEquals("1700000000",
                JSONObject.parseObject(answer[0]).getJSONObject("returnData").getJSONArray("bookDateList").getJSONObject(0).getString("date"));
        // Besides the answer, the server must have received biz and cityid exactly as they were
        // put into the form.
        Map<String, Object> sent = server.lastRequest("apiGetBookDate");
        assertNotNull("request did not reach the stand-in", sent);
        assertEquals("apiGetBookDate", sent.get("biz"));
        assertEquals("330100", sent.get("cityid"));
    }
}
