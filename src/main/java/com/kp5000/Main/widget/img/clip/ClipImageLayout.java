/*
 * Stacks a zoomable image view and a border view, both filling this layout, with the border view
 * added second so it draws over the image. One horizontal padding value, 20 dp converted to pixels
 * by default, is handed to both children. Images and crop requests go straight to the image view.
 */
package com.kp5000.Main.widget.img.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

public class ClipImageLayout extends RelativeLayout
{
    private BackZoomImageView backZoomImageView;
	private ClipImageBorderView mClipImageView;
    // 水平方向与View的边距
    private int mHorizontalPadding = 20;
    private Context mContext;

    public ClipImageLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.mContext = context;
        backZoomImageView = new BackZoomImageView(context);
        mClipImageView = new ClipImageBorderView(context);
        android.widget.RelativeLayout.LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(backZoomImageView, lp);
        this.addView(mClipImageView, lp);
        // The default is converted from dp to pixels once here; for example, 20 dp at density 2.75
        // becomes 55 px.
        mHorizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mHorizontalPadding,
        		getResources().getDisplayMetrics());
        backZoomImageView.setMyPadding(mHorizontalPadding);
        mClipImageView.setHorizontalPadding(mHorizontalPadding);
    }
    
    /**
     * 设置水平方向与View的边距, 默认为20dp
     * 
     * @param mHorizontalPadding
     */
    public void setHorizontalPadding(int mHorizontalPadding)
    {
        // Stores the value and passes it to both child views so the crop matches the drawn frame.
        this.mHorizontalPadding = mHorizontalPadding;
        // The value reaches both children as given, with no dp conversion, so callers pass pixels.
        backZoomImageView.setMyPadding(mHorizontalPadding);
        mClipImageView.setHorizontalPadding(mHorizontalPadding);
    }

    public void setImage(Bitmap bitmap) {
        backZoomImageView.setImage(bitmap);
    }

    public Bitmap clip() {
        return backZoomImageView.clip();
    }
}
