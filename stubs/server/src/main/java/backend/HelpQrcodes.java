/*
 * Part of the backends' stand-in (see Server): the help app's QR code images, PNGs made here
 * (zxing) and kept in the FileStore, their URL answered and kept on the record they name: the
 * user's own (api/member/getMyQrcode, data.img_url; the code holds the user's id) and a group's
 * (api/addressbook/getGroupQrcode by group_id, the group's own id, data.qrcode_url; the code holds
 * that id; no token is sent).
 */
package backend;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;

import javax.imageio.ImageIO;

final class HelpQrcodes {

    private HelpQrcodes() {
    }

    static void register() {
        Server.help("api/member/getMyQrcode", r -> {
            Map<String, Object> me = Help.user(r);
            return Help.ok(Store.record("img_url", me.computeIfAbsent("qrcode_url", k -> png(r, "member", me.get("user_id")))));
        });
        Server.help("api/addressbook/getGroupQrcode", r -> {
            Map<String, Object> g = Store.find(HelpGroups.GROUPS, "id", r.get("group_id"));
            if (g == null) {
                return Help.fail(409, "群聊不存在");
            }
            return Help.ok(Store.record("qrcode_url", g.computeIfAbsent("qrcode_url", k -> png(r, "group", g.get("id")))));
        });
    }

    /** The QR code of the id as a PNG in the file store, and its URL. */
    private static String png(Request r, String kind, Object id) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(String.valueOf(id), BarcodeFormat.QR_CODE, 400, 400);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return FileStore.save(r, new Request.Upload("file", "qrcode-" + kind + "-" + id + ".png", out.toByteArray()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
