/*
 * Checks that opening the main tab screen fetches the system conversation id from the backend and
 * keeps it where App.getConversationId answers it. A MockWebServer stands behind the API base URL.
 * A helper stores a login, a relative-title row and a complete member row in the local database,
 * and clears App's in-memory login so App must read the stored one. The test then polls until the
 * id arrives.
 */
package com.kp5000.Main.aversion3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.kp5000.Main.App;
import com.kp5000.Main.TestHost;
import com.kp5000.Main.api.APIFactory;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.RelativeCall;
import com.kp5000.Main.retrofit.RetrofitFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The main tab asks the backend for the system conversation, on which system messages are sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class MainTabSysConversationTest {

    /**
     * One server per test instance, shut down in tearDown along with the process state.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        TestHost.clearProcessState();
    }

    private static void logIn() {
        // The login is written only to local storage. Nulling App's fields below forces it to read
        // member 7 and the token from there.
        DAOFactory.getParameterDAO().setLoginId(7);
        DAOFactory.getParameterDAO().setToken("stored-token");
        // A fresh process: App reads the stored login on first use.
        App.memberId = null;
        App.token = null;
        // One relative-title row, as a login's sync would leave behind.
        RelativeCall call = new RelativeCall();
        call.id = 1;
        DAOFactory.getRelativeCallDAO().add(call);
        // A login stores the member's own row; with name, sex and birthday set no "perfect info" dialog shows.
        Member me = new Member();
        me.id = 7;
        me.nickName = "Wang";
        me.sex = "1";
        me.birthdayType = "1";
        DAOFactory.getMemberDAO().add(me);
    }

    @Test
    public void keepsTheSystemConversationId() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only the conversation-id request gets success code 100 and the id "sys-1". Every
                // other request gets code 101.
                return new MockResponse().setBody(request.getPath().contains("get_conversionid.htm")
                        ? "{\"rstCode\":100,\"consId\":\"sys-1\"}" : "{\"rstCode\":101}");
            }
        });
        server.start();
        APIFactory.baseUrl = server.url("/app").toString();
        RetrofitFactory.reset();
        logIn();

        Robolectric.buildActivity(MainTabActivity.class).setup();
        // The loop polls at most 100 times, 20 ms apart, which is about two seconds. Each pass
        // lets the network answer and the main looper deliver what it posts.
        for (int i = 0; i < 100 && App.getConversationId() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("sys-1", App.getConversationId());
    }
}
