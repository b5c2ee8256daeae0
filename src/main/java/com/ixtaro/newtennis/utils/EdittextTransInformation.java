/*
 * Changes only how text is drawn: lowercase ASCII letters show as uppercase, while the stored text
 * keeps its case.
 */
package com.ixtaro.newtennis.utils;

import android.text.method.ReplacementTransformationMethod;

/**
 * 输入框显示时把小写字母显示成大写（身份证号末位 x 显示为 X）。
 */
public class EdittextTransInformation extends ReplacementTransformationMethod {

    /**
     * The two arrays pair up by index, so their letter order must match.
     */
    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
