package gnnt.MEBS.FrameWork.zhyh.util;

/**
 * The user logged into the framework's own servers.
 */
public class LogonUserInfo {
    private String pinsCode;
    private String sessionID;

    public String getPinsCode() {
        return pinsCode;
    }

    public String getSessionID() {
        return sessionID;
    }
}
