package gnnt.MEBS.TradeManagementInterfaces.zhyh;

import android.support.v4.app.Fragment;

import gnnt.MEBS.InteractionInterfaces.zhyh.I_FrameworkInterface;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_M6FundsFunctionKey;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.TraderVO;

import java.util.List;

/**
 * The funds (bank) module as the trade management module drives it after a login.
 */
public interface I_M6FundsManagement {
    boolean init(TraderVO traderVO, String httpURL, I_FrameworkInterface frameworkInterface, List<String> marketCodes);

    Fragment gotoMainViewByFunctionKey(E_M6FundsFunctionKey functionKey);

    /**
     * @return "" when the user info may be changed, else the reason it may not
     */
    String isCanableChangeUserInfo();

    void destory();

    /**
     * @return "" on success, else the server's message
     */
    String changeFundPwd(String oldPwd, String newPwd);
}
