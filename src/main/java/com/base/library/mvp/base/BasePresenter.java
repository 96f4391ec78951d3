/*
 * Binds a presenter to an Activity or Fragment view, builds its Retrofit client, owns its RxJava
 * disposables and loading dialog, and shows popup dialogs. attachView must run first: it creates
 * the weak view reference, the Retrofit instance, the disposable group and the loading dialog, and
 * registers the presenter with the default EventBus. onDetach2 undoes all of this. ResultData
 * events arrive in onEventMainThread and are passed on to the subclass's handleEvent. The Retrofit
 * client gets a TLS context built from a certificate read from a raw resource when that setup
 * succeeds, and a plain client otherwise.
 */
package com.base.library.mvp.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.base.library.R;
import com.base.library.config.AppConfig;
import com.base.library.event.ResultData;
import com.base.library.mvp.callback.ViewCallback;
import com.base.library.mvp.view.MvpView;
import com.base.library.net.ApiConfig;
import com.base.library.net.AppContextProvider;
import com.base.library.net.LoggingInterceptor;
import com.base.library.net.NetworkDefaults;
import com.base.library.util.EmptyCheckUtils;
import com.base.library.weight.AppDialog;
import com.base.library.weight.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.OkHttpClient;
import okhttp3.internal.tls.OkHostnameVerifier;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 基础Presenter类，实现了MVP架构中的ViewCallback接口和AppDialog的生命周期监听器
 * 作为一个泛型类，V参数代表关联的View类型
 */
public abstract class BasePresenter<V extends MvpView> implements ViewCallback<V>, AppDialog.DialogLifecycleListener {


    /**
     * Held weakly so the presenter does not keep a finished Activity or Fragment in memory;
     * getView2 turns this into null once the view is collected or after onDetach2.
     */
    private WeakReference<V> viewRef;                    // 使用弱引用持有View，避免内存泄漏
    /**
     * Rebuilt on every attachView call, so a baseUrl set after attachView reaches requests only
     * through a later createRetrofit call.
     */
    public Retrofit retrofit;                          // Retrofit实例，用于网络请求
    private LoadingDialog loadingDialog;               // 加载对话框
    /**
     * Null before attachView and after clearSubscriptions; while it is null, addSubscription drops
     * the disposable without tracking it.
     */
    private io.reactivex.disposables.CompositeDisposable subscriptions;                     // RxJava订阅组，用于管理订阅
    /**
     * When non-empty it replaces ApiConfig.getBaseUrl() in createRetrofit; it must be set before
     * attachView to affect the client that attachView builds.
     */
    private String baseUrl;                            // 基础URL地址

