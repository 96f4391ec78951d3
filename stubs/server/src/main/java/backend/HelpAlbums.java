/*
 * Part of the backends' stand-in (see Server): the help app's family albums (api/album/*): table
 * help_albums (user_id, event_name, visible, type, resource_url: the photos' URLs in the file
 * store, comma separated, as the app sends them); the album tab's index lists the user's albums
 * of one visibility and their photos.
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class HelpAlbums {

    static final String ALBUMS = "help_albums";

    private HelpAlbums() {
    }

    static void register() {
        Server.help("api/album/createAlbum", r -> {
            Map<String, Object> me = Help.user(r);
            Store.add(ALBUMS, Store.record("user_id", me.get("user_id"), "event_name", r.get("event_name"), "visible", r.get("visible"),
                    "type", r.get("type"), "resource_url", r.get("resource_url"), "create_time", String.valueOf(System.currentTimeMillis() / 1000)));
            return Help.ok(null);
        });
        Server.help("api/album/getIndexData", r -> {
            Map<String, Object> me = Help.user(r);
            List<Map<String, Object>> albums = new ArrayList<>();
            List<Map<String, Object>> uploads = new ArrayList<>();
            for (Map<String, Object> album : Store.where(ALBUMS, a -> a.get("user_id").equals(me.get("user_id")) && String.valueOf(a.get("visible")).equals(r.get("visible")))) {
                String[] urls = String.valueOf(album.get("resource_url")).split(",");
                List<Map<String, Object>> photos = new ArrayList<>();
                for (String url : urls) {
                    photos.add(Store.record("create_time", album.get("create_time"), "id", album.get("id"), "resource_url", url, "type", 1));
                }
                albums.add(Store.record("cover_url", urls[0], "event_name", album.get("event_name"), "photo_num", String.valueOf(urls.length),
                        "create_time", album.get("create_time"), "share_num", 0, "isTop", 0, "id", album.get("id"), "visible", album.get("visible")));
                uploads.add(Store.record("create_time", album.get("create_time"), "head_img_url", me.get("head_img_url"), "member_id", me.get("user_id"),
                        "name", me.get("name"), "photo_list", photos, "relation_name", ""));
            }
            return Help.ok(Store.record("album", albums, "photo_list", Store.record("current_page", 1, "data", uploads, "last_page", 1,
                    "per_page", uploads.size(), "total", uploads.size()), "sum", String.valueOf(albums.size()), "isShowMore", false, "tuijian", new ArrayList<>()));
        });
    }
}
