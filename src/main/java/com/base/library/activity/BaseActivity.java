/*
 * Base activity that fixes portrait orientation, records itself in AppActivityStack, and runs the
 * subclass hooks in a fixed order: onPreCreate, the framework's onCreate, optional EventBus
 * registration, parseBundle, then layout inflation, initData and initListener. Inflating the
 * layout also wraps getStateTargetView() in a StatusLayoutManager, and the show and hide methods
 * switch that view between content, loading, empty, error and custom states. ResultData events
 * posted on EventBus reach onEvent, which passes non-null ones to onEventReceived. A tap-debounce
 * in dispatchTouchEvent drops a press that comes too soon after the previous one.
 */
package com.base.library.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.base.library.event.ResultData;
import com.base.library.util.AppActivityStack;
import com.base.library.util.loading.StatusLayoutManager;

import de.greenrobot.event.EventBus;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Time in milliseconds of the last ACTION_DOWN. It starts at 0, so the first press always
     * gives a large interval and goes through.
     */
    long lastTouchTime;
    /**
     * Stays null until setContentView finds a non-null target view. Every state method checks it
     * first and otherwise does nothing.
     */
    protected StatusLayoutManager stateLayout;

    /**
     * 防连触事件去抖动
     */
    private boolean isRapidTouch() {
        long currentTime = System.currentTimeMillis();
        // Example: a previous press at 1000 ms and a new one at 1080 ms gives 80, which is at most
        // 100, so the press is rapid. A press at 1150 gives 150 and passes. The time is stored
        // even for rapid presses, so a run of presses each within 100 ms of the last is swallowed
        // after the first.
        long timeInterval = currentTime - lastTouchTime;
        lastTouchTime = currentTime;
        return timeInterval <= 100;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the press is filtered. Returning true consumes it, so views get no ACTION_DOWN, but
        // later moves and ups of that gesture are still dispatched.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isRapidTouch()) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        super.finish();
        if (isTransitionEnabled() && getTransitionType() != null) {
            switch (getTransitionType()) {
                case LEFT:
                    break;
                case RIGHT:
                    break;
                case SCALE_FADE:
                    break;
            }
        }
    }

    /**
     * 视图切换类型
     */
    public enum TransitionType {
        LEFT,
        RIGHT,
        TOP,
        BOTTOM,
        SCALE_FADE;
    }

    public boolean isStateShowing() {
        // Status 3 is the state showStateMessage puts the layout in; setRetryAction depends on
        // this check.
        return stateLayout != null && stateLayout.getState() == 3;
    }

    public void hideState() {
        if (stateLayout != null) {
            stateLayout.showContent();
        }
    }

    public void showRetry() {
        showRetry(null, false);
    }

    /**
     * Passes a null message to showStateMessage, so retry uses the same empty-state call as
     * showMessage.
     */
    public void showRetry(View.OnClickListener listener, boolean setListener) {
        showStateMessage(null, listener, setListener);
    }

    /**
     * The default null makes the transition switches in onCreate and finish do nothing unless a
     * subclass overrides this.
     */
    public TransitionType getTransitionType() {
        return null;
    }

    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制竖屏
        AppActivityStack.push(this);

        if (isTransitionEnabled() && getTransitionType() != null) {
            switch (getTransitionType()) {
                case LEFT:
                    break;
                case RIGHT:
                    break;
                case SCALE_FADE:
                    break;
            }
        }
        // Runs before super.onCreate, so setup that must come before the framework's own creation,
        // such as window or theme setup, belongs in this hook.
        onPreCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        if (isEventBusEnabled()) {
            // The isRegistered check stops a second registration, which EventBus rejects with an
            // exception. Sticky registration also delivers the latest sticky event of each
            // subscribed type right away.
            if (!EventBus.getDefault().isRegistered(this)) {
                if (isStickyEventBus()) {
                    EventBus.getDefault().registerSticky(this);
                } else {
                    EventBus.getDefault().register(this);
                }
            }
        }

        // On a fresh start savedInstanceState is null, so parseBundle must handle null.
        parseBundle(savedInstanceState);
        if (getLayoutId() > 0) {
            if (isFullScreen()) {
                // The window flag is set before setContentView so the layout is laid out full
                // screen from the start.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            // Goes through the override below, so stateLayout exists by the time initData and
            // initListener run.
            setContentView(getLayoutId());
        } else {
            throw new IllegalArgumentException("you contentview is null ");
        }
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isEventBusEnabled()) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
    }

    /**
     * 在onCreate之前
     */
    public void onPreCreate(Bundle savedInstanceState) {
    }

    /**
     * 是否全屏 默认否
     */
    public boolean isFullScreen() {
        return false;
    }

    /**
     * 是否支持订阅 默认否
     */
    public boolean isEventBusEnabled() {
        return false;
    }

    public boolean isStickyEventBus() {
        return false;
    }

    public abstract void initData();

    public abstract void initListener();

    public abstract void parseBundle(Bundle savedInstanceState);

    public boolean isTransitionEnabled() {
        return true;
    }

    /**
     * 当订阅器的onEvent接受到其他订阅器发送的通信时，回调方法，用户可自行处理
     */
    protected abstract void onEventReceived(ResultData resultData);

    /**
     * 当订阅器的onEvent接受到其他订阅器发送的通信时，回调方法
     */
    public void onEvent(ResultData paramT) {
        // Null events are dropped and never reach the subclass.
        if (paramT != null) {
            onEventReceived(paramT);
        }
    }

    /**
     * 获取当前跟布局的控件
     */
    public abstract View getStateTargetView();

    /**
     * 布局的id
     */
    public abstract int getLayoutId();

    public void showMessage(String message) {
        showStateMessage(message, null, false);
    }

    public void showStateMessage(String message, View.OnClickListener listener, boolean setListener) {
        if (stateLayout != null) {
            stateLayout.showEmpty(message, listener, setListener);
        }
    }

    public void setRetryAction(View.OnClickListener listener) {
        setRetryAction(listener, false);
    }

    public void setRetryAction(View.OnClickListener listener, boolean setListener) {
        // Shows the error view only while the state view is showing or when the caller forces it
        // with setListener true. Example: setRetryAction(l) while content is shown does nothing.
        if (stateLayout != null && (isStateShowing() || setListener)) {
            stateLayout.showError(listener);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Called after super.setContentView, so the subclass can look up its target view. Each
        // call makes a new manager that replaces the previous one.
        if (getStateTargetView() != null) {
            stateLayout = new StatusLayoutManager(getStateTargetView());
        }
    }

    public void showView(View view) {
        if (stateLayout != null) {
            stateLayout.showCustom(view);
        }
    }

    public void showLoading() {
        showLoadingText("数据加载中...");
    }

    public void showLoadingText(String loadingInfo) {
        if (stateLayout != null) {
            stateLayout.showLoading(loadingInfo);
        }
    }
}
