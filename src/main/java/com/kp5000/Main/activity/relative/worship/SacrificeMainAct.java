/*
 * Runs the memorial screen for one relative, whose id arrives as the "relativeMbId" intent extra
 * and is kept in a static field. On creation and on each resume it asks the server for the
 * relative's introduction (background image, background music, names, portrait) and for the list
 * of messages and gifts, which the danmu view scrolls across the screen. From the bottom bar the
 * user can buy offerings from a paged grid in a dialog, write a message, open the record, setup
 * and photo screens, edit the introduction, or replace the portrait by album or camera, then crop
 * and upload it. A paid purchase leaves through PaymentsAct and comes back as a PayEvent, which
 * paySucceed hands to payGoods; a free one calls payGoods directly. The background music player is
 * a static field: onPause pauses it, onResume restarts it when musicPlaying allows, and onDestroy
 * releases it and unregisters from EventBus.
 */
package com.kp5000.Main.activity.relative.worship;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.viewpager.widget.ViewPager;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.ClipHeadAct;
import com.kp5000.Main.activity.PaymentsAct;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.adapter.relative.worship.WorshipGoodsListAdapter;
import com.kp5000.Main.adapter.relative.worship.WorshipGoodsViewAdapter;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.event.PayEvent;
import com.kp5000.Main.event.SacrificeBgUpdateEvent;
import com.kp5000.Main.event.SacrificeMusicEvent;
import com.kp5000.Main.goods.GoodsWorshipPay;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.worship.Danmu;
import com.kp5000.Main.retrofit.result.worship.SacrificeIntroduceResult;
import com.kp5000.Main.retrofit.result.worship.SacrificeQueryMissResult;
import com.kp5000.Main.retrofit.result.worship.WorshipGoodsResult;
import com.kp5000.Main.retrofit.service.RelativeService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.ComomUtils;
import com.kp5000.Main.utils.OssUtils;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.view.ContainsEmojiEditText;
import com.kp5000.Main.view.Danmaku.DanmuView;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Supplies its layout through getContentView and relies on the swipe-back base activity for the
 * loading dialog and for the isHideStatusBar, isActive and activityFinish fields set below.
 */
public class SacrificeMainAct extends SwipeBackBaseActivity {

    /**
     * Set by the introduce response only when the server returns a non-blank background URL.
     * handBgUpdateEvent loads whatever URL this field holds when the event arrives, so it must be
     * set before that event means anything.
     */
    public static String bgImageUrl;
    /**
     * Copied from the latest introduce result together with bgImageUrl.
     */
    public static String bgImageName;
    /**
     * Copied from every introduce result, even when the music itself is not reloaded.
     */
    public static String bgMusicName;

    //缓存血亲id
    public static int relativeMbId;

    //缓存背景音乐
    public static MediaPlayer bgMusicPlayer;
    /**
     * Records whether the user wants music on. Only the music button changes it, and onResume
     * restarts a paused player only while it is true, so muting survives a trip to another screen.
     */
    public static boolean musicPlaying = true;
    /**
     * Read when an introduce response is handled: true releases any current player and builds a
     * new one from the response, false leaves the current player alone. onCreate and a photo
     * update set it true; a successful introduction edit sets it false.
     */
    public static boolean loadBgMusic = true;

    private RelativeLayout backgroundLayout;
    private ImageButton backButton;
    /**
     * Its top margin is adjusted in onCreate so the top bar clears the status bar.
     */
    private View relativeLayout;
    private TextView relativeNameText;
    private LinearLayout giftLayout;
    private LinearLayout writeLoveLayout;
    private LinearLayout recordLayout;
    private LinearLayout setupLayout;
    private TextView contentText;
    private TextView addNameText;
    private TextView nameText;
    private ImageView musicImage;

    private ImageView photoImage;
    private RelativeLayout yesHeaderLayout;
    private ImageView headIconImage;
    private RelativeLayout noHeaderLayout;
    /**
     * Tapping it opens the introduction in a dialog that can be edited.
     */
    private LinearLayout contentLayout;
    /**
     * Shown only when the introduce result names the member who last edited it.
     */
    private LinearLayout addLayout;

    /**
     * Hidden while the message dialog is open and shown again when that dialog closes through send
     * or a background tap.
     */
    private LinearLayout contentHideLayout;

    //弹幕
    private DanmuView danmuView;
    //送礼物动画
    private ImageView goodsAnimImage;

    /**
     * Recreated each time the offering dialog opens; its adapter shares the goodsGridViews list.
     */
    private ViewPager goodsViewPager;
    //dialog中已选择供品
    private TextView moneyText;
    /**
     * Shows the selected offering names joined by full-width commas.
     */
    private TextView goodsNameText;

    //已选择的祭品
    private List<WorshipGoodsResult.Goods> selectedGoods = new ArrayList<>();
    //总金额
    private double totalPrice = 0;

    /**
     * Starts as an empty result so the message hint and the introduction dialog can read it before
     * the first response arrives. Each successful introduce response replaces the whole object.
     */
    private SacrificeIntroduceResult introduceResult = new SacrificeIntroduceResult();
    /**
     * Kept so a second tap on the gift button can see that the dialog is already showing, and so a
     * successful purchase can close it.
     */
    private AlertDialog buyDialog;
    //当前显示的页
    private int currentPage = 0;
    //每页显示的祭品数量
    private static final int PAGE_NUM = 6;
    private static final int CAMERA_OK = 102;
    private static final int PHONE_ALBUM = 101;
    private static final int CLIP_HEAD_OK = 201;
    //拍照所得图片路径
    private Uri photoUri;
    /**
     * Pages the GridViews kept in goodsGridViews; it is notified once buildGoodsPages has filled
     * that list.
     */
    private WorshipGoodsViewAdapter goodsPagerAdapter;
    /**
     * Flat list of every offering from the server. The selected flag on each entry marks the
     * user's choice, and page grids hold the same Goods objects, so a change shows in both.
     */
    private List<WorshipGoodsResult.Goods> allGoods = new ArrayList<>();
    private List<View> goodsGridViews = new ArrayList<>();

    /**
     * Built up from the selected names each time goToPayment or payGoods runs.
     */
    private String goodsNames = "";

