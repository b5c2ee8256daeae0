package com.ixtaro.newtennis.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Water with two moving sine waves. The surface sits setHight px below the top of the view (0 =
 * full, the view's height = empty). It can rise by setSinUpVelocity px per frame; keepHeight()
 * holds it where it is. start()/stop() run and halt the waves.
 */
public class WaterView extends View {

    private static final long FRAME_DELAY = 16;

    private float surfaceY = -1;
    private int upVelocity = 0;
    private boolean keepHeight = false;
    private boolean running = false;
    private float phase = 0;
    private final float amplitude;
    private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            phase += 0.08f;
            if (!keepHeight && upVelocity > 0 && surfaceY > 0) {
                surfaceY = Math.max(0, surfaceY - upVelocity);
            }
            invalidate();
            postDelayed(this, FRAME_DELAY);
        }
    };

    public WaterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        amplitude = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        frontPaint.setColor(Color.parseColor("#992196F3"));
        backPaint.setColor(Color.parseColor("#552196F3"));
    }

    /**
     * Distance in px from the top of the view down to the water surface.
     */
    public void setHight(float hight) {
        this.surfaceY = hight;
        invalidate();
    }

    /**
     * px the surface rises each frame; 0 keeps it still.
     */
    public void setSinUpVelocity(int velocity) {
        this.upVelocity = velocity;
    }

    public void keepHeight() {
        this.keepHeight = true;
    }

    public void start() {
        if (!running) {
            running = true;
            post(frame);
        }
    }

    public void stop() {
        running = false;
        removeCallbacks(frame);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        float level = surfaceY < 0 ? height : Math.min(surfaceY, height);
        drawWave(canvas, width, height, level, phase + (float) Math.PI / 2, backPaint);
        drawWave(canvas, width, height, level, phase, frontPaint);
    }

    private void drawWave(Canvas canvas, int width, int height, float level, float wavePhase, Paint paint) {
        path.reset();
        path.moveTo(0, height);
        double k = 2 * Math.PI / width;
        for (int x = 0; x <= width; x += 4) {
            path.lineTo(x, level + (float) (amplitude * Math.sin(k * x + wavePhase)));
        }
        path.lineTo(width, height);
        path.close();
        canvas.drawPath(path, paint);
    }
}
