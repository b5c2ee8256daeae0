package com.ixtaro.newtennis.mine;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.ixtaro.newtennis.R;
import com.ixtaro.newtennis.ScreenTest;
import com.ixtaro.newtennis.view.PasswordView;
import com.ixtaro.newtennis.view.SwipeRecyclerView;

/** What the mine-tab job tests share: rows of a list and the pay password. */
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




    /** Types the digits into the pay password dialog shown last. */
    void enterPassword(String digits) {
        PasswordView view = (PasswordView) dialog().findViewById(R.id.passwordView);
        for (char c : digits.toCharArray()) {
            int key = KeyEvent.KEYCODE_0 + (c - '0');
            view.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
        idle();
    }

}
