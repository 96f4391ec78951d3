/*
 * Part of the backends' stand-in (see Server): a help's place as the map page shows it
 * (api/app/publish/getPoint: the province, city, area, detail and coordinates of the help of
 * that id, table help_orders, as HelpPublish keeps them); a dynamic's place likewise
 * (api/app/dynamic/getPoint: the place the circle's dynamic of that id was posted with, see
 * HelpDynamicPost; area and detail are the posted area and street).
 */
package backend;

import java.util.Map;

final class HelpPoint {

    private HelpPoint() {
    }

    static void register() {
        Server.help("api/app/publish/getPoint", r -> {
            Map<String, Object> help = Store.find(HelpMap.HELPS, "id", r.get("id"));
            if (help == null) {
                throw Help.refuse(409, "求助不存在");
            }
            Map<String, Object> point = Store.record();
            for (String key : new String[] {"province", "city", "area", "detail", "latitude", "longitude"}) {
                point.put(key, help.get(key) == null ? "" : String.valueOf(help.get(key)));
            }
            return Help.ok(point);
        });
        Server.help("api/app/dynamic/getPoint", r -> {
            Map<String, Object> d = Store.find(HelpCircle.DYNAMICS, "id", r.get("id"));
            if (d == null) {
                throw Help.refuse(409, "动态不存在");
            }
            if (d.get("latitude") == null || String.valueOf(d.get("latitude")).isEmpty()) {
                throw Help.refuse(409, "动态没有位置");
            }
            return Help.ok(Store.record("province", d.get("province"), "city", d.get("city"), "area", d.get("area"),
                    "detail", d.get("street"), "latitude", d.get("latitude"), "longitude", d.get("longitude")));
        });
    }
}
