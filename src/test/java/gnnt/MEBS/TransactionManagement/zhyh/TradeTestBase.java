package gnnt.MEBS.TransactionManagement.zhyh;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import gnnt.MEBS.FrameWork.FrameworkTestBase;
import gnnt.MEBS.FrameWork.zhyh.activity.MainActivity;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.LoginUserInfo;
import gnnt.MEBS.Sale.m6.fragment.ManagerFragment;
import gnnt.MEBS.TransactionManagement.zhyh.fragment.SelectTradesLoginFragment;
import gnnt.MEBS.TransactionManagement.zhyh.fragment.TradeMainFragment;
import gnnt.MEBS.TransactionManagement.zhyh.interfaces.tradeManager.TradeManagementInterface;

import org.junit.After;
import org.junit.Before;

import java.util.ArrayList;
import java.util.List;

/**
 * The trading tab as the program joins it: the app started against the stub (FrameworkTestBase), so
 * MainActivity hands the trade module the market of the custom-market reply; then its trade tab clicked.
 * login() goes on through the login screen to the trading hall, which shows the sale screen.
 */
public abstract class TradeTestBase extends FrameworkTestBase {
    protected FragmentActivity activity;
    /** frag() finds only fragments on screen. */
    protected boolean shownOnly;

    @Before
    public void openTradeTab() throws Exception {
        beforeOpen();
        activity = (MainActivity) launch(MainActivity.class, false);
        click(activity.findViewById(R.id.rdbtn_trade));
        waitFor("trading tab", () -> top() != null && top().getView() != null && top().isVisible());
    }

    /** Stores accounts etc. before the app starts. */
    protected void beforeOpen() {
    }

    /** Closes the app, so that no screen of this test polls on into the next one. */
    @After
    public void stop() {
        TradeManagementInterface.getInstance().stopMessageQuery();
        controller.pause().stop().destroy();
    }

    /** A dialog other than a progress dialog is showing. */
    protected static boolean messageDialogShown() {
        return shownMessage() != null;
    }

    protected static Fragment top() {
        return FragmentsManager.getInstance().getFragment();
    }

    protected static TradeMainFragment hall() {
        return (TradeMainFragment) FragmentsManager.getInstance().getBaseFragment();
    }

    /** The sale screen the trading hall on top shows, or null. */
    protected static ManagerFragment saleScreen() {
        for (Fragment f : top().getChildFragmentManager().getFragments()) {
            if (f instanceof ManagerFragment) {
                return (ManagerFragment) f;
            }
        }
        return null;
    }

    protected static void type(Fragment f, int id, String text) {
        type(f.getView(), id, text);
    }

    /**
     * Logs in on the login screen at the top (from the account list: its new-account button first)
     * and waits for the trader's trading hall with its sale screen.
     */
    protected void login(String trader, String pwd) throws Exception {
        if (top() instanceof SelectTradesLoginFragment) {
            click(top().getView().findViewById(R.id.tm_btn_add_new_trade));
        }
        Fragment f = top();
        type(f, R.id.tm_edt_trade_id, trader);
        type(f, R.id.tm_edt_trade_pwd, pwd);
        click(f.getView().findViewById(R.id.tm_btn_trade_login));
        waitFor("trading hall", () -> {
            LoginUserInfo u = TradeManagementInterface.getInstance().getLoginUserInfo();
            return u != null && trader.equals(u.userId) && top() instanceof TradeMainFragment && top().getView() != null
                    && saleScreen() != null;
        });
    }

    /** The first fragment of type t under the activity, or null. */
    protected <T extends Fragment> T frag(Class<T> t) {
        return find(activity.getSupportFragmentManager(), t);
    }

    private <T extends Fragment> T find(FragmentManager fm, Class<T> t) {
        for (Fragment f : fm.getFragments()) {
            if (t.isInstance(f) && (!shownOnly || f.isVisible())) {
                return t.cast(f);
            }
            T c = f.isAdded() ? find(f.getChildFragmentManager(), t) : null;
            if (c != null) {
                return c;
            }
        }
        return null;
    }

    /** The view of the fragment of type t, once it is there. */
    protected <T extends Fragment> View page(Class<T> t) throws Exception {
        waitFor(t.getSimpleName(), () -> frag(t) != null && frag(t).getView() != null);
        return frag(t).getView();
    }

    /** Rows of an adapter view as the texts of their TextViews joined by "|". */
    protected static List<String> rows(AdapterView<?> list) {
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

    protected static String joined(List<String> rows) {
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
