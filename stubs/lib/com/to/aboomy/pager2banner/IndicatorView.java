// Stand-in for pager2banner (com.to.aboomy): a row of dots, the selected one wider and in its own
// colour. Sizes are in dp.
package com.to.aboomy.pager2banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

/**
 * Every dot is drawn as the same rounded bar, so the value given to setIndicatorStyle is stored
 * but never read, unlike the library's IndicatorView, which draws the chosen style. The dots also
 * jump between pages rather than sliding, since this Indicator has no scroll callbacks.
 */
public class IndicatorView extends View implements Indicator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float ratio = 1f;
    private float radius = 3f;
    private float selectedRatio = 1f;
    private float selectedRadius = 3f;
    private float spacing = 5f;
    private int style;
    private int color = 0x88FFFFFF;
    private int selectorColor = 0xFFFFFFFF;
    private int pagerCount;
    private int current;
    private ViewGroup.LayoutParams params;

    public IndicatorView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
    }

    public IndicatorView setIndicatorRatio(float ratio) {
        this.ratio = ratio;
        return this;
    }

    public IndicatorView setIndicatorRadius(float radius) {
        this.radius = radius;
        return this;
    }

    public IndicatorView setIndicatorSelectedRatio(float ratio) {
        this.selectedRatio = ratio;
        return this;
    }

    public IndicatorView setIndicatorSelectedRadius(float radius) {
        this.selectedRadius = radius;
        return this;
    }

    public IndicatorView setIndicatorStyle(int style) {
        this.style = style;
        return this;
    }

    public IndicatorView setIndicatorColor(int color) {
        this.color = color;
        return this;
    }

    public IndicatorView setIndicatorSelectorColor(int color) {
        this.selectorColor = color;
        return this;
    }

    public IndicatorView setIndicatorSpacing(float spacing) {
        this.spacing = spacing;
        return this;
    }

    public IndicatorView setParams(ViewGroup.LayoutParams params) {
        this.params = params;
        return this;
    }

    @Override
    public View getView() {
        if (params != null) {
            setLayoutParams(params);
        }
        return this;
    }

    @Override
    public void onChanged(int pagerCount, int currentPosition) {
        this.pagerCount = pagerCount;
        this.current = currentPosition;
        setVisibility(pagerCount > 1 ? VISIBLE : GONE);
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = 0;
        float cy = getHeight() / 2f;
        for (int i = 0; i < pagerCount; i++) {
            boolean selected = i == current;
            float r = (selected ? selectedRadius : radius) * density;
            float w = 2 * r * (selected ? selectedRatio : ratio);
            paint.setColor(selected ? selectorColor : color);
            canvas.drawRoundRect(new RectF(x, cy - r, x + w, cy + r), r, r, paint);
            x += w + spacing * density;
        }
    }
}
