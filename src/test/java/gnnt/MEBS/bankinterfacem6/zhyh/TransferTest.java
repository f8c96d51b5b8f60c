/*
 * Drives the fund-transfer screens for user t001 against the stub server: moving money between
 * pools, the form's amount and password checks, the transfer flow list, the per-pool ledger and
 * the total assets. pools picks the source and target and waits for the source's transferable
 * amount, and transfer fills and submits the form, after which the caller answers the confirmation
 * and reply dialogs or reads a field error. The expected figures rest on the stub's starting
 * balances as these tests see them, for example 9000.00 transferable in the first pool, which
 * drops to 8000.00 after 1000 leaves it.
 */
package gnnt.MEBS.bankinterfacem6.zhyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_M6FundsFunctionKey;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.fundFlow.FundFlowItemFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.fundFlow.UserTotalAssetFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.transfer.FundsTransferFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.transfer.TransferFlowFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

/** Transfers between fund pools, their flows, the per-pool fund flow and the total assets. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest extends FundsTestBase {

    /** Picks the pools; returns the transferable amount shown for the source. */
    String pools(final View tr, String from, String to) throws Exception {
        // the amount of the pool chosen before stays until the new one arrives
        ((TextView) tr.findViewById(R.id.m6b_tv_transfer_able_money)).setText("");
        select((Spinner) tr.findViewById(R.id.m6b_spn_transfer_sysout), from);
        waitFor("transferable", new Callable<Boolean>() {
            public Boolean call() {
                // The amount shows as non-empty only once the reply for the newly chosen source
                // pool has arrived.
                return !text(tr, R.id.m6b_tv_transfer_able_money).isEmpty();
            }
        });
        // A null target leaves the target spinner alone, which is how a pool's amount is read
        // without setting up a transfer.
        if (to != null) {
            select((Spinner) tr.findViewById(R.id.m6b_spn_transfer_sysin), to);
        }
        return text(tr, R.id.m6b_tv_transfer_able_money);
    }

    /**
     * Only fills and submits the form; answering dialogs or reading errors is left to the caller.
     */
    void transfer(View tr, String money, String pwd) {
        type(tr, R.id.m6b_edt_transfer_money, money);
        type(tr, R.id.m6b_edt_transfer_fund_pwd, pwd);
        click(tr.findViewById(R.id.m6b_btn_transfer_confirm));
    }

    @Test
    public void transferMovesMoneyBetweenPools() throws Exception {
        open("t001", "111111", E_M6FundsFunctionKey.FundTransfer);
        View tr = page(FundsTransferFragment.class);
        assertEquals("9000.00", pools(tr, "挂牌交易", "发售交易"));
        transfer(tr, "1000", "123456");
        assertEquals("确定划转?", answerDialog());
        assertEquals("划转成功", answerDialog());
        // The source drops from 9000.00 by the 1000 moved; the target pool is reread to show the
        // money arrived.
        assertEquals("8000.00", pools(tr, "挂牌交易", null));
        assertEquals("6000.00", pools(tr, "发售交易", null));
    }

    @Test
    public void transferRules() throws Exception {
        open("t001", "111111", E_M6FundsFunctionKey.FundTransfer);
        View tr = page(FundsTransferFragment.class);
        pools(tr, "挂牌交易", null);
        // the target list leaves out the source pool
        assertTrue(!offered((Spinner) tr.findViewById(R.id.m6b_spn_transfer_sysin), "挂牌交易"));
        select((Spinner) tr.findViewById(R.id.m6b_spn_transfer_sysin), "竞价交易");
        // One cent over the 9000.00 shown, so the form rejects the amount itself before any
        // dialog.
        transfer(tr, "9000.01", "123456");
        assertEquals("划转金额大于系统可划转金额", error(tr, R.id.m6b_edt_transfer_money));
        // An empty fund password is caught by the form; 999999 below reaches the server and is
        // refused in the reply dialog.
        transfer(tr, "10", "");
        assertEquals(activity.getString(R.string.m6b_input_tip_empty_fund_pwd), error(tr, R.id.m6b_edt_transfer_fund_pwd));
        transfer(tr, "10", "999999");
        answerDialog();
        assertEquals("资金密码错误", answerDialog());
    }

    @Test
    public void transferFlowListsTheTransfer() throws Exception {
        open("t001", "111111", E_M6FundsFunctionKey.FundTransfer);
        View tr = page(FundsTransferFragment.class);
        pools(tr, "发售交易", "竞价交易");
        // 250.5 is listed in the flow with two decimals as 250.50, next to both pool names.
        transfer(tr, "250.5", "123456");
        answerDialog();
        answerDialog();
        tab("流水查询");
        final View flow = page(TransferFlowFragment.class);
        click(flow.findViewById(R.id.m6b_iv_query));
        waitFor("transfer row", new Callable<Boolean>() {
            public Boolean call() {
                return rows(flow, R.id.m6b_lv_transter_refresh).size() == 1;
            }
        });
        String row = rows(flow, R.id.m6b_lv_transter_refresh).get(0);
        assertTrue(row, row.contains("250.50") && row.contains("发售交易") && row.contains("竞价交易"));
    }

    @Test
    public void fundFlowOfAPoolShowsItsLedger() throws Exception {
        open("t001", "111111", E_M6FundsFunctionKey.FundTransfer);
        View tr = page(FundsTransferFragment.class);
        pools(tr, "挂牌交易", "竞价交易");
        transfer(tr, "300", "123456");
        answerDialog();
        answerDialog();
        // Opening the fund flow reuses t001's session and shows the ledger of the pool money just
        // left.
        open("t001", "111111", E_M6FundsFunctionKey.FundFlow);
        final View flow = page(FundFlowItemFragment.class);
        waitFor("ledger row", new Callable<Boolean>() {
            public Boolean call() {
                return rows(flow, R.id.m6b_lv_found_refresh).size() == 1;
            }
        });
        String row = rows(flow, R.id.m6b_lv_found_refresh).get(0);
        // The single ledger row is the 300 transferred out, leaving a balance of 9700.00, which is
        // 10000.00 less 300.
        assertTrue(row, row.contains("转出") && row.contains("-300.00") && row.contains("9700.00"));
    }

    @Test
    public void totalAssetsSumThePools() throws Exception {
        open("t001", "111111", E_M6FundsFunctionKey.UserToatlAsset);
        final View total = page(UserTotalAssetFragment.class);
        waitFor("pools", new Callable<Boolean>() {
            public Boolean call() {
                return rows(total, R.id.m6b_lv_total_asset_refresh).size() == 3;
            }
        });
        // The total is summed over the three pool rows, and the first row's figures 9000.00 and
        // 1000.00 add up to its 10000.00.
        assertEquals("15000.00", text(total, R.id.m6b_tv_total_asset_allmoney));
        List<String> rows = rows(total, R.id.m6b_lv_total_asset_refresh);
        assertTrue(rows.get(0), rows.get(0).startsWith("挂牌交易|9000.00|1000.00|10000.00"));
    }
}
