/*
 * Draws a horizontal slider whose track and thumb positions are recomputed in onDraw from the view
 * width, bitmapWidth and progress. Progress is a 0 to 100 value that grows as the thumb moves from
 * the right edge toward the left. Touches turn the x position back into progress with the inverse
 * formula and pass it to dispatchSlideEvent, which clamps it, notifies an OnSlideChangeListener
 * and stores it. When a thumb drawable is set, onDraw switches to a layout where the track fills
 * the middle half of the width and the bitmap moves along y instead.
 */
package com.telnodor.shuke.help.view.wight.slider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.util.StringUtils2;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class PureHoriSeekBar extends View {

    /**
     * Thumb centre, recomputed from progress in every onDraw and overwritten with the raw touch x
     * in onTouchEvent.
     */
    public float thumbX;
    public float thumbY;
    public float thumbRadius;
    /**
     * Progress on a 0 to 100 scale; onDraw places the thumb at (1 - progress/100) of trackEnd, so
     * 0 is the right end and 100 the left.
     */
    public float progress;

    public float trackTop;
    public float trackLeft;
    public float trackRight;
    public float trackBottom;
    public float trackHeight;

    /**
     * Length used to map between progress and position: the full width for a drawn circle, half
     * the width with a thumb drawable.
     */
    public float trackEnd;
    public LinearGradient shader;

    public String progressText;
    public Paint textPaint;

    private int colorOne = Color.GRAY;
    private int colorTwo = Color.GRAY;
    private int colorThree = Color.GRAY;
    public int circleColor = Color.BLACK;

    private int[] secondGradientColors = {Color.GRAY, Color.GRAY, Color.GRAY};
    private int[] firstGradientColors = {Color.GRAY, Color.GRAY, Color.GRAY};

    public Paint trackPaint = new Paint();

    /**
     * Zero means the circle thumb's radius is derived from bitmapWidth in onDraw.
     */
    public int fixedThumbRadius = 0;
    public int verticalColor = Color.GRAY;
    public int thumbResId = 0;
    public boolean dragable = true;
    public int textSize = 10;
    public int textColor = Color.GRAY;
    /**
     * Used in onDraw as the height of the drawing area and as the width the thumb drawable is
     * scaled to.
     */
    public int bitmapWidth = 0;

    protected OnSlideChangeListener slideListener;

    public PureHoriSeekBar(Context context) {
        this(context, null);
    }

    public PureHoriSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PureHoriSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Load styled attributes.
        final TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.HorSeekBar, defStyleAttr, 0);

        // Attributes are read by raw index into the HorSeekBar styleable array, so each index must
        // match the order of that declaration.
        fixedThumbRadius = attr.getDimensionPixelSize(1, 0);
        circleColor = attr.getColor(0, Color.GRAY);
        dragable = attr.getBoolean(2, true);
        verticalColor = attr.getColor(8, Color.GRAY);
        thumbResId = attr.getResourceId(4, 0);
        // UIUtil.dip2px converts 10 into a pixel size that serves as the default.
        textSize = attr.getDimensionPixelSize(7, UIUtil.dip2px(getContext(), 10.0));
        textColor = attr.getColor(6, Color.GRAY);
        // Text padding is read but not used.
        attr.getDimensionPixelSize(5, UIUtil.dip2px(getContext(), 10.0));
        bitmapWidth = attr.getDimensionPixelSize(3, UIUtil.dip2px(getContext(), 10.0));

        // Release styled resources.
        attr.recycle();

        // Called after reading so the gradient color arrays take the attribute color; initPaint
        // must come after textSize and textColor are read because it copies them into textPaint.
        setCircle_color(circleColor);
        setVertical_color(verticalColor);
        initPaint();
    }


    /**
     * Called at the start of each onDraw, so progressText follows the progress value of that
     * frame.
     */
    private void updateProgressText() {
        textPaint.getFontMetrics();
        progressText = StringUtils2.formatNumber(progress * 100, 0);
        textPaint.measureText(progressText);
    }

    /**
     * Draws two round rects over the same bounds; a corner radius of half trackHeight rounds the
     * short sides fully. Each gets a MIRROR-tiled gradient and a shadow in the main color.
     */
    private void drawTrack(Canvas canvas) {
        RectF bgTrack = new RectF(trackLeft, trackTop, trackRight, trackBottom);
        shader = new LinearGradient(trackLeft, trackTop, trackRight, trackBottom, firstGradientColors, null, Shader.TileMode.MIRROR);
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setShader(shader);
        trackPaint.setShadowLayer(10.0f, 1.0f, 1.0f, getContext().getColor(R.color.main_color));
        canvas.drawRoundRect(bgTrack, trackHeight / 2, trackHeight / 2, trackPaint);

        RectF fgTrack = new RectF(trackLeft, trackTop, trackRight, trackBottom);
        // The second gradient ends at trackEnd - thumbX, so it stretches as the thumb moves left:
        // width 400 with thumbX 300 ends it at x 100. Both arrays hold the one color from
        // setVertical_color, so the result is a solid fill.
        shader = new LinearGradient(trackLeft, trackTop, trackEnd - thumbX, trackBottom, secondGradientColors, null, Shader.TileMode.MIRROR);
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setShader(shader);
        trackPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        trackPaint.setShadowLayer(10.0f, 1.0f, 1.0f, getContext().getColor(R.color.main_color));
        canvas.drawRoundRect(fgTrack, trackHeight / 2, trackHeight / 2, trackPaint);
    }

    /**
     * Clamps thumbX so the circle stays within 0..trackEnd; radius 10 on a 400 track keeps the
     * centre in 10..390. The clamped value is stored back in the field.
     */
    private void drawThumb(Canvas canvas) {

        Paint circle_paint = new Paint();

        if (thumbX < thumbRadius) {
            thumbX = thumbRadius;
        }
        if (thumbX > trackEnd - thumbRadius) {
            thumbX = trackEnd - thumbRadius;
        }

        circle_paint.setAntiAlias(true);
        circle_paint.setStyle(Paint.Style.FILL);
        circle_paint.setTextAlign(Paint.Align.RIGHT);
        circle_paint.setColor(circleColor);

        if (thumbResId == 0) {
            // The circle centre x follows thumbX.
            canvas.drawCircle(thumbX, thumbY, thumbRadius, circle_paint);
        } else {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.outWidth = bitmapWidth;
            Bitmap map = BitmapFactory.decodeResource(getResources(), thumbResId, options);
            // Scales the drawable's height by the same factor as its width, in integer math: a
            // 40x60 resource with bitmapWidth 20 gives 60 * 20 / 40 = 30.
            int bitmapHeight = map.getHeight() * bitmapWidth / map.getWidth();

            // Drawn from x 0 to bitmapWidth and centred vertically on thumbY; thumbX does not
            // affect the bitmap's position.
            canvas.drawBitmap(map, null, new Rect(0, (int) (thumbY - bitmapHeight / 2), bitmapWidth, (int) (thumbY + bitmapHeight / 2)), null);
        }
    }

    private void initPaint() {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
    }


    /**
     * Clamps progress to 0..100 before any listener sees it. A move notifies the listener and then
     * stores and redraws. A press only redraws. A release calls onProgressReleased without
     * storing, so the field keeps whatever onTouchEvent wrote.
     */
    public void dispatchSlideEvent(int state, float progress) {

        if (progress < 0) {
            progress = 0;
        }
        if (progress > 100) {
            progress = 100;
        }

        switch (state) {
            case MotionEvent.ACTION_MOVE:
                if (slideListener != null) {
                    slideListener.onProgressChanged(this, progress);
                }
                setProgress(progress);
                invalidate();
                break;

            case MotionEvent.ACTION_DOWN:
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                if (slideListener != null) {
                    slideListener.onProgressReleased(this, progress);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        updateProgressText();

        // The drawing height comes from bitmapWidth, not the measured height.
        int height = bitmapWidth;
        int width = getMeasuredWidth();

        if (thumbResId == 0) {
            if (fixedThumbRadius == 0) {
                thumbRadius = height / 2f;
            } else {
                thumbRadius = fixedThumbRadius;
            }
            trackLeft = 0;
            trackRight = width;
            // The track occupies the middle half of that height: bitmapWidth 40 gives top 10 and
            // bottom 30.
            trackTop = height * 0.25f;
            trackBottom = height * 0.75f;
            trackEnd = width - trackLeft;
            // With the thumb drawn as a circle this difference is 0.5 * height; drawTrack halves
            // it for the corner radii.
            trackHeight = trackBottom - trackTop;

            // Width 400 and progress 25 give thumbX 0.75 * 400 = 300; progress 0 gives 400, which
            // drawThumb then clamps.
            thumbX = (float) (1 - progress * 0.01) * trackEnd;
            thumbY = height / 2f;
        } else {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.outWidth = bitmapWidth;
            Bitmap map = BitmapFactory.decodeResource(getResources(), thumbResId, options);
            int bitmapHeight = map.getHeight() * bitmapWidth / map.getWidth();

            if (fixedThumbRadius == 0) {
                thumbRadius = bitmapHeight / 2f;
            } else {
                thumbRadius = bitmapHeight / 2;
            }
            // With a drawable, the track is the middle half of the width and spans 0..bitmapWidth
            // vertically, so trackEnd is half the width.
            trackLeft = width * 0.25f;
            trackRight = width * 0.75f;
            trackTop = 0;
            trackBottom = bitmapWidth;
            trackEnd = trackRight - trackLeft;
            trackHeight = trackBottom - trackTop;

            thumbX = width / 2f;
            // The thumb travels vertically here: progress 0 puts it at trackHeight, the bottom,
            // and 100 at the top.
            thumbY = (float) (1 - progress * 0.01) * trackHeight;
        }

        drawTrack(canvas);
        drawThumb(canvas);
        // Clears the shader, shadow layer and xfermode set in drawTrack so none carries over to
        // the next frame.
        trackPaint.reset();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A non-dragable bar still consumes every touch but leaves progress and the thumb alone.
        if (!dragable) {
            return true;
        }

        thumbX = event.getX();
        // Inverse of onDraw's mapping: with trackEnd 400, x 100 gives (400 - 100) / 400 * 100 =
        // 75. The field is not clamped here: touches left of 0 give values above 100 and touches
        // beyond trackEnd give values below 0. Only dispatchSlideEvent clamps.
        progress = (float) ((trackEnd - thumbX) / trackEnd * 100);

        // Other actions, such as cancel, still update progress and thumbX above but notify nobody.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                dispatchSlideEvent(MotionEvent.ACTION_UP, progress);
                break;
            case MotionEvent.ACTION_MOVE:
                dispatchSlideEvent(MotionEvent.ACTION_MOVE, progress);
                break;
            case MotionEvent.ACTION_DOWN:
                dispatchSlideEvent(MotionEvent.ACTION_DOWN, progress);
                break;
        }
        return true;
    }


    /**
     * Fills both gradient arrays with the one color, so the background and foreground tracks both
     * draw solid.
     */
    public void setVertical_color(int color) {
        verticalColor = color;
        colorOne = color;
        colorTwo = color;
        colorThree = color;
        secondGradientColors[0] = verticalColor;
        secondGradientColors[1] = verticalColor;
        secondGradientColors[2] = verticalColor;
        firstGradientColors[0] = verticalColor;
        firstGradientColors[1] = verticalColor;
        firstGradientColors[2] = verticalColor;
        invalidate();
    }

    public void setTextcolor(int color) {
        textColor = color;
        invalidate();
    }


    public void setCircle_color(int color) {
        circleColor = color;
        invalidate();
    }

    public void setTextSize(int size) {
        textSize = size;
        invalidate();
    }

    public void setTextPadding(int padding) {
        invalidate();
    }

    public void setOnSlideChangeListener(OnSlideChangeListener listener) {
        slideListener = listener;
    }

    public void setDragable(boolean dragable) {
        this.dragable = dragable;
        invalidate();
    }

    /**
     * Stores the value as given, without clamping; dispatchSlideEvent clamps before calling it on
     * drags.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }


    /**
     * onProgressChanged fires on each move and onProgressReleased on lift, both with progress
     * clamped to 0..100.
     */
    public interface OnSlideChangeListener {
        void onProgressChanged(View slider, float progress);

        void onProgressReleased(View slider, float progress);
    }
}
