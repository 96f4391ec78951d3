package com.kp5000.Main.utils;

import android.os.AsyncTask;
import android.util.Log;

import com.kp5000.Main.event.FileDownSuccessEvent;
import com.kp5000.Main.retrofit.SSLSocketFactoryCompat;
import com.kp5000.Main.retrofit.service.FileDownloadService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FileDownloadUtils {

	/**
	 * Starts an asynchronous download and returns before anything is fetched. The body is written
	 * to path on a background task, then a FileDownSuccessEvent carrying progress and whether the
	 * write succeeded is posted.
	 */
	public static void downloadFile(String url, final String path, final int progress) {
		OkHttpClient.Builder b = new OkHttpClient.Builder();
		try
		{
			// use the platform's default certificate checks
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the platform's installed trust anchors.
			tmf.init((KeyStore) null);
			// Only the first trust manager is used; it is cast to X509TrustManager, which the
			// default factory supplies.
			X509TrustManager xtm = (X509TrustManager) tmf.getTrustManagers()[0];
			b.sslSocketFactory(new SSLSocketFactoryCompat(xtm), xtm);
		}catch(Exception e){
			// A TLS setup failure is rethrown unchecked, so the caller gets an exception and no
			// request is sent.
			throw new RuntimeException(e);
		}
		OkHttpClient client = b.build();

		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl("https://api.example/app/")
				.client(client)
				.build();

		com.kp5000.Main.retrofit.service.FileDownloadService fileDownloadService = retrofit.create(FileDownloadService.class);
		Call<ResponseBody> call = fileDownloadService.downloadFile(url);
		call.enqueue(new Callback<ResponseBody>() {
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
				if (response.isSuccessful()) {
					Log.d("DownloadFile", "server contacted and has file");
					// Retrofit delivers Android callbacks on the main thread, so the stream is
					// read on a background task instead.
					writeBodyToFile(response.body(), path, progress);
				} else {
					// A non-2xx reply only logs; no event is posted, so listeners hear nothing.
					Log.d("DownloadFile", "server contact failed");
				}
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
				// Network errors also end here without an event.
				Log.e("DownloadFile", "error");
			}
		});
	}

	private static void writeBodyToFile(final ResponseBody body, final String path, final int progress) {
		AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				File file = new File(path);

				FileOutputStream w = null;
				InputStream ir = null;

				try {
					try {
						byte data[] = new byte[100];
						int count;
						long total = 0;
						body.contentLength();
						// FileOutputStream truncates any existing file at path.
						w = new FileOutputStream(file);
						// The bytes are written as they come, so any file type is kept intact.
						ir = body.byteStream();
						while ((count = ir.read(data)) != -1) {
							total += data.length;
							w.write(data, 0, count);
						}
						w.flush();
						return true;
					} catch (IOException e) {
						return false;
					} finally {
						if (ir != null) {
							ir.close();
						}
						if (w != null) {
							w.close();
						}
					}
				} catch (IOException e) {
					// closing the streams failed
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean aBoolean) {
				// Runs on the main thread after doInBackground finishes.
				postDownloadEvent(aBoolean);
			}

			protected void postDownloadEvent(Boolean result) {
				Log.d("DownloadFile", "file download was a success? " + result);
				// The event is posted whether the write succeeded or failed, and says which.
				FileDownSuccessEvent event = new FileDownSuccessEvent();
				event.progress = progress;
				event.success = result;
				EventBus.getDefault().post(event);
			}
		};
		task.execute();
	}
}
