/*
 * Sends request objects through HTTPCommunicate.getResponseVO and checks the typed reply that
 * comes back, against either a StubServer or a local HttpServer whose status and body the test
 * sets. Before each test the return-code message table is read from the trade_return_code.txt
 * asset, so replies that carry only a code can be given text. After each test, whichever server
 * was started is stopped. The cases cover good and bad logins, a session the StubServer has ended,
 * an unreachable port, an HTTP error, replies without RETCODE or not XML, and a failure reply with
 * an empty message.
 */
package gnnt.MEBS.HttpTrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import gnnt.MEBS.HttpTrade.util.HttpCommunicateMemoryData;
import gnnt.MEBS.bankinterfacem6.zhyh.util.CommonUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.BanksInfoQueryReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.UserLoginReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.BanksInfoQueryRepVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.UserLoginRepVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import stub.StubServer;

/** Requests through HTTPCommunicate, and the failures every caller relies on being a reply. */
@RunWith(RobolectricTestRunner.class)
public class HTTPCommunicateTest {

    /**
     * A test starts at most one of the two servers, so the other stays null; stopServers checks
     * both fields for this.
     */
    private StubServer stub;
    private HttpServer fixture;
    /**
     * Read by the fixture's handler on every request, so a test can change the answer between
     * calls to the same server.
     */
    private int fixtureStatus;
    private String fixtureBody;

    @Before
    public void loadCodeTable() throws Exception {
        // as SingleInitActivity.onCreate does
        Context app = RuntimeEnvironment.getApplication();
        // The singleton is first initialised with the application context, and only then is the
        // code table read from assets into it.
        HttpCommunicateMemoryData.getInstance().init(app);
        HttpCommunicateMemoryData.getInstance().initWithAssetsName(app, "trade_return_code.txt");
    }

    @After
    public void stopServers() {
        if (stub != null) stub.stop();
        if (fixture != null) fixture.stop(0);
    }

    private String startStub() throws Exception {
        stub = new StubServer();
        // Port 0 makes the StubServer pick a free port, and the real port it returns is built into
        // the servlet URL.
        return "http://127.0.0.1:" + stub.start(0) + "/tsf-frontend/mobileHttpServlet";
    }

    private UserLoginRepVO login(HTTPCommunicate http, String user, String password) {
        UserLoginReqVO req = new UserLoginReqVO();
        req.setUserID(user);
        req.setPassword(password);
        // The cast relies on getResponseVO building the reply type that matches a UserLoginReqVO.
        return (UserLoginRepVO) http.getResponseVO(req);
    }

