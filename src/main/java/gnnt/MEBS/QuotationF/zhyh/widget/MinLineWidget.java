/*
 * Shows an intraday minute-by-minute price chart for one commodity, keeping its data in a
 * MinLineCommodityData object that is cached per commodity in the QuotationConnectionService
 * singleton and also used as the lock for the background updates. Requests go out through the
 * service's askForData, and replies come back through onReceive, which checks the protocol number
 * and the market/commodity match and hands each reply to an AsyncTask that merges it in the
 * background and redraws the MinLineWidgetView on the UI thread. Minute points can only be placed
 * once the trade sections and the commodity property are known, so a first load asks for sections,
 * then for the property if it is not cached, and only then for quote, minute, tick and time data.
 * While the fragment is started and not hidden, a handler repeats quote and tick polling and a
 * one-minute time request. Clear events (at most one a minute) and a change of trading date wipe
 * the cached series and restart the first-load sequence.
 */
package gnnt.MEBS.QuotationF.zhyh.widget;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import gnnt.MEBS.InteractionInterfaces.zhyh.I_QuotationInterface;
import gnnt.MEBS.QuotationF.zhyh.fragment.BaseGraphFragment;
import gnnt.MEBS.QuotationF.zhyh.service.QuotationConnectionService;
import gnnt.MEBS.QuotationF.zhyh.utils.CommonUtils;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityMarketData;
import gnnt.MEBS.QuotationF.zhyh.vo.MarketDataVO;
import gnnt.MEBS.QuotationF.zhyh.vo.MinDataVO;
import gnnt.MEBS.QuotationF.zhyh.vo.MinLineCommodityData;
import gnnt.MEBS.QuotationF.zhyh.vo.request.BillDataRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.CommodityPropertyRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.DateTimeRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.MinDataRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.QuoteRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.TradeSectionRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.BillDataResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.ClearResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.CommodityPropertyResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.DateTimeResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.MinDataResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.QuoteResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.ResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.TradeSectionResponseVO;
import gnnt.MEBS.gnntUtil.tools.DateUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * 分时线
 */

public class MinLineWidget extends BaseGraphFragment implements I_QuotationInterface.IMinLineWidget {

    /**
     * Tag for the messages logged when a negative polling interval is passed in.
     */
    public static String TAG = "MinLineFragment";
    /**
     * 当前商品数据
     */
    private MinLineCommodityData mCommodityData;
    /**
     * 绘图View
     */
    private MinLineWidgetView mPaintView;
    /**
     * 上次收到清算的时间
     */
    private long mLastReceiveClearTime;
    /**
     * Sixty thousand milliseconds, one minute; it sets both the period of the date/time request
     * and the minimum gap between two handled clear events in receiveClear.
     */
    private final long ASK_TIME_INTERVAL_TIME = 60 * 1000;
    /**
     * Set when a minute point had to be created before any quote was cached, so it holds no price;
     * receiveQuote then back-fills the leading zero-price points with the previous balance price
     * and clears the flag.
     */
    private boolean mIsNeedQuote = false;//是否需要期机补数据（当只有时间数据时）

    /**
     * 是否主动去请求商品属性
     */
    private boolean mIsReqCommodityProperty = false;

    /**
     * Takes the quotation service singleton once, so the request, register and unregister calls
     * below have it before any view exists.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mQuotationConnectionService = QuotationConnectionService.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The chart view is built in code rather than inflated, gets this fragment passed in, and
        // fills whatever container it is placed in.
        mPaintView = new MinLineWidgetView(getActivity(), this);
        mPaintView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return mPaintView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Defers resetView until the first layout pass; the listener unregisters itself on that
        // first call, so later layouts do not reset the chart again.
        mPaintView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mPaintView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                resetView();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops delivery of replies once the view is gone, because onReceive results are drawn
        // into mPaintView.
        QuotationConnectionService.getInstance().unregisterQuotationReceiveListener(this);
    }

    @Override
    public void setCommodity(String marketID, String commodityID) {
        // Empty market or commodity IDs are ignored and the current commodity is kept.
        if (TextUtils.isEmpty(marketID) || TextUtils.isEmpty(commodityID)) return;
        setCommodity(new CommodityInfo(marketID, commodityID));
    }

    /**
     * 设置商品id
     */
    public void setCommodity(CommodityInfo commodityInfo) {
        if (commodityInfo == null) {
            return;
        }

        // Reuses the per-commodity data cached in the service, so returning to a commodity keeps
        // its quote, minute and tick series; a missing or incomplete entry is replaced by an empty
        // one stored back under the same key, so later lookups and this fragment share one object.
        mCommodityData = QuotationConnectionService.getInstance().getMinLineWidgetCommodityData(commodityInfo);
        if (mCommodityData == null || mCommodityData.commodityInfo == null || mCommodityData.commodityMarketData == null) {
            mCommodityData = new MinLineCommodityData();
            mCommodityData.commodityInfo = commodityInfo;
            mCommodityData.commodityMarketData = new CommodityMarketData();
            QuotationConnectionService.getInstance().putMinLineWidgetCommodityData(mCommodityData.commodityInfo, mCommodityData);
        }

        // resetView returns early while the fragment is not added or the view is not created; in
        // that case the layout listener set in onViewCreated performs the reset later.
        resetView();
    }

