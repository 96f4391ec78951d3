/*
 * Draws three images as circles in a square view, one centred on top and two side by side below,
 * using a default avatar for any slot without an image. Each URL setter starts an ImgAsyncTask
 * that fetches a 100 by 100 bitmap through a cache, stores it in its slot field on the UI thread
 * and invalidates the view. mTasks keeps only the newest task per slot, so older results are
 * dropped, and reset clears it along with the bitmaps.
 */
package com.kp5000.Main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.photoselector.util.BitmapUtils;
import com.kp5000.Main.utils.SysUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.vvpen.ppf.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class GroupHeadView extends View
{
	/**
	 * Side length in pixels, set only in onMeasure; onDraw derives every position and size from
	 * it.
	 */
	private int mWidth;
	
	private int mSpace = 2;
	
	private Paint mPaint;
	private Bitmap mBitmap1;
	private Bitmap mBitmap2;
	private Bitmap mBitmap3;
	private Bitmap mDefaultBitmap;
	/**
	 * Slot index 1 to 3 mapped to the task created last for it; only that task may apply its
	 * result.
	 */
	private final Map<Integer, ImgAsyncTask> mTasks = new HashMap<Integer, ImgAsyncTask>();
	public GroupHeadView(Context context)
	{
		super(context);
		init();
	}
	
	public GroupHeadView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}
	
	public GroupHeadView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	private void init()
	{
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		// Decoded once here; onDraw crops it into a fresh circle on every draw for the slots that
		// have no bitmap.
		mDefaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.addresslist_user);
		
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		// Computed in integer steps, e.g. width 100: 100/4 = 25, 25*17 = 425, 425/20 = 21, giving
		// a top centre at (50,27) and bottom centres at (27,63) and (73,63).
		int radius = mWidth / 4 *17/20;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(0xfff8f8f8);
		paint.setColor(0xffe5e5e5);
		
		// 三个头像呈品字形排列：上方一个，下方左右各一个
		canvas.drawCircle(mWidth / 2, mSpace * 3 + radius, radius +1, paint);
		canvas.drawCircle(mWidth / 2 - radius - mSpace, radius * 3, radius +1, paint);
		canvas.drawCircle(mWidth / 2 + mSpace + radius, radius * 3, radius +1, paint);
		
		// Destination squares over the discs; with width 100 they are (29,6,71,48), (6,42,48,84)
		// and (52,42,94,84).
		Rect rect = new Rect(mWidth / 2 - radius, mSpace * 3, mWidth / 2 + radius, radius * 2 + mSpace*3);
		Rect rect1 = new Rect(mWidth / 2 - (radius * 2) - mSpace, radius * 2, mWidth / 2 - mSpace, radius * 4);
		Rect rect2 = new Rect(mWidth / 2 + mSpace, radius * 2, mWidth / 2 + (radius * 2) + mSpace, radius * 4);
		Bitmap bitmap = createCircleImage(mDefaultBitmap, radius);
		Rect rect3 = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		if (mBitmap1 != null)
		{
			Rect rect4 = new Rect(0, 0, radius * 2, radius * 2);
			canvas.drawBitmap(createCircleImage(mBitmap1, radius), rect4, rect, mPaint);
		}
		else
		{
			canvas.drawBitmap(bitmap, rect3, rect, mPaint);
		}
		if (mBitmap2 != null)
		{
			Rect rect4 = new Rect(0, 0, radius * 2, radius * 2);
			canvas.drawBitmap(createCircleImage(mBitmap2, radius), rect4, rect1, mPaint);
		}
		else
		{
			canvas.drawBitmap(bitmap, rect3, rect1, mPaint);
		}
		if (mBitmap3 != null)
		{
			Rect rect4 = new Rect(0, 0, radius * 2, radius * 2);
			canvas.drawBitmap(createCircleImage(mBitmap3, radius), rect4, rect2, mPaint);
		}
		else
		{
			canvas.drawBitmap(bitmap, rect3, rect2, mPaint);
		}
		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		
		// Uses 50 dp only when the width is UNSPECIFIED; the height spec is ignored and the width
		// is used for both sides, keeping the view square.
		int width = SysUtil.dip2px(getContext(), 50.0F);
		if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)
		{
			width = widthSpecSize;
		}
		
		mWidth = width;
		setMeasuredDimension(width, width);
	}
	
	// 将图片裁剪为指定半径的圆形
	private Bitmap createCircleImage(Bitmap source, int radius)
	{
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		Bitmap target = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		
		// This opaque disc is the mask: with SRC_IN the source, stretched to the 2r square, keeps
		// only the pixels inside the disc, giving the circular crop.
		canvas.drawCircle(radius, radius, radius, paint);
		
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, new Rect(0, 0, source.getWidth(), source.getHeight()), new Rect(0, 0, radius * 2, radius * 2), paint);
		return target;
	}
	
	public void setImgUrl1(String url)
	{
		// Blank URLs start no task, so the slot keeps its current bitmap or the default.
		if (!StringUtils.isBlank(url))
		{
			new ImgAsyncTask(1).execute(url);
		}
	}
	
	public void setImgUrl2(String url)
	{
		if (!StringUtils.isBlank(url))
		{
			new ImgAsyncTask(2).execute(url);
		}
	}
	
	public void setImgUrl3(String url)
	{
		if (!StringUtils.isBlank(url))
		{
			new ImgAsyncTask(3).execute(url);
		}
	}
	
	public void reset()
	{
		// Clearing mTasks makes any running task drop its result; no invalidate is called, so the
		// defaults show only on the next draw.
		mBitmap1 = null;
		mBitmap2 = null;
		mBitmap3 = null;
		mTasks.clear();
	}
	
	public void setImgUrls(String url1, String url2, String url3)
	{
		if (!StringUtils.isBlank(url1))
		{
			new ImgAsyncTask(1).execute(url1);
		}
		if (!StringUtils.isBlank(url2))
		{
			new ImgAsyncTask(2).execute(url2);
		}
		if (!StringUtils.isBlank(url3))
		{
			new ImgAsyncTask(3).execute(url3);
		}
	}
	
	class ImgAsyncTask extends AsyncTask<String, String, Bitmap>
	{
		private int mIndex;
		
		public ImgAsyncTask(int index)
		{
			mIndex = index;
			// Registering here makes any earlier task for the same slot stale.
			mTasks.put(index, this);
		}
		
		@Override
		protected void onPreExecute()
		{
		}
		
		@Override
		protected Bitmap doInBackground(String... url)
		{
			String url1 = url[0];
			// Checks the cache first; on a miss it loads synchronously on the background thread at
			// 100 by 100 and caches the result under the same key.
			Bitmap bitmap = BitmapUtils.getCachedBitmap(url1, 100, 100);
			if (bitmap == null)
			{
				bitmap = ImageLoader.getInstance().loadImageSync(url[0], new ImageSize(100, 100), App.displayImageOptions);
				BitmapUtils.cacheBitmap(url1, 100, 100, bitmap);
			}
			
			return bitmap;
		}
		
		@Override
		protected void onPostExecute(Bitmap bitmap)
		{
			// A null bitmap, or a task replaced by a newer one or by reset, leaves the slot
			// unchanged.
			if (bitmap != null && mTasks.get(mIndex) == this)
			{
				switch (mIndex)
				{
					case 1:
						mBitmap1 = bitmap;
						break;
					case 2:
						mBitmap2 = bitmap;
						break;
					case 3:
						mBitmap3 = bitmap;
						break;
					default:
						break;
				}
				invalidate();
				
			}
		}
		
	}
	
}
