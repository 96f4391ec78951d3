/*
 * Points the API base URL at a MockWebServer, resets the Retrofit factory, sets up the database,
 * and sets a member id and token. Each test then sends one share-config request through
 * ApiRequest. send queues the canned JSON body, checks the request path, and pumps the main looper
 * until a listener callback fills success or fail. The tests then compare those fields with what
 * the body's rstCode leads to.
 */
package com.kp5000.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.api.APIFactory;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.OutUrlResult;
import com.kp5000.Main.retrofit.service.ShareService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * ApiRequest against a local backend: a success code reaches onSuccess, another code reaches
 * onFail with the server's message, and an expired token (103) logs the screen out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class ApiRequestTest {

	/**
	 * A minimal SwipeBackBaseActivity whose getContentView returns 0, giving the expired-token
	 * case a screen whose finishing can be checked.
	 */
	public static class Screen extends SwipeBackBaseActivity {
		@Override
		protected int getContentView() {
			return 0;
		}
	}

	private MockWebServer server;
	/**
	 * Set by the listener callbacks; JUnit makes a new test instance for each method, so these
	 * start null in every test.
	 */
	private String success;
	private String fail;

	@Before
	public void setUp() throws Exception {
		server = new MockWebServer();
		server.start();
		// The base URL is set before RetrofitFactory.reset, and both happen before send creates
		// the service; url("/app") gives the prefix the path assertion expects.
		APIFactory.baseUrl = server.url("/app").toString();
		RetrofitFactory.reset();
		DAOFactory.init(new MySQLiteHelper(org.robolectric.RuntimeEnvironment.getApplication()));
		App.memberId = 7;
		App.token = "T";
	}

	@After
	public void tearDown() throws Exception {
		server.shutdown();
		TestHost.clearProcessState();
	}

	private void send(android.content.Context context, String body) throws Exception {
		// One response is queued per call, matching the single request each test sends.
		server.enqueue(new MockResponse().setBody(body));
		new ApiRequest<OutUrlResult>(RetrofitFactory.create(ShareService.class)
				.getOutUrlConf(CommonParamsUtils.buildParams(CommonParamsUtils.getCommonParams())))
				.request(context, new ApiRequest.ResponseListener<OutUrlResult>() {
					@Override
					public void onSuccess(OutUrlResult result) {
						success = result.getRstMsg();
					}

					@Override
					public void onFail(String msg) {
						fail = msg;
					}
				});
		// Waits up to five seconds for the request the server received; its path must be the
		// endpoint followed by a query string.
		assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getPath().startsWith("/app/api/inf/out_url_conf.htm?"));
		// Polls up to 50 times, 20 ms apart (about one second), idling the main looper each time
		// so callbacks posted there run, and stops as soon as either field is set.
		for (int i = 0; i < 50 && success == null && fail == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void successCodeReachesOnSuccess() throws Exception {
		send(org.robolectric.RuntimeEnvironment.getApplication(), "{\"rstCode\":100,\"rstMsg\":\"ok\"}");
		assertEquals("ok", success);
		assertNull(fail);
	}

	@Test
	public void errorCodeReachesOnFailWithServerMessage() throws Exception {
		// A code other than 100 and 103 goes to onFail with the body's rstMsg unchanged, and
		// onSuccess is not called.
		send(org.robolectric.RuntimeEnvironment.getApplication(), "{\"rstCode\":101,\"rstMsg\":\"参数错误\"}");
		assertEquals("参数错误", fail);
		assertNull(success);
	}

	@Test
	public void expiredTokenLogsOut() throws Exception {
		// A built activity is passed as the context because this case expects that screen to
		// finish.
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
		send(screen, "{\"rstCode\":103,\"rstMsg\":\"token\"}");
		// For 103 the reported message is the app's fixed logout text rather than the body's
		// rstMsg, and App.token is cleared.
		assertEquals("登录超时或已经在其他设备登录，请重新登录", fail);
		assertNull(App.token);
		assertTrue(screen.isFinishing());
	}
}
