// Stand-in for com.bigkoo.pickerview.view.TimePickerView (Android-PickerView library): a bottom
// sheet with cancel and confirm buttons over a wheel for each shown field (year, month, day, hour,
// minute, second). The day wheel follows the chosen month and year. Confirm closes the sheet and
// reports the picked date; fields without a wheel keep the values of setDate (or of the time the
// picker was built).
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerView {
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};

    private final Dialog dialog;
    private final OnTimeSelectListener listener;
    private final int startYear;
    private final int endYear;
    private final WheelView[] wheels = new WheelView[6];
    private final Calendar date = Calendar.getInstance();

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, boolean[] cyclic,
                          int startYear, int endYear) {
        this.listener = listener;
        this.startYear = startYear;
        this.endYear = Math.max(startYear, endYear);
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout topBar = new LinearLayout(context);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setBackgroundColor(Color.parseColor("#f5f5f5"));
        TextView cancelTV = button(context, "取消", density);
        TextView title = new TextView(context);
        TextView submitTV = button(context, "确定", density);
        topBar.addView(cancelTV, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (44 * density)));
        topBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        topBar.addView(submitTV, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (44 * density)));
        root.addView(topBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheelRow = new LinearLayout(context);
        wheelRow.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < 6; i++) {
            WheelView wheel = new WheelView(context);
            wheel.setCyclic(cyclic != null && i < cyclic.length && cyclic[i]);
            wheels[i] = wheel;
            if (type != null && i < type.length && type[i]) {
                wheelRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        root.addView(wheelRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        wheels[0].setAdapter(new ArrayWheelAdapter<>(numbers(startYear, this.endYear, LABELS[0])));
        wheels[1].setAdapter(new ArrayWheelAdapter<>(numbers(1, 12, LABELS[1])));
        wheels[3].setAdapter(new ArrayWheelAdapter<>(numbers(0, 23, LABELS[3])));
        wheels[4].setAdapter(new ArrayWheelAdapter<>(numbers(0, 59, LABELS[4])));
        wheels[5].setAdapter(new ArrayWheelAdapter<>(numbers(0, 59, LABELS[5])));
        OnItemSelectedListener dayUpdater = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateDays();
            }
        };
        wheels[0].setOnItemSelectedListener(dayUpdater);
        wheels[1].setOnItemSelectedListener(dayUpdater);
        setDate(Calendar.getInstance());

        // This stub always shows the picker as a bottom Dialog, whereas the library by default
        // adds it to the activity's decor view and uses a dialog only when it is built with
        // isDialog(true).
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submitTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (TimePickerView.this.listener != null) {
                    TimePickerView.this.listener.onTimeSelect(getSelectedDate().getTime(), null);
                }
            }
        });
    }

    /** Moves the wheels to this date (the year kept within the range). */
    public void setDate(Calendar calendar) {
        date.setTimeInMillis(calendar.getTimeInMillis());
        int year = Math.max(startYear, Math.min(endYear, date.get(Calendar.YEAR)));
        wheels[0].setCurrentItem(year - startYear);
        wheels[1].setCurrentItem(date.get(Calendar.MONTH));
        updateDays();
        wheels[2].setCurrentItem(date.get(Calendar.DAY_OF_MONTH) - 1);
        wheels[3].setCurrentItem(date.get(Calendar.HOUR_OF_DAY));
        wheels[4].setCurrentItem(date.get(Calendar.MINUTE));
        wheels[5].setCurrentItem(date.get(Calendar.SECOND));
    }

    public void show() {
        dialog.show();
    }

    private Calendar getSelectedDate() {
        Calendar selected = Calendar.getInstance();
        selected.setTimeInMillis(date.getTimeInMillis());
        selected.set(Calendar.DAY_OF_MONTH, 1);
        selected.set(Calendar.YEAR, startYear + wheels[0].getCurrentItem());
        selected.set(Calendar.MONTH, wheels[1].getCurrentItem());
        selected.set(Calendar.DAY_OF_MONTH, wheels[2].getCurrentItem() + 1);
        selected.set(Calendar.HOUR_OF_DAY, wheels[3].getCurrentItem());
        selected.set(Calendar.MINUTE, wheels[4].getCurrentItem());
        selected.set(Calendar.SECOND, wheels[5].getCurrentItem());
        return selected;
    }

    /** Gives the day wheel as many days as the chosen month has. */
    private void updateDays() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(startYear + wheels[0].getCurrentItem(), wheels[1].getCurrentItem(), 1);
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = Math.min(wheels[2].getAdapter() == null ? 0 : wheels[2].getCurrentItem(), days - 1);
        wheels[2].setAdapter(new ArrayWheelAdapter<>(numbers(1, days, LABELS[2])));
        wheels[2].setCurrentItem(day);
    }

    private static List<String> numbers(int from, int to, String label) {
        List<String> items = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            items.add((i < 10 ? "0" + i : String.valueOf(i)) + label);
        }
        return items;
    }

    private static TextView button(Context context, String text, float density) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tv.setTextColor(Color.parseColor("#057dff"));
        tv.setGravity(Gravity.CENTER);
        int p = (int) (15 * density);
        tv.setPadding(p, 0, p, 0);
        return tv;
    }
}
