/*
 * Drives the sale module's trust, issue and placement screens under Robolectric against a stub
 * server, entering each from a hall business entry and acting through its lists, popups and
 * dialogs. The private helpers here unwrap the pull-to-refresh lists, build row views from their
 * adapters, and wait until the expected rows are present before acting on one. Inherited helpers
 * such as enter, page, click, type, waitFor and message do the navigation and read each shown
 * message in turn. Funds and lots are checked by reading the stub's shared state while holding the
 * monitor of server.state().
 */
package gnnt.MEBS.Sale.m6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.Sale.m6.fragment.CommodityTrustApplyFragment;
import gnnt.MEBS.Sale.m6.fragment.IssueCommodityFragment;
import gnnt.MEBS.Sale.m6.fragment.IssueOrderQueryFragment;
import gnnt.MEBS.Sale.m6.fragment.IssueRatioAssignQueryFragment;
import gnnt.MEBS.Sale.m6.fragment.IssueRatioAssignTradeQueryFragment;
import gnnt.MEBS.Sale.m6.fragment.IssueSpecAssignQueryFragment;
import gnnt.MEBS.Sale.m6.fragment.IssueSpecAssignTradeQueryFragment;
import gnnt.MEBS.Sale.m6.fragment.IssueTradeQueryFragment;
import gnnt.MEBS.Sale.m6.fragment.MainFragment;
import gnnt.MEBS.Sale.m6.fragment.OrderFragment;
import gnnt.MEBS.Sale.m6.fragment.TrustApplyFragment;
import gnnt.MEBS.Sale.m6.fragment.TrustApplyQueryFragment;
import gnnt.MEBS.Sale.m6.fragment.TrustCommodityFragment;
import gnnt.MEBS.Sale.m6.fragment.TrustOrderQueryFragment;
import gnnt.MEBS.Sale.m6.fragment.TrustQueryMainFragment;
import gnnt.MEBS.Sale.m6.fragment.TrustTradeQueryFragment;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_M6SaleFunctionKey;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.IssueSubscribeVO;
import gnnt.MEBS.TransactionManagement.zhyh.interfaces.tradeManager.TradeManagementInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Trust and issue screens against the stub, opened from the trading hall's business entries
 * (keys 8 to 11): trust applications, purchases and records, issue subscriptions with allotment, and
 * ratio and specified placements.
 */
@RunWith(RobolectricTestRunner.class)
public class SaleIssueTest extends SaleTestBase {

    /**
     * The default list id is lv_commodity, and row() and all() always use it, so they only work on
     * pages whose list carries that id; the bill list on the trust form goes through the
     * two-argument overload instead.
     */
    private static ListView list(View root) {
        return list(root, R.id.lv_commodity);
    }

