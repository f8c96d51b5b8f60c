/*
 * Immutable holder of a commodity's ID, name and name spelling; CommodityInfoUtil.getCommodityList
 * builds these and sorts them by ID.
 */
package gnnt.MEBS.Sale.m6.vo;

/**
 * 商品搜索用的基本信息：代码、名称、名称拼音
 */
public class CommodityBasicInfo {
	private String id;
	private String name;
	private String spelling;

	public CommodityBasicInfo(String id, String name, String spelling) {
		this.id = id;
		this.name = name;
		this.spelling = spelling;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSpelling() {
		return spelling;
	}
}
