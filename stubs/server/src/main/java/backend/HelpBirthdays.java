/*
 * Part of the backends' stand-in (see Server): the help app's family birthdays (api/birthday/*).
 * Each user's own birthdays (table help_birthdays: user_id, the owner; name, relation_name,
 * birthday "yyyy-MM-dd", phone_num, head_img_url, baike_url, shuxing, xingzuo, member_id); the
 * server answers each with its age and the days to its next birthday, soonest first. The
 * greeting cards are the stand-in's own three, their images (heka/1.png to 3.png) served from
 * its resources.
 */
package backend;

import java.io.InputStream;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class HelpBirthdays {

    static final String BIRTHDAYS = "help_birthdays";

    private HelpBirthdays() {
    }

    static void register() {
        Server.help("api/birthday/getListData", r -> Help.ok(Store.record("data", list(Help.user(r).get("user_id")))));
        Server.help("api/birthday/getGreetingCard", r -> {
            Help.user(r);
            return Help.ok(List.of(Store.record("id", 1, "img_url", r.base + "heka/1.png", "content", "生日快乐"),
                    Store.record("id", 2, "img_url", r.base + "heka/2.png", "content", "福如东海"),
                    Store.record("id", 3, "img_url", r.base + "heka/3.png", "content", "寿比南山")));
        });
        for (String card : List.of("heka/1.png", "heka/2.png", "heka/3.png")) {
            Server.help(card, r -> {
                try (InputStream in = HelpBirthdays.class.getResourceAsStream(card)) {
                    return in.readAllBytes();
                }
            });
        }
    }

    /** The user's birthdays with their age and days to come (and the date as birthday_date), soonest first. */
    static List<Map<String, Object>> list(Object user) {
        LocalDate today = LocalDate.now();
        List<Map<String, Object>> list = Store.where(BIRTHDAYS, b -> String.valueOf(user).equals(String.valueOf(b.get("user_id"))));
        for (Map<String, Object> b : list) {
            LocalDate born = LocalDate.parse((String) b.get("birthday"));
            LocalDate next = born.withYear(today.getYear());
            next = next.isBefore(today) ? next.plusYears(1) : next;
            long days = ChronoUnit.DAYS.between(today, next);
            b.put("days", days);
            b.put("age", String.valueOf(next.getYear() - born.getYear()));
            b.put("after_day_str", days == 0 ? "今天生日" : days + "天后生日");
            b.put("birthday_date", b.get("birthday"));
        }
        list.sort(Comparator.comparingLong(b -> (Long) b.get("days")));
        return list;
    }
}
