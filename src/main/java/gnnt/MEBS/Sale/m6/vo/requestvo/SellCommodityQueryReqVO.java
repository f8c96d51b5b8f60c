/*
 * Request for sell_commodity_query that carries a single value, C, set from a long counter and
 * answered by a new SellCommodityQueryRepVO.
 */
package gnnt.MEBS.Sale.m6.vo.requestvo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.SellCommodityQueryRepVO;

public class SellCommodityQueryReqVO extends ReqVO{
	private String C;
	@Override
	protected void setProtocolName() {
		this.protocolName = ProtocolName.sell_commodity_query;
	}

	@Override
	public RepVO getRepVO() {
		return new SellCommodityQueryRepVO();
	}
	/**
	 * The long becomes decimal text, so 42 is stored as "42"; until this is called, C stays null.
	 */
	public void setCounter(long counter) {
		C = String.valueOf(counter);
	}

}
