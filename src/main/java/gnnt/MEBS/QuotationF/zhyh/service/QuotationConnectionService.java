/*
 * Keeps one long-lived socket to the quotation server, together with caches of market data,
 * commodity properties, favourite quotes and minute-line data that the UI reads. A daemon
 * connection thread loops: it connects, starts a reader thread and drains mSendQueue. After a
 * failure or a closed socket it closes the socket, waits sReconnectDelay and tries again until
 * destroy is called. The reader thread parses each frame, updates the caches and then posts the
 * response to the main thread for every registered listener. Callers queue requests with
 * askForData from any thread, and the latest favourite-quote request is also resent while the
 * current page is 7.
 */
package gnnt.MEBS.QuotationF.zhyh.service;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationStartInfoVO;
import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;
import gnnt.MEBS.QuotationF.zhyh.vo.MarketDataVO;
import gnnt.MEBS.QuotationF.zhyh.vo.MinLineCommodityData;
import gnnt.MEBS.QuotationF.zhyh.vo.request.MyCommodityRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.RequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.BillDataResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.ClearResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.CommodityPropertyResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.DateTimeResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.GetServiceNameResponse;
import gnnt.MEBS.QuotationF.zhyh.vo.response.KLineResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.MarketListResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.MarketSortResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.MinDataResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.MyCommodityResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.QuoteResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.ResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.TradeSectionResponseVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * 行情服务器的长连接。每条消息为4字节（大端）长度加UTF-8的JSON对象，"p"为协议号，其余为VO的公有字段。
 * 连接（和断线重连）后先请求市场列表（协议1）；回应在主线程分发给所有监听者。
 * 当前页面为7（行情列表，不定时刷新）时，每隔PUSH_INTERVAL重发最后一次的行情请求（协议19）。
 */
public class QuotationConnectionService {
    private static final String TAG = "QuotationConnection";
    /**
     * Frames are encoded and decoded in UTF-8 on both directions.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** 断线后重连的等待时间（毫秒） */
    static long sReconnectDelay = 2000;
    /**
     * Minimum gap, in milliseconds, between automatic resends of the last favourite-quote request.
     */
    private static final long PUSH_INTERVAL = 3000;
    private static QuotationConnectionService sInstance;

    public interface OnQuotationReceiveListener {
        void onReceive(ResponseVO repVO);
    }

    /**
     * Keyed by market and commodity id. cache() does not write it; the fragment fills it from
     * protocol 19 responses.
     */
    private final Hashtable<CommodityInfo, MyCommodityResponseVO.MyCommodityQuote> mMyCommodityMap = new Hashtable<CommodityInfo, MyCommodityResponseVO.MyCommodityQuote>();
    /**
     * Written on the reader thread by cache() and read on the main thread; Hashtable synchronizes
     * each single call.
     */
    private final Hashtable<CommodityInfo, CommodityPropertyResponseVO.CommodityProperty> mCommodityPropertyTable = new Hashtable<CommodityInfo, CommodityPropertyResponseVO.CommodityProperty>();
    /**
     * Keyed by market id. Data from protocols 1 and 8 is merged here so trade sections survive a
     * new market list.
     */
    private final Hashtable<String, MarketDataVO> mMarketDataTable = new Hashtable<String, MarketDataVO>();
    private final Hashtable<CommodityInfo, MinLineCommodityData> mMinLineDataTable = new Hashtable<CommodityInfo, MinLineCommodityData>();
    /**
     * Copy-on-write, so the main-thread dispatch loop can iterate while listeners register or
     * unregister.
     */
    private final List<OnQuotationReceiveListener> mListeners = new CopyOnWriteArrayList<OnQuotationReceiveListener>();
    /**
     * Unbounded deque. askForData adds at the tail, and a message that failed to send goes back at
     * the head.
     */
    private final LinkedBlockingDeque<String> mSendQueue = new LinkedBlockingDeque<String>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * MinData is an inner class that needs an enclosing instance, so this creator supplies one
     * from a new MinDataResponseVO when Gson builds minute data.
     */
    private final Gson mGson = new GsonBuilder().registerTypeAdapter(MinDataResponseVO.MinData.class,
            new InstanceCreator<MinDataResponseVO.MinData>() {
                @Override
                public MinDataResponseVO.MinData createInstance(Type type) {
                    return new MinDataResponseVO().new MinData();
                }
            }).create();
    /**
     * Set from the UI and read by the connection thread whenever the queue is idle, hence
     * volatile.
     */
    private volatile int mCurPage = -100;
    /**
     * JSON of the last MyCommodityRequestVO passed to askForData; null until the first one.
     */
    private volatile String mLastMyCommodityRequest;
    private volatile boolean mDestroyed;
    /**
     * Socket of the current connection, kept so closeSocket can close it from another thread.
     */
    private volatile Socket mSocket;
    private Thread mConnectThread;

    private QuotationConnectionService() {
    }

