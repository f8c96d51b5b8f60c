/*
 * Protocol 14 notice that names the market being cleared.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.response;

/**
 * 市场清盘（新交易日）
 */
public class ClearResponseVO extends ResponseVO {
    public String marketID;

    @Override
    public int getProtocolName() {
        return 14;
    }
}
