/*
 * Produces JPEG bytes that aim to fit a byte budget. The image is first resized into a box
 * (720x960 by default, or the given size) by ImageUtil.cropScale. The JPEG quality is then lowered
 * step by step. If the bytes are still too many, the pixel dimensions are shrunk as a last step.
 */
package com.kp5000.Main.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class ImageCompress {
	
	public static byte[] compressBitmap(Bitmap image,int size) {
		byte []b = compressQuality(ImageUtil.cropScale(image,720f,960f),size);
		return b;
	}
	
	public static byte[] compressScaled(Bitmap image,int size,int wscale,int hscale) {
		byte []b = compressQuality(ImageUtil.cropScale(image,wscale,hscale),size);
		return b;
	}
	
	private  static byte[] compressQuality(Bitmap img,int size){
		 ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		 img.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
		 int options = 80;
		 // The qualities tried are 80 (twice), then 75, 70 and so on down to 20. After the attempt
		 // at 20, options becomes 15 and the loop stops even if the output is still over size.
		 while(outStream.toByteArray().length > size){
			if(options<20){
				break;
			}
		    outStream.reset();
            //第一个参数 ：图片格式 ，第二个参数： 图片质量，100为最高，0为最差  ，第三个参数：保存压缩后的数据的流
            img.compress(Bitmap.CompressFormat.JPEG,options, outStream);  
		    options-=5;
		 }
		 if(outStream.toByteArray().length > size){
			 return  compressStream(outStream,size);
		 }
		 return outStream.toByteArray();
	}
	
	/**
	 * Each step removes 20 more pixels from the longer side of the original and scales both sides
	 * by the same factor, e.g. 1000x800 becomes 980x784, then 960x768. getByteCount measures raw
	 * pixel bytes rather than JPEG size, and the result is re-encoded at quality 100.
	 */
	private  static byte[] compressStream( ByteArrayOutputStream outStream,int size ){
		Bitmap img = null;  
		img = BitmapFactory.decodeByteArray(outStream.toByteArray(), 0, outStream.toByteArray().length);
		int sx = img.getWidth();
		int sy = img.getHeight();
		int max = Math.max(sx, sy);
		int i=0;
		while(img.getByteCount()> size && i + 20 < max){
		      i += 20; 
		      float scale = (max - i) / (float) max;
		      img = Bitmap.createScaledBitmap(img, Math.max(1, (int) (sx*scale)), Math.max(1, (int) (scale*sy)), true);
		}
		ByteArrayOutputStream resultStream = new ByteArrayOutputStream();
		img.compress(Bitmap.CompressFormat.JPEG, 100, resultStream);
		return resultStream.toByteArray();
	}
	
}
