/*
 * Reads and writes the cached order list through TradeSerialization's package-level read and
 * write, so order files share the per-market buffer directory and the same log-and-return-null
 * failure handling.
 */
package gnnt.MEBS.Sale.m6.util;

import gnnt.MEBS.Sale.m6.vo.responsevo.OrderQueryRepVO;

import java.util.List;

/**
 * 当日委托缓存文件的读写
 */
public class OrderSerialization {

	@SuppressWarnings("unchecked")
	public List<OrderQueryRepVO.M_OrderInfo> readTradeBuffer(String name) {
		return (List<OrderQueryRepVO.M_OrderInfo>) TradeSerialization.read(name);
	}

	public void writeTradeBuffer(List<OrderQueryRepVO.M_OrderInfo> list, String name) {
		TradeSerialization.write(list, name);
	}
}
