package com.telnodor.shuke.help.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.Menu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.base.library.event.ResultData;
import com.base.library.mvp.callback.ViewCallback;
import com.base.library.mvp.view.MvpView;
import com.kp5000.Main.R;
import com.kp5000.Main.utils.Utils;

/**
 * Screen base of the help app: creates the presenter and attaches this screen to it, puts a
 * toolbar with the title above the layout, and runs the set-up hooks that the screens implement
 * (the layout under any of its names, initExtras/initParams, initView/initViews, then
 * initData and initListener from the library base).
 *
 * @param <V> the view contract of the screen
 * @param <P> the presenter
 */
public abstract class BaseActivity<V, P> extends com.base.library.activity.BaseActivity implements MvpView {

    public static final int REQUEST_VIDEO_CAPTURE = 9005;

    protected P presenter;
    protected Toolbar toolbar;
    private Bundle savedState;
    private TextView titleView;
    private TextView compView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        presenter = createPresenter();
        if (presenter instanceof ViewCallback) {
            ((ViewCallback) presenter).attachView(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter instanceof ViewCallback) {
            ((ViewCallback) presenter).onDetach2(false);
        }
    }

    public P createPresenter() {
        return null;
    }

    public P getPresenter() {
        return presenter;
    }

    @Override
    public int getLayoutId() {
        int id = getLayoutRes();
        if (id <= 0) {
            id = getLayoutResId();
        }
        return id;
    }

    /** The screens take the library's ResultData events (onEvent -> onEventReceived). */
    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    public int getLayoutRes() {
        return 0;
    }

    public int getLayoutResId() {
        return 0;
    }

    /** A custom toolbar content; 0 keeps the plain title bar. */
    public int getToolbarLayoutRes() {
        return 0;
    }

    /** The title string; 0 leaves the title empty. */
    public int getTitleRes() {
        return 0;
    }

    /** Called before the layout: the state is kept for the set-up hooks run after it. */
    @Override
    public void parseBundle(Bundle savedInstanceState) {
        savedState = savedInstanceState;
    }

    /**
     * The set-up hooks that take the saved state, run once the layout and the bar are in place
     * and before initData (those taking the intent's extras ran before the bar's title).
     */
    private void runSetUpHooks() {
        initParams(savedState);
        onPrepareCreate(savedState);
        onRestoreState(savedState);
        restoreState(savedState);
        initSavedState(savedState);
        handleSavedState(savedState);
        initViewState(savedState);
        initView(savedState);
        initViews(savedState);
    }

    public void initExtras(Bundle extras) {
    }

    public void parseIntent(Bundle extras) {
    }

    public void initBundle(Bundle extras) {
    }

    public void initArgs(Bundle extras) {
    }

    public void handleBundle(Bundle extras) {
    }

    public void readIntentExtras(Bundle extras) {
    }

    public void onCreateExtra(Bundle extras) {
    }

    public void initParams(Bundle savedInstanceState) {
    }

    public void onPrepareCreate(Bundle savedInstanceState) {
    }

    public void onRestoreState(Bundle savedInstanceState) {
    }

    public void restoreState(Bundle savedInstanceState) {
    }

    public void initSavedState(Bundle savedInstanceState) {
    }

    public void handleSavedState(Bundle savedInstanceState) {
    }

    public void initViewState(Bundle savedInstanceState) {
    }

    public void initView(Bundle savedInstanceState) {
    }

