/*
 * Builds a square QR code bitmap with a logo in its centre. ZXing encodes the text into a
 * BitMatrix with high error correction, and the logo is scaled to a square twice logoSize wide. A
 * pixel loop then copies the logo into the centre window and black or white modules everywhere
 * else. createQrCode fixes the size at 500 pixels.
 */
package com.telnodor.shuke.help.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

/**
 * @describe 二维码生成工具
 */
public class QrCodeUtils {


    /**
     * Half the side of the logo window. Each encodeQrWithLogo call sets it to a tenth of the
     * requested size, for example 50 for 500, before any use.
     */
    private static int logoSize = 50;

    /**
     * 生成带图标的二维码
     *
     * @param url 需要生成二维码的内容
     * @param qrcode_wh 需要生成二维码的宽高
     * @return 生成好的二维码
     */
    public static Bitmap encodeQrWithLogo(String url, int qrcode_wh, Bitmap logoBm) {
        try {
            logoSize = qrcode_wh / 10;
            // 构建二维码的参数
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");// 设置编码
            hints.put(EncodeHintType.MARGIN, 1);// 设置边距

            // Level H lets a reader recover roughly 30% of damaged modules, which allows the logo
            // to cover the centre while the code still scans.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE,
                    qrcode_wh, qrcode_wh, hints);// 生成矩阵

            int width = matrix.getWidth();// 矩阵宽度
            int height = matrix.getHeight();// 矩阵高度
            int halfW = width/2;
            int halfH = height/2;
            Matrix m = new Matrix();
            // For 500 px, logoSize is 50, so a 200x100 logo scales by 0.5 and 1.0 to 100x100,
            // matching the window size.
            float sx = (float) 2 * logoSize / logoBm.getWidth();
            float sy = (float) 2 * logoSize / logoBm.getHeight();
            m.setScale(sx, sy);// 设置缩放比例
            logoBm = Bitmap.createBitmap(logoBm, 0, 0, logoBm.getWidth(), logoBm.getHeight(), m, false);

            // 像素数组
            int[] pixels = new int[qrcode_wh * qrcode_wh];

            for (int y = 0; y < qrcode_wh; y++) {
                for (int x = 0; x < qrcode_wh; x++) {
                    // The strict bounds make the window 2*logoSize-1 pixels wide. For width 500,
                    // halfW is 250 and x runs 201..299, which reads logo columns 1..99.
                    if(x>halfW-logoSize && x<halfW+logoSize && y>halfH-logoSize && y<halfH+logoSize){
                        //该位置用于存放图标
                        pixels[y * qrcode_wh + x] = logoBm.getPixel(x - halfW + logoSize , y - halfH + logoSize);
                    }else {
                        // Set modules become opaque black 0xff000000 and unset ones opaque white,
                        // both in ARGB.
                        if (matrix.get(x, y)) {// 有信息处
                            // 此处修改二维码颜色
                            pixels[y * qrcode_wh + x] = 0xff000000;
                        } else {
                            pixels[y * qrcode_wh + x] = 0xffffffff;// 背景颜色
                        }

                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(qrcode_wh, qrcode_wh,
                    Bitmap.Config.ARGB_8888);

            // The stride is qrcode_wh because pixels is stored row by row at y*qrcode_wh+x.
            bitmap.setPixels(pixels, 0, qrcode_wh, 0, 0, qrcode_wh, qrcode_wh);
            return bitmap;

        } catch (WriterException e) {
            // A WriterException, for example content too long for a QR code, prints the trace and
            // falls through to return null.
            e.printStackTrace();
        }
        return null;
    }
    public static Bitmap createQrCode(String str, Bitmap logoBm) {       //自定义二维码
       return encodeQrWithLogo(str, 500, logoBm);
    }

}