    /**
     * Creates the instance and starts its connection thread on the first call. It is synchronized
     * with destroy so concurrent callers get the same instance.
     */
    public static synchronized QuotationConnectionService getInstance() {
        if (sInstance == null) {
            sInstance = new QuotationConnectionService();
            sInstance.start();
        }
        return sInstance;
    }

    /**
     * 关闭连接，停止线程并丢弃缓存
     */
    public static synchronized void destroy() {
        if (sInstance != null) {
            // Set before closing so the connection loop ends instead of reconnecting.
            sInstance.mDestroyed = true;
            // Closing the socket makes the reader's blocking read fail and ends the write loop.
            sInstance.closeSocket();
            // Wakes the thread from its reconnect sleep or its queue poll.
            sInstance.mConnectThread.interrupt();
            sInstance.mListeners.clear();
            sInstance = null;
        }
    }

    public void askForData(RequestVO requestVO) {
        JsonObject json = mGson.toJsonTree(requestVO).getAsJsonObject();
        // The VO's serialized fields form the JSON object, and the protocol number is added as
        // "p".
        json.addProperty("p", requestVO.getProtocolName());
        String message = json.toString();
        // Remembered for the periodic resend in connectAndSend.
        if (requestVO instanceof MyCommodityRequestVO) mLastMyCommodityRequest = message;
        // Never blocks. Requests made while disconnected wait in the queue until a connection is
        // up.
        mSendQueue.offer(message);
    }

