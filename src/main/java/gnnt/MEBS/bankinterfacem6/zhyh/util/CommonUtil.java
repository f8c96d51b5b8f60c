/*
 * Classifies server return codes: isTraderUserInvalid returns true only for the six listed codes,
 * which PostThread and SequencePostThread answer with a re-login dialog instead of normal
 * handling.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.util;

public class CommonUtil {


    /**
     * 判断返回码是否表示交易员用户已失效（需要重新登录）
     */
    public static boolean isTraderUserInvalid(long retCode) {

        if (retCode == -102130040002L) {
            return true;
        }
        if (retCode == -102130040004L) {
            return true;
        }
        if (retCode == -102130040005L) {
            return true;
        }
        if (retCode == -301100000101L) {
            return true;
        }
        if (retCode == -301100010001L) {
            return true;
        }
        if (retCode == -998100000001L) {
            return true;
        }
        return false;
    }
}
