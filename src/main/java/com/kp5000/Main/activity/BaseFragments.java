/*
 * Fragment base that inflates the layout given by getLayoutId, manages one reusable spinner
 * dialog, and maps lifecycle and visibility-hint callbacks onto four hooks: loadData, onVisible,
 * onFirstInvisible and onInvisible. The first true visibility hint goes to lazyLoad and later ones
 * to onVisible; the first false hint goes to onFirstInvisible and later ones to onInvisible.
 * lazyLoad is also called from onActivityCreated, and only its second and later calls reach
 * loadData.
 */
package com.kp5000.Main.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;


/**
 * Fragment 基类
 */
public abstract class BaseFragments extends androidx.fragment.app.Fragment {
    private static final String TAG = BaseFragments.class.getSimpleName();

    /**
     * Each flag is cleared on first use, so its first-time branch runs once per fragment instance.
     */
    private boolean firstResume = true;
    private boolean firstVisible = true;
    private boolean firstHidden = true;

    // 异步加载标识
    private boolean initialized;

    private ProgressDialog progressDialog;

    @SuppressLint("ValidFragment")
    public BaseFragments() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), null);
    }

    /**
     * 获取布局的id
     */
    protected abstract int getLayoutId();

    /**
     * 显示加载对话框
     */
    protected void showLoading() {
        showProgressDialog("请稍等...");
    }

    public void showProgressDialog(String message) {
        if (isAdded()) {
            // The dialog is built once and reused until dismissProgressDialog drops it; the
            // message is set again on every call, and null falls back to the default text.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                if (message != null) {
                    progressDialog.setMessage(message);
                } else {
                    progressDialog.setMessage("请稍等...");
                }
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(false);
            }
            progressDialog.setMessage(message != null ? message : "请稍等...");
            progressDialog.show();
            // Releasing the back key dismisses the dialog even though it is not cancelable;
            // returning false leaves the key event unconsumed, and errors from dismiss are
            // swallowed.
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                        }
                    }
                    return false;
                }
            });
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Nulled so the next showProgressDialog builds a fresh dialog.
            progressDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        lazyLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 第一次onResume不处理
        if (firstResume) {
            firstResume = false;
            return;
        }

        if (getUserVisibleHint()) {
            onVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            onInvisible();
        }
    }

    // 第一次可见时懒加载，第一次不可见时单独回调
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (firstVisible) {
                firstVisible = false;
                lazyLoad();
            } else {
                onVisible();
            }
        } else {
            if (firstHidden) {
                firstHidden = false;
                onFirstInvisible();
            } else {
                onInvisible();
            }
        }
    }

    /**
     * Because there are two call sites, loadData first runs at the later of onActivityCreated and
     * the first true visibility hint. A fragment that never receives a true hint reaches loadData
     * only if onActivityCreated runs again. synchronized keeps the check and the set of
     * initialized atomic.
     */
    public synchronized void lazyLoad() {
        if (initialized) {
            loadData();//这里用来处理懒加载数据的。
        } else {
            initialized = true;
        }
    }

    public void loadData() {

    }

    public void onVisible() {

    }

    public void onFirstInvisible() {

    }

    public void onInvisible() {

    }
}
