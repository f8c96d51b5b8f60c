/*
 * Checks the helpers the login and reporting code relies on, directly against a fresh StubServer
 * for each test rather than through the app's screens. The tests cover which return codes count as
 * an unstable network, host extraction from a servlet URL, DES round trips with a protect
 * password, CheckUser's session check and its interval, and the paged recommended-firm query with
 * its session-invalid reply.
 */
package gnnt.MEBS.TransactionManagement.zhyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeMangerExtVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeMangerVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeModeVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.request.RecommendfirmQueryReqVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.response.RecommendfirmQueryRepVO;
import gnnt.MEBS.TransactionManagement.zhyh.util.CheckUser;
import gnnt.MEBS.TransactionManagement.zhyh.util.DES;
import gnnt.MEBS.TransactionManagement.zhyh.util.IpUtil;
import gnnt.MEBS.TransactionManagement.zhyh.util.TradeLoginUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.UserLoginReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.UserLoginRepVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/** The rules the login, binding, message and report jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class TradeRulesTest {
    private StubServer server;
    private String url;

    @Before
    public void start() throws Exception {
        server = new StubServer();
        // Port 0 lets the stub choose a free port; start returns that port, and the URL is built
        // from it.
        url = "http://127.0.0.1:" + server.start(0) + "/report-frontend/mobileHttpServlet";
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void networkFailuresAreTheOnlyUnstableCodes() {
        assertFalse(TradeLoginUtil.isNetWorkstable(-2));
        assertTrue(TradeLoginUtil.isNetWorkstable((int) -102130010001L));
        assertTrue(TradeLoginUtil.isNetWorkstable(-5));
        // getIP keeps the scheme, host and port and drops the servlet path.
        assertEquals("http://h:8", IpUtil.getIP("http://h:8/msv-frontend/mobileHttpServlet"));
    }

    @Test
    public void protectPasswordOpensOnlyItsOwnCipher() {
        String saved = DES.encode("t001,111111", "a longer protect password");
        assertEquals("t001,111111", DES.decode(saved, "a longer protect password"));
        // A key that differs only in its last character must not recover the plain text.
        assertNotEquals("t001,111111", DES.decode(saved, "a longer protect passwore"));
    }

    /**
     * Logs in through the funds module's user_login VO and returns the retcode as text, because a
     * successful reply carries the session id in that field.
     */
    private String session(String user, String pwd) {
        UserLoginReqVO req = new UserLoginReqVO();
        req.setUserID(user);
        req.setPassword(pwd);
        return String.valueOf(((UserLoginRepVO) new HTTPCommunicate(url).getResponseVO(req)).getResult().getRetcode());
    }

    @Test
    public void checkUserAsksTheServerOncePerInterval() {
        TradeMangerExtVO ext = new TradeMangerExtVO();
        ext.setTradeVO(new TradeMangerVO(new gnnt.MEBS.TransactionManagement.zhyh.VO.MarketVO("1", "m", null, true), null, "t001", null));
        ext.setSessonId("12345");
        TradeModeVO mode = new TradeModeVO();
        mode.setHttpCommunicateMode(url, false);
        // A made-up session fails the check, so checkUser returns null.
        assertNull(new CheckUser(null, false, true).checkUser(mode, ext));
        ext.setSessonId(session("t001", "111111"));
        assertSame(mode, new CheckUser(null, false, true).checkUser(mode, ext));
        // A successful check records on the mode when it happened.
        assertTrue(mode.getLastCheckTime() > 0);
        ext.setSessonId("12345");
        // With the third flag true, a call soon after a successful check relies on that check, so
        // even the bad session passes. With the flag false the server is asked again, and the bad
        // session fails.
        assertSame(mode, new CheckUser(null, false, true).checkUser(mode, ext));
        assertNull(new CheckUser(null, false, false).checkUser(mode, ext));
    }

    @Test
    public void recommendedUsersArePagedAndNeedASession() {
        RecommendfirmQueryReqVO req = new RecommendfirmQueryReqVO();
        req.setUserID("t001");
        req.setSessionID(session("t001", "111111"));
        // One record per page on page two: of the two matching records only the second, testuser,
        // comes back.
        req.setPageCount("1");
        req.setPageNO("2");
        RecommendfirmQueryRepVO rep = (RecommendfirmQueryRepVO) new HTTPCommunicate(url).getResponseVO(req);
        assertEquals(2, rep.getResult().getTotalRecord());
        assertEquals(1, rep.getResultList().getRecommendfirmInfoList().size());
        assertEquals("testuser", rep.getResultList().getRecommendfirmInfoList().get(0).getUserID());
        req.setPageNO("1");
        rep = (RecommendfirmQueryRepVO) new HTTPCommunicate(url).getResponseVO(req);
        assertEquals("12.5", rep.getResultList().getRecommendfirmInfoList().get(0).getFIS().getFirmList().get(0).getCF());
        // An unknown session draws the session-invalid code and message that SessionExpiryTest
        // feeds to the re-login dialog.
        req.setSessionID("1");
        rep = (RecommendfirmQueryRepVO) new HTTPCommunicate(url).getResponseVO(req);
        assertEquals(-102130040004L, rep.getResult().getRetcode());
        assertEquals("会话已失效，请重新登录", rep.getResult().getRetMessage());
    }
}
