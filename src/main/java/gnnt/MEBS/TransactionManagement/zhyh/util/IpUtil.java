/*
 * Cuts a url down to its scheme, host and port.
 */
package gnnt.MEBS.TransactionManagement.zhyh.util;

/**
 * 取地址的协议、主机和端口部分
 */
public class IpUtil {
	/** "http://h:p/x/y" → "http://h:p" */
	public static String getIP(String url) {
		if (url == null) {
			return null;
		}
		int start = url.indexOf("//");
		// The search for a slash starts after "//" when that is present, so the scheme's own
		// slashes are skipped. When no further slash exists, the whole url is returned unchanged,
		// e.g. "h:p" stays "h:p".
		int end = url.indexOf('/', start < 0 ? 0 : start + 2);
		return end < 0 ? url : url.substring(0, end);
	}
}
