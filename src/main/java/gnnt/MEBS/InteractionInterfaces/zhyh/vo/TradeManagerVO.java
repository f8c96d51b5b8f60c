package gnnt.MEBS.InteractionInterfaces.zhyh.vo;

/**
 * Start data of the trade module when it is started with a phone login.
 */
public class TradeManagerVO {
    /**
     * A market the trade module can log into.
     */
    public interface IMarketInfo {
    }

    /**
     * A member (broker) of a market.
     */
    public interface IMemberInfo {
    }
}
