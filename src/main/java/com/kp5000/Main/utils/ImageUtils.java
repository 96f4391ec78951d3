/*
 * Bitmap helpers that return newly drawn bitmaps. Round and masked images are made by drawing a
 * shape first and then drawing the source with SRC_IN, so the source only shows where the shape is
 * opaque. scaleToFit works out a fitting target size, decodes at a power-of-two sample size, and
 * then scales exactly to that size. decodeResource tries a raw-stream decode with the requested
 * pixel config and falls back to a plain resource decode.
 */
package com.kp5000.Main.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 用于图片的裁剪、缩放、压缩等操作
 */
public class ImageUtils {

    /**
     * 裁剪图片为圆形。
     *
     * @param source 源图片
     * @return 圆形图片
     */
    public static Bitmap circleCrop(Bitmap source) {
        // The output square uses the shorter side, and the source rectangle is centred along the
        // longer side. Example: 100x160 gives a 100x100 circle drawn from source rows 30 to 130.
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap circle = null;
        int roundPx = 0;
        Rect desRect;
        Rect rect;
        if (width <= height) {
            roundPx = width / 2;
            circle = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
            int top = (height - width) / 2;
            desRect = new Rect(0, top, width, top + width);
            rect = new Rect(0, 0, width, width);
        } else {
            roundPx = height / 2;
            int left = (width - height) / 2;
            int right = width - left;
            circle = Bitmap.createBitmap(height, height, Bitmap.Config.ARGB_8888);
            desRect = new Rect(left, 0, right, height);
            rect = new Rect(0, 0, height, height);
        }
        Canvas canvas = new Canvas(circle);
        final Paint paint = new Paint();
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // Clears the canvas to fully transparent, so pixels outside the circle stay see-through
        // after the SRC_IN draw.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // A rounded rect whose corner radius is half the side is a filled circle. It acts as the
        // mask that SRC_IN keeps.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, desRect, rect, paint);
        return circle;
    }

    /**
     * Stretches the whole source into width by height without keeping its aspect ratio; the source
     * bitmap itself is left unchanged.
     */
    public static Bitmap resizeBitmap(Bitmap b, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Rect rectSrc = new Rect();
        rectSrc.left = 0;
        rectSrc.right = b.getWidth();
        rectSrc.top = 0;
        rectSrc.bottom = b.getHeight();

        RectF rectF = new RectF();
        rectF.left = 0;
        rectF.right = width;
        rectF.top = 0;
        rectF.bottom = height;

        canvas.drawBitmap(b, rectSrc, rectF, null);
        return bitmap;
    }

    /**
     * 将源图片等比例缩放到合适的大小，使得其宽和高都不超过maxWidth和maxHeight。
     *
     * @param image     源图片
     * @param maxWidth  宽度最大值。传入0表示不限制。
     * @param maxHeight 高度最大值。传入0表示不限制。
     * @return 缩略图
     */
    public static Bitmap scaleToFit(Bitmap image, int maxWidth, int maxHeight) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // Images whose full-quality JPEG is over 1024 KB are re-encoded at quality 50 before
        // decoding, which reduces the bytes that are decoded twice below.
        int size = out.toByteArray().length / 1024;
        if (size > 1024) {
            out.reset();
            image.compress(Bitmap.CompressFormat.JPEG, 50, out);
        }
        ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This decode runs with default options and fills outWidth and outHeight, which are read
        // below as the source size.
        BitmapFactory.decodeStream(in, null, opts);

        opts.inJustDecodeBounds = true;

        //计算原图的宽高
        int srcWidth = opts.outWidth;
        int srcHeight = opts.outHeight;
        // The height uses the same function with the arguments swapped. Example: 2000x1000 with a
        // 800x800 limit gives width 800 and height 800/(2000/1000) = 400.
        int targetWidth = calcDimension(maxWidth, maxHeight, srcWidth, srcHeight);
        int targetHeight = calcDimension(maxHeight, maxWidth, srcHeight, srcWidth);

        //计算合适的采样率
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = calcSampleSize(srcWidth, srcHeight, targetWidth, targetHeight);
        //根据采样率加载图片
        in = new ByteArrayInputStream(out.toByteArray());
        Bitmap b = BitmapFactory.decodeStream(in, null, opts);

