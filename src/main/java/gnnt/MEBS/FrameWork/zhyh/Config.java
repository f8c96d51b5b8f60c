package gnnt.MEBS.FrameWork.zhyh;

/**
 * Build settings of this app.
 */
public class Config {
    /**
     * Scheme of the platform server the cloud named: "1" http, "2" https.
     */
    public static String SCHEME = "1";

    /**
     * The market this build of the app is made for.
     */
    public static final int MARKET_ID = 1;
}
