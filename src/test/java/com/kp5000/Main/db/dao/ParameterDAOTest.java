package com.kp5000.Main.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.Parameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The login settings kept in kaopu.db's kp_parameter: saved, read back, changed and cleared. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParameterDAOTest {

    @Test
    public void settingsAreAddedUpdatedFoundAndDeleted() {
        ParameterDAO dao = new ParameterDAO(new MySQLiteHelper(RuntimeEnvironment.getApplication()));

        dao.setToken("t-1");
        dao.setLoginId(42);
        dao.setUserName("zhang");
        assertEquals("t-1", dao.getToken());
        assertEquals(Integer.valueOf(42), dao.getLoginId());

        // A second write updates the row in place; setNumber leaves the row's text as it was.
        dao.setToken("t-2");
        dao.setNumber("token", 7);
        assertEquals("t-2", dao.getToken());
        assertEquals(Integer.valueOf(7), dao.getNumber("token"));

        Parameter query = new Parameter();
        query.str = "zhang";
        List<Parameter> found = dao.find(query);
        assertEquals(1, found.size());
        assertEquals("userName", found.get(0).id);
        assertTrue(dao.cheak("userName"));

        dao.delete("userName");
        assertNull(dao.getUserName());
        assertEquals(2, dao.find(new Parameter()).size());

        // Logging out clears the table.
        dao.deleteAll();
        assertNull(dao.getToken());
        assertNull(dao.getLoginId());
    }
}
