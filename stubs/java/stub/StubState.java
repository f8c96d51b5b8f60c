// Replaces the exchange servers' data: traders and sessions here, each part's own data via part(Class).
package stub;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * All in-memory state. Protocol and Route handlers run holding this object's lock; other threads
 * (socket services, timers) must use {@code synchronized (st)}. A part keeps its own maps in its own
 * class with a no-arg constructor and reaches it with {@code st.part(SaleState.class)}.
 */
public class StubState {

    /** Code the app reads as "session invalid, log in again". */
    public static final long SESSION_INVALID = -102130040004L;

    public static class Trader {
        public final String userId;
        public String password;
        public String name;
        public String firmId;
        public String traderId;
        public String phone;

        public Trader(String userId, String password, String name, String firmId, String traderId, String phone) {
            this.userId = userId;
            this.password = password;
            this.name = name;
            this.firmId = firmId;
            this.traderId = traderId;
            this.phone = phone;
        }
    }

    public static class Session {
        public final long id;
        public final Trader trader;
        public long lastUsed;

        Session(long id, Trader trader) {
            this.id = id;
            this.trader = trader;
            this.lastUsed = System.currentTimeMillis();
        }
    }

    /** Where the HTTP server listens (set by start), and the ports of the socket services by name. */
    public volatile String host = "127.0.0.1";
    public volatile int httpPort;
    public final Map<String, Integer> ports = new HashMap<String, Integer>();

    public final Map<String, Trader> traders = new LinkedHashMap<String, Trader>();
    /** firm id → firm name (a trader's firm is its firmId). */
    public final Map<String, String> firms = new LinkedHashMap<String, String>();
    public final Map<Long, Session> sessions = new HashMap<Long, Session>();
    /** Sessions unused this long (ms) are gone; -Dstub.sessionIdleMinutes, default 30. */
    public long sessionIdleMs = Long.getLong("stub.sessionIdleMinutes", 30L) * 60000L;

    private final Map<Class<?>, Object> parts = new HashMap<Class<?>, Object>();
    private final Random random = new Random();
    private long nextSession = 1000000000L + random.nextInt(1000000000);

    public StubState() {
        addTrader(new Trader("t001", "111111", "张三", "F0001", "t001", "13800000001"));
        addTrader(new Trader("t002", "222222", "李四", "F0002", "t002", "13800000002"));
        // the bank module's test launcher logs in with these
        addTrader(new Trader("testuser", "PASSWORD_PLACEHOLDER", "测试用户", "F0003", "testuser", "13800000003"));
        firms.put("F0001", "华东粮油贸易有限公司");
        firms.put("F0002", "南方茶叶有限公司");
        firms.put("F0003", "测试交易商");
    }

    public String baseUrl() {
        return "http://" + host + ":" + httpPort;
    }

    /** The one instance of a part's state class, made on first use. */
    public synchronized <T> T part(Class<T> type) {
        Object o = parts.get(type);
        if (o == null) {
            try {
                o = type.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot make " + type, e);
            }
            parts.put(type, o);
        }
        return type.cast(o);
    }

    public synchronized Trader addTrader(Trader t) {
        traders.put(t.userId, t);
        return t;
    }

    /** The trader whose user id or trader id is id, or null. */
    public synchronized Trader findTrader(String id) {
        Trader t = traders.get(id);
        if (t == null) {
            for (Trader x : traders.values()) {
                if (x.traderId != null && x.traderId.equals(id)) {
                    return x;
                }
            }
        }
        return t;
    }

    /** A new session for t; returns its id (positive). */
    public synchronized long openSession(Trader t) {
        nextSession += 1 + random.nextInt(997);
        sessions.put(nextSession, new Session(nextSession, t));
        return nextSession;
    }

    public synchronized void endSession(long id) {
        sessions.remove(id);
    }

    /**
     * The trader of the request's session: SI (or SESSION_ID) must name a live session whose trader's
     * user id or trader id is U (or USER_ID). Otherwise throws {@link #SESSION_INVALID}.
     */
    public synchronized Trader requireSession(Map<String, String> req) {
        String u = req.containsKey("U") ? req.get("U") : req.get("USER_ID");
        String si = req.containsKey("SI") ? req.get("SI") : req.get("SESSION_ID");
        Session s = null;
        try {
            s = sessions.get(Long.valueOf(si == null ? "" : si.trim()));
        } catch (NumberFormatException e) {
            // no such session
        }
        long now = System.currentTimeMillis();
        if (s != null && now - s.lastUsed > sessionIdleMs) {
            sessions.remove(s.id);
            s = null;
        }
        if (s == null || u == null || !(u.equals(s.trader.userId) || u.equals(s.trader.traderId))) {
            throw new ProtocolException(SESSION_INVALID, "会话已失效，请重新登录");
        }
        s.lastUsed = now;
        return s.trader;
    }
}
