/*
 * Part of the backends' stand-in (see Server): the help app's family wallet (api/wallet/*): the
 * balance and incomes (myWallet) summed from the user's flows (table help_wallet_flows: user_id,
 * title, remark, amt signed as "+1.00"/"-1.00", trade_time "yyyy-MM-dd HH:mm:ss"), and the change
 * detail (getBlanceList: the flows of the asked day, newest first; getReadPackList: only its red
 * packets, the flows titled 红包 as HelpRedPackets' grab writes them). Balances start at 0 and move
 * only through the app's own transfers (flow: paying a help, its reward reaching the helper, a
 * refund, a red packet's share (HelpRedPackets), a withdraw); a top-up flow comes only from a test.
 * is_realname tells whether the user sent his real name (HelpCards' attestation).
 * The person page's wallet (api/app/user/getMoneyAndIntegral: money = the help coins, 帮币, the
 * flows titled in COINS: what publishing pays from, its refunds, a coin top-up; change = 零钱, every
 * other flow: the red packet shares and help rewards go there, as the wallet's note says, and a
 * withdraw of change or of income comes out of it; integral = points; integral_to_money the one
 * rate INTEGRAL_TO_MONEY, which the publish screen reads too; the red packet income and the help
 * income summed from the flows titled 红包 and 求助酬劳, and their sum; the user's sign-ups, fans
 * and visitors counted in their tables), the pay password (api/app/user/changePayPassword,
 * checkPayPassword: the user's pay_password), the options (api/app/topupoptions/getOptions; a
 * reason list's name answers HelpRefunds' reasons), a
 * withdraw of change (api/app/withdraw/createWithdrawChangeOrder keeps the order in
 * help_wallet_orders; confirmWithdrawChangeOrder checks the pay password and the change and
 * moves it), a withdraw of income (api/app/withdraw/createWithdrawMoneyOrder, type 1 red packet
 * income, 2 help income, 3 both; confirmWithdrawMoneyOrder checks the pay password, that income
 * and the change, and moves it as flows titled 红包提现 / 求助酬劳提现, which that income then
 * counts off) and a top-up of change or of help coins (api/app/topupchange/createOrder,
 * api/app/topupmoney/createOrder: the order; the payment SDK stand-in answers unpaid, so nothing
 * pays it there; api/app/topupmoney/payOrder pays a coin order from the change, with the pay
 * password, if the change covers it: its amount leaves the change (充值help币) for the coins
 * (help币充值)).
 */
