// Replaces the exchange's login service (user_login) shared by the trade, funds, report and message front ends.
package stub;

import java.util.Map;

/** Protocols every part relies on: logging in. Sessions are checked by StubState.requireSession. */
public final class CoreProtocols {

    /** Wrong user id or password. */
    public static final long LOGIN_FAILED = -102130010001L;

    private CoreProtocols() {
    }

    public static void register(StubServer s) {
        s.register("user_login", CoreProtocols::userLogin);
    }

    /** U, PASSWORD (IC, RANDOM_KEY unused): RETCODE = the new session id; also trader id and name. */
    static void userLogin(Map<String, String> req, Reply rep, StubState st) {
        StubState.Trader t = st.findTrader(Protocol.str(req, "U"));
        Protocol.check(t != null && t.password.equals(Protocol.str(req, "PASSWORD")), LOGIN_FAILED, "用户名或密码错误");
        rep.retcode(st.openSession(t)).message("登录成功")
                .set("U", t.userId).set("TI", t.traderId).set("TN", t.name).set("FI", t.firmId);
    }
}
