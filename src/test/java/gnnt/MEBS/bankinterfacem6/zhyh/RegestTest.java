/*
 * Drives the funds module's bank-signing screens under Robolectric against the stub server at url:
 * the sign form's field checks, its confirmation and reply dialogs, the texted verification code,
 * cancelling with the fund password, reordering the main bank, filtering the sign/cancel records
 * and the hand-off to the bank's confirmation web page. Several tests first sign a bank for t001
 * straight over HTTPCommunicate in signConstructionBank, then open the Regest function and walk
 * its tabs, so what they check is the server state that helper left. Replies arrive
 * asynchronously, so the tests wait with waitFor, settle or idle before reading spinners, lists
 * and fields.
 */
package gnnt.MEBS.bankinterfacem6.zhyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_M6FundsFunctionKey;
import gnnt.MEBS.bankinterfacem6.zhyh.activity.BankConfirmWebActivity;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.deleteRegest.CancelRegestFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.deleteRegest.ExecuteRegestFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.deleteRegest.RegestFlowFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.deleteRegest.SetMainBankFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.thread.PostThread;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.ExectRegestBankReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.InfoListMessagRepVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

import stub.BankProtocols;

/** Signing, cancelling, the main bank, the sign/cancel records and the bank's confirmation page. */
@RunWith(RobolectricTestRunner.class)
public class RegestTest extends FundsTestBase {

    /** Signs the construction bank for t001 the way the sign tab sends it. */
    void signConstructionBank() {
        // Sends the same request the sign tab would, but without the UI, so the tests that need an
        // already signed bank start from a known server state.
        ExectRegestBankReqVO req = new ExectRegestBankReqVO();
        req.setUserId("t001");
        // The session comes from logging t001 in with its login password and is passed to the
        // request as text.
        req.setSessionId(String.valueOf(session("t001", "111111")));
        req.setBankId("03000");
        req.setBankCard("6227000011112222");
        req.setBranchId("朝阳支行");
        req.setMail("cb@example.com");
        // This fund password is the one the cancel test must repeat; 000000 is refused there.
        req.setFundPwd("123456");
        InfoListMessagRepVO rep = (InfoListMessagRepVO) new HTTPCommunicate(url).getResponseVO(req);
        // Stops the calling test at once if the stub refused the signing, so later assertions
        // don't fail for an unrelated reason.
        assertEquals("签约成功", rep.getResult().getRetMessage());
    }

    @Test
    public void signBankCardNeedsBranchAndIsThenOfferedForCancel() throws Exception {
        // The form checks its fields in order and stops at the first bad one without opening a
        // dialog: first the empty branch, then a seven-digit phone number, before the valid input
        // finally reaches the confirmation.
        open("t001", "111111", E_M6FundsFunctionKey.Regest);
        View sign = page(ExecuteRegestFragment.class);
        select((Spinner) sign.findViewById(R.id.m6b_spn_regest_bank), "建设银行");
        // Drains the work the bank choice started before any field is typed into.
        settle();
        type(sign, R.id.m6b_edt_regest_bank_card, "6227000011112222");
        type(sign, R.id.m6b_edt_regest_fund_pwd, "123456");
        click(sign.findViewById(R.id.m6b_btn_regest_confirm));
        assertEquals(activity.getString(R.string.m6b_input_tip_empty_branch), error(sign, R.id.m6b_edt_regest_branch));
        type(sign, R.id.m6b_edt_regest_branch, "朝阳支行");
        type(sign, R.id.m6b_edt_regest_mobile_phone, "1380000");
        click(sign.findViewById(R.id.m6b_btn_regest_confirm));
        assertEquals(activity.getString(R.string.m6b_input_tip_mobile_phone), error(sign, R.id.m6b_edt_regest_mobile_phone));
        type(sign, R.id.m6b_edt_regest_mobile_phone, "13800000001");
        type(sign, R.id.m6b_edt_regest_mail, "li.ming@example.com");
        click(sign.findViewById(R.id.m6b_btn_regest_confirm));
        // The first dialog answered is the confirmation, the second carries the server's reply.
        assertEquals("确定签约?", answerDialog());
        assertEquals("签约成功", answerDialog());
        settle();
        // Once signed, the bank leaves the sign spinner and is offered on the cancel tab instead.
        assertTrue(!offered((Spinner) sign.findViewById(R.id.m6b_spn_regest_bank), "建设银行"));
        tab("解约");
        assertTrue(offered((Spinner) page(CancelRegestFragment.class).findViewById(R.id.m6b_spn_noregest_select_bank), "建设银行"));
    }

