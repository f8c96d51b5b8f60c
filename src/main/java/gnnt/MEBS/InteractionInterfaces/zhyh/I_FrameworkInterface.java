/*
 * Defines the host framework as seen by feature modules: it hands out the other module interfaces,
 * opens framework pages and supplies shared data such as member, market and address lists. The
 * quotation and trade-management interfaces receive an instance of it in their init methods, so
 * each side can reach the other.
 */
package gnnt.MEBS.InteractionInterfaces.zhyh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import gnnt.MEBS.InteractionInterfaces.zhyh.vo.AddressInfoVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.IssueSubscribeVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.NotificationLogoVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.TradeManagerVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.TradeVO;
import gnnt.MEBS.Widget.TradeKeyBoard;

import java.util.ArrayList;
import java.util.List;

public interface I_FrameworkInterface {
    void destroy();

    String getF10Url();

    I_FundSystemInterface getIFundSystemInterface();

    I_PredictHouse getIPredictHouse();

    I_LYJTradeManagementInterface getLYJTradeManagementInterfaceDao();

    boolean getMemberView(Context context);

    ArrayList<TradeManagerVO.IMemberInfo> getMyMemberInfo();

    I_News_NoticeInterface getNewsNoticeInterfaceDao();

    I_QuotationInterface getQuotationInterfaceDao();

    I_RoadShowInterface getRoadShowInterface();

    String getSecret();

    TradeKeyBoard getTradeKeyboard();

    I_TradeManagementInterface getTradeManagementInterfaceDao();

    ArrayList<TradeManagerVO.IMarketInfo> getZongDouMarketList(Context context);

    void goForgotPasswordPage(Context context);

    void goProtocolPage(Context context);

    void goServicePage(Context context);

    void goSettingPage(Context context);

    /**
     * gotoAddMember, gotoIssueViewByIssueVO and gotoTradeViewByTradeVO report a boolean result,
     * unlike the void go methods.
     */
    boolean gotoAddMember(Activity activity);

    boolean gotoIssueViewByIssueVO(IssueSubscribeVO issueSubscribeVO);

    void gotoLyjLogin(Context context);

    boolean gotoTradeViewByTradeVO(TradeVO tradeVO);

    /**
     * Returns a Fragment for the caller to place, whereas jumpWebShop takes a Context and returns
     * nothing.
     */
    Fragment gotoWebShop(String str);

    void jumpWebShop(Context context, String str);

    List<AddressInfoVO> queryAddressList();

    void removeCommodityFragment();

    void setTradeTrue();

    Intent startUpAddressMgr(Context context, int i, AddressInfoVO addressInfoVO);

    NotificationLogoVO tradeSysNotificationLogo();
}
