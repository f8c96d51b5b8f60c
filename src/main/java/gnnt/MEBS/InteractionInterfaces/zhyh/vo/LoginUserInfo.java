/*
 * Holds a user ID, session ID and module ID, all set by one constructor into public mutable
 * fields.
 */
package gnnt.MEBS.InteractionInterfaces.zhyh.vo;

public class LoginUserInfo {
    public String userId;
    public String sessionId;
    public String moduleId;

    public LoginUserInfo(String userId, String sessionId, String moduleId) {
        this.userId = userId;
        this.sessionId = sessionId;
        this.moduleId = moduleId;
    }
}
