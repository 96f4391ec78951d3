/*
 * Part of the backends' stand-in (see Server): AMap's web search service, as the stand-in of the
 * search SDK (stubs' com.amap.api.services) asks it with the SDK's parameters: place search by
 * keyword and city (v3/place/text), around a point (v3/place/around) and the reverse geocode
 * (v3/geocode/regeo), over a small place table of its own (backend/amap-places.json); JSON answers
 * in the service's shape, infocode 20000 for a call missing what it needs.
 */
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class AMapPlaces {

    private static final List<Map<String, Object>> PLACES = KpRelatives.read("backend/amap-places.json");

    private AMapPlaces() {
    }

    static void register() {
        Server.help("v3/place/text", r -> {
            String words = r.get("keywords"), types = r.get("types");
            if (empty(words) && empty(types)) {
                return fail();
            }
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> place : PLACES) {
                if (matches(place, words, types) && inCity(place, r.get("city"))) {
                    found.add(place);
                }
            }
            double[] from = point(r.get("location"));
            if (from != null && "distance".equals(r.get("sortrule"))) {
                found.sort(Comparator.comparingDouble(p -> meters(from, point((String) p.get("location")))));
            }
            return answer(found, from, r);
        });
        Server.help("v3/place/around", r -> {
            double[] from = point(r.get("location"));
            if (from == null) {
                return fail();
            }
            int radius = Math.min(r.num("radius", 3000), 50000);
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> place : PLACES) {
                if (meters(from, point((String) place.get("location"))) <= radius
                        && matches(place, r.get("keywords"), r.get("types")) && inCity(place, r.get("city"))) {
                    found.add(place);
                }
            }
            if (!"weight".equals(r.get("sortrule"))) {
                found.sort(Comparator.comparingDouble(p -> meters(from, point((String) p.get("location")))));
            }
            return answer(found, from, r);
        });
        Server.help("v3/geocode/regeo", r -> {
            double[] at = point(r.get("location"));
            if (at == null) {
                return fail();
            }
            // The address is the nearest place's street in its district; the place's name is added
            // when it lies within the asked radius. Farther than 50 km from every place: no address.
            Map<String, Object> near = PLACES.stream().min(Comparator.comparingDouble(p -> meters(at, point((String) p.get("location"))))).get();
            double off = meters(at, point((String) near.get("location")));
            int radius = r.num("radius", 1000);
            Map<String, Object> address;
            if (off > 50000) {
                address = Store.record("formatted_address", new ArrayList<>(), "addressComponent",
                        Store.record("country", new ArrayList<>(), "province", new ArrayList<>()));
            } else {
                String city = near.get("cityname").equals(near.get("pname")) ? "" : (String) near.get("cityname");
                address = Store.record("formatted_address", near.get("pname") + city + near.get("adname") + near.get("address")
                                + (off <= radius ? near.get("name") : ""),
                        "addressComponent", Store.record("country", "中国", "province", near.get("pname"),
                                "city", near.get("cityname"), "citycode", near.get("citycode"), "district", near.get("adname"),
                                "adcode", near.get("adcode"), "township", ""));
            }
            return Store.record("status", "1", "info", "OK", "infocode", "10000", "regeocode", address);
        });
    }

    private static Map<String, Object> answer(List<Map<String, Object>> found, double[] from, Request r) {
        List<Map<String, Object>> pois = new ArrayList<>();
        for (Map<String, Object> place : Store.page(found, r.num("page", 1), r.num("offset", 20), 1)) {
            pois.add(poi(place, from));
        }
        return Store.record("status", "1", "info", "OK", "infocode", "10000", "count", String.valueOf(found.size()),
                "suggestion", Store.record("keywords", new ArrayList<>(), "cities", new ArrayList<>()), "pois", pois);
    }

    private static Map<String, Object> poi(Map<String, Object> place, double[] from) {
        Map<String, Object> poi = new java.util.LinkedHashMap<>(place);
        poi.put("distance", from == null ? "" : String.valueOf((int) meters(from, point((String) place.get("location")))));
        return poi;
    }

    /** AMap's answer to a call missing what it needs (infocode 20000, INVALID_PARAMS). */
    private static Map<String, Object> fail() {
        return Store.record("status", "0", "info", "INVALID_PARAMS", "infocode", "20000");
    }

    /**
     * A place is of one of the types ("A|B": A or B); it matches words that name its region (province, city, district, with or without 省/市/区)
     * and, when more is left, its name, address or type holds the rest ("北京市故宫": 故宫 in 北京市).
     */
    private static boolean matches(Map<String, Object> place, String words, String types) {
        if (!empty(types) && Arrays.stream(types.split("\\|")).noneMatch(type -> String.valueOf(place.get("type")).contains(type)
                || type.equals(place.get("typecode")))) {
            return false;
        }
        if (empty(words)) {
            return true;
        }
        String rest = words.trim();
        for (String region : new String[]{"pname", "cityname", "adname"}) {
            String name = (String) place.get(region);
            rest = rest.replace(name, "").replace(name.replaceAll("[省市区]$", ""), "");
        }
        return rest.isEmpty() || ((String) place.get("name")).contains(rest) || ((String) place.get("address")).contains(rest)
                || ((String) place.get("type")).contains(rest);
    }

    /** A city by its name (with or without 市), its citycode or an adcode; none or 全国: any city. */
    private static boolean inCity(Map<String, Object> place, String city) {
        if (empty(city) || city.equals("全国")) {
            return true;
        }
        String name = (String) place.get("cityname");
        return name.startsWith(city) || city.startsWith(name.replaceAll("市$", "")) || city.equals(place.get("citycode"))
                || city.equals(place.get("adcode")) || city.equals(place.get("pcode"));
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** "lng,lat" as {lat, lng}, or null. */
    private static double[] point(String location) {
        if (empty(location) || !location.contains(",")) {
            return null;
        }
        String[] parts = location.split(",");
        return new double[]{Double.parseDouble(parts[1]), Double.parseDouble(parts[0])};
    }

    private static double meters(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
