/*
 * Draws the picture through one matrix built from a fitting step and a user zoom. baseMatrix is
 * rebuilt when the size or the drawable changes, while pinch, double tap, drag and resetZoom all
 * change zoomMatrix. Each change goes through applyMatrix, which combines the two, pulls the
 * picture back against the view's edges and installs the result. onTouchEvent sends every event to
 * both detectors, then decides whether the parent may intercept.
 */
package com.example.picture.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView whose picture fits the view and can be zoomed by pinching (1x to 4x) or by a double
 * tap, and dragged while zoomed. A single tap is a click. While the picture is not zoomed, or is
 * dragged to its side edge, the parent (a pager) may take the gesture.
 */
public class TouchImageView extends AppCompatImageView {

    /**
     * Upper limit of zoomMatrix's scale; onScale keeps the lower limit at 1.
     */
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * Maps the drawable's intrinsic size into the content box inside the padding.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * Applied after baseMatrix, in view coordinates. It only ever gets uniform scales and
     * translations.
     */
    private final Matrix zoomMatrix = new Matrix();
    /**
     * baseMatrix then zoomMatrix, plus the edge correction; rebuilt on every applyMatrix.
     */
    private final Matrix drawMatrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = getZoom();
                float factor = detector.getScaleFactor();
                // The new scale is clamped and the factor is worked back from it. With a current
                // zoom of 3.5 and a factor of 1.5 the target is 5.25, clamped to 4, so the factor
                // becomes 4 / 3.5 ≈ 1.143 and the scale lands exactly on 4.
                float target = Math.max(1f, Math.min(MAX_SCALE, current * factor));
                factor = target / current;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A toggle: any zoom above 1 returns to the fit, and a zoom of exactly 1 goes to
                // 2x around the tap point.
                if (getZoom() > 1f) {
                    zoomMatrix.reset();
                } else {
                    zoomMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // An unzoomed drag is left unhandled; the ACTION_DOWN handling in onTouchEvent has
                // already let the parent intercept.
                if (getZoom() <= 1f) {
                    return false;
                }
                // A positive dx means the finger moves left, so the picture would scroll toward
                // direction 1. If it is already at that edge, interception is allowed again so the
                // pager can turn the page.
                if (getParent() != null && e2.getPointerCount() == 1 && Math.abs(dx) > Math.abs(dy)
                        && !canScrollHorizontally(dx > 0 ? 1 : -1)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                // GestureDetector reports dx and dy as previous minus current position, so the
                // negation moves the picture with the finger. applyMatrix then pulls it back
                // inside the edges.
                zoomMatrix.postTranslate(-dx, -dy);
                applyMatrix();
                return true;
            }
        });
    }

    /**
     * MSCALE_X alone gives the zoom because zoomMatrix is never rotated or scaled unevenly.
     */
    private float getZoom() {
        float[] v = new float[9];
        zoomMatrix.getValues(v);
        return v[Matrix.MSCALE_X];
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (zoomMatrix == null) {
            return; // called by the super constructor, before this view's fields are set
        }
        // A new picture always starts unzoomed.
        zoomMatrix.reset();
        fitBase();
    }

    /** Shows the whole picture again, unzoomed. */
    public void resetZoom() {
        zoomMatrix.reset();
        applyMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitBase();
    }

    /** Fits the picture into the view, centred. */
    private void fitBase() {
        Drawable d = getDrawable();
        // Before layout these are 0 or less, so baseMatrix stays the identity.
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        baseMatrix.reset();
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            // For example, a 1000x500 picture in a 500x500 box scales by 0.5 to 500x250 and is
            // offset 125 down.
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /** Keeps the zoomed picture covering the view where it can, then shows it. */
    private void applyMatrix() {
        Drawable d = getDrawable();
        // The order matters: the fit comes first, so the zoom's focus points stay in view
        // coordinates.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        if (d != null) {
            RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.mapRect(r);
            int vw = getWidth();
            int vh = getHeight();
            float dx = 0;
            float dy = 0;
            // Each axis is handled on its own. A picture no larger than the view is centred, and a
            // larger one has any gap at an edge closed. With a 500-wide view, a 400-wide picture
            // at left 0 gets dx = 50, and a 1000-wide picture at left 20 gets dx = -20.
            if (r.width() <= vw) {
                dx = (vw - r.width()) / 2 - r.left;
            } else if (r.left > 0) {
                dx = -r.left;
            } else if (r.right < vw) {
                dx = vw - r.right;
            }
            if (r.height() <= vh) {
                dy = (vh - r.height()) / 2 - r.top;
            } else if (r.top > 0) {
                dy = -r.top;
            } else if (r.bottom < vh) {
                dy = vh - r.bottom;
            }
            if (dx != 0 || dy != 0) {
                // The correction also goes into zoomMatrix, so the next gesture starts from the
                // corrected position and does not drift.
                zoomMatrix.postTranslate(dx, dy);
                drawMatrix.postTranslate(dx, dy);
            }
        }
        setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors must see every event to track their gestures.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // This is checked on each down and on every multi-finger event. The parent may intercept
        // only for a single finger on an unzoomed picture. After that, only the edge check in
        // onScroll gives the gesture back.
        if (getParent() != null && (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getPointerCount() > 1)) {
            getParent().requestDisallowInterceptTouchEvent(getZoom() > 1f || event.getPointerCount() > 1);
        }
        // Always consumed, so the view keeps getting the rest of the gesture.
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        Drawable d = getDrawable();
        // An unzoomed picture reports that it cannot scroll, so the pager may take a horizontal
        // swipe.
        if (d == null || getZoom() <= 1f) {
            return false;
        }
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(r);
        // The half-pixel tolerance absorbs float error left by the edge correction, so a picture
        // pulled to an edge counts as unable to scroll past it.
        return direction < 0 ? r.left < -0.5f : r.right > getWidth() + 0.5f;
    }
}
