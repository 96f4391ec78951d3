package com.kp5000.Main;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.kp5000.Main.retrofit.CommonParamsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * The sign the server checks: MD5 (upper-case hex) of the values in key order, with "spinach"
 * in place of reqFrom, over the given and the common parameters.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonParamsUtilsTest {

	@Test
	public void signCoversCommonParamsInKeyOrder() throws Exception {
		App.token = "T";
		App.memberId = 7;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("x", "y");
		params.put("reqTime", 1000L);
		Map<String, Object> built = CommonParamsUtils.buildParams(params);

		String text = "7" + "android" + "spinach" + "1000" + "T" + BuildConfig.VERSION_NAME + "y";
		byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		String expected = String.format("%032X", new BigInteger(1, md5));
		assertEquals(expected, built.get("sign"));
		assertEquals("kapp", built.get("reqFrom"));
	}
}
