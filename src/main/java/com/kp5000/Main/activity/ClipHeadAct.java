/*
 * Lets the user rotate and crop a picked image and returns the crop as a saved square PNG.
 * onCreate decodes the image named by the imageUri extra at reduced size into displayBitmap and
 * hands it to ClipImageLayout. Each rotate tap replaces displayBitmap with a copy turned by 90
 * degrees. Save takes the crop from ClipImageLayout, scales it to the width extra, writes it to a
 * new path from App.createImagePath, and returns that path as the headImg extra with RESULT_OK.
 */
package com.kp5000.Main.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.utils.ImageUtils;
import com.kp5000.Main.widget.img.clip.ClipImageLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ClipHeadAct extends SwipeBackBaseActivity {

    private Uri imageUri;
    private Bitmap displayBitmap;

    private ClipImageLayout clipImageLayout;

    /**
     * Advances by 90 on each tap, cycling 90, 180 and 270 before it goes back to 90. Each tap
     * rotates the current, already rotated bitmap by a further 90 degrees.
     */
    int rotateAngle = 90;
    /**
     * Side length of the saved image; the width extra overrides it.
     */
    private int headWidth = 220;//输出图片大小，如头像就请填220

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        clipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
        imageUri = getIntent().getParcelableExtra("imageUri");
        headWidth = getIntent().getIntExtra("width", 220);

        // 加载真实图片
        if (imageUri != null) {
            try {
                displayBitmap = loadBitmap(imageUri);
            } catch (Exception e) {
                // A failed decode leaves displayBitmap null, and rotate taps then do nothing.
                Log.e("Exception", e.getMessage(), e);
            }
            clipImageLayout.setImage(displayBitmap);
        }

        // 旋转
        ImageView imageView_ref = (ImageView) findViewById(R.id.imageView_ref);
        imageView_ref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (displayBitmap == null) {
                    return;
                }
                // Rotation builds on the current bitmap, so a fixed 90 is passed here whatever
                // rotateAngle holds.
                displayBitmap = rotateBitmap(90, displayBitmap);
                clipImageLayout.setImage(displayBitmap);
                rotateAngle += 90;
                if (rotateAngle == 360) {
                    rotateAngle = 90;
                }
            }
        });

        ImageButton cancel = (ImageButton) findViewById(R.id.btn_back);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView save = (TextView) findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bitmap bitmap = clipImageLayout.clip();
                if (bitmap == null) {
                    return;
                }

                if (bitmap != null) {
                    // Scaled to a headWidth-by-headWidth box, 220 by 220 unless the width extra
                    // says otherwise.
                    bitmap = ImageUtils.scaleToFit(bitmap, headWidth, headWidth);
                }

                String newFilePath = App.createImagePath();

                try {
                    File file = new File(newFilePath);
                    file.createNewFile();
                    FileOutputStream out = new FileOutputStream(file);
                    // PNG is lossless, so the quality value 100 does not change the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The clipped bitmap is needed only for the file, so it is freed before the screen
                // closes.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }

                Intent intent = new Intent();
                intent.putExtra("headImg", newFilePath);
                setResult(RESULT_OK, intent);
                finish();

            }
        });

    }

    @Override
    protected void onDestroy() {

        // Frees the bitmap currently shown in the clip view.
        if (displayBitmap != null && !displayBitmap.isRecycled()) {
            displayBitmap.recycle();
            displayBitmap = null;
        }
        System.gc();

        super.onDestroy();
    }

    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        // 旋转图片 动作
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        System.out.println("angle2=" + angle);
        // 创建新的图片
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizedBitmap;
    }

    /**
     * Two passes over the same URI: the first reads only the dimensions, and the second decodes
     * pixels with a sample size derived from the width. The stream is reopened because the first
     * pass has consumed it.
     */
    private Bitmap loadBitmap(Uri uri) throws FileNotFoundException {
        ContentResolver resolver = getContentResolver();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = resolver.openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            closeStream(in);
        }

        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;

        int widthRatio = 1;
        // Integer division by 600: a 2000 px wide image gives 3, which the decoder rounds down to
        // the power of two 2, so it decodes at about 1000 px. Widths up to 1199 give 1 and decode
        // at full size.
        if (imageWidth > 600) {
            widthRatio = imageWidth / 600;
        }

        options.inSampleSize = widthRatio;
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        in = resolver.openInputStream(uri);
        try {
            // BitmapFactory returns null for data it cannot decode, and that null then reaches
            // setImage.
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } finally {
            closeStream(in);
        }

        return bitmap;
    }

    private static void closeStream(InputStream in) {
        if (in == null) {
            return;
        }
        try {
            in.close();
        } catch (IOException e) {
            Log.e("Exception", "close failed", e);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.clip_head;
    }
}
