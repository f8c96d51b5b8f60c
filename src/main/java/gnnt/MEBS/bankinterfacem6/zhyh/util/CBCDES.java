/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, exchanging ciphertext as
 * Base64 text. All state is static: the charset, a flag for whether the stored key is kept
 * Base64-encoded, and the stored key itself. getByteCode turns the stored key into raw bytes
 * according to the flag, and those bytes serve as both the DES key and the IV. Any failure in
 * encode or decode is caught and returns null.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.util;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES加密和解密
 * <p>加密模式: CBC</p>
 * <p>补齐方式: PKCS5Padding</p>
 */
public class CBCDES {
	//加密解密的默认字符集
	private static String _encoding = "GBK";
	//加密解密 密钥是否需要进行BASE64编码和解码
	private static boolean _needBase64Coder = true;
    //加密解码 密钥
	private static String _keyCode = "Y2hhbmdlbWU=";
	
	
	/**
	 * 加密 String明文输入 ,String密文输出
	 */
	public static synchronized String encode(String plainText) {
		// Stays null when anything below fails, including a null plainText.
		String result = null;
		try {
			// The DES key and IV must be 8 bytes long. Eight ASCII characters give 8 GBK bytes,
			// but eight Chinese characters give 16, so cipher.init throws and encode returns null.
			SecretKey sKey = initKey(_keyCode); 
			// 加密工作模式是CBC，补齐方式是PKCS5Padding
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			
			byte[] bytes = getByteCode(_keyCode);
			IvParameterSpec iv = new IvParameterSpec(bytes);
			
			// 初始化为加密模式
			cipher.init(Cipher.ENCRYPT_MODE, sKey, iv);
			// Example: the 11-byte text in main pads to 16 bytes of ciphertext, which Base64
			// writes as 24 characters.
			result = baseEncode(cipher.doFinal(plainText.getBytes(_encoding)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * 解密  String密文输入字符串,String明文输出
	 */
	public static synchronized String decode(String pwd){
		String result = null;
		try {
			SecretKey sKey = initKey(_keyCode);
			// 加密工作模式是CBC，补齐方式是PKCS5Padding
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			
			byte[] bytes = getByteCode(_keyCode);
			IvParameterSpec iv = new IvParameterSpec(bytes);
			
			cipher.init(Cipher.DECRYPT_MODE, sKey, iv);// 初始化为解密模式
			// A wrong key or damaged input normally fails the padding check, and decode then
			// returns null.
			byte[] originalBytes = cipher.doFinal(baseDecode(pwd));
			result =  new String(originalBytes, _encoding);// 将原文的字节数组转换成字符串
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result; 
	}
	
	
	/** 
     * 设置 DES加密算法的 key ,
     * 这里会根据是否需要BASE64编码, 需要时保存的是BASE64编码后的key 码
     */
	public static void setKeyCode(String keyCode){
		// The length check counts characters, not bytes. With the flag set, the key is stored as
		// Base64 of its GBK bytes.
		if ( keyCode == null) {
			throw new IllegalArgumentException("DES 加密设置的 key 码为空");
		}else if (keyCode.length() != 8) {
			throw new IllegalArgumentException("DES 加密设置的 key 码长度必须是 8");
		}
		
		if (_needBase64Coder) {
			try {
				_keyCode = baseEncode(keyCode.getBytes(_encoding));
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		} else {
			_keyCode = keyCode;
		}
		
	}
	
	/** 设置 DES加密是否需要BASE64加密和解密 
	 *  会自动根据此属性重新定义 keyCode(重新进行 编码或者解码)
	 * */
	public static void setNeedBase64Coder(boolean needBase64Coder) {
		// Acts only on a change, so setting the same value again cannot encode the stored key
		// twice.
		if (_needBase64Coder != needBase64Coder) {
			_needBase64Coder = needBase64Coder;
			reSetKeyCode();
		}
	}
	
	/** 重新定义 keyCode - 根据 _needBase64Coder **/
	private static void reSetKeyCode() {
		try {
			if (_needBase64Coder) {
				_keyCode = baseEncode(_keyCode.getBytes(_encoding));
			} else {
				_keyCode = new String(baseDecode(_keyCode), _encoding);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("重新定义 keyCode 异常", e);
		}
	}

	/** 
     * 根据是否需要BASE64，将密钥转换为字节（BASE64解码或按字符集取字节）
     * 
     * @param encode_key 密钥
     * @return 密钥字节
     */
	private static byte[] getByteCode(String encode_key){
		// Returns null on failure. initKey's SecretKeySpec then rejects it, initKey returns null
		// and cipher.init throws, so encode and decode return null.
		byte[] code = null;
		try {
			if (_needBase64Coder) {
				code = baseDecode(encode_key); //对key 进行BASE64解码
			} else {
				code = encode_key.getBytes(_encoding);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}
	
	/**
	 * 初始化key
	 * 
	 * @param encode_key --
	 *            密钥
	 * @return secretKey 加密使用的key
	 */
	private static SecretKey initKey(String encode_key) {
		SecretKey result = null;
		try {
			byte[] code = getByteCode(encode_key); //取得密钥的字节
			
			result = new SecretKeySpec(code, "DES");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return result;
	}
	
	
	/**
	 * 按照base64编码
	 */
	private static String baseEncode(byte[] bytes) throws Exception {
		BASE64Encoder base64E = new BASE64Encoder();
		return base64E.encode(bytes);
	}

	/**
	 * 按照base64解码
	 */
	private static byte[] baseDecode(String encoded) throws Exception {
		BASE64Decoder base64D = new BASE64Decoder();
		return base64D.decodeBuffer(encoded);
	}
	
	
	
	/**
	 * <p>方法说明: test</p>
	 * @param args
	 */
	public static void main(String[] args) throws Exception{
		// Benchmark: switches the whole class to raw-key mode and runs 100000 encryptions, then
		// 100000 decryptions. It prints the ciphertext, the round-trip result, whether they match,
		// and both times in milliseconds.
		CBCDES.setNeedBase64Coder(false);
		String plainText = "123sd432321";
		String en = null;
		String de = null;
		long t1 = System.currentTimeMillis();
		for (int i = 0; i < 100000; i++) {
			en = encode(plainText);
		}
		long t2 = System.currentTimeMillis();
		for (int i = 0; i < 100000; i++) {
			de = decode(en);
		}
		long t3 = System.currentTimeMillis();
		
		System.out.println(en);
		System.out.println(de);
		System.out.println(plainText.equals(de));
		System.out.println( (t2 - t1) +"  "+ (t3 - t2));
	}
}
