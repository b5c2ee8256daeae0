// Stand-in for com.bigkoo.pickerview.builder.TimePickerBuilder (Android-PickerView library): sets up
// a TimePickerView. setType and isCyclic take six flags for year, month, day, hour, minute and
// second; setRang gives the first and last year.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

public class TimePickerBuilder {
    private final Context context;
    private final OnTimeSelectListener listener;
    private boolean[] type = {true, true, true, false, false, false};
    private boolean[] cyclic = {false, false, false, false, false, false};
    private int startYear = 1900;
    private int endYear = 2100;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    public TimePickerBuilder isCyclic(boolean[] cyclic) {
        this.cyclic = cyclic;
        return this;
    }

    public TimePickerBuilder setRang(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(context, listener, type, cyclic, startYear, endYear);
    }
}
