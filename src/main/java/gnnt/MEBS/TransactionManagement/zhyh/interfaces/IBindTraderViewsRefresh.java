/*
 * Callback for a bound-account list: collapse it, redisplay one account's protected page, or log
 * in with a protect password.
 */
package gnnt.MEBS.TransactionManagement.zhyh.interfaces;

import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeMangerVO;

/**
 * 绑定账户列表的回调
 */
public interface IBindTraderViewsRefresh {
	/** 收起全部绑定账户 */
	void refreshBindTraders();

	void againDisplayProtectedFragment(String tradeUnique);

	void bindTradeLoginInputPwdLogin(TradeMangerVO vo, String protectPwd);
}
