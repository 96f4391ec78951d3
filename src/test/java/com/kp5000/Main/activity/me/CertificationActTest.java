/*
 * Checks the real-name certification form under the plain Robolectric runner, with no backend. A
 * login id and phone are stored in the parameter DAO while App's fields are cleared, and submit is
 * expected to stay disabled until the form is filled.
 */
package com.kp5000.Main.activity.me;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.TestHost;
import com.kp5000.Main.db.DAOFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Real-name certification: submit stays off until phone, bank card, name and id number are filled. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class CertificationActTest {

    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void submitWaitsForTheFilledForm() {
        DAOFactory.getParameterDAO().setLoginId(7);
        DAOFactory.getParameterDAO().setPhoneNum("13800000000");
        // With App's fields empty, only the stored parameters give the screen a phone.
        App.memberId = null;
        App.phoneNum = null;
        CertificationAct act = Robolectric.buildActivity(CertificationAct.class).setup().get();
        View submit = act.findViewById(R.id.tv_certification_sumbit);
        // Submit is disabled on an empty form.
        assertFalse(submit.isEnabled());

        // "Use my number" fills the stored phone, which needs no SMS code.
        act.findViewById(R.id.tv_certification_new_input).performClick();
        ((EditText) act.findViewById(R.id.tv_certification_blankNum)).setText("6222 0000 0000 0000");
        ((EditText) act.findViewById(R.id.tv_certification_blankName)).setText("王小明");
        ((EditText) act.findViewById(R.id.tv_certification_identityNum)).setText("110101199003070000");
        // Only after the phone, card, name and id number are all set does submit turn on.
        assertTrue(submit.isEnabled());
    }
}
