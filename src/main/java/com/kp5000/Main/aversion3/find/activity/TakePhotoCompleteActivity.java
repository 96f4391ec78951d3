/*
 * Shows a photo from the app files directory full screen, lets the user write coloured text over
 * it, and saves the result as a JPEG. onCreate builds the path and starts a Timer that posts to
 * layoutHandler every second. Once content_layout has a width, that tick cancels the timer and
 * calls addOperateView, which adds the scaled photo in an OperateView and then builds the colour
 * strip. Typed text goes from editEt through commitText into a TextObject on operateView.
 * selectColor and resetEditText recolour or remove it. A decor-view layout listener detects the
 * soft keyboard and slides the colour strip above it.
 */
package com.kp5000.Main.aversion3.find.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jarlen.photoedit.operate.OperateUtils;
import cn.jarlen.photoedit.operate.OperateView;
import cn.jarlen.photoedit.operate.TextObject;

import com.kp5000.Main.R;
import com.kp5000.Main.utils.FileUtils;
import com.base.library.util.LogUtils;
import com.kp5000.Main.utils.StatusBarUtil;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

public class TakePhotoCompleteActivity extends AppCompatActivity {

    @BindView(R.id.updateBgTv)
    TextView updateBgTv;
    @BindView(R.id.compliteTv)
    TextView compliteTv;
    @BindView(R.id.mainLayout)
    LinearLayout content_layout;
    /**
     * Stays null until addOperateView runs after layout; selectColor, resetEditText and commitText
     * all assume it has been created.
     */
    private OperateView operateView;
    OperateUtils operateUtils;
    @BindView(R.id.editEt)
    EditText editEt;
    @BindView(R.id.titleRl)
    RelativeLayout titleRl;
    @BindView(R.id.colorLL)
    LinearLayout colorLL;
    /****底部获取颜色框selectedColorView为选中****/
    View selectedColorView;
    /****隐藏虚拟按键后他的高度****/
    int virtualBarHeight;
    /****状态兰高度****/
    int statusBarHeight;
    /****图片路径****/
    private String photoPath;
    /****定时任务监测content_layout宽度不为0时才绑定view****/
    Timer timer=new Timer();
    /**
     * Runs on the Timer's own thread, so it only posts message 1; the width check and all view
     * work happen in layoutHandler on the main thread.
     */
    TimerTask checkLayoutTask =new TimerTask() {
        @Override
        public void run() {
            Message message=new Message();
            message.what=1;
            layoutHandler.sendMessage(message);
        }
    };
    @BindView(R.id.hScrollView)
    HorizontalScrollView hScrollView;
    /*****勾勾点击时存入当前的editEt的宽度*****/
    int editEtWidth;
    /**
     * The text item last built by commitText; selectColor recolours and re-adds this same object,
     * so it holds nothing until text has been committed once.
     */
    TextObject textObject;
    @BindView(R.id.editEtHint)
    EditText editEtHint;
    /**
     * Static, so it outlives a single instance of the activity; commitText compares the current
     * time with it using a 500 ms window.
     */
    public static long   lastTapTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置成全屏的窗口
        setFullScreenWindow();
        setContentView(R.layout.act_takephotocomplete);
        ButterKnife.bind(this);
        // Cached for the keyboard callback, which adds it back to the strip offset when a
        // navigation bar is present.
        statusBarHeight=new StatusBarUtil(this).getStatusBarHeight();
        //虚拟按键
        virtualBarHeight=getVirtualBarHeight();
        LogUtils.logHelpInfo("virtualBarHeigh:"+virtualBarHeight);
        //修改titleRl顶部的距离，防止被状态栏挡住
        FrameLayout.LayoutParams layoutParams= (FrameLayout.LayoutParams) titleRl.getLayoutParams();
        // The fullscreen layout flags let content draw under the status bar, so the title is
        // pushed down by its height.
        layoutParams.topMargin=new StatusBarUtil(this).getStatusBarHeight();
        //修改编辑框的top值
        FrameLayout.LayoutParams layoutParam2= (FrameLayout.LayoutParams) editEt.getLayoutParams();
        // The editor sits a third of the way down the screen, e.g. 640 px on a 1920 px tall
        // display.
        layoutParam2.topMargin=getScreenHeight()/3;
        String photoName=getIntent().getStringExtra("photoPath");
        // With no name in the intent the timer never starts, so operateView stays null and the
        // colour strip is never built.
        if(StringUtils.isNotEmptyString(photoName)){
            photoPath= FileUtils.appFilesDir+ File.separator+photoName;
            //添加图片
            operateUtils = new OperateUtils(this);
            // Polls instead of waiting for one layout pass: first tick after 10 ms, then every
            // 1000 ms until handleMessage cancels it.
            timer.schedule(checkLayoutTask,10,1000);
        }
        //软键盘监听键盘升上去后颜色选择框随键盘上升
        setKeyboardVisibleListener(this, new IKeyBoardVisibleListener() {
            @Override
            public void onKeyboardVisibilityChanged(boolean visible, int windowBottom) {
                LogUtils.logHelpInfo("visible:"+visible+"\t windowBottom:"+windowBottom);
                /****定义一个ObjectAnimator用于颜色选择框随软键盘上升而上升****/
                ObjectAnimator translationY=null;
                // Raises the strip by the height the keyboard covers; with a navigation bar the
                // status bar height is added back, e.g. windowBottom 900 and status bar 60 give
                // -840.
                if(visible){
                    if(virtualBarHeight==0){
                        translationY =new ObjectAnimator();
                        translationY=ObjectAnimator.ofFloat(hScrollView,"translationY",0,-windowBottom);
                    }else {
                        translationY =new ObjectAnimator();
                        translationY=ObjectAnimator.ofFloat(hScrollView,"translationY",0,-windowBottom+statusBarHeight);
                    }
                }else {
                    translationY =new ObjectAnimator();
                    // On hide, the picker animates from its current offset back to zero.
                    translationY=ObjectAnimator.ofFloat(hScrollView,"translationY",0);
                }
                /****定义一个AnimationSet用与集合其他自定义ObjectAnimator****/
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(translationY);
                // Every keyboard transition moves the strip over 300 ms, the same duration
                // selectColor uses.
                animatorSet.setDuration(300);
                animatorSet.start();
            }
        });
        /****开启一个监听用于监听editEt随输入字数的增多他的值也跟着变大****/
        editEt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Records the editor's width on every layout, so commitText can pass along the
                // width it had before being hidden.
                editEtWidth=editEt.getWidth();
            }
        });
    }
    @Override
    protected void onDestroy() {
        // Stops further ticks and drops queued messages, so handleMessage cannot add the photo
        // view after the activity is gone.
        timer.cancel();
        layoutHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    /******获取mainlayout的宽度不为0时才执行绑定view******/
    final Handler layoutHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Ticks that arrive before content_layout is laid out are ignored, and the next tick
            // tries again; cancelling stops any further ticks.
            if(msg.what==1&&content_layout.getWidth()!=0){
                timer.cancel();
                addOperateView();
            }
        }
    };
    /****设置全屏****/
    private void setFullScreenWindow() {
        //设置当前窗体为全屏显示
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // On Lollipop and later the window draws under transparent status and navigation bars; on
        // KitKat translucent bar flags are used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }
    /**************************颜色选择器***************************/
    /** 颜色列表 */
    private static final int[] colorPalette = { Color.parseColor("#ff000000"), Color.parseColor("#ffFF0000"),
            Color.parseColor("#ff00FF00"), Color.parseColor("#ff0000FF"), Color.parseColor("#ffFFFF00"),
            Color.parseColor("#ff888888"), Color.parseColor("#ffffffff") };
    /**
     * Inflates one swatch per palette colour. Each swatch stores its palette index as text in
     * indextv and its selected state ("1" or "0") in hinttv, and selectColor reads both back. The
     * first swatch gets a left margin and is selected straight away, which also gives editEt its
     * starting colour.
     */
    private void initColorPicker() {
        for (int i = 0; i < colorPalette.length; i++) {
            // Swatch drawable is sized to 80 by 80 px.
            final int indicatorSideLength = 80;//底框的高宽
            int color = colorPalette[i];
            final View testview = LayoutInflater.from(this).inflate(R.layout.testview_color, null);
            TextView indexTv=(TextView) testview.findViewById(R.id.indextv);
            indexTv.setText(String.valueOf(i));
            final TextView colorTextView = (TextView) testview.findViewById(R.id.tv);
            GradientDrawable gradientDrawable = (GradientDrawable) colorTextView.getBackground();
            gradientDrawable.setColor(color);
            gradientDrawable.setSize(indicatorSideLength, indicatorSideLength);
            colorLL.addView(testview);
            // Read after addView, because a view inflated with a null parent has no layout params
            // until it is added to colorLL.
            LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) testview.getLayoutParams();
            layoutParams.rightMargin=40;
            testview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the swatch that is already selected does nothing.
                    if(!((TextView)v.findViewById(R.id.hinttv)).getText().toString().equals("1")){
                        selectColor(v);
                    }
                }
            });
            if(i==0){
                LinearLayout.LayoutParams layoutParams2= (LinearLayout.LayoutParams) testview.getLayoutParams();
                layoutParams2.leftMargin=20;
                selectColor(testview);
            }
        }
    }
    /***********************选中颜色会颜色条放大**********************/
    private void selectColor(View v) {
        TextView hintTv= (TextView) v.findViewById(R.id.hinttv);
        ObjectAnimator translationY2 =new ObjectAnimator();
        translationY2=ObjectAnimator.ofFloat(v,"translationY",0,-40);
        ObjectAnimator scaleX =new ObjectAnimator();
        scaleX=ObjectAnimator.ofFloat(v,"scaleX",1,1.4f);
        ObjectAnimator scaleY =new ObjectAnimator();
        scaleY=ObjectAnimator.ofFloat(v,"scaleY",1,1.4f);
        ObjectAnimator translationY3=null;
        ObjectAnimator scaleX2=null,scaleY2=null;
        if(selectedColorView!=null){
            TextView hintTv2= (TextView) selectedColorView.findViewById(R.id.hinttv);
            hintTv2.setText("0");
            translationY3 =new ObjectAnimator();
            // The previous swatch animates from rest to rest (0 to 0, 1 to 1), so it jumps back
            // instead of easing down.
            translationY3=ObjectAnimator.ofFloat(selectedColorView,"translationY",0,0);
            scaleX2 =new ObjectAnimator();
            scaleX2=ObjectAnimator.ofFloat(selectedColorView,"scaleX",1,1);
            scaleY2 =new ObjectAnimator();
            scaleY2=ObjectAnimator.ofFloat(selectedColorView,"scaleY",1,1);
        }
        AnimatorSet animatorSet = new AnimatorSet();
        // The reset animators exist only when there was a previous swatch, so only then are they
        // played with the new ones.
        if(selectedColorView!=null){
            animatorSet.playTogether(translationY2,scaleX,scaleY,translationY3,scaleX2,scaleY2);
        }else {
            animatorSet.playTogether(translationY2,scaleX,scaleY);
        }
        animatorSet.setDuration(300);
        animatorSet.start();
        hintTv.setText("1");
        selectedColorView=v;
        //通过index获得相应的颜色
        int index=Integer.parseInt(((TextView)v.findViewById(R.id.indextv)).getText().toString());
        int color = colorPalette[index];
        editEt.setTextColor(color);
        //设置编辑编辑textview的字体颜色
        editEt.setHintTextColor(color);
        // With nothing placed and the editor hidden, the editor reopens empty with the keyboard.
        // If the editor is hidden and text is already placed, the list is cleared and the text
        // object is committed again in the new colour, so only it is drawn.
        if(operateView.getImgLists().size()==0&&editEt.getVisibility()==View.GONE){
            editEt.setVisibility(View.VISIBLE);
            editEt.setText(null);
            //弹出键盘
            showKeyboard();
        }else if(editEt.getVisibility()==View.GONE){
            textObject.setColor(editEt.getCurrentTextColor());
            if (textObject != null) {
                operateView.getImgLists().clear();
                textObject.commit();
                operateView.addItem(textObject);
                operateView.invalidate();
            }
        }
    }
    /************************隐藏键盘***********************/
    public void hideKeyboard() {// 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editEt.getWindowToken(), 0);
    }
    /**************************显示键盘*************************/
    public void showKeyboard(){
        // The editor is made focusable and focused before showSoftInput, so the input method has a
        // focused target.
        editEt.setFocusable(true);
        editEt.setFocusableInTouchMode(true);
        editEt.requestFocus();
        InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editEt, 0);

    }
    /*************拉伸图片**************/
    public Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        int height = origin.getHeight();
        int width = origin.getWidth();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }
    /*************获取底部虚拟按键的高度***************/
    public int getVirtualBarHeight() {
        // Stays 0 if the reflective call throws.
        int vh = 0;
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            // Real display height minus usable height, e.g. 2160 minus 2034 gives 126.
            vh = dm.heightPixels - windowManager.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return vh;
    }
    /*****添加可编辑Text的视图********/
    private void addOperateView() {
        // The photo is decoded at full size and then stretched to exactly the screen width by the
        // screen height plus the virtual bar, the same size given to the view.
        Bitmap bitmap=BitmapFactory.decodeFile(photoPath);
        bitmap=scaleBitmap(bitmap,getScreenWidth(),getScreenHeight()+virtualBarHeight);
        operateView = new OperateView(this, bitmap);
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(getScreenWidth(),getScreenHeight()+virtualBarHeight);
        operateView.setLayoutParams(layoutParams);
        content_layout.addView(operateView);
        operateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the photo commits whatever is being typed.
                commitText();
            }
        });
        //初始化颜色选择器
        initColorPicker();
    }
    //键盘是否显示的标识
    boolean keyboardVisible=false;
    /**
     * Receives the new keyboard state and the height hidden below the visible frame.
     */
    interface IKeyBoardVisibleListener {
        void onKeyboardVisibilityChanged(boolean visible,int windowBottom);
    }
    /*************监听软键盘发现变化**************/
    public void setKeyboardVisibleListener(Activity activity, final IKeyBoardVisibleListener listener) {
        // On every layout pass, compares the visible frame with the decor height and treats the
        // keyboard as shown when less than 80% is visible. keyboardVisible holds the last state,
        // so the listener fires only on changes: decor 2000 and visible 1100 give 0.55, shown,
        // windowBottom 900.
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.bottom-r.top;
                int windowBottom=decorView.getHeight()-visibleHeight;
                double visibleRate=(double) visibleHeight/decorView.getHeight();
                boolean visible = visibleRate < 0.8;
                if (visible != keyboardVisible) {
                    // 当布局变化超过一定比例，判定软键盘状态发生变化，通知监听者。
                    listener.onKeyboardVisibilityChanged(visible,windowBottom);
                }
                keyboardVisible = visible;
            }
        });
    }
    /*************点击保存后提交数据*****************/
    private void commitText() {
        // Acts only while the editor is visible and holds text. It hides the editor, passes its
        // width and the hint's text width to operateView, and builds the text object in the
        // current text colour through OperateUtils.
        String inputStr=editEt.getText().toString();
        if(editEt.getVisibility()==View.VISIBLE&&StringUtils.isNotEmptyString(inputStr)){
            //EditText消失显示图标
            editEt.setVisibility(View.GONE);
            operateView.setEdittextWidth(editEtWidth);
            // The hint field's text is measured with its own paint, in pixels.
            float textHintWidth=editEtHint.getPaint().measureText(editEtHint.getText().toString());
            operateView.setTextWidth(textHintWidth);
            textObject = operateUtils.getTextObject(inputStr, operateView, 5, 150, 100);
            textObject.setColor(editEt.getCurrentTextColor());
            long tapTime=System.currentTimeMillis();
            if (textObject != null) {
                textObject.commit();
                // If the last tap on a text item was more than 500 ms ago, the new item is placed
                // and the keyboard hidden. Otherwise nothing is added and the editor and colour
                // strip are shown again.
                if(tapTime-lastTapTime>500){
                    operateView.addItem(textObject);
                    hideKeyboard();
                }else {
                    hScrollView.setVisibility(View.VISIBLE);
                    editEt.setVisibility(View.VISIBLE);
                }
                // Tapping a placed text item stamps lastTapTime and reopens the editor through
                // resetEditText.
                operateView.setOnListener(new OperateView.MyListener() {
                    @Override
                    public void onClick(TextObject textObject) {
                        lastTapTime=System.currentTimeMillis();
                        resetEditText();
                    }
                });
            }
        }
    }

    /**
     * updateBgTv commits text while editing, else reopens the editor, emptying it when nothing is
     * placed yet. compliteTv saves a capture of the photo view as saveTemp.jpg, shows the path,
     * and finishes even if saving failed.
     */
    @OnClick({R.id.updateBgTv, R.id.compliteTv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.updateBgTv:
                if(editEt.getVisibility()==View.VISIBLE){
                    commitText();
                }else {
                    //第一次软件盘的属性
                    if(operateView.getImgLists().size()==0){
                        editEt.setText(null);
                    }
                  resetEditText();
                }
                break;
            case R.id.compliteTv:
                // Nothing is captured if operateView is still null, i.e. the photo was never laid out.
                Bitmap  bitmap= operateView!=null?captureView(operateView):null;
                if(bitmap!=null){
                    // A fixed name, so each save overwrites the previous file.
                    String mPath= saveBitmap(bitmap,"saveTemp");
                    ToastUtil.showLong("图片路径："+mPath);
                    LogUtils.logHelpInfo("mPath:"+mPath);
                }
                finish();
                break;
        }
    }
    /**********重置文本编辑框*************/
    private void resetEditText() {
        //说明图片已经选择并修改了
        if(operateView.getImgLists().size()!=0&&operateView.getSelected()!=null){
            // Clearing removes the placed text from the picture; commitText or selectColor puts it
            // back.
            operateView.getImgLists().clear();
            operateView.invalidate();
        }
        hScrollView.setVisibility(View.VISIBLE);
        editEt.setVisibility(View.VISIBLE);
        showKeyboard();
    }
    /*************获取屏幕宽度*****************/
    public int getScreenWidth() {
        // Uses Display.getSize from API 13 on and the older getWidth before it; getScreenHeight
        // below does the same for height.
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int width=0;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2){
            Point point= new Point();
            wm.getDefaultDisplay().getSize(point);
            width=point.x;
        } else {
            width=wm.getDefaultDisplay().getWidth();
        }
        return width;
    }
    /*****************获取屏幕高度**************/
    public int getScreenHeight() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int height=0;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point point= new Point();
            wm.getDefaultDisplay().getSize(point);
            height=point.y;
        } else {
            height=wm.getDefaultDisplay().getHeight();
        }
        return height;
    }
    /*******获取图层*********/
    public Bitmap captureView(View view) {
        // Draws the view at its current size into an ARGB_8888 bitmap, so the view must already
        // have a non-zero width and height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
    /***************保存本地图片************/
    public String saveBitmap(Bitmap bitmap, String path){
        // Writes only when external storage is mounted. Returns the absolute path of <path>.jpg in
        // appFilesDir at JPEG quality 90, or null when unmounted, when compress fails or on an
        // IOException; the stream is closed in finally.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            File appDir = new File(FileUtils.appFilesDir);
            if(!appDir.exists()){
                // mkdir creates only the last directory level.
                appDir.mkdir();
            }
            String filename = path + ".jpg";
            File file = new File(FileUtils.appFilesDir + File.separator + filename);
            FileOutputStream out;
            try{
                out = new FileOutputStream(file);
                try{
                    //格式为 JPEG
                    if(bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out))
                    {
                        out.flush();
                        return file.getAbsolutePath();
                    }
                } finally {
                    out.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return null;
    }

}
