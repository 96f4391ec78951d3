/*
 * Composes round group avatar bitmaps of side headSize from up to four image URLs. buildGroupHead
 * drops blank URLs and picks a split-disc layout by their count, while buildThreeMemberHead draws
 * three small separate circles instead. Each layout stores its URLs in the url fields, calls
 * loadAvatars to fetch them into the avatar fields, then draws every slot, using defaultAvatar
 * where the load left the bitmap null. Since URLs and bitmaps pass through shared fields, calls on
 * one instance must not overlap, and because loads block, builds hold the calling thread until
 * every image arrives.
 */
package com.kp5000.Main.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kp5000.Main.App;
import com.kp5000.Main.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class GroupHeadUtils {

    /**
     * Side in pixels of every bitmap the build methods create; set once in the constructor.
     */
    private int headSize;
    private Paint paint;
    /**
     * Pixel spacing in the three-circle layout; in combineThreeAvatars gap/2 is 1, matching the
     * one-pixel margins of the other slots.
     */
    private int gap = 2;
    private Context context;

    /**
     * Written by loadAvatars and read by the combine methods; a null slot is drawn with
     * defaultAvatar.
     */
    private Bitmap avatar1, avatar2, avatar3, avatar4;
    private Bitmap defaultAvatar, defaultGroupHead;
    /**
     * Inputs to loadAvatars; a blank one leaves its avatar field unchanged.
     */
    private String url1, url2, url3, url4;
    public GroupHeadUtils(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        defaultAvatar = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.app_user);
        defaultGroupHead = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.group_head_default_new);
        // headSize comes from SysUtil.dip2px with 50 and the app instance.
        headSize = SysUtil.dip2px(App.getInstance(), 50);
        this.context = context;
    }

    public Bitmap buildGroupHead(String headUrl1, String headUrl2, String headUrl3, String headUrl4){
        // Clears bitmaps left by an earlier call, so a slot whose load fails falls back to
        // defaultAvatar instead of an old picture.
        avatar1 = null;
        avatar2 = null;
        avatar3 = null;
        avatar4 = null;
        // Blank URLs are dropped and the rest keep their order, so with only headUrl2 and headUrl4
        // set, a two-avatar head is built with headUrl2 on top.
        List<String> headUrls = new ArrayList<>();
        if (!StringUtils.isBlank(headUrl1)){
            headUrls.add(headUrl1);
        }
        if (!StringUtils.isBlank(headUrl2)){
            headUrls.add(headUrl2);
        }
        if (!StringUtils.isBlank(headUrl3)){
            headUrls.add(headUrl3);
        }
        if (!StringUtils.isBlank(headUrl4)){
            headUrls.add(headUrl4);
        }

        Bitmap bitmap;

        // Zero or one usable URL returns the defaultGroupHead field itself, the same bitmap object
        // on every such call.
        if (headUrls.size() > 1){
            switch (headUrls.size()){
                case 2:
                    bitmap = combineTwoAvatars(headUrls);
                    break;
                case 3:
                    bitmap = combineThreeAvatars(headUrls);
                    break;
                case 4:
                    bitmap = combineFourAvatars(headUrls);
                    break;
                default:
                    bitmap = combineFourAvatars(headUrls);
                    break;
            }
        } else {
            bitmap = defaultGroupHead;
        }

      return bitmap;
    }

    /**
     * Splits the disc horizontally: first avatar in the top half, second in the bottom half, each
     * cropped to the middle half of its rows.
     */
    private Bitmap combineTwoAvatars(List<String> urls){
        url1 = urls.get(0);
        url2 = urls.get(1);

        loadAvatars();

        Bitmap finalBitmap = Bitmap.createBitmap(headSize, headSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalBitmap);

        //清除画布
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        Paint paint1 = new Paint();
        paint1.setAntiAlias(true);
        paint1.setDither(true);
        paint1.setColor(Color.WHITE);
        // Android arcs start at three o'clock and sweep clockwise, so start 180 with sweep 180
        // fills the top half disc in white; this shape is the mask for the next draw.
        canvas.drawArc(new RectF(0, 0, headSize, headSize), 180, 180, true, paint1);
        // SRC_IN keeps drawn pixels only where the canvas already has alpha, so the avatar is
        // clipped to the white half disc.
        paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        Rect src1 = new Rect();
        Rect dst1 = new Rect();
        if (avatar1 != null){
            // Rows from a quarter to three quarters of the height, e.g. rows 50 to 150 of a
            // 200x200 avatar, give a 2:1 strip that fits the half-disc rectangle.
            src1.set(0, avatar1.getHeight()/4, avatar1.getWidth(), avatar1.getHeight() * 3 / 4);
            // With headSize 150, dst1 covers rows 0 to 73 and dst2 rows 76 to 149, so the white
            // mask stays visible on rows 74 and 75 as a dividing line.
            dst1.set(0, 0, headSize, headSize / 2 - 1);
            canvas.drawBitmap(avatar1, src1, dst1, paint1);
        } else {
            src1.set(0, defaultAvatar.getHeight()/4, defaultAvatar.getWidth(), defaultAvatar.getHeight() * 3 / 4);
            dst1.set(0, 0, headSize, headSize / 2 - 1);
            canvas.drawBitmap(defaultAvatar, src1, dst1, paint1);
        }


        Paint paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setDither(true);
        paint2.setColor(Color.WHITE);
        // Start 0 with sweep 180 fills the bottom half disc as the second mask.
        canvas.drawArc(new RectF(0, 0, headSize, headSize), 0, 180, true, paint2);
        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        Rect src2 = new Rect();
        Rect dst2 = new Rect();
        if (avatar2 != null){
            src2.set(0, avatar2.getHeight()/4, avatar2.getWidth(), avatar2.getHeight() * 3 / 4);
            dst2.set(0, headSize/2 + 1, headSize, headSize);
            canvas.drawBitmap(avatar2, src2, dst2, paint2);
        } else {
            src2.set(0, defaultAvatar.getHeight()/4, defaultAvatar.getWidth(), defaultAvatar.getHeight() * 3 / 4);
            dst2.set(0, headSize/2 + 1, headSize, headSize);
            canvas.drawBitmap(defaultAvatar, src2, dst2, paint2);
        }


        return  finalBitmap;
    }

    /**
     * Top half holds the first avatar as in the two-avatar layout; the bottom half is split into
     * left and right quarter discs for the second and third.
     */
    private Bitmap combineThreeAvatars(List<String> urls){
        url1 = urls.get(0);
        url2 = urls.get(1);
        url3 = urls.get(2);

        loadAvatars();

        Bitmap finalBitmap = Bitmap.createBitmap(headSize,headSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalBitmap);

        //清除画布
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        Paint paint1 = new Paint();
        paint1.setAntiAlias(true);
        paint1.setDither(true);
        paint1.setColor(Color.WHITE);
        canvas.drawArc(new RectF(0, 0, headSize, headSize), 180, 180, true, paint1);
        paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        Rect src1 = new Rect();
        Rect dst1 = new Rect();
        if (avatar1 != null){
            src1.set(0, avatar1.getHeight()/4, avatar1.getWidth(), avatar1.getHeight() * 3 / 4);
            dst1.set(0, 0, headSize, headSize / 2 - 1);
            canvas.drawBitmap(avatar1, src1, dst1, paint1);
        } else {
            src1.set(0, defaultAvatar.getHeight()/4, defaultAvatar.getWidth(), defaultAvatar.getHeight() * 3 / 4);
            dst1.set(0, 0, headSize, headSize / 2 - 1);
            canvas.drawBitmap(defaultAvatar, src1, dst1, paint1);
        }

        Paint paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setDither(true);
        paint2.setColor(Color.WHITE);
        // Start 90 with sweep 90 runs from six o'clock to nine o'clock, the bottom-left quarter.
        canvas.drawArc(new RectF(0, 0, headSize, headSize), 90, 90, true, paint2);
        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Rect src2 = new Rect();
        Rect dst2 = new Rect();
        if (avatar2 != null){
            // Here the whole avatar is scaled into a near-square quarter rectangle, unlike the
            // middle-row crop used for the top half.
            src2.set(0, 0, avatar2.getWidth(), avatar2.getHeight());
            dst2.set(0, headSize/2 + 1, headSize/2 - 1, headSize);
            canvas.drawBitmap(avatar2, src2, dst2, paint2);
        } else {
            src2.set(0, 0, defaultAvatar.getWidth(), defaultAvatar.getHeight());
            dst2.set(0, headSize/2 + 1, headSize/2 - 1, headSize);
            canvas.drawBitmap(defaultAvatar, src2, dst2, paint2);
        }


        Paint paint3 = new Paint();
        paint3.setAntiAlias(true);
        paint3.setDither(true);
        paint3.setColor(Color.WHITE);
        // Start 0 with sweep 90 is the bottom-right quarter.
        canvas.drawArc(new RectF(0, 0, headSize, headSize), 0, 90, true, paint3);
        paint3.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Rect src3 = new Rect();
        Rect dst3 = new Rect();
        if (avatar3 != null){
            src3.set(0, 0, avatar3.getWidth(), avatar3.getHeight());
            // With gap 2, this rectangle starts at headSize/2 + 1 like the other bottom slot.
            dst3.set(headSize/2 + gap/2 , headSize/2 + gap/2, headSize, headSize);
            canvas.drawBitmap(avatar3, src3, dst3, paint3);
        } else {
            src3.set(0, 0, defaultAvatar.getWidth(), defaultAvatar.getHeight());
            dst3.set(headSize/2 + gap/2 , headSize/2 + gap/2, headSize, headSize);
            canvas.drawBitmap(defaultAvatar, src3, dst3, paint3);
        }

        return  finalBitmap;
    }

    /**
     * Gives each avatar one quarter disc: first top-left, second top-right, third bottom-left,
     * fourth bottom-right.
     */
    private Bitmap combineFourAvatars(List<String> urls){
        url1 = urls.get(0);
        url2 = urls.get(1);
        url3 = urls.get(2);
        url4 = urls.get(3);

        loadAvatars();

        Bitmap finalBitmap = Bitmap.createBitmap(headSize,headSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalBitmap);

        //清除画布
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        Paint paint1 = new Paint();
        paint1.setAntiAlias(true);
        paint1.setDither(true);
        paint1.setColor(Color.WHITE);
        // Start 180 with sweep 90 is the top-left quarter.
        canvas.drawArc(new RectF(0, 0, headSize, headSize), 180, 90, true, paint1);
        paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        Rect src1 = new Rect();
        Rect dst1 = new Rect();
        if (avatar1 != null) {
            src1.set(0, 0, avatar1.getWidth(), avatar1.getHeight());
            // Each quarter rectangle stops one pixel short of the centre lines, so for headSize
            // 150 columns and rows 74 and 75 keep the white mask as a cross between slots.
            dst1.set(0, 0, headSize/2 - 1, headSize/2 - 1);
            canvas.drawBitmap(avatar1, src1, dst1, paint1);
        } else {
            src1.set(0, defaultAvatar.getHeight()/4, defaultAvatar.getWidth(), defaultAvatar.getHeight() * 3 / 4);
            dst1.set(0, 0, headSize/2 - 1, headSize/2 - 1);
            canvas.drawBitmap(defaultAvatar, src1, dst1, paint1);
        }


        Paint paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setDither(true);
        paint2.setColor(Color.WHITE);
        // Start 270 with sweep 90 is the top-right quarter.
        canvas.drawArc(new RectF(0, 0, headSize, headSize), 270, 90, true, paint2);
        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Rect src2 = new Rect();
        Rect dst2 = new Rect();
        if (avatar2 != null) {
            src2.set(0, 0, avatar2.getWidth(), avatar2.getHeight());
            dst2.set(headSize/2 + 1, 0, headSize, headSize/2 - 1);
            canvas.drawBitmap(avatar2, src2, dst2, paint2);
        } else {
            src2.set(0, 0, defaultAvatar.getWidth(), defaultAvatar.getHeight());
            dst2.set(headSize/2 + 1, 0, headSize, headSize/2 - 1);
            canvas.drawBitmap(defaultAvatar, src2, dst2, paint2);
        }


        Paint paint3 = new Paint();
        paint3.setAntiAlias(true);
        paint3.setDither(true);
        paint3.setColor(Color.WHITE);
        canvas.drawArc(new RectF(0, 0, headSize, headSize), 90, 90, true, paint3);
        paint3.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Rect src3 = new Rect();
        Rect dst3 = new Rect();
        if (avatar3 != null) {
            src3.set(0, 0, avatar3.getWidth(), avatar3.getHeight());
            dst3.set(0, headSize/2 + 1, headSize/2 - 1, headSize);
            canvas.drawBitmap(avatar3, src3, dst3, paint3);
        } else {
            src3.set(0, 0, defaultAvatar.getWidth(), defaultAvatar.getHeight());
            dst3.set(0, headSize/2 + 1, headSize/2 - 1, headSize);
            canvas.drawBitmap(defaultAvatar, src3, dst3, paint3);
        }


        Paint paint4 = new Paint();
        paint4.setAntiAlias(true);
        paint4.setDither(true);
        paint4.setColor(Color.WHITE);
        canvas.drawArc(new RectF(0, 0, headSize, headSize), 0, 90, true, paint4);
        paint4.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Rect src4 = new Rect();
        Rect dst4 = new Rect();
        if (avatar4 != null) {
            src4.set(0, 0, avatar4.getWidth(), avatar4.getHeight());
            dst4.set(headSize/2 + 1, headSize/2 + 1, headSize, headSize);
            canvas.drawBitmap(avatar4, src4, dst4, paint4);
        } else {
            src4.set(0, 0, defaultAvatar.getWidth(), defaultAvatar.getHeight());
            dst4.set(headSize/2 + 1, headSize/2 + 1, headSize, headSize);
            canvas.drawBitmap(defaultAvatar, src4, dst4, paint4);
        }

        return  finalBitmap;
    }

    /**
     * Draws three equal avatar circles, one centred at the top and two side by side below, each on
     * a grey circle one pixel larger, with transparent space around them.
     */
    public Bitmap buildThreeMemberHead(String url1, String url2, String url3)
    {
        Paint paint;

        this.url1 = url1;
        this.url2 = url2;
        this.url3 = url3;
        this.avatar1 = null;
        this.avatar2 = null;
        this.avatar3 = null;
        loadAvatars();

        Bitmap finalBitmap = Bitmap.createBitmap(headSize, headSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalBitmap);
        //清除画布
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Integer steps: headSize 150 gives 150/4 = 37, then 37*17 = 629, then 629/20 = 31.
        int radius = headSize / 4 * 17 / 20;
        //头像底色
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(0xfff8f8f8);
        paint.setColor(0xffe5e5e5);
        // With headSize 150 and radius 31, ring centres are (75, 37), (42, 93) and (108, 93), each
        // of radius 32, so a one-pixel grey edge shows around each avatar.
        canvas.drawCircle(headSize/2,gap*3+radius, radius+1, paint);
        canvas.drawCircle(headSize/2-radius-gap,radius*3,radius+1, paint);
        canvas.drawCircle(headSize/2+gap+radius,radius*3,radius+1,paint);

        // Each destination is a 2*radius square centred on its ring; for the same numbers dst1 is
        // (44, 6, 106, 68), dst2 (11, 62, 73, 124) and dst3 (77, 62, 139, 124).
        Rect dst1 = new Rect(headSize/2-radius,gap*3,headSize/2+radius,radius*2+gap*3);
        Rect dst2 = new Rect(headSize/2-radius*2-gap,radius*2,headSize/2-gap,radius*4);
        Rect dst3 = new Rect(headSize/2+gap,radius*2,headSize/2+radius*2+gap,radius*4);

        //默认
        Bitmap defaultAvatar1 = toCircle(defaultAvatar, radius);
        // The default avatar is rounded once and reused for every empty slot.
        Rect src = new Rect(0,0,defaultAvatar1.getWidth(),defaultAvatar1.getHeight());

        //第一个头像
        if (avatar1 != null){
            // toCircle returns a 2*radius square, so this source rectangle covers all of it.
            Rect src1 = new Rect(0,0,radius*2,radius*2);
            // this.paint is the field paint from the constructor, with no transfer mode, so the
            // circles draw over the grey rings; the local paint serves only the rings.
            canvas.drawBitmap(toCircle(avatar1,radius),src1,dst1,this.paint);
        } else {
            canvas.drawBitmap(defaultAvatar1,src,dst1,this.paint);
        }

        //第二个头像
        if (avatar2 != null){
            Rect src2 = new Rect(0,0,radius*2,radius*2);
            canvas.drawBitmap(toCircle(avatar2,radius),src2,dst2,this.paint);
        } else {
            canvas.drawBitmap(defaultAvatar1,src,dst2,this.paint);
        }

        //第三个头像
        if (avatar3 != null){
            Rect src3 = new Rect(0,0,radius*2,radius*2);
            canvas.drawBitmap(toCircle(avatar3,radius),src3,dst3,this.paint);
        } else {
            canvas.drawBitmap(defaultAvatar1,src,dst3,this.paint);
        }

        return finalBitmap;
    }

    /**
     * Returns a new 2*radius square bitmap holding the input scaled to fill it and clipped to the
     * inscribed circle; the input bitmap is not drawn on.
     */
    private Bitmap toCircle(Bitmap bitmap,int radius)
    {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        Bitmap finalBitmap = Bitmap.createBitmap(radius*2,radius*2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalBitmap);
        // The circle uses the paint's default opaque colour only as the alpha mask for the SRC_IN
        // draw below.
        canvas.drawCircle(radius, radius,radius,paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The whole input is stretched into the square, so a non-square input is scaled unevenly.
        canvas.drawBitmap(bitmap, new Rect(0,0,bitmap.getWidth(),bitmap.getHeight()),
                new Rect(0,0,radius*2,radius*2),paint);
        return finalBitmap;
    }

    /**
     * Loads each non-blank url into its avatar field through Glide at 200x200, waiting on each
     * result in turn, so the calling thread blocks until all have finished or failed.
     */
    private void loadAvatars(){
        try {
            if (!StringUtils.isBlank(url1)){
                avatar1 = Glide.with(context).asBitmap().load(url1).diskCacheStrategy(DiskCacheStrategy.ALL).submit(200,200).get();
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag and stops, leaving the remaining avatars unloaded so
            // their slots use defaultAvatar.
            Thread.currentThread().interrupt();
            return;
        } catch (ExecutionException e) {
            // A failed load is only printed; the avatar keeps its earlier value, null after the
            // reset in the build methods, so the default image is drawn.
            e.printStackTrace();
        }
        try {
            if (!StringUtils.isBlank(url2)){
                avatar2 = Glide.with(context).asBitmap().load(url2).diskCacheStrategy(DiskCacheStrategy.ALL).submit(200,200).get();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        try {
            if (!StringUtils.isBlank(url3)){
                avatar3 = Glide.with(context).asBitmap().load(url3).diskCacheStrategy(DiskCacheStrategy.ALL).submit(200,200).get();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        try {
            if (!StringUtils.isBlank(url4)){
                avatar4 = Glide.with(context).asBitmap().load(url4).diskCacheStrategy(DiskCacheStrategy.ALL).submit(200,200).get();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return;
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }
}
