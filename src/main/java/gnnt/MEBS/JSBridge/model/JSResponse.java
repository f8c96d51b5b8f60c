/*
 * Answer sent back to the page: the action name, a return code (0 success, -1 error, -2 missing
 * permission), a message, and params, which default to empty strings.
 */
package gnnt.MEBS.JSBridge.model;

/**
 * 数据模型 回调给js的数据
 */
public class JSResponse {

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_ERROR = -1;
    public static final int CODE_MISS_PERMISSION = -2;

    public String action;
    public int returnCode;
    public String message;
    public Object params;

    public JSResponse(String action, int returnCode) {
        this(action, returnCode, "");
    }

    public JSResponse(String action, int returnCode, String message) {
        this.action = action;
        this.returnCode = returnCode;
        this.message = message;
        this.params = "";
    }
}
