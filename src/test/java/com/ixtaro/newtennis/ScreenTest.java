package com.ixtaro.newtennis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtaro.newtennis.bean.UserBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import server.StubServer;

/**
 * Base of the job tests: the backend stand-in runs on this machine and the app is pointed at it
 * through the `server` setting; helpers open screens, wait for the answers and read what was sent.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0, folder.getRoot()).start();
        System.setProperty("server", server.url());
    }

    /**
     * The bus and the double-tap guard outlive a test: forget the subscribers that screens left
     * registered and the last tap, before and after.
     */
    @Before
    @After
    public void freshState() throws Exception {
        java.lang.reflect.Field bus = org.simple.eventbus.EventBus.class.getDeclaredField("instance");
        bus.setAccessible(true);
        bus.set(null, null);
        java.lang.reflect.Field lastClick = com.ixtaro.newtennis.utils.CheckDoubleClick.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
    }

    @After
    public void stopServer() {
        System.clearProperty("server");
        server.stop();
    }

    /** Answers operation op with returnCode 0 and the given returnData (JSON text). */
    protected void answer(String op, String returnData) {
        server.answer(op, "{\"returnCode\":0,\"returnMsg\":\"\",\"returnData\":" + returnData + "}");
    }

    /** Logs a user in, as LoginActivity does after account/userLogin. */
    protected UserBean login(String userid) {
        UserBean user = new UserBean();
        user.userid = userid;
        user.mobile = "13800000000";
        user.nickname = "tester";
        App.getInstance().setUserBean(user);
        return user;
    }

    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    protected <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent());
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (network answers come back through it). */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(20);
            idle();
        }
        idle();
    }

    /** Waits for the app to send operation op to the stand-in, then for its answer to be handled. */
    protected Map<String, Object> waitForRequest(final String op) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastRequest(op) != null;
            }
        });
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            idle();
        }
        // no request still in flight, so that every answer has reached the screen
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return com.lzy.okgo.OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0;
            }
        });
        Map<String, Object> sent = server.lastRequest(op);
        assertNotNull(op + " was not sent", sent);
        return sent;
    }

    protected Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The text of the latest toast; the app's toasts (SToastUtils) carry it in their view's contentTV. */
    protected String lastToast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() != null && toast.getView().findViewById(R.id.contentTV) != null) {
            return ((TextView) toast.getView().findViewById(R.id.contentTV)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Asserts the activity started cls next and returns its intent. */
    protected Intent started(Activity activity, Class<?> cls) {
        Intent intent = nextStarted(activity);
        assertNotNull(cls.getSimpleName() + " was not started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits until the toast shows text. */
    protected void waitForToast(final String text) throws Exception {
        waitUntil(() -> text.equals(lastToast()));
        assertEquals(text, lastToast());
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((android.widget.EditText) activity.findViewById(id)).setText(text);
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    /** Taps the view id under root (a dialog's or a row's view). */
    protected void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** The first shown view under root (a screen's or a dialog's decor view) whose text is exactly text, or null. */
    protected static View findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text as a finger would: the tap goes to the nearest view that takes clicks (a row, a button). */
    protected void clickText(View root, String text) {
        View view = findText(root, text);
        assertNotNull("\"" + text + "\" is not shown", view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                idle();
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** Lets the clock run on by millis, for the app's delayed steps (polls, dialogs shown later). */
    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Measures and lays out a view tree at phone size, so lists make their rows. */
    protected static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The latest dialog's view, laid out. */
    protected View dialog() {
        idle();
        View root = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        layout(root);
        return root;
    }

    /** The view of a list's row at position, scrolled into view. */
    protected View rowAt(android.support.v7.widget.RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
