package gnnt.MEBS.FrameWork.zhyh;

/**
 * Server addresses. Every one of them comes from one setting, the server base address: the system
 * property "mebs.server", by default this machine's loopback address and the port of the
 * replacement server. The two communicate URLs are replaced at start-up by the cloud's answers.
 */
public class Constants {
    public static final String SERVER_PROPERTY = "mebs.server";

    /** Custom-market cloud (JSON). */
    public static String ZYHCOMMUNICATEYUN_URL;
    /** Communication cloud (JSON). */
    public static String ZHYHCOMMUNICATEYUN_URL;
    /** Custom-market server (XML). */
    public static String ZYHCOMMUNICATE_URL;
    /** Platform server (XML). */
    public static String ZHYHCOMMUNICATE_URL;
    public static String HOME_URL;
    public static String VENDUE_URL;
    public static String TRADE_PROMOTE_URL;
    public static String USER_AUTH_URL;
    public static String FORGOT_PASSWORD_URL;

    static {
        setServer(System.getProperty(SERVER_PROPERTY, "http://127.0.0.1:18080"));
    }

    /**
     * Points every address at the server with the given base address, e.g. "http://127.0.0.1:18080".
     */
    public static void setServer(String base) {
        ZYHCOMMUNICATEYUN_URL = base + "/cloud/zyh";
        ZHYHCOMMUNICATEYUN_URL = base + "/cloud/zhyh";
        ZYHCOMMUNICATE_URL = base + "/zyh/mobileHttpServlet";
        ZHYHCOMMUNICATE_URL = base + "/zhyh/mobileHttpServlet";
        HOME_URL = base + "/web/home.html";
        VENDUE_URL = base + "/web/vendue.html";
        TRADE_PROMOTE_URL = base + "/web/promote.html";
        USER_AUTH_URL = base + "/web/auth.html";
        FORGOT_PASSWORD_URL = base + "/web/forgot.html";
    }
}
