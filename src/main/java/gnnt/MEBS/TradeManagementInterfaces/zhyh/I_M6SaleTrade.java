/*
 * Contract the trade management side uses to drive the sale module. It is set up once through init
 * with the trader, the mode's server URLs and the framework interface, then asked for Fragment
 * pages, either by an E_M6SaleFunctionKey or by a commodity or subscription. It also receives
 * tradeDataChange notices and is finally torn down with destroy.
 */
package gnnt.MEBS.TradeManagementInterfaces.zhyh;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import gnnt.MEBS.InteractionInterfaces.zhyh.I_FrameworkInterface;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_M6SaleFunctionKey;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.IssueSubscribeVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.IssueTradeVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.IssueURLVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.SaleStyleVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.TraderVO;

/**
 * The sale trading module as the trade management module drives it after a login.
 */
public interface I_M6SaleTrade {
    /**
     * The boolean result reports whether the module accepted the trader and URLs; pages are asked
     * for only after this call.
     */
    boolean init(TraderVO traderVO, IssueURLVO issueURLVO, I_FrameworkInterface frameworkInterface);

    Fragment gotoMainTradeViewByFunctionKey(E_M6SaleFunctionKey functionKey);

    Fragment gotoBusinessViewByFunctionKey(E_M6SaleFunctionKey functionKey);

    Fragment gotoDeliveryBusinessViewByFunctionKey(E_M6SaleFunctionKey functionKey);

    /**
     * Unlike gotoTradeViewByTradeVO, this one takes the protocol URL and a framework interface on
     * each call instead of relying only on what init stored.
     */
    Fragment getQuickTradeViewByTradeVO(IssueTradeVO tradeVO, String protocolUrl, I_FrameworkInterface frameworkInterface);

    Fragment gotoTradeViewByTradeVO(IssueTradeVO tradeVO);

    Fragment gotoIssueSubscribeViewByTradeVO(IssueSubscribeVO issueSubscribeVO);

    /**
     * Told when the trade data of this trader changed on the server.
     */
    void tradeDataChange(String traderId);

    /**
     * Returns the capability flags of the server at url as a SaleStyleVO.
     */
    SaleStyleVO getSaleStyle(String url);

    Fragment gotoBillManagementWeb();

    Fragment gotoStorePickUpGoodsWeb();

    Intent gotoAddressManage(Context context);

    void destroy();
}
