package gnnt.MEBS.TransactionManagement.zhyh;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import gnnt.MEBS.FrameWork.zhyh.dao.I_FrameworkInterfaceDao;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.NoPhoneTradeManagerVO;
import gnnt.MEBS.TransactionManagement.zhyh.fragment.TradeMainFragment;
import gnnt.MEBS.TransactionManagement.zhyh.interfaces.tradeManager.TradeManagementInterface;
import gnnt.MEBS.bankinterfacem6.zhyh.util.ClickSpace;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.concurrent.Callable;

import stub.StubServer;

/**
 * The trading tab as MainActivity builds it (initNoPhone with the framework, then gotoTradeManagementView),
 * with one market whose trade server is the stub.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TradeTestBase {
    protected StubServer server;
    protected String base;
    protected FragmentActivity activity;

    @Before
    public void openTradeTab() throws Exception {
        server = new StubServer();
        base = "http://127.0.0.1:" + server.start(0);
        MemoryData.getInstance().destroy();
        NoPhoneTradeManagerVO vo = new NoPhoneTradeManagerVO();
        vo.setMarketId("1");
        vo.setMarketNm("测试市场");
        vo.setSupportM6(true);
        vo.setPromoteUrl(base + "/promote");
        NoPhoneTradeManagerVO.NoPhoneTradeModeVO mode = vo.new NoPhoneTradeModeVO();
        mode.setTradeModeId("10");
        mode.setModuleId("99");
        NoPhoneTradeManagerVO.NoPhoneTradeModeUrlVO url = vo.new NoPhoneTradeModeUrlVO();
        url.setTradeModeId("10");
        url.setTradeUrl(base + "/sale-frontend/mobileHttpServlet");
        vo.setNoPhoneTradeModeVOs(Collections.singletonList(mode));
        vo.setNoPhoneTradeModeUrlVOs(Collections.singletonList(url));
        beforeOpen();
        TradeManagementInterface.getInstance().initNoPhone(I_FrameworkInterfaceDao.getInstance(), vo);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, TradeManagementInterface.getInstance().gotoTradeManagementView(), "trade_tag")
                .commitNow();
        idle();
    }

    /** Stores accounts etc. before the tab opens. */
    protected void beforeOpen() {
    }

    @After
    public void stop() {
        TradeManagementInterface.getInstance().stopMessageQuery();
        server.stop();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the UI thread until cond holds (requests run on their own threads). */
    protected static void waitFor(String what, Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (cond.call()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    protected static void click(View v) {
        ClickSpace.sClickSpaceStart = 0;
        v.performClick();
        idle();
    }

    /** A dialog other than a progress dialog is showing. */
    protected static boolean messageDialogShown() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && !(d instanceof ProgressDialog) && d.isShowing();
    }

    protected static Fragment top() {
        return FragmentsManager.getInstance().getFragment();
    }

    protected static void type(Fragment f, int id, String text) {
        ((EditText) f.getView().findViewById(id)).setText(text);
    }

    /** Logs in on the login screen at the top and waits for the trading hall. */
    protected void login(String trader, String pwd) throws Exception {
        Fragment f = top();
        type(f, R.id.tm_edt_trade_id, trader);
        type(f, R.id.tm_edt_trade_pwd, pwd);
        click(f.getView().findViewById(R.id.tm_btn_trade_login));
        waitFor("trading hall", () -> top() instanceof TradeMainFragment && top().getView() != null);
    }
}
