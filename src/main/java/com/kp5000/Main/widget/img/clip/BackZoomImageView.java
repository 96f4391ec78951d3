/*
 * Shows one bitmap on a black background that the user can pinch to zoom and drag to pan, then
 * crops a centred square from what is on screen. All placement lives in one Matrix. onDraw builds
 * it on the first draw with an image, centring the image and fitting it to the view, and onScale
 * and onTouchEvent then post further scales and shifts onto that same matrix. clip renders the
 * whole view and cuts out a square inset by the padding given to setMyPadding.
 */
package com.kp5000.Main.widget.img.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class BackZoomImageView extends View implements ScaleGestureDetector.OnScaleGestureListener{
    private Bitmap image;
    private Matrix matrix;
    private int myPadding;
    private ScaleGestureDetector scaleGestureDetector = null;
    Paint paint = new Paint();
    private RectF rectF = new RectF();
    public BackZoomImageView(Context context) {
        super(context);
        paint.setAntiAlias(true);
        scaleGestureDetector = new ScaleGestureDetector(context, this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        if (image != null){    
            // The matrix is built once, on the first draw that has an image, because it needs the
            // laid-out view size. Example: a 1080x1920 view and a 2000x1000 image give scales 0.54
            // and 1.92, so 0.54 is used.
            if (matrix == null){
                matrix = new Matrix();
                float vWidth = getWidth();
                float vHeight = getHeight();
                float iWidth = image.getWidth();
                float iHeight = image.getHeight();
                float scaleX = vWidth / iWidth;
                float scaleY = vHeight / iHeight;
                Log.v("kaopu", "onDraw, scale:" + scaleX + "," + scaleY);
                // fit the whole image: use the smaller of the two scales
                float scale = scaleX;
                if (!(scaleX < scaleY)){
                    scale = scaleY;
                }
                // Shifting by minus half the size difference centres the image. With the numbers
                // above the shift is (-460, +460), which centres the image on (540, 960); scaling
                // 0.54 about that point leaves a 1080x540 image in the middle of the view.
                float offsetX = (iWidth - vWidth) / 2;
                float offsetY = (iHeight - vHeight) / 2;
                float scalePX = vWidth /2;
                float scalePY = vHeight / 2;
                matrix.setTranslate(-offsetX, -offsetY);
                matrix.postScale(scale, scale, scalePX, scalePY);
            }
            canvas.drawBitmap(image, matrix, paint);
        }
    }


    public void setImage(Bitmap image){
        this.image = image;
        invalidate();
    }
	
	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float scaleFactor = detector.getScaleFactor();
		// The factor is relative to the previous gesture event, so posting it each time compounds
		// the zoom around the fingers' focus point.
		matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
        invalidate();
		return true;
	}
	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}
	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
        
	}
    float lastTouchX;
    float lastTouchY;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Until the matrix exists, the event is dropped before the scale detector sees it, so
		// onScale never runs on a null matrix.
		if (matrix == null) {
			return true;
		}
		scaleGestureDetector.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastTouchX = x;
            lastTouchY = y;
            // falls through: the move below is then zero
        case MotionEvent.ACTION_MOVE:
            float dX = x - lastTouchX;
            float dY = y - lastTouchY;
            lastTouchX = x;
            lastTouchY = y;
            // Touches before any image has been drawn are ignored above, so the matrix exists here.
            matrix.postTranslate(dX, dY);
            invalidate();
            break;
        }
		return true;
	}
	
	 @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Log.v("kaopu", "onLayout, view:" + getWidth() + "," + getHeight());
    }
    /**
     * The crop is a square whose side is the shorter view side minus the padding at both ends,
     * centred along the longer side. Example: a 1080x1920 view with padding 55 gives side 970 at
     * (55, 475). The padding must stay under half the shorter side, or createBitmap gets a size of
     * zero or less and throws.
     */
    public Bitmap clip() {
        int sWidth = 0;
        int sHeight = 0; 
        int startX = 0;
        int startY = 0;
        if (getWidth() < getHeight()){
            sWidth = getWidth() - myPadding * 2;
            sHeight = sWidth;
            startX = myPadding;
            startY = (getHeight() - sHeight) / 2;
        } else {
            sHeight = getHeight() - myPadding * 2;
            sWidth = sHeight;
            startX = (getWidth() - sWidth) / 2;
            startY = myPadding;
        }
        // Drawing the view into an off-screen bitmap of its own size makes the crop match the
        // screen, including the black fill and the current zoom and pan.
        Bitmap bmp = Bitmap.createBitmap(getWidth(), getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        draw(canvas);
        return Bitmap.createBitmap(bmp, startX, startY, sWidth, sHeight);
    }
    
    
    public void setMyPadding(int myPadding) {
        this.myPadding = myPadding;
    }


}
