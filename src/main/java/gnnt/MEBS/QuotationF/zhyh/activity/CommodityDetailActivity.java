/*
 * Commodity detail screen built entirely in code. It has a title bar with back, watch-list and
 * optional trade and share buttons, a line for the latest quote, and two tabs that switch between
 * an embedded MinLineWidget for the intraday chart and KLineView, a candlestick chart of daily
 * bars. It registers with the shared QuotationConnectionService and filters each pushed response
 * by protocol number and by market and commodity ids. Daily bars are read from a per-commodity
 * JSON file at start, requested when the K-line tab is chosen, and written back when a matching
 * reply arrives.
 */
package gnnt.MEBS.QuotationF.zhyh.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import gnnt.MEBS.InteractionInterfaces.zhyh.FunctionKey.E_KLineOrMin;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationStartInfoVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.TradeVO;
import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.service.QuotationConnectionService;
import gnnt.MEBS.QuotationF.zhyh.utils.SharedPreferenceUtils;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;
import gnnt.MEBS.QuotationF.zhyh.vo.request.KLineRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.CommodityPropertyResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.KLineResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.QuoteResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.ResponseVO;
import gnnt.MEBS.QuotationF.zhyh.widget.MinLineWidget;
import gnnt.MEBS.gnntUtil.tools.Path;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 商品详情：最新行情、分时图（MinLineWidget）和日K线（历史缓存在KLineHistory目录）
 */
public class CommodityDetailActivity extends FragmentActivity implements QuotationConnectionService.OnQuotationReceiveListener {
    /**
     * Bundle keys shared by getIntentBundle and onCreate.
     */
    private static final String FROM_PAGE = "fromPage";
    private static final String MARKET_ID = "hqMarketId";
    private static final String COMMODITY_ID = "commodityId";
    private static final String K_LINE_OR_MIN = "kLineOrMin";
    private static final String TITLE_BG = "titleBg";
    private static final String TITLE_STR = "titleStr";
    private static final String SHOW_SHARE = "isShowShare";
    /** 日K线根数 */
    private static final int K_LINE_COUNT = 60;

    private String mMarketId;
    private String mCommodityId;
    private QuotationConnectionService mService;
    private SharedPreferenceUtils mShareUtil;
    private TextView mTvTitle;
    private TextView mTvQuote;
    private Button mBtnMyCommodity;
    private View mMinLineContainer;
    private KLineView mKLineView;
    private MinLineWidget mMinLineWidget;
    /**
     * Quote shown in mTvQuote: seeded from the widget's saved quote, then replaced by each
     * matching push.
     */
    private QuoteResponseVO.Quote mQuote;

