/*
 * A bottom share sheet for a ShareModule supplied by the caller. After construction the caller
 * runs showWithImage or showWithVideoThumb, which stores the module and fills its bitmap from
 * Glide or from a video thumbnail, falling back to the bundled logo. Only then does the popup
 * show. A button click stamps a share-type code on that same module, for share_wx_friend may swap
 * in a title from the IsetTitle callback, passes the module to ShareUtils.share and dismisses. The
 * field holds the caller's reference, so the caller's object is the one changed.
 */
package com.kp5000.Main.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.kp5000.Main.R;
import com.kp5000.Main.db.model.ShareModule;
import com.kp5000.Main.utils.ShareUtils;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.ToastUtil;
import com.kp5000.Main.utils.VideoThumbnailUtils;

/**
 * Description: 分享弹窗
 */
public class SharePublicPop extends PopupWindow implements View.OnClickListener {

    private View popupView;
    /**
     * Null until a show method runs; onClick dereferences it, so it must be set before any button
     * is clicked.
     */
    ShareModule shareModule;
    private LinearLayout wxButton, wxFriendButton, qqButton, weiboButton, kpButton,copyUrlButton;
    private RelativeLayout backLayout;
    BaseActivity activity;

    /**
     * Optional. It is read only when share_wx_friend is clicked, and its title is used only when
     * it is non-null.
     */
    private IsetTitle titleCallback;

    public interface IsetTitle {
        String getTitle();
    }

    /**
     * Shows share_kp. Both constructors pass showUrl as false, so share_copy_url starts hidden.
     */
    public SharePublicPop(Activity activity) {
        super(activity);
        this.initView(activity, true, false);
    }

    public SharePublicPop(Activity activity, boolean showKP) {
        super(activity);
        this.initView(activity, showKP, false);
    }

    public void initView(Activity activity, boolean showKP, boolean showUrl) {
        // The Activity passed in must be a BaseActivity; any other Activity type throws
        // ClassCastException here.
        this.activity = (BaseActivity) activity;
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
        setFocusable(true);
        setAnimationStyle(R.style.AnimFade);
        setBackgroundDrawable(new ColorDrawable(0));

        // Swallows all touches and dismisses on release when the touch Y is above the top of
        // linearLayout_top.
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
    }

    /**
     * The popup shows only after Glide delivers the bitmap; if loading fails the bundled logo is used.
     */
    public void showWithImage(ShareModule shareModule, View v, shareOnCallBack callBack) {
        this.callback = callBack;
        this.shareModule = shareModule;
        Glide.with(activity).asBitmap()
                .load(shareModule.getImgUrl())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                        // The bitmap is put on the module through setImgBmpM before showing, so a
                        // button click finds the image already set.
                        shareModule.setImgBmpM(resource);
                        showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        shareModule.setImgBmpM(BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_logo_white));
                        showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                });
    }

    shareOnCallBack callback;
    public interface shareOnCallBack {

    }

    /**
     * Same flow as showWithImage, except that shareModule.imgUrl is passed to
     * VideoThumbnailUtils.getThumbnail along with 100L, and the returned thumbnail becomes the
     * image.
     */
    public void showWithVideoThumb(ShareModule shareModule, View v, shareOnCallBack callBack) {
        this.callback = callBack;
        this.shareModule = shareModule;
        VideoThumbnailUtils.getThumbnail(activity, shareModule.imgUrl, 100L, new VideoThumbnailUtils.IGetThumbnailCallback() {
            @Override
            public void onSuccess(final Bitmap bitmap) {
                // v.post queues the work on the UI thread, so setImgBmpM and showAtLocation run
                // there whichever thread delivers the callback.
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        shareModule.setImgBmpM(bitmap);
                        showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                });
            }

            @Override
            public void onFail() {
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the module's image URL is replaced with a fixed icon URL and
                        // its bitmap with the bundled logo, so shares that use either the URL or
                        // the bitmap still have an image. The original imgUrl is overwritten in
                        // the caller's module.
                        shareModule.setImgUrl("https://assets.example/icon.png");
                        shareModule.setImgBmpM(BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_logo_white));
                        showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                });

            }
        });

    }


    @Override
    public void onClick(View v) {
        // Every branch, the default one included, ends in ShareUtils.share and dismiss. For an id
        // that matches no case, the module is shared with whatever shareType it already holds.
        switch (v.getId()) {
            case R.id.share_kp:
                shareModule.shareType = 548;
                break;
            case R.id.share_wx:
                shareModule.shareType = 546;
                break;

            case R.id.share_wx_friend:
                // getTitle is called twice. The title replaces the module's own only when it is
                // non-null, and because the module is mutated, later shares of the same module
                // keep that title.
                if (titleCallback != null && titleCallback.getTitle() != null) {
                    shareModule.setTitleM(titleCallback.getTitle());
                }

                shareModule.shareType = 547;
                break;
            case R.id.share_qq:
                shareModule.shareType = 545;
                break;
            case R.id.share_wb:
                shareModule.shareType = 549;
                break;
            case R.id.share_copy_url:
                ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE); //获取剪贴板管理器：
                if (StringUtils.isNotEmptyString(shareModule.shareUrl)) {
                    clip.setText(shareModule.shareUrl);
                    ToastUtil.showLong("文本已复制");
                }
                break;

            default:
                break;
        }
        ShareUtils.share(activity, shareModule);
        dismiss();
    }

    /**
     * May be set before or after showing, since it is only read when a button is clicked.
     */
    public void setTitleCallback(IsetTitle titleCallback) {
        this.titleCallback = titleCallback;
    }
}
