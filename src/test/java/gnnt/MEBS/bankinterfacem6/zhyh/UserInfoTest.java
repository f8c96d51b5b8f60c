/*
 * Covers the funds module both through its M6FundsManagment entry points and through its screens:
 * whether a user may change user info, opening a function by key, changing the fund password, the
 * settings menu and back-key path, the user-info form's checks, closing the form's progress dialog
 * once the server is gone, and the test login launcher. t001 has a bank signed on the stub server
 * and is refused user-info changes, while t002 is allowed, and several tests rely on that
 * difference. init logs a user in and initialises the module directly; the password tests also use
 * it to check which fund password the server now accepts.
 */
package gnnt.MEBS.bankinterfacem6.zhyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import gnnt.MEBS.FrameWork.zhyh.Constants;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_M6FundsFunctionKey;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.TraderVO;
import gnnt.MEBS.TransactionManagement.zhyh.fragment.TradeMainFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.ChangeFundPwdFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.ChangeUserInfoFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.FundWorkFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.fundFlow.UserTotalAssetFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.userInfo.FrameUserInfoFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.test.TestLoginActivity;
import gnnt.MEBS.bankinterfacem6.zhyh.util.ClickSpace;
import gnnt.MEBS.bankinterfacem6.zhyh.util.MemoryData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** The module calls, the settings menu, user info, the fund password and the test launcher. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest extends FundsTestBase {

    /**
     * Builds a trader from a fresh session for the user and fails the test at once if init returns
     * false.
     */
    M6FundsManagment init(String user, String pwd) {
        TraderVO trader = new TraderVO();
        trader.setTraderId(user);
        trader.setSessionID(session(user, pwd));
        M6FundsManagment funds = new M6FundsManagment();
        assertTrue(funds.init(trader, url, null, null));
        return funds;
    }

    @Test
    public void moduleCalls() {
        M6FundsManagment funds = init("t001", "111111");
        // t001 has signed, so the module returns the refusal text.
        assertEquals("您已进行过签约，不能修改用户信息", funds.isCanableChangeUserInfo());
        assertTrue(funds.gotoMainViewByFunctionKey(E_M6FundsFunctionKey.FundFlow) instanceof FundWorkFragment);
        // A null function key opens nothing and returns null.
        assertNull(funds.gotoMainViewByFunctionKey(null));
        assertEquals("原资金密码错误", funds.changeFundPwd("000000", "abc12345"));
        // An empty string means the change succeeded, as a wrong old password returns its error
        // text instead.
        assertEquals("", funds.changeFundPwd("123456", "abc12345"));
        // a changed password ends the module's session until init runs again
        assertNull(MemoryData.getInstance().getSessionId());
        // With the session gone, the signing query fails, so the answer becomes the query-error
        // text instead of the refusal.
        assertEquals("签约信息查询异常", funds.isCanableChangeUserInfo());
        funds = init("t002", "222222");
        // t002 has not signed, so the empty string allows the change.
        assertEquals("", funds.isCanableChangeUserInfo());
        // Tearing the module down must also drop its HTTP communicator from MemoryData.
        funds.destory();
        assertNull(MemoryData.getInstance().getHttpCommunicate());
    }

    @Test
    public void settingsMenuGatesUserInfoOnSigning() throws Exception {
        open("t001", "111111", E_M6FundsFunctionKey.UserInfo);
        View menu = page(FrameUserInfoFragment.class);
        click(menu.findViewById(R.id.m6b_btn_change_user_info));
        // For t001 the menu answers the user-info button with the refusal dialog and stays on the
        // menu.
        assertEquals("您已进行过签约，不能修改用户信息", answerDialog());
        click(menu.findViewById(R.id.m6b_btn_user_total_asset));
        page(UserTotalAssetFragment.class);
        // the back key leaves the sub-screen for the menu, then the menu for the hall
        activity.onBackPressed();
        idle();
        assertNull(frag(UserTotalAssetFragment.class));
        assertNotNull(frag(FrameUserInfoFragment.class));
        activity.onBackPressed();
        idle();
        // The second back press leaves the menu and puts the hall back on top.
        assertSame(hall(), top());
        open("t002", "222222", E_M6FundsFunctionKey.UserInfo);
        click(page(FrameUserInfoFragment.class).findViewById(R.id.m6b_btn_change_user_info));
        final View form = page(ChangeUserInfoFragment.class);
        // For t002 the form opens, and its account field fills once the query reply arrives.
        waitFor("account", new Callable<Boolean>() {
            public Boolean call() {
                return "李四".equals(text(form, R.id.m6b_edt_changeuser_account));
            }
        });
    }

    @Test
    public void hallGatesChangeUserInfoOnSigning() throws Exception {
        open("t001", "111111", E_M6FundsFunctionKey.ChangeUserInfo);
        // The wait skips the progress dialog, which is also an AlertDialog, and takes the first
        // other dialog that is showing.
        waitFor("reason", new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && !(d instanceof ProgressDialog) && d.isShowing();
            }
        });
        assertEquals("您已进行过签约，不能修改用户信息", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The refusal keeps the form from opening, and the hall stays on top.
        assertNull(frag(ChangeUserInfoFragment.class));
        assertSame(hall(), top());
    }

    @Test
    public void changeUserInfoChecksIdAndAccount() throws Exception {
        open("t002", "222222", E_M6FundsFunctionKey.ChangeUserInfo);
        View form = page(ChangeUserInfoFragment.class);
        settle();
        // The form starts out filled with t002's current id number.
        assertEquals("110101199001011234", text(form, R.id.m6b_edt_changeuser_credential_id));
        // A ten-character id fails the id check; the 18-character one ending in X below passes.
        type(form, R.id.m6b_edt_changeuser_credential_id, "1101011990");
        click(form.findViewById(R.id.m6b_btn_changeuser_confirm));
        assertEquals(activity.getString(R.string.m6b_input_tip_id_card), error(form, R.id.m6b_edt_changeuser_credential_id));
        type(form, R.id.m6b_edt_changeuser_credential_id, "11010119850505123X");
        // The exclamation mark makes the account fail its check.
        type(form, R.id.m6b_edt_changeuser_account, "李四!");
        click(form.findViewById(R.id.m6b_btn_changeuser_confirm));
        assertEquals(activity.getString(R.string.m6b_input_tip_account), error(form, R.id.m6b_edt_changeuser_account));
        type(form, R.id.m6b_edt_changeuser_account, "李四新");
        click(form.findViewById(R.id.m6b_btn_changeuser_confirm));
        assertEquals("确定修改用户信息?", answerDialog());
        assertEquals("修改用户信息成功", answerDialog());
        // Success returns to the hall; reopening the form must show the saved id and account.
        assertSame(hall(), top());
        open("t002", "222222", E_M6FundsFunctionKey.ChangeUserInfo);
        form = page(ChangeUserInfoFragment.class);
        settle();
        assertEquals("11010119850505123X", text(form, R.id.m6b_edt_changeuser_credential_id));
        assertEquals("李四新", text(form, R.id.m6b_edt_changeuser_account));
    }

    @Test
    public void userInfoScreenClosesItsProgressWhenTheQueryFails() throws Exception {
        open("t002", "222222", E_M6FundsFunctionKey.UserToatlAsset);
        page(UserTotalAssetFragment.class);
        settle();
        activity.onBackPressed();
        idle();
        // the hall's gate is answered before the server goes; the form's own query then fails
        ClickSpace.sClickSpaceStart = 0;
        hall().getView().findViewWithTag(E_M6FundsFunctionKey.ChangeUserInfo.name()).performClick();
        // Polls until no thread of a class nested in TradeMainFragment is still running, so the
        // hall's gate query has finished before the server is stopped.
        while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getClass().getEnclosingClass() == TradeMainFragment.class)) {
            Thread.sleep(20);
        }
        // With the server stopped, the form's own query has to fail.
        server.stop();
        page(ChangeUserInfoFragment.class);
        // Answers the failure dialog shown for that query.
        answerDialog();
        // The progress dialog is a private field, read by reflection to check it no longer shows
        // after the failure.
        Field progress = ChangeUserInfoFragment.class.getDeclaredField("mProgressDialog");
        progress.setAccessible(true);
        assertFalse(((Dialog) progress.get(frag(ChangeUserInfoFragment.class))).isShowing());
    }

    @Test
    public void changeFundPasswordRules() throws Exception {
        open("t001", "111111", E_M6FundsFunctionKey.ChangeFundPwd);
        View form = page(ChangeFundPwdFragment.class);
        type(form, R.id.m6b_edt_change_pwd_old, "123456");
        // abc123 is too short and abcdefgh has no digit; both get the same rule message on the
        // new-password field.
        String[][] bad = {{"abc123", "新密码必须使用8-16位数字与字母组合的密码"}, {"abcdefgh", "新密码必须使用8-16位数字与字母组合的密码"}};
        for (String[] b : bad) {
            type(form, R.id.m6b_edt_change_pwd_new, b[0]);
            click(form.findViewById(R.id.m6b_btn_change_pwd_confirm));
            assertEquals(b[1], error(form, R.id.m6b_edt_change_pwd_new));
        }
        type(form, R.id.m6b_edt_change_pwd_new, "abcd1234");
        // A confirmation that differs from the new password is reported on the confirmation field.
        type(form, R.id.m6b_edt_change_pwd_confirm, "abcd1235");
        click(form.findViewById(R.id.m6b_btn_change_pwd_confirm));
        assertEquals(activity.getString(R.string.m6b_input_tip_fund_new_old_pwd_nosame), error(form, R.id.m6b_edt_change_pwd_confirm));
        type(form, R.id.m6b_edt_change_pwd_confirm, "abcd1234");
        click(form.findViewById(R.id.m6b_btn_change_pwd_confirm));
        assertEquals("修改资金密码成功", answerDialog());
        // Fresh module inits show the server now refuses the old password and accepts abcd1234.
        assertEquals("原资金密码错误", init("t001", "111111").changeFundPwd("123456", "xyz98765"));
        assertEquals("", init("t001", "111111").changeFundPwd("abcd1234", "xyz98765"));
    }

    @Test
    public void testLauncherLogsInAndOpensTheFunctionList() throws Exception {
        // Constants gets the part of url before /tsf-frontend as its server.
        Constants.setServer(url.substring(0, url.indexOf("/tsf-frontend")));
        final TestLoginActivity login = Robolectric.buildActivity(TestLoginActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        // The launcher logs in by itself; the test waits until it starts the next activity.
        waitFor("launcher", new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(login).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertEquals(MainActivitym6.class.getName(), next[0].getComponent().getClassName());
        // The launcher must pass a positive session id.
        assertTrue(next[0].getLongExtra("sessionId", 0) > 0);
        // activity is reassigned to the launched screen before its function list is tapped.
        activity = Robolectric.buildActivity(MainActivitym6.class, next[0]).setup().get();
        click(activity.findViewById(R.id.m6b_tv_functon_total_asset));
        final View total = page(UserTotalAssetFragment.class);
        waitFor("assets", new Callable<Boolean>() {
            public Boolean call() {
                return !text(total, R.id.m6b_tv_total_asset_allmoney).isEmpty();
            }
        });
        // The launched screen shows the same 15000.00 total as the direct total-assets test.
        assertEquals("15000.00", text(total, R.id.m6b_tv_total_asset_allmoney));
    }
}
