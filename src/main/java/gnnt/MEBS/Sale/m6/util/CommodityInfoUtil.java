/*
 * Reads the commodity table held by MemoryData to give three things: a sorted list of listed
 * commodities with the spelling of each name, the name for a commodity ID, and the text for status
 * codes of four kinds of records. getCommodityMap falls back to a new empty map when reading the
 * table throws NullPointerException. Callers then get an empty list or an empty name instead of an
 * exception.
 */
package gnnt.MEBS.Sale.m6.util;

import gnnt.MEBS.Sale.m6.MemoryData;
import gnnt.MEBS.Sale.m6.vo.CommodityBasicInfo;
import gnnt.MEBS.Sale.m6.vo.responsevo.CommodityQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.ChineseSpelling;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品信息及状态码文字
 */
public class CommodityInfoUtil {
	/** 交收状态 */
	public static final int DELIVERY_STATUS = 0;
	/** 转让状态 */
	public static final int TRANSFER_STATUS = 1;
	/** 认购状态 */
	public static final int PURCHASE_STATUS = 2;
	/** 仓单信用管理申请状态 */
	public static final int TRUST_APPLY_STATUS = 3;

	/**
	 * Rows are indexed by the four status constants above and columns by status code, so
	 * getValueByID(TRANSFER_STATUS, 1) gives "已确认".
	 */
	private static final String[][] VALUES = {
			{ "申请中", "已交收", "已撤销" },
			{ "待确认", "已确认", "已撤销" },
			{ "", "已申报", "已配售", "已成交", "已撤销" },
			{ "待审核", "审核通过", "审核驳回", "已撤销" } };

	/**
	 * 上市商品列表（按代码排序）；已下市的不列出
	 *
	 * @param containWillDelisting 是否包含即将下市的商品
	 */
	public static List<CommodityBasicInfo> getCommodityList(boolean containWillDelisting) {
		List<CommodityBasicInfo> list = new ArrayList<CommodityBasicInfo>();
		Map<String, CommodityQueryRepVO.M_CommodityInfo> map = getCommodityMap();
		// Iteration runs while holding the map's own monitor.
		synchronized (map) {
			for (CommodityQueryRepVO.M_CommodityInfo info : map.values()) {
				// Status 0 is always kept and status 2 only when containWillDelisting is true;
				// status 1 and any other value are skipped.
				if (info.getStatus() == 0 || (containWillDelisting && info.getStatus() == 2)) {
					// The ChineseSpelling singleton holds the text between setResource and
					// getSpelling, so the two calls must stay paired for each item.
					ChineseSpelling spelling = ChineseSpelling.getInstance();
					spelling.setResource(info.getCommodityName());
					list.add(new CommodityBasicInfo(info.getCommodityID(), info.getCommodityName(), spelling.getSpelling()));
				}
			}
		}
		Collections.sort(list, new Comparator<CommodityBasicInfo>() {
			@Override
			public int compare(CommodityBasicInfo lhs, CommodityBasicInfo rhs) {
				// IDs are compared as strings, character by character, so "10" sorts before "9".
				return lhs.getId().compareTo(rhs.getId());
			}
		});
		return list;
	}

	/**
	 * 商品名称；未知商品（或商品表尚未加载）为""
	 */
	public static String getCommodityNameByID(String commodityID) {
		// A null ID is never looked up in the map and yields the empty result.
		CommodityQueryRepVO.M_CommodityInfo info = commodityID == null ? null : getCommodityMap().get(commodityID);
		return info == null || info.getCommodityName() == null ? "" : info.getCommodityName();
	}

	/**
	 * 状态码对应的文字；未知的码原样显示
	 */
	public static String getValueByID(int table, int code) {
		String[] values = VALUES[table];
		// The table argument must be one of the four constants. A code outside its row comes back
		// as decimal text, so code 7 in any row gives "7".
		return code >= 0 && code < values.length ? values[code] : String.valueOf(code);
	}

	/** 商品表；未加载时为空表 */
	private static Map<String, CommodityQueryRepVO.M_CommodityInfo> getCommodityMap() {
		try {
			return MemoryData.getInstance().getCommodityMap();
		} catch (NullPointerException e) {
			// The fresh map is not stored, so each call made while the table is missing builds a
			// new empty one.
			return new HashMap<String, CommodityQueryRepVO.M_CommodityInfo>();
		}
	}
}
