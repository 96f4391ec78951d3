/*
 * Decodes a barcode or two-dimensional code from a bitmap with ZXing. The image is halved in each
 * dimension, binarized, and given to a MultiFormatReader limited to a fixed list of formats. The
 * decoded Result is returned, or null when the bitmap is null or nothing is read.
 */
package com.telnodor.shuke.help.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.telnodor.shuke.help.util.scan.BitmapLuminanceSource;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 从图片中解析条码或二维码
 */

public class BarcodeDecoder {

    public static Result decode(Bitmap bitmap) {
        if (bitmap != null) {
            Bitmap org = bitmap;
            int width = org.getWidth();
            int height = org.getHeight();
            // A 1000x800 input is decoded at 500x400; integer division drops the odd pixel, so 801
            // rows become 400.
            org = ImageUtils.scaleBitmap(org, width / 2, height / 2);
            // The caller's bitmap is recycled here, so it must not be drawn or reused after this
            // call.
            bitmap.recycle();

            MultiFormatReader reader = new MultiFormatReader();

            Hashtable<DecodeHintType, Object> hints = new Hashtable<>(2);
            Vector<BarcodeFormat> decodeFormats = new Vector<>();
            if (decodeFormats.isEmpty()) {
                decodeFormats = new Vector<>();

                // 这里设置可扫描的类型，我这里选择了都支持
                Vector<BarcodeFormat> PRODUCT_FORMATS = new Vector<BarcodeFormat>(5);
                PRODUCT_FORMATS.add(BarcodeFormat.UPC_A);
                PRODUCT_FORMATS.add(BarcodeFormat.UPC_E);
                PRODUCT_FORMATS.add(BarcodeFormat.EAN_13);
                PRODUCT_FORMATS.add(BarcodeFormat.EAN_8);
                Vector<BarcodeFormat> INDUSTRIAL_FORMATS = new Vector<BarcodeFormat>(PRODUCT_FORMATS.size() + 4);
                INDUSTRIAL_FORMATS.addAll(PRODUCT_FORMATS);
                INDUSTRIAL_FORMATS.add(BarcodeFormat.CODE_39);
                INDUSTRIAL_FORMATS.add(BarcodeFormat.CODE_93);
                INDUSTRIAL_FORMATS.add(BarcodeFormat.CODE_128);
                INDUSTRIAL_FORMATS.add(BarcodeFormat.ITF);

                Vector<BarcodeFormat> ONE_D_FORMATS = new Vector<BarcodeFormat>(1);
                ONE_D_FORMATS.add(BarcodeFormat.QR_CODE);

                Vector<BarcodeFormat> QR_CODE_FORMATS = new Vector<BarcodeFormat>(1);
                QR_CODE_FORMATS.add(BarcodeFormat.DATA_MATRIX);

                // The final hint list holds ten formats: the four UPC/EAN codes, four more linear
                // codes, QR_CODE and DATA_MATRIX.
                decodeFormats.addAll(INDUSTRIAL_FORMATS);
                decodeFormats.addAll(ONE_D_FORMATS);
                decodeFormats.addAll(QR_CODE_FORMATS);
            }
            // 设置扫码格式
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
            // Hints are set once on this reader, and decodeWithState reuses them rather than
            // resetting them for the call.
            reader.setHints(hints);
            try {
                // 将图片转换为二进制图片
                BinaryBitmap bBitmap = new BinaryBitmap(new HybridBinarizer(new BitmapLuminanceSource(org)));
                // 扫码结果
                return reader.decodeWithState(bBitmap);

            } catch (Exception e) {
                // Any failure, including ZXing's exception when no code is found, is logged and
                // falls through to return null.
                e.printStackTrace();
            }
        }
        return null;
    }
}
