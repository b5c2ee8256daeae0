// Stand-in for MultiWaveHeader (com.scwang.wave): a view filled with several sine waves drawn over
// one another in a vertical gradient from the start colour to the close colour. setWaves takes one
// wave per line, "offsetX,offsetY,scaleX,scaleY,velocity" (offsets in dp; scales relative to the
// view's width and wave height). The waves are drawn still: the velocity is not used.
package com.scwang.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Traces each parsed wave once as a filled sine path, sampled every 4 px and closed along the
 * bottom edge, all with one shared translucent gradient paint. Nothing redraws over time and the
 * velocity field is parsed past, so the waves stay still. The library's MultiWaveHeader instead
 * keeps shifting each wave sideways at its velocity.
 */
public class MultiWaveHeader extends View {

    private static class Wave {
        float offsetX, offsetY, scaleX, scaleY;
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final List<Wave> waves = new ArrayList<>();
    private int startColor = 0xFF3ED4FE;
    private int closeColor = 0xFF2196F3;

    public MultiWaveHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(90);
        setWaves("70,25,1.4,1.4,-26\n100,5,1.4,1.2,15\n420,0,1.15,1,-10");
    }

    public void setWaves(String spec) {
        waves.clear();
        float density = getResources().getDisplayMetrics().density;
        for (String line : spec.split("\n")) {
            String[] parts = line.trim().split(",");
            if (parts.length != 5) continue;
            Wave wave = new Wave();
            wave.offsetX = Float.parseFloat(parts[0].trim()) * density;
            wave.offsetY = Float.parseFloat(parts[1].trim()) * density;
            wave.scaleX = Float.parseFloat(parts[2].trim());
            wave.scaleY = Float.parseFloat(parts[3].trim());
            waves.add(wave);
        }
        invalidate();
    }

    public void setStartColor(int color) {
        startColor = color;
        updateShader();
        invalidate();
    }

    public void setCloseColor(int color) {
        closeColor = color;
        updateShader();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    private void updateShader() {
        paint.setShader(new LinearGradient(0, 0, 0, Math.max(getHeight(), 1), startColor, closeColor,
                Shader.TileMode.CLAMP));
        paint.setAlpha(90);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) return;
        float waveHeight = height / 4f;
        for (Wave wave : waves) {
            float length = width * wave.scaleX;
            float amplitude = waveHeight * wave.scaleY / 2f;
            float shift = wave.offsetX;
            float baseline = waveHeight + wave.offsetY;
            path.reset();
            path.moveTo(0, height);
            for (int x = 0; x <= width; x += 4) {
                double phase = 2 * Math.PI * (x + shift) / length;
                path.lineTo(x, (float) (baseline + amplitude * Math.sin(phase)));
            }
            path.lineTo(width, height);
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
