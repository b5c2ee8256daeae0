/*
 * Blocks edits that would leave a second decimal point or more than decimalDigits digits after it,
 * by rebuilding the text the edit would produce and checking that.
 */
package com.ixtaro.newtennis.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 金额输入：小数点后最多 decimalDigits 位，开头输入 "." 时补成 "0."。
 */
public class DecimalDigitsInputFilter implements InputFilter {

    private final int decimalDigits;

    public DecimalDigitsInputFilter(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The candidate text is the part of dest before the edit, then the inserted slice, then
        // the part of dest after the edit.
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (".".equals(result)) {
            return "0.";
        }
        int dot = result.indexOf('.');
        if (dot >= 0) {
            if (result.indexOf('.', dot + 1) >= 0) {
                return "";
            }
            if (result.length() - dot - 1 > decimalDigits) {
                return "";
            }
        }
        // Returning null keeps the edit as typed, while returning "" drops the whole insertion;
        // with 2 digits, typing 5 after "1.23" gives "1.235", so the 5 is refused.
        return null;
    }
}