    public void initViews(Bundle savedInstanceState) {
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void setContentView(int layoutResID) {
        View content = LayoutInflater.from(this).inflate(layoutResID, null, false);
        View toolbarView = getToolbarView();
        if (toolbarView != null) {
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            root.addView(toolbarView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            super.setContentView(root);
        } else {
            super.setContentView(content);
        }
        if (getStateTargetView() != null) {
            stateLayout = new com.base.library.util.loading.StatusLayoutManager(getStateTargetView());
        }
        applyStatusBar(getStatusBarMode(), isStatusBarLight());
        // Read before the title and the toolbar hook: a screen's title may come from its extras.
        Bundle extras = getIntent().getExtras();
        readIntentExtras(extras);
        initExtras(extras);
        parseIntent(extras);
        initBundle(extras);
        initArgs(extras);
        handleBundle(extras);
        onCreateExtra(extras);
        if (toolbarView != null) {
            if (getTitleRes() > 0 && getTitleView() != null) {
                getTitleView().setText(getTitleRes());
            }
            if (isBackEnabled() && toolbar != null) {
                toolbar.setNavigationIcon(R.mipmap.back);
            }
            if (showRightButton() && getCompView() != null) {
                getCompView().setVisibility(View.VISIBLE);
                getCompView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRightClick();
                    }
                });
            }
            onCustomToolbarInit(toolbarView);
        }
        runSetUpHooks();
    }

    /**
     * The bar put above the layout: a toolbar holding the title (toolbar_title), a right-hand
     * action (toolbar_comp) and a search icon (toolbar_search_right), or the screen's own
     * content from getToolbarLayoutRes(). A screen returns null for no bar.
     */
    public View getToolbarView() {
        if (toolbar == null) {
            toolbar = new Toolbar(this);
            toolbar.setBackgroundColor(Color.WHITE);
            toolbar.setContentInsetsAbsolute(0, 0);
            View custom = firstNonNull(getCustomToolbar(), getTopBarView(), getTitleBar(), getTitleBarView(),
                    getCustomView(), getRightView(), getHeaderView());
            if (custom != null) {
                toolbar.addView(custom);
            } else if (hasCustomToolbar() && getToolbarLayoutRes() > 0) {
                LayoutInflater.from(this).inflate(getToolbarLayoutRes(), toolbar, true);
            } else {
                FrameLayout bar = new FrameLayout(this);
                titleView = new TextView(this);
                titleView.setId(R.id.toolbar_title);
                titleView.setTextColor(Color.BLACK);
                titleView.setTextSize(17);
                bar.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                compView = new TextView(this);
                compView.setId(R.id.toolbar_comp);
                compView.setVisibility(View.GONE);
                compView.setPadding(24, 0, 24, 0);
                compView.setMinHeight(Utils.dp2px(this, 48));
                compView.setGravity(Gravity.CENTER_VERTICAL);
                bar.addView(compView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
                ImageView search = new ImageView(this);
                search.setId(R.id.toolbar_search_right);
                search.setVisibility(View.GONE);
                bar.addView(search, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
                toolbar.addView(bar, new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishActivity();
                }
            });
        }
        return toolbar;
    }

    private static View firstNonNull(View... views) {
        for (View v : views) {
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** Content for the bar instead of the plain title, under the names the screens use. */
    public View getCustomToolbar() {
        return null;
    }

    public View getTopBarView() {
        return null;
    }

    public View getTitleBar() {
        return null;
    }

    public View getTitleBarView() {
        return null;
    }

    public View getCustomView() {
        return null;
    }

    public View getRightView() {
        return null;
    }

    public boolean hasCustomToolbar() {
        return getToolbarLayoutRes() > 0;
    }

    /** A back arrow in the bar that closes the screen through finishActivity. */
    public boolean isBackEnabled() {
        return false;
    }

    public void finishActivity() {
        finish();
    }

    /** Puts the back arrow into the bar after it was built (the arrow closes the screen). */
    public void showBackBtn() {
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.mipmap.back);
        }
    }

    /** The right-hand action of the bar (toolbar_comp) and its click. */
    public boolean showRightButton() {
        return false;
    }

    public void onRightClick() {
    }

    /** An options menu for the bar; 0 for none. */
    public int getMenuRes() {
        return 0;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getMenuRes() > 0) {
            getMenuInflater().inflate(getMenuRes(), menu);
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    /** Called with the bar once it is in place, for screens that change it. */
    protected void onCustomToolbarInit(View toolbarView) {
    }

    public TextView getTitleView() {
        if (titleView == null && toolbar != null) {
            titleView = toolbar.findViewById(R.id.toolbar_title);
        }
        return titleView;
    }

    public TextView getCompView() {
        if (compView == null && toolbar != null) {
            compView = toolbar.findViewById(R.id.toolbar_comp);
        }
        return compView;
    }

    /** Title and right-hand action text; an empty action hides it. */
    public void setupTitleBar(String title, String action) {
        if (getTitleView() != null) {
            getTitleView().setText(title);
        }
        if (getCompView() != null) {
            getCompView().setText(action);
            getCompView().setVisibility(action == null || action.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    public void initTitle(String title, String action) {
        setupTitleBar(title, action);
    }

    /**
     * The view that the loading, empty and error states replace; null for none. Screens name it
     * in several ways; the first one given is used. (No getRecyclerView/getRefreshLayout hook: as a
     * member it would hide the Kotlin synthetic views of those ids in every subclass.)
     */
    public View getRefreshView() {
        return null;
    }

    public View getStatusView() {
        return null;
    }

    public View getLayoutView() {
        return null;
    }

    public View getOverlayView() {
        return null;
    }

    public View getTitleView3() {
        return null;
    }

    public View getHeaderView() {
        return null;
    }

    public View getLoadingView() {
        return null;
    }

    public View getEmptyView() {
        return null;
    }

    @Override
    public View getStateTargetView() {
        return firstNonNull(getRefreshView(), getStatusView(), getLayoutView(),
                getOverlayView(), getLoadingView(), getEmptyView(), getTitleView3());
    }

    /** 0: status bar in the app colour, 1: the layout draws under a transparent status bar. */
    public int getStatusBarMode() {
        return 0;
    }

    /** Dark status-bar icons on a light bar. */
    protected boolean isStatusBarLight() {
        return true;
    }

    public void setStatusBarStyle(int mode, boolean light) {
        applyStatusBar(mode, light);
    }

    private void applyStatusBar(int mode, boolean light) {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (mode == 1) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.setStatusBarColor(Color.WHITE);
        }
        if (light && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public void showErrorView(View.OnClickListener listener) {
        if (stateLayout != null) {
            stateLayout.showError(listener);
        }
    }

    public void showLoadingView() {
        showLoading();
    }

    public void showEmptyView() {
        if (stateLayout != null) {
            stateLayout.showEmpty(null, null, false);
        }
    }

    public void showContent() {
        hideState();
    }

    /** Library events reach each of the handlers that screens implement. */
    @Override
    protected void onEventReceived(ResultData resultData) {
        handleEvent(resultData);
        initBinding(resultData);
        injectComponent(resultData);
        onMessageEvent(resultData);
        onEventMessage(resultData);
        initInjector(resultData);
        attachPresenter(resultData);
        bindPresenter(resultData);
        setupComponent(resultData);
        onExtraSetup(resultData);
        onAttachPresenter(resultData);
    }

    public void handleEvent(ResultData event) {
    }

    public void initBinding(ResultData event) {
    }

    public void injectComponent(ResultData event) {
    }

    public void onMessageEvent(ResultData event) {
    }

    // Not public: EventBus 2 takes a public onEventXxx method for a handler with a wrong thread name.
    protected void onEventMessage(ResultData event) {
    }

    public void initInjector(ResultData event) {
    }

    public void attachPresenter(ResultData event) {
    }

    public void bindPresenter(ResultData event) {
    }

    public void setupComponent(ResultData event) {
    }

    public void onExtraSetup(ResultData event) {
    }

    public void onAttachPresenter(ResultData event) {
    }

    /** Opens the camera for a video once the camera and microphone may be used. */
    public void startOpenCameraVideo() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO}, REQUEST_VIDEO_CAPTURE);
    }

    /** Runs when the permissions asked for under requestCode are granted. */
    public void startVideoCapture(int requestCode) {
        if (requestCode == REQUEST_VIDEO_CAPTURE) {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, requestCode);
            }
        }
    }

    public void onPermissionsDenied(int requestCode) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0) {
            onPermissionsDenied(requestCode);
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                onPermissionsDenied(requestCode);
                return;
            }
        }
        startVideoCapture(requestCode);
    }

    /** The presenter under the other name the screens use. */
    public P getMPresenter() {
        return presenter;
    }

    /** Path of the video the screen last recorded or picked. */
    protected String videoPath;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public View findViewCached(int id) {
        return findViewById(id);
    }
}
