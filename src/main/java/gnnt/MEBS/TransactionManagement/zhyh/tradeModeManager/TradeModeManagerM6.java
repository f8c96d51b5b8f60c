/*
 * Hands out a new module entry object on each call. The sale and funds entries are real
 * implementations. The issue, react, quote, direct-sell and timebargain entries are lambdas that
 * take the trader id and do nothing with it, so calling any of them has no effect.
 */
package gnnt.MEBS.TransactionManagement.zhyh.tradeModeManager;

import gnnt.MEBS.Sale.m6.SaleM6Manager;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.I_M6DirectSellTrade;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.I_M6FundsManagement;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.I_M6IssueTrade;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.I_M6QuoteTrade;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.I_M6ReactTrade;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.I_M6SaleTrade;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.I_M6TimebargainTrade;
import gnnt.MEBS.bankinterfacem6.zhyh.M6FundsManagment;

/**
 * M6各交易模式模块的入口。各模块的状态在模块自己的单例中，所以每次新建入口对象即可；
 * 本程序没有发行、回购、报价、直销、中远期模块，它们的入口什么也不做
 */
public class TradeModeManagerM6 {

	public I_M6SaleTrade saleManager() {
		return new SaleM6Manager();
	}

	public I_M6FundsManagement fundsManager() {
		return new M6FundsManagment();
	}

	public I_M6IssueTrade issueManager() {
		// A lambda fits here only because each of these interfaces has a single abstract method
		// with one parameter.
		return traderId -> { };
	}

	public I_M6ReactTrade reactTrade() {
		return traderId -> { };
	}

	public I_M6QuoteTrade quoteManager() {
		return traderId -> { };
	}

	public I_M6DirectSellTrade directSellManager() {
		return traderId -> { };
	}

	public I_M6TimebargainTrade timebargainManager() {
		return traderId -> { };
	}
}
