/*
 * Callback that PostRepVOToUIHandler invokes on the main thread with each result.
 */
package gnnt.MEBS.IPostRepVOToUI.postUI;

import gnnt.MEBS.HttpTrade.VO.RepVO;

/**
 * 在UI线程接收通讯结果
 */
public interface OnReceiveRepVOListener
{
	void onReceiveRepVO(RepVO repVO);
}
