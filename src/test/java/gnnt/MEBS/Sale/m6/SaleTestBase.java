package gnnt.MEBS.Sale.m6;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import gnnt.MEBS.Sale.m6.thread.SysTimeQueryThread;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_M6SaleFunctionKey;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.IssueURLVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.TraderVO;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stub.StubServer;

/**
 * Sale screens against the stub, opened as the trading hall does after a trade login: getSaleStyle,
 * SaleM6Manager.init with the trader, then the ManagerFragment of a function key shown in the host.
 */
public abstract class SaleTestBase {
    StubServer server;
    String url;
    long sessionID;
    SaleM6Manager manager;
    FragmentActivity activity;

    @Before
    public void startStub() throws Exception {
        server = new StubServer();
        url = "http://127.0.0.1:" + server.start(0) + "/tsf-frontend/mobileHttpServlet";
        SysTimeQueryThread.sInterval = 300;
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        manager = new SaleM6Manager();
    }

    @After
    public void stopStub() {
        manager.destroy();
        server.stop();
    }

    /** Logs t001 in and starts the sale session the way the trade module does. */
    void login() {
        sessionID = server.state().openSession(server.state().findTrader("t001"));
        manager.getSaleStyle(url);
        TraderVO trader = new TraderVO();
        trader.setTraderId("t001");
        trader.setSessionID(sessionID);
        trader.setMarketId("1");
        trader.setMarketName("挂牌市场");
        IssueURLVO urls = new IssueURLVO();
        urls.setTradeURL(url);
        urls.setSubscribeURL(url);
        urls.setDeliveryURL(url);
        urls.setBillURL(url);
        assertTrue(manager.init(trader, urls, null));
    }

    /** Logs in and shows the screen of key, then waits for the session data to load. */
    void open(E_M6SaleFunctionKey key) throws Exception {
        login();
        show(manager.gotoMainTradeViewByFunctionKey(key));
        waitFor("init", new Callable<Boolean>() {
            public Boolean call() {
                return MemoryData.getInstance().initIsFinish();
            }
        });
    }

    void show(Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(String what, Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (cond.call()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    <T extends Fragment> T frag(Class<T> t) {
        return find(activity.getSupportFragmentManager(), t);
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> t) {
        for (Fragment f : fm.getFragments()) {
            if (t.isInstance(f) && f.isVisible()) {
                return t.cast(f);
            }
            T c = f.isAdded() ? find(f.getChildFragmentManager(), t) : null;
            if (c != null) {
                return c;
            }
        }
        return null;
    }

    /** The view of the visible fragment of type t, once it is there. */
    <T extends Fragment> View page(final Class<T> t) throws Exception {
        waitFor(t.getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                return frag(t) != null && frag(t).getView() != null;
            }
        });
        return frag(t).getView();
    }

    void click(int id) {
        click(activity.findViewById(id));
    }

    static void click(View v) {
        v.performClick();
        idle();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits for a new message dialog, returns its text and closes it with its first button. */
    static String message() throws Exception {
        return message(DialogInterface.BUTTON_POSITIVE);
    }

    static String message(int button) throws Exception {
        waitFor("dialog", new Callable<Boolean>() {
            public Boolean call() {
                return shownMessage() != null;
            }
        });
        AlertDialog d = shownMessage();
        String text = String.valueOf(shadowOf(d).getMessage());
        d.getButton(button).performClick();
        idle();
        return text;
    }

    /** The latest message dialog on screen (progress dialogs left out). */
    private static AlertDialog shownMessage() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /** Rows of an adapter view as the texts of their TextViews joined by "|". */
    static List<String> rows(AdapterView<?> list) {
        ListAdapter a = (ListAdapter) list.getAdapter();
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        List<String> rows = new ArrayList<String>();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            StringBuilder sb = new StringBuilder();
            texts(a.getView(i, null, list), sb);
            rows.add(sb.toString());
        }
        return rows;
    }

    static String joined(List<String> rows) {
        StringBuilder sb = new StringBuilder();
        for (String r : rows) {
            sb.append(r).append('\n');
        }
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
