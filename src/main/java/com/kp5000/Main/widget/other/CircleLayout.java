/*
 * Places its children evenly around a circle centred in the padded area, or centres a lone child.
 * The radius and a starting-angle offset come from XML attributes in the two-argument constructor,
 * and setRadius can change the radius later. onMeasure gives each child the parent's own limits
 * and takes the full size offered.
 */
package com.kp5000.Main.widget.other;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.kp5000.Main.R;

public class CircleLayout extends ViewGroup
{
    private int mDegreeDelta;
    private float radius;
    private int offset;

    public CircleLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public CircleLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setWillNotDraw(false);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.CircleLayout);

        // getDimension returns pixels, so the default is 20 px; offset is in degrees. The other
        // constructors skip this and leave radius at 0, which stacks all children at the centre.
        radius = (float) a.getDimension(R.styleable.CircleLayout_radius, 20);
        offset = a.getInteger(R.styleable.CircleLayout_offset, 0);

        a.recycle();
    }

    public CircleLayout(Context context)
    {
        super(context);
    }
    
    public void setRadius(int radius){
    	this.radius = radius;
    	requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        final int count = getChildCount();
        if (count < 1)
            return;

        // This is integer division: 3 children sit 120 degrees apart, but 7 get 51 each, leaving a
        // 57-degree gap before the first. GONE children are counted, so they still hold a slot.
        mDegreeDelta = 360 / count;

        int childLeft = this.getPaddingLeft();
        int childTop = this.getPaddingTop();
        int childRight = r - l - this.getPaddingRight();
        int childBottom = b - t - this.getPaddingBottom();
      
        for (int i = 0; i < count; i++)
        {
        	View view = getChildAt(i);
        	if (view.getVisibility() == View.GONE) {
				continue;
			}
        	
        	int width = view.getMeasuredWidth();
  			int height = view.getMeasuredHeight();
  			
  			
  			
  			if (count == 1) {
  				int left = (childRight - childLeft - width) / 2 + childLeft;
  				int top   = (childBottom - childTop - height) / 2  + childTop;
  				
  				view.layout(left, top, left + width,
  						top + height);
  				
			}else {
  			// Angle 0 sits straight above the centre, and larger angles move left, because sine is
  			// subtracted from x and cosine from y. Example: child 1 of 3 at 120 degrees shifts
  			// left by 0.87 r and down by 0.5 r.
  			int left = (int) ((childRight - childLeft - width) / 2 + childLeft - radius
  					* Math.sin((mDegreeDelta * i + offset) * Math.PI / 180));
  			int top = (int) ((childBottom - childTop - height) / 2 + childTop - radius
  					* Math.cos((mDegreeDelta * i + offset) * Math.PI / 180));
  			
  			view.layout(left, top, left + width,
  					top + height);	
			}

        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // The spec sizes are used whatever their mode, so wrap_content still fills the space
        // offered.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
    	return false;
    }
}
