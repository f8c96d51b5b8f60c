/*
 * Defines the trade-management module, which is set up through init with a TradeManagerVO or
 * initNoPhone with a NoPhoneTradeManagerVO, both taking the framework interface. It then returns
 * trade screens as Fragments or navigates on request.
 */
package gnnt.MEBS.InteractionInterfaces.zhyh;

import android.content.Context;
import android.support.v4.app.Fragment;

import gnnt.MEBS.InteractionInterfaces.zhyh.vo.IssueSubscribeVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.LoginUserInfo;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.NoPhoneTradeManagerVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.TradeManagerVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.TradeVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.WebJumpTradeVO;

public interface I_TradeManagementInterface {
    void displayReLoginDialog(int i, String str);

    LoginUserInfo getLoginUserInfo();

    Fragment getQuickTradeViewByTradeVO(TradeVO tradeVO);

    void goToCommodityList();

    /**
     * The only method here that declares a checked exception, so callers must catch or rethrow it.
     */
    Fragment gotoIssueSubscribeViewByIssueVO(IssueSubscribeVO issueSubscribeVO) throws Exception;

    boolean gotoMyFundView(Context context);

    Fragment gotoTradeManagementView();

    Fragment gotoTradeViewByTradeVO(TradeVO tradeVO);

    void init(I_FrameworkInterface i_FrameworkInterface, TradeManagerVO tradeManagerVO);

    void initNoPhone(I_FrameworkInterface i_FrameworkInterface, NoPhoneTradeManagerVO noPhoneTradeManagerVO);

    void webJumpToTrade(WebJumpTradeVO webJumpTradeVO);
}
