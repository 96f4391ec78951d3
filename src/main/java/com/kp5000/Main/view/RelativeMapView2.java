/*
 * Lays out up to five item views on a ring around a central main view and lets the user spin the
 * ring by dragging, with views and data supplied by a RelativeMapAdatper. Touches go to a
 * RotateDetector whose callbacks add the drag to the shared radian, re-place every ring view
 * through notifyRotatePosition, and swap queued data into views through notifyDataIndex. When a
 * drag ends, AutoMoveAsyncTask snaps the ring to the nearest slot. The adapter must be set before
 * the first layout, because that layout binds child 0 as the main view. initElement then builds
 * the ring views and animates them outward with SplitAsyncTask, and removeElement pulls them back
 * to the centre with MergeAsyncTask before removing them.
 */
package com.kp5000.Main.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.avos.avoscloud.LogUtil;
import com.vvpen.ppf.event.RotateDetector;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Child 0 is treated as the main view at the centre; the ring views are kept in viewList, and the
 * removal code relies on that child order.
 */
public class RelativeMapView2 extends ViewGroup {
    private int centerX;
    private int centerY;
    /**
     * Ring radius in pixels; onLayout replaces this default with the shorter side divided by 2.85.
     */
    private float radius = 80f;
    /**
     * Rotation added to every view's base angle; oldRadian keeps the value before the latest
     * change so notifyDataIndex can tell which views crossed π/2.
     */
    private float radian = 0f;
    private float oldRadian = 0f;
    /**
     * True when the latest change was zero or positive, false when negative; it picks which end of
     * waitDataIndex feeds a crossing view.
     */
    private boolean order = true;
    /**
     * Base angle of each ring view, indexed like viewList; its fixed length of 5 is why
     * initElement caps the ring at five views.
     */
    private float[] viewRadians = new float[5];
    /**
     * Data indices not currently shown, in rotation order; used only when the adapter has more
     * than five items.
     */
    private LinkedList<Integer> waitDataIndex = new LinkedList<Integer>();
    /**
     * These bounds are π/2 minus and plus 0.4, the band around the swap point in which
     * notifyRotatePosition fades views.
     */
    private float minAlphaRadian = 1.1707963f;
    private float maxAlphaRadian = 1.9707963f;
    private RelativeMapAdatper relativeMapAdatper;
    private View mainView;
    private List<View> viewList = new ArrayList<View>();
    private OnItemClickListener onItemClickListener;
    /**
     * Makes refMainElement run only on the first layout.
     */
    private boolean isInit = false;
    private RotateDetector rotateDetector = new RotateDetector() {
        @Override
        public void onRotate(float deltaX, float deltaY, float touchX) {
            // deltaY is taken directly as the change in radians; the other arguments are not used.
            changeRadian(deltaY);
            notifyRotatePosition();
            notifyDataIndex();
        }

        @Override
        public void onRotateEnd(float radian) {
            // With no ring views there is no slot to snap to, and the slot width below would
            // divide by zero.
            if (viewList.size() == 0) {
                return;
            }
            // Reduces radian to its offset r within one slot of width dr; the loop only subtracts,
            // so a negative radian is used unchanged.
            float r = RelativeMapView2.this.radian;
            float dr = (float) (Math.PI * 2 / viewList.size());
            while (r >= dr) {
                r -= dr;
            }
            float finalR;
            // Snaps the shorter way. With 5 views dr ≈ 1.2566: radian 1.0 gives r 1.0 and dr − r ≈
            // 0.2566 is smaller, so the ring moves forward 0.2566; radian 3.0 gives r ≈ 0.487,
            // below dr − r ≈ 0.770, so it moves back 0.487.
            if (dr - r < r) {
                finalR = dr - r;
            } else {
                finalR = -r;
            }
            new AutoMoveAsyncTask(finalR).execute();
        }
    };

    public RelativeMapView2(Context context) {
        super(context);
    }