    private static ListView list(View root, int id) {
        // Unwraps the pull-to-refresh wrapper to its inner ListView; the cast throws if the id
        // names a view of another type.
        return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    private static View at(ListView lv, int position) {
        // Adapter positions count header views, which tests do not, so the header count is added:
        // with one header, position 0 asks the adapter for index 1. Passing a null convertView
        // builds a fresh row view, so clicks on it run the listeners the adapter sets up rather
        // than touching the view on screen.
        return lv.getAdapter().getView(position + lv.getHeaderViewsCount(), null, lv);
    }

    private static String all(View root) {
        // Joins every row's text into one string, so a wait can test for fragments such as "3001|"
        // without knowing which row holds them.
        return joined(rows(list(root)));
    }

    /** Waits until the list shows every part, then returns row position's view. */
    private static View row(final View root, int position, final String... parts) throws Exception {
        // Polls because the stub answers asynchronously. Each call re-reads the list, so rows
        // added by a later refresh are seen. With no parts the condition holds at once, which is
        // how row(list, 1) takes a row from a list that has already loaded.
        waitFor("rows with " + String.join(",", parts), new Callable<Boolean>() {
            public Boolean call() {
                for (String p : parts) {
                    if (!all(root).contains(p)) {
                        return false;
                    }
                }
                return true;
            }
        });
        // The view is built only after the wait, so the position refers to the list as it stands
        // then; the position is not checked against the adapter's count.
        return at(list(root), position);
    }

    private static View popup() {
        // If no popup has been shown yet, w is null and getContentView throws; the subscribe test
        // waits for a non-null popup before it reads one.
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return w.getContentView();
    }

    private String str(int id) {
        // Expected messages are resolved from resources, so the assertions follow the app's own
        // strings.
        return activity.getString(id);
    }

    /** Types qty into the purchase popup and submits; returns the message shown. */
    private String purchase(View pop, String qty) throws Exception {
        // message() is read straight after the click, so each call consumes one shown message.
        // When the form passes its checks that message is the confirm prompt, and the caller reads
        // the result with a second message(), as the purchases of 20 and 100 do.
        type(pop, R.id.edt_issue_sum, qty);
        click(pop.findViewById(R.id.btn_submit));
        return message();
    }

    private void waitMaxAble(final View pop, final String value) throws Exception {
        // The maximum quantity arrives after the popup opens, so entering quantities before it
        // settles would check them against a stale limit.
        waitFor("max qty " + value, () -> text(pop, R.id.tv_max_able_qty).equals(value));
    }

    private double usable() {
        // The account is read while holding the monitor of the shared state object, so the read
        // cannot interleave with other code that synchronises on it.
        synchronized (server.state()) {
            return stub.SaleProtocols.state(server.state()).account("t001").usable();
        }
    }

    /** The title arrow takes the trader from a sale screen back to the hall, whose entries load afresh. */
    @Test
    public void titleArrowReturnsToTheHallWhoseEntriesLoadAgain() throws Exception {
        enter(E_M6SaleFunctionKey.Business_Trust);
        // The back arrow on the main sale fragment leaves the sale screen entirely, which the null
        // from saleScreen() confirms.
        click(frag(MainFragment.class).getView().findViewById(R.id.imgBtn_back));
        assertNull(saleScreen());
        tap(E_M6SaleFunctionKey.Business_DirectSell);
        // Waiting for the direct-sell list shows that the hall entry loads again after the return.
        row(page(IssueCommodityFragment.class), 0, "3001|", "茶叶");
        click(frag(MainFragment.class).getView().findViewById(R.id.imgBtn_back));
        click(hall().getView().findViewById(R.id.tm_btn_trade_mode));
        // Both conditions are needed: the order fragment can appear before the shared memory data
        // has finished initialising.
        waitFor("trade mode", () -> frag(OrderFragment.class) != null && MemoryData.getInstance().initIsFinish());
    }

    /** Apply with warehouse bills, the records menu, view and withdraw the application. */
    @Test
    public void trustApplicationWithBillsThenWithdrawn() throws Exception {
        enter(E_M6SaleFunctionKey.Business_Trust);
        View plans = page(TrustApplyFragment.class);
        // newest plan first: 5002, A002, of which t001 holds bills in W01 only
        click(row(plans, 0, "5002", "5001").findViewById(R.id.tv_trust));
        Dialog commit = ShadowDialog.getLatestDialog();
        View confirm = commit.findViewById(R.id.btn_confirm);
        // The dialog's confirm stays disabled until the check row is ticked; the click on ll_check
        // enables it.
        assertFalse(confirm.isEnabled());
        click(commit.findViewById(R.id.ll_check));
        assertTrue(confirm.isEnabled());
        click(confirm);

        View form = page(CommodityTrustApplyFragment.class);
        final Spinner spinner = (Spinner) form.findViewById(R.id.spn_warehouse);
        // The spinner holds two entries. Position 0 counts as no selection, as the rejected submit
        // just after shows, so position 1 picks the warehouse.
        waitFor("warehouses", () -> spinner.getCount() == 2);
        click(form.findViewById(R.id.btn_submit));
        assertEquals(str(R.string.sm6_please_select_warehouse), message());
        spinner.setSelection(1, false);
        // Selecting without animation posts the change; idle() runs it so that the warehouse's
        // bills start loading.
        idle();
        ListView lv = list(form, R.id.lv_available_bill);
        waitFor("bills", () -> rows(lv).size() == 1);
        click(form.findViewById(R.id.btn_submit));
        // With the single bill present but not ticked, the quantity is zero. Clicking the row
        // ticks it, and the apply dialog then shows its 100.
        assertEquals(str(R.string.sm6_trust_quantity_is_zero), message());
        click(at(lv, 0));
        click(form.findViewById(R.id.btn_submit));
        Dialog apply = ShadowDialog.getLatestDialog();
        assertEquals("100", text(apply.getWindow().getDecorView(), R.id.tv_apply_qty));
        click(apply.findViewById(R.id.btn_confirm));
        assertEquals("申请成功，申请编号9003", message());
        // Once applied, the pledged bill drops out of the available list, leaving it empty.
        waitFor("bills pledged", () -> rows(lv).isEmpty());
        click(form.findViewById(R.id.imgBtn_back));

        click(R.id.rdBtn_query);
        click(page(TrustQueryMainFragment.class).findViewById(R.id.btn_trust_apply_record));
        View records = page(TrustApplyQueryFragment.class);
        // The record must carry the new application number 9003. A withdraw shows two messages in
        // order: the confirm prompt, then the result.
        click(row(records, 0, "9003|", "待审核", "一号仓库").findViewById(R.id.tv_withdraw));
        assertEquals(str(R.string.sm6_withdraw_confirm), message());
        assertEquals("撤销成功", message());
        row(records, 0, "已撤销");
    }

    /** Trust purchase with the form's checks, view and withdraw it, trades of an offering now over. */
    @Test
    public void trustPurchaseOrdersAndTrades() throws Exception {
        enter(E_M6SaleFunctionKey.Business_Trust);
        click(R.id.rdBtn_commodity_purchase);
        View offers = page(TrustCommodityFragment.class);
        // t002's approved 1000 of A001 puts 30% on sale
        click(row(offers, 0, "5001|", "|300|").findViewById(R.id.tv_purchase));
        View pop = popup();
        // The 300 on sale from the offering row becomes the popup's maximum.
        waitMaxAble(pop, "300");
        // 15 fails the minimum-step check, 510 exceeds the maximum of 300, and 20 passes both and
        // reaches the confirm prompt.
        assertEquals(str(R.string.sm6_issue_min_change_sum), purchase(pop, "15"));
        assertEquals(str(R.string.sm6_issue_x_max_issue), purchase(pop, "510"));
        assertEquals(str(R.string.sm6_issue_confirm), purchase(pop, "20"));
        assertEquals("申报成功，委托编号10005", message());

        click(R.id.rdBtn_query);
        click(page(TrustQueryMainFragment.class).findViewById(R.id.btn_purchase_record));
        View orders = page(TrustOrderQueryFragment.class);
        // The list holds the new order 10005 above the filled 10004; withdraw is visible on the
        // new one, which is then withdrawn.
        View first = row(orders, 0, "10005|", "已申报", "10004|", "已成交");
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_withdraw).getVisibility());
        click(first.findViewById(R.id.tv_withdraw));
        assertEquals(str(R.string.sm6_withdraw_purchase_confirm), message());
        assertEquals("撤销成功", message());
        row(orders, 0, "已撤销");
        click(orders.findViewById(R.id.imgBtn_back));