    public void registerQuotationReceiveListener(OnQuotationReceiveListener listener) {
        // Null and already registered listeners are ignored, so each listener is called once per
        // response.
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    public void unregisterQuotationReceiveListener(OnQuotationReceiveListener listener) {
        mListeners.remove(listener);
    }

    public Hashtable<CommodityInfo, MyCommodityResponseVO.MyCommodityQuote> getMyCommodityMap() {
        return mMyCommodityMap;
    }

    public Hashtable<CommodityInfo, CommodityPropertyResponseVO.CommodityProperty> getCommodityPropertyTable() {
        return mCommodityPropertyTable;
    }

    public Hashtable<String, MarketDataVO> getMarketDataTable() {
        return mMarketDataTable;
    }

    public MinLineCommodityData getMinLineWidgetCommodityData(CommodityInfo commodityInfo) {
        return mMinLineDataTable.get(commodityInfo);
    }

    public void putMinLineWidgetCommodityData(CommodityInfo commodityInfo, MinLineCommodityData data) {
        mMinLineDataTable.put(commodityInfo, data);
    }

    /** 7为行情列表页面，-100为其他页面 */
    public void setCurPage(int curPage) {
        mCurPage = curPage;
    }

    public int getCurPage() {
        return mCurPage;
    }

    private void start() {
        mConnectThread = new Thread("hq-connection") {
            @Override
            public void run() {
                // Runs until destroy. A normal return from connectAndSend, after the reader closed
                // the socket, also leads to a reconnect.
                while (!mDestroyed) {
                    try {
                        connectAndSend();
                    } catch (Exception e) {
                        // Any failure, including incomplete server parameters, is only logged and
                        // then retried.
                        GnntLog.w(TAG, "行情连接断开：" + e);
                    }
                    // Closes the socket even after a normal return so the old reader thread ends.
                    closeSocket();
                    try {
                        // An interrupt during the wait ends the thread.
                        if (!mDestroyed) Thread.sleep(sReconnectDelay);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        // Daemon, so it does not keep the process alive.
        mConnectThread.setDaemon(true);
        mConnectThread.start();
    }

    /**
     * 连接到行情服务器，启动读线程，然后发送请求队列直到连接断开
     */
    private void connectAndSend() throws IOException, InterruptedException {
        QuotationManager manager = QuotationManager.getInstance();
        // Missing parameters count as a failed attempt, so the loop retries after the delay.
        if (!manager.checkParams()) throw new IOException("行情服务器参数不完整");
        QuotationStartInfoVO info = manager.getQuotationStartInfo();
        final Socket socket = new Socket();
        // The connect attempt fails after five seconds if the server does not answer.
        socket.connect(new InetSocketAddress(info.getIp(), info.getSocketPort()), 5000);
        mSocket = socket;
        final DataInputStream in = new DataInputStream(socket.getInputStream());
        // One reader thread per connection. When a read fails it closes the socket, so the write
        // loop below exits too.
        Thread reader = new Thread("hq-reader") {
            @Override
            public void run() {
                try {
                    while (true) {
                        // Each frame is a 4-byte big-endian length followed by that many bytes,
                        // and readFully blocks until the whole body has arrived.
                        byte[] body = new byte[in.readInt()];
                        in.readFully(body);
                        receive(new String(body, UTF8));
                    }
                } catch (IOException e) {
                    try {
                        socket.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        };
        reader.setDaemon(true);
        reader.start();
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        // The market list request goes out first on every connection, including reconnects.
        write(out, "{\"p\":1}");
        // The resend timer starts at connect time, so the first automatic resend comes at least
        // PUSH_INTERVAL later.
        long lastPush = System.currentTimeMillis();
        while (!socket.isClosed() && !mDestroyed) {
            // Waits at most 200 ms so the loop regularly rechecks the socket, the destroy flag and
            // the resend timer.
            String message = mSendQueue.poll(200, TimeUnit.MILLISECONDS);
            if (message == null) {
                // Resends only when the queue is idle, page 7 is current, a request exists and
                // PUSH_INTERVAL has passed since the last resend or the connect.
                if (mCurPage != 7 || mLastMyCommodityRequest == null || System.currentTimeMillis() - lastPush < PUSH_INTERVAL) continue;
                message = mLastMyCommodityRequest;
                lastPush = System.currentTimeMillis();
            }
            try {
                write(out, message);
            } catch (IOException e) {
                // 重连后再发
                mSendQueue.offerFirst(message);
                // The message is back at the head of the queue, and rethrowing ends this
                // connection, so it is the first message sent after reconnecting.
                throw e;
            }
        }
    }

    private static void write(DataOutputStream out, String message) throws IOException {
        byte[] body = message.getBytes(UTF8);
        // The length prefix counts bytes, not characters. For example, three Chinese characters
        // take nine UTF-8 bytes.
        out.writeInt(body.length);
        out.write(body);
        // Flushed per message because the stream is buffered.
        out.flush();
    }

    private void closeSocket() {
        // Read once into a local because another thread may replace mSocket.
        Socket socket = mSocket;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 解析一条回应，存入缓存后在主线程分发
     */
    private void receive(String message) {
        final ResponseVO responseVO;
        try {
            JsonObject json = JsonParser.parseString(message).getAsJsonObject();
            // A missing or non-numeric "p" throws and is caught below.
            Class<? extends ResponseVO> type = responseType(json.get("p").getAsInt());
            // Protocols without a response class are dropped without logging.
            if (type == null) return;
            responseVO = mGson.fromJson(json, type);
        } catch (RuntimeException e) {
            GnntLog.w(TAG, "无法解析的行情消息：" + message);
            return;
        }
        // Caches are updated on the reader thread before dispatch, so listeners already see the
        // new data.
        cache(responseVO);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (OnQuotationReceiveListener listener : mListeners) {
                    listener.onReceive(responseVO);
                }
            }
        });
    }

    /**
     * Stores data for protocols 1, 3 and 8; all other responses are only dispatched.
     */
    private void cache(ResponseVO responseVO) {
        switch (responseVO.getProtocolName()) {
        case 1:
            List<MarketDataVO> markets = ((MarketListResponseVO) responseVO).marketList;
            for (int i = 0; markets != null && i < markets.size(); i++) {
                MarketDataVO old = mMarketDataTable.get(markets.get(i).marketID);
                // A market entry without trade sections keeps those of the previous entry, for
                // example ones received earlier by protocol 8.
                if (markets.get(i).tradeSectionList == null && old != null) markets.get(i).tradeSectionList = old.tradeSectionList;
                mMarketDataTable.put(markets.get(i).marketID, markets.get(i));
            }
            break;
        case 3:
            List<CommodityPropertyResponseVO.CommodityProperty> properties = ((CommodityPropertyResponseVO) responseVO).commodityPropertyList;
            for (int i = 0; properties != null && i < properties.size(); i++) {
                mCommodityPropertyTable.put(new CommodityInfo(properties.get(i).marketID, properties.get(i).commodityID), properties.get(i));
            }
            break;
        case 8:
            TradeSectionResponseVO sections = (TradeSectionResponseVO) responseVO;
            MarketDataVO market = mMarketDataTable.get(sections.marketID);
            // Trade sections may arrive before the market list, so a placeholder market holding
            // only the id is created.
            if (market == null) {
                market = new MarketDataVO();
                market.marketID = sections.marketID;
                mMarketDataTable.put(sections.marketID, market);
            }
            market.tradeSectionList = sections.tradeSetionList;
            break;
        default:
            break;
        }
    }

    /**
     * Maps the "p" value of an incoming message to its response class; null means the message is
     * not handled.
     */
    private static Class<? extends ResponseVO> responseType(int protocol) {
        switch (protocol) {
        case 1:
            return MarketListResponseVO.class;
        case 3:
            return CommodityPropertyResponseVO.class;
        case 4:
            return QuoteResponseVO.class;
        case 6:
            return MinDataResponseVO.class;
        case 7:
            return BillDataResponseVO.class;
        case 8:
            return TradeSectionResponseVO.class;
        case 9:
            return DateTimeResponseVO.class;
        case 11:
            return KLineResponseVO.class;
        case 14:
            return ClearResponseVO.class;
        case 19:
            return MyCommodityResponseVO.class;
        case 20:
            return MarketSortResponseVO.class;
        case 22:
            return GetServiceNameResponse.class;
        default:
            return null;
        }
    }
}
