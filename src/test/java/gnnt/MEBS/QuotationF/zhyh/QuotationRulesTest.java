/*
 * Checks the module's rules that need no screen. CommonUtils turns clock times into minute-line
 * indexes over trade sections and back, the quote socket frames and answers JSON requests,
 * QuotationConnectionService recovers after its server restarts, and QuotationManager derives
 * lookups from its start info. The socket test speaks the wire format directly through ask: a
 * four-byte length, then UTF-8 JSON, in each direction. The reconnect test runs its own
 * QuotationServer with its own StubState, so it can stop and restart that server without touching
 * the shared stub.
 */
package gnnt.MEBS.QuotationF.zhyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationStartInfoVO;
import gnnt.MEBS.QuotationF.zhyh.fragment.EmptyFragment;
import gnnt.MEBS.QuotationF.zhyh.service.QuotationConnectionService;
import gnnt.MEBS.QuotationF.zhyh.utils.CommonUtils;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;
import gnnt.MEBS.QuotationF.zhyh.vo.request.MyCommodityRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.TradeSectionResponseVO.TradeSection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.QuotationServer;
import stub.SaleProtocols;
import stub.StubState;

/** Minute arithmetic, the socket framing, reconnects and the module's start-up lookups. */
@RunWith(RobolectricTestRunner.class)
public class QuotationRulesTest extends QuotationTestBase {

    /**
     * Times are in hhmm form. The day cases pass 0 as both dates, while the night case passes
     * yyyyMMdd dates so the section can span midnight.
     */
    private static TradeSection section(int secNo, int beginDate, int begin, int endDate, int end) {
        TradeSection s = new TradeSection();
        s.secNo = secNo;
        s.beginDate = beginDate;
        s.beginTime = begin;
        s.endDate = endDate;
        s.endTime = end;
        return s;
    }

    @Test
    public void minuteIndexCountsOnlyTradingMinutes() {
        // The sections are given out of order with the section numbers 1 and 2. The result keeps
        // only those two, section 1 first, so section 3 (21:00–23:00) is dropped.
        List<TradeSection> day = CommonUtils.GetTimeRange(Arrays.asList(section(2, 0, 1330, 0, 1500), section(1, 0, 900, 0, 1130),
                section(3, 0, 2100, 0, 2300)), new int[]{1, 2});
        assertEquals(2, day.size());
        assertEquals(1, day.get(0).secNo);
        // Each pair is an hhmmss time and its expected index at 60 seconds a step. 09:02:15 is two
        // full minutes plus a started third, so 3. 11:30 closes the 150-minute morning, and 12:00
        // in the break stays at 150. 13:31 is one minute into the afternoon, so 151. 15:00 is 150
        // + 90 = 240, which later times keep, and times before the open give 0.
        int[][] cases = {{80000, 0}, {90000, 0}, {90215, 3}, {90300, 3}, {113000, 150}, {120000, 150}, {133100, 151},
                {150000, 240}, {160000, 240}};
        for (int[] c : cases) {
            assertEquals("time " + c[0], c[1], CommonUtils.GetMinLineIndexFromTime(20261217, c[0], day, 60));
        }
        // Going back, index 0 gives 900 and index 150 gives 1130, the morning close, while
        // GetTimeFromIndex for 151 gives 1331, the first afternoon minute.
        assertEquals(900, CommonUtils.GetTimeFromTimeIndex(0, day));
        assertEquals(1130, CommonUtils.GetTimeFromTimeIndex(150, day));
        assertEquals(1331, CommonUtils.GetTimeFromIndex(151, day));
        // a night session over midnight is placed by its dates
        List<TradeSection> night = Arrays.asList(section(1, 20261216, 2100, 20261217, 230));
        // The night section runs from 21:00 on the 16th to 02:30 on the 17th: 21:00 to midnight is
        // 180 minutes, plus 60 to reach 01:00 on the 17th, makes 240, and index 240 maps back to
        // 100, that is 01:00.
        assertEquals(240, CommonUtils.GetMinLineIndexFromTime(20261217, 10000, night, 60));
        assertEquals(100, CommonUtils.GetTimeFromTimeIndex(240, night));
    }

    /**
     * Sends one frame as a big-endian int length and the UTF-8 bytes, then reads exactly one reply
     * frame of the same form; readFully blocks until the whole body has arrived.
     */
    private static String ask(DataOutputStream out, DataInputStream in, String json) throws Exception {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        out.writeInt(b.length);
        out.write(b);
        out.flush();
        byte[] rep = new byte[in.readInt()];
        in.readFully(rep);
        return new String(rep, StandardCharsets.UTF_8);
    }

