/*
 * A ProgressBar that paints itself: a grey rounded track, a rounded reached segment over it, and
 * in the default mode the rounded percentage after the bar, with the text's width taken from the
 * bar. setDeafualtUI and setHorizontalProgresReachColor change the look and redraw.
 */
package com.ixtaro.newtennis.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.ixtaro.newtennis.R;

import java.util.Locale;

/**
 * Horizontal rate bar out of 10000 (3500 = 35%). In the default UI the reached part is followed by
 * the percentage; otherwise only the bar is drawn (used for a grey placeholder).
 */
public class CustomHorizontalProgresWithNum extends ProgressBar {

    private boolean defaultUI = true;
    private final Paint reachPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float barHeight;
    private final float textGap;

    public CustomHorizontalProgresWithNum(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public CustomHorizontalProgresWithNum(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Max is fixed at 10000, so progress is counted in hundredths of a percent.
        setMax(10000);
        barHeight = dp(6);
        textGap = dp(4);
        reachPaint.setColor(ContextCompat.getColor(context, R.color.tv_blue));
        unreachPaint.setColor(ContextCompat.getColor(context, R.color.tv_line2));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        textPaint.setColor(ContextCompat.getColor(context, R.color.tv_gray666));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * true: bar plus percentage; false: bar only.
     */
    public void setDeafualtUI(boolean defaultUI) {
        this.defaultUI = defaultUI;
        invalidate();
    }

    public void setHorizontalProgresReachColor(int color) {
        reachPaint.setColor(color);
        invalidate();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        float textHeight = textPaint.descent() - textPaint.ascent();
        // Height fits the taller of the 6dp bar and the 11sp text line, plus padding. Width takes
        // the spec size whatever the mode.
        int height = (int) (Math.max(barHeight, textHeight) + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float cy = getHeight() / 2f;
        float ratio = getMax() > 0 ? getProgress() * 1f / getMax() : 0;
        // Rounded to a whole percent: 3456 of 10000 is 0.3456, shown as 35%.
        String text = String.format(Locale.CHINA, "%d%%", Math.round(ratio * 100));
        // In default mode the text width plus the 4dp gap is reserved at the right. The track then
        // ends at right - textWidth, and the reached part scales to that shorter width.
        float textWidth = defaultUI ? textPaint.measureText(text) + textGap : 0;
        float barWidth = right - left - textWidth;
        // For example, a 300 px inner width with 40 px reserved gives a 260 px bar, and at 35% the
        // reached part ends 91 px from the left.
        float reachEnd = left + barWidth * ratio;
        float radius = barHeight / 2;

        rect.set(left, cy - radius, right - textWidth, cy + radius);
        canvas.drawRoundRect(rect, radius, radius, unreachPaint);
        if (ratio > 0) {
            rect.set(left, cy - radius, reachEnd, cy + radius);
            canvas.drawRoundRect(rect, radius, radius, reachPaint);
        }
        if (defaultUI) {
            // Shifts the baseline by the midpoint of ascent and descent so the text is centred
            // vertically on cy.
            float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2;
            // The text starts textGap past the bar's end.
            canvas.drawText(text, right - textWidth + textGap, baseline, textPaint);
        }
    }
}
