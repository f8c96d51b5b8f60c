/*
 * Covers the trade login screen. A good login is followed end to end: the LoginUserInfo kept by
 * TradeManagementInterface, the user and session copied into the sale and funds modules'
 * MemoryData, the auth status in the hall, and the account saved in shared preferences. A wrong
 * password must leave the trader logged out, with the server's message shown in a dialog. Blank
 * fields must be stopped by the form's toasts before any dialog appears.
 */
package gnnt.MEBS.TransactionManagement.zhyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import gnnt.MEBS.InteractionInterfaces.zhyh.vo.LoginUserInfo;
import gnnt.MEBS.TransactionManagement.zhyh.fragment.TradeLoginFragment;
import gnnt.MEBS.TransactionManagement.zhyh.interfaces.tradeManager.TradeManagementInterface;
import gnnt.MEBS.TransactionManagement.zhyh.util.TradeUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Login, the hand-over to the sale and funds modules, and login failures. */
public class TradeLoginTest extends TradeTestBase {

    @Test
    public void traderLogsInAndIsHandedToSaleAndFunds() throws Exception {
        // With nothing stored by beforeOpen, the tab opens on the login form itself.
        assertTrue(top() instanceof TradeLoginFragment);
        login("t001", "111111");

        LoginUserInfo info = TradeManagementInterface.getInstance().getLoginUserInfo();
        assertEquals("t001", info.userId);
        // the module of the market's trade mode in the custom-market reply
        assertEquals(frame.modes.get(0).moduleId, info.moduleId);
        waitFor("sale screen in the hall", () -> saleScreen() != null);
        assertEquals("t001", gnnt.MEBS.Sale.m6.MemoryData.getInstance().getUserID());
        // The sale module's session id is not a String here, so it is turned into text before the
        // comparison.
        assertEquals(info.sessionId, String.valueOf(gnnt.MEBS.Sale.m6.MemoryData.getInstance().getSessionID()));
        assertEquals(info.sessionId, gnnt.MEBS.bankinterfacem6.zhyh.util.MemoryData.getInstance().getSessionId());
        // the trader's real-name status from the server, the account kept in history without its password
        TextView auth = (TextView) top().getView().findViewById(R.id.tm_tv_auth_status);
        waitFor("auth status", () -> "已实名认证".equals(auth.getText().toString()));
        assertNull(TradeUtils.tradesQuerySharedPreferences(activity, "1_t001", "trade_login_local").getTradePwd());
        // the market logo the trade-password login shows: the file server's address and the reply's LOGO
        String logo = TradeUtils.tradesQuerySharedPreferences(activity, "1_t001", "trade_login_local").getMarketImgPath();
        // Opening the logo URL shows that the stored path is a full address the stub serves, not
        // only the reply's file name.
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(logo).openConnection()).getResponseCode());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        Fragment f = top();
        type(f, R.id.tm_edt_trade_id, "t001");
        type(f, R.id.tm_edt_trade_pwd, "bad");
        click(f.getView().findViewById(R.id.tm_btn_trade_login));
        // The method reference matches any non-progress dialog, so the wait ends once the failure
        // dialog appears.
        waitFor("failure dialog", TradeTestBase::messageDialogShown);
        assertEquals("用户名或密码错误", shadow().getMessage().toString());
        assertNull(TradeManagementInterface.getInstance().getLoginUserInfo());
        assertTrue(top() instanceof TradeLoginFragment);
    }

    @Test
    public void emptyTraderIdOrPasswordIsCaughtByTheForm() {
        Fragment f = top();
        type(f, R.id.tm_edt_trade_pwd, "111111");
        click(f.getView().findViewById(R.id.tm_btn_trade_login));
        // The id is checked first: with the id empty, its prompt appears even though a password
        // was typed.
        assertEquals("请输入交易员代码", ShadowToast.getTextOfLatestToast());
        type(f, R.id.tm_edt_trade_id, "t001");
        type(f, R.id.tm_edt_trade_pwd, "");
        click(f.getView().findViewById(R.id.tm_btn_trade_login));
        assertEquals("请输入交易密码", ShadowToast.getTextOfLatestToast());
        // No alert dialog appeared, so both empty-field cases stopped at the toasts.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private static ShadowAlertDialog shadow() {
        return org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
    }
}
