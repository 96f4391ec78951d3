/*
 * Wraps one Retrofit call that yields a raw ResponseBody, runs it on the IO scheduler and routes
 * the parsed JSON to a ResponseCallback. Callers configure it with the fluent setters, at least
 * setProtocolClass and setApiService, then start it with requestData or requestWithLoader. Both
 * entry points check connectivity first, hand the Disposable to the loader presenter and deliver
 * results on the Android main thread. handleResponse chooses success or failure by the protocol's
 * code, and some codes go to the library-wide response handler instead of the callback.
 */
package com.base.library.net;

import android.util.Log;

import com.base.library.R;
import com.base.library.config.AppConfig;
import com.base.library.core.BaseLibraryManager;
import com.base.library.event.ResponseCallback;
import com.base.library.mvp.base.BasePresenter;
import com.base.library.util.EmptyCheckUtils;
import com.base.library.util.JsonUtils;
import com.base.library.util.LogUtils;
import com.base.library.util.NetworkUtils;
import com.base.library.util.ToastUtils;

import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.concurrent.TimeoutException;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.HttpException;

public class ApiRequest {
    /**
     * Target type for JsonUtils.fromJson. It must be set before a request runs, because
     * handleResponse parses every body into it.
     */
    public Class<? extends GsonBaseProtocol> protocolClass;
    private BasePresenter<?> loader;
    /**
     * Observable supplied by setApiService; each requestData or requestWithLoader call subscribes
     * to it once more.
     */
    private Observable<ResponseBody> request;

    public static ApiRequest create() {
        return new ApiRequest();
    }

    private void dismissLoader() {
        if (this.loader != null) {
            if (this.loader instanceof BasePresenter) {
                this.loader.dismissDialog();
            }
        }
    }

    /**
     * Reads the whole body as one string, parses it, and closes the loader's dialog before any
     * callback runs. A body that fails to parse gives the parse-failure toast and callback with a
     * null protocol.
     */
    private void handleResponse(ResponseBody responseBody, ResponseCallback rawcallback) throws IOException {
        String callmes;
        GsonBaseProtocol protocol;

        callmes = responseBody.string();
        protocol = JsonUtils.fromJson(callmes, this.protocolClass);
        dismissLoader();
        if (!EmptyCheckUtils.isEmpty2(callmes)) {
            if (protocol == null) {
                ToastUtils.showTextToast("解析失败");
                rawcallback.onFailure(protocol, "解析失败");
            } else {
                try {
                    // Validation pass: a code whose string form is not an integer is reported
                    // through onFailure with the exception message, and the method stops here. For
                    // example, a null code becomes "null" and fails to parse.
                    Integer.parseInt("" + protocol.getCode());
                } catch (NumberFormatException e) {
                    LogUtils.logHelpError(e.getMessage());
                    rawcallback.onFailure(protocol, e.getMessage());
                    return;
                }
                try {
                    // Most codes are matched by parsing the code's string form. A non-numeric code
                    // is reported as a failure above, before any callback runs. The later
                    // string comparisons only match when getCode() returns an equal String.
                    if (200 == Integer.parseInt("" + protocol.getCode())) {
                        rawcallback.onSuccess(protocol);
                    } else if (601 == Integer.parseInt("" + protocol.getCode())) {
                        // Codes 601 and 603 go only to the shared response handler. The callback
                        // gets neither onSuccess nor onFailure for them.
                        BaseLibraryManager.getInstance().getResponseHandler().onCode601Or603();
                    } else if (603 == Integer.parseInt("" + protocol.getCode())) {
                        BaseLibraryManager.getInstance().getResponseHandler().onCode601Or603();
                    } else if (203 == Integer.parseInt("" + protocol.getCode())) {
                        BaseLibraryManager.getInstance().getResponseHandler().onCode203();
                    } else if (207 == Integer.parseInt("" + protocol.getCode())) {
                        rawcallback.onSuccess(protocol);
                    } else if (205 == Integer.parseInt("" + protocol.getCode())) {
                        rawcallback.onSuccess(protocol);
                        // For 205 the callback runs first, then the handler receives the raw JSON
                        // text rather than the parsed object.
                        BaseLibraryManager.getInstance().getResponseHandler().onCode205(callmes);
                    } else if ("202".equals(protocol.getCode())) {
                        rawcallback.onSuccess(protocol);
                    } else if ("300".equals(protocol.getCode())) {
                        rawcallback.onSuccess(protocol);
                    } else if ("409".equals(protocol.getCode())) {
                        // Example: a String code "409" parses to 409, misses every numeric branch,
                        // then equals "409" and fails without a toast. An Integer 409 misses this
                        // equals and reaches the final branch, which also toasts the message.
                        rawcallback.onFailure(protocol, protocol.getMsg());
                    } else if ("10000".equals("" + protocol.getCode())) {
                        rawcallback.onSuccess(protocol);
                    } else {
                        ToastUtils.showTextToast(protocol.getMsg());
                        rawcallback.onFailure(protocol, protocol.getMsg());
                    }
                } catch (Exception e) {
                    if (LogUtils.debugEnabled) {
                        e.printStackTrace();
                    }
                    LogUtils.logHelpError(e.getMessage());
                }
            }
        } else {
            // Reached when the body text is empty; protocol is whatever fromJson returned for that
            // text.
            rawcallback.onFailure(protocol, "未知异常");
        }
    }

