package com.ixtaro.newtennis.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.ScreenTest;
import com.ixtaro.newtennis.view.PasswordView;
import com.ixtaro.newtennis.view.SwipeRecyclerView;

/** What the mine-tab job tests share: rows of a list, texts under a view, typing, the pay password, the screen a tap starts. */
public abstract class MineTest extends ScreenTest {

    /** Row position of the SwipeRecyclerView / RecyclerView id under root, laid out. */
    static View row(View root, int id, int position) {
        layout(root);
        View list = root.findViewById(id);
        if (list instanceof SwipeRecyclerView) {
            list = ((SwipeRecyclerView) list).getRecyclerView();
        }
        RecyclerView.ViewHolder holder = ((RecyclerView) list).findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    static View root(Activity activity) {
        View root = activity.getWindow().getDecorView();
        layout(root);
        return root;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the view id under root (a dialog's or a row's view). */
    void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Types the digits into the pay password dialog shown last. */
    void enterPassword(String digits) {
        PasswordView view = (PasswordView) dialog().findViewById(R.id.passwordView);
        for (char c : digits.toCharArray()) {
            int key = KeyEvent.KEYCODE_0 + (c - '0');
            view.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
        idle();
    }

    /** Asserts the activity started cls next and returns its intent. */
    Intent started(Activity activity, Class<?> cls) {
        Intent intent = nextStarted(activity);
        assertNotNull("nothing started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits until the toast shows text. */
    void waitForToast(final String text) throws Exception {
        waitUntil(() -> text.equals(lastToast()));
        assertEquals(text, lastToast());
    }
}
