/*
 * Lazily creates one shared Retrofit instance and hands out service proxies from it through
 * create. The constructor builds Retrofit once, with an RxJava2 call adapter, a Gson converter and
 * an OkHttp client. That client's logging level follows AppConfig.logEnabled, and its three
 * timeouts all use NetworkDefaults.timeoutSeconds. The client trusts a certificate read from the
 * raw resource fullchain; if building that trust setup throws, a client without it is used
 * instead. Because everything is built on the first getInstance call, the base URL and the logging
 * flag are read only once.
 */
package com.base.library.net;

import com.base.library.R;
import com.base.library.config.AppConfig;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ApiClient {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile ApiClient instance;
    private Retrofit retrofit;

    private ApiClient() {
        initRetrofit();
    }

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    private OkHttpClient buildHttpClient() {
        OkHttpClient result;
        LoggingInterceptor interceptor = new LoggingInterceptor();
        if (AppConfig.logEnabled) {
            interceptor.setLevel(LoggingInterceptor.Level.BODY);
        } else {
            interceptor.setLevel(LoggingInterceptor.Level.NONE);
        }
        // Built first as the fallback client, with the same interceptor and timeouts but the
        // platform's default trust. It is what the method returns when any step of the try block
        // throws.
        result = (new OkHttpClient.Builder()).addInterceptor(interceptor).connectTimeout(NetworkDefaults.timeoutSeconds, TimeUnit.SECONDS).writeTimeout(NetworkDefaults.timeoutSeconds, TimeUnit.SECONDS).readTimeout(NetworkDefaults.timeoutSeconds, TimeUnit.SECONDS).build();
        SSLContext sc;

        CertificateFactory cf = null;

        try {
            cf = CertificateFactory.getInstance("X.509");
            // trust store holding only the bundled certificate chain
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty store, which KeyStore requires before any entry
            // can be added.
            keyStore.load(null);
            try (InputStream certStream = AppContextProvider.getAppContext().getResources().openRawResource(R.raw.fullchain)) {
                // generateCertificate reads one certificate from the stream and stores it under
                // the alias "0". Try-with-resources closes the stream even when parsing fails.
                keyStore.setCertificateEntry(Integer.toString(0), cf.generateCertificate(certStream));
            }
            sc = SSLContext.getInstance("TLS");
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            // Trust managers come from the store above, so TLS handshakes succeed only for servers
            // whose chain leads to that certificate. Passing null key managers means no client
            // certificate is offered.
            sc.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .addInterceptor(interceptor)
                    .sslSocketFactory(sc.getSocketFactory())
                    .connectTimeout(NetworkDefaults.timeoutSeconds, TimeUnit.SECONDS)
                    .writeTimeout(NetworkDefaults.timeoutSeconds, TimeUnit.SECONDS)
                    .readTimeout(NetworkDefaults.timeoutSeconds, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true);

            result = builder.build();
            result.retryOnConnectionFailure();
            result.hostnameVerifier();
            return result;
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
        // Reached only after an exception, and returns the default-trust client built above.
        return result;
    }

    private void initRetrofit() {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(ApiConfig.getBaseUrl());
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        builder.client(buildHttpClient());
        this.retrofit = builder.build();
    }

    /**
     * Delegates to the single Retrofit built in the constructor, so every service shares one base
     * URL, converter and HTTP client.
     */
    public <T> T create(Class<T> serviceClass) {
        return this.retrofit.create(serviceClass);
    }

}
