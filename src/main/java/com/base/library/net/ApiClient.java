package com.base.library.net;

import com.base.library.R;
import com.base.library.config.AppConfig;

import java.io.IOException;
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

import n.x;

import r.n_2;
import r.q.a.h_2;

/**
 * Lazily created process-wide singleton. The volatile field plus the second null check inside the
 * lock ensure only one instance is built.
 */
public class ApiClient {
    private static volatile ApiClient instance;
    private n_2 retrofit;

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

    private x buildHttpClient() {
        x result;
        LoggingInterceptor interceptor = new LoggingInterceptor();
        if (AppConfig.logEnabled) {
            interceptor.setLevel(LoggingInterceptor.Level.BODY);
        } else {
            interceptor.setLevel(LoggingInterceptor.Level.NONE);
        }
        // Client without the custom socket factory. It is returned only if the trust setup below
        // throws.
        result = (new x.b()).a(interceptor).e(NetworkDefaults.timeoutSeconds, TimeUnit.SECONDS).n(NetworkDefaults.timeoutSeconds, TimeUnit.SECONDS).k(NetworkDefaults.timeoutSeconds, TimeUnit.SECONDS).c();
        SSLContext sc;

        CertificateFactory cf = null;

        try {
            cf = CertificateFactory.getInstance("X.509");
            // trust store holding only the bundled certificate chain
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) creates an empty store, so the certificate added next is the only trust
            // anchor.
            keyStore.load(null);
            // The certificate is read from the raw resource fullchain and stored under alias "0".
            keyStore.setCertificateEntry(Integer.toString(0), cf.generateCertificate(AppContextProvider.getAppContext().getResources().openRawResource(R.raw.fullchain)));
            sc = SSLContext.getInstance("TLS");
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            // A null key manager means no client certificate is presented.
            sc.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            x.b builder = new x.b()
                    .a(interceptor)
                    .m(sc.getSocketFactory())
                    .e(NetworkDefaults.timeoutSeconds, TimeUnit.SECONDS)
                    .n(NetworkDefaults.timeoutSeconds, TimeUnit.SECONDS)
                    .k(NetworkDefaults.timeoutSeconds, TimeUnit.SECONDS)
                    .l(true);

            result = builder.c();
            result.A();
            result.n();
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
        return result;
    }

    private void initRetrofit() {
        n_2.b builder = new n_2.b();
        builder.c(ApiConfig.getBaseUrl());
        builder.a(h_2.d());
        builder.b(r.r.a.a.d());
        builder.g(buildHttpClient());
        this.retrofit = builder.e();
    }

    public <T> T create(Class<T> serviceClass) {
        return this.retrofit.d(serviceClass);
    }

}
