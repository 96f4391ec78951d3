/*
 * Part of the backends' stand-in (see Server): the kp5000 family album module (api/album/*). Albums
 * are records of table kp_albums (memberId the owner, albumName, lookPower 1 the owner only / 2 the
 * family); their photos and videos records of kp_album_photos (albumId, memberId the uploader,
 * resourceType 1 photo / 2 video, imgUrl and resourceUrl in the file store, where the app's OSS
 * client put them, imgTime in milliseconds, the place, creTime the upload day). A member's family
 * are the member and the relatives of table kp_relations; others' albums of lookPower 1 are not
 * shown to them.
 */
package backend;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class KpPhotos {

    static final String ALBUMS = "kp_albums";
    static final String PHOTOS = "kp_album_photos";

    private KpPhotos() {
    }

    static void register() {
        // Creates an album (no albumId) or renames it / changes who sees it.
        Server.kp("api/album/edit_album.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            Map<String, Object> album = r.num("albumId", 0) > 0 ? album(r.get("albumId"))
                    : Store.add(ALBUMS, Store.record("memberId", me.get("id"), "albumName", "默认相册", "lookPower", 2, "creTime", now()));
            for (String key : new String[]{"albumName", "lookPower", "festivalId"}) {
                if (r.get(key) != null && !r.get(key).isEmpty()) {
                    album.put(key, key.equals("albumName") ? r.get(key) : (Object) r.num(key, 0));
                }
            }
            Map<String, Object> answer = Kp.ok();
            answer.putAll(view(album));
            return answer;
        });
        Server.kp("api/album/delete_album.htm", r -> {
            Kp.member(r);
            Map<String, Object> album = album(r.get("albumId"));
            Store.rows(ALBUMS).remove(album);
            Store.rows(PHOTOS).removeAll(photos(album, null));
            return Kp.ok();
        });
        // One member's albums (memberId, else the caller's), newest first.
        Server.kp("api/album/my_album_list.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            String owner = r.get("memberId") == null ? String.valueOf(me.get("id")) : r.get("memberId");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> album : albums(me)) {
                if (owner.equals(String.valueOf(album.get("memberId")))) {
                    list.add(view(album));
                }
            }
            return Kp.ok("list", Store.page(list, r.num("page", 1), r.num("pageSize", 10), 1));
        });
        // The family album home: the family's albums, latest upload first (no festival albums are kept).
        Server.kp("api/album/family_album_list.htm", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> album : albums(Kp.member(r))) {
                list.add(view(album));
            }
            return Kp.ok("pastList", list, "currentList", new ArrayList<>(), "tipList", new ArrayList<>(), "futrueList", new ArrayList<>());
        });
        Server.kp("api/album/family_album_list_all.htm", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> album : albums(Kp.member(r))) {
                list.add(view(album));
            }
            return Kp.ok("list", Store.page(list, r.num("page", 1), r.num("pageSize", 10), 1));
        });
        // An album's photos: by day (photoList, 24 a page; videoList on the first page) and by uploader (resList).
        Server.kp("api/album/album_photo_dtl_list.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            Map<String, Object> album = album(r.get("albumId"));
            boolean own = same(album.get("memberId"), me.get("id"));
            List<Map<String, Object>> photos = photos(album, me);
            List<Map<String, Object>> images = new ArrayList<>();
            List<Map<String, Object>> videos = new ArrayList<>();
            for (Map<String, Object> photo : photos) {
                (num(photo.get("resourceType")) == 2 ? videos : images).add(photo);
            }
            int page = r.num("page", 1);
            List<Map<String, Object>> byUploader = new ArrayList<>();
            for (Map<String, Object> group : groups(Store.page(photos, page, 24, 1), "creTime", "memberId")) {
                Map<String, Object> uploader = Store.find(Kp.MEMBERS, "id", group.get("memberId"));
                group.putAll(Store.record("albumId", album.get("id"), "memberName", name(uploader), "headImgUrl", uploader.get("headImgUrl"),
                        "sex", uploader.get("sex"), "relationName", relation(me, uploader)));
                byUploader.add(group);
            }
            return Kp.ok("albumName", album.get("albumName"), "lookPower", !own && num(album.get("lookPower")) == 1 ? 1 : 2,
                    "photoNum", images.size(), "videoNum", videos.size(),
                    "photoList", groups(Store.page(images, page, 24, 1), "creTime"),
                    "videoList", page == 1 ? groups(videos, "creTime") : new ArrayList<>(), "resList", byUploader);
        });
        Server.kp("api/album/select_album_photo_dtl_list.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            Map<String, Object> album = album(r.get("albumId"));
            List<Map<String, Object>> images = new ArrayList<>();
            for (Map<String, Object> photo : photos(album, me)) {
                if (num(photo.get("resourceType")) == 1) {
                    images.add(photo);
                }
            }
            return Kp.ok("albumName", album.get("albumName"), "memberId", album.get("memberId"), "photoNum", images.size(),
                    "photoList", Store.page(images, r.num("page", 1), r.num("pageSize", 20), 1));
        });
        // The app's OSS uploads of one album, each with its place in the file store (photoDtls, JSON).
        Server.kp("api/album/album_photo_upload.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            Map<String, Object> album = album(r.get("albumId"));
            List<Map<String, Object>> uploads = Server.GSON.fromJson(r.get("photoDtls"), new TypeToken<List<Map<String, Object>>>() {
            }.getType());
            for (Map<String, Object> upload : uploads) {
                Map<String, Object> photo = Store.record("albumId", album.get("id"), "memberId", me.get("id"), "creTime", now());
                for (String key : new String[]{"resourceType", "imgUrl", "resourceUrl", "resourceSize", "imgWidth", "imgHeight", "province",
                        "city", "county", "villageTown", "describle"}) {
                    photo.put(key, upload.get(key));
                }
                photo.put("longitude", number(upload.get("longitude")));
                photo.put("latitude", number(upload.get("latitude")));
                String time = String.valueOf(upload.get("imgTime"));
                photo.put("imgTime", time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")
                        ? String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime()) : null);
                Store.add(PHOTOS, photo).put("dtlId", photo.get("id"));
            }
            album.put("upTime", System.currentTimeMillis());
            return Kp.ok();
        });
        // Deletes the given photos: albumDtlIds (a list) of albumId, or delParams (JSON pairs of albumId, dtlId).
        Server.kp("api/album/delete_album_photo_batch.htm", r -> {
            Kp.member(r);
            List<String> ids = new ArrayList<>();
            if (r.get("delParams") != null) {
                for (Map<String, Object> pair : Server.GSON.<List<Map<String, Object>>>fromJson(r.get("delParams"),
                        new TypeToken<List<Map<String, Object>>>() {
                        }.getType())) {
                    ids.add(String.valueOf(num(pair.get("dtlId"))));
                }
            } else {
                Collections.addAll(ids, String.valueOf(r.get("albumDtlIds")).split(","));
            }
            Store.rows(PHOTOS).removeAll(Store.where(PHOTOS, p -> ids.contains(String.valueOf(p.get("id")))));
            return Kp.ok();
        });
        Server.kp("api/album/copy_photo_to_my_album.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            copy(Store.find(PHOTOS, "id", r.get("albumDtlId")), album(r.get("toAlbumId")), me);
            return Kp.ok();
        });
        // Copies a whole album into a new album of the caller's, of the same name.
        Server.kp("api/album/copy_all_photo.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            Map<String, Object> from = album(r.get("albumId"));
            Map<String, Object> to = Store.add(ALBUMS, Store.record("memberId", me.get("id"), "albumName", from.get("albumName"),
                    "lookPower", 2, "creTime", now()));
            for (Map<String, Object> photo : photos(from, me)) {
                copy(photo, to, me);
            }
            Map<String, Object> answer = Kp.ok();
            answer.put("rstMsg", "已复制到我的相册");
            return answer;
        });
        // The caller no longer sees the photo.
        Server.kp("api/album/not_like_photo.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            Map<String, Object> photo = Store.find(PHOTOS, "id", r.get("albumDtlId"));
            if (photo == null) {
                throw Kp.refuse(101, "照片不存在");
            }
            photo.put("notLikedBy", photo.get("notLikedBy") + "," + me.get("id") + ",");
            return Kp.ok();
        });
        Server.kp("api/album/album_neglect_detail.htm", r -> {
            Kp.member(r);
            Map<String, Object> photo = Store.find(PHOTOS, "id", r.get("albumDtlId"));
            if (photo == null) {
                throw Kp.refuse(101, "照片不存在或已删除");
            }
            Map<String, Object> answer = Kp.ok("albumName", album(photo.get("albumId")).get("albumName"));
            answer.putAll(photo);
            return answer;
        });
        // The family members whose albums the caller can open (itself and its relatives), by name.
        Server.kp("api/album/search_album.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            String text = r.get("searchContent") == null ? "" : r.get("searchContent");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> member : family(me)) {
                Map<String, Object> relation = relationOf(me, member);
                String relationName = relation == null ? null : String.valueOf(relation.get("relativesName"));
                if (name(member).contains(text) || relationName != null && relationName.contains(text)) {
                    list.add(Store.record("memberId", member.get("id"), "nickName", name(member), "headImgUrl", member.get("headImgUrl"),
                            "sex", member.get("sex"), "phoneNum", member.get("phoneNum"), "relationName", relationName,
                            "relationId", relation == null ? null : relation.get("relationId"),
                            "degree", relation == null ? 0 : relation.get("relationDegree")));
                }
            }
            return Kp.ok("list", list);
        });
        Server.kp("api/album/get_family_photo_share.htm", r -> {
            Kp.member(r);
            return Kp.ok("shareUrl", r.base + "app/h5/album.htm?albumId=" + album(r.get("albumId")).get("id"));
        });
    }

    /** The album of the id, or the call ends with a failure. */
    private static Map<String, Object> album(Object id) {
        Map<String, Object> album = Store.find(ALBUMS, "id", id);
        if (album == null) {
            throw Kp.refuse(101, "相册不存在");
        }
        return album;
    }

    /** The albums of the member's family that the member may see, latest upload first. */
    private static List<Map<String, Object>> albums(Map<String, Object> me) {
        List<Object> family = new ArrayList<>();
        for (Map<String, Object> member : family(me)) {
            family.add(String.valueOf(member.get("id")));
        }
        List<Map<String, Object>> list = Store.where(ALBUMS, a -> family.contains(String.valueOf(a.get("memberId")))
                && (same(a.get("memberId"), me.get("id")) || num(a.get("lookPower")) != 1));
        list.sort((a, b) -> a.get("upTime") != b.get("upTime") ? Long.compare(time(b), time(a)) : num(b.get("id")) - num(a.get("id")));
        return list;
    }

    private static long time(Map<String, Object> album) {
        return album.get("upTime") == null ? 0 : ((Number) album.get("upTime")).longValue();
    }

    /** The album's photos the member sees (all for null), newest first. */
    private static List<Map<String, Object>> photos(Map<String, Object> album, Map<String, Object> me) {
        List<Map<String, Object>> list = Store.where(PHOTOS, p -> same(p.get("albumId"), album.get("id"))
                && (me == null || !String.valueOf(p.get("notLikedBy")).contains("," + me.get("id") + ",")));
        Collections.reverse(list);
        return list;
    }

    /** The album as the app's FamilyPhotoBeanFuture reads it. */
    private static Map<String, Object> view(Map<String, Object> album) {
        List<Map<String, Object>> photos = photos(album, null);
        int videos = 0;
        for (Map<String, Object> photo : photos) {
            videos += num(photo.get("resourceType")) == 2 ? 1 : 0;
        }
        Map<String, Object> cover = photos.isEmpty() ? null : photos.get(0);
        return Store.record("albumId", album.get("id"), "albumName", album.get("albumName"), "lookPower", album.get("lookPower"),
                "festivalId", album.get("festivalId"), "memberId", album.get("memberId"),
                "memberName", name(Store.find(Kp.MEMBERS, "id", album.get("memberId"))), "photoNum", photos.size() - videos, "videoNum", videos,
                "resNum", photos.size(), "coverImgUrl", cover == null ? null : cover.get("imgUrl"),
                "resourceType", cover == null ? null : cover.get("resourceType"), "creTime", album.get("creTime"), "newImgFlag", 0);
    }

    /** Photos grouped by the keys' values, in the list's order: each group the keys and its list. */
    private static List<Map<String, Object>> groups(List<Map<String, Object>> photos, String... keys) {
        Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
        for (Map<String, Object> photo : photos) {
            StringBuilder id = new StringBuilder();
            for (String key : keys) {
                id.append(photo.get(key)).append('/');
            }
            Map<String, Object> group = groups.get(id.toString());
            if (group == null) {
                group = new LinkedHashMap<>();
                for (String key : keys) {
                    group.put(key, photo.get(key));
                }
                group.put("list", new ArrayList<Map<String, Object>>());
                groups.put(id.toString(), group);
            }
            ((List<Map<String, Object>>) group.get("list")).add(photo);
        }
        return new ArrayList<>(groups.values());
    }

    private static void copy(Map<String, Object> photo, Map<String, Object> album, Map<String, Object> me) {
        if (photo == null) {
            throw Kp.refuse(101, "照片不存在");
        }
        Map<String, Object> copy = new LinkedHashMap<>(photo);
        copy.putAll(Store.record("albumId", album.get("id"), "memberId", me.get("id"), "creTime", now(), "notLikedBy", null));
        Store.add(PHOTOS, copy).put("dtlId", copy.get("id"));
        album.put("upTime", System.currentTimeMillis());
    }

    /** The member and the relatives it keeps. */
    private static List<Map<String, Object>> family(Map<String, Object> me) {
        List<Map<String, Object>> family = new ArrayList<>();
        family.add(me);
        for (Map<String, Object> relation : Store.where(KpStart.RELATIONS, c -> same(c.get("ownerMbId"), me.get("id")))) {
            Map<String, Object> relative = Store.find(Kp.MEMBERS, "id", relation.get("bandMbId"));
            if (relative != null) {
                family.add(relative);
            }
        }
        return family;
    }

    private static Map<String, Object> relationOf(Map<String, Object> me, Map<String, Object> member) {
        List<Map<String, Object>> found = Store.where(KpStart.RELATIONS, c -> same(c.get("ownerMbId"), me.get("id"))
                && same(c.get("bandMbId"), member.get("id")));
        return found.isEmpty() ? null : found.get(0);
    }

    /** What the member is to the caller: itself, or the relation the caller named. */
    private static String relation(Map<String, Object> me, Map<String, Object> member) {
        Map<String, Object> relation = relationOf(me, member);
        return same(me.get("id"), member.get("id")) ? "自己" : relation == null ? "" : String.valueOf(relation.get("relativesName"));
    }

    static String name(Map<String, Object> member) {
        if (member == null) {
            return "";
        }
        String whole = (member.get("firstName") == null ? "" : String.valueOf(member.get("firstName")))
                + (member.get("lastName") == null ? "" : String.valueOf(member.get("lastName")));
        return !whole.isEmpty() ? whole : member.get("nickName") != null ? String.valueOf(member.get("nickName")) : String.valueOf(member.get("name"));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
    }

    private static boolean same(Object a, Object b) {
        return String.valueOf(num(a)).equals(String.valueOf(num(b)));
    }

    private static int num(Object value) {
        return value == null || String.valueOf(value).isEmpty() ? 0 : (int) Double.parseDouble(String.valueOf(value));
    }

    private static double number(Object value) {
        try {
            return Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