        click(page(TrustQueryMainFragment.class).findViewById(R.id.btn_trade_record));
        // the seeded order on offering 5000 (ended yesterday) was filled whole: 40 of 50 on sale
        row(page(TrustTradeQueryFragment.class), 0, "10004|", "|40|");
    }

    /** Subscription: the form's five checks in order, then a subscription the server freezes. */
    @Test
    public void issueSubscriptionChecksQuantity() throws Exception {
        enter(E_M6SaleFunctionKey.Business_DirectSell);
        View issues = page(IssueCommodityFragment.class);
        click(row(issues, 0, "3001|", "茶叶").findViewById(R.id.tv_issue));
        View pop = popup();
        waitMaxAble(pop, "1000");
        // Order of the five checks: empty input, zero, 5, 1010 over the maximum of 1000, then 15
        // on the step rule; each call consumes its one message.
        assertEquals(str(R.string.sm6_purchase_num_is_not_empty), purchase(pop, ""));
        assertEquals(str(R.string.sm6_issue_no_zero), purchase(pop, "0"));
        assertEquals(str(R.string.sm6_issue_d_zero), purchase(pop, "5"));
        assertEquals(str(R.string.sm6_issue_x_max_issue), purchase(pop, "1010"));
        assertEquals(str(R.string.sm6_issue_min_change_sum), purchase(pop, "15"));
        // Usable funds are taken before the successful subscription so the frozen amount can be
        // measured as a difference.
        double before = usable();
        assertEquals(str(R.string.sm6_issue_confirm), purchase(pop, "100"));
        assertEquals("申购成功，申购编号10005", message());
        // 100 × 95 and the 0.1% fee frozen
        assertEquals(9509.5, before - usable(), 0.001);
    }

    /** View and withdraw a subscription (funds released); trades allotted pro rata in whole steps. */
    @Test
    public void subscriptionWithdrawnAndOversubscribedPlanAllotted() throws Exception {
        enter(E_M6SaleFunctionKey.Business_DirectSell);
        View issues = page(IssueCommodityFragment.class);
        click(row(issues, 0, "3001|").findViewById(R.id.tv_issue));
        View pop = popup();
        waitMaxAble(pop, "1000");
        purchase(pop, "50");
        // The first message() consumed the confirm prompt; this one consumes the success message,
        // so usable() is read after the freeze.
        message();
        double frozen = usable();

        click(R.id.rdBtn_purchase_record);
        View orders = page(IssueOrderQueryFragment.class);
        click(row(orders, 0, "10005|", "已申报", "10001|", "已成交").findViewById(R.id.tv_withdraw));
        assertEquals(str(R.string.sm6_withdraw_purchase_confirm), message());
        assertEquals("撤销成功", message());
        row(orders, 0, "已撤销");
        // Withdrawing releases the 50 subscribed: 50 × 95 = 4750, plus the 0.1% fee of 4.75, gives
        // 4754.75.
        assertEquals(4754.75, usable() - frozen, 0.001);

        click(R.id.rdBtn_trade_record);
        // plan 3000 (1000 issued) drew 300 + 800 + 300: t001 gets 300 × 1000 / 1400 → 200 in steps of 100
        row(page(IssueTradeQueryFragment.class), 0, "10001|", "3000|", "|200|");
    }

    /** Ratio placement: pre-assigned 50 (half the 100 held), form and server checks, confirm (frozen); the trade of an ended one. */
    @Test
    public void ratioPlacementConfirmedAndTraded() throws Exception {
        enter(E_M6SaleFunctionKey.Business_RatioPlacement);
        View list = page(IssueRatioAssignQueryFragment.class);
        click(row(list, 0, "7101|", str(R.string.sm6_no_placement)).findViewById(R.id.tv_assign));
        View pop = popup();
        // The quantity field opens pre-filled with the assigned 50, before the maximum has loaded.
        assertEquals("50", text(pop, R.id.edt_placement_sum));
        waitFor("max", () -> text(pop, R.id.tv_max_placement_sum).equals("50"));
        type(pop, R.id.edt_placement_sum, "60");
        click(pop.findViewById(R.id.btn_ok));
        // This rejection comes as a toast rather than a dialog, so it is read through ShadowToast
        // and message() is not consumed.
        assertEquals(str(R.string.sm6_placement_sum_too_small), ShadowToast.getTextOfLatestToast());
        type(pop, R.id.edt_placement_sum, "");
        click(pop.findViewById(R.id.btn_ok));
        assertEquals(str(R.string.sm6_placement_num_is_not_empty), ShadowToast.getTextOfLatestToast());
        type(pop, R.id.edt_placement_sum, "0");
        click(pop.findViewById(R.id.btn_ok));
        // 0 passes the form's checks and reaches the confirm prompt; the server is what rejects
        // it, and that rejection arrives as the second message.
        assertEquals(str(R.string.sm6_placement_confirm), message());
        assertEquals("配售数量必须大于0", message());

        click(row(list, 0, "7101|").findViewById(R.id.tv_assign));
        // The earlier popup has been dismissed, so the row's assign button is clicked again and
        // the new latest popup is taken.
        View again = popup();
        type(again, R.id.edt_placement_sum, "30");
        click(again.findViewById(R.id.btn_ok));
        message();
        assertEquals("配售确认成功", message());
        // 30 × 8.00 and the fee frozen until the placement ends
        View done = row(list, 0, "240.00");
        assertEquals(View.GONE, done.findViewById(R.id.tv_assign).getVisibility());
        assertEquals("240.00", text(done, R.id.tv_assign_frozen_hk));
        // The fee is 0.1% of 240.00, which gives 0.24, the same rate as on the subscription.
        assertEquals("0.24", text(done, R.id.tv_assign_frozen_fee));

        click(R.id.rdBtn_ratio_assign_trade_record);
        // placement 3004 ended yesterday: a fifth of the 100 held, confirmed whole
        row(page(IssueRatioAssignTradeQueryFragment.class), 0, "7098|", "3004|", "|20|");
    }

    /** Specified placement: only the buyer's open row confirms; goods move from the seller; the trade. */
    @Test
    public void specifiedPlacementConfirmedAndTraded() throws Exception {
        enter(E_M6SaleFunctionKey.Business_SpecPlacement);
        View list = page(IssueSpecAssignQueryFragment.class);
        // newest assign id first: t001 sells 20 to testuser (counterparty shown), then buys 50 from t002
        View sell = row(list, 0, "7002|", "卖", "testuser", "测试用户", "7001|", "未配货");
        // Only the buyer's open row offers confirm; the sell row hides its button.
        assertEquals(View.GONE, sell.findViewById(R.id.btn_confirm).getVisibility());
        View buy = row(list, 1);
        assertEquals(View.VISIBLE, buy.findViewById(R.id.btn_confirm).getVisibility());
        click(buy.findViewById(R.id.btn_confirm));
        assertEquals("是否确认配货？", message());
        assertEquals("配货成功", message());
        // After confirming, the buy row is still at position 1 and now reports success, with the
        // confirmed flag set.
        View done = row(list, 1, "配货成功");
        assertEquals("是", text(done, R.id.tv_is_confirm));

        click(R.id.rdBtn_spec_assign_trade_record);
        row(page(IssueSpecAssignTradeQueryFragment.class), 0, "7001|", "买", "|50|");
        synchronized (server.state()) {
            long held = 0;
            // Free quantity is summed over every lot of A002 that t001 holds, since the goods from
            // each source arrive as separate lots.
            for (stub.SaleProtocols.Lot l : stub.SaleProtocols.state(server.state()).lotsOf("t001", "A002")) {
                held += l.free();
            }
            assertEquals(200 + 40 + 50, held); // seeded, trust offering 5000, this placement
        }
    }

    /** The trade module's subscribe call opens the issue tab with that commodity's form filled in, once. */
    @Test
    public void subscribeCallOpensTheCommodityForm() throws Exception {
        login();
        IssueSubscribeVO vo = new IssueSubscribeVO();
        vo.setCommodityId("A002");
        vo.setQuantity(30);
        // show() displays the view returned by the trade module's call, which lands on the issue
        // tab with the form popup opened for A002.
        show(TradeManagementInterface.getInstance().gotoIssueSubscribeViewByIssueVO(vo));
        View issues = page(IssueCommodityFragment.class);
        waitFor("popup", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow first = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup is pre-filled with the quantity and commodity from the value object.
        assertEquals("30", text(first.getContentView(), R.id.edt_issue_sum));
        assertEquals("A002", text(first.getContentView(), R.id.tv_commodity_id));
        row(issues, 0, "3001|");
        // After the commodity list has loaded, the latest popup is still the first one, showing
        // that loading the list does not open the form a second time.
        assertEquals(first, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }
}
