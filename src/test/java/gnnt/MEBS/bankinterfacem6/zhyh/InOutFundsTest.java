/*
 * Exercises the in/out funds screen against the stub, after opening it from t001's trading hall.
 * It covers deposits with their confirm and result dialogs, the amount, fee and password checks on
 * the forms, and withdrawals limited by the withdrawable amount. It also covers the bank-card
 * balance behind the bank password and today's flow list. Helpers choose bank and pool in the
 * spinners. answerDialog both reads and dismisses a module dialog, so tests call it once for each
 * dialog, in the order the module shows them.
 */
package gnnt.MEBS.bankinterfacem6.zhyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;

import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_M6FundsFunctionKey;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.outInFund.BalanceQueryFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.outInFund.InFundFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.outInFund.OutFundFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.outInFund.OutInFlowFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

/** Deposit, withdrawal, bank card balance and in/out flow tabs of the in/out funds screen. */
@RunWith(RobolectricTestRunner.class)
public class InOutFundsTest extends FundsTestBase {

    /** Withdrawable amount the out-funds tab shows for bank and pool. */
    String withdrawable(String bank, String pool) throws Exception {
        // The withdrawable amount appears only after both spinners are set, so the helper polls
        // until the field is no longer empty.
        final View out = page(OutFundFragment.class);
        select((Spinner) out.findViewById(R.id.m6b_spn_outfund_select_bank), bank);
        select((Spinner) out.findViewById(R.id.m6b_spn_outfund_select_sys), pool);
        waitFor("withdrawable", new Callable<Boolean>() {
            public Boolean call() {
                return !text(out, R.id.m6b_edt_outfund_able_money).isEmpty();
            }
        });
        return text(out, R.id.m6b_edt_outfund_able_money);
    }

    /**
     * Fills the deposit form with the fixed bank and fund password 123456 and presses confirm,
     * leaving the confirm and result dialogs to the caller.
     */
    void deposit(View in, String pool, String money) throws Exception {
        select((Spinner) in.findViewById(R.id.m6b_spn_infund_select_bank), "工商银行");
        select((Spinner) in.findViewById(R.id.m6b_spn_infund_select_sys), pool);
        type(in, R.id.m6b_edt_infund_money, money);
        type(in, R.id.m6b_edt_infund_fund_pwd, "123456");
        click(in.findViewById(R.id.m6b_infund_confirm));
    }

    @Test
    public void depositRaisesThePoolByAmountLessFee() throws Exception {
        open("t001", "111111", E_M6FundsFunctionKey.InOutMoney);
        View in = page(InFundFragment.class);
        deposit(in, "发售交易", "100");
        // The first dialog is the confirmation, quoting the bank, the amount and the 2.00 fee.
        String prompt = answerDialog();
        assertTrue(prompt, prompt.contains("工商银行") && prompt.contains("100.00") && prompt.contains("2.00"));
        assertTrue(answerDialog().contains("入金成功"));
        assertEquals("", text(in, R.id.m6b_edt_infund_money));
        // 5098.00 is the pool's starting 5000.00, plus the 100 deposited, less the 2.00 fee.
        assertEquals("5098.00", withdrawable("工商银行", "发售交易"));
    }

    @Test
    public void depositAmountRulesAndFeeRule() throws Exception {
        open("t001", "111111", E_M6FundsFunctionKey.InOutMoney);
        View in = page(InFundFragment.class);
        deposit(in, "挂牌交易", "1.234");
        // Three decimal places are rejected on the amount field itself.
        assertEquals(activity.getString(R.string.m6b_input_tip_money_notMatch), error(in, R.id.m6b_edt_infund_money));
        type(in, R.id.m6b_edt_infund_money, "0.00");
        click(in.findViewById(R.id.m6b_infund_confirm));
        assertEquals(activity.getString(R.string.m6b_input_tip_monery_greater_zero), error(in, R.id.m6b_edt_infund_money));
        // the fee (at least 2.00) must stay below the amount
        type(in, R.id.m6b_edt_infund_money, "2");
        click(in.findViewById(R.id.m6b_infund_confirm));
        // With an amount of 2 and a fee of at least 2.00, the fee is not below the amount, so the
        // module refuses in a dialog.
        assertTrue(answerDialog().contains("不能大于等于入金金额"));
        type(in, R.id.m6b_edt_infund_fund_pwd, "");
        type(in, R.id.m6b_edt_infund_money, "50");
        click(in.findViewById(R.id.m6b_infund_confirm));
        // With the amount valid, the empty fund password is the next field flagged.
        assertEquals(activity.getString(R.string.m6b_input_tip_empty_fund_pwd), error(in, R.id.m6b_edt_infund_fund_pwd));
    }