    /**
     * @param fromPage 7为行情列表，-100为其他模块
     */
    public static Bundle getIntentBundle(int fromPage, String hqMarketId, String commodityId, E_KLineOrMin kLineOrMin,
                                         QuotationStartInfoVO.ChangeInfo changeInfo, boolean isShowShare) {
        Bundle bundle = new Bundle();
        bundle.putInt(FROM_PAGE, fromPage);
        bundle.putString(MARKET_ID, hqMarketId);
        bundle.putString(COMMODITY_ID, commodityId);
        bundle.putSerializable(K_LINE_OR_MIN, kLineOrMin);
        // Without changeInfo, TITLE_BG reads as 0 in onCreate and the default theme colour is
        // used.
        if (changeInfo != null) {
            bundle.putInt(TITLE_BG, changeInfo.titleBg);
            bundle.putString(TITLE_STR, changeInfo.titleStr);
        }
        bundle.putBoolean(SHOW_SHARE, isShowShare);
        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 分时图Fragment每次重新添加，不恢复旧容器ID下的Fragment
        super.onCreate(null);
        // Missing extras become an empty Bundle, so the ids read as null and the flags as false.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        mMarketId = extras.getString(MARKET_ID);
        mCommodityId = extras.getString(COMMODITY_ID);
        mService = QuotationConnectionService.getInstance();
        mShareUtil = new SharedPreferenceUtils(this);
        // Pixel sizes below are dp times density, e.g. a 48 dp title bar at density 2 is 96 px.
        float density = getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout title = new LinearLayout(this);
        title.setGravity(Gravity.CENTER_VERTICAL);
        // A colour id of 0 means none was passed.
        title.setBackgroundResource(extras.getInt(TITLE_BG) != 0 ? extras.getInt(TITLE_BG) : R.color.hq_theme_color);
        Button back = titleButton(title, getString(R.string.hq_back));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvTitle = new TextView(this);
        mTvTitle.setTextColor(Color.WHITE);
        mTvTitle.setTextSize(17);
        mTvTitle.setGravity(Gravity.CENTER);
        title.addView(mTvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        mBtnMyCommodity = titleButton(title, "");
        mBtnMyCommodity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuotationStartInfoVO.FrameMarketInfo market = QuotationManager.getInstance().getMarketInfoById(mMarketId);
                int[] types = QuotationManager.getInstance().getQuotationStartInfo().getTradeTypes();
                // Trade type for the watch-list entry: the market's own if the market is known,
                // else the first configured trade type, else 0.
                int tradeType = market != null ? market.tradeType : types != null && types.length > 0 ? types[0] : 0;
                // Toggles membership: the stored flag becomes the opposite of the current one, and
                // the button label is refreshed to match.
                mShareUtil.setMyCommodity(tradeType, mMarketId, mCommodityId, !mShareUtil.isMyCommodity(mMarketId, mCommodityId));
                updateMyCommodityButton();
            }
        });
        // Final so the trade button's listener can read it; a null market means no trade button.
        final QuotationStartInfoVO.FrameMarketInfo tradeMarket = QuotationManager.getInstance().getMarketInfoById(mMarketId);
        // 行情意向交易：交易员可交易的商品才显示（交易登录后给出，退出时清空）
        if (tradeMarket != null && QuotationManager.getInstance().isUserCommodity(mCommodityId)) {
            titleButton(title, getString(R.string.hq_trade)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TradeVO vo = new TradeVO();
                    // Builds a buy request: mode is the framework trade type and marketId the
                    // trading market id, both as strings, while hqMarketId carries the quote
                    // market id; the screen closes after handing it over.
                    vo.setBuyOrSell(TradeVO.BUY);
                    vo.setMode(String.valueOf(tradeMarket.frameworkTradeType));
                    vo.setHqMarketId(mMarketId);
                    vo.setCommodityId(mCommodityId);
                    vo.setMarketId(String.valueOf(tradeMarket.marketID));
                    QuotationManager.getInstance().getFrameworkInterface().gotoTradeViewByTradeVO(vo);
                    finish();
                }
            });
        }
        if (extras.getBoolean(SHOW_SHARE)) {
            titleButton(title, getString(R.string.hq_share)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent send = new Intent(Intent.ACTION_SEND);
                    send.setType("text/plain");
                    // Shares the title and quote text as plain text; mTvQuote is assigned later in
                    // onCreate but before any click can happen.
                    send.putExtra(Intent.EXTRA_TEXT, mTvTitle.getText() + " " + mTvQuote.getText());
                    startActivity(Intent.createChooser(send, getString(R.string.hq_share)));
                }
            });
        }
        // -1 is MATCH_PARENT.
        root.addView(title, new LinearLayout.LayoutParams(-1, (int) (48 * density)));
        mTvQuote = new TextView(this);
        mTvQuote.setPadding((int) (8 * density), (int) (6 * density), 0, (int) (6 * density));
        root.addView(mTvQuote);
        RadioGroup tabs = new RadioGroup(this);
        tabs.setOrientation(RadioGroup.HORIZONTAL);
        final RadioButton minTab = tab(tabs, R.string.hq_min_line);
        final RadioButton kTab = tab(tabs, R.string.hq_k_line);
        root.addView(tabs);
        FrameLayout content = new FrameLayout(this);
        FrameLayout minContainer = new FrameLayout(this);
        // The container needs an id before a fragment can be added to it; generateViewId gives one
        // unique within the process.
        minContainer.setId(View.generateViewId());
        mMinLineContainer = minContainer;
        content.addView(minContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mKLineView = new KLineView(this);
        content.addView(mKLineView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        mMinLineWidget = new MinLineWidget();
        // commitNow performs the add synchronously, so the widget is attached before setCommodity
        // and getCurQuote are called.
        getSupportFragmentManager().beginTransaction().add(minContainer.getId(), mMinLineWidget).commitNow();
        mMinLineWidget.setCommodity(mMarketId, mCommodityId);
        // 再次打开时分时图只请求变化，先显示保存的最新行情
        mQuote = mMinLineWidget.getCurQuote();
        if (mQuote != null) showQuote();
        // From here on, each pushed response reaches onReceive until onDestroy unregisters it.
        mService.registerQuotationReceiveListener(this);
        updateTitle();
        updateMyCommodityButton();
        // Cached bars show at once; askKLine refreshes them when the K-line tab is picked.
        mKLineView.setData(readKLineCache());
        // The listener is set before the initial tab is checked, so opening with KLINE also hides
        // the intraday chart and sends a request.
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                boolean kLine = checkedId == kTab.getId();
                // Only one chart is visible at a time; each switch to the K-line tab sends a new
                // request.
                mMinLineContainer.setVisibility(kLine ? View.GONE : View.VISIBLE);
                mKLineView.setVisibility(kLine ? View.VISIBLE : View.GONE);
                if (kLine) askKLine();
            }
        });
        (extras.getSerializable(K_LINE_OR_MIN) == E_KLineOrMin.KLINE ? kTab : minTab).setChecked(true);
    }

    /**
     * Appends a transparent, white-text button to the title bar, so the buttons appear in call
     * order: back, title, watch-list, trade, share.
     */
    private Button titleButton(LinearLayout title, String text) {
        Button button = new Button(this);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.TRANSPARENT);
        title.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return button;
    }

    /**
     * Equal-width tab; its generated id is what the tab listener compares against.
     */
    private RadioButton tab(RadioGroup group, int text) {
        RadioButton button = new RadioButton(this);
        button.setId(View.generateViewId());
        button.setText(text);
        group.addView(button, new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    private void askKLine() {
        KLineRequestVO requestVO = new KLineRequestVO();
        requestVO.commodityInfo = new CommodityInfo(mMarketId, mCommodityId);
        requestVO.kLineType = 0;
        requestVO.count = K_LINE_COUNT;
        // Asks for K_LINE_COUNT bars with kLineType 0; the reply arrives asynchronously in
        // onReceive under protocol 11.
        mService.askForData(requestVO);
    }

    private void updateTitle() {
        CommodityPropertyResponseVO.CommodityProperty property = mService.getCommodityPropertyTable().get(new CommodityInfo(mMarketId, mCommodityId));
        // The title reads "name id" when the property table has a non-empty name, otherwise just
        // the id, e.g. "name 0001" or "0001".
        mTvTitle.setText(property == null || TextUtils.isEmpty(property.name) ? mCommodityId : property.name + " " + mCommodityId);
    }

    private void updateMyCommodityButton() {
        // The label names the action the next click will perform.
        mBtnMyCommodity.setText(mShareUtil.isMyCommodity(mMarketId, mCommodityId) ? R.string.hq_del_my_commodity : R.string.hq_add_my_commodity);
    }

    @Override
    public void onReceive(ResponseVO repVO) {
        // Dispatches on protocol number: 3 refreshes the title from the property table, 4 updates
        // the quote, 11 replaces the K-line bars; any other number is ignored.
        switch (repVO.getProtocolName()) {
        case 3:
            updateTitle();
            break;
        case 4:
            QuoteResponseVO.Quote quote = ((QuoteResponseVO) repVO).quote;
            // Only a quote for this screen's market and commodity is shown.
            if (quote != null && TextUtils.equals(quote.marketID, mMarketId) && TextUtils.equals(quote.commodityID, mCommodityId)) {
                mQuote = quote;
                showQuote();
            }
            break;
        case 11:
            KLineResponseVO kLine = (KLineResponseVO) repVO;
            // A reply with a null list leaves both the chart and the cache unchanged.
            if (TextUtils.equals(kLine.marketID, mMarketId) && TextUtils.equals(kLine.commodityID, mCommodityId) && kLine.kLineList != null) {
                mKLineView.setData(kLine.kLineList);
                writeKLineCache(kLine.kLineList);
            }
            break;
        default:
            break;
        }
    }

    private void showQuote() {
        // Change stays 0 unless both curPrice and yesterBalancePrice are positive. Example: 105
        // against 100 gives change +5.00, percent +5.00%, drawn in the rise colour.
        float change = mQuote.curPrice > 0 && mQuote.yesterBalancePrice > 0 ? mQuote.curPrice - mQuote.yesterBalancePrice : 0;
        // Best buy and sell come from the first bsList entry, and are 0 when the list is null or
        // empty.
        float buy = mQuote.bsList != null && !mQuote.bsList.isEmpty() ? mQuote.bsList.get(0).buyPrice : 0;
        float sell = mQuote.bsList != null && !mQuote.bsList.isEmpty() ? mQuote.bsList.get(0).sellPrice : 0;
        mTvQuote.setText(String.format(Locale.US, "%.2f  %+.2f (%+.2f%%)  买 %.2f  卖 %.2f  量 %d", mQuote.curPrice, change,
                mQuote.yesterBalancePrice > 0 ? change / mQuote.yesterBalancePrice * 100 : 0, buy, sell, mQuote.totalAmount));
        // Rise colour for a positive change, fall colour for a negative one, black for zero.
        mTvQuote.setTextColor(getResources().getColor(change > 0 ? R.color.hq_rise : change < 0 ? R.color.hq_fall : R.color.hq_text_black));
    }

    private File kLineCacheFile() {
        String path = Path.getCacheStorageDirectory(this);
        if (path == null) path = Path.getExternalStorageDirectory(this);
        // The cache path is <cache dir>/KLineHistory/<market>_<commodity>.json, falling back to
        // the external storage dir; for market 1 and commodity 0001 the file is 1_0001.json. Null
        // when neither directory is available, which turns caching off.
        return path == null ? null : new File(path + "/KLineHistory", mMarketId + "_" + mCommodityId + ".json");
    }

    private List<KLineResponseVO.KLineData> readKLineCache() {
        File file = kLineCacheFile();
        // A missing, unreadable or malformed cache yields an empty list, never null, because
        // KLineView calls isEmpty on its data.
        if (file == null || !file.exists()) return new ArrayList<KLineResponseVO.KLineData>();
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            List<KLineResponseVO.KLineData> list = new Gson().fromJson(reader, new TypeToken<List<KLineResponseVO.KLineData>>() {
            }.getType());
            return list == null ? new ArrayList<KLineResponseVO.KLineData>() : list;
        } catch (IOException | RuntimeException e) {
            return new ArrayList<KLineResponseVO.KLineData>();
        }
    }

    private void writeKLineCache(List<KLineResponseVO.KLineData> list) {
        File file = kLineCacheFile();
        // Creates KLineHistory when absent; if the directory cannot be made, the bars are simply
        // not saved.
        if (file == null || !(file.getParentFile().isDirectory() || file.getParentFile().mkdirs())) return;
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            // Overwrites the whole file with the latest list each time.
            new Gson().toJson(list, writer);
        } catch (IOException e) {
            // Shows the I/O error text to the user instead of failing.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void finish() {
        // 正常离开详情页时清除跳转记录，否则行情列表每次显示都会重新打开本页
        QuotationManager.getInstance().clearJumpData();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered only here, so a finishing screen still receives responses until it is
        // destroyed.
        mService.unregisterQuotationReceiveListener(this);
    }

    /**
     * 日K线：红涨绿跌的蜡烛图
     */
    static class KLineView extends View {
        /**
         * Shared paint; text size is 11 sp in pixels, and the same size reserves the top and
         * bottom label margins.
         */
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private List<KLineResponseVO.KLineData> mData = new ArrayList<KLineResponseVO.KLineData>();

        KLineView(Context context) {
            super(context);
            mPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        }

        void setData(List<KLineResponseVO.KLineData> data) {
            // Data must not be null, since onDraw calls isEmpty on it.
            mData = data;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(getResources().getColor(R.color.hq_background));
            if (mData.isEmpty()) return;
            // The price range covers every bar: the highest high and the lowest low.
            float max = Float.MIN_VALUE, min = Float.MAX_VALUE;
            for (KLineResponseVO.KLineData k : mData) {
                max = Math.max(max, k.highPrice);
                min = Math.min(min, k.lowPrice);
            }
            // top leaves room for the max label and bottom mirrors it; range has a floor of 0.01
            // so flat data does not divide by zero.
            float top = mPaint.getTextSize() + 4, bottom = getHeight() - top, range = Math.max(max - min, 0.01f);
            // The slot width assumes at least 20 slots, so a few bars stay narrow: 10 bars on 400
            // px get 20 px each, not 40.
            float width = (float) getWidth() / Math.max(mData.size(), 20);
            for (int i = 0; i < mData.size(); i++) {
                KLineResponseVO.KLineData k = mData.get(i);
                // Rise colour when close >= open, else fall colour.
                mPaint.setColor(getResources().getColor(k.closePrice >= k.openPrice ? R.color.hq_rise : R.color.hq_fall));
                float x = i * width + width / 2;
                // Wick from high to low at the centre of the slot.
                canvas.drawLine(x, y(k.highPrice, max, range, top, bottom), x, y(k.lowPrice, max, range, top, bottom), mPaint);
                float y1 = y(Math.max(k.openPrice, k.closePrice), max, range, top, bottom);
                float y2 = y(Math.min(k.openPrice, k.closePrice), max, range, top, bottom);
                // The body spans 70% of the slot and is at least 1 px tall, so a bar with open ==
                // close still shows.
                canvas.drawRect(x - width * 0.35f, y1, x + width * 0.35f, Math.max(y2, y1 + 1), mPaint);
            }
            mPaint.setColor(getResources().getColor(R.color.hq_text_black));
            // Max label sits above the top edge of the plot; min label sits at the bottom of the
            // view.
            canvas.drawText(String.format(Locale.US, "%.2f", max), 2, top - 4, mPaint);
            canvas.drawText(String.format(Locale.US, "%.2f", min), 2, getHeight() - 4, mPaint);
        }

        private static float y(float price, float max, float range, float top, float bottom) {
            // Linear map where max goes to top and max - range to bottom. Example: max 110, range
            // 20, top 15, bottom 215: price 100 maps to 15 + 10/20*200 = 115.
            return top + (max - price) / range * (bottom - top);
        }
    }
}
