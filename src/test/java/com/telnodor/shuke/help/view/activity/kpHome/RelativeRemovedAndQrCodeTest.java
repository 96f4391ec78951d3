/*
 * Robolectric tests drive the family home screen against data seeded through Store, after logging
 * a user in with HelpSession. One test seeds a relation row, opens the tree tab and checks the +
 * row and the long-press dialog's actions. It then deletes the relative and waits until both the
 * store and the tree lose it. The other opens the me tab's QR screen, decodes the image at its URL
 * with ZXing and expects the logged-in user's id, then taps save until a saved toast appears.
 * Native graphics mode gives views real sizes for the size checks and screenshots.
 */
package com.telnodor.shuke.help.view.activity.kpHome;

import static com.telnodor.shuke.help.view.activity.kpHome.HelpReachableControlsTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.view.View;
import android.widget.ImageView;


import backend.Store;

import com.base.library.weight.ConfirmDialog;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.kp5000.Main.App;
import com.kp5000.Main.BackendRunner;
import com.kp5000.Main.KpScreens;
import com.kp5000.Main.TestHost;
import com.telnodor.shuke.help.HelpSession;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.Screens;
import com.telnodor.shuke.help.view.activity.kp_person.AddContactActivity;
import com.telnodor.shuke.help.view.activity.kp_person.KpFamilyCallActivity;
import com.telnodor.shuke.help.view.activity.person.SecondMaActivity;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The family tab: its + row and the tree's long-press dialog touched at 320x470, a relative removed
 * from the tree (long press, delete, 确定; the family list's row delete is in
 * HelpReachableControlsTest); the me tab's QR icon: the member's QR code,
 * its image served at the URL that 保存 and 分享 use, naming the member, and 保存 saving it.
 */
@RunWith(BackendRunner.class)
@Config(application = App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RelativeRemovedAndQrCodeTest {

    @After
    public void clearProcessState() throws Exception {
        // Runs after every test so process-wide state left by one test does not reach the next.
        TestHost.clearProcessState();
    }

    @Test
    public void aRelativeIsRemovedFromTheTreesDialog() throws Exception {
        int me = HelpSession.login("13800000001");
        // The relation links the logged-in user to the second phone's user under the name 张三,
        // which is the text the tree node shows and the text later awaited to vanish.
        Store.add("help_relations", Store.record("user_id", me, "member_id", HelpSession.user("13800000002").getInt("user_id"),
                "name", "张三", "relation_name", "父亲", "relation_id", 591, "relation_degree", 1));
        KpHomeActivity home = Screens.familyHome();
        Screens.tap(home, R.id.kp_home_tab_three);
        View tree = home.getWindow().getDecorView();
        // The tree fills in asynchronously, so this polls until the named node exists before any
        // lookup on it.
        Screens.until(() -> Screens.findText(tree, "张三") != null);
        KpScreens.shot(home, "family-tree-tab");
        View plus = home.findViewById(R.id.rl);
        // The label must be a direct child of the rl view, so touching rl touches the labelled +
        // row itself.
        assertEquals(plus, Screens.findText(plus, "+ 添加亲人").getParent());
        touch(plus);
        Screens.next(KpFamilyCallActivity.class);

        View node = Screens.findText(tree, "张三");
        // The text view need not take long clicks itself, so the loop climbs to the first
        // long-clickable ancestor, the node that owns the dialog.
        while (!node.isLongClickable()) {
            node = (View) node.getParent();
        }
        node.performLongClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The dialog needs a pass of the looper to lay out; an action with zero width or height
        // would be present but not visible.
        Screens.idle(100);
        for (String action : new String[] {"个人主页", "拨打电话", "添加亲人", "修改资料"}) {
            View word = Screens.findText(dialog, action);
            assertTrue(action, word.getWidth() > 0 && word.getHeight() > 0);
        }
        KpScreens.shot(dialog, "family-tree-dialog");
        // tv3 leads to AddContactActivity; the same dialog view is then used for the delete that
        // follows.
        touch(dialog.findViewById(R.id.tv3));
        Screens.next(AddContactActivity.class);
        touch(dialog.findViewById(R.id.delete_info));
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).getLeftView().performClick();
        // After the ConfirmDialog's left button, the test waits until the relation row is gone
        // from the store and the name is gone from the tree.
        Screens.until(() -> Store.rows("help_relations").isEmpty() && Screens.findText(tree, "张三") == null);
    }

    @Test
    public void theMeTabsQrIconShowsTheMembersCode() throws Exception {
        int me = HelpSession.login("13800000001");
        KpHomeActivity home = Screens.familyHome();
        Screens.tap(home, R.id.kp_home_tab_five);
        Screens.until(() -> home.findViewById(R.id.copy_img1) != null);
        Screens.tap(home, R.id.copy_img1);
        SecondMaActivity qr = Screens.next(SecondMaActivity.class);
        // The image URL is set once the code is fetched, so decoding waits until it is non-empty.
        Screens.until(() -> !qr.getImageUrl().isEmpty());
        assertNotNull(((ImageView) qr.findViewById(R.id.imageView)).getDrawable());
        // The code's text is the user id in decimal, so an id of 5 must decode to "5".
        assertEquals(String.valueOf(me), qrText(qr.getImageUrl()));
        KpScreens.shot(qr, "my-qrcode");
        // Granting storage write up front lets 保存 go straight to saving instead of stopping at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Screens.tap(qr, R.id.textView117);
        // String.valueOf turns a missing toast into "null", so the check keeps polling instead of
        // throwing.
        Screens.until(() -> String.valueOf(Screens.toast()).startsWith("图片已保存到"));
    }

    /** What the QR code in the image at the URL says. */
    public static String qrText(String url) throws Exception {
        // ImageIO.read returns null when no reader accepts the data, so a URL that does not serve
        // an image fails at the next line.
        BufferedImage image = ImageIO.read(new URL(url));
        // With offset 0 and scan size equal to the width, rows are packed one after another, the
        // layout RGBLuminanceSource takes.
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        RGBLuminanceSource source = new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels);
        // HybridBinarizer turns luminance into black and white; decode throws when it finds no QR
        // code, which fails the calling test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
