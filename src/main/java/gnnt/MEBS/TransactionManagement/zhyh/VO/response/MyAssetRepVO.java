package gnnt.MEBS.TransactionManagement.zhyh.VO.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;

/**
 * 我的资产响应vo
 */
public class MyAssetRepVO extends RepVO {
}
