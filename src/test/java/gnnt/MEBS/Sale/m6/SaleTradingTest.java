/*
 * Drives the Sale module's trading screens under Robolectric against the stub server. Each test
 * logs in through the base-class helpers and opens a screen by function key or tab. It then fills
 * forms, taps buttons, and waits for list rows, dialogs or notifications, cross-checking the
 * stub's account and lot state while holding server.state(). The private helpers are shared by all
 * tests: order submits the order form, list unwraps a pull-to-refresh list, row builds a data row
 * past any headers, and waitRows polls the joined row text. Some tests reset
 * SysTimeQueryThread.sInterval after the base @Before has set it to 300.
 */
package gnnt.MEBS.Sale.m6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.Sale.m6.fragment.CommodityQueryFragment;
import gnnt.MEBS.Sale.m6.fragment.CommoditySearchFragment;
import gnnt.MEBS.Sale.m6.fragment.HoldingDetailFragment;
import gnnt.MEBS.Sale.m6.fragment.HoldingFragment;
import gnnt.MEBS.Sale.m6.fragment.ManagerFragment;
import gnnt.MEBS.Sale.m6.fragment.OrderFragment;
import gnnt.MEBS.Sale.m6.fragment.PendingOrderMainFragment;
import gnnt.MEBS.Sale.m6.fragment.QueryMainFragment;
import gnnt.MEBS.Sale.m6.fragment.QuickOrderFragment;
import gnnt.MEBS.Sale.m6.fragment.SellCommodityFragment;
import gnnt.MEBS.Sale.m6.fragment.WithDrawOrderFragment;
import gnnt.MEBS.Sale.m6.thread.SysTimeQueryThread;
import gnnt.MEBS.Sale.m6.vo.requestvo.OrderReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.OrderRepVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_M6SaleFunctionKey;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.IssueTradeVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.SaleStyleVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The trading tabs of the Sale module against the stub: orders, withdrawals, listings, queries,
 * holdings and lots, the module calls, and session expiry.
 */
@RunWith(RobolectricTestRunner.class)
public class SaleTradingTest extends SaleTestBase {

    /**
     * Types into whichever OrderFragment is showing and taps its order button. An empty string
     * leaves a field blank, so the client-side checks can be reached. The form is returned for
     * callers that reuse it.
     */
    private View order(String price, String qty) throws Exception {
        View form = page(OrderFragment.class);
        type(form, R.id.edt_price, price);
        type(form, R.id.edt_quantity, qty);
        click(form.findViewById(R.id.btn_order));
        return form;
    }

