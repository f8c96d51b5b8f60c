/*
 * Wraps CBCDES: each call first sets the fixed 8-character key through setKeyCode, then encrypts
 * or decrypts. Null or empty input is returned unchanged without touching the cipher.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.util;

import android.text.TextUtils;

public class EncryptUtil {

    private static final String key = "changeme";

    /*
     * 加密，根据传进来的要加密的字符串，进行加密，
     * 返回加密后的字符串
     */
    public static String encode(String edcodeStr) {
        if (!TextUtils.isEmpty(edcodeStr)) {
            CBCDES.setKeyCode(key);
            edcodeStr = CBCDES.encode(edcodeStr);
        }
        return edcodeStr;
    }

    /*
     * 解密，根据传进来密码，进行解密，
     * 返回解密后的字符串。
     */
    public static String decode(String decodeStr) {
        if (!TextUtils.isEmpty(decodeStr)) {
            CBCDES.setKeyCode(key);
            decodeStr = CBCDES.decode(decodeStr);
        }
        return decodeStr;
    }
}
