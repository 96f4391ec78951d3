/*
 * An AsyncTask that finds a group head bitmap off the main thread and then sets it on the view on
 * the main thread. It checks the memory cache first, then the disk cache, and finally builds the
 * image from four member head URLs and caches it under the same key.
 */
package com.kp5000.Main.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.kp5000.Main.utils.cache.ImageCache;

public class LoadGroupHeadAsyncTask extends AsyncTask<String, Void, Bitmap>
{

	private Context context;
	private ImageView imageView;
	private String groupId;
	
	
	
	public LoadGroupHeadAsyncTask(Context context, ImageView imageView,String groupId)
	{
		this.context = context;
		this.imageView = imageView;
		this.groupId = groupId;
	}
	
	
	@Override
	protected void onPreExecute()
	{		
	}

	/**
	 * 1.在后台线程中执行
	 */
	@Override
	protected Bitmap doInBackground(String... params)
	{
		return loadBitmap(params);
	}

	
	@Override
	protected void onPostExecute(Bitmap bitmap)
	{
		showBitmap(bitmap);
	}
	
	/**
	 * 3.主线程 将后台处理的结果展示到view
	 * @param bitmap 群头像
	 */
	protected void showBitmap(Bitmap bitmap)
	{
		if (bitmap != null)
		{
			imageView.setImageBitmap(bitmap);
		}
	}
		
	/**
	 * 2.子线程中加载图片
	 * @param params 群成员头像地址
	 * @return 群头像
	 */
	protected Bitmap loadBitmap(String... params)
	{
		String keys = null;
		
		Bitmap bitmap = null;
		//1.从内存缓存中取图片,取到直接返回
		if(!StringUtils.isBlank(groupId))
		{
			// With a group id the key is "<id>-1"; otherwise params must hold at least three URLs.
			// Building a new image reads four.
			keys = groupId+"-1";
		}
		else
		{
			keys = params[0] + "-" + params[1] + "-" + params[2];
		}
		bitmap = ImageCache.getInstance(context).getBitmapFromMemory(keys);

		//2. 从sd卡中获取
		if (bitmap == null)
		{
			bitmap = ImageCache.getInstance(context).getBitmapFromDisk(keys);
			//有SD卡直接返回，没有继续往下执行
			
			//3. 重新生成群头像
			if(bitmap == null){
				// The context must be an Activity, or the cast throws. When the activity is
				// finishing, nothing is built, null is returned and the view keeps its current
				// image.
				Activity activity = (Activity) context;
				if (activity != null && !activity.isFinishing()) // activity的生命周期判断
				{
					// 4.拼接图片
					bitmap = new GroupHeadUtils(activity).buildGroupHead(params[0],params[1],params[2],params[3]);

					// 5.缓存头像
					if(bitmap != null)
					{
						ImageCache.getInstance(context).putBitmap(keys, bitmap);
					}
				}
			}
		}
			
		return bitmap; // 6.后台线程的返回值，给 onPostExecute
	}
	
}
