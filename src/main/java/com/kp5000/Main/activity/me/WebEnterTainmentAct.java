/*
 * When the "url" extra is blank, fetches the game list for the "type" extra on an AsyncTask
 * background thread and loads the first game on the main thread. The url, title, titleView and
 * webView used here belong to WebAct.
 */
package com.kp5000.Main.activity.me;

import android.os.AsyncTask;
import android.os.Bundle;

import com.kp5000.Main.App;
import com.kp5000.Main.activity.WebAct;
import com.kp5000.Main.api.face.ContactAPI;
import com.kp5000.Main.api.result.EnterTainment;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.StringUtils;

/**
 * The entertainment (games) page: with no "url" extra, opens the first game of the list of the
 * "type" extra.
 */
public class WebEnterTainmentAct extends WebAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (StringUtils.isBlank(url)) {
			// The "type" extra is passed on as params[0] even when it is absent.
			new GamesTask().execute(getIntent().getStringExtra("type"));
		}
	}

	private class GamesTask extends AsyncTask<String, Void, EnterTainment> {
		@Override
		protected EnterTainment doInBackground(String... params) {
			return ContactAPI.listGames(WebEnterTainmentAct.this, App.getToken(), params[0]);
		}

		@Override
		protected void onPostExecute(EnterTainment result) {
			// Drops the result when isFinished() reports true, so no views are touched after the
			// screen has closed.
			if (isFinished()) {
				return;
			}
			if (result.isSuccess() && result.getList() != null && !result.getList().isEmpty()) {
				url = result.getList().get(0).url;
				// A title that was already given is kept; only a blank one takes the game's name.
				if (StringUtils.isBlank(title)) {
					titleView.setText(result.getList().get(0).name);
				}
				webView.loadUrl(url);
			} else {
				// A failed call or an empty or null list shows the server's message, and nothing
				// is loaded.
				AppToast.showShort(result.getRstMsg());
			}
		}
	}
}
