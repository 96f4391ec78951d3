/*
 * Part of the backends' stand-in (see Server): the help app's family albums (api/album/*): table
 * help_albums (user_id, event_name, visible, type, resource_url: the photos' URLs in the file
 * store, comma separated, as the app sends them; create_time "yyyy-MM-dd HH:mm:ss"); the album tab's index lists the user's albums
 * of one visibility and their photos (isShowMore when relatives have albums there, HelpAlbumMembers);
 * the album screens page the albums (a relative's of HelpAlbumMembers when member_id names one; pinned ones, isTop 1, first),
 * open one (its detail and its photos, each with its HelpPhotos id) and edit its name and cover (cover_url, else the first photo);
 * its owner pins or unpins it (api/album/toTop), adds photos to it (api/album/upPhotos: the uploaded URLs go first) and
 * deletes it (api/album/delAlbum: the album, its HelpPhotos records and their likes and comments). An album card carries
 * what its share sheet shows (share_title, share_img_url, share_detail_url).
 */
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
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
            for (Map<String, Object> album : albums(me.get("user_id"), r.get("visible"))) {
                List<Map<String, Object>> photos = new ArrayList<>();
                for (String url : urls(album)) {
                    photos.add(Store.record("create_time", album.get("create_time"), "id", HelpPhotos.id(album, url), "resource_url", url, "type", 1));
                }
                albums.add(card(album, r));
                if (!photos.isEmpty()) uploads.add(Store.record("create_time", album.get("create_time"), "head_img_url", me.get("head_img_url"), "member_id", me.get("user_id"),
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
            for (Map<String, Object> album : albums(owner, r.get("visible"))) {
                albums.add(card(album, r));
            }
            return Help.ok(page(albums, r.num("page", 1)));
        });
        Server.help("api/album/getAlbumDetail", r -> {
            Map<String, Object> me = Help.user(r);
            Map<String, Object> album = album(r);
            return Help.ok(Store.record("album_detail", Store.record("cover_url", cover(album), "event_name", album.get("event_name"), "id", album.get("id"),
                    "isSelf", album.get("user_id").equals(me.get("user_id")) ? 1 : 0, "laud_num", 0, "look_num", 0, "selectBack", 0,
                    "photo_num", urls(album).size())));
        });
        Server.help("api/album/getAlbumDetailList", r -> {
            Help.user(r);
            Map<String, Object> album = album(r);
            Map<String, Object> owner = Store.find(Help.USERS, "user_id", album.get("user_id"));
            List<Map<String, Object>> photos = new ArrayList<>();
            for (String url : urls(album)) {
                photos.add(Store.record("create_time", album.get("create_time"), "id", HelpPhotos.id(album, url), "resource_url", url, "type", 1));
            }
            List<Map<String, Object>> uploads = new ArrayList<>();
            if (!photos.isEmpty()) uploads.add(Store.record("create_time", album.get("create_time"), "head_img_url", owner.get("head_img_url"), "member_id", owner.get("user_id"),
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
                HelpPhotos.remove(photo);
            }
            return Help.ok(null);
        });
        Server.help("api/album/toTop", r -> {
            Map<String, Object> album = own(r, r.get("id"), "只能置顶自己的相册");
            album.put("isTop", Integer.valueOf(1).equals(album.get("isTop")) ? 0 : 1);
            return Help.ok(null);
        });
        Server.help("api/album/upPhotos", r -> {
            Map<String, Object> album = own(r, r.get("member_event_id"), "只能向自己的相册上传照片");
            LinkedHashSet<String> urls = new LinkedHashSet<>(urls(Store.record("resource_url", r.get("resource_url"))));
            if (urls.isEmpty()) {
                throw Help.refuse(400, "请选择照片");
            }
            urls.addAll(urls(album));
            album.put("resource_url", String.join(",", urls));
            album.put("create_time", HelpOrders.now());
            return Help.ok(null);
        });
    }

    /** The album of the id if the user of the token owns it; else the call ends with the refusal. */
    static Map<String, Object> own(Request r, Object id, String refusal) {
        Map<String, Object> me = Help.user(r);
        Map<String, Object> album = Store.find(ALBUMS, "id", id);
        if (album == null) {
            throw Help.refuse(409, "相册不存在");
        }
        if (!String.valueOf(album.get("user_id")).equals(String.valueOf(me.get("user_id")))) {
            throw Help.refuse(409, refusal);
        }
        return album;
    }

    /** The owner's albums of the visibility, the pinned ones first. */
    private static List<Map<String, Object>> albums(Object owner, String visible) {
        List<Map<String, Object>> albums = Store.where(ALBUMS, a -> String.valueOf(a.get("user_id")).equals(String.valueOf(owner)) && String.valueOf(a.get("visible")).equals(visible));
        albums.sort(Comparator.comparing(a -> !Integer.valueOf(1).equals(a.get("isTop"))));
        return albums;
    }

    /** The album's photos' URLs (none once all are deleted). */
    static List<String> urls(Map<String, Object> album) {
        List<String> urls = new ArrayList<>();
        for (String url : String.valueOf(album.get("resource_url")).split(",")) {
            if (!url.isEmpty() && !"null".equals(url)) urls.add(url);
        }
        return urls;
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
        return cover != null && !String.valueOf(cover).isEmpty() ? String.valueOf(cover) : urls(album).isEmpty() ? "" : urls(album).get(0);
    }

    private static Map<String, Object> card(Map<String, Object> album, Request r) {
        return Store.record("cover_url", cover(album), "event_name", album.get("event_name"), "photo_num", String.valueOf(urls(album).size()),
                "create_time", album.get("create_time"), "share_num", 0, "isTop", Integer.valueOf(1).equals(album.get("isTop")) ? 1 : 0, "id", album.get("id"),
                "visible", album.get("visible"), "share_title", album.get("event_name"), "share_img_url", cover(album), "share_desc", "",
                "share_detail_url", r.base + "album/" + album.get("id"));
    }

    /** One page (ten a page, from 1) in the app's paged-list shape. */
    static Map<String, Object> page(List<Map<String, Object>> rows, int page) {
        return Store.record("current_page", page, "data", Store.page(rows, page, 10, 1), "last_page", Math.max(1, (rows.size() + 9) / 10),
                "per_page", 10, "total", rows.size());
    }
}
