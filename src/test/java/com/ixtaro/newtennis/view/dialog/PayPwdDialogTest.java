/*
 * Opens PayPwdDialog for an amount of 12.50 with type "0" under Robolectric and checks the amount
 * and payment-type labels it shows. It then types six digits into the dialog's PasswordView and
 * checks that the listener set on the dialog receives them as the completed password.
 */
package com.ixtaro.newtennis.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.view.PasswordView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayPwdDialogTest {

    @Test
    public void handsTheSixDigitPasswordToItsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] entered = new String[1];
        // Shown as ¥12.50 with its trailing zero kept, and type "0" shows as 余额支付.
        PayPwdDialog dialog = new PayPwdDialog(activity, "12.50", "0");
        dialog.setPasswordListener(new PasswordView.PasswordListener() {
            @Override
            public void passwordChange(String changeText) {
            }

            @Override
            public void passwordComplete(String password) {
                entered[0] = password;
            }

            @Override
            public void keyEnterPress(String password, boolean isComplete) {
            }
        });
        dialog.show();
        // Idling after show lets the dialog's views and posted work settle before findViewById.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("¥12.50", ((TextView) dialog.findViewById(R.id.moneyTV)).getText().toString());
        assertEquals("余额支付", ((TextView) dialog.findViewById(R.id.moneyTypeTV)).getText().toString());

        // The listener was set on the dialog, but keys go straight to the PasswordView inside it.
        PasswordView passwordView = (PasswordView) dialog.findViewById(R.id.passwordView);
        int[] keys = {KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_0,
                KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_7};
        for (int key : keys) {
            passwordView.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
        // Digits arrive in press order.
        assertEquals("860217", entered[0]);
    }
}
