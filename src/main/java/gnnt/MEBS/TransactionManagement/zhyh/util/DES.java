package gnnt.MEBS.TransactionManagement.zhyh.util;

import gnnt.MEBS.bankinterfacem6.zhyh.util.CBCDES;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 用用户自选的保护密码（任意长度）做DES加密解密：由保护密码导出8个字符的密钥
 */
public class DES {
	public static String encode(String plain, String key) {
		String k = key8(key);
		return k == null ? null : CBCDES.encode(plain, k);
	}

	/** 密钥不对时返回null或乱码 */
	public static String decode(String cipher, String key) {
		String k = key8(key);
		return k == null || cipher == null ? null : CBCDES.decode(cipher, k);
	}

	private static String key8(String key) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, md5)).substring(0, 8);
		} catch (Exception e) {
			return null;
		}
	}
}
