/*
 * Lets page JavaScript call into the Android side of a web view, handing most requests to an
 * IJSCallback held with that web view. Methods that act on the host post a Runnable through the
 * web view so the callback runs on the view's thread. They drop the request silently when either
 * the web view or the callback is null. getToken first checks the page's origin by reading the
 * current URL on the main thread, getCouponsId asks the callback directly on the calling thread,
 * and newWalletEvent goes straight to the default EventBus.
 */
package com.kp5000.Main.activity;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.kp5000.Main.App;
import com.kp5000.Main.api.APIFactory;
import com.kp5000.Main.event.BaseEvent;
import com.kp5000.Main.model.KpMerchant;
import com.kp5000.Main.model.KpProvider;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class KpJavaScriptInterface {
    public static final String KP_INTERFACE = "kp5000";

    /**
     * Set only in the constructor together with mWebview; both must be non-null for any callback
     * to fire.
     */
    private IJSCallback mCallback;
    private WebView mWebview;

    public KpJavaScriptInterface(WebView webview, IJSCallback callback) {
        mWebview = webview;
        mCallback = callback;
    }

    //获取 登录信息: only pages of the app's own server get it
    @JavascriptInterface
    public String getToken() {
        String token1 = App.getToken();
        // The token is read first but handed back only when isAppPage passes; any other page, or a
        // failed check, gets null.
        return isAppPage() ? token1 : null;
    }

    /** Whether the page shown comes from the origin of APIFactory.baseUrl; the web view is read on the main thread. */
    private boolean isAppPage() {
        // Wrapping getUrl in a FutureTask lets the same code read the URL either inline or on the
        // main thread, then collect it with get().
        FutureTask<String> pageUrl = new FutureTask<>(() -> mWebview.getUrl());
        // On the main thread the task runs inline, because posting it and then calling get() would
        // block the very thread that has to run it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            pageUrl.run();
        } else {
            // From any other thread the read is handed to the main looper, and get() below blocks
            // until the main thread has run it.
            new Handler(Looper.getMainLooper()).post(pageUrl);
        }
        Uri own = Uri.parse(APIFactory.baseUrl);
        try {
            String url = pageUrl.get();
            return url != null && url.startsWith(own.getScheme() + "://" + own.getAuthority() + "/");
        } catch (InterruptedException | ExecutionException e) {
            // An interrupted wait or a failure inside getUrl counts as a foreign page, so the
            // token is withheld.
            return false;
        }
    }

    @JavascriptInterface
    public int getMbId() {
        return App.getMemberId();
    }

    @JavascriptInterface
    public void setShare(final String title, final String desc, final String url, final String image) {
        if (mWebview != null && mCallback != null) {
            // Runs the callback on the web view's thread rather than on the thread that made the
            // call; the methods below repeat this pattern.
            mWebview.post(new Runnable() {
                @Override
                public void run() {
                    mCallback.setShare2(title, desc, url, image);
                }
            });
        }
    }

    @JavascriptInterface
    public void shareUrl(final String title, final String desc, final String url, final String image, final String htmlUrl) {
        if (mWebview != null && mCallback != null) {
            mWebview.post(new Runnable() {
                @Override
                public void run() {
                    mCallback.shareUrl2(title, desc, url, image, htmlUrl);
                }
            });
        }
    }

    @JavascriptInterface
    public void showShare(final boolean show) {
        if (mWebview != null && mCallback != null) {
            mWebview.post(new Runnable() {
                @Override
                public void run() {
                    mCallback.showShare2(show);
                }
            });
        }
    }

    @JavascriptInterface
    public void thumbsUp(final String taid, final int isUp) {
        if (mWebview != null && mCallback != null) {
            mWebview.post(new Runnable() {
                @Override
                public void run() {
                    mCallback.thumbsUp2(taid, isUp);
                }
            });
        }
    }

    @JavascriptInterface
    public void payKidsEduOrder(final String id, final String amount, final String body) {
        if (mWebview != null && mCallback != null) {
            mWebview.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Both strings are parsed before the callback. An id such as "12.5" or
                        // "abc" raises NumberFormatException, which is logged, and no payment
                        // request reaches the callback.
                        int id1 = Integer.valueOf(id);
                        float price1 = Float.valueOf(amount);
                        mCallback.payKidsEduOrder2(id1, price1, body);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void payKPProviderOrder(final String payId, final String amount, final String body, final String subject, final String discribe) {
        if (mWebview != null && mCallback != null) {
            mWebview.post(new Runnable() {
                @Override
                public void run() {
                    // The five strings are copied unparsed, so amount stays text and is not
                    // checked here.
                    KpProvider kpProvider = new KpProvider();
                    kpProvider.payId = payId;
                    kpProvider.amount = amount;
                    kpProvider.body = body;
                    kpProvider.subject = subject;
                    kpProvider.discribe = discribe;
                    mCallback.payKpProviderOrder(kpProvider);

                }
            });
        }
    }

    @JavascriptInterface
    public void payKpMerchant(final String subject, final String body, final String payId, final String amount, final String discribe, final String mkpId, final String toMamount, final String buytype) {
        if (mWebview != null && mCallback != null) {
            mWebview.post(new Runnable() {
                @Override
                public void run() {
                    // All eight values travel to the callback as strings, with no parsing.
                    KpMerchant kpMerchant = new KpMerchant();
                    kpMerchant.subject = subject;
                    kpMerchant.body = body;
                    kpMerchant.payId = payId;
                    kpMerchant.amount = amount;
                    kpMerchant.discribe = discribe;
                    kpMerchant.mkpId = mkpId;
                    kpMerchant.toMamount = toMamount;
                    kpMerchant.buytype = buytype;
                    mCallback.payKpMerchant2(kpMerchant);
                }
            });
        }
    }

    @JavascriptInterface
    public void newWalletEvent() {
        // Needs neither the web view nor the callback: it posts event code 261 to the default
        // EventBus straight from the calling thread.
        BaseEvent event = new BaseEvent(261);
        EventBus.getDefault().post(event);
    }

    @JavascriptInterface
    public void needAudioRecord() {
        if (mWebview != null && mCallback != null) {
            mWebview.post(new Runnable() {
                @Override
                public void run() {
                    mCallback.requestAudioRecord();
                }
            });
        }
    }

    @JavascriptInterface
    public void startRecord() {
        if (mWebview != null && mCallback != null) {
            mWebview.post(new Runnable() {
                @Override
                public void run() {
                    mCallback.startRecord2();
                }
            });
        }
    }

    @JavascriptInterface
    public void stopRecord() {
        if (mWebview != null && mCallback != null) {
            mWebview.post(new Runnable() {
                @Override
                public void run() {
                    mCallback.stopRecord2();
                }
            });
        }
    }

    @JavascriptInterface
    public String getCouponsId() {
        // Calls the callback synchronously on the calling thread, because the value has to be
        // returned to the page; with no web view or callback the page gets an empty string.
        return mWebview != null && mCallback != null ? mCallback.getCouponsId2() : "";
    }

    @JavascriptInterface
    public void gotoSendTopic() {
        if (mWebview != null && mCallback != null) {
            mWebview.post(new Runnable() {
                @Override
                public void run() {
                    mCallback.gotoSendTopic2();
                }
            });
        }
    }

    @JavascriptInterface
    public void gotoShareTopic() {
        if (mWebview != null && mCallback != null) {
            mWebview.post(new Runnable() {
                @Override
                public void run() {
                    mCallback.gotoShareTopic2();
                }
            });
        }
    }

    /**
     * Host side of the bridge. Every method except getCouponsId2 is invoked from a Runnable posted
     * to the web view; getCouponsId2 runs on whichever thread the page's call arrived on.
     */
    public interface IJSCallback {
        public void setShare2(String title, String desc, String url, String image);

        public void shareUrl2(String title, String desc, String url, String image, String htmlUrl);

        public void showShare2(boolean show);

        public void thumbsUp2(String taid, int isUp);

        public void payKidsEduOrder2(int taid, float price, String buytype);

        public void requestAudioRecord();

        public void startRecord2();

        public void stopRecord2();

        public String getCouponsId2();

        public void gotoSendTopic2();

        void gotoShareTopic2();

        public void payKpProviderOrder(KpProvider kpProvider);

        public void payKpMerchant2(KpMerchant kpMerchant);
    }
}
