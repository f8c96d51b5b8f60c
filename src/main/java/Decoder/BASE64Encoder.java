/*
 * Encodes bytes as MIME Base64, breaking lines with a bare newline.
 */
package Decoder;

import java.util.Base64;

/**
 * BASE64编码，每76个字符换行
 */
public class BASE64Encoder
{
	public String encode(byte[] bytes)
	{
		return Base64.getMimeEncoder(76, new byte[] { '\n' }).encodeToString(bytes);
	}
}
