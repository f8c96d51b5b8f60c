package gnnt.MEBS.InteractionInterfaces.zhyh.vo;

/**
 * A delivery address of the trader.
 */
public class AddressInfoVO {
}
