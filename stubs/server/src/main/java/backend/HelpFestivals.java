/*
 * Part of the backends' stand-in (see Server): the help app's festivals and solar terms
 * (api/festival/getDataInfo): the festivals of fixed dates and the 24 solar terms on their usual
 * days, each as "MM-dd" (the app prefixes the current year), in the order of the year; the coming
 * festival for the family me tab (HelpMember's api/member/home).
 */
package backend;

import java.time.LocalDate;
import java.time.MonthDay;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class HelpFestivals {

    private static final String[] FESTIVALS = {"元旦", "01-01", "情人节", "02-14", "妇女节", "03-08", "植树节", "03-12",
        "劳动节", "05-01", "青年节", "05-04", "儿童节", "06-01", "建党节", "07-01", "建军节", "08-01", "教师节", "09-10",
        "国庆节", "10-01", "圣诞节", "12-25"};
    private static final String[] TERMS = {"小寒", "01-05", "大寒", "01-20", "立春", "02-04", "雨水", "02-19", "惊蛰", "03-05",
        "春分", "03-20", "清明", "04-04", "谷雨", "04-20", "立夏", "05-05", "小满", "05-21", "芒种", "06-05", "夏至", "06-21",
        "小暑", "07-07", "大暑", "07-22", "立秋", "08-07", "处暑", "08-23", "白露", "09-07", "秋分", "09-23", "寒露", "10-08",
        "霜降", "10-23", "立冬", "11-07", "小雪", "11-22", "大雪", "12-07", "冬至", "12-21"};

    private HelpFestivals() {
    }

    static void register() {
        Server.help("api/festival/getDataInfo", r -> Help.ok(Store.record("festival", days(r, FESTIVALS, 0),
                "jieqi", days(r, TERMS, 100))));
    }

    /** The coming festival (today's included) as the family me tab's festival_data, with the days to it. */
    static Map<String, Object> next(Request r) {
        LocalDate today = LocalDate.now();
        Map<String, Object> next = null;
        LocalDate when = null;
        for (Map<String, Object> festival : days(r, FESTIVALS, 0)) {
            LocalDate date = MonthDay.parse("--" + festival.get("festival_start_time")).atYear(today.getYear());
            date = date.isBefore(today) ? date.plusYears(1) : date;
            if (when == null || date.isBefore(when)) {
                next = festival;
                when = date;
            }
        }
        return Store.record("festival_id", next.get("id"), "festival_name", next.get("festival_name"), "festival_date", when.toString(),
                "festival_start_date", when.toString(), "festival_after_day", String.valueOf(ChronoUnit.DAYS.between(today, when)),
                "detail_url", next.get("detail_url"), "festival_img_url", "", "festival_text_color", "");
    }

    private static List<Map<String, Object>> days(Request r, String[] pairs, int firstId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < pairs.length; i += 2) {
            int id = firstId + i / 2 + 1;
            list.add(Store.record("id", id, "festival_name", pairs[i], "festival_start_time", pairs[i + 1],
                    "detail_url", r.base + "festival/" + id));
        }
        return list;
    }
}
