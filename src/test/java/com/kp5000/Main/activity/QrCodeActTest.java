/*
 * Checks that saving the member's own QR card leaves exactly one non-empty .jpg file in the
 * kaopufiles folder on external storage. The test stores login id 7 and adds a member row with id
 * 7, opens QrCodeAct with a QRCODE_TYPE extra, taps save, then polls the folder until the write
 * finishes.
 */
package com.kp5000.Main.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.TestHost;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.Member;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/** "Save" on the member's own QR card writes the card as a JPEG picture. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class QrCodeActTest {

    /**
     * JUnit runs this after each test, pass or fail.
     */
    @After
    public void clearProcessState() throws Exception {
        TestHost.clearProcessState();
    }

    @Test
    public void saveWritesTheCardPicture() throws Exception {
        // The stored login id and the member row added below share id 7, while App.memberId is
        // nulled.
        DAOFactory.getParameterDAO().setLoginId(7);
        App.memberId = null;
        Member me = new Member();
        me.id = 7;
        me.nickName = "Wang";
        DAOFactory.getMemberDAO().add(me);
        Intent intent = new Intent(App.getContext(), QrCodeAct.class);
        intent.putExtra("QRCODE_TYPE", 0x101);
        QrCodeAct qr = Robolectric.buildActivity(QrCodeAct.class, intent).setup().get();
        // Runs the work posted during setup before the save button is clicked.
        shadowOf(Looper.getMainLooper()).idle();

        qr.findViewById(R.id.tv_save).performClick();
        File dir = new File(Environment.getExternalStorageDirectory(), "kaopufiles");
        // The picture is written on a worker thread: its file stands empty until the JPEG is in.
        for (int i = 0; i < 300 && (dir.listFiles() == null || dir.listFiles().length == 0 || dir.listFiles()[0].length() == 0); i++) {
            // At most 300 tries of 100 ms, about 30 seconds; the loop stops early once the first
            // file has bytes, and listFiles gives null while the folder does not exist.
            Thread.sleep(100);
        }
        File[] pictures = dir.listFiles();
        // Exactly one file: a second picture in the folder fails this.
        assertTrue(pictures != null && pictures.length == 1);
        assertTrue(pictures[0].getName().endsWith(".jpg") && pictures[0].length() > 0);
    }
}
