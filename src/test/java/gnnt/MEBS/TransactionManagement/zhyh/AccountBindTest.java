/*
 * Exercises multi-account binding on the trade login screen. Before the activity opens, t001 and
 * t002 are written to the login history, t001 with the later login time. One test walks the bind
 * activity, hands its result back to the trade tab, and moves accounts between the bound and
 * unbound lists. The other stores a DES-encoded bind record and checks that the protect password
 * unlocks quick login. That login first falls back to trade-password login, and only after the
 * server accepts and the password is saved does the protect password alone suffice.
 */
package gnnt.MEBS.TransactionManagement.zhyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import gnnt.MEBS.FrameWork.zhyh.activity.AddUserActivity;
import gnnt.MEBS.TransactionManagement.zhyh.VO.MarketVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeMangerVO;
import gnnt.MEBS.TransactionManagement.zhyh.activity.MoreAcctBindActivity;
import gnnt.MEBS.TransactionManagement.zhyh.adapter.SelectNoBindTradeAdapter;
import gnnt.MEBS.TransactionManagement.zhyh.fragment.AppointTradeLoginFragment;
import gnnt.MEBS.TransactionManagement.zhyh.fragment.SelectTradesLoginFragment;
import gnnt.MEBS.TransactionManagement.zhyh.fragment.TradeLoginFragment;
import gnnt.MEBS.TransactionManagement.zhyh.fragment.TradeMainFragment;
import gnnt.MEBS.TransactionManagement.zhyh.util.DES;
import gnnt.MEBS.TransactionManagement.zhyh.util.TradeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Two accounts in the login history. */
public class AccountBindTest extends TradeTestBase {
    private TradeMangerVO t001;

    /**
     * Runs before the activity opens, so the selection screen finds both accounts in the
     * trade_login_local history. Login times 2 and 1 make t001 the later login.
     */
    @Override
    protected void beforeOpen() {
        Context c = RuntimeEnvironment.getApplication();
        MarketVO market = new MarketVO("1", "测试市场", null, true);
        t001 = new TradeMangerVO(market, null, "t001", null);
        t001.setLoginTime(2);
        TradeMangerVO t002 = new TradeMangerVO(market, null, "t002", null);
        t002.setLoginTime(1);
        TradeUtils.tradesInsertSharedPreferences(c, t001, "trade_login_local");
        TradeUtils.tradesInsertSharedPreferences(c, t002, "trade_login_local");
    }

    /**
     * Lists are looked up on the current top fragment, so they follow screen changes.
     */
    private ListView list(int id) {
        return (ListView) top().getView().findViewById(id);
    }

    /**
     * Both lists hold TradeMangerVO items, read back here by trade id.
     */
    private String trade(int listId, int row) {
        return ((TradeMangerVO) list(listId).getAdapter().getItem(row)).getTrade();
    }

