/*
 * Part of the backends' stand-in (see Server): the AMap district web service (v3/config/district)
 * that the help app's region pickers read (Scope: country, provinces, cities, districts), with a
 * few provinces, their cities and districts.
 */
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

final class District {

    private District() {
    }

    static void register() {
        // This stub answers every request with the same fixed tree and never reads the request's
        // parameters, unlike AMap's district service, which answers by the keywords and
        // subdistrict depth asked.
        Server.help("v3/config/district", r -> {
            Map<String, Object> country = region("100000", "116.397428,39.90923", new ArrayList<>(), "country", "中华人民共和国",
                    region("110000", "116.407387,39.904179", new ArrayList<>(), "province", "北京市",
                            region("110100", "116.405285,39.904989", "010", "city", "北京城区",
                                    area("110101", "116.416357,39.928353", "010", "东城区"),
                                    area("110102", "116.365868,39.912289", "010", "西城区"),
                                    area("110105", "116.443108,39.921470", "010", "朝阳区"),
                                    area("110108", "116.298056,39.959912", "010", "海淀区"))),
                    region("310000", "121.473667,31.230525", new ArrayList<>(), "province", "上海市",
                            region("310100", "121.472644,31.231706", "021", "city", "上海城区",
                                    area("310101", "121.490317,31.222771", "021", "黄浦区"),
                                    area("310115", "121.544346,31.221461", "021", "浦东新区"))),
                    region("330000", "120.152575,30.266619", new ArrayList<>(), "province", "浙江省",
                            region("330100", "120.209947,30.245853", "0571", "city", "杭州市",
                                    area("330102", "120.171465,30.250236", "0571", "上城区"),
                                    area("330106", "120.130203,30.259324", "0571", "西湖区"))),
                    region("440000", "113.266887,23.133306", new ArrayList<>(), "province", "广东省",
                            region("440100", "113.264385,23.129112", "020", "city", "广州市",
                                    area("440104", "113.266841,23.128799", "020", "越秀区"),
                                    area("440106", "113.361575,23.124687", "020", "天河区")),
                            region("440300", "114.057939,22.543527", "0755", "city", "深圳市",
                                    area("440304", "114.055072,22.521521", "0755", "福田区"),
                                    area("440305", "113.930413,22.533287", "0755", "南山区"))));
            return Store.record("status", "1", "info", "OK", "infocode", "10000", "count", "1",
                    "suggestion", Store.record("keywords", new ArrayList<>(), "cities", new ArrayList<>()),
                    "districts", Arrays.asList(country));
        });
    }

    private static Map<String, Object> region(String adcode, String center, Object citycode, String level, String name,
                                              Object... children) {
        return Store.record("citycode", citycode, "adcode", adcode, "name", name, "center", center, "level", level,
                "districts", Arrays.asList(children));
    }

    private static Map<String, Object> area(String adcode, String center, String citycode, String name) {
        return region(adcode, center, citycode, "district", name);
    }
}