    /**
     * Both lists mirror the last message-and-gift query: each response clears them and refills
     * them.
     */
    private List<SacrificeQueryMissResult.Miss> missList = new ArrayList<>();
    private List<SacrificeQueryMissResult.Gift> giftList = new ArrayList<>();

    //支付流水号
    private String bizNo = "";

    //应付金额
    private double payableMoney = 0;
    /**
     * Layout resource handed to the base activity.
     */
    @Override
    protected int getContentView() {
        return R.layout.layout_sacrifice_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isHideStatusBar = true;
        super.onCreate(savedInstanceState);
        // EventBus throws when the same subscriber registers twice, hence the check. Registering
        // before the id check means an early finish still reaches onDestroy, which unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A missing extra yields -1. Zero or negative closes the screen before any view is looked
        // up, which is why onDestroy checks danmuView for null.
        relativeMbId = getIntent().getIntExtra("relativeMbId", -1);
        if (relativeMbId <= 0) {
            finish();
            return;
        }
        backgroundLayout = findViewById(R.id.rl_bg);
        backButton = findViewById(R.id.backButton);
        relativeLayout = findViewById(R.id.relativeLayout);
        giftLayout = findViewById(R.id.ll_gift);
        writeLoveLayout = findViewById(R.id.ll_writelove);
        recordLayout = findViewById(R.id.ll_record);
        setupLayout = findViewById(R.id.ll_setup);
        relativeNameText = findViewById(R.id.tv_relative_name);
        nameText = findViewById(R.id.tv_name);
        photoImage = findViewById(R.id.iv_img);
        yesHeaderLayout = findViewById(R.id.rl_yes_header);
        headIconImage = findViewById(R.id.iv_sacrifice_head_icon);
        noHeaderLayout = findViewById(R.id.rl_no_header);
        contentLayout = findViewById(R.id.relativeLayout1);
        contentText = findViewById(R.id.tv_content);
        addLayout = findViewById(R.id.ll_add_layout);
        addNameText = findViewById(R.id.tv_add_name);
        musicImage = findViewById(R.id.iv_music);
        contentHideLayout = findViewById(R.id.ll_layout);
        danmuView = findViewById(R.id.danmuView);
        goodsAnimImage = findViewById(R.id.iv_layout_goods);
        // Brings the offering image above its siblings so the purchase animation is not hidden
        // behind other views.
        goodsAnimImage.bringToFront();

        // The layout params are changed in place. On KitKat and later the status bar height is
        // added to the 5dp margin: with 5dp = 15px and a 72px status bar, the top margin becomes
        // 87px.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
        int marginTop = getResources().getDimensionPixelOffset(R.dimen.dimen_5dp);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutParams.topMargin = marginTop + getStatusBarHeight();
        } else {
            layoutParams.topMargin = marginTop;
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Opens the offering dialog. Taps are filtered by ClickUtils.isClickAllowed, and an
        // already showing dialog makes the tap do nothing.
        giftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isClickAllowed()) {

                    if ((buyDialog != null) && buyDialog.isShowing()) return;

                    // The selection, total and page lists are emptied before the goods request so
                    // pages are rebuilt from scratch on each open. buildGoodsPages uses
                    // goodsNameText, moneyText and goodsPagerAdapter, which are only assigned
                    // further down in this handler, so the goods response must be handled after
                    // this handler returns.
                    selectedGoods.clear();
                    totalPrice = 0;
                    allGoods.clear();
                    goodsGridViews.clear();

                    loadGoods();
                    buyDialog = new AlertDialog.Builder(SacrificeMainAct.this).create();
                    // Not cancelable, so the back key does not close it; only the close image or a
                    // successful purchase dismisses it.
                    buyDialog.setCancelable(false);
                    buyDialog.show();
                    Window win = buyDialog.getWindow();
                    // An AlertDialog builds its own content on show, so the custom layout is set
                    // on the window afterwards and all views are looked up through that window.
                    win.setContentView(R.layout.sacrifice_main_buy_dialog);
                    goodsViewPager = (ViewPager) win.findViewById(R.id.viewPager);
                    // The adapter holds goodsGridViews by reference, so pages added by
                    // buildGoodsPages appear once it is notified.
                    goodsPagerAdapter = new WorshipGoodsViewAdapter(SacrificeMainAct.this, goodsGridViews);
                    goodsViewPager.setAdapter(goodsPagerAdapter);
                    // onPageScrolled reports the page on the left while scrolling and settles on
                    // the shown page, so currentPage is right whenever the user can tap an item.
                    goodsViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageSelected(int position) {
                        }

                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            currentPage = position;
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });

                    ImageView previewImage = (ImageView) win.findViewById(R.id.iv_preview);
                    previewImage.bringToFront();
                    previewImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                    ImageView nextImage = (ImageView) win.findViewById(R.id.iv_next);
                    nextImage.bringToFront();
                    nextImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                    moneyText = (TextView) win.findViewById(R.id.tv_money);
                    goodsNameText = (TextView) win.findViewById(R.id.tv_goods);
                    goodsNameText.setText("");
                    Button payButton = (Button) win.findViewById(R.id.btn_pay);
                    // With nothing selected it only shows a toast. A zero total submits the
                    // purchase at once with an empty password and payType 0, so payGoods adds
                    // neither a password nor the fingerprint flag; any positive total goes to the
                    // payment screen.
                    payButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            if (ClickUtils.isClickAllowed()) {
                                if (selectedGoods.size() == 0) {
                                    AppToast.showShort("请选择祭品~");
                                } else {
                                    if (payableMoney <= 0){
                                        //无需支付，直接提交
                                        payGoods("",0);
                                    }else {
                                        goToPayment();
                                    }
                                }
                            }
                        }
                    });

                    // Closing drops the selection: the total goes to 0, every offering's selected
                    // flag is cleared and each page's adapter redraws. Every page view can be cast
                    // to GridView because buildGoodsPages adds nothing else.
                    ImageView closeImage = (ImageView) win.findViewById(R.id.iv_close);
                    closeImage.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            buyDialog.dismiss();

                            selectedGoods.clear();
                            totalPrice = 0;
                            for (WorshipGoodsResult.Goods g : allGoods) {
                                g.selected = false;
                            }
                            for (int i1 = 0; i1 < goodsGridViews.size(); i1++) {
                                GridView view = (GridView) goodsGridViews.get(i1);
                                WorshipGoodsListAdapter adapter = (WorshipGoodsListAdapter) view.getAdapter();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        });

        // Opens a full-width message dialog and hides the main content while it is open. The
        // dialog is not cancelable, so the content only comes back through send or a background
        // tap.
        writeLoveLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                contentHideLayout.setVisibility(View.INVISIBLE);
                final Dialog writeLoveDialog = new Dialog(SacrificeMainAct.this, R.style.Translucent_NoTitle);
                writeLoveDialog.setContentView(R.layout.sacrifice_writelove_dialog);
                final RelativeLayout rllayout = (RelativeLayout) writeLoveDialog.findViewById(R.id.rllayout);
                writeLoveDialog.setCancelable(false);
                writeLoveDialog.show();
                // Clearing these two flags lets the dialog window take focus and connect to the
                // input method, so the soft keyboard can appear. STATE_HIDDEN keeps it closed at
                // first and ADJUST_RESIZE shrinks the window above it once shown.
                writeLoveDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                writeLoveDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


                Display d = getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
                WindowManager.LayoutParams p = writeLoveDialog.getWindow().getAttributes();  //获取对话框当前的参数值
                p.width = d.getWidth(); //宽度设置为屏幕宽度
                writeLoveDialog.getWindow().setAttributes(p);     //设置生效

                final TextView editWriteLoveText = (TextView) writeLoveDialog.findViewById(R.id.tv_edit_writelove);
                final ContainsEmojiEditText writeLoveEdit = (ContainsEmojiEditText) writeLoveDialog.findViewById(R.id.et_writelove);
                // Uses the relative's name from the last introduce response in the hint, and a
                // generic hint while that name is blank, for example before the first response.
                if (!StringUtils.isBlank(introduceResult.relativeName)) {
                    writeLoveEdit.setHint("请写下对" + introduceResult.relativeName + "的思念");
                } else {
                    writeLoveEdit.setHint("请写下你的思念");
                }

                editWriteLoveText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String content = writeLoveEdit.getText().toString();
                        // TextUtils.isEmpty rejects only an empty string, so text made of spaces
                        // is still sent.
                        if (TextUtils.isEmpty(content)){
                            AppToast.showShort("思念不能为空!");
                        }else {
                            // The text is cleared and the dialog closed right away, before the
                            // server answers; a failed save only shows a toast.
                            sendDanmu(content);
                            writeLoveEdit.setText("");
                            writeLoveDialog.dismiss();
                            contentHideLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });

                // A tap on the dialog's background closes it without sending, and the typed text
                // goes with the dialog.
                rllayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        writeLoveDialog.dismiss();
                        contentHideLayout.setVisibility(View.VISIBLE);
                    }
                });

                // The keyboard is requested 500 ms after show, once the dialog window is up, on the
                // main thread that owns the field. Asking earlier can be ignored.
                writeLoveEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        writeLoveEdit.setFocusable(true);
                        writeLoveEdit.setFocusableInTouchMode(true);
                        writeLoveEdit.requestFocus();
                        InputMethodManager imm = (InputMethodManager) writeLoveEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(writeLoveEdit, 0);
                    }
                }, 500);
            }
        });
        // Opens the record screen; the id it needs is in the static relativeMbId field.
        recordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (ClickUtils.isClickAllowed()) {
                    Intent intent = new Intent(SacrificeMainAct.this, SacrificeRecordAct.class);
                    startActivity(intent);
                }
            }
        });
        // Opens the setup screen, again filtered by ClickUtils.isClickAllowed.
        setupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (ClickUtils.isClickAllowed()) {
                    Intent intent = new Intent(SacrificeMainAct.this, SacrificeSeTupAct.class);
                    startActivity(intent);
                }
            }
        });
        // Opens the photo screen for the same relative.
        photoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (ClickUtils.isClickAllowed()) {
                    Intent intent = new Intent(SacrificeMainAct.this, SacrificePhotoAct.class);
                    startActivity(intent);
                }
            }
        });

        // Shown while there is no portrait: the user picks the album or the camera. Both results
        // go through onActivityResult, then cropping, then upload.
        noHeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder selectImageDialogBuilder = new AlertDialog.Builder(SacrificeMainAct.this);
                selectImageDialogBuilder.setItems(new String[]{"从本地相册选择", "通过照相机拍照"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent imageIntent = new Intent();
                                switch (which) {
                                    case 0://相册
                                        imageIntent.setType("image/*");
                                        imageIntent.setAction(Intent.ACTION_GET_CONTENT);
                                        startActivityForResult(imageIntent, PHONE_ALBUM);
                                        break;
                                    case 1://相机
                                        imageIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                                        // 指定存放拍摄照片的位置
                                        ContentValues values = new ContentValues();
                                        // The empty MediaStore row gives the camera a URI to write
                                        // into. Because the camera returns no data when
                                        // EXTRA_OUTPUT is set, the URI is kept in photoUri for
                                        // onActivityResult, which shows an error if the insert
                                        // returned null.
                                        photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                        imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                                        startActivityForResult(imageIntent, CAMERA_OK);
                                        break;
                                }
                            }
                        });
                selectImageDialogBuilder.show();
            }
        });

        // The same chooser as for the empty portrait, used when a portrait already exists, so a
        // new image replaces it.
        yesHeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder selectImageDialogBuilder = new AlertDialog.Builder(SacrificeMainAct.this);
                selectImageDialogBuilder.setItems(new String[]{"从本地相册选择", "通过照相机拍照"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent imageIntent = new Intent();
                                switch (which) {
                                    case 0://相册
                                        imageIntent.setType("image/*");
                                        imageIntent.setAction(Intent.ACTION_GET_CONTENT);
                                        startActivityForResult(imageIntent, PHONE_ALBUM);
                                        break;
                                    case 1://相机
                                        imageIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                                        // 指定存放拍摄照片的位置
                                        ContentValues values = new ContentValues();
                                        // As in the other chooser, the camera writes into this
                                        // MediaStore URI and onActivityResult reads it back from
                                        // photoUri.
                                        photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                        imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                                        startActivityForResult(imageIntent, CAMERA_OK);
                                        break;
                                }
                            }
                        });
                selectImageDialogBuilder.show();
            }
        });


        // Does nothing until an introduce response has built a player. Each tap flips
        // musicPlaying, posts a SacrificeMusicEvent with musicChanged set, then pauses or starts
        // the player and swaps the icon.
        musicImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bgMusicPlayer != null) {
                    if (bgMusicPlayer.isPlaying()) {
                        musicPlaying = false;
                        SacrificeMusicEvent sacrificeMusicEvent = new SacrificeMusicEvent();
                        sacrificeMusicEvent.musicChanged = true;
                        EventBus.getDefault().post(sacrificeMusicEvent);

                        bgMusicPlayer.pause();
                        musicImage.setImageResource(R.drawable.srcrifice_main_music_no);
                    } else {
                        musicPlaying = true;
                        SacrificeMusicEvent sacrificeMusicEvent = new SacrificeMusicEvent();
                        sacrificeMusicEvent.musicChanged = true;
                        EventBus.getDefault().post(sacrificeMusicEvent);

                        bgMusicPlayer.start();
                        musicImage.setImageResource(R.drawable.srcrifice_main_music_yes);
                    }
                }
            }
        });
        // Shows the current introduction with the relative's portrait in a dialog. The text is
        // copied from contentText, not from introduceResult, so it matches what the screen shows.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isClickAllowed()) {
                    String content = contentText.getText().toString();
                    final AlertDialog contentDialog = new AlertDialog.Builder(SacrificeMainAct.this).create();
                    final View dialogView = getLayoutInflater().inflate(R.layout.sacrifice_life_content_dialog, null);
                    contentDialog.setView(dialogView);
                    contentDialog.show();
                    Window win = contentDialog.getWindow();
                    // Setting the content on the window after show replaces the view given to
                    // setView, so all lookups below go through the window.
                    win.setContentView(R.layout.sacrifice_life_content_dialog);
                    final ImageView userImage = win.findViewById(R.id.iv_user);
                    Glide.with(SacrificeMainAct.this)
                            .load(introduceResult.headImgUrl)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.srcrifice_heart_user3)
                            .error(R.drawable.srcrifice_heart_user3)
                            .transform(new CropCircleTransformation())
                            .into(userImage);
                    final EditText contentEdit = win.findViewById(R.id.tv_content);
                    contentEdit.setText(content);
                    // The text starts read-only; only the edit image makes it focusable and opens
                    // the keyboard.
                    contentEdit.setFocusable(false);
                    contentEdit.setFocusableInTouchMode(false);

                    ImageView editImage = win.findViewById(R.id.iv_edit);
                    editImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            contentEdit.setFocusable(true);
                            contentEdit.setFocusableInTouchMode(true);
                            contentEdit.requestFocus();
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            // toggleSoftInput flips the keyboard's state instead of forcing it
                            // open. The cursor is then put at the end, since an EditText's text is
                            // an Editable and so a Spannable.
                            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            CharSequence text = contentEdit.getText();
                            if (text instanceof Spannable) {
                                Spannable spanText = (Spannable) text;
                                Selection.setSelection(spanText, text.length());
                            }
                        }
                    });

                    ImageView closeImage = win.findViewById(R.id.iv_close);
                    closeImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            contentDialog.dismiss();
                        }
                    });
                    // Sends the text as it stands, changed or not, and closes the dialog without
                    // waiting; the screen refreshes only when the save succeeds.
                    TextView editText = win.findViewById(R.id.tv_edit_add);
                    editText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            String introduce = contentEdit.getText().toString();
                            //修改
                            updateIntroduce(introduce);


                            contentDialog.dismiss();
                        }
                    });
                }
            }
        });
        // A new screen has no player yet, so its first introduce load builds one, whatever an
        // earlier screen's text edit left in the flag.
        loadBgMusic = true;
        // autoPlay true makes the new player start as soon as it is prepared.
        loadIntroduce(true);
    }

    /**
     * Fetches the offering catalogue for the current member. A non-null list is appended to
     * allGoods and paged; a null list leaves the dialog empty. A failure shows a toast and
     * finishes the whole activity, not just the dialog.
     */
    private void loadGoods() {
        Map<String, Object> map = CommonParamsUtils.getCommonParams();
        map.put("mbId", App.getMbId());
        Call call = RetrofitFactory.create(RelativeService.class).worshipGoodsList(CommonParamsUtils.buildParams(map));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult result) {
                handleGoodsResult((WorshipGoodsResult) result);
            }

            public void handleGoodsResult(WorshipGoodsResult goodsResult) {
                if (goodsResult.list != null) {
                    allGoods.addAll(goodsResult.list);
                    buildGoodsPages();
                }
            }

            @Override
            public void onFail(String errMsg) {
                AppToast.showShort(errMsg);
                finish();
            }
        });
    }


    /**
     * Called on the main thread. An updated background is loaded from the static bgImageUrl with
     * the spring image as placeholder. A photo update reloads the introduction with autoPlay
     * false, and the flag set just after the call is read when that response is handled, so the
     * player is rebuilt but left stopped until the music button or onResume starts it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handBgUpdateEvent(SacrificeBgUpdateEvent updateEvent) {
        if (updateEvent.updated) {
            Glide.with(this).asBitmap()
                    .load(SacrificeMainAct.bgImageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.srcrifice_main_spring_bg)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource,
                                      Transition<? super Bitmap> glideAnimation) {
                            // The image is loaded as a bitmap and wrapped in a drawable because it
                            // becomes the background of a layout, not the content of an ImageView.
                            Drawable d = new BitmapDrawable(resource);
                            backgroundLayout.setBackgroundDrawable(d);
                        }

                    });
        }
        if (updateEvent.photoUpdated) {
            loadIntroduce(false);
            loadBgMusic = true;
        }
    }

    /**
     * Splits allGoods into pages of six, each a three-column GridView with its own adapter over a
     * sublist of the same Goods objects. 14 offerings give remainder 2 and 14 / 6 + 1 = 3 pages,
     * the last holding indices 12 and 13; 12 give exactly 2 full pages; none gives no page.
     */
    private void buildGoodsPages() {
        int remainder = allGoods.size() % PAGE_NUM;
        int pageNum = 0;
        //计算页数
        if (remainder > 0) {
            pageNum = allGoods.size() / PAGE_NUM + 1;
        } else {
            pageNum = allGoods.size() / PAGE_NUM;
        }
        for (int i = 0; i < pageNum; i++) {
            List<WorshipGoodsResult.Goods> popGoods = new ArrayList<>();
            int itemsNum = PAGE_NUM;
            if ((i == pageNum - 1) && (remainder > 0)) {
                itemsNum = remainder;
            }
            for (int j = i * PAGE_NUM; j < i * PAGE_NUM + itemsNum; j++) {
                popGoods.add(allGoods.get(j));
            }
            final WorshipGoodsListAdapter goodsListAdapter = new WorshipGoodsListAdapter(SacrificeMainAct.this, popGoods);
            GridView goodsGridView = new GridView(SacrificeMainAct.this);
            // Each tap flips the chosen offering's selection and recomputes the total, names and
            // payable amount.
            goodsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {

                    // The index comes from currentPage, not from the page this grid was built for,
                    // and relies on the pager being settled on this grid's page.
                    WorshipGoodsResult.Goods entity = allGoods.get(currentPage * PAGE_NUM + position);
                    // Prices are added through BigDecimal built from the decimal string, so 0.1
                    // plus 0.2 gives 0.3 instead of 0.30000000000000004.
                    BigDecimal priceBig = new BigDecimal(Double.toString(totalPrice));
                    BigDecimal p2 = new BigDecimal(Double.toString(entity.price));
                    if (entity != null) {
                        if (entity.selected) {
                            // List.remove(Object) drops the first element equal to this entity,
                            // which is the one added when it was selected.
                            selectedGoods.remove(entity);
                            totalPrice = priceBig.subtract(p2).doubleValue();
                            allGoods.get(currentPage * PAGE_NUM + position).selected = false;

                        } else {
                            selectedGoods.add(entity);
                            totalPrice = priceBig.add(p2).doubleValue();
                            allGoods.get(currentPage * PAGE_NUM + position).selected = true;
                        }
                        // Only this page's adapter redraws; the other pages' items are unchanged.
                        goodsListAdapter.notifyDataSetChanged();
                        // Names are joined by full-width commas, for example two items A and B
                        // give "A，B".
                        String names = "";
                        for (int i = 0; i < selectedGoods.size(); i++) {
                            if (i == selectedGoods.size() - 1) {
                                names += selectedGoods.get(i).goodsName;
                            } else {
                                names += selectedGoods.get(i).goodsName + "，";
                            }
                        }
                        goodsNameText.setText(names);
                        // Concatenation shows the double's own string, so 5 shows as "5.0".
                        moneyText.setText(totalPrice + "");
                        payableMoney = totalPrice;
                    }
                }
            });
            // A transparent selector removes the default highlight on tap; the selected state
            // comes from the adapter.
            goodsGridView.setSelector(new ColorDrawable(0));
            goodsGridView.setAdapter(goodsListAdapter);
            goodsGridView.setNumColumns(3);

            goodsGridViews.add(goodsGridView);

        }

        // Refreshes the labels from the current selection, which is empty right after the dialog
        // opens, giving a blank name line and "0.0".
        String names = "";
        for (int i = 0; i < selectedGoods.size(); i++) {
            if (i == selectedGoods.size() - 1) {
                names += selectedGoods.get(i).goodsName;
            } else {
                names += selectedGoods.get(i).goodsName + "，";
            }
        }
        goodsNameText.setText(names);
        moneyText.setText(totalPrice + "");
        // Tells the pager that goodsGridViews now holds the new pages.
        goodsPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Builds comma lists of the selected ids and a matching "1" for each item, for example ids 7
     * and 9 give goodsIds "7,9" and goodsNums "1,1". These go with the total, as text, to
     * PaymentsAct with payment type 1. A PayEvent posted later is handled by paySucceed, which
     * completes the purchase.
     */
    private void goToPayment() {
        String goodsId = "";
        String gNum = "";
        for (int i = 0; i < selectedGoods.size(); i++) {
            if (i == selectedGoods.size() - 1) {
                goodsId += selectedGoods.get(i).goodsId;
                gNum += "1";
                goodsNames += selectedGoods.get(i).goodsName;
            } else {
                goodsId += selectedGoods.get(i).goodsId + ",";
                gNum += "1,";
                goodsNames += selectedGoods.get(i).goodsName + ",";
            }
        }

        GoodsWorshipPay goodsWorshipPay = new GoodsWorshipPay();
        goodsWorshipPay.setMbId(App.getMbId());
        goodsWorshipPay.setDeathMbId(relativeMbId);
        goodsWorshipPay.setGoodsIds(goodsId);
        goodsWorshipPay.setPlace(App.place);
        goodsWorshipPay.setGoodsNums(gNum);

        Bundle bundle = new Bundle();
        bundle.putInt("PaymentsType", 1);
        bundle.putString("Money", String.valueOf(totalPrice));
        bundle.putSerializable("goodsworship", goodsWorshipPay);
        startActivityByClass(PaymentsAct.class, bundle);
    }

    /**
     * Submits the purchase with the same id and count lists as goToPayment plus bizNo. A non-empty
     * orderNo is sent as payPass after ComomUtils.md5 and upper-casing; payType 1 adds
     * fingerPayFlag. The free path passes "" and 0, so neither is added. The loading dialog is
     * dismissed on both outcomes.
     */
    private void payGoods(final String orderNo,final Integer payType) {
        String goodsId = "";
        String gNum = "";
        for (int i = 0; i < selectedGoods.size(); i++) {
            if (i == selectedGoods.size() - 1) {
                goodsId += selectedGoods.get(i).goodsId;
                gNum += "1";
                goodsNames += selectedGoods.get(i).goodsName;
            } else {
                goodsId += selectedGoods.get(i).goodsId + ",";
                gNum += "1,";
                goodsNames += selectedGoods.get(i).goodsName + ",";
            }
        }
        showLoadingDialog("加载中~", false);

        Map<String, Object> map = CommonParamsUtils.getCommonParams();
        map.put("mbId", App.getMbId());
        map.put("deathMbId", relativeMbId);
        map.put("goodsIds", goodsId);
        map.put("place", App.place);
        map.put("goodsNums", gNum);
        map.put("bizno", bizNo);

        //支付密码
        if (!TextUtils.isEmpty(orderNo)){
            map.put("payPass", ComomUtils.md5(orderNo).toUpperCase());
        }

        //指纹验证
        if (payType != null && payType == 1){
            map.put("fingerPayFlag", 1);
        }

        Call call = RetrofitFactory.create(RelativeService.class).buyWorshipGoods(CommonParamsUtils.buildParams(map));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                dismissLoadingDialog();
                goodsAnimImage.setVisibility(View.VISIBLE);
                // A result code of 100 counts as success; any other code only shows the server's
                // message.
                if (result.getRstCode() == 100) {
                    // On success the dialog closes, the message list reloads and bizNo is cleared
                    // so a later purchase does not reuse it. A local danmu entry is added at the
                    // front so the gift appears without waiting for the reload.
                    buyDialog.dismiss();
                    loadMissList();
                    AppToast.showShort("支付成功~");

                    bizNo = "";
                    // Only the first selected offering is animated and shown in the danmu entry.
                    WorshipGoodsResult.Goods entity = selectedGoods.get(0);
                    Glide.with(SacrificeMainAct.this).load(entity.goodsImgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(goodsAnimImage);
                    // The current member's name and portrait come from the local store for the
                    // local entry.
                    Member member = DMOFactory.getMemberDMO().getMember(SacrificeMainAct.this, App.getMbId());
                    Danmu danmu = new Danmu();
                    danmu.setMissId(0);
                    danmu.setMbId(App.getMbId());
                    danmu.setMbName(member.getName());
                    danmu.setHeadImgUrl(member.headImgUrl);
                    danmu.setMissContent("");
                    danmu.setMissDate("");
                    danmu.setGoodsImgUrl(entity.goodsImgUrl);
                    danmuView.addFirst(danmu);
                    // The offering image moves 1000px up and 1000px right while fading from fully
                    // opaque to transparent, all three together over 3000 ms.
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(goodsAnimImage, "translationY", new float[]{0.0f, -1000.0f});
                    ObjectAnimator animator2 = ObjectAnimator.ofFloat(goodsAnimImage, "translationX", new float[]{0.0f, 1000.0f});
                    ObjectAnimator animator3 = ObjectAnimator.ofFloat(goodsAnimImage, "alpha", new float[]{1.0f, 0f});
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(animator2, objectAnimator, animator3);
                    animatorSet.setDuration(3000);
                    animatorSet.start();
                    // Adding the listener after start still catches the end, since the set runs
                    // over the following frames.
                    animatorSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // When the flight ends the image is hidden, the remind screen opens
                            // and the selection and total reset. Selected flags in allGoods stay
                            // set, but the next dialog open clears allGoods anyway.
                            goodsAnimImage.setVisibility(View.GONE);
                            Intent intent = new Intent(SacrificeMainAct.this, SacrificeMainRemindAct.class);
                            startActivity(intent);

                            selectedGoods.clear();
                            totalPrice = 0;
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                } else {
                    AppToast.showShort(result.getRstMsg());
                }
            }

            @Override
            public void onFail(String errMsg) {
                dismissLoadingDialog();
                AppToast.showShort(errMsg);
            }
        });
    }


    /**
     * Pauses without touching musicPlaying, so onResume can tell a pause caused by leaving the
     * screen from one the user chose.
     */
    @Override
    protected void onPause() {
        if (bgMusicPlayer != null && bgMusicPlayer.isPlaying()) {
            bgMusicPlayer.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Reloads messages and gifts on every resume, including the first one after onCreate. The
        // player restarts only when it exists, is not already playing and the user has not muted
        // it.
        loadMissList();
        if (bgMusicPlayer != null && !bgMusicPlayer.isPlaying() && musicPlaying) {
            bgMusicPlayer.start();
        }
        super.onResume();
        danmuView.startPlay(false);
    }

    /**
     * Releases the static player and clears the field, so a later screen starts without a player.
     * danmuView can be null when onCreate finished early on a bad id.
     */
    @Override
    protected void onDestroy() {
        if (bgMusicPlayer != null) {
            bgMusicPlayer.release();
            bgMusicPlayer = null;
        }
        if (danmuView != null) {
            danmuView.stop();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Saves the message on the server. On success the list reloads and a local entry with this
     * text and an empty goods image goes to the front, so the message shows at once; a failure
     * shows only a toast.
     */
    private void sendDanmu(final String content) {
        Map<String, Object> map = CommonParamsUtils.getCommonParams();
        map.put("mbId", App.getMbId());
        map.put("deathMbId", relativeMbId);
        map.put("missContent", content);
        Call call = RetrofitFactory.create(RelativeService.class).saveMiss(CommonParamsUtils.buildParams(map));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult result) {
                loadMissList();

                Member member = DMOFactory.getMemberDMO().getMember(SacrificeMainAct.this, App.getMbId());
                Danmu danmu = new Danmu();
                // Entries made here and in payGoods carry missId 0, unlike entries built from the
                // server list.
                danmu.setMissId(0);
                danmu.setMbId(App.getMbId());
                danmu.setMbName(member.getName());
                danmu.setHeadImgUrl(member.headImgUrl);
                danmu.setMissContent(content);
                danmu.setMissDate("");
                danmu.setGoodsImgUrl("");
                danmuView.addFirst(danmu);
            }

            @Override
            public void onFail(String errMsg) {
                AppToast.showShort(errMsg);
            }
        });
    }

    /**
     * Saves the edited introduction. On success the introduction reloads with autoPlay true, and
     * loadBgMusic goes false after the call; the flag is read when that response is handled, so
     * the current music keeps playing instead of restarting.
     */
    private void updateIntroduce(String introduce) {
        Map<String, Object> map = CommonParamsUtils.getCommonParams();
        map.put("mbId", App.getMbId());
        map.put("relativeMbId", relativeMbId);
        map.put("introduce", introduce);
        Call call = RetrofitFactory.create(RelativeService.class).saveIntroduce(CommonParamsUtils.buildParams(map));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult result) {
                //刷新
                loadIntroduce(true);
                loadBgMusic = false;
            }

            @Override
            public void onFail(String errMsg) {
                AppToast.showShort(errMsg);
            }
        });
    }

    /**
     * Fetches the introduction and applies it. autoPlay only matters when loadBgMusic is true at
     * response time: true starts the new player once prepared, false leaves it stopped.
     */
    private void loadIntroduce(final boolean autoPlay) {
        Map<String, Object> map = CommonParamsUtils.getCommonParams();
        map.put("mbId", App.getMbId());
        map.put("relativeMbId", relativeMbId);
        Call call = RetrofitFactory.create(RelativeService.class).getIntroduce(CommonParamsUtils.buildParams(map));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult result) {
                handleIntroduceResult((SacrificeIntroduceResult) result);
            }

            public void handleIntroduceResult(SacrificeIntroduceResult sr) {
                // Stored before the views are updated so the message hint and the introduction
                // dialog see the latest data.
                introduceResult = sr;

                // A blank background URL leaves the static background fields as they were and
                // shows the spring image.
                if (!StringUtils.isBlank(sr.bgImgUrl)) {
                    bgImageUrl = sr.bgImgUrl;
                    bgImageName = sr.bgImgName;

                    Glide.with(SacrificeMainAct.this).asBitmap()
                            .load(SacrificeMainAct.bgImageUrl)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.srcrifice_main_spring_bg)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource,
                                              Transition<? super Bitmap> glideAnimation) {
                                    Drawable d = new BitmapDrawable(resource);
                                    backgroundLayout.setBackgroundDrawable(d);
                                }

                            });
                } else {
                    backgroundLayout.setBackgroundResource(R.drawable.srcrifice_main_spring_bg);
                }
                // The music name is copied on every response, even when the player itself is not
                // rebuilt.
                bgMusicName = sr.bgMusicName;
                if (loadBgMusic) {
                    // The old player is released before a new one is made, so at most one exists;
                    // a blank music URL then leaves the field null and the music button does
                    // nothing.
                    if (bgMusicPlayer != null) {
                        bgMusicPlayer.release();
                        bgMusicPlayer = null;
                    }
                    if (!StringUtils.isBlank(sr.bgMusicUrl)) {
                        try {
                            bgMusicPlayer = new MediaPlayer();
                            bgMusicPlayer.reset();
                            bgMusicPlayer.setDataSource(sr.bgMusicUrl);
                            bgMusicPlayer.setLooping(true);
                            // The track is fetched off the main thread and starts once it is
                            // prepared. Looping keeps the background track playing until it is
                            // paused or released. With autoPlay false, the track is prepared but
                            // waits for the music button or onResume to start it.
                            bgMusicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    if (autoPlay) {
                                        //音乐播放
                                        mp.start();
                                    }
                                }
                            });
                            // Preparing asynchronously avoids loading a network source on the main
                            // thread; the prepared listener starts playback.
                            bgMusicPlayer.prepareAsync();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // A blank name makes the text invisible while keeping its space in the layout.
                if (!StringUtils.isBlank(sr.relativeName)) {
                    relativeNameText.setText(sr.relativeName);
                } else {
                    relativeNameText.setVisibility(View.INVISIBLE);
                }
                nameText.setText(sr.bandMbName);
                contentText.setText(sr.introduce);

                // The editor line shows only when the response names the member who edited the
                // introduction.
                if (!StringUtils.isBlank(sr.editMbName)) {
                    addLayout.setVisibility(View.VISIBLE);
                    addNameText.setText(sr.editMbName);
                } else {
                    addLayout.setVisibility(View.INVISIBLE);
                }
                // A non-blank portrait URL shows the circular portrait layout and hides the empty
                // one; otherwise the reverse, so exactly one is visible.
                if (!StringUtils.isBlank(sr.headImgUrl)) {
                    yesHeaderLayout.setVisibility(View.VISIBLE);
                    noHeaderLayout.setVisibility(View.GONE);
                    Glide.with(SacrificeMainAct.this)
                            .load(sr.headImgUrl)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.srcrifice_heart_user3)
                            .error(R.drawable.srcrifice_heart_user3)
                            .transform(new CropCircleTransformation())
                            .into(headIconImage);
                } else {
                    yesHeaderLayout.setVisibility(View.GONE);
                    noHeaderLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(String errMsg) {
                AppToast.showShort(errMsg);
            }
        });
    }

    /**
     * Fetches messages and gifts left for the relative and gives them to the danmu view as one
     * mixed list. Failures only show a toast.
     */
    private void loadMissList() {
        Map<String, Object> map = CommonParamsUtils.getCommonParams();
        map.put("mbId", App.getMbId());
        map.put("deathMbId", relativeMbId);
        Call call = RetrofitFactory.create(RelativeService.class).queryMissGoodsList(CommonParamsUtils.buildParams(map));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult result) {
                handleMissResult((SacrificeQueryMissResult) result);
            }

            public void handleMissResult(SacrificeQueryMissResult sr) {

                // Once the view has been laid out its measured height is passed back to it; before
                // the first layout the height is 0 and this step is skipped.
                int danmuHeight = danmuView.getHeight();
                if (danmuHeight > 0) {
                    danmuView.setHeight(danmuHeight);
                }

                // Cleared before refilling so each response replaces the previous lists rather
                // than adding to them.
                if (missList != null && missList.size() > 0) {
                    missList.clear();
                }

                if (giftList != null && giftList.size() > 0) {
                    giftList.clear();
                }

                // Messages become entries with an empty goods image, and gifts become entries with
                // empty message text, their worship id in the missId slot and the worship date as
                // their date.
                List<Danmu> danmus = new ArrayList<>();
                if (sr.missList != null && sr.missList.size() > 0) {
                    missList.addAll(sr.missList);
                    for (int i = 0; i < missList.size(); i++) {
                        Danmu danmu = new Danmu();
                        danmu.setMissId(missList.get(i).missId);
                        danmu.setMbId(missList.get(i).mbId);
                        danmu.setMbName(missList.get(i).mbName);
                        danmu.setHeadImgUrl(missList.get(i).headImgUrl);
                        danmu.setMissContent(missList.get(i).missContent);
                        danmu.setMissDate(missList.get(i).missDate);
                        danmu.setGoodsImgUrl("");
                        danmus.add(danmu);
                    }
                }

                if (sr.giftList != null && sr.giftList.size() > 0) {
                    giftList.addAll(sr.giftList);
                    for (int i = 0; i < giftList.size(); i++) {
                        Danmu danmu = new Danmu();
                        danmu.setMissId(giftList.get(i).worshipId);
                        danmu.setMbId(giftList.get(i).mbId);
                        danmu.setMbName(giftList.get(i).mbName);
                        danmu.setHeadImgUrl(giftList.get(i).headImgUrl);
                        danmu.setMissContent("");
                        danmu.setMissDate(giftList.get(i).worshipDate);
                        danmu.setGoodsImgUrl(giftList.get(i).goodsImgUrl);
                        danmus.add(danmu);
                    }
                }
                // Shuffling mixes messages and gifts: 3 messages and 2 gifts give 5 entries in
                // random order. The list goes to the view even when it is empty.
                if (danmus.size() > 0) {
                    Collections.shuffle(danmus);
                }
                danmuView.add(danmus);
            }

            @Override
            public void onFail(String errMsg) {
                AppToast.showShort(errMsg);
            }
        });
    }

    /**
     * Album and camera results are passed to the crop screen with width 500, and the crop result
     * starts the upload. Any result code other than RESULT_OK skips all of this and goes straight
     * to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Set for album and camera returns whatever their result code.
        if (requestCode == PHONE_ALBUM || requestCode == CAMERA_OK)
            isActive = true;

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PHONE_ALBUM) {
                // The album returns the chosen image as the intent's data; a missing intent or URI
                // only shows an error.
                if (data == null) {
                    Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                    return;
                }
                photoUri = data.getData();
                if (photoUri == null) {
                    Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent clipIntent = new Intent(SacrificeMainAct.this, ClipHeadAct.class);
                clipIntent.putExtra("imageUri", photoUri);
                clipIntent.putExtra("width", 500);
                startActivityForResult(clipIntent, CLIP_HEAD_OK);
            } else if (requestCode == CAMERA_OK) {
                // The camera result is read from photoUri, set before launch, since the returned
                // intent holds no image.
                if (photoUri == null) {
                    Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent clipIntent = new Intent(SacrificeMainAct.this, ClipHeadAct.class);
                clipIntent.putExtra("imageUri", photoUri);
                clipIntent.putExtra("width", 500);
                startActivityForResult(clipIntent, CLIP_HEAD_OK);
            } else if (requestCode == CLIP_HEAD_OK) {
                // The crop screen returns the cropped image's path as the "headImg" extra; a blank
                // path starts no upload.
                String headImg = data.getStringExtra("headImg");
                if (!StringUtils.isBlank(headImg)) {
                    new UploadHeadTask().execute(new String[]{headImg});
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Synchronises the relative's member record through the member DMO off the main thread after a
     * portrait change. It always returns null and does nothing after finishing.
     */
    class LoadMemberAsyncTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Object doInBackground(Object[] argvs) {
            return syncMember((String[]) argvs);
        }

        @Override
        protected void onPostExecute(Object result) {
            onMemberSynced((String) result);
        }

        protected String syncMember(String... params) {
            // Skipped when the static relativeMbId is not positive.
            if (relativeMbId > 0) {
                DMOFactory.getMemberDMO().synchroMemberInfo(SacrificeMainAct.this, relativeMbId);
            }
            return null;
        }

        protected void onMemberSynced(String errMsg) {
        }

    }

    /**
     * Stores the uploaded portrait URL for the relative. On success the loading dialog from the
     * upload closes, the circular portrait is redrawn from the new URL and the member record is
     * synchronised; on failure the dialog closes and a toast shows.
     */
    private void updateHeadUrl(final String headImgUrl) {
        Map<String, Object> map = CommonParamsUtils.getCommonParams();
        map.put("mbId", App.getMbId());
        map.put("deathMbId", relativeMbId);
        map.put("headImgUrl", headImgUrl);
        Call call = RetrofitFactory.create(RelativeService.class).updateDeathHeadImg(CommonParamsUtils.buildParams(map));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult result) {
                dismissLoadingDialog();
                Glide.with(SacrificeMainAct.this)
                        .load(headImgUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.srcrifice_heart_user3)
                        .error(R.drawable.srcrifice_heart_user3)
                        .transform(new CropCircleTransformation())
                        .into(headIconImage);
                new LoadMemberAsyncTask().execute(new String[0]);
            }

            @Override
            public void onFail(String errMsg) {
                dismissLoadingDialog();
                AppToast.showShort(errMsg);
            }
        });
    }

    /**
     * Uploads the cropped portrait off the main thread and then passes the resulting URL to
     * updateHeadUrl. The loading dialog opened before the upload stays up through both steps and
     * is closed by whichever step ends the chain.
     */
    class UploadHeadTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            activityFinish = false;
            showLoadingDialog("正在上传...");
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return uploadHeadImage((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onHeadUploaded((String) result);
        }

        //上传头像，成功时返回图片地址
        protected String uploadHeadImage(String... params) {
            String headImgUrl = null;
            // A blank upload result leaves the URL null, and onHeadUploaded then skips the server
            // update and only ends the wait.
            String result = OssUtils.uploadFile("ehome-head-icon", OssUtils.generateUniqueName() + ".jpg", params[0]);
            if (!StringUtils.isBlank(result)) {
                // The setting backend.url, when given, points the upload store's addresses at the backends' stand-in.
                headImgUrl = System.getProperty("backend.url") != null ? System.getProperty("backend.url") + "ehome-head-icon/" + result : "https://avatars.example/" + result;
            }
            return headImgUrl;
        }

        /**
         * A non-blank URL goes on to updateHeadUrl, whose callbacks close the dialog; otherwise
         * the dialog closes here.
         */
        protected void onHeadUploaded(String result) {
            if (!StringUtils.isBlank(result)) {
                updateHeadUrl(result);
            } else {
                dismissLoadingDialog();
            }
        }
    }

    /**
     * Called on the main thread when a payment result is posted. Only a successful event
     * continues. Code 1 stores the event's message as bizNo, then orderId is passed as the value
     * hashed into payPass and amount as the flag that adds fingerPayFlag when it is 1. A failed
     * event leaves the selection and dialog as they are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySucceed(PayEvent payEvent){
        activityFinish = false;
        if (payEvent.success){
            //保存流水号
            if (payEvent.code == 1){
                bizNo = payEvent.message;
            }
            payGoods(payEvent.orderId,payEvent.amount);
        }
    }

}
