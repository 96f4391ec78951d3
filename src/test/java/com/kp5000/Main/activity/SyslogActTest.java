/*
 * Checks that an exception sent to the default uncaught-exception handler goes through the
 * installed CrashHandler, is passed on to the handler that was the default before it, and then
 * appears in SyslogAct as one "error" row. Clicking that row opens SyslogInfoAct with the
 * exception's text. The after hook resets shared process state through TestHost.
 */
package com.kp5000.Main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.kp5000.Main.App;
import com.kp5000.Main.CrashHandler;
import com.kp5000.Main.R;
import com.kp5000.Main.TestHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A crash the crash handler logs shows in the system log and its details. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class SyslogActTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void aLoggedCrashShowsWithItsTrace() throws Exception {
        // The handler passes the crash on to the one before it (here one that only records it).
        final Throwable[] passedOn = new Throwable[1];
        // The one-element array lets the lambda store the throwable, since a lambda can only
        // capture effectively final locals. This handler is set before install, so it is the one
        // CrashHandler passes the crash on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn[0] = e);
        new CrashHandler().install(RuntimeEnvironment.getApplication());
        // The crash is simulated by calling the default handler directly, so the test thread is
        // not killed.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertTrue(passedOn[0] instanceof IllegalStateException);

        SyslogAct log = Robolectric.buildActivity(SyslogAct.class).setup().get();
        ListView list = log.findViewById(R.id.listView);
        // Idling the main looper runs the list's posted work before the adapter count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("error", ((TextView) list.getChildAt(0).findViewById(R.id.tagTextView)).getText().toString());
        // Position 0 is the only row. The click's started intent is taken from the shadow and used
        // to build the info screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent opened = shadowOf(log).getNextStartedActivity();
        SyslogInfoAct info = Robolectric.buildActivity(SyslogInfoAct.class, opened).setup().get();
        assertTrue(((TextView) info.findViewById(R.id.infoTextView)).getText().toString().contains("IllegalStateException: boom"));
    }
}
