package gnnt.MEBS.InteractionInterfaces.zhyh.vo;

/**
 * A subscription to an issue, as the framework hands it to the trade module.
 */
public class IssueSubscribeVO extends gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.IssueSubscribeVO {
}
