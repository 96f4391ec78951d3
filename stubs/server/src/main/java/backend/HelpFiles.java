/*
 * Part of the backends' stand-in (see Server): api/common/common/uploadFiles, which the refund,
 * refusal and evaluation screens send on back, a second pick or a photo's delete, with the photos
 * they put in the file store (file[]: a file, or the URL of one the store already keeps). Each is kept in the store under the user
 * (table help_files) and the call answers their URLs; a URL the store does not serve is refused.
 */
package backend;

import java.util.ArrayList;
import java.util.List;

final class HelpFiles {

    static final String FILES = "help_files";

    private HelpFiles() {
    }

    static void register() {
        Server.help("api/common/common/uploadFiles", r -> {
            Object me = Help.user(r).get("member_id");
            List<String> urls = new ArrayList<>();
            for (Request.Upload upload : r.files) {
                urls.add(FileStore.save(r, upload));
            }
            for (String url : HelpOrders.files(r.get("file[]"))) {
                if (!FileStore.has(url)) {
                    throw Help.refuse(409, "文件不存在");
                }
                urls.add(url);
            }
            for (String url : urls) {
                if (Store.find(FILES, "url", url) == null) {
                    Store.add(FILES, Store.record("member_id", me, "url", url));
                }
            }
            return Help.ok(urls);
        });
    }
}
