/*
 * Decodes MIME Base64, skipping non-alphabet characters, and rethrows malformed input as
 * IOException.
 */
package Decoder;

import java.io.IOException;
import java.util.Base64;

/**
 * BASE64解码，忽略换行等非编码字符
 */
public class BASE64Decoder
{
	public byte[] decodeBuffer(String str) throws IOException
	{
		try
		{
			return Base64.getMimeDecoder().decode(str);
		}
		catch (IllegalArgumentException e)
		{
			throw new IOException(e);
		}
	}
}
