/*
 * Renders an invite-code card offscreen into a bitmap and offers it in a bottom share sheet.
 * initView inflates the button sheet and wires the buttons and dismiss gestures. It then measures,
 * lays out and draws the card layout into qrBitmap, which every share reads. A button click maps
 * to a share-type code and hands qrBitmap to ShareUtils.shareImage. The share_qq path first writes
 * the bitmap to a JPEG on a background thread and shares the file path from the save callback,
 * while onClick dismisses the popup for every click without waiting.
 */
package com.kp5000.Main.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.db.model.ShareModule;
import com.kp5000.Main.utils.ShareUtils;
import com.kp5000.Main.utils.SysUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class SharePowerPacketPop extends PopupWindow implements View.OnClickListener {

    private View popupView;

    private LinearLayout wxButton, wxFriendButton, qqButton, weiboButton, kpButton,copyUrlButton;
    private RelativeLayout backLayout;
    private BaseActivity activity;
    /**
     * Drawn once in initView and held by the popup, so the share_qq save thread can still read it
     * after the popup has been dismissed.
     */
    private Bitmap qrBitmap;

    /**
     * Shows share_kp and hides share_copy_url.
     */
    public SharePowerPacketPop(BaseActivity activity,String sharCode) {
        super(activity);
        this.initView(activity,sharCode, true, false);
    }

    public SharePowerPacketPop(BaseActivity activity,String sharCode, boolean showKP, boolean showUrl) {
        super(activity);
        this.initView(activity,sharCode, showKP, showUrl);
    }

    /**
     * Called from both constructors. showKP and showUrl only toggle share_kp and share_copy_url
     * between VISIBLE and GONE, and GONE also frees their space in the row.
     */
    public void initView(BaseActivity activity,String sharCode, boolean showKP, boolean showUrl) {
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.share_popup_window1, null);

        kpButton = (LinearLayout) popupView.findViewById(R.id.share_kp);
        qqButton = (LinearLayout) popupView.findViewById(R.id.share_qq);
        wxButton = (LinearLayout) popupView.findViewById(R.id.share_wx);
        wxFriendButton = (LinearLayout) popupView.findViewById(R.id.share_wx_friend);
        weiboButton = (LinearLayout) popupView.findViewById(R.id.share_wb);
        copyUrlButton = (LinearLayout)popupView.findViewById(R.id.share_copy_url);

        backLayout = (RelativeLayout) popupView.findViewById(R.id.relativelayout_back);
        if (showKP) {
            kpButton.setVisibility(View.VISIBLE);
        } else {
            kpButton.setVisibility(View.GONE);
        }
        if (showUrl) {
            copyUrlButton.setVisibility(View.VISIBLE);
        } else {
            copyUrlButton.setVisibility(View.GONE);
        }
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        kpButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        wxButton.setOnClickListener(this);
        wxFriendButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);

        setContentView(popupView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes key input such as back while it is showing.
        setFocusable(true);
        setAnimationStyle(R.style.AnimFade);
        setBackgroundDrawable(new ColorDrawable(0));

        // Consumes every touch on the content; on release it dismisses when the touch's Y lies
        // above the top of linearLayout_top.
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                int height = popupView.findViewById(R.id.linearLayout_top).getTop();
                int y = (int) arg1.getY();
                if (arg1.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

      // The card is never attached to a window; only its invite-code text is filled in before it
      // is drawn.
      View view =LayoutInflater.from(activity).inflate(R.layout.power_share,null);
        TextView tv_share_code = (TextView)view.findViewById(R.id.tv_share_code);
        tv_share_code.setText("邀请码"+sharCode);

        // An unattached view has no size until it is measured. The EXACTLY specs force 360 by 640
        // dp, converted to pixels, whatever the layout's own params say.
        view.measure(View.MeasureSpec.makeMeasureSpec(SysUtil.dip2px(activity,360), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(SysUtil.dip2px(activity,640), View.MeasureSpec.EXACTLY));
        int height = view.getMeasuredHeight();
        // layout() assigns bounds from the measured size; without it getWidth() and getHeight()
        // below stay 0 and Bitmap.createBitmap throws on a zero size.
        view.layout(0, 0, view.getMeasuredWidth(), height);

        //利用layout()方法布局view
        //生成Bitmap的关键步骤
        qrBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        // RGB_565 keeps 16 bits per pixel and no alpha channel, half the memory of ARGB_8888.
        Canvas c = new Canvas(qrBitmap);
        view.draw(c);

    }

    /**
     * v only supplies the window token; the sheet is placed at the bottom center of that window.
     */
    public void showAtBottom(View v) {
        showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    @Override
    public void onClick(View v) {
        // Each share button passes a fixed share-type code, which reaches ShareUtils unchanged
        // inside a ShareModule.
        switch (v.getId()) {
            case R.id.share_kp:
                shareImg(548);
                break;
            case R.id.share_wx:
                shareImg(546);
                break;
            case R.id.share_wx_friend:
                shareImg(547);
                break;
            case R.id.share_qq:
                // Writing the JPEG is file I/O, so it runs on a new thread. The save callback, and
                // therefore shareImg(545, path), also run on that thread, not the UI thread.
                new Thread() {
                    @Override
                    public void run() {
                        saveBitmap(qrBitmap, new QrCodeAct.ISaveImageCallback() {
                            @Override
                            public void onImageSaved(String url) {
                                shareImg(545,url);
                            }
                        });
                    }
                }.start();
                break;
            case R.id.share_wb:
                shareImg(549);
                break;
            default:
                break;
        }
        // Runs for every view id, so for share_qq the popup closes while the save thread may still
        // be working.
        dismiss();
    }

    private void shareImg(int shareType) {
        shareImg(shareType, "");
    }

    // 分享图片；QQ分享使用保存到本地的图片路径
    private void shareImg(int shareType, String path) {
        ShareModule shareModule = new ShareModule();
        shareModule.shareType = shareType;
        // Only type 545 carries a file path, in shareUrl, and no bitmap; every other type carries
        // qrBitmap. shareImg(int) passes an empty path, and it is only ever called with types
        // other than 545.
        if (shareType == 545) shareModule.shareUrl = path;
        else shareModule.imgBmp = qrBitmap;
        ShareUtils.shareImage(activity, shareModule);
    }

    private void saveBitmap(Bitmap bm, QrCodeAct.ISaveImageCallback callback) {
        // If the kaopufiles folder cannot be created, opening the stream below throws
        // FileNotFoundException and the method returns without calling back.
        File appDir = new File(Environment.getExternalStorageDirectory(), "kaopufiles");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // Names the file by the current millisecond, e.g. 1700000000000.jpg; two saves in the same
        // millisecond write to the same file.
        String fileName = System.currentTimeMillis() + ".jpg";
        File f = new File(appDir, fileName);

        try {
            FileOutputStream fos = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // The callback fires only when writing succeeded.
        if (callback != null) {
            callback.onImageSaved(f.getAbsolutePath());
        }
    }
}
