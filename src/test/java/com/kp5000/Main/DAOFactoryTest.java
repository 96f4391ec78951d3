/*
 * Stores a login id and a token through ParameterDAO, clears App's in-memory fields, and checks
 * that App.getMemberId and App.getToken return the stored values.
 */
package com.kp5000.Main;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.MySQLiteHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A screen opened without login (fingerprint unlock) reads the stored login from kp_parameter
 * through DAOFactory's ParameterDAO.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DAOFactoryTest {

	@Test
	public void loginStateFallsBackToStoredParameters() {
		DAOFactory.init(new MySQLiteHelper(RuntimeEnvironment.getApplication()));
		DAOFactory.getParameterDAO().setLoginId(42);
		DAOFactory.getParameterDAO().setToken("stored");
		// With the static fields null, the getters can only get their values from the database.
		App.memberId = null;
		App.token = null;
		assertEquals(Integer.valueOf(42), App.getMemberId());
		assertEquals("stored", App.getToken());
	}
}
