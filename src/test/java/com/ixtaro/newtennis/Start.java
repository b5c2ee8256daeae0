package com.ixtaro.newtennis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import server.StubServer;

/**
 * Starts the app as its users run it here, with Robolectric as its host:
 * the backend stand-in answers from stubs/server/data.json (files from stubs/server/files), the
 * launcher activity is started and every activity it starts is followed, as Android would, until
 * MainActivity; then each bottom tab is opened. Each screen's shown texts are printed and its picture
 * is written to target/screens/. Not a test (run on demand: see README, "Start the app").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "+w360dp-h640dp-xhdpi")
public class Start {

    private final File screens = new File("target/screens");
    private int shot;
    private Intent started;

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer(0, new File("stubs/server/files"))
                .load(new File("stubs/server/data.json")).start();
        System.setProperty("server", server.url());
        screens.mkdirs();
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
            launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);

            Activity activity = run(launch);
            while (!(activity instanceof MainActivity)) {
                if (started == null) {
                    throw new AssertionError(activity.getClass().getSimpleName() + " started nothing");
                }
                activity = run(started);
            }
            int[] tabs = {R.id.tab2TV, R.id.tab3TV, R.id.tab4TV, R.id.tab5TV, R.id.tab6TV, R.id.tab7TV, R.id.tab1TV};
            for (int tab : tabs) {
                TextView tabTV = activity.findViewById(tab);
                tabTV.performClick();
                settle();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a look: the scroll bars fade
                show(activity, "MainActivity-" + tabTV.getText());
            }
        } finally {
            System.clearProperty("server");
            server.stop();
        }
    }

    /** Starts the activity the intent names, lets it run (its timers and its answers), shows it. */
    private Activity run(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        started = null;
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        show(activity, cls.getSimpleName());
        // Wait as a user would: the screen's own timers run (the splash delay, the ad's count-down).
        for (int i = 0; i < 5 && nextStarted() == null && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            settle();
        }
        if (nextStarted() == null) {
            act(activity);
        }
        started = nextStarted();
        return activity;
    }

    /** What a user does on a screen that waits for them: the guide is paged to its end and its button tapped. */
    private void act(Activity activity) throws Exception {
        View pager = activity.findViewById(R.id.viewPager);
        if (pager instanceof ViewPager && ((ViewPager) pager).getAdapter() != null) {
            ViewPager viewPager = (ViewPager) pager;
            viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1, false);
            settle();
            show(activity, activity.getClass().getSimpleName() + "-last");
            activity.findViewById(R.id.startTV).performClick();
            settle();
        }
    }

    /** The activity the app started last (Robolectric records it, Android would start it), or null. */
    private Intent nextStarted() {
        if (started == null) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return started;
    }

    /** Runs the main looper while the answers and pictures from the stand-in come in. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Prints the screen's shown texts and writes its picture to target/screens/NN-name.png. */
    private void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("== " + name + ": " + texts);

        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(screens, String.format("%02d-%s.png", ++shot, name));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file.getPath());
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim().replaceAll("\\s+", " ");
            if (!text.isEmpty()) {
                texts.append(texts.length() > 0 ? " | " : "").append(text.length() > 40 ? text.substring(0, 40) + "…" : text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
