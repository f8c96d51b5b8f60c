/*
 * Base for time-line and K-line pages. onAttach creates the progress dialog and picks the periodic
 * request interval. Subclasses supply the one-off and timed requests, refresh, clear handling and
 * current prices, and can schedule work through the main-thread mHandler.
 */
package gnnt.MEBS.QuotationF.zhyh.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import gnnt.MEBS.QuotationF.zhyh.service.QuotationConnectionService;
import gnnt.MEBS.QuotationF.zhyh.vo.request.TradeSectionRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.ClearResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.QuoteResponseVO;

/**
 * 图形（分时、K线）页面的基类：定时请求和行情回应
 */
public abstract class BaseGraphFragment extends Fragment implements QuotationConnectionService.OnQuotationReceiveListener {
    /** 设置为不定时刷新时的请求间隔 */
    private static final long DEFAULT_INTERVAL = 3000;

    protected QuotationConnectionService mQuotationConnectionService;
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread creates the
     * fragment.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    /** 定时请求的间隔（毫秒），总大于0 */
    protected long mAskDataIntervalTime = DEFAULT_INTERVAL;
    /** 手动刷新中 */
    protected boolean mIsFreshRequest;
    protected ProgressDialog mProgressDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mProgressDialog = new ProgressDialog(context);
        int interval = QuotationManager.getInstance().getAskDataForTimeSpace(context);
        // A non-positive setting or Integer.MAX_VALUE falls back to 3000 ms, which keeps the
        // interval above zero.
        mAskDataIntervalTime = interval > 0 && interval != Integer.MAX_VALUE ? interval : DEFAULT_INTERVAL;
    }

    public abstract void askDataOnce();

    public abstract void askDataTimer();

    protected abstract void receiveClear(ClearResponseVO repVO);

    public abstract void refresh();

    public abstract double getBuyFirstPrice();

    public abstract double getSellFirstPrice();

    public abstract double getNewestPrice();

    public abstract QuoteResponseVO.Quote getCurQuote();

    /**
     * 请求市场的交易时间段
     */
    protected void askTradeSection(String marketID) {
        TradeSectionRequestVO requestVO = new TradeSectionRequestVO();
        requestVO.marketID = marketID;
        // Uses mQuotationConnectionService, which this class never assigns; subclasses must set it
        // before calling.
        mQuotationConnectionService.askForData(requestVO);
    }
}
