/*
 * Bitmap helpers: decoding a raw resource, writing a bitmap as a JPEG into the DCIM folder and
 * announcing it to the media scanner, and resizing a bitmap to exact dimensions.
 */
package com.telnodor.shuke.help.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.base.library.net.AppContextProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {
	public static Bitmap decodeRawResource(int resID){
		// Returns null when no context is available or reading fails. Try-with-resources closes
		// the stream either way, and decodeStream itself returns null for undecodable data.
		if(AppContext.getContext()==null)return null;
		try (InputStream in = AppContext.getContext().getResources().openRawResource(resID)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}
	public static  void saveBitmapToGallery(Bitmap bmp, String fileName){
		String dir;
		// Xiaomi devices get the file under DCIM/Camera, and others directly under DCIM. An
		// existing file with that name is deleted first so it is replaced.
		if(Build.BRAND.equals("Xiaomi"))
			dir = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/"+fileName;
		else
			dir = Environment.getExternalStorageDirectory().getPath() + "/DCIM/"+fileName;
        File file = new File(dir);
        if(file.exists())
        	file.delete();
        try {
			try (FileOutputStream out = new FileOutputStream(file)) {
			// JPEG quality is 90 of 100. The bitmap is recycled only after a successful compress,
			// so callers must not draw it afterwards. If compress fails, it stays usable.
			if (bmp.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
				out.flush();
				if(!bmp.isRecycled())
					bmp.recycle();
			}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
        // The scan broadcast is sent even when writing failed, since the exceptions above are only
        // printed.
        Intent intent= new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,  Uri.parse("file://"+dir));  
		AppContextProvider.getAppContext().sendBroadcast(intent);
	}
	public  static  Bitmap scaleBitmap(Bitmap orgBitmap,int newWidth,int newHeigth){
		int width=orgBitmap.getWidth();
		int height=orgBitmap.getHeight();
		// The axes scale independently, so the aspect ratio is not kept: 200x100 to 100x100 gives
		// scaleX 0.5 and scaleY 1.0. The filter flag smooths the result.
		float scaleX=((float)newWidth)/width;
		float scaleY=((float)newHeigth)/height;
		Matrix matrix=new Matrix();
		matrix.postScale(scaleX, scaleY);
		Bitmap newBitmap=Bitmap.createBitmap(orgBitmap,0,0,width,height,matrix,true);
		return newBitmap;
	};
}
