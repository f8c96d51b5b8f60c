/*
 * Both overloads return the code as text unchanged; the long form uses Long.toString, so -5 gives
 * -5.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.util;

/**
 * 接口说明： 处理retcode和message的不规范
 */
public class RetMessageUtil {

    public static String fromRetcodeMessage(String retCode) {
        return retCode;
    }

    public static String fromRetcodeMessage(long retCode) {
        String retcodeStr = Long.toString(retCode);
        return retcodeStr;
    }

}
