/*
 * Base for SurfaceView widgets. It registers itself for surface callbacks, draws once when the
 * surface is created, and turns raw touches into overridable hooks. doDraw locks the canvas,
 * resets the shared Paint and hands both to drawView before posting. onTouchEvent tracks pinch,
 * drag and tap state across events in its fields and calls the zoom, move, down, up and click
 * hooks as a gesture unfolds. The rotate hooks are not called from this class, and hook return
 * values are ignored.
 */
package com.kp5000.Main.widget.other;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public abstract class BaseView extends SurfaceView implements SurfaceHolder.Callback{
	private SurfaceHolder surfaceHolder;
	private boolean isStartZoom = false;
	private boolean isStartMove = false;
	private Paint paint;

	private float firstLine = 0;

	/**
	 * A drag must move more than this many pixels from its starting point on either axis before
	 * move events are reported and the tap is cancelled.
	 */
	protected float minMoveOffset = 6;

	private float sX1;
	private float sY1;
	private float sX2;
	private float sY2;
	private float firstMoveX;
	private float firstMoveY;
	private float lastMoveX;
	private float lastMoveY;
	
	private boolean isStartClick = false;

	public BaseView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		surfaceHolder = getHolder();   
		surfaceHolder.addCallback(this);                     
		paint = new Paint();                
	}  

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.doDraw();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	} 
	

    public void doDraw(){        
        // lockCanvas gives null while the surface is not ready, and then nothing is drawn or
        // posted.
        Canvas canvas = surfaceHolder.lockCanvas();            
           try{
               if(canvas != null){
               	// The Paint is reset every frame so drawView always starts from default settings
               	// rather than what the last frame left.
               	paint.reset();
				drawView(canvas, paint);	
               }
           }catch(Exception e){
               Log.e("", "doDraw() error", e);
           }finally{
               // Posting in finally unlocks the surface even when drawView throws; the error is
               // only logged.
               if (canvas != null)
            	   surfaceHolder.unlockCanvasAndPost(canvas);
           }                
    }   
    
    /**
     * 重绘函数，子类需要重写完成自己的绘图的功能
     * @param canvas
     * @param paint
     */
    protected void drawView(Canvas canvas, Paint paint) {
    	
    }
    
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
    	// Any two-finger event cancels a pending drag and tap without calling onMoveEndEvent.
    	if (event.getPointerCount() == 2) {
			isStartMove = false;
			isStartClick = false;
    		// Moves are compared on getAction; lifting one of two fingers is matched on the masked
    		// pointer-up action, and pointer-down actions never match these branches.
    		if (event.getAction() == MotionEvent.ACTION_MOVE) {
        		sX1 = event.getX(0);
        		sY1 = event.getY(0);
        		sX2 = event.getX(1);
        		sY2 = event.getY(1);
        		if (!isStartZoom) {
        			isStartZoom = true;
        			// This is the baseline distance. Later moves pass it along with the current
        			// distance, so fingers 200 px apart that spread to 300 px report (200, 300).
        			firstLine = (float) Math.sqrt(Math.pow(sX2 - sX1, 2)
        					+ Math.pow(sY2 - sY1, 2));
        			onZoomStartEvent(event, firstLine);
        		} else {
        			float lastLine = (float) Math.sqrt(Math.pow(sX2 - sX1, 2)
        					+ Math.pow(sY2 - sY1, 2));
        			onZoomEvent(event, firstLine, lastLine);
        		}
			} else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
				if (isStartZoom) {
					isStartZoom = false;
    				// The distance uses the finger positions from the last two-finger move, not
    				// from the lifting event.
    				float lastLine = (float) Math.sqrt(Math.pow(sX2 - sX1, 2)
        					+ Math.pow(sY2 - sY1, 2));
    				onZoomEndEvent(event, firstLine, lastLine);
				}
			}
		} else if (event.getPointerCount() == 1) {
    		// The two-finger branch already cleared isStartMove, so the next single-finger move
    		// after a pinch starts a fresh drag.
    		isStartZoom = false;
    		if (event.getAction() == MotionEvent.ACTION_DOWN) {
    			isStartClick = true;
    			onDwonEvent(event);
    		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
    			if (!isStartMove) {
    				isStartMove = true;
    				firstMoveX = event.getX();
    				firstMoveY = event.getY();
    				onMoveStartEvent(event);
    			} else {
    				// Totals are measured from the first point of the drag, while the step is
    				// measured from the previous event, which is tracked even below the threshold.
    				// Example with offset 6: moves at x 100, 103 and 108 report nothing at 103,
    				// then at 108 a step of 5 and a total of 8.
    				float xXx = event.getX() - firstMoveX;
    				float xYy = event.getY() - firstMoveY;
    				if (Math.abs(xXx) > minMoveOffset
    						|| Math.abs(xYy) > minMoveOffset) {
						isStartClick = false;
    					onMoveEvent(event, event.getX() - lastMoveX,
    							event.getY() - lastMoveY, xXx, xYy);	
					}
    			}
    			lastMoveX = event.getX();
    			lastMoveY = event.getY();
    		} else if (event.getAction() == MotionEvent.ACTION_UP) {
    			if (isStartMove) {
    				isStartMove = false;
	    			onMoveEndEvent(event, event.getX() - firstMoveX,
	    					event.getY() - firstMoveY);
    			}
    			onUpEvent(event);
    			// A tap fires after onUpEvent only when the finger went down and never moved past
    			// the threshold or gained a second finger.
    			if(isStartClick){
    				isStartClick = false;
    				onClickEvent(event);
    			}
    		}
    	}
		return true;
	}

	public boolean isZooming() {
		return isStartZoom;
	}

	public boolean isMoveing() {
		return isStartMove;
	}

	protected boolean onZoomStartEvent(MotionEvent event, float startLine) {
		return true;
	}

	/**
	 * 
	 * @param event
	 *            触发的事件
	 * @param startLine
	 *            触发的瞬间两指点的直线距离
	 * @param lastLine
	 *            当前两指点的直线距离
	 * @return
	 */
	protected boolean onZoomEvent(MotionEvent event, float startLine,
			float lastLine) {
		return true;
	}

	protected boolean onZoomEndEvent(MotionEvent event, float startLine,
			float lastLine) {
		return true;
	}

	protected boolean onMoveStartEvent(MotionEvent event) {
		return true;
	}

	/**
	 * 
	 * @param event
	 *            事件
	 * @param move2LastX
	 *            距离上次坐标的X偏移量
	 * @param move2LastY
	 *            距离上次坐标的Y偏移量
	 * @param move2FirstX
	 *            距离开始移动第一时间坐标的X偏移量
	 * @param move2FirstY
	 *            距离开始移动第一瞬间坐标的Y偏移量
	 * @return
	 */
	protected boolean onMoveEvent(MotionEvent event, float move2LastX,
			float move2LastY, float move2FirstX, float move2FirstY) {
		return true;
	}

	protected boolean onMoveEndEvent(MotionEvent event, float x, float y) {
		return true;
	}
	
	protected boolean onDwonEvent(MotionEvent event) {
		return true;
	}
	
	protected boolean onUpEvent(MotionEvent event) {
		return true;
	}
	
	protected boolean onClickEvent(MotionEvent event) {
		return true;
	}

	/**
	 * 旋转开始事件.
	 * 触发旋转后的第一个事件。
	 *
	 * @param startDegree 触发旋转时事件的角度
	 */
	protected boolean onRotateStartEvent(MotionEvent event, float startDegree) {
		return true;
	}

	/**
	 * 旋转中事件.
	 *
	 * @param startDegree 触发旋转时事件的角度
	 * @param lastDegree
	 */
	protected boolean onRotateEvent(MotionEvent event, float startDegree, float lastDegree) {
		return true;
	}

	/**
	 * 旋转结束事件.
	 *
	 * @param downDegree 触发旋转时事件的角度
	 * @param degree 当停止旋转时的角度时相对于触发旋转时的角度
	 */
	protected boolean onRotateEndEvent(MotionEvent event, float downDegree, float degree) {
		return true;
	}
}