    @Test
    public void zheshangSignNeedsTheTextedCode() throws Exception {
        // t002 has no bank signed yet, which the main-bank tab shows through its empty view before
        // any signing happens.
        open("t002", "222222", E_M6FundsFunctionKey.Regest);
        View sign = page(ExecuteRegestFragment.class);
        tab("设置主银行");
        View main = page(SetMainBankFragment.class);
        // no bank signed yet: 尚未签约银行 and 去签约
        waitFor("no bank", () -> main.findViewById(R.id.m6b_ll_empty).getVisibility() == View.VISIBLE);
        tab("签约");
        select((Spinner) sign.findViewById(R.id.m6b_spn_regest_bank), "浙商银行");
        settle();
        type(sign, R.id.m6b_edt_regest_bank_card, "6200000000000001");
        type(sign, R.id.m6b_edt_regest_fund_pwd, "123456");
        type(sign, R.id.m6b_edt_regest_mobile_phone, "13800000002");
        // Asking for a code makes the stub record it in its bank state; the test reads it from
        // there, and exactly one code must exist.
        click(sign.findViewById(R.id.fs_tv_regest_verify_code));
        settle();
        // codes is read after settle so the code request has already been handled by the stub.
        final java.util.Map<String, String> codes = server.state().part(BankProtocols.BankState.class).codes;
        assertEquals(1, codes.size());
        // A wrong code passes the form's own checks, so only the server's reply, the second
        // dialog, rejects it.
        type(sign, R.id.m6b_edt_regest_verify_code, "x");
        click(sign.findViewById(R.id.m6b_btn_regest_confirm));
        answerDialog();
        assertEquals("验证码错误", answerDialog());
        // The single recorded code lets the same form succeed on the next confirm.
        type(sign, R.id.m6b_edt_regest_verify_code, codes.values().iterator().next());
        click(sign.findViewById(R.id.m6b_btn_regest_confirm));
        answerDialog();
        assertEquals("签约成功", answerDialog());
    }

    @Test
    public void cancelSigningChecksTheFundPasswordAndSigningAgainFillsTheForm() throws Exception {
        signConstructionBank();
        open("t001", "111111", E_M6FundsFunctionKey.Regest);
        View sign = page(ExecuteRegestFragment.class);
        tab("解约");
        View cancel = page(CancelRegestFragment.class);
        Spinner banks = (Spinner) cancel.findViewById(R.id.m6b_spn_noregest_select_bank);
        select(banks, "建设银行");
        // A wrong fund password still gets past the form and is refused by the server in the reply
        // dialog.
        type(cancel, R.id.m6b_edt_noregest_fund_pwd, "000000");
        click(cancel.findViewById(R.id.m6b_btn_noregest_confirm));
        answerDialog();
        assertEquals("资金密码错误", answerDialog());
        select(banks, "建设银行");
        type(cancel, R.id.m6b_edt_noregest_fund_pwd, "123456");
        click(cancel.findViewById(R.id.m6b_btn_noregest_confirm));
        answerDialog();
        assertEquals("解约成功", answerDialog());
        settle();
        // After cancelling, the bank is no longer offered for cancelling.
        assertTrue(!offered(banks, "建设银行"));
        tab("签约");
        select((Spinner) sign.findViewById(R.id.m6b_spn_regest_bank), "建设银行");
        // Picking the bank again on the sign tab refills the mail field with what
        // signConstructionBank sent, so the earlier signing's details survive the cancel.
        waitFor("earlier signing", () -> "cb@example.com".equals(text(sign, R.id.m6b_edt_regest_mail)));
    }