    /**
     * The wait's label is built once from the rows at call time, while the callable re-reads them
     * on every poll. Each part must appear somewhere in the joined text, in any order. An empty
     * parts array passes on the first poll.
     */
    private void waitRows(final View root, final int listId, final String... parts) throws Exception {
        waitFor(joined(rows(list(root, listId))) + " to contain the parts", new Callable<Boolean>() {
            public Boolean call() {
                String all = joined(rows(list(root, listId)));
                for (String p : parts) {
                    if (!all.contains(p)) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /**
     * A PullToRefreshListView wraps the real ListView, so its refreshable view is returned. Any
     * other view is cast directly, which throws ClassCastException if the id names something that
     * is not a ListView.
     */
    private static ListView list(View root, int id) {
        View v = root.findViewById(id);
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    /**
     * Adapter positions include header views, so position 0 here means the first data row. With
     * one header, getView is asked for position 1. The view is newly built with no convertView,
     * not the one on screen.
     */
    private static View row(View root, int listId, int position) {
        ListView lv = list(root, listId);
        int offset = lv.getHeaderViewsCount();
        return lv.getAdapter().getView(position + offset, null, lv);
    }

    @Test
    public void buyIsMatchedAndShowsInHoldings() throws Exception {
        open(E_M6SaleFunctionKey.Trade_Buy);
        assertEquals("t001", text(activity.findViewById(android.R.id.content), R.id.tv_user_id));
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.rg_nav);
        String shown = "";
        // Only visible tabs are appended, each followed by a space, so the expected string ends
        // with a space.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            shown += tabs.getChildAt(i).getVisibility() == View.VISIBLE ? ((TextView) tabs.getChildAt(i)).getText() + " " : "";
        }
        assertEquals("买入 卖出 撤单 持仓 查询 ", shown);
        order("10.5", "10");
        assertEquals("委托成功", message());
        click(R.id.rdBtn_holding);
        // 100 seeded + 10 bought from the resting sell at 10.50
        waitRows(page(HoldingFragment.class), R.id.lv_commodity, "大米|A001|110|110|");
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The deal notice is picked out of all posted notifications by its title. Its text must
        // hold an order number (any digits), the filled quantity 10, and the commodity.
        waitFor("deal notice", () -> shadowOf(nm).getAllNotifications().stream().anyMatch(n -> "成交提醒".equals(n.extras.getString(Notification.EXTRA_TITLE))
                && String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).matches("委托单\\d+成交10，商品A001 大米")));
    }

    @Test
    public void orderFormAndServerRules() throws Exception {
        // All six cases reuse the open sell form. The first three are blank or zero fields. The
        // last three are refused by the price limit, the sellable quantity (100 held, 101 asked)
        // and the price tick, so 10.205 fails where 10.2 passes.
        open(E_M6SaleFunctionKey.Trade_Sell);
        order("10.2", "");
        assertEquals("数量不能为空", message());
        order("10.2", "0");
        assertEquals("数量必须大于0", message());
        order("", "1");
        assertEquals("价格不能为空", message());
        order("11.5", "1");
        assertTrue(message().contains("涨跌停"));
        order("10.2", "101");
        assertTrue(message().contains("可卖数量不足，可卖100"));
        order("10.205", "1");
        assertTrue(message().contains("最小变动价位"));

        // The buy tab's spinner moves to its second commodity, and idle() runs before the form is
        // filled so the new selection applies.
        click(R.id.rdBtn_buy);
        View form = page(OrderFragment.class);
        ((Spinner) form.findViewById(R.id.spn_commodity)).setSelection(1, false);
        idle();
        // 15 breaks that commodity's quantity step of 10. 20000 at 100 costs 2,000,000, above the
        // 1,000,000 usable.
        order("100", "15");
        assertTrue(message().contains("最小变动量10"));
        order("100", "20000");
        assertEquals("可用资金不足", message());
    }

    @Test
    public void withdrawAnOpenOrder() throws Exception {
        open(E_M6SaleFunctionKey.Trade_Buy);
        // A buy at 9.5 sits below the resting sell at 10.50, so it stays open and can be
        // withdrawn.
        order("9.5", "5");
        assertEquals("委托成功", message());
        click(R.id.rdBtn_withdraw_order);
        View page = page(WithDrawOrderFragment.class);
        waitRows(page, R.id.lv_order, "A001", "9.50", "买入");
        // Two messages follow the tap in turn: the confirmation prompt, then the result.
        click(row(page, R.id.lv_order, 0).findViewById(R.id.tv_withdraw));
        assertTrue(message().startsWith("确认撤销委托"));
        assertEquals("撤单成功", message());
        waitFor("empty list", () -> rows(list(page, R.id.lv_order)).isEmpty());
        // Usable funds back at 1,000,000 mean nothing of the 9.5 × 5 = 47.5 order stays frozen.
        assertEquals(1000000, usableFunds(), 0.001);
    }

    @Test
    public void marketMakersRestingOrdersCanBeWithdrawn() throws Exception {
        // t002 logs in with its own password, since login() is fixed to t001. Its resting orders
        // hold both prices and A002.
        login("t002", "222222");
        show(manager.gotoMainTradeViewByFunctionKey(E_M6SaleFunctionKey.Trade_WithDrawOrder));
        waitRows(page(WithDrawOrderFragment.class), R.id.lv_order, "10.50", "9.80", "A002");
    }

    /**
     * Reads the stub's account under the same server-state lock the other stub reads in these
     * tests hold.
     */
    private double usableFunds() {
        synchronized (server.state()) {
            return stub.SaleProtocols.state(server.state()).account("t001").usable();
        }
    }

    @Test
    public void pickListedGoodsAndSelfSelect() throws Exception {
        // enter() taps the hall's own entry for the key instead of showing the fragment directly.
        enter(E_M6SaleFunctionKey.PickBill_AllCommodity);
        View page = page(SellCommodityFragment.class);
        waitRows(page, R.id.lv_commodity, "大米|A001|10.50|500|");
        ListView lv = list(page, R.id.lv_commodity);
        // Clicking the first commodity loads its listings into lv_pending. Checking the first
        // listing and picking 20 from it leaves 500 - 20 = 480 listed.
        lv.performItemClick(row(page, R.id.lv_commodity, 0), 0, 0);
        waitRows(page, R.id.lv_pending, "10.50 × 500");
        list(page, R.id.lv_pending).setItemChecked(0, true);
        type(page, R.id.edt_pick_qty, "20");
        click(page.findViewById(R.id.btn_pick));
        assertEquals("委托成功", message());
        waitRows(page, R.id.lv_commodity, "大米|A001|10.50|480|");

        // Self-selects the second row, A002. The selected-commodity tab must then list A002 and
        // leave out A001.
        click(row(page, R.id.lv_commodity, 1).findViewById(R.id.cb_self_select));
        click(R.id.rdBtn_selected_commodity);
        View selected = page(SellCommodityFragment.class);
        waitRows(selected, R.id.lv_commodity, "茶叶|A002|");
        assertFalse(joined(rows(list(selected, R.id.lv_commodity))).contains("A001"));
    }

    @Test
    public void otherSaleStyleHallShowsOnlyListingsToPick() throws Exception {
        // this test's own stub: the style lives in its state, gone with it
        synchronized (server.state()) {
            // nanFang on this test's stub state selects the other sale style, and login() then
            // lands on PendingOrderMainFragment.
            stub.SaleProtocols.state(server.state()).nanFang = true;
        }
        login();
        assertNotNull(frag(PendingOrderMainFragment.class));
        View page = page(SellCommodityFragment.class);
        waitRows(page, R.id.lv_commodity, "大米|A001|10.50|500|");
        list(page, R.id.lv_commodity).performItemClick(row(page, R.id.lv_commodity, 0), 0, 0);
        waitRows(page, R.id.lv_pending, "10.50 × 500");
        list(page, R.id.lv_pending).setItemChecked(0, true);
        type(page, R.id.edt_pick_qty, "20");
        click(page.findViewById(R.id.btn_pick));
        assertEquals("委托成功", message());
        waitRows(page, R.id.lv_commodity, "大米|A001|10.50|480|");
        // Free quantity summed over all of t001's A001 lots: 100 held plus the 20 picked gives
        // 120.
        long held = 0;
        synchronized (server.state()) {
            for (stub.SaleProtocols.Lot l : stub.SaleProtocols.state(server.state()).lotsOf("t001", "A001")) {
                held += l.free();
            }
        }
        assertEquals(120, held);
        click(frag(PendingOrderMainFragment.class).getView().findViewById(R.id.imgBtn_back));
        assertNull(saleScreen());
    }

    @Test
    public void queryMenuLotsRecordsAndFirmInfo() throws Exception {
        open(E_M6SaleFunctionKey.Trade_Query);
        View query = page(QueryMainFragment.class);
        click(query.findViewById(R.id.btn_holding_detail));
        View lots = page(HoldingDetailFragment.class);
        waitRows(lots, R.id.lv_commodity, "大米|A001|", "茶叶|A002|");
        // Lot rows may come in either order. The A001 row is index 1 when A002 appears first in
        // the joined text, otherwise 0.
        int a001 = joined(rows(list(lots, R.id.lv_commodity))).indexOf("A002") < joined(rows(list(lots, R.id.lv_commodity))).indexOf("A001") ? 1 : 0;
        View lot = row(lots, R.id.lv_commodity, a001);
        // Lists the A001 lot at 9.8; the trade, order and sum records below show this sale of 100
        // at 9.80.
        type(lot, R.id.edt_price, "9.8");
        click(lot.findViewById(R.id.btn_order));
        assertEquals("挂单成功", message());
        click(lots.findViewById(R.id.imgBtn_back));

        // the tap, and a trade change's refresh from the same last trade before the replies: the trade once
        int sent = ShadowDialog.getShownDialogs().size();
        query.findViewById(R.id.btn_trade_record).performClick();
        manager.tradeDataChange("t001");
        // A copy of the new dialogs is waited over, one at a time until each stops showing, so
        // both requests have answered before the rows are read.
        for (final Dialog d : new ArrayList<Dialog>(ShadowDialog.getShownDialogs().subList(sent, ShadowDialog.getShownDialogs().size()))) {
            waitFor("replies", () -> !d.isShowing());
        }
        waitRows(query, R.id.lv_result, "A001 卖出 成交价9.80 数量100");
        assertEquals(1, rows(list(query, R.id.lv_result)).size());
        click(query.findViewById(R.id.btn_order_record));
        waitRows(query, R.id.lv_result, "A001 卖出 价格9.80 数量100 成交100 全部成交");
        click(query.findViewById(R.id.btn_trade_sum));
        // 980.00 is 9.80 × 100, and the fee 0.98 is one thousandth of it.
        waitRows(query, R.id.lv_result, "大米(A001) 卖出 数量100 金额980.00 手续费0.98");
        // the tap, and a trade change's catch-up refresh before the replies: each firm row once
        int before = ShadowDialog.getShownDialogs().size();
        query.findViewById(R.id.btn_firm_info).performClick();
        manager.tradeDataChange("t001");
        List<Dialog> asked = new ArrayList<Dialog>(ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size()));
        // The firm-info tap and the refresh together open four dialogs.
        assertEquals(4, asked.size());
        for (final Dialog d : asked) {
            waitFor("replies", () -> !d.isShowing());
        }
        // Usable 1000979.02 is 1,000,000 plus the 980.00 sale less the 0.98 fee.
        waitRows(query, R.id.lv_result, "交易商 F0001 华东粮油贸易有限公司", "可用 1000979.02", "成交1笔");
        assertEquals(2, rows(list(query, R.id.lv_result)).size());
    }

    @Test
    public void commodityDetailsAndSearch() throws Exception {
        open(E_M6SaleFunctionKey.Trade_Query);
        click(page(QueryMainFragment.class).findViewById(R.id.btn_commodity_query));
        final View details = page(CommodityQueryFragment.class);
        waitFor("details", () -> "大米".equals(text(details, R.id.tv_commodity_name)));
        assertEquals("上市", text(details, R.id.tv_status));
        // An 11.5 order falls outside this 9.00-11.00 band.
        assertEquals("9.00-11.00", text(details, R.id.tv_spread_up_and_down));

        click(details.findViewById(R.id.btn_search));
        final View search = page(CommoditySearchFragment.class);
        // The pinyin spelling finds A002. Tapping the result sends it back to the same details
        // page, which must switch to A002.
        type(search, R.id.edt_search, "chaye");
        waitRows(search, R.id.lv_search, "茶叶|A002|");
        click(row(search, R.id.lv_search, 0));
        waitFor("A002 details", () -> "茶叶".equals(text(details, R.id.tv_commodity_name)));
        assertEquals("不限", text(details, R.id.tv_max_order_qty));
    }

    /** The back key goes back one nested screen at a time (search, details, then the sale screen). */
    @Test
    public void backKeyLeavesNestedScreensOneAtATime() throws Exception {
        // Reaches the nested screens through the default sale screen's tabs and buttons, not by
        // function key.
        login();
        click(R.id.rdBtn_query);
        click(page(QueryMainFragment.class).findViewById(R.id.btn_commodity_query));
        click(page(CommodityQueryFragment.class).findViewById(R.id.btn_search));
        page(CommoditySearchFragment.class);
        // idle() after each back press applies the pop before fragments are looked up.
        activity.onBackPressed();
        idle();
        assertNull(frag(CommoditySearchFragment.class));
        assertNotNull(frag(CommodityQueryFragment.class));
        activity.onBackPressed();
        idle();
        assertNull(frag(CommodityQueryFragment.class));
        activity.onBackPressed();
        idle();
        assertNull(saleScreen());
        // The last back press closes the sale screen but must not finish the activity.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void holdingOrderButtonOpensSellForm() throws Exception {
        open(E_M6SaleFunctionKey.Trade_Inventory);
        View holding = page(HoldingFragment.class);
        waitRows(holding, R.id.lv_commodity, "茶叶|A002|200|");
        // The A002 row is at 0 or 1, depending on which commodity comes first.
        int a002 = rows(list(holding, R.id.lv_commodity)).get(0).contains("A002") ? 0 : 1;
        // The row's order button opens the sell form already set to that commodity, with its own
        // limit band.
        click(row(holding, R.id.lv_commodity, a002).findViewById(R.id.tv_order));
        final View sell = page(OrderFragment.class);
        waitFor("A002 on the sell form", () -> "茶叶".equals(text(sell, R.id.tv_commodity_name)));
        assertEquals("90.00-110.00", text(sell, R.id.tv_price_limit));

        // Going back clears the current trade day held in MemoryData.
        click(R.id.imgBtn_back);
        assertEquals(null, MemoryData.getInstance().getCurTradeDay());
    }

    @Test
    public void moduleCallsStyleQuickOrderAndRefresh() throws Exception {
        // A long interval keeps the system-time poller quiet, so the holding update below comes
        // from tradeDataChange.
        SysTimeQueryThread.sInterval = 600000;
        // getSaleStyle reads the style flags from the trade server at url before any login.
        SaleStyleVO style = manager.getSaleStyle(url);
        assertTrue(style.isSupportBuyPendingOrder());
        assertTrue(style.isBillManagementWeb());
        open(E_M6SaleFunctionKey.Trade_Inventory);
        View holding = page(HoldingFragment.class);
        waitRows(holding, R.id.lv_commodity, "大米|A001|100|");

        // an order from elsewhere, then the server's notice
        buyElsewhere();
        manager.tradeDataChange("t001");
        // 107 is the 100 seeded plus the 7 bought elsewhere.
        waitRows(holding, R.id.lv_commodity, "大米|A001|107|");

        IssueTradeVO trade = new IssueTradeVO();
        trade.setCommodityId("A001");
        show(manager.getQuickTradeViewByTradeVO(trade, url, null));
        View quick = page(QuickOrderFragment.class);
        type(quick, R.id.edt_price, "10.5");
        type(quick, R.id.edt_quantity, "3");
        click(quick.findViewById(R.id.btn_buy));
        assertEquals("委托成功", message());

        // destroy() clears the user id in MemoryData. The base @After then calls destroy on the
        // same manager again.
        manager.destroy();
        assertEquals(null, MemoryData.getInstance().getUserID());
    }

    /** t001 buys 7 A001 at 10.50 (the resting sell) from elsewhere than this app. */
    private void buyElsewhere() {
        // Sends the order straight to the trade server over HTTPCommunicate with the session from
        // login(), so the app learns of it only by refreshing. A return code of zero or more
        // counts as accepted.
        OrderReqVO req = new OrderReqVO();
        req.setUserID("t001");
        req.setSessionID(sessionID);
        req.setCommodityID("A001");
        req.setBuySell((short) 1);
        req.setOrderPrice(10.5);
        req.setOrderQty(7);
        assertTrue(((OrderRepVO) new HTTPCommunicate(url).getResponseVO(req)).getResult().getRetcode() >= 0);
    }

    @Test
    public void tradeBeforeThePollersFirstAnswerShows() throws Exception {
        // With a 2000 interval the external buy can land before the poller first answers, and the
        // holding must still reach 107.
        SysTimeQueryThread.sInterval = 2000;
        open(E_M6SaleFunctionKey.Trade_Inventory);
        View holding = page(HoldingFragment.class);
        waitRows(holding, R.id.lv_commodity, "大米|A001|100|");
        buyElsewhere();
        waitRows(holding, R.id.lv_commodity, "大米|A001|107|");
    }

    @Test
    public void sessionExpiryStopsPollingAndAsksToLogInAgain() throws Exception {
        open(E_M6SaleFunctionKey.Trade_Inventory);
        page(HoldingFragment.class);
        final ManagerFragment managerFragment = frag(ManagerFragment.class);
        assertNotNull(managerFragment.getSysTimeQueryThread());
        // Ending the session on the stub's side makes the app's next request fail with the expiry
        // message.
        server.state().endSession(sessionID);
        assertEquals("会话已失效，请重新登录", message());
        // The poller thread must stop rather than keep asking with the dead session.
        waitFor("poller stopped", () -> !managerFragment.getSysTimeQueryThread().isAlive());
        // the trading hall's dialog reconnects: the sale screen shown anew
        waitFor("sale screen again", () -> saleScreen() != null && saleScreen() != managerFragment);
    }
}
