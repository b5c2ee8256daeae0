/*
 * Drives PasswordView with key presses under Robolectric and checks what its PasswordListener
 * receives: passwordChange after each edit, passwordComplete only once the sixth digit arrives,
 * and no further digit taken after that.
 */
package com.ixtaro.newtennis.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PasswordViewTest {

    /**
     * Calls onKeyDown directly with an ACTION_DOWN event, so no focus or key dispatch is needed.
     */
    private static void press(PasswordView view, int keyCode) {
        view.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void completesAtSixDigitsAndNotBefore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PasswordView view = new PasswordView(activity);
        final List<String> changes = new ArrayList<>();
        // A one-element array lets the anonymous listener write the result; it stays null until
        // completion.
        final String[] completed = new String[1];
        view.setPasswordListener(new PasswordView.PasswordListener() {
            @Override
            public void passwordChange(String changeText) {
                changes.add(changeText);
            }

            @Override
            public void passwordComplete(String password) {
                completed[0] = password;
            }

            @Override
            public void keyEnterPress(String password, boolean isComplete) {
            }
        });

        press(view, KeyEvent.KEYCODE_1);
        press(view, KeyEvent.KEYCODE_2);
        press(view, KeyEvent.KEYCODE_3);
        // DEL removes the 3, so after 4, 5 and 6 the text is the five digits 12456.
        press(view, KeyEvent.KEYCODE_DEL);
        press(view, KeyEvent.KEYCODE_4);
        press(view, KeyEvent.KEYCODE_5);
        press(view, KeyEvent.KEYCODE_6);
        // Five digits are not enough for passwordComplete.
        assertNull(completed[0]);
        assertEquals("12456", changes.get(changes.size() - 1));

        press(view, KeyEvent.KEYCODE_0);
        // The sixth digit fires completion with the whole password.
        assertEquals("124560", completed[0]);

        // A seventh digit is not taken.
        press(view, KeyEvent.KEYCODE_9);
        // The last reported text is unchanged, so the 9 was not appended.
        assertEquals("124560", changes.get(changes.size() - 1));
    }
}
