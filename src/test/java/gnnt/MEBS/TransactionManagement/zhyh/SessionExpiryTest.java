/*
 * Drives the trade module's re-login dialog through one logged-in session. Two session-invalid
 * calls arrive back to back, and the dialog on screen must carry the first message. Pressing its
 * positive button must produce a fresh session id. A second dialog raised with code -1 and closed
 * with its negative button must clear the login info and leave the account list on top.
 */
package gnnt.MEBS.TransactionManagement.zhyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import gnnt.MEBS.TransactionManagement.zhyh.dialog.DialogControl;
import gnnt.MEBS.TransactionManagement.zhyh.fragment.SelectTradesLoginFragment;
import gnnt.MEBS.TransactionManagement.zhyh.interfaces.tradeManager.TradeManagementInterface;

import org.junit.Test;

/** A module's session-invalid reply opens one dialog: reconnect logs in again, exit logs out. */
public class SessionExpiryTest extends TradeTestBase {

    @Test
    public void expiredSessionReconnectsOrExits() throws Exception {
        login("t001", "111111");
        TradeManagementInterface tmi = TradeManagementInterface.getInstance();
        // Kept so the later wait can tell a new login from the old one by comparing session ids.
        String session = tmi.getLoginUserInfo().sessionId;
        // callers pass the long code cut to int; the second reply while the dialog shows adds no dialog
        tmi.displayReLoginDialog((int) -102130040004L, "会话已失效，请重新登录");
        tmi.displayReLoginDialog((int) -102130040004L, "第二个");
        // Runs pending main-looper work so the dialog is on screen before DialogControl is asked
        // for it.
        idle();
        AlertDialog dialog = (AlertDialog) DialogControl.getGlobalDialog();
        assertEquals("会话已失效，请重新登录", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("new session", () -> !session.equals(tmi.getLoginUserInfo().sessionId));

        tmi.displayReLoginDialog(-1, "会话已失效");
        idle();
        dialog = (AlertDialog) DialogControl.getGlobalDialog();
        assertEquals("会话已失效", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(tmi.getLoginUserInfo());
        assertTrue(top() instanceof SelectTradesLoginFragment);
    }
}