    @Test
    public void withdrawChecksWithdrawableAndFundPassword() throws Exception {
        open("t001", "111111", E_M6FundsFunctionKey.InOutMoney);
        assertEquals("9000.00", withdrawable("工商银行", "挂牌交易"));
        View out = page(OutFundFragment.class);
        // One cent above the 9000.00 shown is already too much.
        type(out, R.id.m6b_edt_outfund_money, "9000.01");
        type(out, R.id.m6b_edt_outfund_fund_pwd, "123456");
        click(out.findViewById(R.id.m6b_outfund_confirm));
        assertEquals("出金金额大于可出金额", error(out, R.id.m6b_edt_outfund_money));
        type(out, R.id.m6b_edt_outfund_money, "100");
        type(out, R.id.m6b_edt_outfund_fund_pwd, "654321");
        click(out.findViewById(R.id.m6b_outfund_confirm));
        // The confirmation shows the 2.00 fee; answering it sends the request, and the wrong
        // password comes back as the next dialog.
        assertTrue(answerDialog().contains("2.00"));
        assertEquals("资金密码错误", answerDialog());
        type(out, R.id.m6b_edt_outfund_fund_pwd, "123456");
        click(out.findViewById(R.id.m6b_outfund_confirm));
        // The confirmation dialog again, then the success dialog.
        answerDialog();
        assertTrue(answerDialog().contains("出金成功"));
        // 8898.00 is 9000.00 less the 100 withdrawn and the 2.00 fee.
        assertEquals("8898.00", withdrawable("工商银行", "挂牌交易"));
    }

    @Test
    public void bankCardBalanceNeedsTheBankPassword() throws Exception {
        open("t001", "111111", E_M6FundsFunctionKey.InOutMoney);
        View bal = page(BalanceQueryFragment.class);
        select((Spinner) bal.findViewById(R.id.m6b_spn_balance_select_bank), "工商银行");
        type(bal, R.id.m6b_edt_balance_bank_pwd, "111111");
        click(bal.findViewById(R.id.m6b_outfund_confirm));
        assertEquals("银行密码错误", answerDialog());
        type(bal, R.id.m6b_edt_balance_bank_pwd, "123456");
        click(bal.findViewById(R.id.m6b_outfund_confirm));
        // No dialog follows a correct password, so settle waits for the progress dialog to close
        // before the balance is read.
        settle();
        assertEquals("50000.00", text(bal, R.id.m6b_tv_balance_money));
    }

    @Test
    public void flowListShowsTheDepositsOfToday() throws Exception {
        open("t001", "111111", E_M6FundsFunctionKey.InOutMoney);
        View in = page(InFundFragment.class);
        for (String money : new String[]{"300", "400"}) {
            deposit(in, "竞价交易", money);
            answerDialog();
            // Each deposit brings two dialogs: the confirmation, then the result.
            answerDialog();
        }
        final View flow = page(OutInFlowFragment.class);
        click(flow.findViewById(R.id.m6b_iv_query));
        waitFor("flow rows", new Callable<Boolean>() {
            public Boolean call() {
                return rows(flow, R.id.m6b_lv_regest_refresh).size() == 2;
            }
        });
        List<String> rows = rows(flow, R.id.m6b_lv_regest_refresh);
        // Newest first: the 400 deposit heads the list, naming the 竞价交易 pool and the trader as
        // operator.
        assertTrue(rows.get(0), rows.get(0).contains("400.00") && rows.get(0).contains("入金") && rows.get(0).contains("竞价交易")
                && rows.get(0).contains("交易员"));
        assertTrue(rows.get(1), rows.get(1).contains("300.00") && rows.get(1).contains("工商银行"));
    }
}
