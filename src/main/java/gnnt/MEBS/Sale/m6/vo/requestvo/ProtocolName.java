/*
 * Holds the protocol name strings as public static final String constants, with no methods. Each
 * request class assigns one of them to its inherited protocolName field in setProtocolName, which
 * is how a request is tagged with the operation it asks for.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

public class ProtocolName {

	/**
	 * Editing a value changes the name reported by every request that uses that constant, while
	 * renaming a constant only affects Java references. Several constants below are named
	 * differently from their strings, so trace a protocol string back to its constant by searching
	 * for the value.
	 */
	public static final String order = "order"; 
	/**
	 * Name and value differ: the string is "hold_query", not "holding_query".
	 */
	public static final String holding_query = "hold_query";
	public static final String warehouse_query = "warehouse_query";
	public static final String commodity_query = "commodity_query"; 
	public static final String commodity_data_query = "commodity_data_query";
	public static final String commodity_hisprice_query = "commodity_hisprice_query";
	public static final String my_order_query = "my_order_query";
	public static final String order_list_query = "order_list_query";
	/**
	 * Used by QueryBuyOrSellQuantityReqVO; the string drops the underscores between buy, or and
	 * sell that the constant name has.
	 */
	public static final String query_buy_or_sell_quantity = "query_buyorsell_quantity";
	/**
	 * The constant name does not resemble its value "holddetail_query", so look it up by value.
	 */
	public static final String holdpositionbyprice = "holddetail_query";
	public static final String pendingstyle_query = "pendingstyle_query";
	public static final String my_pending_order_query = "my_pending_order_query";
	public static final String order_wd = "order_wd";
	/**
	 * The constant tradequery maps to "trade_query" and is used by TradeQueryReqVO.
	 */
	public static final String tradequery = "trade_query";
	/**
	 * The value is "issue_commodity_query", although the constant is named issueCommodity.
	 */
	public static final String issueCommodity = "issue_commodity_query";				//现货挂牌
	public static final String issue_verifycode_apply = "issue_verifycode_apply";
	public static final String issue_apply = "issue_apply";
	public static final String issue_trade_query = "issue_trade_query"; 					//现货成交查询
	public static final String issue_warehouse_query = "issue_warehouse_query";
	public static final String issue_delivery_query = "issue_delivery_query"; 
	public static final String issue_delivery_apply = "issue_delivery_apply"; 				//提货申请
	public static final String issue_delivery_fund_apply = "issue_delivery_fund_apply";		// 提货费用查询申请
	public static final String issue_delivery_sure = "issue_delivery_sure"; 				// 提货确认
	public static final String issue_delivery_revoke = "issue_delivery_revoke"; 			// 提货撤单
	public static final String sell_commodity_query = "sell_commodity_query"; 				// 挂盘查询
	public static final String firm_info = "firm_info";										// 查询用户信息
	public static final String firm_sum_info = "firm_sum_info";								// 查询交易员信息
	public static final String trade_sum_query = "trade_sum_query"; 						// 现货成交汇总查询
	public static final String systime_query = "systime_query";       						// 系统时间查询
	public static final String sysstatus_query = "sysstatus_query"; 						// 系统状态查询
	public static final String issue_enable_delivery_query = "issue_enable_delivery_query"; // 可提查询接口
	public static final String issue_purchase_maxqty_query = "issue_purchase_maxqty_query"; // 认购上限查询
	public static final String issue_specassign_order_query = "issue_specassign_order_query";   // 定向配售委托查询
	public static final String issue_specassign_trade_query = "issue_specassign_trade_query";	// 定向配售成交查询
	public static final String issue_transfer_query = "issue_transfer_query"; // 转帐查询
	public static final String issue_transfer_apply = "issue_transfer_apply"; // 转帐申请
	/**
	 * TransferFundQueryReqVO, a fee query, uses this apply-named constant; there is no separate
	 * transfer fee constant ending in _query.
	 */
	public static final String issue_transfer_fund_apply = "issue_transfer_fund_apply";	// 转帐费用查询
	public static final String issue_transfer_sure = "issue_transfer_sure"; // 转帐确认
	public static final String issue_transfer_revoke = "issue_transfer_revoke"; // 转帐撤单
	public static final String issue_trustplan_query = "issue_trustplan_query"; // 仓单信用管理方案查询
	public static final String issue_trustapply_query = "issue_trustapply_query"; // 仓单信用管理申请查询
	public static final String issue_trust_apply = "issue_trust_apply"; // 仓单信用管理申请
	public static final String issue_trust_bill_query = "issue_trust_bill_query"; // 仓单信用管理仓单查询
	public static final String issue_trustapply_revoke = "issue_trustapply_revoke"; // 仓单信用撤销申请
	
	public static final String issue_ratioassign_query = "issue_ratioassign_query"; //比例配售配售查询
	public static final String issue_ratioassign_maxqty_query = "issue_ratioassign_maxqty_query"; //比例配售配售数量查询
	public static final String issue_ratioassign_sure = "issue_ratioassign_sure"; //比例配售确认配售
	public static final String issue_radiotrade_query = "issue_radiotrade_query"; //配售汇总查询
	public static final String issue_deletepurchase = "issue_deletepurchase"; 	//删除认购申请
	/**
	 * The value "simple_delivery" lacks the issue_ prefix the name carries;
	 * SimpleDeliveryApplyReqVO uses it.
	 */
	public static final String issue_simple_delivery_apply ="simple_delivery"; //简化提货
	/**
	 * Likewise the value "simple_delivery_fund_query" lacks the prefix;
	 * SimpleDeliveryFundQueryReqVO uses it.
	 */
	public static final String issue_simple_delivery_fund_query = "simple_delivery_fund_query";//简化提货费用查询
	/**
	 * Used by SubmitSumReqVO, whose class name says Sum while the string says num.
	 */
	public static final String submit_num="submit_num";
	public static final String trusttrade_query = "trusttrade_query";
	public static final String trust_purchase = "trust_purchase";// 游资定向申报
	public static final String trust_purchaseorder_query = "trust_purchaseorder_query";// 游资委托查询
	public static final String trust_purchase_maxqty_query = "trust_purchase_maxqty_query";// 游资定向申报上限查询
	public static final String trust_deletepurchase = "trust_deletepurchase";// 游资定向撤销
	public static final String trust_commodity_query = "trust_commodity_query";//游资挂牌查询
	public static final String issueget_selectnum = "issueget_selectnum";//标记标签受信提货数量校验
	public static final String issueget_interval_num = "issueget_interval_num";//标签区间标签属性查询
	public static final String issueget_labelled = "issueget_labelled";//标签受信操作
	   
}
