/*
 * Part of the backends' stand-in (see Server): one photo of a family album (HelpAlbums keeps an
 * album's photos as its URLs; table help_photos numbers each album's URL the first time it is
 * listed: album_id, resource_url): its detail (api/album/getPhotoDetail by id), liked or unliked by
 * the user of the token (api/album/laudPhoto, a toggle; table help_photo_zans), commented on
 * (api/album/addComment, a blank text refused; table help_photo_comments) and its comments listed
 * (api/album/getPhotoComment, in HelpFamilyDynamics' shape); the album's owner deletes photos
 * (api/album/delPhoto, ids comma separated: each leaves its album, with its likes and comments).
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class HelpPhotos {

    static final String PHOTOS = "help_photos";
    static final String ZANS = "help_photo_zans";
    static final String COMMENTS = "help_photo_comments";

    private HelpPhotos() {
    }

    static void register() {
        Server.help("api/album/getPhotoDetail", r -> {
            String me = String.valueOf(Help.user(r).get("user_id"));
            Map<String, Object> photo = photo(r);
            Object id = photo.get("id");
            Map<String, Object> album = Store.find(HelpAlbums.ALBUMS, "id", photo.get("album_id"));
            List<Map<String, Object>> zans = new ArrayList<>();
            for (Map<String, Object> z : Store.where(ZANS, z -> z.get("photo_id").equals(id))) {
                Object name = HelpFamilyDynamics.name(z.get("member_id"));
                zans.add(Store.record("member_id", z.get("member_id"), "user_name", name, "name", name));
            }
            return Help.ok(Store.record("photo", Store.record("id", id, "member_id", String.valueOf(album.get("user_id")),
                    "event_name", album.get("event_name"), "resource_url", photo.get("resource_url"), "type", 1,
                    "zanlist", zans, "laud_num", zans.size(), "is_laud", zans.stream().anyMatch(z -> z.get("member_id").equals(me)) ? 1 : 0,
                    "comment_num", Store.where(COMMENTS, c -> c.get("photo_id").equals(id)).size(), "look_num", 0, "share_num", 0,
                    "share_title", album.get("event_name"), "share_img_url", photo.get("resource_url"), "share_desc", "",
                    "share_detail_url", r.base + "photo/" + id)));
        });
        Server.help("api/album/laudPhoto", r -> {
            String me = String.valueOf(Help.user(r).get("user_id"));
            Object id = photo(r).get("id");
            if (!Store.rows(ZANS).removeIf(z -> z.get("photo_id").equals(id) && z.get("member_id").equals(me))) {
                Store.add(ZANS, Store.record("photo_id", id, "member_id", me, "created_at", HelpOrders.now()));
            }
            return Help.ok(null);
        });
        Server.help("api/album/addComment", r -> {
            Map<String, Object> me = Help.user(r);
            Object id = photo(r).get("id");
            String content = r.get("content") == null ? "" : r.get("content").trim();
            if (content.isEmpty()) {
                throw Help.refuse(400, "请输入评论内容");
            }
            return Help.ok(Store.add(COMMENTS, Store.record("photo_id", id, "member_id", me.get("user_id"), "content", content,
                    "band_member_id", r.get("band_member_id"), "first_level_comment_id", r.get("first_level_comment_id"),
                    "created_at", HelpOrders.now())));
        });
        Server.help("api/album/getPhotoComment", r -> {
            Help.user(r);
            Object id = photo(r).get("id");
            return Help.ok(HelpFamilyDynamics.comments(Store.where(COMMENTS, c -> c.get("photo_id").equals(id)), String.valueOf(id), r.num("page", 1)));
        });
        Server.help("api/album/delPhoto", r -> {
            List<Map<String, Object>> photos = new ArrayList<>();
            for (String id : String.valueOf(r.get("id")).split(",")) {
                Map<String, Object> photo = Store.find(PHOTOS, "id", id.trim());
                if (photo != null) {
                    HelpAlbums.own(r, photo.get("album_id"), "只能删除自己相册的照片");
                    photos.add(photo);
                }
            }
            if (photos.isEmpty()) {
                throw Help.refuse(400, "请选择照片");
            }
            for (Map<String, Object> photo : photos) {
                Map<String, Object> album = Store.find(HelpAlbums.ALBUMS, "id", photo.get("album_id"));
                List<String> urls = HelpAlbums.urls(album);
                urls.remove(String.valueOf(photo.get("resource_url")));
                album.put("resource_url", String.join(",", urls));
                album.remove("cover_url", photo.get("resource_url"));
                remove(photo);
            }
            return Help.ok(null);
        });
    }

    /** Removes the photo's record with its likes and comments. */
    static void remove(Map<String, Object> photo) {
        Store.rows(PHOTOS).remove(photo);
        Store.rows(ZANS).removeIf(z -> z.get("photo_id").equals(photo.get("id")));
        Store.rows(COMMENTS).removeIf(c -> c.get("photo_id").equals(photo.get("id")));
    }

    /** The id of the album's photo of the URL, numbered the first time it is asked for. */
    static Object id(Map<String, Object> album, String url) {
        Map<String, Object> photo = Store.where(PHOTOS, p -> p.get("album_id").equals(album.get("id")) && p.get("resource_url").equals(url))
                .stream().findFirst().orElseGet(() -> Store.add(PHOTOS, Store.record("album_id", album.get("id"), "resource_url", url)));
        return photo.get("id");
    }

    private static Map<String, Object> photo(Request r) {
        Map<String, Object> photo = Store.find(PHOTOS, "id", r.get("id"));
        if (photo == null) {
            throw Help.refuse(409, "照片不存在");
        }
        return photo;
    }
}
