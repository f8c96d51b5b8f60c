/*
 * Stores a list as one Java-serialized object, in a file the caller names under the current
 * market's buffer directory, and reads it back. The typed readTradeBuffer and writeTradeBuffer
 * wrap the package-level read and write, which OrderSerialization also uses. Errors are logged and
 * swallowed: read returns null and write returns with nothing to show for it.
 */
package gnnt.MEBS.Sale.m6.util;

import gnnt.MEBS.Sale.m6.MemoryData;
import gnnt.MEBS.Sale.m6.vo.responsevo.TradeQueryRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.Path;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 当日成交缓存文件的读写；文件在 saleM6Buffer/市场ID/ 下
 */
public class TradeSerialization {

	@SuppressWarnings("unchecked")
	public List<TradeQueryRepVO.M_TradeInfo> readTradeBuffer(String name) {
		return (List<TradeQueryRepVO.M_TradeInfo>) read(name);
	}

	public void writeTradeBuffer(List<TradeQueryRepVO.M_TradeInfo> list, String name) {
		write(list, name);
	}

	private static File file(String name) {
		// The market ID is read on every call, so each market has its own files and a change of
		// market changes which files are used.
		return new File(Path.getExternalStorageDirectory() + "saleM6Buffer/" + MemoryData.getInstance().getMarketID() + "/" + name);
	}

	/** 文件不存在或读取失败时为null */
	static List<?> read(String name) {
		File file = file(name);
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream fis = new FileInputStream(file);
			try {
				ObjectInputStream in = new ObjectInputStream(fis);
				return (List<?>) in.readObject();
			} finally {
				fis.close();
			}
		} catch (Exception e) {
			GnntLog.e(TradeSerialization.class.getName(), e.toString());
			return null;
		}
	}

	static void write(List<?> list, String name) {
		File file = file(name);
		file.getParentFile().mkdirs();
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			try {
				// Copying into an ArrayList fixes the class of the stored object whatever list is
				// passed. The elements must still be Serializable, or the write fails and the
				// failure is only logged.
				out.writeObject(new ArrayList<Object>(list));
			} finally {
				out.close();
			}
		} catch (Exception e) {
			GnntLog.e(TradeSerialization.class.getName(), e.toString());
		}
	}
}
