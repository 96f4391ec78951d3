/*
 * Part of the backends' stand-in (see Server): the help home's map and its lists (api/app/publish
 * myMap: the paid helps and the red packets with money left within the radius of the member's
 * place, filtered by kind; myMapDetail: the same as cards, a tapped one first, paged). Helps are
 * table help_orders (HelpPublish), red packets table help_red_packets (member_id, latitude,
 * longitude, red_content, residue_num, red_get_money; put there by their publisher). A theme_key of 0
 * or below (the nearby list's 推荐 tab sends -1) takes every theme.
 */
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class HelpMap {

    static final String RED_PACKETS = "help_red_packets";
    /** The helps (published through HelpPublish). */
    static final String HELPS = "help_orders";

    private HelpMap() {
    }

    static void register() {
        Server.help("api/app/publish/myMap", r -> {
            List<Map<String, Object>> marks = new ArrayList<>();
            for (Map<String, Object> item : around(r, false)) {
                marks.add(Store.record("id", item.get("id"), "type", item.get("type"), "dist", item.get("dist"),
                        "latitude", item.get("latitude"), "longitude", item.get("longitude"), "member_id", item.get("member_id"),
                        "order_sn", item.get("order_sn"), "residue_num", item.get("residue_num"),
                        "header_pic", item.get("header_pic"), "sex", item.get("sex")));
            }
            return Help.ok(marks);
        });
        Server.help("api/app/publish/myMapDetail", r -> {
            List<Map<String, Object>> cards = around(r, true);
            String first = r.get("id");
            cards.sort(Comparator.comparing(c -> !String.valueOf(c.get("id")).equals(first)));
            int page = r.num("page", 1);
            return Help.ok(Store.record("count", cards.size(), "page", page,
                    "data", Store.page(cards, page, r.num("pageSize", 10), 1)));
        });
    }

    /** The paid helps and the red packets left within the call's radius (metres) of its place, nearest first, as cards. */
    static List<Map<String, Object>> around(Request r, boolean cards) {
        double lat = Double.parseDouble(r.get("latitude"));
        double lng = Double.parseDouble(r.get("longitude"));
        double radius = r.get("radius") == null ? 1000 : Double.parseDouble(r.get("radius"));
        String kind = r.get("filtrate") == null ? "0" : r.get("filtrate");
        int theme = r.num("theme_key", 0);
        List<Map<String, Object>> found = new ArrayList<>();
        if (!"2".equals(kind)) {
            for (Map<String, Object> red : Store.where(RED_PACKETS, p -> ((Number) p.get("residue_num")).intValue() > 0)) {
                found.add(card(red, 1));
            }
        }
        if (!"1".equals(kind)) {
            for (Map<String, Object> help : Store.where(HELPS, h -> "1".equals(String.valueOf(h.get("pay_status")))
                    && (theme <= 0 || String.valueOf(theme).equals(String.valueOf(h.get("theme_key")))))) {
                found.add(card(help, 2));
            }
        }
        List<Map<String, Object>> near = new ArrayList<>();
        for (Map<String, Object> item : found) {
            double metres = metres(lat, lng, Double.parseDouble(String.valueOf(item.get("latitude"))),
                    Double.parseDouble(String.valueOf(item.get("longitude"))));
            if (metres <= radius) {
                item.put("metres", metres);
                item.put("dist", dist(metres));
                near.add(item);
            }
        }
        near.sort(Comparator.comparingDouble(i -> (Double) i.get("metres")));
        return near;
    }

    private static Map<String, Object> card(Map<String, Object> item, int type) {
        Map<String, Object> user = Store.find(Help.USERS, "member_id", item.get("member_id"));
        Map<String, Object> card = Store.record("id", item.get("id"), "type", type, "member_id", item.get("member_id"),
                "order_sn", item.get("order_sn"), "latitude", item.get("latitude"), "longitude", item.get("longitude"),
                "residue_num", item.get("residue_num") == null ? 0 : item.get("residue_num"),
                "nick_name", user == null ? "" : user.get("nick_name"), "header_pic", user == null ? "" : user.get("header_pic"),
                "sex", user != null && "female".equals(user.get("sex")) ? 2 : 1, "age", 0, "signature", "",
                "title", item.get("title"), "publish_date", item.get("publish_date"), "reward", item.get("reward"),
                "help_content", item.get("content"), "launch", item.get("launch"), "help_file_type", item.get("file_type"),
                "help_files", files(item.get("files")), "help_get_money", item.get("money"),
                "red_content", item.get("red_content"), "red_file_type", item.get("red_file_type"),
                "red_files", files(item.get("red_files")), "red_get_money", item.get("red_get_money"),
                "praise_count", 0, "comment_count", 0, "start_second", 0);
        card.replaceAll((key, value) -> value == null ? "" : value);
        return card;
    }

    private static List<String> files(Object files) {
        List<String> list = new ArrayList<>();
        for (String file : String.valueOf(files == null ? "" : files).split(",")) {
            if (!file.isEmpty()) {
                list.add(file);
            }
        }
        return list;
    }

    /** The distance as the app shows it: whole metres under a kilometre, else kilometres to one place. */
    static String dist(double metres) {
        return metres < 1000 ? Math.round(metres) + "m" : String.format("%.1fkm", metres / 1000);
    }

    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