        if (b != null) {
            // The final exact scale is only applied when sampling left the image larger than the
            // target. The intermediate bitmap is recycled once it has been replaced.
            if (b.getWidth() > targetWidth || b.getHeight() > targetHeight) {
                Bitmap scaled = Bitmap.createScaledBitmap(b, targetWidth, targetHeight, true);
                b.recycle();
                b = scaled;
            }
        }
        return b;
    }

    // 计算维度
    private static int calcDimension(int expected1, int expected2, int src1, int src2) {
        // A 0 limit means no limit: with both limits 0 the source size is kept, and with only this
        // one 0 it is derived from the other limit through the aspect ratio.
        if (expected1 == 0) {
            if (expected2 == 0)
                expected1 = src1;
            else
                expected1 = (int) (((double) expected2 / (double) src2) * src1);
        } else {
            if (expected2 != 0) {
                // With both limits set, this side is shrunk only when keeping the ratio would push
                // the other side over its limit.
                if ((expected1 * ((double) src2 / (double) src1)) > expected2)
                    expected1 = (int) ((double) expected2 / ((double) src2 / (double) src1));
            }
        }
        return expected1;
    }

    // 计算采样率
    private static int calcSampleSize(int srcWidth, int srcHeight, int expectWidth, int expectHeight) {
        int inSampleSize = 1;
        double expectRatio;

        // The result is the largest power of two not above the smaller of the two ratios. Example:
        // 2000x1000 to 800x400 gives ratios of 2.5 each, so the sample size is 2.
        expectRatio = Math.min((double) srcWidth / expectWidth, (double) srcHeight / expectHeight);

        while (inSampleSize * 2 <= expectRatio)
            inSampleSize *= 2;

        return inSampleSize;
    }


    /**
     * 将源图片根据指定的nine path形状进行裁剪，并和指定的边框图片生成最终的位图
     *
     * @param border 边框图片
     * @param source 源图片
     * @param width  最终生成的位图的宽度
     * @param height 最终生成的位图的高度
     * @return 最终生成的位图
     */
    public static Bitmap maskBitmap(Bitmap border, Bitmap source, int width,
                                    int height) {
        // Returns null when source is null. The border must be a nine-patch bitmap, since its
        // chunk is used to stretch it across the whole output.
        Bitmap finalImage = null;
        if (source != null) {
            finalImage = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(finalImage);
            Paint paint = new Paint();

            Rect dest = new Rect(0, 0, width, height);
            Rect src = new Rect(0, 0, source.getWidth(), source.getHeight());

            paint.setAntiAlias(true);
            // The stretched border is drawn first as the mask; SRC_IN then draws the source scaled
            // over the full area, but only where the border is opaque.
            new NinePatch(border, border.getNinePatchChunk(), null).draw(
                    canvas, dest);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, src, dest, paint);
        }

        return finalImage;
    }


    public static Bitmap maskAndFrame(Bitmap border, Bitmap source, int width,
                                      int height) {
        // source must not be null, because addFrame reads the size of the masked result.
        Bitmap finalImage = maskBitmap(border, source, width, height);
        return addFrame(border, finalImage, width, height);
    }


    /**
     * 将源图片根据指定的nine path形状添加边框
     *
     * @param border 边框图片
     * @param source 源图片
     * @param width  最终生成的位图的宽度
     * @param height 最终生成的位图的高度
     * @return 最终生成的位图
     */
    public static Bitmap addFrame(Bitmap border, Bitmap source, int width, int height) {
        Bitmap finalImage = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(finalImage);
        Paint paint = new Paint();

        Rect dest = new Rect(0, 0, width, height);

        paint.setAntiAlias(true);
        // The border fills the whole output. The source is then drawn inset 2 pixels on each side,
        // e.g. into (2,2,98,98) for a 100x100 result.
        new NinePatch(border, border.getNinePatchChunk(), null).draw(
                canvas, dest);
        canvas.drawBitmap(source, new Rect(0, 0, source.getWidth(), source.getHeight()), new Rect(2, 2, width - 2, height - 2),
                paint);

        return finalImage;
    }

    public static Bitmap grayscaleCircle(Bitmap source) {
        // A saturation of 0 makes the colour filter draw the source in grey. The RGB_565
        // intermediate has no alpha, and circleCrop then returns an ARGB_8888 circle.
        Bitmap gcBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(gcBitmap);
        Paint paint = new Paint();

        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);

        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);

        paint.setColorFilter(f);

        canvas.drawBitmap(source, 0, 0, paint);

        return circleCrop(gcBitmap);
    }

    public static Bitmap decodeResource(Context context, int resId) {
        // Decodes with full 32-bit ARGB colour by default.
        return decodeResource(context, resId, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap decodeResource(Context context, int resId, Bitmap.Config inPreferredConfig) {
        Bitmap bitmap = null;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = inPreferredConfig;
            options.inPurgeable = true;
            options.inInputShareable = true;
            // try-with-resources closes the raw stream even if decoding throws.
            try (InputStream in = context.getResources().openRawResource(resId)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }

            // Both a null decode result and any exception fall back to a decode with default
            // options.
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        }

        return bitmap;
    }

}