    /**
     * Uses the loader already given through setLoader, which must be non-null because onSubscribe
     * registers the Disposable with it. When offline it reports failure without subscribing and,
     * unlike requestWithLoader, without a toast.
     */
    public void requestData(final ResponseCallback callback) {
        if (!NetworkUtils.isNetworkConnected(AppContextProvider.getAppContext())) {
            callback.onFailure(null, "没有网络");
            return;
        }
        this.request.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                ApiRequest.this.loader.addSubscription(d);
            }

            @Override
            public void onNext(ResponseBody value) {
                try {
                    ApiRequest.this.handleResponse(value, callback);
                } catch (IOException e) {
                    e.printStackTrace();
                    ApiRequest.this.dismissLoader();
                    // Reading the body failed before handleResponse reached its own dismissLoader,
                    // so the dialog is closed here instead.
                    callback.onFailure(null, e.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                String errorMsg;
                ApiRequest.this.dismissLoader();
                // The callback always gets the raw exception message first; the mapping below only
                // picks the toast text.
                callback.onFailure(null, e.getMessage());
                if ((e instanceof SocketTimeoutException) || (e instanceof HttpException) || (e instanceof ConnectException)) {
                    errorMsg = "网络连接异常";
                } else if (e instanceof TimeoutException) {
                    errorMsg = "网络连接超时";
                } else if ((e instanceof JsonParseException) || (e instanceof JSONException) || (e instanceof ParseException)) {
                    if (AppConfig.logEnabled) {
                        errorMsg = "数据解析异常";
                    } else {
                        errorMsg = "获取数据失败，请稍后重试";
                    }
                } else if (e instanceof UnknownHostException) {
                    errorMsg = "网络连接异常";
                } else if (!AppConfig.logEnabled || !(e instanceof IllegalArgumentException)) {
                    errorMsg = "获取数据失败，请稍后重试";
                } else {
                    errorMsg = "参数错误";
                }

                ToastUtils.showTextToast(errorMsg);
                Log.e("====================>", "" + e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * The given loader becomes this request's loader: it receives the subscription and its dialog
     * is closed when the answer or the failure comes.
     */
    public void requestWithLoader(final BasePresenter loader, final ResponseCallback callback) {
        // Stored before the connectivity check so that dismissLoader in the callbacks below acts
        // on this presenter.
        this.loader = loader;
        if (!NetworkUtils.isNetworkConnected(AppContextProvider.getAppContext())) {
            ToastUtils.showResToast(R.string.meiyouwangluo);
            callback.onFailure(null, "没有网络");
            return;
        }
        this.request.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registers with the parameter, the same object as this.loader, so the presenter
                // can dispose of the call.
                loader.addSubscription(d);
            }

            @Override
            public void onNext(ResponseBody value) {
                try {
                    ApiRequest.this.handleResponse(value, callback);
                } catch (IOException e) {
                    e.printStackTrace();
                    ApiRequest.this.dismissLoader();
                    callback.onFailure(null, e.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                String errorMsg;
                ApiRequest.this.dismissLoader();
                // As in requestData, the raw message reaches the callback before the toast text is
                // chosen.
                callback.onFailure(null, e.getMessage());

                if ((e instanceof SocketTimeoutException) || (e instanceof HttpException) || (e instanceof ConnectException)) {
                    errorMsg = "网络连接异常";
                } else if (e instanceof TimeoutException) {
                    errorMsg = "网络连接超时";
                } else if ((e instanceof JsonParseException) || (e instanceof JSONException) || (e instanceof ParseException)) {
                    if (AppConfig.logEnabled) {
                        errorMsg = "数据解析异常";
                    } else {
                        errorMsg = "获取数据失败，请稍后重试";
                    }
                } else if (e instanceof UnknownHostException) {
                    errorMsg = "网络连接异常";
                } else if (!AppConfig.logEnabled || !(e instanceof IllegalArgumentException)) {
                    errorMsg = "获取数据失败，请稍后重试";
                } else {
                    errorMsg = "参数错误";
                }
                ToastUtils.showTextToast(errorMsg);
                Log.e("====================>", "" + e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public ApiRequest setLoader(BasePresenter loader) {
        this.loader = loader;
        return this;
    }

    public ApiRequest setProtocolClass(Class<? extends GsonBaseProtocol> protocolClas) {
        this.protocolClass = protocolClas;
        return this;
    }

    public ApiRequest setConverterFactory(retrofit2.Retrofit fac) {
        return this;
    }

    /**
     * The Observable is not subscribed here; nothing is sent until one of the request methods
     * runs.
     */
    public ApiRequest setApiService(Observable<ResponseBody> request) {
        this.request = request;
        return this;
    }
}
