/*
 * Draws a center head with the other heads spaced evenly on a ring around it, lets a drag rotate
 * the ring, and reports taps to a listener. setMainData must run before setData or surface
 * creation, because initShow builds the center head from mainRelativeDO. surfaceCreated takes the
 * center and sizes from the view's width and height, then rebuilds the layout. A tap records
 * lockPersonHead. changeData then builds a new ring around that head, and a worker thread slides
 * everything until the tapped head reaches the center, fading the old ring out and the new one in,
 * and finally swaps the lists.
 */
package com.kp5000.Main.widget.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 亲属头像环形分布视图，可拖动旋转，点击头像切换中心
 */
public class RelativeView extends AutoRefreshView {
    /**
     * FRAME_COUNT frames, each padded to at least FRAME_DELAY ms, make a shift last at least 15 ×
     * 20 = 300 ms.
     */
    private static final long FRAME_DELAY = 20;
    private static final long DURATION = 300;
    private static final int FRAME_COUNT = 15;

    // 半径
    private float radius = 80;
    private float relativeWidth;
    private List<RelativeDO> waitList;


    // 中心点
    private int centerX;
    private int centerY;

    private int targetX;
    private int targetY;

    /**
     * Base ring angle. 3π/2 puts slot 0 straight above the center, because screen y grows downward
     * and sin(3π/2) = -1.
     */
    private float radian = (float) ((3 * Math.PI) / 2);
    private float startRadian;
    /**
     * Angle of the drag in progress, added on top of radian until onMoveEndEvent folds it in.
     */
    private float moveRadian = 0;

    private RelativeDO mainRelativeDO;
    private List<RelativeDO> list = new ArrayList<RelativeDO>();
    private List<PersonHead> headList = new ArrayList<PersonHead>();
    /**
     * Ring that changeData builds around the tapped head; it holds heads only while the shift
     * animation runs.
     */
    private List<PersonHead> backHeadList = new ArrayList<PersonHead>();
    private PersonHead mainPersonHead;
    /**
     * Tapped head while it travels to the center; a non-null value means a shift is in progress.
     */
    private PersonHead backPersonHead;
    /**
     * Head hit by the last click, or null if that click missed.
     */
    private PersonHead lockPersonHead;


    public void setMainData(RelativeDO relativeDO){
        this.mainRelativeDO = relativeDO;
    }
    /**
     * Before surfaceCreated the center and relativeWidth are still 0, so every head sits at the
     * origin until surfaceCreated rebuilds and repositions them.
     */
    public void setData(List<RelativeDO> relativeDO){
        list = relativeDO;
        initShow();
        rePosition();
    }
    public synchronized void changeData(List<RelativeDO> relativeDOS){
        // Does nothing unless the last click hit a head, and does nothing while a previous shift
        // is still running.
        if (lockPersonHead==null || backPersonHead != null) {
            return;
        }
        waitList = relativeDOS;
        float offsetX = centerX - lockPersonHead.centerX;
        float offsetY = centerY -lockPersonHead.centerY;
        int size = waitList.size();
        for (int i = 0; i < size; i++) {
            PersonHead personHead = new PersonHead(waitList.get(i));
            // New heads are placed around the tapped head's current center using the current
            // radian and moveRadian, so the ring already has the orientation and spacing it will
            // keep once the shift carries it to the center.
            personHead.radian = (float) (2*Math.PI/size*i);

            float x = (int) xByRadians(personHead.radian + radian + moveRadian, relativeWidth*1.5f);
            float y = (int) yByRadians(personHead.radian + radian + moveRadian, relativeWidth*1.5f);
            personHead.setPosition(x+lockPersonHead.centerX,y+lockPersonHead.centerY);
            backHeadList.add(personHead);
        }
        backPersonHead = lockPersonHead;
        backPersonHead.isMain =true;

        // The tapped head leaves the ring so the animation moves it only once per frame, as
        // backPersonHead, instead of also stepping and fading it as a ring member.
        headList.remove(lockPersonHead);
        Log.v("kaopu","headList"+headList.size());
        Log.v("kaopu","backHeadList"+backHeadList.size());
        // Animates on a separate thread while drawView reads the same fields; both hold the view
        // lock while touching them.
        new Thread(new MyRunnable(offsetX,offsetY)).start();
    }

    class MyRunnable implements Runnable {
        float offsetX;
         float offsetY;
        MyRunnable(float offsetX, float offsetY) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }

        @Override
        public void run() {
            // Fifteen equal steps add up to the full offset, so the tapped head ends exactly at
            // the center with the new ring around it. For example, an offset of (150, -90) gives
            // steps of (10, -6).
            float stepX = offsetX / FRAME_COUNT;
            float stepY = offsetY / FRAME_COUNT;
            for (int i = 0; i < FRAME_COUNT; i++) {
                long start = System.currentTimeMillis();
                synchronized (RelativeView.this) {
                float x = mainPersonHead.centerX + stepX;
                float y = mainPersonHead.centerY + stepY;
                mainPersonHead.setPosition(x,y);
                // Old heads fade from alpha 1 at i = 0 down to 1/15, while the new ring goes from
                // 0 up to 14/15.
                mainPersonHead.setAlpha((float) (FRAME_COUNT-i)/FRAME_COUNT);
                for (int j = 0; j < headList.size(); j++) {
                    PersonHead personHead = headList.get(j);
                    personHead.setPosition(personHead.centerX+stepX,personHead.centerY+stepY);
                    personHead.setAlpha((float) (FRAME_COUNT-i)/FRAME_COUNT);
                }
                float x1 = backPersonHead.centerX + stepX;
                float y1 = backPersonHead.centerY + stepY;
                backPersonHead.setPosition(x1,y1);
                for (int j = 0; j < backHeadList.size(); j++) {
                    PersonHead personHead = backHeadList.get(j);
                    personHead.setPosition(personHead.centerX+stepX,personHead.centerY+stepY);
                    personHead.setAlpha((float) (i)/FRAME_COUNT);
                }
                }

                // Only the time left until FRAME_DELAY is slept, so a slow frame is not delayed
                // further.
                long end = System.currentTimeMillis() - start;
                if (end < FRAME_DELAY) {
                    try {
                        Thread.sleep(FRAME_DELAY - end);
                    } catch (Exception e) {
                        Log.e("kaopu", "Thread sleep Error!", e);
                    }
                }
            }
            // The new ring becomes headList and the tapped head becomes the center. Clearing
            // backPersonHead lets changeData run again.
            synchronized (RelativeView.this) {
            headList =  backHeadList;
            backHeadList = new ArrayList<>();
            mainPersonHead = backPersonHead;
            backPersonHead = null;
            }

        }
    }

    /**
     * Discards existing heads and gives each slot the angle 2π/s·i, so s heads are spread evenly;
     * 4 heads get 0, π/2, π and 3π/2. An empty list yields no ring heads. Positions are left to
     * rePosition.
     */
    private void initShow() {
        int s = list.size();
        headList.clear();
        for (int i = 0; i < s; i++) {
            PersonHead personHead = new PersonHead(list.get(i));
            personHead.radian = (float) (2*Math.PI/s*i);
            headList.add(personHead);
        }
        mainPersonHead = new PersonHead(mainRelativeDO);
        mainPersonHead.isMain =true;
        mainPersonHead.setPosition(centerX,centerY);
    }
    /**
     * Puts each ring head at distance relativeWidth·1.5 and angle slot + radian + moveRadian,
     * truncated to whole pixels. With width 1000, relativeWidth is 200 and the distance is 300, so
     * slot 0 at 3π/2 lands at (centerX, centerY − 300).
     */
    private void rePosition() {
        for (int i = 0; i < headList.size(); i++) {
            PersonHead personHead = headList.get(i);
            if (personHead.isMain){
                continue;
            }
            float x = (int) xByRadians(personHead.radian + radian + moveRadian, relativeWidth*1.5f);
            float y = (int) yByRadians(personHead.radian + radian + moveRadian, relativeWidth*1.5f);
            personHead.setPosition(x+centerX,y+centerY);
        }
    }
    class PersonHead {
        float centerX;
        float centerY;
        float radian;

        RelativeDO data;
        Paint paint ;
        /**
         * Square of side 2·radius centered on the head, used as the bitmap's destination. It reads
         * the view's radius at the moment setPosition is called.
         */
        RectF bounds;
        private Bitmap bitmap;
        boolean isMain=false ;

        PersonHead(RelativeDO relativeDO) {
            paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            bounds = new RectF();
            data = relativeDO;
        }

        void setPosition(float x, float y) {
            centerX = x;
            centerY = y;
            bounds.left = x - radius;
            bounds.right = x + radius;
            bounds.top = y - radius;
            bounds.bottom = y + radius;
        }

        void setAlpha(float alpha){
            paint.setAlpha((int) (255*alpha));
        }
        /**
         * Non-main heads get a "relativeName name" label 10 px below the circle, starting 20 px
         * left of its center.
         */
        void draw(Canvas canvas) {
            if (bitmap != null) {
                canvas.drawBitmap(bitmap,null,bounds,paint);
            }
            if(!isMain){
                canvas.drawText(data.relativeName+" "+data.name,centerX-20,centerY+radius+10,paint);
            }
            if(isMain){
            }
        }

        /**
         * Inclusive circle test. With radius 100, a tap offset by (60, 80) lies at distance 100
         * and still hits.
         */
        public PersonHead hitTest(float x, float y) {
            float distance = (float) Math.sqrt(Math.pow(x - centerX, 2) + Math.pow(y - centerY, 2));
            if (distance <= radius) {
                return this;
            }
            return null;
        }

    }

    public RelativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps the surface above the window and translucent, so cleared pixels show the content
        // beneath it.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // 中心点
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        // Integer division happens before the float store, so width 1003 gives relativeWidth 200
        // and radius 100. These values are set before initShow and rePosition because setPosition
        // reads radius and the center.
        relativeWidth = getWidth() / 5;
        radius = relativeWidth /2;
        initShow();
        rePosition();
        super.surfaceCreated(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.surfaceChanged(holder, format, width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
    }

    @Override
    protected void drawView(Canvas canvas, Paint paint) {
        // Each frame starts fully transparent; otherwise heads from earlier frames would stay on
        // the translucent surface.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        // Heads are drawn back to front: old center, old ring, moving head, then new ring, with
        // later ones covering earlier ones. The lock is shared with the animation thread.
        synchronized (this) {
        if (mainPersonHead != null) {
            mainPersonHead.draw(canvas);
        }
        for (int i = 0; i < headList.size(); i++) {
            headList.get(i).draw(canvas);
        }
        if (backPersonHead != null) {
            backPersonHead.draw(canvas);
        }
        for (int i = 0; i < backHeadList.size(); i++) {
            backHeadList.get(i).draw(canvas);
        }
        }
        super.drawView(canvas, paint);
    }

    @Override
    public boolean onMoveStartEvent(MotionEvent event) {
        startRadian = radianByXY(event.getX() - centerX,
                event.getY() - centerY);
        return true;
    }

    @Override
    public boolean onMoveEvent(MotionEvent event, float distanceX, float distanceY, float velocityX, float velocityY) {
        // The drag angle is the current touch angle minus the angle at drag start, both measured
        // around the view center. Crossing the 0/2π seam jumps by a full turn, which leaves
        // positions unchanged.
        moveRadian = radianByXY(event.getX() - centerX,
                event.getY() - centerY) - startRadian;
        rePosition();
        return true;
    }

    @Override
    public boolean onMoveEndEvent(MotionEvent event, float velocityX, float velocityY) {
        // Folds the drag into the base angle so the next drag continues from here. Resetting
        // moveRadian keeps it from being added twice.
        radian = radian + moveRadian;
        moveRadian = 0;
        return true;
    }

    @Override
    public boolean onClickEvent(MotionEvent event) {
        // Cleared on every click, so a miss leaves changeData nothing to act on. The center head
        // is tested first and wins over an overlapping ring head; among ring heads, the first one
        // in list order wins.
        lockPersonHead=null;
        boolean isMain=false;
        if (mainPersonHead.hitTest(event.getX(), event.getY()) != null) {
            isMain = true;
            lockPersonHead = mainPersonHead;
        } else {
            for (int i = 0; i < headList.size(); i++) {
                PersonHead personHead = headList.get(i);
                if (personHead.hitTest(event.getX(), event.getY()) != null) {
                    Log.v("kaopu","personHead");
                    lockPersonHead = personHead;
                    break;
                }
            }
        }
        if (lockPersonHead != null && relativeViewClickListener!=null) {
            if (isMain){
                relativeViewClickListener.onClickMainHead(lockPersonHead.data);
            }else {
                relativeViewClickListener.onClickHead(lockPersonHead.data);
            }

        }
        return super.onClickEvent(event);
    }

    /**
     * Results within ±1e-4 are snapped to 0, so quarter-turn angles give exactly 0 instead of a
     * tiny leftover from the cosine.
     */
    private float xByRadians(float radians, float r) {
        float xStep = (float) (r * Math.cos(radians));
        if (xStep < 1e-4 && xStep > -1e-4) {
            xStep = 0;
        }
        return xStep;
    }

    private float yByRadians(float radians, float r) {
        float yStep = (float) (r * Math.sin(radians));
        if (yStep < 1e-4 && yStep > -1e-4) {
            yStep = 0;
        }
        return yStep;
    }

    /**
     * atan2 returns (−π, π], and negative values are shifted by 2π into [0, 2π). A point straight
     * above the center, (0, −50), gives −π/2 and is returned as 3π/2.
     */
    private float radianByXY(float x, float y) {
        float radian = (float) Math.atan2(y, x);
        if (radian < 0) {
            radian += Math.PI * 2;
        }
        return radian;
    }

    /**
     * Wraps any angle into [0, 2π) by adding or subtracting 2π repeatedly, so −π/2 becomes 3π/2.
     */
    private float changeRadian(float radian) {
        while (true) {
            if (radian >= (float) (Math.PI * 2)) {
                radian -= (float) (Math.PI * 2);
            } else if (radian < 0) {
                radian += (float) (Math.PI * 2);
            }
            if (radian >= (float) (Math.PI * 2) || radian < 0) {
                continue;
            }
            break;
        }
        return radian;
    }


    private RelativeViewClickListener relativeViewClickListener;

    public void setRelativeViewClickListener(RelativeViewClickListener relativeViewClickListener) {
        this.relativeViewClickListener = relativeViewClickListener;
    }

    /**
     * Taps on the center head go to onClickMainHead and taps on ring heads go to onClickHead, each
     * with the tapped head's data.
     */
    public interface RelativeViewClickListener {
        void onClickMainHead(RelativeDO relativeDO);
        void onClickHead(RelativeDO relativeDO);
    }

}
