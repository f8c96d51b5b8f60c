package gnnt.MEBS.Sale.m6.vo;

/**
 * 页面数据刷新的原因
 */
public enum ERefreshDataType {
	/** 手动或定时刷新 */
	REFRESH,
	/** 页面重新显示 */
	SHOW,
	/** 委托、成交、持仓有变化 */
	TRADE_DATA_CHANGE,
	/** 交收数据有变化 */
	DELIVERY_DATA_CHANGE,
	/** 转让数据有变化 */
	TRANSFER_DATA_CHANGE,
	/** 认购数据有变化 */
	ISSUE_DATA_CHANGE
}
