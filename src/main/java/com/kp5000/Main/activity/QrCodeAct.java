/*
 * Shows a QR card for one of three targets chosen by the QRCODE_TYPE extra: the current member
 * (0x101, the default), a group (0x102, needing GROUP_ID) or a family album (0x103). onCreate
 * fills the name and notice, builds a URL for the target and renders it with createQrBitmap, which
 * encodes with ZXing, trims the white border through cropMatrix and paints the modules into a
 * bitmap. Save and share both snapshot the rl_qrcode container on the UI thread. Saving writes a
 * JPEG on a worker thread and posts the media-scan broadcast and result back to the UI thread. A
 * group's composite avatar is loaded by an AsyncTask through ImageCache.
 */
package com.kp5000.Main.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.api.APIFactory;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.Group;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.ShareModule;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.GroupHeadUtils;
import com.kp5000.Main.utils.ShareUtils;
import com.kp5000.Main.utils.SysUtil;
import com.kp5000.Main.utils.cache.ImageCache;
import com.vvpen.ppf.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class QrCodeAct extends SwipeBackBaseActivity {
    @BindView(R.id.iv_head)
    ImageView mIvHead;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.iv_qrcode)
    ImageView mIvQrcode;
    @BindView(R.id.tv_qrcode_notice)
    TextView mTvQrcodeNotice;
    @BindView(R.id.tv_save)
    TextView mTvSave;
    @BindView(R.id.tv_share)
    TextView mTvShare;
    @BindView(R.id.rl_qrcode)
    RelativeLayout mRlQrcode;
    @BindView(R.id.ll_layout)
    LinearLayout mLayout;
    /**
     * Created at the end of onCreate with shareClickListener, and shown from the share button.
     */
    private SharePopupwindow sharePopup;
    //二维码类型，由启动参数 QRCODE_TYPE 决定
    private int qrType = 0x101;
    /**
     * Set only for the group type; -1 when the extra is missing.
     */
    private int groupId;
    /**
     * Opened in onCreate for AddressListDB queries and closed in onDestroy.
     */
    private MySQLiteHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        dbHelper = new MySQLiteHelper(this);

        // Any value other than the three handled below skips every branch, so no title, name or QR
        // image is set.
        qrType = getIntent().getIntExtra("QRCODE_TYPE", 0x101);

        setLeftButton();
        if (qrType == 0x101) {
            setTopicName("我的二维码名片");

            // A missing member record leaves name and avatar unset, but the QR code is still built
            // from the member id.
            Member member = DAOFactory.getMemberDAO().get(App.getMemberId());
            if (member != null) {
                mTvName.setText(member.getName());
                // Glide shows the default user drawable while loading and on error, and crops the
                // avatar to a circle.
                Glide.with(this)
                        .load(member.headImgUrl)
                        .placeholder(R.drawable.app_user)
                        .error(R.drawable.app_user)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new CropCircleTransformation())
                        .into(mIvHead);
            }

            mTvQrcodeNotice.setText("扫一扫上面的二维码添加我");
            // The requested size is 200 dp in pixels; cropMatrix may return a smaller matrix once
            // the white border is removed.
            int qrWidth = SysUtil.dip2px(this, 200);
            String viewId = APIFactory.remoteBaseUrl + "/qrcode.htm?type=addContact&memberId=" + App.getMemberId();
            Bitmap bitmap = createQrBitmap(viewId, qrWidth, qrWidth);
            mIvQrcode.setImageBitmap(bitmap);
        } else if (qrType == 0x102) {
            groupId = getIntent().getIntExtra("GROUP_ID", -1);
            // -1 is the missing-extra default, which leads to the failure toast and finish below.
            if (groupId != -1) {
                setTopicName("群二维码名片");
                Group group = DAOFactory.getGroupDAO().get(groupId);
                // If the group is not in the local database, nothing beyond the title is set and
                // no QR code is drawn.
                if (group != null) {
                    mTvName.setText(group.name);
                    mTvQrcodeNotice.setText("靠谱e家 扫一扫，加入本群");
                    //组合群头像
                    AddressListDB addressListDB = new AddressListDB(dbHelper);
                    // Reads head image URLs for the group by its id and conversation id.
                    ArrayList<String> headImgList = addressListDB.getGroupHeadUrls(groupId, group.conversationId);
                    // Four URLs are read below, so this branch requires at least four entries.
                    if (headImgList.size() > 3) {
                        LoadGroupHeadUrlAsyncTask task = new LoadGroupHeadUrlAsyncTask(group.conversationId);
                        // The String[] is passed as the varargs array itself, because a String[]
                        // is an Object[]. That lets doInBackground cast params back to String[];
                        // passing four separate arguments would build an Object[], and that cast
                        // would fail.
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                new String[]{headImgList.get(0), headImgList.get(1), headImgList.get(2), headImgList.get(3)});
                    } else {
                        mIvHead.setImageResource(R.drawable.group_head_default);
                    }

                    int qrWidth = SysUtil.dip2px(this, 200);
                    String groupUrl = APIFactory.remoteBaseUrl + "/addGroupMember.htm?"
                            + "type=addGroup&conversationId=" + group.conversationId + "&memberId=" + App.getMemberId();
                    Bitmap bitmap = createQrBitmap(groupUrl, qrWidth, qrWidth);
                    mIvQrcode.setImageBitmap(bitmap);
                }

            } else {
                AppToast.showLong("获取群信息失败");
                finish();
            }
        } else if (qrType == 0x103) {
            Bundle bundle = getIntent().getExtras();
            // getInt returns 0 when albumId or memberId is missing from the bundle.
            final int albumId = bundle.getInt("albumId");
            String albumName = bundle.getString("albumName");
            final int memberId = bundle.getInt("memberId");

            setTopicName("家族相册二维码");
            mTvQrcodeNotice.setText("通过靠谱e家扫一扫或微信、QQ扫描二维码进入相册");
            // The album card hides the avatar and the ll_layout section and centers a fixed
            // welcome line in the name view.
            mIvHead.setVisibility(View.GONE);
            mTvName.setText("欢迎来到靠谱e家");
            mTvName.setGravity(Gravity.CENTER);
            mLayout.setVisibility(View.GONE);

            int qrWidth = SysUtil.dip2px(this, 200);
            // albumName is percent-encoded so that spaces, '&' or '=' in the name keep the query
            // string intact.
            String viewId = APIFactory.remoteBaseUrl + "/qrcodeFamilyPhoto.htm?type=familyPhoto&memberId="
                    +memberId+"&albumId="+albumId+"&albumName="+Uri.encode(albumName);
            try {
                // The URL's UTF-8 bytes are re-read as ISO-8859-1, giving one char per byte,
                // before encoding.
                Bitmap bitmap = createQrBitmap(new String(viewId.getBytes("UTF-8"), "ISO-8859-1"), qrWidth, qrWidth);
                mIvQrcode.setImageBitmap(bitmap);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // finish() does not return from onCreate, so this line runs on every path, including the
        // group-failure one.
        sharePopup = new SharePopupwindow(this, true, shareClickListener);
    }

    /**
     * 根据特定字符串生成对应二维码
     *
     * @param url 要生成的字符串
     * @param QR_WIDTH 二维码的宽
     * @param QR_HEIGHT 二维码的高
     * @return 二维码 Bitmap
     */
    private Bitmap createQrBitmap(String url, int QR_WIDTH, int QR_HEIGHT) {
        // Any exception from encoding, cropping or bitmap creation is swallowed and null is
        // returned, and setImageBitmap then shows no image.
        try {
            Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");//设置字符编码
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);//设置二维码容错率
            hst.put(EncodeHintType.MARGIN, 1);
            QRCodeWriter writer = new QRCodeWriter();
            //生成二维码矩阵信息
            BitMatrix bitMatrix = writer.encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT);
            //裁剪new QRCodeWriter()生成二维码多余的边白
            bitMatrix = cropMatrix(bitMatrix);
            // Dimensions come from the cropped matrix, not from QR_WIDTH and QR_HEIGHT.
            int mWidth = bitMatrix.getWidth();
            int mHeight = bitMatrix.getHeight();
            int[] pixels = new int[mWidth * mHeight];
            for (int y = 0; y < mHeight; y++) {
                for (int x = 0; x < mWidth; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Row-major index: with mWidth 180, the module at x=5, y=2 lands at
                        // 2*180+5=365. Set modules are opaque black, and the rest are opaque
                        // white.
                        pixels[y * mWidth + x] = 0xff000000;
                    } else {
                        pixels[y * mWidth + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, mWidth, 0, 0, mWidth, mHeight);
            return bitmap;
        } catch (Exception e) {
            //生成失败时返回 null
        }
        return null;
    }

    //实现裁剪new QRCodeWriter()生成二维码多余的边白
    private BitMatrix cropMatrix(BitMatrix bitMatrix) {
        // rec is {left, top, width, height} of the region holding set modules. ZXing returns null
        // for an all-white matrix, and the resulting NullPointerException is caught in
        // createQrBitmap.
        int[] rec = bitMatrix.getEnclosingRectangle();
        int resWidth = rec[2] + 1;
        int resHeight = rec[3] + 1;

        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                // Each target cell (i, j) copies source cell (i + left, j + top), moving the
                // trimmed region to the origin.
                if (bitMatrix.get(i + rec[0], j + rec[1]))
                    resMatrix.set(i, j);
            }
        }
        return resMatrix;
    }

    /**
     * Saves with no callback, so success ends in a toast.
     */
    private void saveBitmap(Bitmap bitmap) {
        saveBitmapAndNotify(bitmap, null);
    }

    /**
     * Does blocking file I/O, so both callers run it on a worker thread. The file goes into a
     * kaopufiles directory under external storage, named by the current time in milliseconds, as a
     * JPEG at quality 100.
     */
    private void saveBitmapAndNotify(Bitmap bitmap, final ISaveImageCallback callback) {
        File file = new File(Environment.getExternalStorageDirectory(), "kaopufiles");
        if (!file.exists()) {
            file.mkdir();
        }

        final File f = new File(file, System.currentTimeMillis() + ".jpg");
        try {
            // On a write failure the exception is printed and the method returns without the scan
            // broadcast or callback.
            FileOutputStream out = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // The broadcast, toast and callback are posted to the UI thread because the caller is a
        // worker thread. The media-scan intent asks the system to index the new file so it appears
        // in the gallery.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                QrCodeAct.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + f.getAbsolutePath())));

                // With a callback, the caller decides what follows and no toast is shown.
                if (callback != null) {
                    callback.onImageSaved(f.getAbsolutePath());
                } else {
                    AppToast.showShortText("图片保存成功");
                }
            }
        });
    }

    //分享框获取截屏图，点击不同图标传递不同分享类型，直接根据分享类型处理
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The rl_qrcode container is drawn into an RGB_565 bitmap, so the shared image matches
            // what is on screen, without alpha.
            Bitmap bitmap = Bitmap.createBitmap(mRlQrcode.getWidth(), mRlQrcode.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            mRlQrcode.draw(canvas);
            sharePopup.dismiss();
            // Each target id sets its own shareType; every target except QQ passes the bitmap in
            // memory.
            switch (v.getId()) {
                case R.id.share_wx:
                    ShareModule image = new ShareModule();
                    image.shareType = 546;
                    image.imgBmp = bitmap;
                    ShareUtils.shareImage(QrCodeAct.this, image);
                    break;
                case R.id.share_wx_friend:
                    ShareModule kplc = new ShareModule();
                    kplc.shareType = 547;
                    kplc.imgBmp = bitmap;
                    ShareUtils.shareImage(QrCodeAct.this, kplc);
                    break;
                case R.id.share_qq:
                    // The QQ target is given a file path instead of a bitmap. The snapshot is
                    // first saved on a worker thread and then shared from the callback, which runs
                    // on the UI thread.
                    new Thread() {
                        @Override
                        public void run() {
                            saveBitmapAndNotify(bitmap, new ISaveImageCallback() {
                                @Override
                                public void onImageSaved(String filePath) {
                                    ShareModule image = new ShareModule();
                                    image.shareType = 545;
                                    image.shareUrl = filePath;
                                    ShareUtils.shareImage(QrCodeAct.this, image);
                                }
                            });
                        }
                    }.start();
                    break;
                case R.id.share_wb:
                    ShareModule weibo = new ShareModule();
                    weibo.shareType = 549;
                    weibo.imgBmp = bitmap;
                    ShareUtils.shareImage(QrCodeAct.this, weibo);
                    break;
                case R.id.share_kp:
                    ShareModule kpImg = new ShareModule();
                    kpImg.shareType = 548;
                    kpImg.imgBmp = bitmap;
                    ShareUtils.shareImage(QrCodeAct.this, kpImg);
                    break;
            }
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.act_qrcode;
    }

    @OnClick({R.id.tv_save, R.id.tv_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_save:
                // The snapshot is taken here on the UI thread, where view drawing belongs; only
                // the JPEG write moves to the worker thread.
                Bitmap bitmap = Bitmap.createBitmap(mRlQrcode.getWidth(), mRlQrcode.getHeight(), Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                mRlQrcode.draw(canvas);

                new Thread() {
                    @Override
                    public void run() {
                        saveBitmap(bitmap);
                    }
                }.start();

                break;
            case R.id.tv_share:
                sharePopup.showAtLocation((View) findViewById(R.id.rl_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the helper opened in onCreate; AddressListDB used it only during onCreate.
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    /**
     * 异步加载群聊头像
     */
    class LoadGroupHeadUrlAsyncTask extends AsyncTask<Object, Integer, Object> {
        /**
         * Chooses the cache key. It may be blank, in which case the avatar URLs form the key.
         */
        private String conversationId;

        @Override
        protected Object doInBackground(Object... params) {
            // params is the four-URL String[] passed to executeOnExecutor.
            Bitmap bitmap = loadHeadBitmap((String[]) params);
            return bitmap;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the UI thread; a null result keeps the default image set in onPreExecute.
            showHeadBitmap((Bitmap) result);
        }

        public LoadGroupHeadUrlAsyncTask(String conversationId) {
            this.conversationId = conversationId;
        }

        @Override
        protected void onPreExecute() {
            // Shows the default group image while the composite is built off the UI thread.
            mIvHead.setImageResource(R.drawable.group_head_default);
        }

        //头像缓存key：有会话id时为“会话id-1”，否则为前三个头像地址拼接
        protected Bitmap loadHeadBitmap(String... paths) {
            // Example: conversation "g42" gives "g42-1"; a blank one with URLs a, b, c gives
            // "a-b-c", ignoring the fourth URL.
            String cacheKey = "";
            if (!StringUtils.isBlank(conversationId)) {
                cacheKey = conversationId + "-1";
            } else {
                cacheKey = paths[0] + "-" + paths[1] + "-" + paths[2];
            }
            ImageCache cache = ImageCache.getInstance(QrCodeAct.this);
            // Lookup order is memory, then disk, then a fresh build with GroupHeadUtils from all
            // four URLs. Only a freshly built bitmap is stored back with putBitmap.
            Bitmap bitmap = cache.getBitmapFromMemory(cacheKey);
            if (bitmap == null) {
                bitmap = cache.getBitmapFromDisk(cacheKey);
                if (bitmap == null) {
                    // Skips the costly build when the activity is already closing, returning null.
                    if (!isFinishing()) {
                        GroupHeadUtils groupHeadUtils = new GroupHeadUtils(QrCodeAct.this);
                        bitmap = groupHeadUtils.buildGroupHead(paths[0], paths[1], paths[2], paths[3]);
                        if (bitmap != null) {
                            cache.putBitmap(cacheKey, bitmap);
                        } else {
                            return null;
                        }
                    } else {
                        return null;
                    }
                }
            }
            return bitmap;
        }

        protected void showHeadBitmap(Bitmap bitmap) {
            if (bitmap != null) {
                mIvHead.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Receives the absolute path of the saved JPEG, on the UI thread, only after the write
     * succeeded.
     */
    public interface ISaveImageCallback {
        void onImageSaved(String filePath);
    }
}
