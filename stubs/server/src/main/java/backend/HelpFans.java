/*
 * Part of the backends' stand-in (see Server): the help app's follows. The user of the token
 * follows or unfollows the member fans_id (api/app/fans/attention, cancelAttention; table
 * help_follows: member_id follows to_member_id); the circle and the member pages count them.
 */
package backend;

final class HelpFans {

    static final String FOLLOWS = "help_follows";

    private HelpFans() {
    }

    static void register() {
        Server.help("api/app/fans/attention", r -> {
            String me = String.valueOf(Help.user(r).get("user_id"));
            if (!follows(me, r.get("fans_id"))) {
                Store.add(FOLLOWS, Store.record("member_id", me, "to_member_id", r.get("fans_id"),
                        "created_at", HelpOrders.now()));
            }
            return Help.ok(null);
        });
        Server.help("api/app/fans/cancelAttention", r -> {
            String me = String.valueOf(Help.user(r).get("user_id"));
            Store.rows(FOLLOWS).removeIf(f -> f.get("member_id").equals(me) && f.get("to_member_id").equals(r.get("fans_id")));
            return Help.ok(null);
        });
    }

    static boolean follows(Object member, Object other) {
        return !Store.where(FOLLOWS, f -> f.get("member_id").equals(String.valueOf(member))
                && f.get("to_member_id").equals(String.valueOf(other))).isEmpty();
    }

    /** As the app's attention reads it: 0 none, 1 the member follows the other, 2 the other the member, 3 both. */
    static int attention(Object member, Object other) {
        return (follows(member, other) ? 1 : 0) + (follows(other, member) ? 2 : 0);
    }

    /** How many follow the member. */
    static int fans(Object member) {
        return Store.where(FOLLOWS, f -> f.get("to_member_id").equals(String.valueOf(member))).size();
    }
}
