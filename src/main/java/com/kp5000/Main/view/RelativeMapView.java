/*
 * Lays out a center view plus up to five ring views on a circle around it, turns the ring as the
 * user drags, and feeds more items than slots through a waiting queue. The adapter builds every
 * child and binds data by integer index. setRelativeMapAdatper must run before the first layout,
 * because onLayout then takes child 0 as the center view. initElement builds the ring and plays a
 * split animation, and removeElement plays a merge animation and removes the ring. Each drag step,
 * or snap step after release, moves the views with notifyRotatePosition and then swaps data with
 * notifyDataIndex.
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

public class RelativeMapView extends ViewGroup {

    private int centerX;
    private int centerY;

    /**
     * Default only; onLayout replaces it with a third of the shorter side, so ring views stay
     * inside the bounds.
     */
    private float radius = 80;
    /**
     * Rotation of the whole ring, normalized by cheakRadian; slot i sits at viewRadians[i] +
     * radian.
     */
    private float radian = 0;
    /**
     * Rotation before the latest changeRadian call; notifyDataIndex compares it with radian to
     * detect a slot crossing π/2.
     */
    private float oldRadian = 0;

    private boolean order = true; //true顺时针，否则逆时针


    /**
     * Base angle of each ring slot, indexed like viewList; five entries match the five-view cap in
     * initElement.
     */
    private float viewRadians[] = new float[5];

    /**
     * Adapter indices not shown on any ring view; positive rotation takes from the head, negative
     * rotation from the tail.
     */
    private LinkedList<Integer> waitDataIndex = new LinkedList<Integer>();

    //预留的透明区域，为了显示效果
    private float minAlphaRadian = (float) (Math.PI / 2 - 0.4f);
    /**
     * Views whose angle lies in this band fade by distance from π/2, the angle where
     * notifyDataIndex swaps their data.
     */
    private float maxAlphaRadian = (float) (Math.PI / 2 + 0.4f);

    /**
     * Ring views in slot order; the center view is not in this list.
     */
    private List<View> viewList = new ArrayList<View>();

    private boolean isInit = false;

    private View mainView;

    private OnItemClickListener onItemClickListener;

    private RelativeMapAdatper relativeMapAdatper;

    /**
     * Each drag step moves the views first, then swaps data, so the swap sees the new angles.
     */
    private RotateDetector rotateDetector = new RotateDetector() {
        @Override
        public void onRotate(float currentRadian,float radian,float speedx) {
            changeRadian(radian);
            notifyRotatePosition();
            notifyDataIndex();
        }

        @Override
        public void onRotateEnd(float radian) {
            // On release the ring snaps to the nearest slot spacing. For example, with 5 views the
            // spacing is about 1.2566; radian 1.5 leaves a remainder of 0.2434, which is nearer
            // than 1.0132, so the offset is -0.2434.
            if (viewList.size() != 0) {
                float needOffset = RelativeMapView.this.radian;
                float averageRadian = (float) (Math.PI * 2 / viewList.size());
                while (needOffset >= averageRadian) {
                    needOffset -= averageRadian;
                }
                if (averageRadian - needOffset < needOffset) {
                    needOffset = averageRadian - needOffset;
                } else {
                    needOffset = -needOffset;
                }
                // The snap is animated in seven steps rather than set at once, so crossings on the
                // way still swap data.
                new AutoMoveAsyncTask(needOffset).execute();
            }
        }
    };

    public RelativeMapView(Context context) {
        super(context);
    }

    public RelativeMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RelativeMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        centerX = width / 2;
        centerY = height / 2;
        // For example, 900×600 gives a center of (450,300) and a radius of 200.
        if(width<height){
            radius = width / 3f;
        }else{
            radius = height / 3f;
        }
        // The detector measures drag angles around the same center that the views are placed
        // around.
        rotateDetector.setCenter(centerX,centerY);
        // TODO 暂未处理任何内边距问题
        if (!isInit) {
            // Set before refMainElement, so later layouts never re-run it; later layouts also
            // reposition no children, whose places come only from setPosition.
            isInit = true;
            refMainElement();
        }
        Log.d("kaopu", "onLayout");

    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML keep their margin attributes, but no layout step here reads
        // them.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int width = 0;
        int height = 0;

        int childCount = getChildCount();

        //TODO 参考FlowLayout系统做一下,加上填充部分
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();
            width = Math.max(width, childWidth);
            height = Math.max(height, childHeight);
        }

        // In EXACTLY mode the given size is kept; otherwise the size becomes the largest child's
        // size, not clamped to the spec and not counting the ring.
        if (widthMode == MeasureSpec.EXACTLY) {

        } else {
            widthSize = width;
        }
        if (heightMode == MeasureSpec.EXACTLY) {

        } else {
            heightSize = height;
        }
        setMeasuredDimension(widthSize, heightSize);


    }

    /**
     * Down-point coordinates kept by onInterceptTouchEvent to measure drag distance.
     */
    float fx, fy;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        rotateDetector.onTouchEvent(event);
        // Returning true keeps the later move and up events coming to this view and its detector.
        return true;
    }

    public void setRelativeMapAdatper(RelativeMapAdatper relativeMapAdatper) {
        this.relativeMapAdatper = relativeMapAdatper;
        // The view built with index -1 becomes the first child, which refMainElement later takes
        // as the center view.
        addView(relativeMapAdatper.newInstance(-1));
    }

    public void refMainElement() {
        // Needs the adapter and its center view; the click index is that view's tag, which this
        // class never sets.
        mainView = getChildAt(0);
        relativeMapAdatper.setMainData(mainView);
        setPosition(mainView, centerX, centerY);
        mainView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer index = (Integer) v.getTag();
                if (RelativeMapView.this.onItemClickListener != null) {
                    RelativeMapView.this.onItemClickListener.onItemClick(v, index);
                }
            }
        });
    }

    /**
     * 根据旋转角度，调整所有View的位置
     */
    private void notifyRotatePosition() {
        for (int i = 0; i < viewList.size(); i++) {
            View view = viewList.get(i);

            /********* 以下代码用于计算半球体透明色处理 ************/
            float checkedRadian = rotateDetector.  cheakRadian(viewRadians[i] + radian);
            // Places each view on the circle at its slot angle plus the ring rotation.
            setPosition(view, (int) (xByRadians(viewRadians[i] + radian, radius) + centerX), (int) (yByRadians(viewRadians[i] + radian, radius) + centerY));
            // Fading applies only when there are more items than slots, the same condition under
            // which notifyDataIndex swaps data.
            if ( relativeMapAdatper.getCount() > 5) {
                if (checkedRadian >= minAlphaRadian && checkedRadian <= maxAlphaRadian) {
                    float vector = Math.abs((float) Math.PI / 2 - checkedRadian);
                    // Alpha rises from 0 at π/2 to 1 at the band edges; for example, an angle of
                    // π/2 + 0.2 gives 0.2 / 0.4 = 0.5.
                    view.setAlpha(vector / (0.4f));
                } else {
                    view.setAlpha(1f);
                }
            }
        }
        invalidate();
    }

    /**
     * 将View放置到指定的位置，注意：以中心点为原点
     *
     * @param child
     * @param x
     * @param y
     */
    private void setPosition(View child, int x, int y) {
        // Uses the measured size, so the child must have been measured. For example, 100×60 at
        // (300,200) is laid out at (250,170,350,230).
        int width = child.getMeasuredWidth();
        int height = child.getMeasuredHeight();
        int startX = x - width / 2;
        int startY = y - height / 2;
        int endX = startX + width;
        int endY = startY + height;
        child.layout(startX, startY, endX, endY);
    }

    /**
     * 角度每变动一次做两件事：
     * 1.累加变动的角度
     * 2.重新规格化这个角度，0到Math.PI*2之间
     *
     * @param addRadian
     */
    private void changeRadian(float addRadian) {
        // Must be saved before radian changes, so notifyDataIndex can compare the old and new
        // angles.
        oldRadian = radian;
        radian += addRadian;
        radian = rotateDetector.cheakRadian(radian);
        // A zero step counts as positive.
        if (addRadian >= 0) {
            order = true;
        } else {
            order = false;
        }
    }

    private void notifyDataIndex() {
        for (int i = 0; i < viewList.size(); i++) {
            View child = viewList.get(i);
            // With five or fewer items, every item already has a slot and nothing is swapped.
            if ( relativeMapAdatper.getCount() > 5) {
                float oldCheckedRadian = rotateDetector.cheakRadian(viewRadians[i] + oldRadian);
                float checkedRadian = rotateDetector.cheakRadian(viewRadians[i] + radian);
                // A slot passing π/2 in the positive direction puts its shown index at the queue
                // tail and takes the head. For example, 7 items with 0–4 shown leave the queue
                // [5,6]; a slot showing 2 crossing gives [5,6,2], takes 5 and leaves [6,2].
                if (order && oldCheckedRadian < Math.PI / 2 && checkedRadian >= Math.PI / 2) {
                    //更换为waitDataIndex中的数据 顺时针执行的
                    Integer tag = (Integer) child.getTag();
                    //将被替换的index加入waitDataIndex队列中
                    waitDataIndex.addLast(tag);
                    //显示在这个View上的数据应该从waitDataIndex队列中取出index
                    int index = waitDataIndex.removeFirst();
                    // When the adapter asks for a new view, it takes the same slot and is placed
                    // at once, because onLayout will not position it.
                    if ( relativeMapAdatper.checkViewChange(tag, index)) {
                        View newChild =  relativeMapAdatper.newInstance(index);
                        viewList.set(i, newChild);
                        removeView(child);
                        addView(newChild);
                        setPosition(newChild, (int) (xByRadians(viewRadians[i] + radian, radius) + centerX), (int) (yByRadians(viewRadians[i] + radian, radius) + centerY));
                        newChild.setTag(index);
                        relativeMapAdatper.setElementData(newChild, index);
                        newChild.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Integer index = (Integer) v.getTag();
                                if (onItemClickListener != null) {
                                    onItemClickListener.onItemClick(v, index);
                                }
                            }
                        });
                    } else {
                        child.setTag(index);
                        relativeMapAdatper.setElementData(child, index);
                    }
                    LogUtil.log.d("kaopu", tag + " to " + index);
                } else if (!order && oldCheckedRadian >= Math.PI / 2 && checkedRadian < Math.PI / 2) {
                    //更换为waitDataIndex中的数据 逆时针执行的
                    Integer tag = (Integer) child.getTag();
                    waitDataIndex.addFirst(tag);
                    int index = waitDataIndex.removeLast();
                    if ( relativeMapAdatper.checkViewChange(tag, index)) {
                        View newChild =  relativeMapAdatper.newInstance(index);
                        viewList.set(i, newChild);
                        removeView(child);
                        addView(newChild);
                        setPosition(newChild, (int) (xByRadians(viewRadians[i] + radian, radius) + centerX), (int) (yByRadians(viewRadians[i] + radian, radius) + centerY));
                        newChild.setTag(index);
                        relativeMapAdatper.setElementData(newChild, index);
                        newChild.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Integer index = (Integer) v.getTag();
                                if (onItemClickListener != null) {
                                    onItemClickListener.onItemClick(v, index);
                                }
                            }
                        });
                    } else {
                        child.setTag(index);
                        relativeMapAdatper.setElementData(child, index);
                    }

                    LogUtil.log.d("kaopu", tag + " to " + index);
                }
            }
        }
        invalidate();
    }

    boolean initElement  = false;
    int initCount = 0;
    public void initElement() {
        // Allows at most three calls until removeElement resets initCount.
        if(initCount<=2) {
            initCount++;
            initElement = true;
            int count =  relativeMapAdatper.getCount();

            // 最多同时显示5个View，其余数据进入等待队列
            int size;
            if (count <= 5) {
                size = count;
            } else {
                size = 5;
            }
            // Earlier ring views are removed as children before viewList is cleared.
            for (View oldView : viewList) {
                // Only ring views are removed; the center view stays as child 0.
                removeView(oldView);
            }
            viewList.clear();
            float averageRadian = (float) (Math.PI * 2 / size);
            for (int i = 0; i < size; i++) {
                // Slot 0 starts at 1.5π, which is directly above the center because the screen y
                // axis points down; π/2, the fade and swap angle, is directly below the center.
                viewRadians[i] = rotateDetector.cheakRadian(averageRadian * i + (float) (Math.PI * 1.5));
                final View view =  relativeMapAdatper.newInstance(i);
                addView(view);
                viewList.add(view);
            }
            // Resetting the rotation returns every slot to its base angle, matching the fresh
            // queue built below.
            radian = 0;
            waitDataIndex.clear();
            // The first indices up to the slot count are tagged and stacked at the center for the
            // split animation; the rest queue in ascending order.
            for (int i = 0; i < count; i++) {
                if (i < viewList.size()) {
                    View view = viewList.get(i);
                    //目前只允许整数作为View显示的数据源
                    view.setTag(i);
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Integer index = (Integer) v.getTag();
                            if (RelativeMapView.this.onItemClickListener != null) {
                                RelativeMapView.this.onItemClickListener.onItemClick(v, index);
                            }
                        }
                    });
                    setPosition(view, centerX, centerY);
                } else {
                    waitDataIndex.addLast(i);
                }
            }
            // The split animation carries the views out from the center to the ring.
            new SplitAsyncTask().execute();
        }
    }

    private RemoveElementListener removeElementListener;
    public void removeElement(RemoveElementListener removeElementListener){
        // Works only after initElement, so a second call during or after a merge does nothing.
        if(initElement) {
            initElement = false;
            initCount = 0;
            this.removeElementListener = removeElementListener;
            new MergeAsyncTask().execute();
        }
    }



    private float xByRadians(float radian, float radius) {
        float x = (float) (Math.cos(radian) * radius);
        // Rounds near-zero values to exactly 0, so angles like π/2 give a clean axis position.
        if (x < 0.0001 && x > -0.0001) {
            return 0;
        }
        return x;
    }

    private float yByRadians(float radian, float radius) {
        float y = (float) (Math.sin(radian) * radius);
        if (y < 0.0001 && y > -0.0001) {
            return 0;
        }
        return y;
    }

    /**
     * Pulls the ring views inward over ten frames and then removes them, working the opposite way
     * to SplitAsyncTask.
     */
    class MergeAsyncTask extends AsyncTask<String, String, String> {
        private boolean end = false;
        private float positions[][];
        private float alpha;

        @Override
        protected String doInBackground(String... params) {
            if (viewList.size() != 0) {
                positions = new float[viewList.size()][2];
                float offset = radius / 10;
                // Frame l uses radius·l/10 and the same fraction as alpha, from full size and
                // alpha 1 at l = 10 down to 0.1.
                for (int l = 10; l > 0; l--) {
                    for (int i = 0; i < viewList.size(); i++) {
                        if (positions != null && positions != null) {
                            float checkedRadian = rotateDetector.cheakRadian(viewRadians[i] + radian);
                            float x = xByRadians((float) (viewRadians[i] + radian), l*offset) + centerX;
                            float y = yByRadians((float) (viewRadians[i] + radian), l*offset) + centerY;
                            positions[i][0] = x;
                            positions[i][1] = y;
                            alpha = l*offset/radius;
                        }
                    }
                    // Positions are computed on the worker thread; onProgressUpdate applies them
                    // on the UI thread.
                    publishProgress();
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                        }
                }
                end = true;
                publishProgress();
                }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            if (!end) {
                for (int i = 0; i < viewList.size(); i++) {
                    View view = viewList.get(i);
                    setPosition(view, (int) positions[i][0], (int) positions[i][1]);
                    view.setAlpha(alpha);
                }
            } else {
                viewList.clear();
                // Stops above index 0, so the center view survives the merge.
                for(int i=getChildCount()-1;i>0;i--){
                    removeViewAt(i);
                }
                invalidate();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            if(removeElementListener!=null){
                // Tells the caller that the merge has finished.
                removeElementListener.callback();
            }
        }
    }

    /**
     * 分裂的动画
     */
    class SplitAsyncTask extends AsyncTask<String, String, String> {
        private boolean end = false;
        private float positions[][];
        private float alpha;
        @Override
        protected String doInBackground(String... params) {
            if (viewList.size() != 0) {
                positions = new float[viewList.size()][2];
                float offset = radius / 10;
                // Mirrors the merge: frame l puts views at radius·l/10 with alpha l/10, ending on
                // the ring at full alpha.
                for (int l = 1; l <= 10; l++) {
                    for (int i = 0; i < viewList.size(); i++) {
                        float checkedRadian = rotateDetector.cheakRadian(viewRadians[i] + radian);
                        float x = xByRadians((float) (viewRadians[i] + radian), l*offset) + centerX;
                        float y = yByRadians((float) (viewRadians[i] + radian), l*offset) + centerY;
                        positions[i][0] = x;
                        positions[i][1] = y;
                        alpha = l*offset/radius;
                    }
                    publishProgress();
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                        }
                }
                end = true;
                publishProgress();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            if(!end){
                if (positions == null || viewList.size()<=0) {
                    return ;
                }
                for (int i = 0; i < viewList.size(); i++) {
                    View view = viewList.get(i);
                    setPosition(view, (int) positions[i][0], (int) positions[i][1]);
                    view.setAlpha(alpha);
                }
            }else{
                for (int i = 0; i < viewList.size(); i++) {
                    viewList.get(i).setAlpha(1f);
                }
                // Applies the normal rotation layout and fading once the views reach the ring.
                notifyRotatePosition();
            }
        }

        @Override
        protected void onPostExecute(String s) {
            for (int i = 0; i < viewList.size(); i++) {
                View view = viewList.get(i);
                // Binding runs after the animation, with each slot bound to the item in its tag,
                // which a swap during the animation may have changed.
                relativeMapAdatper.setElementData(view, (Integer) view.getTag());
            }
        }
    }

    /**
     * 旋转结束后，自动移动到最近的一个目标点
     */
    class AutoMoveAsyncTask extends AsyncTask<String,String,String> {

        float allOffset;
        float splitSize;

        public AutoMoveAsyncTask(float allOffset) {
            this.allOffset = allOffset;
        }

        @Override
        protected String doInBackground(String... params) {
            float splitCount = 7;
            // Example: an offset of -0.2434 becomes seven steps of about -0.0348.
            splitSize = allOffset / splitCount;
            for (int i = 0; i < splitCount; i++) {
                // changeRadian runs in onProgressUpdate on the UI thread, like the drag handling.
                publishProgress();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Each step goes through the same path as a drag step, so crossings swap data during
            // the snap.
            changeRadian(splitSize);
            notifyRotatePosition();
            notifyDataIndex();
        }

        @Override
        protected void onPostExecute(String s) {
            // Passes the snapped angle to the detector.
            rotateDetector.setRadian(radian);
        }
    }

    /**
     * Called from MergeAsyncTask.onPostExecute once the ring views are removed.
     */
    public interface RemoveElementListener{
        public void callback();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * newInstance builds a view for an index (-1 for the center), setElementData binds an index to
     * a view, checkViewChange decides whether a swap needs a new view, and getCount gives the
     * total number of items.
     */
    public interface RelativeMapAdatper {
        View newInstance(int index);
        void setMainData(View view);
        void setElementData(View view, int index);
        boolean checkViewChange(int oldElementIndex, int newElementIndex);
        int getCount();
    }

    /**
     * Movement of more than 10 pixels on either axis from the down point counts as a drag; below
     * that, taps reach the children's click listeners.
     */
    float offsetSize = 10f;
    boolean isIntercept = false;
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                fx = event.getX();
                fy = event.getY();
                isIntercept = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float offsetX = event.getX()-fx;
                float offsetY = event.getY()-fy;
                if(Math.abs(offsetX)> offsetSize || Math.abs(offsetY) >offsetSize){
                    isIntercept =true;
                }
                break;
            default:
                break;
        }
        // Once this returns true, the rest of the gesture goes to onTouchEvent and the rotate
        // detector.
        return isIntercept;
    }

    /**
     * Receives the clicked view and the Integer index held in its tag.
     */
    public interface OnItemClickListener {
        void onItemClick(View childView, Integer item);
    }
}