    public RelativeMapView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RelativeMapView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // MarginLayoutParams lets child XML declare margins, but setPosition places children by
        // measured size alone and does not apply them.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        // Centre of the ring in the view's own coordinates, where the children are laid out.
        centerX = width / 2;
        centerY = height / 2;
        // Example: a 570 by 800 view gets radius 570 / 2.85 = 200.
        if (width < height) {
            radius = width / 2.85f;
        } else {
            radius = height / 2.85f;
        }
        // The detector is given the same centre the ring uses.
        rotateDetector.setCenter(centerX, centerY);
        // The adapter must already be set here, since refMainElement calls it and expects child 0
        // to exist.
        if (!isInit) {
            isInit = true;
            refMainElement();
        }
        Log.d("kaopu", "onLayout");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // Children are measured first so their measured sizes can be read below and in
        // setPosition.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int count = getChildCount();
        int width = 0;
        int height = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();
            width = Math.max(width, cWidth);
            height = Math.max(height, cHeight);
        }
        // Without an exact size, each side becomes the largest child's size on that side, not the
        // extent of the ring.
        width = widthSpecMode == MeasureSpec.EXACTLY ? widthSpecSize : width;
        height = heightSpecMode == MeasureSpec.EXACTLY ? heightSpecSize : height;
        setMeasuredDimension(width, height);
    }

    /**
     * True between initElement and removeElement; initCount counts initElement runs since the last
     * removal.
     */
    boolean initElement = false;
    int initCount = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event, MOVE included, is passed to the detector.
        rotateDetector.onTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this view after ACTION_DOWN.
        return true;
    }

    public void setRelativeMapAdatper(RelativeMapAdatper relativeMapAdatper) {
        this.relativeMapAdatper = relativeMapAdatper;
        // The main view is created with index -1 and added first, which makes it child 0 for
        // refMainElement.
        addView(relativeMapAdatper.newInstance(-1));
    }

    public void refMainElement() {
        mainView = getChildAt(0);
        // The click handler passes the view's tag as the data position; this method sets no tag,
        // so it is whatever the adapter stored.
        relativeMapAdatper.setMainData(mainView);
        setPosition(mainView, centerX, centerY);
        mainView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer tag = (Integer) v.getTag();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, tag);
                }
            }
        });
    }

    /**
     * 在Radian变化后通知各个元素位置发生变化
     */
    private void notifyRotatePosition() {
        for (int i = 0; i < viewList.size(); i++) {
            View view = viewList.get(i);
            // The fade test uses the angle after cheakRadian, while the position below uses the
            // raw sum.
            float angle = viewRadians[i] + radian;
            angle = rotateDetector.cheakRadian(angle);
            // With y growing downward on screen, angle π/2 puts a view straight below the centre
            // and 3π/2 straight above.
            setPosition(view, (int) (centerX + xByRadians(viewRadians[i] + radian, radius)),
                    (int) (centerY + yByRadians(viewRadians[i] + radian, radius)));
            if (relativeMapAdatper.getCount() > 5) {
                if (angle >= minAlphaRadian && angle <= maxAlphaRadian) {
                    // Alpha falls linearly to 0 at π/2 and reaches 1 at the band edges: an angle
                    // of 1.3708 gives |1.5708 − 1.3708| / 0.4 = 0.5.
                    view.setAlpha(Math.abs((float) Math.PI / 2 - angle) / 0.4f);
                } else {
                    view.setAlpha(1f);
                }
            }
        }
        invalidate();
    }

    /**
     * Centres the view on the given point at its measured size; the parameters shadow the centre
     * fields.
     */
    private void setPosition(View view, int centerX, int centerY) {
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        int l = centerX - width / 2;
        int t = centerY - height / 2;
        view.layout(l, t, l + width, t + height);
    }

    private void changeRadian(float r) {
        // Keeps the previous value so notifyDataIndex can compare each view's angle before and
        // after.
        oldRadian = radian;
        radian += r;
        radian = rotateDetector.cheakRadian(radian);
        if (r >= 0) {
            order = true;
        } else {
            order = false;
        }
    }

    /**
     * 在元素转动后就计算是否有元素要进行数据变化
     */
    private void notifyDataIndex() {
        for (int i = 0; i < viewList.size(); i++) {
            View view = viewList.get(i);
            if (relativeMapAdatper.getCount() > 5) {
                float oldRadian = viewRadians[i] + this.oldRadian;
                oldRadian = rotateDetector.cheakRadian(oldRadian);
                float newRadian = viewRadians[i] + this.radian;
                newRadian = rotateDetector.cheakRadian(newRadian);
                // Forward crossing of π/2: the leaving index goes to the back of the queue and the
                // front index comes in. With 7 items and queue [5, 6], a view showing 2 makes it
                // [5, 6, 2], then takes 5, leaving [6, 2].
                if (order && oldRadian < Math.PI / 2 && newRadian >= Math.PI / 2) {
                    Integer index = (Integer) view.getTag();
                    waitDataIndex.addLast(index);
                    Integer newIndex = waitDataIndex.removeFirst();
                    // checkViewChange chooses between creating a new view for the incoming index
                    // and rebinding the current one.
                    boolean isChangeView = relativeMapAdatper.checkViewChange(index, newIndex);
                    if (isChangeView) {
                        View newView = relativeMapAdatper.newInstance(newIndex);
                        // The replacement takes the same slot in viewList, so viewRadians[i] still
                        // applies; addView puts it after the main view in child order.
                        viewList.set(i, newView);
                        removeView(view);
                        addView(newView);
                        setPosition(newView, (int) (centerX + xByRadians(viewRadians[i] + radian, radius)),
                                (int) (centerY + yByRadians(viewRadians[i] + radian, radius)));
                        newView.setTag(newIndex);
                        relativeMapAdatper.setElementData(newView, newIndex);
                        newView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Integer tag = (Integer) v.getTag();
                                if (onItemClickListener != null) {
                                    onItemClickListener.onItemClick(v, tag);
                                }
                            }
                        });
                    } else {
                        view.setTag(newIndex);
                        relativeMapAdatper.setElementData(view, newIndex);
                    }
                    LogUtil.log.d("kaopu", index + " to " + newIndex);
                } else if (!order && oldRadian >= Math.PI / 2 && newRadian < Math.PI / 2) {
                    Integer index = (Integer) view.getTag();
                    waitDataIndex.addFirst(index);
                    Integer newIndex = waitDataIndex.removeLast();
                    boolean isChangeView = relativeMapAdatper.checkViewChange(index, newIndex);
                    if (isChangeView) {
                        View newView = relativeMapAdatper.newInstance(newIndex);
                        viewList.set(i, newView);
                        removeView(view);
                        addView(newView);
                        setPosition(newView, (int) (centerX + xByRadians(viewRadians[i] + radian, radius)),
                                (int) (centerY + yByRadians(viewRadians[i] + radian, radius)));
                        newView.setTag(newIndex);
                        relativeMapAdatper.setElementData(newView, newIndex);
                        newView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Integer tag = (Integer) v.getTag();
                                if (onItemClickListener != null) {
                                    onItemClickListener.onItemClick(v, tag);
                                }
                            }
                        });
                    } else {
                        view.setTag(newIndex);
                        relativeMapAdatper.setElementData(view, newIndex);
                    }
                    LogUtil.log.d("kaopu", index + " to " + newIndex);
                }
            }

        }
        invalidate();
    }

    public void initElement() {
        // Runs at most three times until removeElement resets initCount to 0.
        if (initCount <= 2) {
            initCount++;
            initElement = true;
            int count = relativeMapAdatper.getCount();
            int viewCount = count;
            // At most five ring views, matching the length of viewRadians.
            if (viewCount > 5) {
                viewCount = 5;
            }
            for (View old : viewList) {
                removeView(old);
            }
            viewList.clear();
            // With getCount() of 0 no ring view is made and SplitAsyncTask returns at once.
            float r = (float) (Math.PI * 2 / viewCount);

            for (int i = 0; i < viewCount; i++) {
                // Base angles start at 3π/2, straight above the centre, and step by one slot; with
                // 5 views each step is 2π/5.
                viewRadians[i] = i * r + (float) (3 * Math.PI / 2);
                viewRadians[i] = rotateDetector.cheakRadian(viewRadians[i]);
                View view = relativeMapAdatper.newInstance(i);
                addView(view);
                viewList.add(view);
            }

            // Rotation restarts at zero, so the base angles alone fix the starting positions.
            radian = 0f;
            waitDataIndex.clear();

            // data beyond the visible elements waits to be rotated in
            for (int i = 0; i < count; i++) {
                if (i < viewList.size()) {
                    final View view = viewList.get(i);
                    view.setTag(i);
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Integer tag = (Integer) v.getTag();
                            if (onItemClickListener != null) {
                                onItemClickListener.onItemClick(v, tag);
                            }
                        }
                    });
                } else {
                    waitDataIndex.addLast(i);
                }
            }

            // Every ring view starts at the centre; the split animation moves them out to the
            // ring.
            for (int i = 0; i < viewList.size(); i++) {
                setPosition(viewList.get(i), centerX, centerY);
            }
            new SplitAsyncTask().execute();
        }
    }

    public void removeElement(RemoveElementListener removeElementListener) {
        // Acts only after initElement; a second call before another initElement does nothing.
        if (initElement) {
            initElement = false;
            initCount = 0;
            this.removeElementListener = removeElementListener;
            new MergeAsyncTask().execute();
        }
    }

    class MergeAsyncTask extends AsyncTask<String, String, String> {
        private float[][] positions;
        private float alpha;
        private boolean end = false;

        @Override
        protected String doInBackground(String... params) {
            if (viewList.size() == 0) {
                return null;
            } else {
                positions = new float[viewList.size()][2];
            }
            // Steps of one tenth of the radius: i = 10 puts views on the ring with alpha 1, i = 1
            // at radius/10 with alpha 0.1.
            float r = radius / 10;
            for (int i = 10; i > 0; i--) {
                for (int j = 0; j < viewList.size(); j++) {
                    if (positions == null || positions == null) {
                        continue;
                    }
                    float newRadian = viewRadians[j] + radian;
                    newRadian = rotateDetector.cheakRadian(newRadian);
                    float x = centerX + xByRadians(viewRadians[j] + radian, r * i);
                    float y = centerY + yByRadians(viewRadians[j] + radian, r * i);
                    positions[j][0] = x;
                    positions[j][1] = y;
                    alpha = r * i / radius;
                }
                // Each step is applied on the UI thread in onProgressUpdate, 20 ms apart.
                publishProgress();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                }
            }
            // end makes the last progress update remove the ring views instead of moving them.
            end = true;
            publishProgress();
            return null;

        }

        @Override
        protected void onProgressUpdate(String... progress) {
            if (!end) {
                for (int i = 0; i < viewList.size(); i++) {
                    View view = viewList.get(i);
                    setPosition(view, (int) positions[i][0], (int) positions[i][1]);
                    view.setAlpha(alpha);
                }
            } else {
                viewList.clear();

                // Removes children from the last down to index 1, keeping child 0, the main view.
                for (int i = getChildCount() - 1; i > 0; i--) {
                    removeViewAt(i);
                }

                invalidate();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the UI thread when the task finishes.
            if (removeElementListener != null) {
                removeElementListener.callback();
            }
        }
    }

    class SplitAsyncTask extends AsyncTask<String, String, String> {
        private float[][] positions;
        private float alpha;
        private boolean end = false;

        @Override
        protected String doInBackground(String... params) {

            if (viewList.size() == 0) {
                return null;
            } else {
                positions = new float[viewList.size()][2];
            }

            // Mirror of the merge: i = 1 puts views at radius/10 with alpha 0.1, i = 10 on the
            // ring with alpha 1.
            float r = radius / 10;
            for (int i = 1; i <= 10; i++) {
                for (int j = 0; j < viewList.size(); j++) {
                    float newRadian = viewRadians[j] + radian;
                    newRadian = rotateDetector.cheakRadian(newRadian);
                    float x = centerX + xByRadians(viewRadians[j] + radian, r * i);
                    float y = centerY + yByRadians(viewRadians[j] + radian, r * i);
                    positions[j][0] = x;
                    positions[j][1] = y;
                    alpha = r * i / radius;
                }
                publishProgress();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                }
            }
            end = true;
            publishProgress();
            return null;

        }

        @Override
        protected void onProgressUpdate(String... progress) {
            if (!end) {
                if (positions == null || viewList.size() <= 0) {
                    return;
                }
                for (int i = 0; i < viewList.size(); i++) {
                    View view = viewList.get(i);
                    setPosition(view, (int) positions[i][0], (int) positions[i][1]);
                    view.setAlpha(alpha);
                }
            } else {
                // Full opacity first, then notifyRotatePosition sets the final positions and
                // reapplies the fade band.
                for (int i = 0; i < viewList.size(); i++) {
                    viewList.get(i).setAlpha(1f);
                }
                notifyRotatePosition();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            for (int i = 0; i < viewList.size(); i++) {
                View view = viewList.get(i);
                // Binds each view to the data index in its tag, which a swap during the animation
                // may have changed.
                relativeMapAdatper.setElementData(view, (Integer) view.getTag());
            }
        }
    }

    /**
     * 锁定位置时的动画效果
     */
    class AutoMoveAsyncTask extends AsyncTask<String, String, String> {
        float allOffset;

        public AutoMoveAsyncTask(float allOffset) {
            this.allOffset = allOffset;
        }

        @Override
        protected String doInBackground(String... params) {
            // Applies the snap in 7 equal steps, 20 ms apart. Each step updates the radian on
            // the UI thread in onProgressUpdate.
            for (int i = 0; i < 7; i++) {
                publishProgress();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Each step adds a seventh of the offset, so the seven steps together add allOffset,
            // and views crossing π/2 still swap data.
            changeRadian(this.allOffset / 7);
            notifyRotatePosition();
            notifyDataIndex();
        }

        @Override
        protected void onPostExecute(String s) {
            // Hands the settled radian back to the detector.
            rotateDetector.setRadian(radian);
        }

    }

    private float xByRadians(float radians, float r) {
        float value = (float) (Math.cos(radians) * r);
        // Results within 0.0001 of zero are set to 0, so floating residue near the axes gives an
        // exact 0.
        if (value < 0.0001 && value > -0.0001) {
            value = 0;
        }
        return value;
    }

    private float yByRadians(float radians, float r) {
        float value = (float) (Math.sin(radians) * r);
        if (value < 0.0001 && value > -0.0001) {
            value = 0;
        }
        return value;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * dataPos is the tag of the clicked view.
         */
        void onItemClick(View view, Integer dataPos);
    }

    public interface RemoveElementListener {
        void callback();
    }

    private RemoveElementListener removeElementListener;

    float fx, fy;
    boolean isIntercept = false;
    float offsetSize = (float) 10.0;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // isIntercept is false on every path, so this method always returns false; child views get
        // touches first and onTouchEvent sees a gesture only when no child takes it.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                fx = ev.getX();
                fy = ev.getY();
                isIntercept = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getX() - fx;
                float dy = ev.getY() - fy;
                isIntercept = false;
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                break;
        }
        return isIntercept;
    }

    public interface RelativeMapAdatper {
        /**
         * Called with -1 for the main view and with a data index for ring views.
         */
        View newInstance(int index);

        void setMainData(View main);

        void setElementData(View elementView, int index);

        int getCount();

        /**
         * True means the new index needs a fresh view from newInstance; false means the current
         * view is rebound with setElementData.
         */
        boolean checkViewChange(int oldIndex, int newIndex);
    }
}
