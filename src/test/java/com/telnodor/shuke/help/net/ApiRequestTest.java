/*
 * Runs ApiRequest against a local MockWebServer. Each test queues one reply, sends a form POST
 * through a Retrofit service and records in calls what reached the ResponseCallback or the
 * library's response handler installed in setUp. Replies are read off the main thread, so the
 * tests sleep and idle the main looper until the expected entry appears or 500 rounds pass. A last
 * test takes the presenter's OkHttp client and checks that its hostname verifier refuses a
 * certificate offered under a name it was not made out to.
 */
package com.telnodor.shuke.help.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.base.library.R;
import com.base.library.core.BaseLibraryManager;
import com.base.library.net.ApiRequest;
import com.base.library.net.AppContextProvider;
import com.base.library.net.GsonBaseProtocol;
import com.base.library.event.ResponseCallback;
import com.base.library.event.ResultData;
import com.base.library.mvp.base.BasePresenter;
import com.base.library.mvp.view.MvpView;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLSession;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** ApiRequest against a local server: what reaches the screen's callback for each reply; the presenter's client checks server names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContextProvider.class)
public class ApiRequestTest {

    /**
     * A Retrofit service with a single form-encoded POST; the server-side path check in the
     * success test refers to this path.
     */
    interface Api {
        @FormUrlEncoded
        @POST("api/app/user/info")
        Observable<ResponseBody> info(@FieldMap Map<String, Object> params);
    }

    /**
     * A presenter with an empty event handler, used as the request's loader and as the source of
     * the presenter's OkHttp client.
     */
    static class Loader extends BasePresenter<MvpView> {
        @Override
        public void handleEvent(ResultData event) {
        }
    }

    /**
     * A new server comes with each test instance; it is started in setUp and shut down in
     * tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * One log shared by the handler and the callbacks, so a test can assert both the order of
     * entries and that only one path fired.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server.start();
        // The handler is set on the library's singleton before each request, so replies with codes
        // 601 or 603, 203 and 205 are logged as handler entries.
        BaseLibraryManager.getInstance().setResponseHandler(new BaseLibraryManager.ResponseHandler() {
            @Override
            public void onCode601Or603() {
                calls.add("handler 601/603");
            }

            @Override
            public void onCode203() {
                calls.add("handler 203");
            }

            @Override
            public void onCode205(String body) {
                calls.add("handler 205");
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void request() throws InterruptedException {
        // The base URL is the server's root, so the service's relative path resolves to
        // /api/app/user/info on the local server.
        Api api = new Retrofit.Builder().baseUrl(server.url("/"))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(Api.class);
        ApiRequest.create()
                .setProtocolClass(GsonBaseProtocol.class)
                .setLoader(new Loader())
                .setApiService(api.info(Collections.<String, Object>singletonMap("token", "t")))
                .requestData(new ResponseCallback<GsonBaseProtocol>() {
                    @Override
                    public void onSuccess(GsonBaseProtocol protocol) {
                        calls.add("success " + protocol.getInfo());
                    }

                    @Override
                    public void onFailure(GsonBaseProtocol bp, String msg) {
                        calls.add("failure " + (bp == null ? "no body" : bp.getMsg()));
                    }
                });
        // The reply is read on an io thread and delivered on the main looper.
        for (int i = 0; i < 500 && calls.isEmpty(); i++) {
            // Each round sleeps 10 ms to let the io thread work, then runs what was posted to the
            // main looper; it stops at the first logged entry or after about five seconds.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void successCodeReachesOnSuccess() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":\"200\",\"msg\":\"ok\",\"info\":\"saved\"}"));
        request();
        // The body's code "200" leads to onSuccess, and its info "saved" gives the single entry
        // "success saved".
        assertEquals(Collections.singletonList("success saved"), calls);
        assertEquals("/api/app/user/info", server.takeRequest().getPath());
    }

    @Test
    public void expiredLoginGoesToTheLibraryHandlerOnly() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":\"601\",\"msg\":\"login expired\"}"));
        request();
        // A 601 body goes to the handler alone: calls holds just that entry and neither callback
        // added one.
        assertEquals(Collections.singletonList("handler 601/603"), calls);
    }

    @Test
    public void replyWithoutCodeReachesOnFailure() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"msg\":\"busy\"}"));
        request();
        // With no code field the parsed body still reaches onFailure, and its msg "busy" gives
        // "failure busy".
        assertEquals(Collections.singletonList("failure busy"), calls);
    }

    @Test
    public void serverErrorReachesOnFailureWithoutBody() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        request();
        assertEquals(1, calls.size());
        // A 500 reply has no parsed body, so onFailure gets a null bp; the entry is passed as the
        // assert message so a mismatch shows what was logged.
        assertTrue(calls.get(0), calls.get(0).equals("failure no body"));
    }

    @Test
    public void requestWithLoaderClosesThatLoadersDialog() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":\"200\",\"msg\":\"ok\",\"info\":\"saved\"}"));
        Api api = new Retrofit.Builder().baseUrl(server.url("/"))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(Api.class);
        ApiRequest.create()
                .setProtocolClass(GsonBaseProtocol.class)
                .setApiService(api.info(Collections.<String, Object>singletonMap("token", "t")))
                .requestWithLoader(new Loader() {
                    @Override
                    public void dismissDialog() {
                        calls.add("dialog closed");
                    }
                }, new ResponseCallback<GsonBaseProtocol>() {
                    @Override
                    public void onSuccess(GsonBaseProtocol protocol) {
                        calls.add("success " + protocol.getInfo());
                    }

                    @Override
                    public void onFailure(GsonBaseProtocol bp, String msg) {
                        calls.add("failure " + msg);
                    }
                });
        // Waits for the success entry rather than for any entry, since the dialog entry is logged
        // first and would end the loop too early.
        for (int i = 0; i < 500 && !calls.contains("success saved"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The loader's dialog is closed before onSuccess runs, and each happens once.
        assertEquals(java.util.Arrays.asList("dialog closed", "success saved"), calls);
    }

    @Test
    public void presenterClientChecksTheServerNameOfTheCertificate() throws Exception {
        // The call factory of the presenter's Retrofit is cast to OkHttpClient so that its
        // hostname verifier can be read.
        OkHttpClient client = (OkHttpClient) new Loader().createRetrofit().callFactory();
        // The app's own pinned certificate (made out to localhost), offered under another server name.
        final Certificate cert = CertificateFactory.getInstance("X.509")
                .generateCertificate(AppContextProvider.getAppContext().getResources().openRawResource(R.raw.test));
        // The session is a dynamic proxy whose getPeerCertificates returns the loaded certificate
        // and whose other methods return null.
        SSLSession session = (SSLSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {SSLSession.class},
                (proxy, method, args) -> "getPeerCertificates".equals(method.getName()) ? new Certificate[] {cert} : null);
        // The verifier must answer false for a name the certificate was not issued to.
        assertFalse(client.hostnameVerifier().verify("service.example", session));
    }
}