package backend;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class HelpWallet {

    static final String FLOWS = "help_wallet_flows";
    static final String ORDERS = "help_wallet_orders";
    /** The titles of the flows in the help coins; every other flow is in the change. */
    static final Set<String> COINS = Set.of("help币充值", "发布求助", "求助退款", "取消求助退款");
    /** What a unit of points or income is worth in money: the flows count both in the money they move. */
    static final String INTEGRAL_TO_MONEY = "1";

    private HelpWallet() {
    }

    static void register() {
        Server.help("api/wallet/myWallet", r -> {
            List<Map<String, Object>> flows = flows(Help.user(r), "");
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            double balance = 0;
            double income = 0;
            double todayIncome = 0;
            for (Map<String, Object> flow : flows) {
                double amt = Double.parseDouble((String) flow.get("amt"));
                balance += amt;
                income += Math.max(amt, 0);
                todayIncome += ((String) flow.get("trade_time")).startsWith(today) ? Math.max(amt, 0) : 0;
            }
            return Help.ok(Store.record("detial", Store.record("balance", money(balance), "balance_frozen", "0.00",
                    "zuijin_shouyi", money(todayIncome), "leiji_shouyi", money(income), "is_realname", HelpCards.realname(Help.user(r)) == null ? 0 : 1,
                    "is_factor", 0, "flag_wee", 0, "cash_num", 0, "fudou_num", 0)));
        });
        Server.help("api/wallet/getBlanceList", r -> day(r, null));
        Server.help("api/wallet/getReadPackList", r -> day(r, "红包"));
        registerPerson();
    }

    private static void registerPerson() {
        Server.help("api/app/user/getMoneyAndIntegral", r -> {
            Map<String, Object> user = Help.user(r);
            String me = String.valueOf(user.get("member_id"));
            BigDecimal red = income(user, "红包");
            BigDecimal help = income(user, "求助酬劳");
            return Help.ok(Store.record("integral", String.valueOf(user.getOrDefault("integral", "0")),
                    "money", balance(user).toPlainString(), "change", change(user).toPlainString(),
                    "income_money", red.add(help).toPlainString(), "help_income_money", help.toPlainString(),
                    "red_packet_income_money", red.toPlainString(), "integral_to_money", INTEGRAL_TO_MONEY,
                    "service_fee_ratio", "0", "RMB", "0", "running_days", HelpSignIn.runningDays(user), "today_sign", HelpSignIn.signedToday(user),
                    "apply_count", Store.where(HelpOrders.APPLIES, a -> me.equals(String.valueOf(a.get("member_id")))).size(),
                    "fans_count", HelpFans.fans(me),
                    "visitor_count", Store.where(HelpVisitors.VISITS, v -> me.equals(String.valueOf(v.get("member_id")))).size()));
        });
        Server.help("api/app/user/changePayPassword", r -> {
            Map<String, Object> user = Help.user(r);
            if (r.get("password") == null || r.get("password").isEmpty()) {
                throw Help.refuse(409, "请输入支付密码");
            }
            user.put("pay_password", r.get("password"));
            user.put("set_pay_pass", 1);
            return Help.ok(null);
        });
        Server.help("api/app/user/checkPayPassword", r -> {
            if (!String.valueOf(r.get("password")).equals(Help.user(r).get("pay_password"))) {
                throw Help.refuse(409, "支付密码错误");
            }
            return Help.ok(null);
        });
        Server.help("api/app/topupoptions/getOptions", r -> {
            if (String.valueOf(r.get("name")).endsWith("_reason")) {
                return Help.ok(HelpRefunds.reasons(r.get("name")));
            }
            List<Map<String, Object>> options = new java.util.ArrayList<>();
            for (int amount : new int[] {10, 50, 100}) {
                options.add(Store.record("field_key", options.size() + 1, "field_value", String.valueOf(amount), "type", 0,
                        "select", false, "money", amount, "change", String.valueOf(amount)));
            }
            return Help.ok(options);
        });
        Server.help("api/app/withdraw/createWithdrawChangeOrder", r -> order(Help.user(r), "withdraw", r.get("change")));
        Server.help("api/app/topupchange/createOrder", r -> order(Help.user(r), "topup", r.get("change")));
        Server.help("api/app/topupmoney/createOrder", r -> order(Help.user(r), "topupmoney", r.get("money")));
        Server.help("api/app/withdraw/confirmWithdrawChangeOrder", r -> {
            Map<String, Object> user = Help.user(r);
            Map<String, Object> order = unpaid(r, user, "withdraw");
            BigDecimal amount = new BigDecimal((String) order.get("amount"));
            if (change(user).compareTo(amount) < 0) {
                throw Help.refuse(409, "余额不足");
            }
            flow(user.get("user_id"), "提现", amount.negate());
            order.put("status", 1);
            return Help.ok(Store.record("id", order.get("id"), "order_sn", order.get("order_sn")));
        });
        Server.help("api/app/topupmoney/payOrder", r -> {
            Map<String, Object> user = Help.user(r);
            Map<String, Object> order = unpaid(r, user, "topupmoney");
            BigDecimal amount = new BigDecimal((String) order.get("amount"));
            if (change(user).compareTo(amount) < 0) {
                throw Help.refuse(409, "余额不足");
            }
            flow(user.get("user_id"), "充值help币", amount.negate());
            flow(user.get("user_id"), "help币充值", amount);
            order.put("status", 1);
            return Help.ok(Store.record("id", order.get("id"), "order_sn", order.get("order_sn")));
        });
        registerIncome();
    }

    /** The income withdrawal: type 1 the red packet income, 2 the help income, 3 both (the red packet's first). */
    private static void registerIncome() {
        Server.help("api/app/withdraw/createWithdrawMoneyOrder", r -> {
            if (!String.valueOf(r.get("type")).matches("[123]")) {
                throw Help.refuse(409, "请选择提现的收入");
            }
            return order(Help.user(r), "income" + r.get("type"), r.get("money"));
        });
        Server.help("api/app/withdraw/confirmWithdrawMoneyOrder", r -> {
            Map<String, Object> user = Help.user(r);
            Map<String, Object> order = unpaid(r, user, "income");
            String kind = (String) order.get("kind");
            BigDecimal amount = new BigDecimal((String) order.get("amount"));
            BigDecimal red = kind.endsWith("2") ? BigDecimal.ZERO : income(user, "红包");
            BigDecimal help = kind.endsWith("1") ? BigDecimal.ZERO : income(user, "求助酬劳");
            if (red.add(help).compareTo(amount) < 0) {
                throw Help.refuse(409, "收入不足");
            }
            if (change(user).compareTo(amount) < 0) {
                throw Help.refuse(409, "余额不足");
            }
            BigDecimal fromRed = red.min(amount);
            if (fromRed.signum() > 0) {
                flow(user.get("user_id"), "红包提现", fromRed.negate());
            }
            if (amount.compareTo(fromRed) > 0) {
                flow(user.get("user_id"), "求助酬劳提现", amount.subtract(fromRed).negate());
            }
            order.put("status", 1);
            return Help.ok(Store.record("id", order.get("id"), "order_sn", order.get("order_sn")));
        });
    }

    /** The user's unpaid order that the call's order_sn names, of a kind starting so, once the call's pay password is the user's. */
    private static Map<String, Object> unpaid(Request r, Map<String, Object> user, String kind) {
        Map<String, Object> order = Store.find(ORDERS, "order_sn", r.get("order_sn"));
        if (order == null || !order.get("user_id").equals(user.get("user_id")) || !String.valueOf(order.get("kind")).startsWith(kind)
                || !"0".equals(String.valueOf(order.get("status")))) {
            throw Help.refuse(409, "订单不存在");
        }
        if (!String.valueOf(r.get("password")).equals(user.get("pay_password"))) {
            throw Help.refuse(409, "支付密码错误");
        }
        return order;
    }

    private static Map<String, Object> order(Map<String, Object> user, String kind, String amount) {
        if (amount == null || !amount.matches("\\d+(\\.\\d{1,2})?") || new BigDecimal(amount).signum() <= 0) {
            throw Help.refuse(409, "请输入正确的金额");
        }
        Map<String, Object> order = Store.add(ORDERS, Store.record("user_id", user.get("user_id"), "kind", kind,
                "amount", amount, "status", 0));
        order.put("order_sn", kind.charAt(0) + "" + order.get("id"));
        return Help.ok(Store.record("order_sn", order.get("order_sn"), "money", amount, "rmb", amount, "alipay_data", ""));
    }

    /** The asked day's (ctime) flows of the user, newest first, paged; with a title only those so named. */
    private static Object day(Request r, String title) {
        List<Map<String, Object>> flows = flows(Help.user(r), r.get("ctime") == null ? "" : r.get("ctime"));
        flows.removeIf(f -> title != null && !title.equals(f.get("title")));
        Collections.reverse(flows);
        return Help.ok(Store.record("data", Store.page(flows, r.num("page", 1), 10, 1)));
    }

    /** The user's help coins, from which publishing pays: the sum of the user's flows in them. */
    static BigDecimal balance(Map<String, Object> user) {
        return sum(user, true);
    }

    /** The user's change: the sum of the user's other flows. */
    static BigDecimal change(Map<String, Object> user) {
        return sum(user, false);
    }

    private static BigDecimal sum(Map<String, Object> user, boolean coins) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, Object> flow : flows(user, "")) {
            if (inCoins(flow) == coins) {
                sum = sum.add(new BigDecimal(((String) flow.get("amt")).replace("+", "")));
            }
        }
        return sum;
    }

    /** Whether the flow is in the help coins (its title in COINS) rather than in the change. */
    static boolean inCoins(Map<String, Object> flow) {
        return COINS.contains(flow.get("title"));
    }

    /**
     * The user's income of one kind left to withdraw: the sum of his flows so titled (a grabbed red
     * packet's 红包, a help's reward 求助酬劳) and of its withdrawals (红包提现, 求助酬劳提现).
     */
    private static BigDecimal income(Map<String, Object> user, String title) {
        BigDecimal income = BigDecimal.ZERO.setScale(2);
        for (Map<String, Object> flow : flows(user, "")) {
            income = title.equals(flow.get("title")) || (title + "提现").equals(flow.get("title")) ? income.add(new BigDecimal(((String) flow.get("amt")).replace("+", ""))) : income;
        }
        return income;
    }

    /** Moves the amount into (positive) or out of (negative) the user's balance, as one flow. */
    static void flow(Object userId, String title, BigDecimal amount) {
        Store.add(FLOWS, Store.record("user_id", userId, "title", title, "remark", title,
                "amt", (amount.signum() < 0 ? "" : "+") + amount.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString(),
                "trade_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
    }

    /** The user's flows whose trade_time starts with the prefix, oldest first. */
    private static List<Map<String, Object>> flows(Map<String, Object> user, String prefix) {
        return Store.where(FLOWS, f -> f.get("user_id").equals(user.get("user_id"))
                && ((String) f.get("trade_time")).startsWith(prefix));
    }

    private static String money(double amount) {
        return String.format("%.2f", amount);
    }
}