    @Test
    public void serverSkipsBadFramesAnswersQuotesOnlyWhenChangedAndTakesTrades() throws Exception {
        try (Socket socket = new Socket(server.state().host, server.state().ports.get("quote"))) {
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            DataInputStream in = new DataInputStream(socket.getInputStream());
            // This three-byte frame holds text that is not valid JSON. The next ask still gets its
            // own answer, which shows the server dropped the bad frame and kept the connection.
            out.writeInt(3);
            out.write("{{{".getBytes(StandardCharsets.UTF_8));
            assertTrue(ask(out, in, "{\"p\":22}").startsWith("{\"p\":22,\"servicerName\":"));
            String info = "\"commodityInfo\":{\"marketID\":\"1\",\"commodityID\":\"A001\"}";
            // With time "0", protocol 4 returns a full quote carrying curPrice. With a time far in
            // the future it returns "quote":null, meaning no change since that time.
            String full = ask(out, in, "{\"p\":4," + info + ",\"time\":\"0\"}");
            assertTrue(full.contains("\"curPrice\""));
            assertEquals("{\"p\":4,\"quote\":null}", ask(out, in, "{\"p\":4," + info + ",\"time\":\"29991231000000\"}"));
            // startNum -1 with endNum 2 asks for the last two ticks. Splitting on the "num" key
            // gives one more piece than there are matches, hence the minus one.
            String last2 = ask(out, in, "{\"p\":7," + info + ",\"startNum\":-1,\"endNum\":2}");
            assertEquals(2, last2.split("\"num\"").length - 1);
            // a trade the trading stub matched becomes a tick
            synchronized (server.state()) {
                SaleProtocols.Commodity rice = server.state().part(SaleProtocols.SaleState.class).commodities.get("A001");
                rice.last = 77.77;
                rice.volume += 7;
            }
            // ask runs again on each waitFor step over the same socket until a tick carries the
            // new price 77.77.
            waitFor(() -> ask(out, in, "{\"p\":7," + info + ",\"startNum\":-1,\"endNum\":50}").contains("\"curPrice\":77.77"));
        }
    }

    @Test
    public void serviceReconnectsAndAsksTheMarketsAgain() throws Exception {
        // A separate server on the shared stub's host lets this test stop and restart the quote
        // source on its own.
        QuotationServer quotes = new QuotationServer();
        StubState st = new StubState();
        InetAddress host = InetAddress.getByName(server.state().host);
        int port = quotes.start(host, st);
        // Re-initialising the manager points the connection service at this server's port.
        QuotationManager.getInstance().init(null, startInfo(port, 10));
        final List<Integer> received = new CopyOnWriteArrayList<Integer>();
        // Records the protocol number of every reply; the copy-on-write list lets the service's
        // thread add entries while the test reads them.
        QuotationConnectionService.getInstance().registerQuotationReceiveListener(r -> received.add(r.getProtocolName()));
        waitFor(() -> received.contains(1));
        quotes.stop();
        // The restart must get the same port back, so the service can reconnect to the address it
        // already holds.
        assertEquals(port, quotes.start(host, st));
        // A later protocol 1 reply than the first one shows the service reconnected and asked
        // again.
        waitFor(() -> received.lastIndexOf(1) > received.indexOf(1));
        MyCommodityRequestVO request = new MyCommodityRequestVO();
        request.myCommodityList.add(new CommodityInfo("1", "A001"));
        // A my-commodity request for market "1", A001, sent over the renewed connection must bring
        // back a protocol 19 reply.
        QuotationConnectionService.getInstance().askForData(request);
        waitFor(() -> received.contains(19));
        quotes.stop();
    }

    @Test
    public void startInfoMapsTradeModesAndDestroyDropsTheConnection() {
        // startInfo maps trade modes 10, 11 and 12 to types 1, 3 and 4, as the assert below checks
        // on the market list.
        QuotationStartInfoVO info = startInfo(server.state().ports.get("quote"), 10, 11, 12);
        QuotationManager manager = QuotationManager.getInstance();
        manager.init(null, info);
        assertEquals(Arrays.asList(1, 3, 4), Arrays.asList(info.getMarketList().get(0).tradeType,
                info.getMarketList().get(1).tradeType, info.getMarketList().get(2).tradeType));
        // Sale market 1 with trade mode 11 gives quote market "1"; a mode that is not listed gives
        // the empty string.
        assertEquals("1", manager.getHqMarketIdByMarketId(1, 11));
        assertEquals("", manager.getHqMarketIdByMarketId(1, 3));
        assertEquals("1", manager.getFirstMarketID());
        // These are the four ids the base class passed to initCommodityData.
        assertEquals(Arrays.asList("A001", "A002", "A003", "A004"), manager.getSupportCommodityList());
        QuotationConnectionService service = QuotationConnectionService.getInstance();
        // destory makes getInstance return a new service and clears the framework interface, after
        // which getQuoteView returns an EmptyFragment.
        manager.destory();
        assertNotSame(service, QuotationConnectionService.getInstance());
        assertNull(QuotationManager.getInstance().getFrameworkInterface());
        assertTrue(QuotationManager.getInstance().getQuoteView() instanceof EmptyFragment);
    }
}
