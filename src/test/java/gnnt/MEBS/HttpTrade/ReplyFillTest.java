/*
 * A local HttpServer answers every request with one fixed my_recommend_query reply, and
 * HTTPCommunicate fills a RecommendfirmQueryRepVO from it. The reply holds a list of REC records,
 * each with an FIS element that holds its own list of FI records, so the fill must create
 * inner-class instances at two levels. The assertions read the result code and text, a record's
 * name, the number of FI entries and a CDATA value.
 */
package gnnt.MEBS.HttpTrade;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import gnnt.MEBS.TransactionManagement.zhyh.VO.request.RecommendfirmQueryReqVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.response.RecommendfirmQueryRepVO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The reply fill rule on the deepest reply shape in the tree: inner-class records holding lists. */
@RunWith(RobolectricTestRunner.class)
public class ReplyFillTest {

    private HttpServer fixture;

    @After
    public void stopServer() {
        fixture.stop(0);
    }

    @Test
    public void nestedRecordsAndListsFillInnerClasses() throws Exception {
        // The second CF sits in CDATA so that its ampersand reaches the object as a plain
        // character.
        final String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><GNNT><REP name=\"my_recommend_query\">"
                + "<RESULT><RETCODE>0</RETCODE><ARGS>查询成功</ARGS><TC>1</TC></RESULT><RESULTLIST>"
                + "<REC><UID>t002</UID><UN>李四</UN><FIS><FI><SI>7</SI><CF>1.5</CF></FI>"
                + "<FI><SI>8</SI><CF><![CDATA[2&3]]></CF></FI></FIS></REC></RESULTLIST></REP></GNNT>";
        fixture = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fixture.createContext("/", ex -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length);
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        });
        fixture.start();
        // The port is read back after start, because port 0 left the choice to the system.
        String url = "http://127.0.0.1:" + fixture.getAddress().getPort() + "/report-frontend/mobileHttpServlet";
        RecommendfirmQueryRepVO rep = (RecommendfirmQueryRepVO) new HTTPCommunicate(url)
                .getResponseVO(new RecommendfirmQueryReqVO());

        assertEquals(0, rep.getResult().getRetcode());
        assertEquals("查询成功", rep.getResult().getRetMessage());
        // The assertions show ARGS read as the result message and UN as the record's name.
        RecommendfirmQueryRepVO.RecommendfirmInfo info = rep.getResultList().getRecommendfirmInfoList().get(0);
        assertEquals("李四", info.getName());
        // Two FI elements inside the one FIS must become two entries in the inner list.
        assertEquals(2, info.getFIS().getFirmList().size());
        assertEquals("2&3", info.getFIS().getFirmList().get(1).getCF());
    }
}