    /**
     * 重新设置展示的View
     */
    private void resetView() {
        // Runs from setCommodity and from the first layout pass; both preconditions must hold, so
        // whichever of the two happens last does the actual work.
        if (!isAdded()) return;
        if (mPaintView == null || mCommodityData == null) {
            return;
        }

        mPaintView.resetView();//初始化画图类

        //如果有画图需要的数据，刷新页面
        if (mCommodityData.quote != null && mCommodityData.commodityProperty != null && mCommodityData.commodityMarketData.tradeSectionList != null) {
            // With quote, property and sections all cached, the chart is drawn at once from the
            // cache; the polling started below then brings it up to date.
            mPaintView.invalidateView(mCommodityData, 100);
        } else {
            //否则从service缓存中取商品属性
            getPropertySectionFromService();
            // The property may still be missing after the cache lookup; then nothing is drawn
            // until the first-load replies arrive.
            if (mCommodityData.commodityProperty != null) {
                mPaintView.invalidateView(mCommodityData, 0);
            }
        }

        //重置请求
        startAsk();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes polling when the fragment starts again; startAsk does nothing while no commodity
        // is set or any ancestor fragment is hidden.
        startAsk();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the listener and both handler callbacks, so no requests are sent while the
        // fragment is stopped.
        stopAsk();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mQuotationConnectionService != null) {
            mQuotationConnectionService.unregisterQuotationReceiveListener(this);
        }
    }

    /**
     * 开启请求
     */
    @Override
    public void startAsk() {
        // Calls made before setCommodity are ignored; the later resetView starts polling instead.
        if (mCommodityData != null) {
            //如果当前Fragment可见
            Fragment nowFragment = this;
            // Walks up through the parent fragments; if this fragment or any ancestor is hidden,
            // nothing is requested and no polling is scheduled.
            while (nowFragment != null) {
                if (nowFragment.isHidden()) {
                    return;
                }
                nowFragment = nowFragment.getParentFragment();
            }

            // The first-load requests go out first; askDataOnce also posts a one-minute time
            // request through askTimeRunnable, so stopAsk must run after it to drop that posting
            // together with any loops left from an earlier startAsk, leaving one data loop and one
            // time loop after the two start calls below.
            askDataOnce();
            stopAsk();
            // Registered again here because stopAsk has just removed the listener.
            mQuotationConnectionService.registerQuotationReceiveListener(this);
            // Tick and quote polling starts after three seconds and then repeats at the inherited
            // data interval; the time request repeats every minute.
            startCircleAskData(3000L);
            startCircleAskTime(ASK_TIME_INTERVAL_TIME);
        }
    }

    /**
     * 关闭请求(反注册Service，去掉定时)
     */
    @Override
    public void stopAsk() {
        mQuotationConnectionService.unregisterQuotationReceiveListener(this);
        stopCircleAskData();
        stopCircleAskTime();
    }

    /**
     * Negative intervals are only logged and nothing is posted, so the loop stays stopped; zero
     * posts at once.
     */
    public void startCircleAskData(long millSecond) {
        if (millSecond < 0) {
            Log.e(TAG, "循环请求间隔时间不能小于0");
        } else {
            mHandler.postDelayed(askDataRunnable, millSecond);
        }
    }

    public void stopCircleAskData() {
        // Removes every pending posting of the runnable, which also ends its loop, because the
        // next posting is made only from inside run.
        mHandler.removeCallbacks(askDataRunnable);
    }

    /**
     * Same contract as startCircleAskData, for the date/time loop.
     */
    public void startCircleAskTime(long millSecond) {
        if (millSecond < 0) {
            Log.e(TAG, "循环请求间隔时间不能小于0");
        } else {
            mHandler.postDelayed(askTimeRunnable, millSecond);
        }
    }

    public void stopCircleAskTime() {
        mHandler.removeCallbacks(askTimeRunnable);
    }

    /**
     * 从缓存中取商品属性
     */
    private void getPropertySectionFromService() {
        //获取从service中留存的时间段
        if (mQuotationConnectionService.getMarketDataTable().get(mCommodityData.commodityInfo.marketID) != null) {
            // Sections come from the service's market table keyed by market ID; while the market
            // is not in the table the current list is left as it is.
            mCommodityData.commodityMarketData.tradeSectionList = mQuotationConnectionService.getMarketDataTable().get(mCommodityData.commodityInfo.marketID).tradeSectionList;
        }
        //获取商品属性
        mCommodityData.commodityProperty = mQuotationConnectionService.getCommodityPropertyTable().get(mCommodityData.commodityInfo);
    }

    /**
     * Each run sends the periodic requests and re-posts itself, so the loop continues until
     * stopCircleAskData removes it.
     */
    private Runnable askDataRunnable = new Runnable() {
        @Override
        public void run() {
            askDataTimer();
            mHandler.postDelayed(askDataRunnable, mAskDataIntervalTime);
        }
    };
    /**
     * 每分钟请求时间，确保时间跟着走
     */
    private Runnable askTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // The reply pads the minute series up to the current minute in receiveDateTime, so the
            // line keeps advancing even when no trades arrive.
            DateTimeRequestVO dateTimeRequestVO = new DateTimeRequestVO();
            dateTimeRequestVO.marketID = mCommodityData.commodityInfo.marketID;
            mQuotationConnectionService.askForData(dateTimeRequestVO);
            // Re-posts with a fixed one-minute period, independent of the data polling interval.
            mHandler.postDelayed(askTimeRunnable, ASK_TIME_INTERVAL_TIME);
        }
    };

    /**
     * 第一次进入需要请求的数据
     */
    @Override
    public void askDataOnce() {
        // Nothing can be requested until a commodity is set.
        if (mCommodityData == null) {
            return;
        }

        // Called directly, this sends one time request now and also posts the next one a minute
        // later.
        askTimeRunnable.run();//每分钟请求一次时间

        //如果没缓存交易时间段则需要去请求
        if (mCommodityData.commodityMarketData.tradeSectionList == null || mCommodityData.commodityMarketData.tradeSectionList.size() == 0 || mCommodityData.commodityProperty == null) {
            // Minute data cannot be placed without both the sections and the property, so the
            // sequence starts with a sections request; its reply in onReceive looks up or requests
            // the property, and that step finally calls askPaintData.
            TradeSectionRequestVO tradeSectionRequestVO = new TradeSectionRequestVO();
            tradeSectionRequestVO.marketID = mCommodityData.commodityInfo.marketID;
            mQuotationConnectionService.askForData(tradeSectionRequestVO);
        } else {//否则直接去请求画图数据
            // Sections and property are both cached, so the chart data can be requested straight
            // away.
            askPaintData();
        }
    }

    /**
     * 请求画图数据
     */
    private void askPaintData() {
        // Each of these requests resumes after the last cached item when there is one, so a
        // commodity reopened from the service cache only asks for what came after its stored data.
        QuoteRequestVO quoteRequestVO = new QuoteRequestVO();
        quoteRequestVO.commodityInfo = mCommodityData.commodityInfo;
        if (mCommodityData != null && mCommodityData.quote != null) {
            // Sends the cached quote's time as yyyyMMddHHmmss.
            quoteRequestVO.time = DateUtil.formatDate(mCommodityData.quote.time, "yyyyMMddHHmmss");
        } else {
            //第一次请求时time为0
            quoteRequestVO.time = "0";
        }
        mQuotationConnectionService.askForData(quoteRequestVO);

        //请求分时数据
        MinDataRequestVO minDataRequestVO = new MinDataRequestVO();
        minDataRequestVO.oneOrManyType = 1;
        minDataRequestVO.commodityInfoList.add(mCommodityData.commodityInfo);
        if (mCommodityData != null && mCommodityData.minLineList != null && mCommodityData.minLineList.size() > 0) {
            // Resumes from the last stored minute point's date and time; 0 is sent for both when
            // nothing is stored.
            MinDataVO lastMinDataVO = mCommodityData.minLineList.get(mCommodityData.minLineList.size() - 1);
            minDataRequestVO.date = lastMinDataVO.tradeDate;
            minDataRequestVO.time = lastMinDataVO.time;
        } else {
            minDataRequestVO.date = 0;
            minDataRequestVO.time = 0;
        }
        mQuotationConnectionService.askForData(minDataRequestVO);

        //请求分笔数据
        BillDataRequestVO billDataRequestVO = new BillDataRequestVO();
        billDataRequestVO.commodityInfo = mCommodityData.commodityInfo;
        // false means receiveBillData only appends these ticks to the tick list and does not turn
        // them into minute points.
        billDataRequestVO.isJoinCalculate = false;
        if (mCommodityData != null && mCommodityData.billDataList != null && mCommodityData.billDataList.size() > 0) {
            BillDataResponseVO.BillData lastBillData = mCommodityData.billDataList.get(mCommodityData.billDataList.size() - 1);
            // Continues after the last stored tick number with an endNum of -1; with no ticks
            // stored, startNum -1 and endNum 20 are sent instead.
            billDataRequestVO.startNum = lastBillData.num + 1;
            billDataRequestVO.endNum = -1;
        } else {
            billDataRequestVO.startNum = -1;
            billDataRequestVO.endNum = 20;//初次刷新时，请求20条分笔数据
        }
        mQuotationConnectionService.askForData(billDataRequestVO);

        //请求时间
        DateTimeRequestVO dateTimeRequestVO = new DateTimeRequestVO();
        // The same time request askTimeRunnable sends, issued again with the chart data.
        dateTimeRequestVO.marketID = mCommodityData.commodityInfo.marketID;
        mQuotationConnectionService.askForData(dateTimeRequestVO);
    }

    /**
     * 定期去请求数据的请求
     */
    @Override
    public void askDataTimer() {
        // Runs from askDataRunnable on every poll and directly from refresh.
        if (mCommodityData == null) {
            return;
        }
        QuoteRequestVO quoteRequestVO = new QuoteRequestVO();
        quoteRequestVO.commodityInfo = mCommodityData.commodityInfo;
        // During a manual refresh the quote time is left unset instead of taking the cached quote
        // time; onReceive clears mIsFreshRequest when the matching quote arrives.
        if (mCommodityData != null && mCommodityData.quote != null && !mIsFreshRequest) {
            quoteRequestVO.time = DateUtil.formatDate(mCommodityData.quote.time, "yyyyMMddHHmmss");
        }
        mQuotationConnectionService.askForData(quoteRequestVO);

        BillDataRequestVO billDataRequestVO = new BillDataRequestVO();
        billDataRequestVO.commodityInfo = mCommodityData.commodityInfo;
        // true for incremental ticks, so receiveBillData also converts them into minute points
        // through makeMinLineDataByBill and the line moves between minute-data requests.
        billDataRequestVO.isJoinCalculate = true;
        if (mCommodityData != null && mCommodityData.billDataList != null && mCommodityData.billDataList.size() > 0) {//有分笔时请求最新的分笔
            BillDataResponseVO.BillData lastBillData = mCommodityData.billDataList.get(mCommodityData.billDataList.size() - 1);
            billDataRequestVO.startNum = lastBillData.num + 1;
            billDataRequestVO.endNum = -1;
        } else {//分笔为空的时候请求10条分笔，并请求分时数据
            // With no ticks stored, the poll asks for 10 ticks that are only appended, and asks
            // for minute data too, with the same resume rule as askPaintData.
            billDataRequestVO.startNum = -1;
            billDataRequestVO.endNum = 10;
            billDataRequestVO.isJoinCalculate = false;
            MinDataRequestVO minDataRequestVO = new MinDataRequestVO();
            minDataRequestVO.oneOrManyType = 1;
            minDataRequestVO.commodityInfoList.add(mCommodityData.commodityInfo);
            if (mCommodityData != null && mCommodityData.minLineList != null && mCommodityData.minLineList.size() > 0) {
                MinDataVO lastMinDataVO = mCommodityData.minLineList.get(mCommodityData.minLineList.size() - 1);
                minDataRequestVO.date = lastMinDataVO.tradeDate;
                minDataRequestVO.time = lastMinDataVO.time;
            } else {
                minDataRequestVO.date = 0;
                minDataRequestVO.time = 0;
            }
            mQuotationConnectionService.askForData(minDataRequestVO);
        }

        // The tick request is sent on both branches, after the optional minute request.
        mQuotationConnectionService.askForData(billDataRequestVO);
    }

    @Override
    public void onReceive(ResponseVO repVO) {
        // Replies arriving before a commodity is set are dropped.
        if (repVO == null || mCommodityData == null) {
            return;
        }

        //市场数据列表（为了提取marketType）
        Hashtable<String, MarketDataVO> table = QuotationConnectionService.getInstance().getMarketDataTable();
        // On a market-list reply the market type is copied from the service's market table into
        // this commodity's market data whenever the market is present there.
        if (repVO.getProtocolName() == 1 && table != null && table.get(mCommodityData.commodityInfo.marketID) != null) {
            mCommodityData.commodityMarketData.marketType = table.get(mCommodityData.commodityInfo.marketID).marketType;
        }

        // Clear handling holds the data lock because it nulls the series that the background tasks
        // modify.
        if (repVO.getProtocolName() == 14) {//市场清空数据事件
            synchronized (mCommodityData) {
                receiveClear((ClearResponseVO) repVO);
            }
        }
        // A new market list also triggers a new sections request for this market.
        if (repVO.getProtocolName() == 1) {//市场列表时去请求交易时间段
            askTradeSection(mCommodityData.commodityInfo.marketID);
        }

        if (repVO.getProtocolName() == 8) {//交易时间段
            TradeSectionResponseVO rep = (TradeSectionResponseVO) repVO;
            // Sections for another market, or without a list, end the call here, so the switch
            // below is not reached for them.
            if (!mCommodityData.commodityInfo.marketID.equals(rep.marketID) || rep.tradeSetionList == null) {
                return;
            }

            // The date check below is skipped when either the cached or the new list is empty, and
            // the first section's trade date stands for the whole list.
            CommodityMarketData cmd = mCommodityData.commodityMarketData;
            //判断时间段的日期是否一致，不一致则把之前的清空
            if (cmd.tradeSectionList != null && cmd.tradeSectionList.size() != 0 && rep.tradeSetionList != null &&
                    rep.tradeSetionList.size() != 0 && rep.tradeSetionList.get(0).tradeDate != cmd.tradeSectionList.get(0).tradeDate) {//使用第一个时间段做判断
                //发送虚拟清算数据，开始划分新的时间段
                ClearResponseVO clearResponseVO = new ClearResponseVO();
                // This locally built clear for the current market goes through the same
                // receiveClear path as a real protocol 14 event, including its one-minute
                // throttle.
                clearResponseVO.marketID = mCommodityData.commodityInfo.marketID;
                synchronized (mCommodityData) {
                    receiveClear(clearResponseVO);
                }
            }

            // Stored after any clear, because receiveClear nulls the section list; the switch
            // below stores the same list again and continues the first-load sequence.
            cmd.tradeSectionList = rep.tradeSetionList;
        }

        // The whole dispatch holds the data lock, so it cannot interleave with the background
        // tasks' updates.
        synchronized (mCommodityData) {

            switch (repVO.getProtocolName()) {
                case 1:
                    // After a market list, the first-load sequence is restarted.
                    askDataOnce();
                    break;
                case 3://虽然只传了一个property，但是返回的结果是集合
                    // A property reply is used only when this fragment asked for it in case 8, the
                    // list is non-empty and its first entry matches this commodity; any other
                    // property reply is ignored.
                    if (!mIsReqCommodityProperty) {

                    } else if (((CommodityPropertyResponseVO) repVO).commodityPropertyList == null || ((CommodityPropertyResponseVO) repVO).commodityPropertyList.size() == 0) {

                    } else if (((CommodityPropertyResponseVO) repVO).commodityPropertyList.get(0).commodityID.equals(mCommodityData.commodityInfo.commodityID)
                            && ((CommodityPropertyResponseVO) repVO).commodityPropertyList.get(0).marketID.equals(mCommodityData.commodityInfo.marketID)) {
                        mCommodityData.commodityProperty = ((CommodityPropertyResponseVO) repVO).commodityPropertyList.get(0);
                        // The property was the last missing piece, so the chart data is requested
                        // now.
                        askPaintData();
                    }
                    break;
                case 9://时间
                    // Returning here also leaves the synchronized block; a time reply for another
                    // market needs no further handling.
                    if (!((DateTimeResponseVO) repVO).marketID.equals(mCommodityData.commodityInfo.marketID)) {
                        return;
                    }
                    // Each accepted reply is processed on an AsyncTask, which updates the data
                    // under the same lock and redraws on the UI thread.
                    new DateTimeDealAsyncTask().execute((DateTimeResponseVO) repVO);
                    break;
                case 6:
                    // Protocol 6 replies carry minute data; only those for this exact market and
                    // commodity are merged.
                    if (((MinDataResponseVO) repVO).marketID.equals(mCommodityData.commodityInfo.marketID) && ((MinDataResponseVO) repVO).commodityID.equals(mCommodityData.commodityInfo.commodityID)) {
                        new MinDataDealAsyncTask().execute((MinDataResponseVO) repVO);
                    }
                    break;
                case 8:
                    TradeSectionResponseVO rep = (TradeSectionResponseVO) repVO;
                    if (mCommodityData.commodityInfo.marketID.equals(rep.marketID) && rep.tradeSetionList != null) {
                        CommodityMarketData cmd = mCommodityData.commodityMarketData;

                        cmd.tradeSectionList = rep.tradeSetionList;

                        // The property is taken from the service's table when it is already there;
                        // otherwise it is requested and case 3 completes the sequence.
                        mCommodityData.commodityProperty = mQuotationConnectionService.getCommodityPropertyTable().get(mCommodityData.commodityInfo);
                        if (mCommodityData.commodityProperty == null) {
                            Log.d("表中商品属性为空，请求", "ghxa");
                            // Marks the property request as this fragment's own, so case 3 accepts
                            // the reply.
                            mIsReqCommodityProperty = true;
                            CommodityPropertyRequestVO requestVO = new CommodityPropertyRequestVO();
                            requestVO.marketID = mCommodityData.commodityInfo.marketID;
                            requestVO.commodityID = mCommodityData.commodityInfo.commodityID;
                            mQuotationConnectionService.askForData(requestVO);
                        } else {
                            Log.d("表中商品属性不为空，不请求商品属性", "ghxa");
                            askPaintData();
                        }
                    }
                    break;
                case 4:
                    // A quote reply without a quote is ignored, and a pending refresh stays
                    // flagged.
                    if (((QuoteResponseVO) repVO).quote == null) {
                        return;
                    }
                    if (((QuoteResponseVO) repVO).quote.marketID.equals(mCommodityData.commodityInfo.marketID) &&
                            ((QuoteResponseVO) repVO).quote.commodityID.equals(mCommodityData.commodityInfo.commodityID)) {

                        // The first matching quote after refresh ends it: the flag is cleared and
                        // the progress dialog shown by refresh is closed.
                        if (mIsFreshRequest) {
                            mIsFreshRequest = false;
                            mProgressDialog.dismiss();
                        }
                        new QuoteDealAsyncTask().execute((QuoteResponseVO) repVO);
                    }
                    break;
                case 7:
                    // Protocol 7 replies carry ticks; they are merged only for this market and
                    // commodity.
                    if (((BillDataResponseVO) repVO).marketID.equals(mCommodityData.commodityInfo.marketID) && ((BillDataResponseVO) repVO).commodityID.equals(mCommodityData.commodityInfo.commodityID)) {
                        new BillDataDealAsyncTask().execute((BillDataResponseVO) repVO);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 处理清算事件
     */
    @Override
    protected void receiveClear(ClearResponseVO repVO) {
        // Clears for other markets are ignored.
        if (TextUtils.equals(repVO.marketID, mCommodityData.commodityInfo.marketID)) {
            long curReceiveClearTime = System.currentTimeMillis();
            // mLastReceiveClearTime starts at 0, so the first clear always passes. Example: after
            // a handled clear, clears 10 s and 50 s later are dropped, one 61 s later is handled.
            if (curReceiveClearTime - mLastReceiveClearTime >= ASK_TIME_INTERVAL_TIME) {
                mLastReceiveClearTime = curReceiveClearTime;
                // Quote, ticks and minute points are dropped and the chart is redrawn from the
                // emptied data before anything is requested again.
                mCommodityData.quote = null;
                mCommodityData.billDataList = null;
                mCommodityData.minLineList = null;
                mPaintView.invalidateView(mCommodityData, 100);

                // Sections are nulled after the redraw, so askDataOnce below sees no sections and
                // starts the full first-load sequence with a sections request.
                mCommodityData.commodityMarketData.tradeSectionList = null;

                //清空界面的时间和标注
                mPaintView.clearTimeAndMark();

                askDataOnce();//清算后重新请求一遍
                // askTradeSection is called for the cleared market as well.
                askTradeSection(repVO.marketID);//通知交易时间段的改变
            }
        }
    }

    /**
     * 异步任务-处理时间数据
     */
    public class DateTimeDealAsyncTask extends AsyncTask<DateTimeResponseVO, Void, Void> {

        @Override
        protected Void doInBackground(DateTimeResponseVO... params) {
            // Runs off the UI thread and holds the data lock for the whole update.
            synchronized (mCommodityData) {
                receiveDateTime(params[0]);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (mPaintView == null || mCommodityData == null) {
                return;
            }
            // The progress dialog is dismissed on every processed time reply, not only on the
            // refresh quote.
            mProgressDialog.dismiss();
            mPaintView.invalidateView(mCommodityData, 3);
        }
    }

    /**
     * 异步任务-处理分时数据
     */
    public class MinDataDealAsyncTask extends AsyncTask<MinDataResponseVO, Void, Void> {

        @Override
        protected Void doInBackground(MinDataResponseVO... params) {
            synchronized (mCommodityData) {
                receiveMinLineData(params[0]);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the UI thread once the merge in doInBackground has finished.
            if (mPaintView == null || mCommodityData == null) {
                return;
            }
            mPaintView.invalidateView(mCommodityData, 3);
        }
    }

    /**
     * 分时数据处理
     */
    private void receiveMinLineData(MinDataResponseVO minDataResponseVO) {
        //接收到无效数据，则不作处理
        if (minDataResponseVO == null || minDataResponseVO.minDataList == null || minDataResponseVO.minDataList.size() == 0) {
            // Empty or missing lists leave the series untouched.
            return;
        }
        List<MinDataResponseVO.MinData> minDataList = minDataResponseVO.minDataList;

        //接收结束，启动另一个方法处理从分时数据
        dealReceivedMinDataList(minDataList);
    }

    /**
     * 处理接收到的从分时数据
     */
    private void dealReceivedMinDataList(List<MinDataResponseVO.MinData> minDataList) {
        // Gets minute data both from server replies and from makeMinLineDataByBill; the first and
        // last incoming points bound the stored range that is replaced.
        synchronized (mCommodityData) {
            if (mCommodityData.minLineList == null) {
                mCommodityData.minLineList = new Vector<>();
            }
            // Without sections and the property's section numbers a time cannot be mapped to a
            // position, so the data is dropped; the minute list is still created above.
            if (mCommodityData.commodityMarketData == null || mCommodityData.commodityMarketData.tradeSectionList == null || mCommodityData.commodityMarketData.tradeSectionList.size() == 0 || mCommodityData.commodityProperty == null || mCommodityData.commodityProperty.tradeSecNoList == null) {//需要用时间段做处理，如果为空就不处理

            } else {
                // The section list built here from the market sections and the property's section
                // numbers is used for every index and time conversion below.
                List<TradeSectionResponseVO.TradeSection> tradeSectionList = CommonUtils.GetTimeRange(mCommodityData.commodityMarketData.tradeSectionList, mCommodityData.commodityProperty.tradeSecNoList);
                if (tradeSectionList.size() == 0) {

                } else {
                    // If the last incoming point maps before the current end of the list, the old
                    // last index is kept in newestIndex so the series is padded back to that
                    // length after the replacement.
                    int lastIndex = CommonUtils.GetMinLineIndexFromTime(minDataList.get(minDataList.size() - 1).tradeDate, minDataList.get(minDataList.size() - 1).tradeTime, tradeSectionList, 60);

                    int newestIndex = -1;
                    if (lastIndex < mCommodityData.minLineList.size() - 1) {
                        newestIndex = mCommodityData.minLineList.size() - 1;//记录一下换时间段了，从第几个数据到第几个数据需要补成最新数据
                    }

                    //在firstIndex以后的数据清空
                    int firstIndex = CommonUtils.GetMinLineIndexFromTime(minDataList.get(0).tradeDate, minDataList.get(0).tradeTime, tradeSectionList, 60);

                    //从firstIndex至mCommodityData.minLineList.size() - 1之间的所有数据删除(包括firstIndex)
                    for (int j = mCommodityData.minLineList.size() - 1; j >= firstIndex; j--) {//从尾部删除
                        // Removes every stored point from the first incoming point's position on,
                        // so the incoming points replace that range instead of duplicating it.
                        // Example: 10 stored points (0..9) and incoming points at positions 5 and
                        // 7 leave points 0..4, so jMin is 4.
                        mCommodityData.minLineList.remove(j);
                    }
                    int jMin = mCommodityData.minLineList.size() - 1;

                    //从头开始算
                    for (int i = 0; i < minDataList.size(); i++) {
                        MinDataResponseVO.MinData minData = minDataList.get(i);
                        // Gap slots between jMin and this position are filled with copies of the
                        // point before each slot. Continuing the example: for position 5 one copy
                        // of point 4 is added and then overwritten; for position 7 copies are
                        // added at 6 and 7, and 7 is overwritten.
                        int iIndex = CommonUtils.GetMinLineIndexFromTime(minData.tradeDate, minData.tradeTime, tradeSectionList, 60);
                        //中间缺少的点用前一个点的数据补齐
                        for (int j = jMin; j < iIndex; j++) {
                            MinDataVO min = new MinDataVO();
                            if (j >= 0) {
                                min.tradeDate = mCommodityData.minLineList.elementAt(j).tradeDate;
                                // The copy takes the slot's own time from index j + 1, multiplied
                                // by 100, while date, prices, volume, money and position count
                                // come from point j.
                                min.time = CommonUtils.GetTimeFromTimeIndex(j + 1, tradeSectionList) * 100;
                                min.curPrice = mCommodityData.minLineList.elementAt(j).curPrice;
                                min.totalAmount = mCommodityData.minLineList.elementAt(j).totalAmount;
                                min.totalMoney = mCommodityData.minLineList.elementAt(j).totalMoney;
                                min.averPrice = mCommodityData.minLineList.elementAt(j).averPrice;
                                min.reserveCount = mCommodityData.minLineList.elementAt(j).reserveCount;
                            } else {//之前没有数据时用昨结算价填充第一个点
                                // Reached only when the list is empty: the seed point at position
                                // 0 gets the previous balance price and the position count from
                                // the cached quote, or keeps zero prices with mIsNeedQuote set so
                                // receiveQuote fills it later.
                                min.time = CommonUtils.GetTimeFromTimeIndex(0, tradeSectionList) * 100;
                                if (mCommodityData.quote != null) {
                                    min.curPrice = mCommodityData.quote.yesterBalancePrice;
                                    min.averPrice = mCommodityData.quote.yesterBalancePrice;
                                    min.reserveCount = mCommodityData.quote.reserveCount;
                                } else {
                                    mIsNeedQuote = true;//只有时间需要请求一次期机
                                }
                            }

                            mCommodityData.minLineList.addElement(min);
                        }
                        MinDataVO min;
                        // When the gap loop just appended the slot for this position, that slot is
                        // overwritten with the incoming values; otherwise a new point is appended.
                        if (iIndex == mCommodityData.minLineList.size() - 1) {
                            min = mCommodityData.minLineList.lastElement();
                        } else {//否则就是之前没有值，之后需要新建一个点
                            min = new MinDataVO();
                            mCommodityData.minLineList.addElement(min);
                        }

                        //添加数据
                        min.tradeDate = minData.tradeDate;
                        min.time = minData.tradeTime;
                        min.curPrice = minData.curPrice;
                        min.totalAmount = minData.totalAmount;
                        min.reserveCount = minData.reserveCount;
                        min.averPrice = minData.averPrice;
                        // The next incoming point fills its gap starting from this position.
                        jMin = iIndex;
                    }

                    //如果线体需要补最新数据
                    if (newestIndex > mCommodityData.minLineList.size() - 1) {
                        // Pads the list back to its previous length with copies of the new last
                        // point, each with its own slot time; in the example newestIndex 9 adds
                        // copies of point 7 at positions 8 and 9.
                        int position = mCommodityData.minLineList.size() - 1;//先记住应该拷贝的数据
                        for (int i = position + 1; i <= newestIndex; i++) {
                            MinDataVO minData = mCommodityData.minLineList.get(position).getNewInstance();
                            minData.time = CommonUtils.GetTimeFromTimeIndex(i, tradeSectionList) * 100;
                            mCommodityData.minLineList.add(minData);
                        }
                    }
                }
            }
        }
    }

    /**
     * 异步任务-处理分笔数据
     */
    public class BillDataDealAsyncTask extends AsyncTask<BillDataResponseVO, Void, Void> {

        @Override
        protected Void doInBackground(BillDataResponseVO... params) {
            // Tick merging and the optional minute conversion run together under the lock.
            synchronized (mCommodityData) {
                receiveBillData(params[0]);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (mPaintView == null || mCommodityData == null) {
                return;
            }
            mPaintView.invalidateView(mCommodityData, 2);
            mPaintView.invalidateView(mCommodityData, 3);
        }
    }

    /**
     * 分笔数据处理
     */
    private void receiveBillData(BillDataResponseVO billDataResponseVO) {
        //接收到无效数据，则不作处理
        if (billDataResponseVO == null || billDataResponseVO.billDataList == null || billDataResponseVO.billDataList.size() == 0) {
            return;
        }

        // Created lazily, so receiveClear can drop the ticks by setting the list to null.
        if (mCommodityData.billDataList == null) {
            mCommodityData.billDataList = new Vector<>();
        }
        //将接收到的分笔补缺在原有基础上
        addBillData(mCommodityData.billDataList, billDataResponseVO.billDataList);
        //如果当次请求需要进行分钟数据转化，进行转化
        if (billDataResponseVO.isJoinCalculate) {
            // Only the ticks of this reply are converted, not the whole stored list; askDataTimer
            // sets this flag for incremental ticks.
            makeMinLineDataByBill(billDataResponseVO.billDataList);
        }
    }

    /**
     * 将接收到的分笔补缺在原有基础上
     */
    private void addBillData(Vector<BillDataResponseVO.BillData> billDataList, List<BillDataResponseVO.BillData> newBillDataList) {
        // newBillDataList must be non-empty, which receiveBillData checks. Example: with stored
        // last number 50, an incoming batch 51..55 is appended whole, while a batch 45..55 only
        // contributes 51..55.
        if (billDataList.size() == 0) {
            billDataList.addAll(newBillDataList);
        } else {
            BillDataResponseVO.BillData firstNewBill = newBillDataList.get(0);
            if (firstNewBill.num > billDataList.get(billDataList.size() - 1).num) {
                billDataList.addAll(newBillDataList);
            } else {//如果接收到的早于当前的，只添加比当前最后一笔新的
                for (int i = 0; i < newBillDataList.size(); i++) {
                    // The comparison uses the current last stored tick, which moves as ticks are
                    // added, so an incoming tick not above the newest one kept so far is skipped.
                    if (newBillDataList.get(i).num > billDataList.get(billDataList.size() - 1).num) {
                        billDataList.add(newBillDataList.get(i));
                    }
                }
            }
        }
    }

    /**
     * 接收到分笔后进行分时数据补缺
     */
    private void makeMinLineDataByBill(List<BillDataResponseVO.BillData> billDataList) {
        // Builds one minute point per run of consecutive ticks in the same minute; the last tick
        // of the run supplies the values, with its balance price used as the average price.
        // Example: ticks at 90215, 90240 and 90301 map to 90300, 90300 and 90400 and yield two
        // points, the first holding the 90240 tick's values.
        List<MinDataResponseVO.MinData> minDataList = new ArrayList<>();

        for (int i = 0; i < billDataList.size(); i++) {
            if (i == 0) {
                MinDataResponseVO.MinData minData = new MinDataResponseVO().new MinData();
                minData.tradeDate = billDataList.get(i).tradeDate;
                minData.tradeTime = billDataTimeToMinDataTime(billDataList.get(i).tradeTime);
                minData.curPrice = billDataList.get(i).curPrice;
                minData.totalAmount = billDataList.get(i).totalAmount;
                minData.reserveCount = billDataList.get(i).reserveCount;
                minData.averPrice = billDataList.get(i).balancePrice;
                minDataList.add(minData);
            } else {//不是第一条的话
                //如果时间都处理后还和上一个一样，替换上一个
                if (minDataList.get(minDataList.size() - 1).tradeTime == billDataTimeToMinDataTime(billDataList.get(i).tradeTime)) {
                    // Only the previous point is compared, so two runs of the same minute
                    // separated by another minute give two points for that minute.
                    MinDataResponseVO.MinData minData = minDataList.get(minDataList.size() - 1);
                    minData.tradeDate = billDataList.get(i).tradeDate;
                    minData.tradeTime = billDataTimeToMinDataTime(billDataList.get(i).tradeTime);
                    minData.curPrice = billDataList.get(i).curPrice;
                    minData.totalAmount = billDataList.get(i).totalAmount;
                    minData.reserveCount = billDataList.get(i).reserveCount;
                    minData.averPrice = billDataList.get(i).balancePrice;
                } else {//否则还是新建分时数据
                    MinDataResponseVO.MinData minData = new MinDataResponseVO().new MinData();
                    minData.tradeDate = billDataList.get(i).tradeDate;
                    minData.tradeTime = billDataTimeToMinDataTime(billDataList.get(i).tradeTime);
                    minData.curPrice = billDataList.get(i).curPrice;
                    minData.totalAmount = billDataList.get(i).totalAmount;
                    minData.reserveCount = billDataList.get(i).reserveCount;
                    minData.averPrice = billDataList.get(i).balancePrice;
                    minDataList.add(minData);
                }
            }
        }

        //接收结束，启动另一个方法处理从分时数据
        dealReceivedMinDataList(minDataList);
    }

    /**
     * 对于分笔转化为分时时间的处理
     *
     * @param tradeTime 分笔时间(HHmmss)，如90215
     * @return 所属分钟的结束时间，如90300
     */
    private int billDataTimeToMinDataTime(int tradeTime) {
        // Drops the seconds and adds one minute, so a tick exactly on a minute boundary also moves
        // forward: 90300 gives 90400.
        int time = (tradeTime / 100) * 100 + 100;
        // Example: 95930 becomes 96000, whose minute part is 60, and is carried to (9 + 1) * 10000
        // = 100000.
        if ((time / 100) % 100 == 60) {//分钟进位到60时进到下一小时
            time = (time / 10000 + 1) * 10000;
        }
        return time;
    }

    /**
     * 异步任务-处理期机数据
     */
    public class QuoteDealAsyncTask extends AsyncTask<QuoteResponseVO, Void, Void> {

        @Override
        protected Void doInBackground(QuoteResponseVO... params) {
            // Quote replacement and the back-fill of quote-less points run under the lock.
            synchronized (mCommodityData) {
                receiveQuote(params[0]);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (mPaintView == null || mCommodityData == null) {
                return;
            }
            mPaintView.invalidateView(mCommodityData, 1);
        }
    }

    /**
     * 期机数据处理-绘图和定位都需要期机
     */
    private void receiveQuote(QuoteResponseVO quoteResponseVO) {
        //如果接收到无效数据，则不进行处理
        if (quoteResponseVO == null || quoteResponseVO.quote == null) {
            // Replies without a quote keep the previously cached quote.
            return;
        }

        //替换之前缓存的期机数据
        mCommodityData.quote = quoteResponseVO.quote;

        //之前缺期机时补上的点，用昨结算价和持仓量填充
        if (mIsNeedQuote && mCommodityData.minLineList != null) {
            //从头遍历列表，直到出现一个有价格的数据
            for (int i = 0; i < mCommodityData.minLineList.size(); i++) {
                // Stops at the first point with a non-zero current or average price, so only the
                // leading points seeded without a quote change. Example: points 0..2 at zero and
                // point 3 priced give points 0..2 the previous balance price and the quote's
                // position count.
                if (mCommodityData.minLineList.get(i).curPrice != 0 || mCommodityData.minLineList.get(i).averPrice != 0) {
                    break;
                }
                mCommodityData.minLineList.get(i).curPrice = mCommodityData.quote.yesterBalancePrice;
                mCommodityData.minLineList.get(i).averPrice = mCommodityData.quote.yesterBalancePrice;
                mCommodityData.minLineList.get(i).reserveCount = mCommodityData.quote.reserveCount;
            }

            mIsNeedQuote = false;
        }
    }

    /**
     * 处理时间数据
     */
    private void receiveDateTime(DateTimeResponseVO dateTimeResponseVO) {
        //储存日期时间
        if (mCommodityData.commodityMarketData == null) {
            // Created here if missing, so the date and time are stored even when the series cannot
            // be padded below.
            mCommodityData.commodityMarketData = new CommodityMarketData();
        }
        mCommodityData.commodityMarketData.date = dateTimeResponseVO.date;
        mCommodityData.commodityMarketData.time = dateTimeResponseVO.time;

        // Padding needs the same section data as dealReceivedMinDataList; without it only the date
        // and time are kept.
        if (mCommodityData.commodityProperty == null || mCommodityData.commodityProperty.tradeSecNoList == null || mCommodityData.commodityMarketData.tradeSectionList == null || mCommodityData.commodityMarketData.tradeSectionList.size() == 0) {
            return;
        }

        List<TradeSectionResponseVO.TradeSection> tradeSectionList = CommonUtils.GetTimeRange(mCommodityData.commodityMarketData.tradeSectionList, mCommodityData.commodityProperty.tradeSecNoList);
        if (tradeSectionList.size() == 0) {
            return;
        }

        //当前时间对应的分时点位置
        int iIndex = CommonUtils.GetMinLineIndexFromTime(dateTimeResponseVO.date, dateTimeResponseVO.time, tradeSectionList, 60);

        if (mCommodityData.minLineList == null) {
            mCommodityData.minLineList = new Vector<>();
        }

        //数据补缺
        if (iIndex > mCommodityData.minLineList.size() - 1) {
            // position stays at the old last index, so every padded point copies that same point
            // with its own slot time. Example: 3 stored points and a current index of 5 add copies
            // of point 2 at positions 3, 4 and 5. With an empty list every padded point takes the
            // previous balance price and position count from the quote, and nothing is added while
            // no quote is cached.
            int position = mCommodityData.minLineList.size() - 1;
            for (int i = position + 1; i <= iIndex; i++) {
                MinDataVO minDataVO;
                if (position == -1) {//如果分时链表中一个数据都没有，直接建立最新的
                    if (mCommodityData.quote == null) {
                        return;//没有期机数据时不补
                    }
                    minDataVO = new MinDataVO();
                    minDataVO.averPrice = mCommodityData.quote.yesterBalancePrice;
                    minDataVO.curPrice = mCommodityData.quote.yesterBalancePrice;
                    minDataVO.reserveCount = mCommodityData.quote.reserveCount;
                    minDataVO.time = CommonUtils.GetTimeFromIndex(i, tradeSectionList) * 100;
                } else {//如果有数据，从上一个copy一个数据
                    minDataVO = mCommodityData.minLineList.get(position).getNewInstance();
                    minDataVO.time = CommonUtils.GetTimeFromIndex(i, tradeSectionList) * 100;
                }

                mCommodityData.minLineList.add(minDataVO);
            }
        }
    }

    /**
     * Without sections or property the first-load sequence is restarted; otherwise the progress
     * dialog is shown, the refresh is flagged and one poll runs at once, and its matching quote
     * reply clears the flag and closes the dialog.
     */
    @Override
    public void refresh() {
        //刷新
        if (mCommodityData.commodityMarketData.tradeSectionList == null || mCommodityData.commodityMarketData.tradeSectionList.size() == 0 || mCommodityData.commodityProperty == null) {
            askDataOnce();
        } else {
            mProgressDialog.show();
            mIsFreshRequest = true;
            askDataTimer();
        }
    }

    /**
     * 获取买一价
     */
    @Override
    public double getBuyFirstPrice() {
        // Returns the first level's buy price, or 0 when there is no quote, the level list is
        // empty or the price is not positive.
        return (mCommodityData.quote != null && mCommodityData.quote.bsList != null && mCommodityData.quote.bsList.size() > 0 && mCommodityData.quote.bsList.get(0).buyPrice > 0 ? mCommodityData.quote.bsList.get(0).buyPrice : 0);
    }

    /**
     * 获取卖一价
     */
    @Override
    public double getSellFirstPrice() {
        // Same rule, for the first level's sell price.
        return (mCommodityData.quote != null && mCommodityData.quote.bsList != null && mCommodityData.quote.bsList.size() > 0 && mCommodityData.quote.bsList.get(0).sellPrice > 0 ? mCommodityData.quote.bsList.get(0).sellPrice : 0);
    }

    /**
     * 获取最新价
     */
    @Override
    public double getNewestPrice() {
        // A missing quote or a non-positive price gives 0.
        return (mCommodityData.quote != null && mCommodityData.quote.curPrice > 0 ? mCommodityData.quote.curPrice : 0);
    }

    /**
     * 取出缓存的期机数据
     */
    @Override
    public QuoteResponseVO.Quote getCurQuote() {
        // Null when no commodity is set or no quote has arrived yet.
        return mCommodityData == null ? null : mCommodityData.quote;
    }
}
