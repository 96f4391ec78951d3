/*
 * Resizes a bitmap to fit a target box while keeping its aspect ratio; no pixels are cut off. The
 * bitmap is re-encoded as JPEG, its bounds are read, a sample size is picked for a cheap decode,
 * and the result is then scaled to the exact computed size. Images already inside the box keep
 * their size.
 */
package com.kp5000.Main.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class ImageUtil {
	
	/**
	 *  按目标宽高等比缩放成合适大小的图片
	 * @param bitmap 源图片
	 * @param wscale 目标宽度
	 * @param hscale 目标高度
	 * @return 缩放后的图片
	 */
	public static Bitmap cropScale(Bitmap bitmap,float wscale,float hscale) {
		byte []data=null;
		ByteArrayOutputStream outa = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outa);
		data = outa.toByteArray();
		
		BitmapFactory.Options op = new BitmapFactory.Options();
		
		op.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, op);
		int finishHeight=op.outHeight;
		int finishWidth=op.outWidth;
		
		// Example: a 1200x900 image into 720x960 has a ratio of 1.33, above the target's 0.75. It
		// is width-limited, so it becomes 720 wide and 720/1200*900 = 540 high.
		float whScale=(float)finishWidth/finishHeight;    //实际宽高比
		float targetScale=wscale/hscale;                  //目标宽高比
		
		//超出目标尺寸时按宽高比等比缩小
		if(finishHeight>hscale||finishWidth>wscale){
			if(whScale<targetScale){
				finishWidth = (int) (finishWidth*(hscale/finishHeight));
				finishHeight = (int)hscale;
			}else if(whScale>targetScale){
				finishHeight = (int) (wscale/finishWidth*finishHeight);
				finishWidth = (int)wscale;
			}else{
				finishHeight = (int)hscale;
				finishWidth = (int)wscale;
			}
		}
		
		// Sampling only divides by an integer factor, so the exact size is applied afterwards by
		// createScaledBitmap.
		op.inSampleSize = calculateInSampleSize(op, finishWidth, finishHeight);
		op.inJustDecodeBounds=false;  
		op.inPurgeable = true;
		op.inInputShareable = true;
		op.inTempStorage = new byte[16*1024];
		bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,op);
		
		int bmpWidth=bitmap.getWidth();
		int bmpHeight=bitmap.getHeight();
		
		float actualwScale = (float)finishWidth/bmpWidth;  //最终宽高实际缩放比
		float actualhScale = (float)finishHeight/bmpHeight;
		
		float xpoint = (float)finishWidth/2;
		float ypoint = (float)finishHeight/2;
		bitmap = Bitmap.createScaledBitmap(bitmap, finishWidth, finishHeight, true);  
		
		
		return bitmap;
	}
	
	
	/**
	 * Starts from the smaller rounded side ratio, then raises the factor until the sampled pixel
	 * count is at most twice the requested count. Example: 1200x900 for 720x540 gives ratios
	 * round(1.67)=2 each; 1,080,000/4 = 270,000 ≤ 777,600, so the result is 2.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    // 源图片的高度和宽度
	    final int height = options.outHeight;  
	    final int width = options.outWidth;  
	    int inSampleSize = 1;  

	    if (height > reqHeight || width > reqWidth) {    
	        final int heightRatio = Math.round((float)height / (float)reqHeight);    
	        final int widthRatio = Math.round((float)width / (float)reqWidth);    
	    // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高    
	    // 一定都会大于等于目标的宽和高。    
	    inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;    
	    }
	    final float totalPixels = width * height;

	    // Anything more than 2x the requested pixels we'll sample down further
	    final float totalReqPixelsCap = reqWidth * reqHeight * 2;

	    // Images that were not oversized start at 1. Their pixel count cannot exceed twice the
	    // request, so they stay at 1.
	    while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
	        inSampleSize++;
	    } 
	    
	    return inSampleSize;  
	} 
}
