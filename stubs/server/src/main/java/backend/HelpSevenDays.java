/*
 * Part of the backends' stand-in (see Server): the person wallet's seven-day chart
 * (api/app/user/sevenDaysData): for the user of the token, each of the seven days up to the asked
 * date, oldest first, with the money that came in (type "in": the sum of the day's positive flows
 * in HelpWallet's table) or went out (type "out": the day's negative flows, summed as positive).
 */
package backend;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class HelpSevenDays {

    private HelpSevenDays() {
    }

    static void register() {
        // ChartBean: data is the list of {date, money}.
        Server.help("api/app/user/sevenDaysData", r -> {
            String me = String.valueOf(Help.user(r).get("user_id"));
            int sign = "out".equals(r.get("type")) ? -1 : 1;
            LocalDate last = LocalDate.parse(r.get("date"));
            List<Map<String, Object>> days = new ArrayList<>();
            for (int i = 6; i >= 0; i--) {
                String day = last.minusDays(i).toString();
                BigDecimal sum = BigDecimal.ZERO;
                for (Map<String, Object> f : Store.where(HelpWallet.FLOWS, f -> String.valueOf(f.get("user_id")).equals(me)
                        && ((String) f.get("trade_time")).startsWith(day))) {
                    BigDecimal amt = new BigDecimal(((String) f.get("amt")).replace("+", ""));
                    sum = amt.signum() == sign ? sum.add(amt.abs()) : sum;
                }
                days.add(Store.record("date", day, "money", sum.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString()));
            }
            return Help.ok(days);
        });
    }
}
