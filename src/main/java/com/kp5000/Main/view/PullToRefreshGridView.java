/*
 * Wraps a GridView in the pull-to-refresh base so the grid can be pulled vertically from its top
 * or bottom edge to start a refresh or a load. createRefreshableView supplies the inner grid, and
 * the inner classes pass empty-view and over-scroll events back to the wrapper. The public mode
 * helpers only switch which edges respond to a pull.
 */
package com.kp5000.Main.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.kp5000.Main.R;

/**
 * 此控件支持上拉下拉刷新
 * @see PullToRefreshBase
 */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PullToRefreshGridView(Context context, Mode mode) {
        super(context, mode);
    }
    
    public PullToRefreshGridView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }
    
    /**
     * 关闭上拉和下拉
     */
	public void disablePullLoad(){
	    setMode(Mode.DISABLED);
	}
    
    /**
     * 关闭上拉，只能下拉
     */
    public void disablePullUp(){
        setMode(Mode.PULL_FROM_START);
    }

    /**
     * 开启上拉和下拉
     */
    public void enablePullLoad(){
        setMode(Mode.BOTH);
    }
    
    /**
     * 只能上拉
     */
    public void enableOnlyPullEndLoad(){
        setMode(Mode.PULL_FROM_END);
    }
    
	
	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected final GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gridView;
		// overScrollBy exists from API 9 on, so only those devices get the subclass that reports
		// over-scroll; older devices get the plain inner grid.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
		    gridView = new InternalGridViewSDK9(context, attrs);
        } else {
            gridView = new InternalGridView(context, attrs);
        }
        
        // A fixed id lets the framework save and restore the grid's state by that id.
        gridView.setId(R.id.gridview);
        return gridView;
	}
	
	/**
	 * Outside calls to setEmptyView are sent to the wrapper, while setEmptyViewInternal reaches
	 * GridView's own implementation. This lets the wrapper call through to the grid without
	 * looping back into itself.
	 */
	class InternalGridView extends GridView implements EmptyViewMethodAccessor {

        public InternalGridView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    
        @Override
        public void setEmptyView(View emptyView) {
            PullToRefreshGridView.this.setEmptyView(emptyView);
        }
    
        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }
    }
	
	@TargetApi(9)
    final class InternalGridViewSDK9 extends InternalGridView {

        public InternalGridViewSDK9(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            // The grid's own result is returned unchanged; the helper call only adds pull handling
            // when the user over-scrolls past an edge.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                    scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

            OverscrollHelper.overScrollBy(PullToRefreshGridView.this, deltaX, scrollX, deltaY, scrollY, isTouchEvent);

            return returnValue;
        }
    }
}
