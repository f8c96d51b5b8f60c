/*
 * Encrypts text under a password-derived key and decrypts it again. encode and decode share the
 * private cipher helper, and decode slices its input using exactly the layout encode writes. Any
 * exception in either direction is caught and reported as null.
 */
package gnnt.MEBS.TransactionManagement.zhyh.util;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 用用户自选的保护密码（任意长度）加密解密：由保护密码和随机盐导出AES密钥（PBKDF2），AES/GCM加密，
 * 结果为 盐+IV+密文 的Base64
 */
public class DES {
	private static final int SALT_LENGTH = 16;
	private static final int IV_LENGTH = 12;
	private static final int ITERATIONS = 10000;

	public static String encode(String plain, String key) {
		try {
			byte[] salt = new byte[SALT_LENGTH];
			byte[] iv = new byte[IV_LENGTH];
			SecureRandom random = new SecureRandom();
			random.nextBytes(salt);
			random.nextBytes(iv);
			// A fresh random salt and IV on every call means the same text encodes differently
			// each time. Both are stored in the output so decode can rebuild the same key and
			// nonce.
			byte[] data = cipher(Cipher.ENCRYPT_MODE, key, salt, iv).doFinal(plain.getBytes("UTF-8"));
			// Layout is 16 salt bytes, 12 IV bytes, then ciphertext with the 16-byte GCM tag
			// appended. For example, 5 bytes of UTF-8 text give 16+12+21 = 49 bytes before Base64,
			// and NO_WRAP keeps the result on one line.
			return Base64.encodeToString(ByteBuffer.allocate(SALT_LENGTH + IV_LENGTH + data.length).put(salt).put(iv)
					.put(data).array(), Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	/** 密钥不对时返回null */
	public static String decode(String cipher, String key) {
		try {
			byte[] all = Base64.decode(cipher, Base64.NO_WRAP);
			byte[] salt = Arrays.copyOfRange(all, 0, SALT_LENGTH);
			byte[] iv = Arrays.copyOfRange(all, SALT_LENGTH, SALT_LENGTH + IV_LENGTH);
			int offset = SALT_LENGTH + IV_LENGTH;
			// The ciphertext starts at offset 28. GCM checks its tag in doFinal, so a wrong key or
			// altered data throws, and the catch turns that into null. Input shorter than 28 bytes
			// ends the same way.
			return new String(cipher(Cipher.DECRYPT_MODE, key, salt, iv).doFinal(all, offset, all.length - offset), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	private static Cipher cipher(int mode, String key, byte[] salt, byte[] iv) throws Exception {
		// PBKDF2 with HMAC-SHA256 at 10 000 iterations yields a 256-bit AES key; the same password
		// and salt always give the same key.
		byte[] aesKey = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
				.generateSecret(new PBEKeySpec(key.toCharArray(), salt, ITERATIONS, 256)).getEncoded();
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		// 128 is the GCM authentication tag length in bits.
		cipher.init(mode, new SecretKeySpec(aesKey, "AES"), new GCMParameterSpec(128, iv));
		return cipher;
	}
}
