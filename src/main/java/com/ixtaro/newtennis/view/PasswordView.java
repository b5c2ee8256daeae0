/*
 * Keeps up to six digits and draws one bordered box per digit, with a dot in each filled box and a
 * blinking cursor in the next empty one. Digits arrive either through the soft keyboard's
 * InputConnection or as key events. Every input path ends in addDigit or deleteDigit, which change
 * the text, redraw and notify the listener. The cursor blink is a Runnable that posts itself
 * again; it starts when the view is attached and is removed on detach or when the cursor is turned
 * off.
 */
package com.ixtaro.newtennis.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

/**
 * Six-box numeric password field: every digit shows as a dot. It takes digits from the number
 * keyboard, reports each change, and reports the password once all six boxes are filled.
 */
public class PasswordView extends View {

    private static final int PASSWORD_LENGTH = 6;
    private static final long CURSOR_BLINK = 500;

    /**
     * Holds 0 to 6 characters, each '0' to '9'; addDigit and deleteDigit are the only methods that
     * change it.
     */
    private final StringBuilder password = new StringBuilder();
    private PasswordListener passwordListener;
    private boolean cursorEnable = true;
    private boolean cursorVisible = true;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public interface PasswordListener {
        /**
         * The digits entered so far, after every change.
         */
        void passwordChange(String changeText);

        /**
         * All six digits are in.
         */
        void passwordComplete(String password);

        /**
         * The keyboard's enter key; isComplete says whether all six digits are in.
         */
        void keyEnterPress(String password, boolean isComplete);
    }

    private final Runnable blink = new Runnable() {
        @Override
        public void run() {
            // Each run flips visibility and posts itself again, so the cursor toggles every 500 ms
            // until the callback is removed.
            cursorVisible = !cursorVisible;
            invalidate();
            postDelayed(this, CURSOR_BLINK);
        }
    };

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
        setFocusableInTouchMode(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(dp(1));
        borderPaint.setColor(Color.parseColor("#D6D6D6"));
        dotPaint.setColor(Color.parseColor("#333333"));
        cursorPaint.setColor(Color.parseColor("#2196F3"));
        cursorPaint.setStrokeWidth(dp(1.5f));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setPasswordListener(PasswordListener passwordListener) {
        this.passwordListener = passwordListener;
    }

    /**
     * Whether the blinking cursor is drawn in the next empty box.
     */
    public void setCursorEnable(boolean cursorEnable) {
        this.cursorEnable = cursorEnable;
        // Removed first so repeated calls never leave two blink loops running; when the view is
        // not attached, onAttachedToWindow posts the blink instead.
        removeCallbacks(blink);
        if (cursorEnable && isAttachedToWindow()) {
            postDelayed(blink, CURSOR_BLINK);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // Without a width limit the field asks for six boxes of 45dp.
            width = (int) dp(45) * PASSWORD_LENGTH;
        }
        // Height is one box width plus the vertical padding, so the boxes come out square: 600px
        // wide with no padding gives 100px high.
        int boxHeight = (width - getPaddingLeft() - getPaddingRight()) / PASSWORD_LENGTH + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(boxHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by half the stroke width so the outer border line is drawn fully inside the view.
        float half = borderPaint.getStrokeWidth() / 2;
        float left = getPaddingLeft() + half;
        float top = getPaddingTop() + half;
        float right = getWidth() - getPaddingRight() - half;
        float bottom = getHeight() - getPaddingBottom() - half;
        float boxWidth = (right - left) / PASSWORD_LENGTH;
        float radius = dp(4);
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, borderPaint);
        for (int i = 1; i < PASSWORD_LENGTH; i++) {
            float x = left + boxWidth * i;
            canvas.drawLine(x, top, x, bottom, borderPaint);
        }
        float cy = (top + bottom) / 2;
        // Dot radius is an eighth of the box's smaller side, e.g. 12.5px in a 100px box.
        float dotRadius = Math.min(boxWidth, bottom - top) / 8;
        for (int i = 0; i < password.length(); i++) {
            canvas.drawCircle(left + boxWidth * i + boxWidth / 2, cy, dotRadius, dotPaint);
        }
        // The cursor sits in box password.length() and is hidden when all six boxes are filled or
        // the view lacks focus.
        if (cursorEnable && cursorVisible && password.length() < PASSWORD_LENGTH && hasFocus()) {
            float cx = left + boxWidth * password.length() + boxWidth / 2;
            float h = (bottom - top) / 4;
            canvas.drawLine(cx, cy - h, cx, cy + h, cursorPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
            }
        }
        // Takes every touch so that the up event arrives; on the up the view takes focus and asks
        // for the keyboard.
        return true;
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // Tells the input method that this view takes text, so it can open a connection to it.
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Asks for a number keyboard in password mode, with a Done action and no full-screen
        // editing view.
        outAttrs.inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        return new BaseInputConnection(this, false) {
            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {
                // Keeps only the ASCII digits of the committed text; digits beyond the sixth are
                // dropped by addDigit.
                for (int i = 0; i < text.length(); i++) {
                    char c = text.charAt(i);
                    if (c >= '0' && c <= '9') {
                        addDigit(c);
                    }
                }
                return true;
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // Each requested character before the cursor removes the last digit; afterLength
                // is not used.
                for (int i = 0; i < beforeLength; i++) {
                    deleteDigit();
                }
                return true;
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            // Digit key codes are consecutive, so KEYCODE_7 maps to '7'.
            addDigit((char) ('0' + keyCode - KeyEvent.KEYCODE_0));
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            deleteDigit();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (passwordListener != null) {
                // Enter reports the text and whether all six digits are in, and leaves the text
                // unchanged.
                passwordListener.keyEnterPress(password.toString(), password.length() == PASSWORD_LENGTH);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void addDigit(char digit) {
        // A seventh digit is ignored and triggers no callback.
        if (password.length() >= PASSWORD_LENGTH) {
            return;
        }
        password.append(digit);
        invalidate();
        if (passwordListener != null) {
            passwordListener.passwordChange(password.toString());
            // The sixth digit triggers passwordChange and then passwordComplete, in that order.
            if (password.length() == PASSWORD_LENGTH) {
                passwordListener.passwordComplete(password.toString());
            }
        }
    }

    private void deleteDigit() {
        // Deleting from an empty field does nothing and reports nothing; a deletion calls only
        // passwordChange, never passwordComplete.
        if (password.length() == 0) {
            return;
        }
        password.deleteCharAt(password.length() - 1);
        invalidate();
        if (passwordListener != null) {
            passwordListener.passwordChange(password.toString());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The blink starts one interval after attach, and only while the cursor is enabled.
        if (cursorEnable) {
            postDelayed(blink, CURSOR_BLINK);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the blink loop so it does not keep posting after the view leaves the window.
        removeCallbacks(blink);
        super.onDetachedFromWindow();
    }
}