    @Test
    public void setMainBankPutsItFirst() throws Exception {
        signConstructionBank();
        open("t001", "111111", E_M6FundsFunctionKey.Regest);
        page(ExecuteRegestFragment.class);
        tab("设置主银行");
        final View main = page(SetMainBankFragment.class);
        // Two rows: the bank t001 already had, marked as main, and the one signConstructionBank
        // added.
        waitFor("two banks", new Callable<Boolean>() {
            public Boolean call() {
                return rows(main, R.id.m6b_lv_main_bank).size() == 2;
            }
        });
        // the tab's other query answers before the tap, so no reply sent earlier lands over the new order
        waitFor("queries", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof PostThread));
        // Runs the main looper so every reply the finished query threads posted is applied before
        // the rows are read.
        idle();
        List<String> rows = rows(main, R.id.m6b_lv_main_bank);
        // Before the tap, the earlier bank is first and main, and the card ending 2222 is listed
        // as secondary.
        assertTrue(rows.get(0), rows.get(0).startsWith("工商银行|") && rows.get(0).contains("主银行"));
        assertTrue(rows.get(1), rows.get(1).contains("2222|次银行"));
        android.widget.ListView lv = ((com.handmark.pulltorefresh.library.PullToRefreshListView) main.findViewById(R.id.m6b_lv_main_bank)).getRefreshableView();
        // Adapter positions include the list's header views, so the second bank sits at header
        // count plus one; its row view is built from the adapter and its set-level button clicked.
        click(lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, null, lv).findViewById(R.id.m6b_mainbank_set_level));
        answerDialog();
        assertEquals("主银行设置成功", answerDialog());
        // After the reply, the newly chosen main bank is listed first.
        assertTrue(rows(main, R.id.m6b_lv_main_bank).get(0).startsWith("建设银行|"));
    }

    @Test
    public void signCancelRecordsFilterByType() throws Exception {
        signConstructionBank();
        open("t001", "111111", E_M6FundsFunctionKey.Regest);
        page(ExecuteRegestFragment.class);
        tab("签解约记录");
        final View flow = page(RegestFlowFragment.class);
        click(flow.findViewById(R.id.m6b_iv_query));
        waitFor("record", new Callable<Boolean>() {
            public Boolean call() {
                return rows(flow, R.id.m6b_lv_regest_refresh).size() == 1;
            }
        });
        String row = rows(flow, R.id.m6b_lv_regest_refresh).get(0);
        // The one record carries the bank, the full card number, the type and the branch that
        // signConstructionBank sent.
        assertTrue(row, row.contains("建设银行") && row.contains("6227000011112222") && row.contains("签约") && row.contains("朝阳支行"));
        // Only a signing exists, so filtering by cancel yields no rows and switching back to
        // signing yields the one record again.
        select((Spinner) flow.findViewById(R.id.m6b_spn_regestflow_type), "解约");
        click(flow.findViewById(R.id.m6b_iv_query));
        settle();
        assertEquals(0, rows(flow, R.id.m6b_lv_regest_refresh).size());
        select((Spinner) flow.findViewById(R.id.m6b_spn_regestflow_type), "签约");
        click(flow.findViewById(R.id.m6b_iv_query));
        settle();
        assertEquals(1, rows(flow, R.id.m6b_lv_regest_refresh).size());
    }

    @Test
    public void bankConfirmationPageCompletesTheSigning() throws Exception {
        open("t001", "111111", E_M6FundsFunctionKey.Regest);
        View sign = page(ExecuteRegestFragment.class);
        select((Spinner) sign.findViewById(R.id.m6b_spn_regest_bank), "农业银行");
        settle();
        type(sign, R.id.m6b_edt_regest_bank_card, "6228000000005555");
        type(sign, R.id.m6b_edt_regest_fund_pwd, "123456");
        // A five-digit bank password fails the bank-password check; 654321 then passes.
        type(sign, R.id.m6b_edt_regest_bank_pwd, "12345");
        click(sign.findViewById(R.id.m6b_btn_regest_confirm));
        assertEquals(activity.getString(R.string.m6b_input_tip_bank_card_pwd), error(sign, R.id.m6b_edt_regest_bank_pwd));
        type(sign, R.id.m6b_edt_regest_bank_pwd, "654321");
        click(sign.findViewById(R.id.m6b_btn_regest_confirm));
        // Only the confirmation dialog is answered; instead of a reply dialog the activity starts
        // the bank's confirmation page.
        answerDialog();
        // A one-element array lets the anonymous Callable hand the started intent back out.
        final Intent[] page = new Intent[1];
        waitFor("bank page", new Callable<Boolean>() {
            public Boolean call() {
                page[0] = shadowOf(activity).getNextStartedActivity();
                return page[0] != null;
            }
        });
        assertEquals(BankConfirmWebActivity.class.getName(), page[0].getComponent().getClassName());
        assertEquals("农业银行", page[0].getStringExtra("BankConfirmWebActivityTitle"));
        String addr = page[0].getStringExtra("ADDURL");
        // ADDURL must point at the stub server's confirm path with a numeric ID.
        assertTrue(addr, addr.matches("http://127\\.0\\.0\\.1:\\d+/bank/confirm\\?ID=\\d+"));
        // what the page's WebView does: load the bank's page, which confirms; then the user leaves it
        InputStream in = new URL(addr).openStream();
        in.close();
        // The web activity is built from the same intent to check it starts, then finished as the
        // user leaving it.
        BankConfirmWebActivity web = Robolectric.buildActivity(BankConfirmWebActivity.class, page[0]).setup().get();
        web.finish();
        // Cycles the main activity as coming back from the bank page would, so the sign screen can
        // refresh before its spinners are checked.
        controller.pause().stop().restart().start().resume();
        settle();
        assertTrue(!offered((Spinner) sign.findViewById(R.id.m6b_spn_regest_bank), "农业银行"));
        tab("解约");
        assertTrue(offered((Spinner) page(CancelRegestFragment.class).findViewById(R.id.m6b_spn_noregest_select_bank), "农业银行"));
    }
}
