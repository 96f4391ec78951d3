package com.kp5000.Main.retrofit;

import android.content.Context;
import android.util.Log;

import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.api.result.BaseResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends one call of the kp5000 API and hands its answer to a listener on the main thread:
 * onSuccess when rstCode is a success code, onFail with rstMsg or the network error otherwise.
 * An expired token (103) also logs out through the screen that made the request.
 */
public class ApiRequest<T extends BaseResult> {

	private final Call<T> call;

	public ApiRequest(Call<T> call) {
		this.call = call;
	}

	public void request(final Context context, final ResponseListener<? super T> listener) {
		call.enqueue(new Callback<T>() {
			@Override
			public void onResponse(Call<T> call, Response<T> response) {
				T result = response.body();
				if (result == null) {
					listener.onFail("网络请求失败(" + response.code() + ")");
					return;
				}
				if (result.getServerTime() != null) {
					CommonParamsUtils.timeOffset = result.getServerTime() - System.currentTimeMillis();
				}
				if (result.isRequestSuccess()) {
					listener.onSuccess(result);
				} else if (result.isTokenError()) {
					if (context instanceof BaseActivity) {
						((BaseActivity) context).toLogin();
					}
					listener.onFail(result.getRstMsg());
				} else {
					listener.onFail(result.getRstMsg());
				}
			}

			@Override
			public void onFailure(Call<T> call, Throwable t) {
				Log.e(ApiRequest.class.getName(), "request failed", t);
				listener.onFail("网络连接失败，请检查网络");
			}
		});
	}

	public void execute(Context context, ResponseListener<? super T> listener) {
		request(context, listener);
	}

	public void enqueue(Context context, ResponseListener<? super T> listener) {
		request(context, listener);
	}

	public void send(Context context, ResponseListener<? super T> listener) {
		request(context, listener);
	}

	public static abstract class ResponseListener<T extends BaseResult> {

		public abstract void onSuccess(T result);

		public void onFail(String msg) {
		}
	}
}
