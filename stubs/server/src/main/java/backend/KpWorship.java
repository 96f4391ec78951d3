/*
 * Part of the backends' stand-in (see Server): the kp5000 worship calls (api/pp/*) for a late
 * relative's memorial: its introduction, head photo, music and background (chosen from the lists
 * below, or a background uploaded), the words of missing left there, the goods given (paid from
 * the balance, KpWallet), the records of both and the reminders sent to relatives.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class KpWorship {

    static final String MEMORIALS = "kp_memorials";
    static final String MISSES = "kp_worship_misses";
    static final String GIFTS = "kp_worship_gifts";
    static final String OPERATIONS = "kp_worship_operations";
    static final String REMINDERS = "kp_worship_reminders";
    static final String BACKGROUNDS = "kp_worship_backgrounds";
    static final String PHOTOS = "kp_worship_photos";
    /** The goods on offer, the music and the backgrounds every memorial can choose. */
    static final List<Map<String, Object>> GOODS = List.of(goods(1, "鲜花", 0), goods(2, "蜡烛", 1), goods(3, "清香", 2),
            goods(4, "水果", 5), goods(5, "美酒", 10), goods(6, "元宝", 20), goods(7, "长明灯", 30));
    static final List<Map<String, Object>> MUSIC = List.of(Store.record("bgMusicId", 1, "title", "思念", "file", "music/1.mp3"),
            Store.record("bgMusicId", 2, "title", "天堂", "file", "music/2.mp3"), Store.record("bgMusicId", 3, "title", "追忆", "file", "music/3.mp3"));
    static final List<Map<String, Object>> IMAGES = List.of(Store.record("bgImgId", 1, "title", "春", "file", "bg/1.jpg"),
            Store.record("bgImgId", 2, "title", "夏", "file", "bg/2.jpg"), Store.record("bgImgId", 3, "title", "秋", "file", "bg/3.jpg"));

    private KpWorship() {
    }

    static void register() {
        Server.kp("api/pp/get_introduce.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            Map<String, Object> late = late(r.get("relativeMbId"));
            Map<String, Object> memorial = memorial(late);
            Map<String, Object> rel = KpRelatives.relation(me.get("id"), late.get("id"));
            Map<String, Object> answer = Kp.ok("relativeId", String.valueOf(late.get("id")), "headImgUrl", late.get("headImgUrl"),
                    "relativeName", rel == null ? late.get("name") : rel.get("relativesName"), "bandMbId", late.get("id"), "bandMbName", late.get("name"));
            answer.putAll(memorial);
            return answer;
        });
        Server.kp("api/pp/save_introduce.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            memorial(late(r.get("relativeMbId"))).putAll(Store.record("introduce", r.get("introduce"),
                    "editMbName", me.get("name"), "editDate", today()));
            return Kp.ok();
        });
        Server.kp("api/pp/save_miss.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            Map<String, Object> late = late(r.get("deathMbId"));
            if (r.get("missContent") == null || r.get("missContent").isEmpty()) {
                throw Kp.refuse(101, "思念不能为空");
            }
            Store.add(MISSES, Store.record("deathMbId", late.get("id"), "mbId", me.get("id"), "mbName", me.get("name"),
                    "headImgUrl", me.get("headImgUrl"), "missContent", r.get("missContent"), "missDate", today()));
            operation(me, late, "2", "追思", r.get("missContent"));
            return Kp.ok();
        });
        Server.kp("api/pp/query_miss_goods_list.htm", r -> {
            Kp.member(r);
            Object late = late(r.get("deathMbId")).get("id");
            List<Map<String, Object>> misses = new ArrayList<>();
            for (Map<String, Object> miss : Store.where(MISSES, m -> late.equals(m.get("deathMbId")))) {
                Map<String, Object> row = Store.record("missId", miss.get("id"));
                row.putAll(miss);
                misses.add(row);
            }
            return Kp.ok("missList", misses, "giftList", Store.where(GIFTS, g -> late.equals(g.get("deathMbId"))));
        });
        registerGoods();
        registerPhotos();
    }

    /** The memorial's photo wall: photos uploaded by the relatives, each with a description. */
    static void registerPhotos() {
        Server.kp("api/pp/query_photo_list.htm", r -> {
            Kp.member(r);
            Object late = late(r.get("relativeMbId")).get("id");
            return Kp.ok("list", Store.where(PHOTOS, p -> late.equals(p.get("deathMbId"))));
        });
        Server.kp("api/pp/upload_photo.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            Map<String, Object> late = late(r.get("relativeMbId"));
            if (r.get("photoImgUrls") == null || r.get("photoImgUrls").isEmpty()) {
                throw Kp.refuse(101, "请选择照片");
            }
            for (String url : r.get("photoImgUrls").split(",")) {
                Map<String, Object> photo = Store.add(PHOTOS, Store.record("deathMbId", late.get("id"), "photoImgUrl", url, "uploadMbId", me.get("id"),
                        "uploadMbName", me.get("name"), "uploadDate", today(), "photoImgDescribe", ""));
                photo.put("photoId", photo.get("id"));
            }
            return Kp.ok();
        });
        Server.kp("api/pp/edit_photo.htm", r -> {
            Kp.member(r);
            Map<String, Object> photo = Store.find(PHOTOS, "photoId", r.get("photoId"));
            if (photo == null) {
                throw Kp.refuse(101, "照片不存在");
            }
            photo.put("photoImgDescribe", r.get("photoImgDescribe"));
            return Kp.ok();
        });
    }

    static void registerGoods() {
        Server.kp("api/pp/update_death_head_img.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            Map<String, Object> late = late(r.get("deathMbId"));
            late.put("headImgUrl", r.get("headImgUrl"));
            operation(me, late, "4", "修改头像", "");
            return Kp.ok();
        });
        Server.kp("api/pp/query_background_music_list.htm", r -> {
            Kp.member(r);
            Map<String, Object> memorial = memorial(late(r.get("relativeMbId")));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> music : MUSIC) {
                list.add(Store.record("bgMusicId", music.get("bgMusicId"), "title", music.get("title"), "bgMusicUrl", r.base + music.get("file"),
                        "dfBgFlag", music.get("bgMusicId").equals(memorial.get("bgMusicId")) ? 1 : 0));
            }
            return Kp.ok("list", list);
        });
        Server.kp("api/pp/set_background_music.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            Map<String, Object> late = late(r.get("relativeMbId"));
            Map<String, Object> music = pick(MUSIC, "bgMusicId", r.get("bgMusicId"));
            memorial(late).putAll(Store.record("bgMusicId", music.get("bgMusicId"), "bgMusicName", music.get("title"), "bgMusicUrl", r.base + music.get("file")));
            operation(me, late, "3", "设置音乐", music.get("title"));
            return Kp.ok();
        });
        Server.kp("api/pp/query_background_img_list.htm", r -> {
            Kp.member(r);
            Map<String, Object> memorial = memorial(late(r.get("relativeMbId")));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> img : images(memorial.get("deathMbId"))) {
                list.add(Store.record("bgImgId", img.get("bgImgId"), "title", img.get("title"), "imgFrom", img.get("title"),
                        "bgImgUrl", img.containsKey("file") ? r.base + img.get("file") : img.get("bgImgUrl"),
                        "dfBgFlag", img.get("bgImgId").equals(memorial.get("bgImgId")) ? 1 : 0));
            }
            return Kp.ok("list", list);
        });
        Server.kp("api/pp/set_background_img.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            Map<String, Object> late = late(r.get("relativeMbId"));
            Map<String, Object> img = pick(images(late.get("id")), "bgImgId", r.get("bgImgId"));
            memorial(late).putAll(Store.record("bgImgId", img.get("bgImgId"), "bgImgName", img.get("title"),
                    "bgImgUrl", img.containsKey("file") ? r.base + img.get("file") : img.get("bgImgUrl")));
            operation(me, late, "3", "设置背景", img.get("title"));
            return Kp.ok();
        });
        // A background the member uploaded: kept for this memorial and chosen.
        Server.kp("api/pp/upload_background_img.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            Map<String, Object> late = late(r.get("relativeMbId"));
            Map<String, Object> img = Store.add(BACKGROUNDS, Store.record("deathMbId", late.get("id"), "title", me.get("name"), "bgImgUrl", r.get("bgImgUrl")));
            img.put("bgImgId", 100 + (Integer) img.get("id"));
            memorial(late).putAll(Store.record("bgImgId", img.get("bgImgId"), "bgImgName", img.get("title"), "bgImgUrl", r.get("bgImgUrl")));
            return Kp.ok();
        });
        Server.kp("api/pp/worship_goods_list.htm", r -> Kp.ok("list", GOODS));
        // The goods given: their price taken from the balance (pay password as KpWallet checks it).
        Server.kp("api/pp/buy_worship_goods.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            Map<String, Object> late = late(r.get("deathMbId"));
            List<Map<String, Object>> goods = new ArrayList<>();
            double total = 0;
            for (String id : String.valueOf(r.get("goodsIds")).split(",")) {
                Map<String, Object> g = pick(GOODS, "goodsId", id);
                goods.add(Store.record("goodsName", g.get("goodsName"), "goodsImgUrl", g.get("goodsImgUrl"), "price", String.valueOf(g.get("price"))));
                total += (Double) g.get("price");
            }
            if (total > 0) {
                KpWallet.checkPayPass(me, r);
                KpWallet.move(me, -total, "祭拜", "祭品");
            }
            Map<String, Object> gift = Store.add(GIFTS, Store.record("deathMbId", late.get("id"), "mbId", me.get("id"), "mbName", me.get("name"), "headImgUrl", me.get("headImgUrl"),
                    "worshipDate", today(), "goodsImgUrl", goods.get(0).get("goodsImgUrl"), "goodsName", goods.get(0).get("goodsName"), "goods", goods));
            gift.put("worshipId", gift.get("id"));
            operation(me, late, "1", "祭拜", goods.get(0).get("goodsName"));
            return Kp.ok();
        });
        Server.kp("api/pp/query_goods_record_list.htm", r -> {
            Kp.member(r);
            Object late = late(r.get("deathMbId")).get("id");
            List<Map<String, Object>> gifts = new ArrayList<>(Store.where(GIFTS, g -> late.equals(g.get("deathMbId"))));
            Collections.reverse(gifts);
            return Kp.ok("list", Store.page(gifts, (int) KpRelatives.num(r.get("page")), (int) KpRelatives.num(r.get("pageSize")), 1));
        });
        Server.kp("api/pp/get_goods_record_detail.htm", r -> {
            Kp.member(r);
            Map<String, Object> gift = Store.find(GIFTS, "worshipId", r.get("worshipId"));
            if (gift == null) {
                throw Kp.refuse(101, "记录不存在");
            }
            return Kp.ok("mbId", gift.get("mbId"), "mbName", gift.get("mbName"), "headImgUrl", gift.get("headImgUrl"),
                    "worshipDate", gift.get("worshipDate"), "list", gift.get("goods"));
        });
        Server.kp("api/pp/query_operation_list.htm", r -> {
            Kp.member(r);
            Object late = late(r.get("deathMbId")).get("id");
            List<Map<String, Object>> ops = new ArrayList<>(Store.where(OPERATIONS, o -> late.equals(o.get("deathMbId"))));
            Collections.reverse(ops);
            return Kp.ok("list", Store.page(ops, (int) KpRelatives.num(r.get("page")), (int) KpRelatives.num(r.get("pageSize")), 1));
        });
        // The reminder goes to each relative named as an SMS: kept as sent.
        Server.kp("api/pp/send_worship_members.htm", r -> {
            Map<String, Object> me = Kp.member(r);
            Map<String, Object> late = late(r.get("deathMbId"));
            for (String id : String.valueOf(r.get("relativeMbIds")).split(",")) {
                Map<String, Object> relative = Store.find(Kp.MEMBERS, "id", id);
                if (relative == null) {
                    throw Kp.refuse(101, "亲友不存在");
                }
                Store.add(REMINDERS, Store.record("mbId", me.get("id"), "deathMbId", late.get("id"), "relativeMbId", relative.get("id"),
                        "phoneNum", relative.get("phoneNum")));
            }
            return Kp.ok();
        });
    }

    private static Map<String, Object> goods(int id, String name, double price) {
        return Store.record("goodsId", id, "goodsName", name, "price", price, "goodsImgUrl", "");
    }

    /** The memorial's backgrounds: the common ones, then those uploaded for it. */
    private static List<Map<String, Object>> images(Object deathMbId) {
        List<Map<String, Object>> images = new ArrayList<>(IMAGES);
        images.addAll(Store.where(BACKGROUNDS, b -> deathMbId.equals(b.get("deathMbId"))));
        return images;
    }

    /** The entry of the list whose key holds the value; else the call fails. */
    private static Map<String, Object> pick(List<Map<String, Object>> list, String key, Object value) {
        for (Map<String, Object> entry : list) {
            if (KpRelatives.same(entry.get(key), value)) {
                return entry;
            }
        }
        throw Kp.refuse(101, "参数错误");
    }

    /** One line of the memorial's record of what was done there. */
    private static void operation(Map<String, Object> me, Map<String, Object> late, String type, String typeName, Object content) {
        Map<String, Object> op = Store.add(OPERATIONS, Store.record("deathMbId", late.get("id"), "mbId", me.get("id"), "mbName", me.get("name"),
                "headImgUrl", me.get("headImgUrl"), "type", type, "typeName", typeName, "optContent", content, "optDate", today()));
        op.put("optId", op.get("id"));
    }

    /** The late member the call names; else the call fails. */
    private static Map<String, Object> late(String id) {
        Map<String, Object> late = Store.find(Kp.MEMBERS, "id", id);
        if (late == null || !"yes".equals(late.get("death"))) {
            throw Kp.refuse(101, "该亲人未去世");
        }
        return late;
    }

    /** The memorial of the late member (made on first use): introduction, music, background. */
    private static Map<String, Object> memorial(Map<String, Object> late) {
        Map<String, Object> memorial = Store.find(MEMORIALS, "deathMbId", late.get("id"));
        return memorial != null ? memorial : Store.add(MEMORIALS, Store.record("deathMbId", late.get("id"), "introduce", ""));
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
