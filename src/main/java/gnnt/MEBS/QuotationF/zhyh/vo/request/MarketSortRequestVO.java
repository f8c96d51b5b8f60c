/*
 * Protocol 20 ranking request for one market; descending by default and limited by count.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.request;

/**
 * 涨跌排行请求，按涨幅排序
 */
public class MarketSortRequestVO extends RequestVO {
    public String marketID;
    public boolean isDescend = true;
    public int count;

    @Override
    public int getProtocolName() {
        return 20;
    }
}
