/*
 * Part of the backends' stand-in (see Server): the help app's family albums (api/album/*): table
 * help_albums (user_id, event_name, visible, type, resource_url: the photos' URLs in the file
 * store, comma separated, as the app sends them; create_time "yyyy-MM-dd HH:mm:ss"); the album tab's index lists the user's albums
 * of one visibility and their photos (isShowMore when relatives have albums there, HelpAlbumMembers);
 * the album screens page the albums (a relative's of HelpAlbumMembers when member_id names one),
 * open one (its detail and its photos, each with its HelpPhotos id) and edit its name and cover (cover_url, else the first photo);
 * its owner deletes it (api/album/delAlbum: the album, its HelpPhotos records and their likes and comments).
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
                    "type", r.get("type"), "resource_url", r.get("resource_url"), "create_time", HelpOrders.now()));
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
                    photos.add(Store.record("create_time", album.get("create_time"), "id", HelpPhotos.id(album, url), "resource_url", url, "type", 1));
                }
                albums.add(card(album));
                uploads.add(Store.record("create_time", album.get("create_time"), "head_img_url", me.get("head_img_url"), "member_id", me.get("user_id"),
                        "name", me.get("name"), "photo_list", photos, "relation_name", ""));
            }
            return Help.ok(Store.record("album", albums, "photo_list", Store.record("current_page", 1, "data", uploads, "last_page", 1,
                    "per_page", uploads.size(), "total", uploads.size()), "sum", String.valueOf(albums.size()), "isShowMore", !HelpAlbumMembers.members(me, r.get("visible")).isEmpty(), "tuijian", new ArrayList<>()));
        });
        Server.help("api/album/getAlbumList", r -> {
            Map<String, Object> me = Help.user(r);
            String owner = String.valueOf(HelpAlbumMembers.members(me, r.get("visible")).stream()
                    .anyMatch(m -> String.valueOf(m.get("member_id")).equals(r.get("member_id"))) ? r.get("member_id") : me.get("user_id"));
            List<Map<String, Object>> albums = new ArrayList<>();
            for (Map<String, Object> album : Store.where(ALBUMS, a -> String.valueOf(a.get("user_id")).equals(owner) && String.valueOf(a.get("visible")).equals(r.get("visible")))) {
                albums.add(card(album));
            }
            return Help.ok(page(albums, r.num("page", 1)));
        });
        Server.help("api/album/getAlbumDetail", r -> {
            Map<String, Object> me = Help.user(r);
            Map<String, Object> album = album(r);
            return Help.ok(Store.record("album_detail", Store.record("cover_url", cover(album), "event_name", album.get("event_name"), "id", album.get("id"),
                    "isSelf", album.get("user_id").equals(me.get("user_id")) ? 1 : 0, "laud_num", 0, "look_num", 0, "selectBack", 0,
                    "photo_num", String.valueOf(album.get("resource_url")).split(",").length)));
        });
        Server.help("api/album/getAlbumDetailList", r -> {
            Help.user(r);
            Map<String, Object> album = album(r);
            Map<String, Object> owner = Store.find(Help.USERS, "user_id", album.get("user_id"));
            List<Map<String, Object>> photos = new ArrayList<>();
            for (String url : String.valueOf(album.get("resource_url")).split(",")) {
                photos.add(Store.record("create_time", album.get("create_time"), "id", HelpPhotos.id(album, url), "resource_url", url, "type", 1));
            }
            List<Map<String, Object>> uploads = new ArrayList<>();
            uploads.add(Store.record("create_time", album.get("create_time"), "head_img_url", owner.get("head_img_url"), "member_id", owner.get("user_id"),
                    "name", owner.get("name"), "photo_list", photos, "relation_name", ""));
            return Help.ok(page(uploads, r.num("page", 1)));
        });
        Server.help("api/album/editAlbum", r -> {
            Help.user(r);
            Map<String, Object> album = album(r);
            album.put("event_name", r.get("event_name"));
            album.put("cover_url", r.get("cover_url"));
            return Help.ok(null);
        });
        Server.help("api/album/delAlbum", r -> {
            Map<String, Object> me = Help.user(r);
            Map<String, Object> album = album(r);
            if (!album.get("user_id").equals(me.get("user_id"))) {
                throw Help.refuse(409, "只能删除自己的相册");
            }
            Store.rows(ALBUMS).remove(album);
            for (Map<String, Object> photo : Store.where(HelpPhotos.PHOTOS, p -> p.get("album_id").equals(album.get("id")))) {
                Store.rows(HelpPhotos.PHOTOS).remove(photo);
                Store.rows(HelpPhotos.ZANS).removeIf(z -> z.get("photo_id").equals(photo.get("id")));
                Store.rows(HelpPhotos.COMMENTS).removeIf(c -> c.get("photo_id").equals(photo.get("id")));
            }
            return Help.ok(null);
        });
    }

    private static Map<String, Object> album(Request r) {
        Map<String, Object> album = Store.find(ALBUMS, "id", r.get("id"));
        if (album == null) {
            throw Help.refuse(409, "相册不存在");
        }
        return album;
    }

    private static String cover(Map<String, Object> album) {
        Object cover = album.get("cover_url");
        return cover != null && !String.valueOf(cover).isEmpty() ? String.valueOf(cover) : String.valueOf(album.get("resource_url")).split(",")[0];
    }

    private static Map<String, Object> card(Map<String, Object> album) {
        return Store.record("cover_url", cover(album), "event_name", album.get("event_name"), "photo_num", String.valueOf(String.valueOf(album.get("resource_url")).split(",").length),
                "create_time", album.get("create_time"), "share_num", 0, "isTop", 0, "id", album.get("id"), "visible", album.get("visible"));
    }

    /** One page (ten a page, from 1) in the app's paged-list shape. */
    static Map<String, Object> page(List<Map<String, Object>> rows, int page) {
        return Store.record("current_page", page, "data", Store.page(rows, page, 10, 1), "last_page", Math.max(1, (rows.size() + 9) / 10),
                "per_page", 10, "total", rows.size());
    }
}