    /**
     * 从View中分离Presenter
     * @param keepPresenter 该参数当前未使用
     */
    @Override
    public void onDetach2(boolean keepPresenter) {
        // Disposing pending Rx work first stops its callbacks from reaching a view that is about
        // to be released.
        clearSubscriptions();                          // 清理所有订阅
        dismissDialog();                               // 关闭加载对话框

        if (viewRef != null) {
            viewRef.clear();                          // 清空View的弱引用
            viewRef = null;
        }

        // Without this the default EventBus would keep the detached presenter registered and go on
        // delivering events to it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);    // 取消EventBus注册
        }
    }

    /**
     * 将Presenter与View进行绑定
     * @param view 需要绑定的View实例
     */
    @Override
    public void attachView(V view) {
        viewRef = new WeakReference<>(view);           // 创建View的弱引用
        // Retrofit is built before the disposable group and dialog exist, so createRetrofit must
        // not depend on them.
        retrofit = createRetrofit();                   // 初始化Retrofit
        subscriptions = new io.reactivex.disposables.CompositeDisposable();                 // 初始化订阅组
        // Any view that is not an Activity is cast to an androidx Fragment, so a view of another
        // type throws ClassCastException here; an Activity view must also be an AppCompatActivity.
        if (view instanceof Activity) {
            loadingDialog = new LoadingDialog((AppCompatActivity) view);
        } else {
            // The fragment must already be attached to its host, because getActivity() returns
            // null before that.
            loadingDialog = new LoadingDialog(((Fragment) view).getActivity());
        }

        // 初始化加载对话框
        loadingDialog.setCancelable(true);
        // The back key may cancel the dialog, but a touch outside it does not.
        loadingDialog.setCanceledOnTouchOutside(false);

        // 注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            // Subclasses opt in by overriding isStickyRegistration; with sticky registration
            // EventBus delivers the most recent sticky event as soon as the presenter registers.
            if (isStickyRegistration()) {
                EventBus.getDefault().registerSticky(this); // 粘性注册
            } else {
                EventBus.getDefault().register(this);       // 普通注册
            }
        }
    }

    /**
     * 添加RxJava订阅者到订阅组
     * @param subscriber 要添加的订阅者
     */
    public void addSubscription(io.reactivex.disposables.Disposable subscriber) {
        // Before attachView or after onDetach2 the disposable is not added, so onDetach2 never
        // disposes it.
        if (subscriptions != null) {
            subscriptions.add(subscriber);
        }
    }

    /**
     * 创建Retrofit实例，配置网络请求相关设置
     * @return 配置好的Retrofit实例
     */
    public Retrofit createRetrofit() {
        // 配置日志拦截器
        LoggingInterceptor httpLoggingInterceptor = new LoggingInterceptor();
        // AppConfig.logEnabled switches between full request and response bodies and no logging at
        // all.
        if (!AppConfig.logEnabled) {
            httpLoggingInterceptor.setLevel(LoggingInterceptor.Level.NONE);
        } else {
            httpLoggingInterceptor.setLevel(LoggingInterceptor.Level.BODY);
        }
        // 配置OkHttpClient
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        // This first client has logging and timeouts but default TLS settings; it is the one used
        // if the certificate setup below throws.
        httpClientBuilder.addInterceptor(httpLoggingInterceptor);
        httpClientBuilder.connectTimeout(NetworkDefaults.timeoutSeconds, TimeUnit.SECONDS);
        httpClientBuilder.writeTimeout(NetworkDefaults.timeoutSeconds, TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(NetworkDefaults.timeoutSeconds, TimeUnit.SECONDS);
        OkHttpClient client = httpClientBuilder.build();
        try {
            // 配置SSL支持HTTPS
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null);
            // The certificate read from R.raw.test goes into an empty in-memory key store under
            // alias "0"; try-with-resources closes the stream even when parsing fails.
            try (InputStream inputStream = AppContextProvider.getAppContext().getResources().openRawResource(R.raw.test)) {
                keyStore.setCertificateEntry(Integer.toString(0), cf.generateCertificate(inputStream));
            }
            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The trust managers produced from this one-entry key store accept only server chains
            // that validate against that certificate, and the SSL context is built on them.
            trustManagerFactory.init(keyStore);
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            // A fresh builder is needed because the first one already produced the fallback
            // client; interceptor and timeouts are applied again.
            httpClientBuilder = new OkHttpClient.Builder();
            httpClientBuilder.addInterceptor(httpLoggingInterceptor);
            // Hostname checks are handed to OkHttp's standard verifier.
            httpClientBuilder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String s, SSLSession sslSession) {
                    return OkHostnameVerifier.INSTANCE.verify(s, sslSession);
                }
            });
            httpClientBuilder.sslSocketFactory(sslContext.getSocketFactory());
            httpClientBuilder.connectTimeout(NetworkDefaults.timeoutSeconds, TimeUnit.SECONDS);
            httpClientBuilder.writeTimeout(NetworkDefaults.timeoutSeconds, TimeUnit.SECONDS);
            httpClientBuilder.readTimeout(NetworkDefaults.timeoutSeconds, TimeUnit.SECONDS);
            client= httpClientBuilder.build();
            client.retryOnConnectionFailure();
            client.hostnameVerifier();

            // 构建Retrofit实例
            Retrofit.Builder builder = new Retrofit.Builder();
            // A non-empty baseUrl set through setBaseUrl wins; otherwise the URL comes from
            // ApiConfig.
            builder.baseUrl(EmptyCheckUtils.isNotEmpty(baseUrl)?baseUrl: ApiConfig.getBaseUrl());
            builder.addConverterFactory(GsonConverterFactory.create());
            builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            builder.client(client);
            return builder.build();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        // 异常时使用未配置证书的client
        Retrofit.Builder builder = new Retrofit.Builder();
        // Same Retrofit setup as above, but with the first client, so requests still go out with
        // logging and timeouts.
        builder.baseUrl(EmptyCheckUtils.isNotEmpty(baseUrl)?baseUrl: ApiConfig.getBaseUrl());
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        builder.client(client);
        return builder.build();
    }

    /**
     * 释放订阅组中的所有订阅（保留订阅组）
     */
    protected void showLoading2() {
        // Unlike clearSubscriptions, the group is kept, so addSubscription keeps working after
        // this call.
        if (subscriptions != null) {
            subscriptions.clear();
        }
    }

    /**
     * 关闭加载对话框
     */
    public void dismissDialog() {
        // The isShowing check makes repeated calls harmless, for example from both onDetach2 and
        // hideLoading.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 获取关联的View实例
     * @return View实例，如果已被回收则返回null
     */
    /** The screens' name for closing the loading dialog. */
    public void hideLoading() {
        dismissDialog();
    }

    public V getView2() {
        // Returns null before attachView, after onDetach2 or once the view is collected, so
        // callers must check before use.
        return viewRef == null ? null : viewRef.get();
    }

    /** The attached view under the names the presenters use. */
    public V getView() {
        return getView2();
    }

    public V getAttachedView() {
        return getView2();
    }

    /**
     * 设置基础URL
     * @param baseUrl 基础URL地址
     */
    public void setBaseUrl(String baseUrl) {
        // Read only inside createRetrofit, so the new URL applies from the next Retrofit built.
        this.baseUrl = baseUrl;
    }

    /**
     * 显示带蒙版效果的PopupWindow
     * @param res 布局资源ID
     * @param type 显示位置类型
     * @param mAnimationStyle 动画样式
     * @param activity 依附的Activity
     * @return AppDialog实例
     */
    public AppDialog showPopupWindow(int res, int type,
                                     int mAnimationStyle, Activity activity) {
        // The popup is screen-wide and as tall as its layout, with a 0.5 background alpha; passing
        // this as listener routes the popup's content view to bindDialogView.
        AppDialog.Builder builder = new AppDialog.Builder(activity);
        builder.setBackgroundAlpha(0.5f); // 设置蒙版亮度
        builder.setAnimationStyle(mAnimationStyle);
        builder.setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.setListener(this);
        builder.setLayoutRes(res);
        builder.setBackgroundEnabled(true); // 设置背景并响应点击事件
        AppDialog dialog = builder.create();
        // Showing against the decor view makes type a gravity over the whole window, with zero
        // offsets.
        dialog.showAtLocation(activity.getWindow().getDecorView(),
                type, 0, 0);
        return dialog;
    }

    /**
     * 显示带指定透明度蒙版的PopupWindow
     * @param res 布局资源ID
     * @param type 显示位置类型
     * @param mAnimationStyle 动画样式ID
     * @param activity 依附的Activity
     * @param alpha 背景蒙版透明度（0-1.0）
     * @param setBackground 是否设置背景并响应点击事件
     * @return AppDialog实例
     */
    public AppDialog showPopupWindowAlpha(int res, int type,
                                          int mAnimationStyle, Activity activity, float alpha,
                                          boolean setBackground) {
        // Same as showPopupWindow except that the caller picks the mask alpha and whether the
        // background is enabled.
        AppDialog.Builder builder = new AppDialog.Builder(activity);
        builder.setBackgroundAlpha(alpha); // 设置蒙版亮度
        builder.setAnimationStyle(mAnimationStyle);
        builder.setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.setListener(this);
        builder.setLayoutRes(res);
        builder.setBackgroundEnabled(setBackground);
        AppDialog dialog = builder.create();
        dialog.showAtLocation(activity.getWindow().getDecorView(),
                type, 0, 0);
        return dialog;
    }

    /**
     * 显示自定义样式的PopupWindow
     * 该方法通过设置透明度、动画样式、依附的Activity等参数，显示一个定制的AppDialog
     *
     * @param res      提供PopupWindow的布局资源ID
     * @param type     AppDialog显示的位置类型，如Gravity.CENTER等
     * @param activity 依附的Activity，用于获取上下文和窗口信息
     * @return 返回显示的AppDialog实例，以便执行后续操作
     */
    public AppDialog showPopupWindowStyled(int res, int type, Activity activity) {
        // Same as showPopupWindow with the animation style fixed to R.style.MyDialog.
        AppDialog.Builder builder = new AppDialog.Builder(activity);
        builder.setBackgroundAlpha(0.5f); // 设置蒙版亮度
        builder.setAnimationStyle(R.style.MyDialog);
        builder.setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.setListener(this);
        builder.setLayoutRes(res);
        builder.setBackgroundEnabled(true); // 设置背景并响应点击事件
        AppDialog dialog = builder.create();
        dialog.showAtLocation(activity.getWindow().getDecorView(),
                type, 0, 0);
        return dialog;
    }

    /**
     * Called with the content of a popup shown through showPopupWindow once its layout is in
     * place; presenters bind the popup's views here.
     */
    @Override
    public void bindDialogView(View contentView, int layoutRes) {
    }

    /**
     * 抽象方法，子类需要实现具体的事件处理逻辑
     * @param event 需要处理的事件对象
     */
    public abstract void handleEvent(ResultData event);

    /**
     * EventBus事件接收方法
     * @param event 接收到的事件对象
     */
    public void onEventMainThread(ResultData event) {
        // Null events are ignored; an event with code 111 first clears pending subscriptions
        // through showLoading2.
        if (event != null) {
            if (event.getCode() == 111) {
                showLoading2();
            }
            // Every non-null event reaches handleEvent, code 111 included.
            handleEvent(event);
        }
    }

    /**
     * 显示默认的加载提示
     */
    public void showLoading() {
        // Does nothing before attachView, since the dialog is created there.
        if (loadingDialog != null) {
            loadingDialog.showLoading("正在加载...");
        }
    }

    /**
     * 显示自定义的加载提示信息
     * @param message 自定义的提示信息
     */
    public void showLoadingMessage(String message) {
        if (loadingDialog != null) {
            // A null or empty message falls back to the default loading text.
            if (EmptyCheckUtils.isEmpty2(message)) {
                loadingDialog.showLoading("正在加载...");
            } else {
                loadingDialog.showLoading(message);
            }
            return;
        }
    }

    /**
     * 清理所有的RxJava订阅
     */
    protected void clearSubscriptions() {
        if (subscriptions != null) {
            subscriptions.clear();
        }
        // Nulling the group makes later addSubscription calls no-ops until attachView creates a
        // new one.
        subscriptions = null;
    }

    /**
     * 列表项点击事件处理方法
     * @param view 被点击的View
     * @param position 点击位置的索引
     */
    public void onItemClick(View view, int position) {
    }

    /**
     * 是否需要粘性注册EventBus
     * @return true表示需要粘性注册，false表示不需要
     */
    public boolean isStickyRegistration() {
        // Default is normal registration; override to return true for sticky delivery.
        return false;
    }
}
