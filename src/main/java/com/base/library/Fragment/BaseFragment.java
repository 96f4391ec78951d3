/*
 * Base fragment that inflates its layout once and keeps that view across view recreation. It wires
 * a StatusLayoutManager around getRootView for loading, error, empty and content states, and can
 * subscribe to the default EventBus for ResultData. The lifecycle runs onCreateView first, then
 * onViewCreated, which builds the helper, registers and calls initData and initListener. loadData
 * then runs at most once, from onActivityCreated or from the first visible hint.
 */
package com.base.library.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.base.library.event.ResultData;
import com.base.library.util.loading.StatusLayoutManager;

import de.greenrobot.event.EventBus;

/**
 * <pre>
 *     desc   : fragment 基类
 * </pre>
 */
public abstract class BaseFragment extends Fragment {


    /**
     * Kept after onDestroyView, so a later onCreateView returns the same view instead of inflating
     * again.
     */
    private View                         contentView;
    /**
     * Guarded by the synchronized loadDataOnce and never reset, so loadData runs once per fragment
     * instance.
     */
    private boolean                      dataLoaded;
    // fragment是否首次可见
    private boolean                      firstVisible = true;
    // loading加载helper
    private StatusLayoutManager                  loadingHelper = null;


    /**
     * Only the first call runs loadData; later calls do nothing. It is called
     * from both onActivityCreated and the first visible hint.
     */
    private synchronized void loadDataOnce() {
        if (!dataLoaded) {
            dataLoaded = true;
            loadData();
        }
    }


    public void showRetryView(View.OnClickListener l) {
        showRetryViewConditionally(l, false);
    }



    public void showRetryViewConditionally(View.OnClickListener l, boolean force) {
        if (loadingHelper != null) {
            // Without force, the error view replaces only a visible loading view, so an error
            // reported after loading ended is ignored.
            if (isLoadingVisible() || force) {
                loadingHelper.showError(l);
            }
        }
    }

    public void showLoading3( ) {
         showLoadingWithMessage("数据加载中...");

    }


    public void showLoadingWithMessage(String msg) {
        // Every state method does nothing while the helper is null, that is before onViewCreated
        // or when getRootView returned null.
        if (loadingHelper != null) {
            loadingHelper.showLoading(msg);
        }
    }



    public void hideLoading() {
        if (loadingHelper != null) {
            loadingHelper.showContent();
        }
    }



    public abstract int getLayoutId();

    public abstract View getRootView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void loadData();



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadDataOnce();
    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A layout id of 0 or below inflates nothing, so onCreateView returns null unless a view
        // was cached.
        if (contentView == null && getLayoutId() > 0) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView = inflater.inflate(getLayoutId(), container, false);

        }
        return contentView;
    }
    @Override
    public void onDestroy( ) {
        super.onDestroy();
    }

    @Override
    public void onDestroyView( ) {
        // The isRegistered check keeps unregister from running on a fragment that never
        // subscribed.
        if (isEventBusEnabled() && EventBus.getDefault( ).isRegistered(this)) {
            EventBus.getDefault( ).unregister(this);
        }
        // 把缓存的contentView从原父布局中移除
        if (contentView != null) {
            // Without this, reusing the cached view in the next onCreateView would fail because
            // the view still has a parent.
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * greenrobot EventBus delivers posted ResultData to this method on the main thread; null is
     * filtered out before the subclass hook.
     */
    public void onEventMainThread(ResultData msgResult) {
        if (msgResult != null) {
            onMessageEvent(msgResult);
        }
    }


    protected abstract void onMessageEvent(ResultData msgResult);


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // loading 界面切换管理
        if (getRootView() != null){
            loadingHelper = new StatusLayoutManager(getRootView());
        }
        // 注册eventBus
        if (isEventBusEnabled() && !EventBus.getDefault( ).isRegistered(this)) {
            // Sticky registration also delivers the most recent sticky event right away.
            if (isStickyEvent()) {
                EventBus.getDefault( ).registerSticky(this);
            } else {
                EventBus.getDefault( ).register(this);
            }
        }

        // Runs after the helper and subscription exist, so init code can show loading or receive
        // events.
        initData();
        initListener();
    }

    /**
     * 显示默认状态
     */
    public void showStateViewDefault() {
        showStateViewWithListener(null, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the first visible hint counts; loadDataOnce still stops a second load if
        // onActivityCreated already ran.
        if (isVisibleToUser && firstVisible) {
            firstVisible = false;
            loadDataOnce();
        }
    }

    public void showStateViewWithListener(View.OnClickListener listener, boolean showEmptyBtn) {
        showStateView(null, listener, showEmptyBtn);
    }

    public void showStateView(String message, View.OnClickListener listener, boolean showEmptyBtn) {
        if (loadingHelper != null) {
            loadingHelper.showEmpty(message, listener, showEmptyBtn);
        }
    }

    /**
     * 是否已经显LoadingView
     */
    public boolean isLoadingVisible() {
        return loadingHelper != null && loadingHelper.getState() == 2;
    }


    /**
     * 是否需要注册eventBus
     */
    public abstract boolean isEventBusEnabled();

    /**
     * 是否接收粘性事件
     */
    public boolean isStickyEvent() {
        return false;
    }


}
