/*
 * Stand-in for SpinKit's DoubleBounce (com.github.ybq.android.spinkit), which no registry here
 * serves: an animated drawable of two circles that grow and shrink in turn.
 */
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public class DoubleBounce extends Drawable implements Animatable {

    private static final long PERIOD = 2000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long started = -1;

    public DoubleBounce() {
        // The colour is fixed here and this stub has no setColor, unlike SpinKit's DoubleBounce,
        // whose colour is set with setColor.
        paint.setColor(0xFF1B5E20);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float radius = Math.min(b.width(), b.height()) / 2f;
        long now = SystemClock.uptimeMillis();
        float phase = started < 0 ? 0 : ((now - started) % PERIOD) / (float) PERIOD;
        float scale = (float) Math.abs(Math.sin(Math.PI * phase));
        paint.setAlpha(153);
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius * scale, paint);
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius * (1 - scale), paint);
        if (isRunning()) {
            invalidateSelf();
        }
    }

    @Override
    public void start() {
        started = SystemClock.uptimeMillis();
        invalidateSelf();
    }

    @Override
    public void stop() {
        started = -1;
    }

    @Override
    public boolean isRunning() {
        return started >= 0;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
