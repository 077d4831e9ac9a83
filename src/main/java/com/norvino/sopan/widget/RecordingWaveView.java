/*
 * Draws a bar graph of recorded amplitudes plus a vertical playback marker. addAmplitude and reset
 * may run off the UI thread, so the list is guarded by its own lock, which onDraw also takes, and
 * each change ends in postInvalidate rather than invalidate. Only as many of the newest bars as
 * fit the width are drawn, right-aligned.
 */
package com.norvino.sopan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The wave of a voice take: one bar per amplitude added (0..1), newest on the right, and a
 * playback line at progress (0..1). Both may be set from the recording or playing thread.
 */
public class RecordingWaveView extends View {
    /**
     * Holds every amplitude added since the last reset; onDraw reads only the tail that fits the
     * current width.
     */
    private final List<Float> amplitudes = new ArrayList<>();
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;

    public RecordingWaveView(Context context) {
        this(context, null);
    }

    public RecordingWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(0xFFB582FF);
        linePaint.setColor(0xFFFF4444);
        linePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Any value at or below 0 hides the line, and the line sits at width × progress, so 0.5 draws
     * it in the middle.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        postInvalidate();
    }

    public void addAmplitude(float amplitude) {
        synchronized (amplitudes) {
            amplitudes.add(amplitude);
        }
        postInvalidate();
    }

    public void reset() {
        synchronized (amplitudes) {
            amplitudes.clear();
        }
        progress = 0;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float barWidth = 3 * getResources().getDisplayMetrics().density;
        float middle = getHeight() / 2f;
        synchronized (amplitudes) {
            // Each bar takes two bar widths of room, the bar and an equal gap. Example: density 2
            // gives barWidth 6 px, a 600 px wide view fits 600 / 12 = 50 bars, so with 80
            // amplitudes only the last 50 are drawn.
            int count = Math.min(amplitudes.size(), (int) (getWidth() / (barWidth * 2)));
            for (int i = 0; i < count; i++) {
                float amplitude = amplitudes.get(amplitudes.size() - count + i);
                // Bars are mirrored about the vertical centre with half-height amplitude × middle,
                // but never less than barWidth / 2, so an amplitude of 0 still shows a short bar.
                float half = Math.max(barWidth / 2, amplitude * middle);
                // The last bar (i = count − 1) starts two bar widths from the right edge, leaving
                // one bar width of gap after it.
                float left = getWidth() - (count - i) * barWidth * 2;
                canvas.drawRect(left, middle - half, left + barWidth, middle + half, barPaint);
            }
        }
        if (progress > 0) {
            float x = getWidth() * progress;
            canvas.drawLine(x, 0, x, getHeight(), linePaint);
        }
    }
}
