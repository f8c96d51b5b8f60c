package gnnt.MEBS.bankinterfacem6.zhyh;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.LoginUserInfo;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_M6FundsFunctionKey;
import gnnt.MEBS.TransactionManagement.zhyh.TradeTestBase;
import gnnt.MEBS.TransactionManagement.zhyh.interfaces.tradeManager.TradeManagementInterface;
import gnnt.MEBS.bankinterfacem6.zhyh.util.ClickSpace;
import gnnt.MEBS.bankinterfacem6.zhyh.util.DialogUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.UserLoginReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.UserLoginRepVO;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Funds screens against the stub as the program joins them: the trader logs in through the trading tab;
 * the trading hall's funds button opens in/out funds, its other funds entries the other functions (the
 * session handed on, the screen pushed over the hall).
 */
public abstract class FundsTestBase extends TradeTestBase {
    /** The funds server the trade module hands the funds module. */
    static String url;

    @Before
    public void startFunds() {
        url = server.state().baseUrl() + "/tsf-frontend/mobileHttpServlet";
        DialogUtil.mDialog = null;
    }

    /** A session of user from the module's own user_login VO, for requests a test sends itself. */
    static long session(String user, String pwd) {
        UserLoginReqVO req = new UserLoginReqVO();
        req.setUserID(user);
        req.setPassword(pwd);
        UserLoginRepVO rep = (UserLoginRepVO) new HTTPCommunicate(url).getResponseVO(req);
        assertTrue(rep.getResult().getRetMessage(), rep.getResult().getRetcode() > 0);
        return rep.getResult().getRetcode();
    }

    /** Opens the funds screen of key from user's trading hall, logging in (or switching trader) first. */
    void open(String user, String pwd, E_M6FundsFunctionKey key) throws Exception {
        LoginUserInfo now = TradeManagementInterface.getInstance().getLoginUserInfo();
        if (now != null) {
            if (top() != hall()) {
                activity.onBackPressed();
                idle();
            }
            if (!user.equals(now.userId)) {
                click(hall().getView().findViewById(R.id.tm_btn_switch));
            }
        }
        if (now == null || !user.equals(now.userId)) {
            login(user, pwd);
        }
        click(key == E_M6FundsFunctionKey.InOutMoney ? hall().getView().findViewById(R.id.tm_btn_funds)
                : hall().getView().findViewWithTag(key.name()));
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

    /** Each row of a pull-to-refresh list as the texts of its TextViews joined by "|". */
    static List<String> rows(View root, int listId) {
        return rows(((PullToRefreshListView) root.findViewById(listId)).getRefreshableView());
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
        s.setSelection(position(s, name), false);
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
