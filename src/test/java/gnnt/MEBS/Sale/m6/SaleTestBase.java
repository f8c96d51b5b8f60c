package gnnt.MEBS.Sale.m6;

import android.support.v4.app.Fragment;

import gnnt.MEBS.Sale.m6.thread.SysTimeQueryThread;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_M6SaleFunctionKey;
import gnnt.MEBS.TransactionManagement.zhyh.TradeTestBase;
import gnnt.MEBS.TransactionManagement.zhyh.interfaces.tradeManager.TradeManagementInterface;

import org.junit.After;
import org.junit.Before;

/**
 * Sale screens against the stub as the program joins them: t001 logs in through the trading tab, the
 * trading hall hands the session to the sale module and shows the ManagerFragment of a function key
 * (from its entry for the key, or for the buy screen's own tabs as it shows the commodity list).
 */
public abstract class SaleTestBase extends TradeTestBase {
    /** The trade server the custom-market reply names. */
    String url;
    long sessionID;
    SaleM6Manager manager;

    @Before
    public void startSale() {
        url = server.state().baseUrl() + frame.modes.get(0).path;
        SysTimeQueryThread.sInterval = 300;
        shownOnly = true;
        manager = new SaleM6Manager();
    }

    @After
    public void stopSale() {
        manager.destroy();
    }

    /** Logs t001 in through the trading tab, up to the hall's sale screen with its session data. */
    void login() throws Exception {
        login("t001", "111111");
        sessionID = Long.parseLong(TradeManagementInterface.getInstance().getLoginUserInfo().sessionId);
        waitFor("init", () -> MemoryData.getInstance().initIsFinish());
    }

    /** Logs in and taps the trading hall's entry for key. */
    void enter(E_M6SaleFunctionKey key) throws Exception {
        login();
        tap(key);
    }

    /** Taps the trading hall's entry for key, then waits for the session data to load. */
    void tap(E_M6SaleFunctionKey key) throws Exception {
        click(hall().getView().findViewWithTag(key.name()));
        waitFor("init", () -> MemoryData.getInstance().initIsFinish());
    }

    /** Logs in and shows the screen of key, then waits for the session data to load. */
    void open(E_M6SaleFunctionKey key) throws Exception {
        login();
        show(manager.gotoMainTradeViewByFunctionKey(key));
    }

    /** Shows the fragment where the trading hall shows its trade mode, then waits for the session data. */
    void show(Fragment fragment) throws Exception {
        hall().showMode(fragment);
        waitFor("init", () -> MemoryData.getInstance().initIsFinish());
    }

    void click(int id) {
        click(activity.findViewById(id));
    }
}
