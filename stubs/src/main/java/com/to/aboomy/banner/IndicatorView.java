// Stand-in for com.to.aboomy.banner.IndicatorView: a row of dots for the banner's pages, the
// current one in the selector colour.
package com.to.aboomy.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.RelativeLayout;

public class IndicatorView extends View implements Indicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int count;
    private int selected;
    private int style;
    private int color = Color.GRAY;
    private int selectorColor = Color.WHITE;
    private float radius = 3;
    private float spacing = 4;
    private float selectedRadius = -1;
    private float selectedRatio = 1;
    private RelativeLayout.LayoutParams params;

    public IndicatorView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * In this stub the style is stored but onDraw never reads it, so every style draws the same
     * dots: a plain dot for the selected page, or a rounded bar when the selected ratio is above
     * 1. In the library's IndicatorView, the style changes how the indicator is drawn.
     */
    public IndicatorView setIndicatorStyle(int style) { this.style = style; invalidate(); return this; }
    public IndicatorView setIndicatorColor(int color) { this.color = color; invalidate(); return this; }
    public IndicatorView setIndicatorRadius(float radiusDp) { radius = radiusDp; invalidate(); return this; }
    public IndicatorView setIndicatorSpacing(float spacingDp) { spacing = spacingDp; invalidate(); return this; }
    public IndicatorView setIndicatorSelectedRadius(float selectedRadiusDp) { selectedRadius = selectedRadiusDp; invalidate(); return this; }
    public IndicatorView setIndicatorSelectedRatio(float selectedRatio) { this.selectedRatio = selectedRatio; invalidate(); return this; }

    public IndicatorView setIndicatorSelectorColor(int color) {
        selectorColor = color;
        invalidate();
        return this;
    }

    public IndicatorView setParams(RelativeLayout.LayoutParams params) {
        this.params = params;
        return this;
    }

    @Override
    public void initIndicatorCount(int pagerCount) {
        count = pagerCount;
        setVisibility(count > 1 ? VISIBLE : GONE);
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
        invalidate();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public RelativeLayout.LayoutParams getParams() {
        if (params == null) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        return params;
    }

    private float big() {
        return (selectedRadius > 0 ? selectedRadius : radius) * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float r = radius * density, gap = spacing * density;
        int w = (int) (count * 2 * Math.max(r, big() * selectedRatio) + Math.max(0, count - 1) * gap) + 2;
        int h = (int) (2 * Math.max(r, big())) + 2;
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = radius * density, gap = spacing * density, cell = 2 * Math.max(r, big() * selectedRatio);
        float total = count * cell + Math.max(0, count - 1) * gap;
        float x = (getWidth() - total) / 2f + cell / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            boolean sel = i == selected;
            paint.setColor(sel ? selectorColor : color);
            float rr = sel ? big() : r;
            if (sel && selectedRatio > 1) {
                canvas.drawRoundRect(x - rr * selectedRatio, y - rr, x + rr * selectedRatio, y + rr, rr, rr, paint);
            } else {
                canvas.drawCircle(x, y, rr, paint);
            }
            x += cell + gap;
        }
    }
}
