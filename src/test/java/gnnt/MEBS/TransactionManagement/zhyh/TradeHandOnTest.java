/*
 * Checks how other parts of the app reach the trade module through the TradeManagementInterface
 * singleton. A TradeVO from quotes opens a commodity's sale screen, the commodity-list and funds
 * entry points work from the trading tab, and server messages become system notifications. Each
 * test starts on the trading tab set up by TradeTestBase and logs in as t001 where a trader is
 * needed. Outcomes are polled with waitFor rather than asserted at once.
 */
package gnnt.MEBS.TransactionManagement.zhyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import gnnt.MEBS.InteractionInterfaces.zhyh.vo.TradeVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_M6SaleFunctionKey;
import gnnt.MEBS.TransactionManagement.zhyh.activity.NotifyActivity;
import gnnt.MEBS.TransactionManagement.zhyh.fragment.ProgressDialogCheckTradeFragment;
import gnnt.MEBS.TransactionManagement.zhyh.fragment.TradeMainFragment;
import gnnt.MEBS.TransactionManagement.zhyh.interfaces.tradeManager.TradeManagementInterface;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.FundWorkFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Messages, and entering trading, the commodity list and funds from other tabs. */
public class TradeHandOnTest extends TradeTestBase {
    private final TradeManagementInterface tmi = TradeManagementInterface.getInstance();

    /**
     * Reads the commodity the sale module holds now, so a test can see which commodity a hand-over
     * opened.
     */
    private static String commodity() {
        return gnnt.MEBS.Sale.m6.MemoryData.getInstance().getCommodityID();
    }

    @Test
    public void tradeFromQuotesOpensTheCommodity() throws Exception {
        TradeVO vo = new TradeVO();
        vo.setMarketId("1");
        vo.setMode("10");
        vo.setCommodityId("C001");
        vo.finishActivity = false;
        // With no trader logged in there is no fragment to return; the next wait expects the
        // request to be served once login completes, opening C001.
        assertNull(tmi.gotoTradeViewByTradeVO(vo));
        login("t001", "111111");
        waitFor("sale trade on C001", () -> saleScreen() != null && "C001".equals(commodity()));
        // The sale-mode hand-over is expected to leave getQfMarketID null.
        assertNull(MemoryData.getInstance().getQfMarketID());

        vo.setCommodityId("C002");
        // Once logged in, the call returns a progress-check fragment instead of switching at once,
        // and the caller must add it itself, as the next line does.
        Fragment f = tmi.gotoTradeViewByTradeVO(vo);
        assertTrue(f instanceof ProgressDialogCheckTradeFragment);
        activity.getSupportFragmentManager().beginTransaction().add(f, "check").addToBackStack(null).commit();
        // Done when the commodity has changed and the check fragment has removed itself, which
        // shows as its fragment manager turning null.
        waitFor("sale trade on C002", () -> "C002".equals(commodity()) && f.getFragmentManager() == null);
    }

    @Test
    public void commodityListAndFundsOpenInTheTradeTab() throws Exception {
        // The funds view is refused while no trader is logged in.
        assertFalse(tmi.gotoMyFundView(activity));
        login("t001", "111111");
        waitFor("sale screen", () -> saleScreen() != null);
        // Expected to reload the sale screen with the all-commodity pick-bill function key in its
        // arguments.
        tmi.goToCommodityList();
        waitFor("commodity list", () -> saleScreen() != null && E_M6SaleFunctionKey.PickBill_AllCommodity
                == saleScreen().getArguments().getSerializable("functionKey"));

        assertTrue(tmi.gotoMyFundView(activity));
        idle();
        assertTrue(top() instanceof FundWorkFragment);
        // The trade tab's back handling must report the press as consumed, taking the screen from
        // funds back to the hall.
        assertTrue(((gnnt.MEBS.InteractionInterfaces.zhyh.I_Fragment) activity.getSupportFragmentManager()
                .findFragmentByTag("trade_tag")).onBackPressed());
        idle();
        assertTrue(top() instanceof TradeMainFragment);
        // leaving funds clears its session; opening it again hands the trader on again
        assertTrue(tmi.gotoMyFundView(activity));
        assertNotNull(gnnt.MEBS.bankinterfacem6.zhyh.util.MemoryData.getInstance().getSessionId());
    }

    @Test
    public void serverMessagesBecomeNotifications() throws Exception {
        login("t001", "111111");
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("login notice", () -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("登录提醒", n.extras.getString(Notification.EXTRA_TITLE));
        NotifyActivity notify = Robolectric.buildActivity(NotifyActivity.class,
                shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        assertTrue(((TextView) notify.findViewById(R.id.tm_tv_notify_content)).getText().toString().contains("t001"));
    }
}
