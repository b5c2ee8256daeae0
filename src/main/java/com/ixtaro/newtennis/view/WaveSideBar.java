/*
 * Lays out a list of strings as evenly sized rows, centred in the view's height, and turns touches
 * at the right edge into row choices. dispatchTouchEvent maps the finger's y to a row index
 * through itemHeight and listTop, stores the finger position and the chosen row, and reports each
 * newly entered row once. onDraw reads the same two fields to shift nearby rows left and to draw
 * the bubble. Up or cancel resets both fields to -1, which removes the wave and the bubble.
 */
package com.ixtaro.newtennis.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical index bar of letters. Touching or sliding over it reports the letter under the finger;
 * the letters near the finger bulge out to the left like a wave and the chosen one is shown in a
 * bubble.
 */
public class WaveSideBar extends View {

    private List<String> letters = new ArrayList<>();
    private OnTouchLetterChangeListener onTouchLetterChangeListener;
    /**
     * Index of the highlighted row, or -1 when no finger is down; touchY uses -1 the same way.
     */
    private int choose = -1;
    private float touchY = -1;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubbleTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float waveWidth;
    private final float bubbleRadius;

    public interface OnTouchLetterChangeListener {
        void onLetterChange(String letter);
    }

    public WaveSideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setTextSize(sp(11));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.parseColor("#666666"));
        bubblePaint.setColor(Color.parseColor("#2196F3"));
        bubbleTextPaint.setTextSize(sp(20));
        bubbleTextPaint.setTextAlign(Paint.Align.CENTER);
        bubbleTextPaint.setColor(Color.WHITE);
        waveWidth = dp(30);
        bubbleRadius = dp(22);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    public void setLetters(List<String> letters) {
        this.letters = letters;
        invalidate();
    }

    public void setOnTouchLetterChangeListener(OnTouchLetterChangeListener onTouchLetterChangeListener) {
        this.onTouchLetterChangeListener = onTouchLetterChangeListener;
    }

    /**
     * Height of one letter row; the rows fill the view's height, centred vertically.
     */
    private float itemHeight() {
        // Rows are at most 18sp tall and shrink when the padded height cannot hold them all.
        // max(1, size) avoids dividing by zero on an empty list. Example: a padded height of 300
        // px with 26 letters gives about 11.5 px per row whenever 18sp is larger than that.
        return Math.min(sp(18), (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) Math.max(1, letters.size()));
    }

    private float listTop() {
        // Centres the block of rows in the full height; padding only counts inside itemHeight, not
        // here.
        return (getHeight() - itemHeight() * letters.size()) / 2f;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) {
            return super.dispatchTouchEvent(event);
        }
        float y = event.getY();
        // floor keeps touches above the first row negative instead of rounding them up to row 0.
        // Out-of-range indexes pick nothing below, but they still move the wave.
        int index = (int) Math.floor((y - listTop()) / itemHeight());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only touches near the right edge, where the letters are, start a selection.
                if (event.getX() < getWidth() - dp(30)) {
                    return false;
                }
                // Keeps a scrolling parent from taking the rest of the gesture while letters are
                // being picked.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
                touchY = y;
                // The check against choose makes each row report once while the finger stays
                // inside it.
                if (index >= 0 && index < letters.size() && index != choose) {
                    choose = index;
                    if (onTouchLetterChangeListener != null) {
                        onTouchLetterChangeListener.onLetterChange(letters.get(index));
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                choose = -1;
                touchY = -1;
                invalidate();
                return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (letters.isEmpty()) {
            return;
        }
        float itemHeight = itemHeight();
        float top = listTop();
        float baseX = getWidth() - getPaddingRight() - dp(12);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (int i = 0; i < letters.size(); i++) {
            float centerY = top + itemHeight * i + itemHeight / 2;
            float x = baseX;
            if (touchY >= 0) {
                // Rows within three rows of the finger move left, most at the finger.
                float distance = Math.abs(centerY - touchY) / (itemHeight * 3);
                if (distance < 1) {
                    x -= waveWidth * (1 - distance) * (1 - distance);
                }
            }
            textPaint.setColor(i == choose ? Color.parseColor("#2196F3") : Color.parseColor("#666666"));
            textPaint.setFakeBoldText(i == choose);
            // Subtracting half of ascent plus descent centres the glyphs vertically on centerY.
            canvas.drawText(letters.get(i), x, centerY - (fm.ascent + fm.descent) / 2, textPaint);
        }
        if (choose >= 0 && choose < letters.size()) {
            float cx = baseX - waveWidth - bubbleRadius - dp(8);
            // Clamps the bubble so that it stays wholly inside the view at the top and the bottom.
            float cy = Math.max(bubbleRadius, Math.min(getHeight() - bubbleRadius, touchY));
            canvas.drawCircle(cx, cy, bubbleRadius, bubblePaint);
            Paint.FontMetrics bfm = bubbleTextPaint.getFontMetrics();
            canvas.drawText(letters.get(choose), cx, cy - (bfm.ascent + bfm.descent) / 2, bubbleTextPaint);
        }
    }
}
