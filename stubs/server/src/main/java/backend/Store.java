/*
 * Part of the backends' stand-in (see Server): the store, in memory. Each table is a list of
 * records (maps), each record numbered in "id" as it is added. A test may put records in
 * directly; reset() empties it.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public final class Store {

    private static final Map<String, List<Map<String, Object>>> TABLES = new ConcurrentHashMap<>();
    private static final Map<String, Integer> IDS = new ConcurrentHashMap<>();
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final Random RANDOM = new Random();

    private Store() {
    }

    /**
     * Adds the record, numbered by the next id of its table, and returns it. The help app's helps and
     * red packets are both publishes, one publish_id names either: they are numbered from one count.
     */
    public static synchronized Map<String, Object> add(String table, Map<String, Object> record) {
        int id = IDS.merge(HelpMap.RED_PACKETS.equals(table) ? HelpMap.HELPS : table, 1, Integer::sum);
        record.put("id", id);
        rows(table).add(record);
        return record;
    }

    /** A new record from key, value pairs. */
    public static Map<String, Object> record(Object... pairs) {
        Map<String, Object> record = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            record.put((String) pairs[i], pairs[i + 1]);
        }
        return record;
    }

    /** The table's records, in the order they were added (a live list). */
    public static synchronized List<Map<String, Object>> rows(String table) {
        return TABLES.computeIfAbsent(table, t -> new ArrayList<>());
    }

    /** The records that match, in the order they were added. */
    public static synchronized List<Map<String, Object>> where(String table, Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> record : rows(table)) {
            if (test.test(record)) {
                found.add(record);
            }
        }
        return found;
    }

    /** The first record whose key holds the value (compared as text), or null. */
    public static Map<String, Object> find(String table, String key, Object value) {
        List<Map<String, Object>> found = where(table, r -> String.valueOf(r.get(key)).equals(String.valueOf(value)));
        return found.isEmpty() ? null : found.get(0);
    }

    /** One page of the list; pages count from the given first page number. */
    public static <T> List<T> page(List<T> list, int page, int size, int firstPage) {
        int from = Math.max(0, (page - firstPage) * size);
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    /** Makes a six-digit SMS code for the phone, prints it (the "message") and keeps it. */
    public static String sendCode(String phone) {
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        CODES.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return code;
    }

    /** The code last sent to the phone, or null. */
    public static String lastCode(String phone) {
        return CODES.get(phone);
    }

    /** Whether the code is the one last sent to the phone. */
    public static boolean checkCode(String phone, String code) {
        return code != null && code.equals(CODES.get(phone));
    }

    public static synchronized void reset() {
        TABLES.clear();
        IDS.clear();
        CODES.clear();
        FileStore.clear();
    }
}
