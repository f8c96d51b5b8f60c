/*
 * Protocol 1 reply listing the quotation markets as MarketDataVO entries.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.response;

import gnnt.MEBS.QuotationF.zhyh.vo.MarketDataVO;

import java.util.List;

/**
 * 市场列表（连接或重连后收到）
 */
public class MarketListResponseVO extends ResponseVO {
    public List<MarketDataVO> marketList;

    @Override
    public int getProtocolName() {
        return 1;
    }
}
