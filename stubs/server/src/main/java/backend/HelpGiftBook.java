/*
 * Part of the backends' stand-in (see Server): the help app's gift book (api/giftbook/*) and the
 * member's function menu whose entry 51 opens it (api/member/getMenuList). Each user's own books
 * (table help_giftbook_events: user_id, the owner; type 1 gifts received / 2 gifts given,
 * event_theme, event_date, remark, qrcode, create_time) hold gifts (table help_giftbook_gifts: event_id, lead_member_name,
 * amount, event_date, remark, create_time); the server sums each book's gifts (amount, count) and
 * a book's totals. Dates are kept as a date column keeps them ("yyyy-MM-dd").
 */
package backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

final class HelpGiftBook {

    static final String EVENTS = "help_giftbook_events";
    static final String GIFTS = "help_giftbook_gifts";

    private HelpGiftBook() {
    }

    static void register() {
        Server.help("api/member/getMenuList", r -> Help.ok(List.of(
                Store.record("id", 50, "name", "功能预约", "icon", null, "isH5", 1, "h5Url", null),
                Store.record("id", 51, "name", "礼薄", "icon", null, "isH5", 1, "h5Url", null))));
        Server.help("api/giftbook/home", r -> {
            Object me = Help.user(r).get("user_id");
            List<Map<String, Object>> books = Store.where(EVENTS, e -> me.equals(e.get("user_id")) && String.valueOf(e.get("type")).equals(r.get("type")));
            for (Map<String, Object> book : books) {
                List<Map<String, Object>> gifts = gifts(book.get("id"));
                book.put("amount", gifts.stream().mapToDouble(g -> (Double) g.get("amount")).sum());
                book.put("count", gifts.size());
            }
            return Help.ok(page(books, r.num("page", 1)));
        });
        Server.help("api/giftbook/modifyGiftbookevent", r -> {
            Object me = Help.user(r).get("user_id");
            Map<String, Object> book = Store.find(EVENTS, "id", r.get("id"));
            if (book == null) {
                book = Store.add(EVENTS, Store.record("user_id", me, "type", r.num("type", 1)));
            }
            book.putAll(Store.record("event_theme", r.get("event_theme"), "event_date", day(r.get("event_date")),
                    "remark", r.get("remark"), "qrcode", r.get("qrcode"), "create_time", HelpOrders.now()));
            return Help.ok(null);
        });
        Server.help("api/giftbook/giftbookeventDel", r -> {
            Store.rows(GIFTS).removeAll(gifts(r.get("id")));
            Store.rows(EVENTS).remove(Store.find(EVENTS, "id", r.get("id")));
            return Help.ok(null);
        });
        Server.help("api/giftbook/giftbookAdd", r -> {
            Map<String, Object> gift = Store.find(GIFTS, "id", r.get("id"));
            if (gift == null) {
                gift = Store.add(GIFTS, Store.record());
            }
            gift.putAll(Store.record("event_id", r.num("giftbookeventid", 0), "lead_member_name", r.get("lead_member_name"),
                    "amount", Double.parseDouble(r.get("amount")), "event_date", day(r.get("event_date")),
                    "remark", r.get("remark"), "create_time", HelpOrders.now()));
            return Help.ok(null);
        });
        Server.help("api/giftbook/giftbookDel", r -> {
            Store.rows(GIFTS).remove(Store.find(GIFTS, "id", r.get("id")));
            return Help.ok(null);
        });
        Server.help("api/giftbook/getGiftbookDetailList", r -> {
            Map<String, Object> book = Store.find(EVENTS, "id", r.get("id"));
            List<Map<String, Object>> gifts = gifts(r.get("id"));
            gifts.forEach(g -> g.put("event_theme", book.get("event_theme")));
            return Help.ok(page(gifts, r.num("page", 1)));
        });
        Server.help("api/giftbook/giftbookEventDetail", r -> {
            Map<String, Object> book = Store.find(EVENTS, "id", r.get("id"));
            List<Map<String, Object>> gifts = gifts(r.get("id"));
            String sum = String.format("%.2f", gifts.stream().mapToDouble(g -> (Double) g.get("amount")).sum());
            boolean received = "1".equals(String.valueOf(book.get("type")));
            return Help.ok(Store.record("total_income", received ? sum : "0.00", "total_income_count", received ? gifts.size() : 0,
                    "total_payout", received ? "0.00" : sum, "total_payout_count", received ? 0 : gifts.size()));
        });
    }

    private static List<Map<String, Object>> gifts(Object event) {
        return Store.where(GIFTS, g -> String.valueOf(g.get("event_id")).equals(String.valueOf(event)));
    }

    private static Map<String, Object> page(List<Map<String, Object>> list, int page) {
        return Store.record("current_page", page, "last_page", Math.max(1, (list.size() + 14) / 15), "per_page", 15,
                "total", list.size(), "data", Store.page(list, page, 15, 1));
    }

    /** The picked day ("2020-3-5") as the date column answers it ("2020-03-05"). */
    private static String day(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("yyyy-M-d").parse(text));
        } catch (ParseException | NullPointerException e) {
            return text;
        }
    }

}
