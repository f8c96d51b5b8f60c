package gnnt.MEBS.bankinterfacem6.zhyh;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_M6FundsFunctionKey;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.TraderVO;
import gnnt.MEBS.bankinterfacem6.zhyh.util.ClickSpace;
import gnnt.MEBS.bankinterfacem6.zhyh.util.DialogUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.UserLoginReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.UserLoginRepVO;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stub.StubServer;

/**
 * Funds screens against the stub, opened the way the test launcher does it: MainActivitym6 with the
 * login's session, then a click on a function entry (M6FundsManagment.init + gotoMainViewByFunctionKey).
 */
public abstract class FundsTestBase {
    static String url;
    StubServer server;
    ActivityController<MainActivitym6> controller;
    MainActivitym6 activity;

    @Before
    public void startStub() throws Exception {
        server = new StubServer();
        url = "http://127.0.0.1:" + server.start(0) + "/tsf-frontend/mobileHttpServlet";
        DialogUtil.mDialog = null;
    }

    @After
    public void stopStub() {
        server.stop();
    }

    /** Logs in through the module's own user_login VO and returns the session id. */
    static long login(String user, String pwd) {
        UserLoginReqVO req = new UserLoginReqVO();
        req.setUserID(user);
        req.setPassword(pwd);
        UserLoginRepVO rep = (UserLoginRepVO) new HTTPCommunicate(url).getResponseVO(req);
        assertTrue(rep.getResult().getRetMessage(), rep.getResult().getRetcode() > 0);
        return rep.getResult().getRetcode();
    }

    /** Opens the launcher screen as user and clicks the function entry with the given id. */
    void open(String user, String pwd, int functionId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivitym6.class);
        intent.putExtra("sessionId", login(user, pwd));
        intent.putExtra("traderId", user);
        intent.putExtra("url", url);
        intent.putExtra("marketNm", "出入金市场");
        controller = Robolectric.buildActivity(MainActivitym6.class, intent).setup();
        activity = controller.get();
        click(activity.findViewById(functionId));
    }

    /** Opens a function the launcher has no entry for, as the trading hall does: init, then the key's screen. */
    void openKey(String user, String pwd, E_M6FundsFunctionKey key) {
        open(user, pwd, R.id.m6b_tv_functon_total_asset);
        TraderVO trader = new TraderVO();
        trader.setTraderId(user);
        trader.setSessionID(login(user, pwd));
        M6FundsManagment funds = new M6FundsManagment();
        funds.init(trader, url, null, null);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.sample_content_fragment, funds.gotoMainViewByFunctionKey(key)).commit();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the UI thread until cond holds (requests run on their own threads). */
    static void waitFor(String what, Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (cond.call()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    static void click(View v) {
        ClickSpace.sClickSpaceStart = 0;
        v.performClick();
        idle();
    }

    /** The first fragment of type t anywhere under the activity. */
    <T extends Fragment> T frag(Class<T> t) {
        return find(activity.getSupportFragmentManager(), t);
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> t) {
        for (Fragment f : fm.getFragments()) {
            if (t.isInstance(f)) {
                return t.cast(f);
            }
            T c = f.isAdded() ? find(f.getChildFragmentManager(), t) : null;
            if (c != null) {
                return c;
            }
        }
        return null;
    }

    <T extends Fragment> View page(final Class<T> t) throws Exception {
        waitFor(t.getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                return frag(t) != null && frag(t).getView() != null;
            }
        });
        return frag(t).getView();
    }

    /** Clicks the tab with the given title in the visible tab strip. */
    void tab(String title) {
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.sliding_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (title.equals(((TextView) tabs.getChildAt(i).findViewById(R.id.m6b_slide_tab_item_id)).getText().toString())) {
                click(tabs.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** Each row of a list as the texts of its TextViews joined by "|". */
    static List<String> rows(View root, int listId) {
        ListView lv = ((PullToRefreshListView) root.findViewById(listId)).getRefreshableView();
        ListAdapter a = lv.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter() : lv.getAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < a.getCount(); i++) {
            StringBuilder sb = new StringBuilder();
            texts(a.getView(i, null, lv), sb);
            rows.add(sb.toString());
        }
        return rows;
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

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static CharSequence error(View root, int id) {
        return ((TextView) root.findViewById(id)).getError();
    }

    /** Whether the spinner lists an entry whose text contains name. */
    static boolean offered(Spinner s, String name) {
        return position(s, name) >= 0;
    }

    /** Selects the spinner entry whose text contains name, once it is listed. */
    static void select(final Spinner s, final String name) throws Exception {
        waitFor(name + " in spinner", new Callable<Boolean>() {
            public Boolean call() {
                return position(s, name) >= 0;
            }
        });
        ClickSpace.sClickSpaceStart = 0;
        s.setSelection(position(s, name));
        idle();
    }

    private static int position(Spinner s, String name) {
        for (int i = 0; s.getAdapter() != null && i < s.getAdapter().getCount(); i++) {
            View v = s.getAdapter().getView(i, null, s);
            if (((TextView) v.findViewById(R.id.m6b_spinner_drop_down_id)).getText().toString().contains(name)) {
                return i;
            }
        }
        return -1;
    }

    /** Waits for the module's dialog, returns its message and presses its positive button. */
    String answerDialog() throws Exception {
        waitFor("dialog", new Callable<Boolean>() {
            public Boolean call() {
                return DialogUtil.mDialog != null && DialogUtil.mDialog.isShowing();
            }
        });
        AlertDialog d = (AlertDialog) DialogUtil.mDialog;
        String msg = shadowOf(d).getMessage().toString();
        // the stub answers only after the dialog is gone (a fast reply would find it still showing)
        synchronized (server.state()) {
            ClickSpace.sClickSpaceStart = 0;
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        return msg;
    }

    /** Waits until no progress dialog is showing. */
    static void settle() throws Exception {
        waitFor("requests", new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d == null || !d.isShowing() || d == DialogUtil.mDialog;
            }
        });
    }
}
