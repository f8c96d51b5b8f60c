// Replaces the exchange's trade-login check, message (msv-frontend), report (report-frontend) and real-name services for the trade-management part.
package stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * check_user, message_query, my_recommend_query, authstatus_query; user_login (core) is extended to
 * queue a login notice. Other parts queue trade/funds notices with {@link #post}.
 */
public final class TransactionProtocols {

    /** The trade-management part's data. */
    public static final class TransactionState {
        /** user id → messages not yet fetched, each {title, content}. */
        final Map<String, List<String[]>> messages = new HashMap<String, List<String[]>>();
        /** user id → real-name status: 0 not submitted, 1 pending, 2 passed, 3 rejected. */
        final Map<String, Integer> authStatus = new HashMap<String, Integer>();
        /** promoter user id → the users it recommended. */
        final Map<String, List<String>> referrals = new HashMap<String, List<String>>();
        /** recommended user id → its firm fee records {serial no, fee mode, fee}. */
        final Map<String, List<String[]>> firmFees = new HashMap<String, List<String[]>>();

        public TransactionState() {
            authStatus.put("t001", 2);
            referrals.put("t001", new ArrayList<String>(Arrays.asList("t002", "testuser")));
            firmFees.put("t002", new ArrayList<String[]>(Arrays.asList(new String[] {"1", "1", "12.5"},
                    new String[] {"2", "2", "0.3"})));
        }
    }

    private TransactionProtocols() {
    }

    public static void register(StubServer s) {
        s.register("user_login", (req, rep, st) -> {
            CoreProtocols.userLogin(req, rep, st);
            StubState.Trader t = st.findTrader(Protocol.str(req, "U"));
            post(st, t.userId, "登录提醒", "账户" + t.traderId + "于" + Reply.time(new Date()) + "登录");
        });
        s.register("check_user", (req, rep, st) -> {
            st.requireSession(req);
            rep.message("用户有效");
        });
        s.register("message_query", (req, rep, st) -> {
            StubState.Trader t = st.requireSession(req);
            List<String[]> queue = st.part(TransactionState.class).messages.remove(t.userId);
            rep.list();
            if (queue != null) {
                for (String[] m : queue) {
                    rep.rec().set("BT", m[0]).set("BC", m[1]);
                }
            }
        });
        s.register("my_recommend_query", (req, rep, st) -> {
            rep.names("ARGS", "TC");
            StubState.Trader t = st.requireSession(req);
            TransactionState ts = st.part(TransactionState.class);
            List<String> users = ts.referrals.getOrDefault(t.userId, new ArrayList<String>());
            long page = Math.max(1, Protocol.lng(req, "PN", 1));
            long size = Math.max(1, Protocol.lng(req, "PS", 20));
            rep.list().total(users.size());
            rep.set("RC", users.size());
            for (long i = (page - 1) * size; i < Math.min(users.size(), page * size); i++) {
                StubState.Trader u = st.findTrader(users.get((int) i));
                Reply.Node fis = rep.rec().set("UID", u.userId).set("UN", u.name).set("RN", t.userId).add("FIS");
                for (String[] fee : ts.firmFees.getOrDefault(u.userId, new ArrayList<String[]>())) {
                    fis.add("FI").set("SI", fee[0]).set("THMV", fee[1]).set("CF", fee[2]);
                }
            }
        });
        s.register("authstatus_query", (req, rep, st) -> {
            rep.names("ARGS", "TTLREC");
            StubState.Trader t = st.requireSession(req);
            rep.set("RST", st.part(TransactionState.class).authStatus.getOrDefault(t.userId, 0));
        });
    }

    /** Queues a notice for the trader with user or trader id userId (fetched by message_query). */
    public static void post(StubState st, String userId, String title, String content) {
        synchronized (st) {
            StubState.Trader t = st.findTrader(userId);
            if (t != null) {
                st.part(TransactionState.class).messages
                        .computeIfAbsent(t.userId, k -> new ArrayList<String[]>()).add(new String[] {title, content});
            }
        }
    }
}
