/*
 * Keeps two lazily built Retrofit instances, one converting with Gson and one trying the scalars
 * converter first. Both share the same timeouts, base URL and main-thread callback executor.
 * create and createStringService build their instance on first use under the class lock; reset
 * clears both, so the next call reads APIFactory.baseUrl again.
 */
package com.kp5000.Main.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.kp5000.Main.api.APIFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the services of the kp5000 API over APIFactory.baseUrl; callbacks run on the main thread.
 * reset() drops the built clients after the base URL changes.
 */
public class RetrofitFactory {

	private static Retrofit retrofit;
	private static Retrofit stringRetrofit;

	/**
	 * Callbacks of enqueued calls are posted to the main looper.
	 */
	private static final Executor mainThread = new Executor() {
		private final Handler handler = new Handler(Looper.getMainLooper());

		@Override
		public void execute(Runnable command) {
			handler.post(command);
		}
	};

	private static Retrofit.Builder builder() {
		// A new OkHttp client is built each time, so the two Retrofit instances don't share a
		// connection pool.
		OkHttpClient client = new OkHttpClient.Builder()
				.connectTimeout(10, TimeUnit.SECONDS)
				.readTimeout(30, TimeUnit.SECONDS)
				.writeTimeout(30, TimeUnit.SECONDS)
				.build();
		// Retrofit requires a base URL ending in "/", so one is added when it is missing; for
		// example "host/api" becomes "host/api/".
		String baseUrl = APIFactory.baseUrl.endsWith("/") ? APIFactory.baseUrl : APIFactory.baseUrl + "/";
		return new Retrofit.Builder().baseUrl(baseUrl).client(client).callbackExecutor(mainThread)
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
	}

	public static synchronized <T> T create(Class<T> service) {
		if (retrofit == null) {
			retrofit = builder().addConverterFactory(GsonConverterFactory.create()).build();
		}
		return retrofit.create(service);
	}

	public static <T> T createService(Class<T> service) {
		return create(service);
	}

	/** Services whose answers are read as plain text. */
	public static synchronized <T> T createStringService(Class<T> service) {
		if (stringRetrofit == null) {
			// Converter order matters: scalars handles String types first, and Gson takes the
			// rest.
			stringRetrofit = builder().addConverterFactory(ScalarsConverterFactory.create())
					.addConverterFactory(GsonConverterFactory.create()).build();
		}
		return stringRetrofit.create(service);
	}

	/**
	 * Services already created keep their old instance; only later create calls pick up a new URL.
	 */
	public static synchronized void reset() {
		retrofit = null;
		stringRetrofit = null;
	}
}
