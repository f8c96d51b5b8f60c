package gnnt.MEBS.InteractionInterfaces.zhyh.vo;

/**
 * A jump from a web page into trading: the market and the commodity.
 */
public class WebJumpTradeVO {
}