    @Test
    public void multiAccountBindingMovesAccountsBetweenLists() throws Exception {
        SelectTradesLoginFragment select = (SelectTradesLoginFragment) top();
        View open = select.getView().findViewById(R.id.tm_tv_open_more_trade_bind);
        assertEquals(View.VISIBLE, open.getVisibility());
        click(open);
        // The bind link starts MoreAcctBindActivity for a result, using the fragment's
        // requestCode.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SelectTradesLoginFragment.requestCode, started.requestCode);
        // Robolectric does not launch the started activity, so it is built from the captured
        // intent.
        MoreAcctBindActivity bind = Robolectric.buildActivity(MoreAcctBindActivity.class, started.intent).setup().get();
        ((ListView) bind.findViewById(R.id.tm_lv_bind_trades)).setItemChecked(0, true);
        click(bind.findViewById(R.id.tm_btn_bind));
        // Binding without a protect password is refused with a toast. With 8888 the activity sets
        // result code 707.
        assertEquals("请输入保护密码", ShadowToast.getTextOfLatestToast());
        ((EditText) bind.findViewById(R.id.tm_edt_protect_pwd)).setText("8888");
        click(bind.findViewById(R.id.tm_btn_bind));
        assertEquals(707, shadowOf(bind).getResultCode());
        // MainActivity hands the result to the visible tab
        activity.getSupportFragmentManager().findFragmentByTag("trade_tag").onActivityResult(706, 707, null);
        idle();
        // After the result only t001 is bound, t002 stays unbound, and the bind link is hidden.
        assertEquals(1, list(R.id.t_select_trades_bind).getCount());
        assertEquals("t001", trade(R.id.t_select_trades_bind, 0));
        assertEquals("t002", trade(R.id.t_select_trades_nobind, 0));
        assertEquals(View.GONE, open.getVisibility());

        ((SelectNoBindTradeAdapter) list(R.id.t_select_trades_nobind).getAdapter()).bind(0);
        // bind(0) on the unbound adapter moves t002 over without the bind activity, leaving both
        // bound and none unbound.
        assertEquals(2, list(R.id.t_select_trades_bind).getCount());
        assertEquals(0, list(R.id.t_select_trades_nobind).getCount());
        ListView bound = list(R.id.t_select_trades_bind);
        // Bound rows may come in either order, so t001's row is found before its unbind button is
        // tapped.
        int row = "t001".equals(trade(R.id.t_select_trades_bind, 0)) ? 0 : 1;
        click(bound.getAdapter().getView(row, null, bound).findViewById(R.id.tm_btn_item_unbind));
        assertEquals("t002", trade(R.id.t_select_trades_bind, 0));
        assertEquals("t001", trade(R.id.t_select_trades_nobind, 0));

        // an unbound account logs in on the login screen with its trader id filled in
        ListView unbound = list(R.id.t_select_trades_nobind);
        click(unbound.getAdapter().getView(0, null, unbound));
        assertTrue(top() instanceof TradeLoginFragment);
        assertEquals("t001", ((TextView) top().getView().findViewById(R.id.tm_edt_trade_id)).getText().toString());
    }

    /**
     * Builds the first bound row, enters the protect password in it, and taps its login button.
     */
    private void quickLogin(String protectPwd) {
        ListView bound = list(R.id.t_select_trades_bind);
        View row = bound.getAdapter().getView(0, null, bound);
        ((EditText) row.findViewById(R.id.tm_edt_item_protect_pwd)).setText(protectPwd);
        click(row.findViewById(R.id.tm_btn_item_login));
    }

    @Test
    public void boundAccountLogsInWithItsProtectPassword() throws Exception {
        // The bind record holds "t001," encoded with key 8888: the trade id with no trade password
        // yet. bindSuccessRefershView reloads the lists from it.
        TradeUtils.tradesInsertSharedPreferences(activity, t001.copy(DES.encode("t001,", "8888")), "trade_bind_local");
        ((SelectTradesLoginFragment) top()).bindSuccessRefershView();
        // A wrong protect password is refused with a toast before any server call.
        quickLogin("0000");
        assertEquals("保护密码错误", ShadowToast.getTextOfLatestToast());

        // no trade password saved yet: the server refuses and the trade password login is offered
        quickLogin("8888");
        // Polls until the server's refusal shows as a dialog. Confirming it opens
        // AppointTradeLoginFragment.
        waitFor("refusal", TradeTestBase::messageDialogShown);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("用户名或密码错误"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(top() instanceof AppointTradeLoginFragment);

        click(top().getView().findViewById(R.id.btn_forgot_password));
        Intent forgot = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddUserActivity.class.getName(), forgot.getComponent().getClassName());
        // Reads the whole page at the ADDURL extra; the \A delimiter makes next() return all of
        // it.
        String page = new java.util.Scanner(new java.net.URL(forgot.getStringExtra("ADDURL")).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page, page.contains("<title>找回密码</title>"));

        type(top(), R.id.tm_edt_bind_trade_pwd, "111111");
        click(top().getView().findViewById(R.id.tm_btn_more_trade_bind_login));
        waitFor("trading hall", () -> top() instanceof TradeMainFragment);
        // The saved record, keyed by market id and trade id (1_t001), now decodes with the protect
        // password to "t001,111111".
        String saved = TradeUtils.tradesQuerySharedPreferences(activity, "1_t001", "trade_bind_local").getTradePwd();
        assertEquals("t001,111111", DES.decode(saved, "8888"));

        // next time the protect password alone logs in
        click(top().getView().findViewById(R.id.tm_btn_exit));
        // Exit returns to the account selection screen.
        assertTrue(top() instanceof SelectTradesLoginFragment);
        quickLogin("8888");
        // The saved trade password now lets the protect password alone reach the hall. The view
        // check waits for the hall's view to be built.
        waitFor("trading hall", () -> top() instanceof TradeMainFragment && top().getView() != null);
    }
}