    /** A server that answers every request with fixtureStatus and fixtureBody. */
    private String startFixture() throws Exception {
        // Binding to port 0 on loopback lets the system pick a free port, which is read back with
        // getAddress; a backlog of 0 means the system default.
        fixture = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fixture.createContext("/", ex -> {
            byte[] body = fixtureBody.getBytes(StandardCharsets.UTF_8);
            // The byte length, not the character count, is sent as the content length, so a UTF-8
            // body with multi-byte characters goes out whole.
            ex.sendResponseHeaders(fixtureStatus, body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        });
        fixture.start();
        return "http://127.0.0.1:" + fixture.getAddress().getPort() + "/mobileHttpServlet";
    }

    @Test
    public void loginRequestComesBackAsFilledReply() throws Exception {
        HTTPCommunicate http = new HTTPCommunicate(startStub());
        UserLoginRepVO ok = login(http, "t001", "111111");
        assertTrue(ok.getResult().getRetcode() > 0); // the session id
        assertEquals("登录成功", ok.getResult().getRetMessage());

        UserLoginRepVO wrong = login(http, "t001", "bad");
        assertTrue(wrong.getResult().getRetcode() < 0);
        assertEquals("用户名或密码错误", wrong.getResult().getRetMessage());
    }

    @Test
    public void requestOnEndedSessionAsksForNewLogin() throws Exception {
        HTTPCommunicate http = new HTTPCommunicate(startStub());
        // Ending this session in the StubServer's state makes the next request carrying its id
        // arrive on a dead session.
        long session = login(http, "t001", "111111").getResult().getRetcode();
        stub.state().endSession(session);

        BanksInfoQueryReqVO req = new BanksInfoQueryReqVO();
        req.setUserId("t001");
        req.setSessionId(String.valueOf(session));
        BanksInfoQueryRepVO rep = (BanksInfoQueryRepVO) http.getResponseVO(req);
        assertTrue(CommonUtil.isTraderUserInvalid(rep.getResult().getRetcode()));
        assertNotNull(rep.getResult().getRetMessage());
    }

    @Test
    public void everyReLoginCodeAndClientFailureHasText() {
        // Each listed code must both pass isTraderUserInvalid and have an entry in the loaded
        // table.
        long[] codes = {-102130040002L, -102130040004L, -102130040005L, -301100000101L, -301100010001L,
                -998100000001L};
        for (long code : codes) {
            assertTrue(CommonUtil.isTraderUserInvalid(code));
            assertNotNull(code + "", HttpCommunicateMemoryData.getInstance().getMessage(code));
        }
        // Codes -4 through -1 must have table text too; the tests below get -2, -3 and -4 from
        // client-side failures.
        for (long code = -4; code <= -1; code++) {
            assertNotNull(code + "", HttpCommunicateMemoryData.getInstance().getMessage(code));
        }
    }

    @Test
    public void serverDownGivesReplyWithClientCodeAndMessage() throws Exception {
        int port;
        // The socket is closed before the request, so the port was free a moment ago and now has
        // no listener.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        BanksInfoQueryRepVO rep = (BanksInfoQueryRepVO) new HTTPCommunicate("http://127.0.0.1:" + port
                + "/tsf-frontend/mobileHttpServlet").getResponseVO(new BanksInfoQueryReqVO());
        // A refused connection comes back as a reply with retcode -2 and the table's text for -2,
        // not as an exception.
        assertEquals(-2, rep.getResult().getRetcode());
        assertEquals(HttpCommunicateMemoryData.getInstance().getMessage(-2), rep.getResult().getRetMessage());
    }

    @Test
    public void httpErrorAndRepliesWithoutRetcodeAreFailures() throws Exception {
        HTTPCommunicate http = new HTTPCommunicate(startFixture());
        fixtureStatus = 500;
        fixtureBody = "error";
        BanksInfoQueryRepVO rep = (BanksInfoQueryRepVO) http.getResponseVO(new BanksInfoQueryReqVO());
        // A status of 500 yields retcode -3, whatever the body says.
        assertEquals(-3, rep.getResult().getRetcode());

        // without RETCODE the getters would read 0, i.e. success
        fixtureStatus = 200;
        fixtureBody = "<GNNT><REP name=\"banks_info_query\"><RESULT><MESSAGE>ok</MESSAGE></RESULT></REP></GNNT>";
        rep = (BanksInfoQueryRepVO) http.getResponseVO(new BanksInfoQueryReqVO());
        // Even with a MESSAGE present, a RESULT without RETCODE yields -4 rather than the default
        // 0.
        assertEquals(-4, rep.getResult().getRetcode());

        // A body that cannot be parsed as XML is also reported as -4, with the table text checked
        // below.
        fixtureBody = "<html>not xml";
        rep = (BanksInfoQueryRepVO) http.getResponseVO(new BanksInfoQueryReqVO());
        assertEquals(-4, rep.getResult().getRetcode());
        assertEquals(HttpCommunicateMemoryData.getInstance().getMessage(-4), rep.getResult().getRetMessage());

        // a server failure without text gets the table's text
        fixtureBody = "<GNNT><REP name=\"banks_info_query\"><RESULT><RETCODE>-102130040004</RETCODE><MESSAGE/>"
                + "</RESULT><RESULTLIST/></REP></GNNT>";
        rep = (BanksInfoQueryRepVO) http.getResponseVO(new BanksInfoQueryReqVO());
        // The empty MESSAGE element is replaced by the table's text for the code that was
        // returned.
        assertEquals(HttpCommunicateMemoryData.getInstance().getMessage(-102130040004L), rep.getResult().getRetMessage());
    }
}
