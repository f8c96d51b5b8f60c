/*
 * Shows the user's saved favourite commodities for the trade type picked in a radio group, with a
 * market-name row before each market's commodities when several markets are configured. Choosing a
 * type sets mCurModeType and calls startRequest. That method rebuilds the column header and mList
 * from the saved favourites, fills rows from the shared connection service's quote cache and asks
 * for missing commodity properties. mAskRunnable then sends one batched quote request and re-posts
 * itself on mHandler, and onReceive, called on the main thread, swaps fresh quotes into mList.
 * Stopping, hiding or destroying the view removes the pending runnable, so polling ends.
 */
package gnnt.MEBS.QuotationF.zhyh.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.Toast;

import gnnt.MEBS.InteractionInterfaces.zhyh.FunctionKey.E_KLineOrMin;
import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.activity.CommodityDetailActivity;
import gnnt.MEBS.QuotationF.zhyh.activity.CommoditySearchActivity;
import gnnt.MEBS.QuotationF.zhyh.adapter.MyCommodityAdapter;
import gnnt.MEBS.QuotationF.zhyh.service.QuotationConnectionService;
import gnnt.MEBS.QuotationF.zhyh.utils.MyCommodityNameUtil;
import gnnt.MEBS.QuotationF.zhyh.utils.SharedPreferenceUtils;
import gnnt.MEBS.QuotationF.zhyh.view.MarketTypeRadioGroup;
import gnnt.MEBS.QuotationF.zhyh.view.MyCommodityView;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;
import gnnt.MEBS.QuotationF.zhyh.vo.MarketDataVO;
import gnnt.MEBS.QuotationF.zhyh.vo.MyCommodityVO;
import gnnt.MEBS.QuotationF.zhyh.vo.TitleTagVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.CommodityPropertyRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.MyCommodityRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.MyCommodityResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.MyCommodityResponseVO.MyCommodityQuote;
import gnnt.MEBS.QuotationF.zhyh.vo.response.ResponseVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自选行情：按交易类型显示保存的自选商品，多个市场时每个市场前有一行市场名称；长按删除
 */
public class MyCommodityFragment extends BaseFragment implements QuotationConnectionService.OnQuotationReceiveListener {
    private QuotationConnectionService mConnectionService;
    private SharedPreferenceUtils mShareUtil;
    /**
     * Name cache handed to the adapter. It is loaded when the view is created and saved back in
     * onDestroyView.
     */
    private Map<String, String> mNameCache;
    private MyCommodityView mMyCommodityView;
    private MarketTypeRadioGroup mRgMarketType;
    private MyCommodityAdapter mAdapter;
    /**
     * Rows drawn by the adapter, mixing market-name rows (isMarketLine) with commodity rows. The
     * click handlers index this list directly by list position.
     */
    private List<MyCommodityQuote> mList = new ArrayList<MyCommodityQuote>();
    /**
     * Trade type of the checked radio button. It stays -1 until the first button is checked in
     * onCreateView, and startRequest gives any value not matched by its switch the multi-quote
     * columns.
     */
    private int mCurModeType = -1;
    /**
     * Posts mAskRunnable repeatedly on the looper of the thread that created the fragment.
     */
    private final Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mConnectionService = QuotationConnectionService.getInstance();
        mShareUtil = new SharedPreferenceUtils(mContext);
        mNameCache = MyCommodityNameUtil.getNameCacheMap(mContext);
        // The util returns null when nothing is saved or the saved JSON cannot be parsed, so an
        // empty map is used instead.
        if (mNameCache == null) mNameCache = new HashMap<String, String>();
        View rootView = inflater.inflate(R.layout.hq_fragment_user_commodity, container, false);
        rootView.findViewById(R.id.title_layout).setBackgroundResource(R.color.hq_theme_color);
        rootView.findViewById(R.id.imgBtn_mycommodity_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRequest();
            }
        });
        rootView.findViewById(R.id.imgBtn_mycommodity_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(CommoditySearchActivity.getStartIntent(mContext, 1));
            }
        });
        mMyCommodityView = (MyCommodityView) rootView.findViewById(R.id.myCommodityView);
        mAdapter = new MyCommodityAdapter(mContext, mNameCache);
        // The adapter reads the service's live property table. Properties that arrive later
        // therefore show up after the notifyDataSetChanged done for protocol 3 in onReceive.
        mAdapter.setCommodityTable(mConnectionService.getCommodityPropertyTable());
        mMyCommodityView.setAdapter(mAdapter);
        // The floating view is used only when several markets exist, the same condition under
        // which startRequest inserts market-name rows.
        mMyCommodityView.enableFloatView(!QuotationManager.getInstance().getQuotationStartInfo().isSingleMarket());
        mMyCommodityView.getEmptyView().setText(R.string.hq_no_my_commodity);
        mMyCommodityView.getQuotationListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyCommodityQuote quote = mList.get(position);
                // Market-name rows do not open a detail page.
                if (quote.isMarketLine) return;
                Intent intent = new Intent(mContext, CommodityDetailActivity.class);
                intent.putExtras(CommodityDetailActivity.getIntentBundle(-100, quote.marketID, quote.commodityID, E_KLineOrMin.MINLINE, null, false));
                startActivity(intent);
            }
        });
        mMyCommodityView.getQuotationListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                MyCommodityQuote quote = mList.get(position);
                // Returning false for a market-name row leaves the long press unhandled.
                if (quote.isMarketLine) return false;
                // Passing false removes the commodity from the saved favourites of the current
                // type. The startRequest below then rebuilds mList so the row disappears.
                mShareUtil.setMyCommodity(mCurModeType, quote.marketID, quote.commodityID, false);
                Toast.makeText(mContext, getString(R.string.hq_my_commodity_removed, quote.commodityID), Toast.LENGTH_SHORT).show();
                startRequest();
                // Returning true consumes the long press so no item click follows it.
                return true;
            }
        });
        mRgMarketType = (MarketTypeRadioGroup) rootView.findViewById(R.id.rg_mycommodity_mode);
        mRgMarketType.setmOnTypeCheckedChangedListener(new MarketTypeRadioGroup.OnTypeCheckedChangeListener() {
            @Override
            public void onTypeCheckedChange(int tradeType) {
                // The new type decides both the column set and which saved group startRequest
                // lists.
                mCurModeType = tradeType;
                startRequest();
            }
        });
        mRgMarketType.setMarketTypes(QuotationManager.getInstance().getQuotationStartInfo().getTradeTypes(), getString(R.string.hq_my_commodity));
        // Registered once per created view and removed again in onDestroyView.
        mConnectionService.registerQuotationReceiveListener(this);
        // Checking the first button fires the type listener above, which sets mCurModeType and
        // makes the first request.
        if (mRgMarketType.getChildCount() > 0) ((RadioButton) mRgMarketType.getChildAt(0)).setChecked(true);
        return rootView;
    }

    /**
     * 按保存的自选商品重建列表，并开始定时请求
     */
    private void startRequest() {
        // Any pending poll is removed first, so repeated calls never leave two timers running. If
        // the method then returns early, polling stays stopped.
        mHandler.removeCallbacks(mAskRunnable);
        // Nothing is built before the view exists or while the fragment is hidden; onHiddenChanged
        // calls this again when the fragment is shown.
        if (mMyCommodityView == null || isHidden()) return;
        int[] tags;
        // Trade types 3, 1 and 4 have their own column sets. Any other value, including the
        // initial -1, gets the multi-quote set.
        switch (mCurModeType) {
        case 3:
            tags = TitleTagVO.DEFAULT_QUOTE_ITEMS;
            break;
        case 1:
            tags = TitleTagVO.DEFAULT_ISSUE_ITEMS;
            break;
        case 4:
            tags = TitleTagVO.DEFAULT_ORDER_ITEMS;
            break;
        default:
            tags = TitleTagVO.DEFAULT_MULTI_QUOTE_ITEMS;
            break;
        }
        mMyCommodityView.getTitleView().setHeadText(getString(R.string.hq_name_and_code), "");
        // The header gets one column per tag, and the adapter receives the same tag array, so
        // header and row columns stay aligned.
        mMyCommodityView.getTitleView().setColumnCount(tags.length);
        for (int i = 0; i < tags.length; i++) {
            mMyCommodityView.getTitleView().getColumnTextView(i).setText(TitleTagVO.getResByTag(tags[i], mCurModeType));
        }
        mAdapter.setColumnTagArrays(tags);

        boolean showMarketLine = !QuotationManager.getInstance().getQuotationStartInfo().isSingleMarket();
        // A new list is built on each call and the same object is handed to the adapter below, so
        // the in-place updates in onReceive change what the adapter draws.
        mList = new ArrayList<MyCommodityQuote>();
        for (MyCommodityVO group : mShareUtil.getMyCommodityVOList()) {
            // Only saved groups whose trade type equals the selected one are listed; groups
            // without a market list are skipped.
            if (group.getTradeType() != mCurModeType || group.marketList == null) continue;
            for (MyCommodityVO.MyCommodityMarket market : group.marketList) {
                // Markets with no saved ids get neither a name row nor commodity rows.
                if (market.commodityIdList == null || market.commodityIdList.isEmpty()) continue;
                if (showMarketLine) {
                    MyCommodityQuote line = new MyCommodityQuote();
                    line.isMarketLine = true;
                    MarketDataVO marketData = mConnectionService.getMarketDataTable().get(market.marketId);
                    // The market id is used while the market list has not arrived. When a protocol
                    // 1 response comes in, onReceive rebuilds the list so the real name replaces
                    // it.
                    line.marketName = marketData != null && marketData.name != null ? marketData.name : market.marketId;
                    mList.add(line);
                }
                for (String commodityId : market.commodityIdList) {
                    CommodityInfo info = new CommodityInfo(market.marketId, commodityId);
                    // Reusing the last quote cached in the service shows values at once. Otherwise
                    // a row holding only the ids is shown until a protocol 19 response fills it.
                    MyCommodityQuote quote = mConnectionService.getMyCommodityMap().get(info);
                    if (quote == null) {
                        quote = new MyCommodityQuote();
                        quote.marketID = market.marketId;
                        quote.commodityID = commodityId;
                    }
                    mList.add(quote);
                    // Properties are requested only for commodities without a cached entry, one
                    // request per commodity.
                    if (mConnectionService.getCommodityPropertyTable().get(info) == null) {
                        CommodityPropertyRequestVO requestVO = new CommodityPropertyRequestVO();
                        requestVO.marketID = market.marketId;
                        requestVO.commodityID = commodityId;
                        mConnectionService.askForData(requestVO);
                    }
                }
            }
        }
        mAdapter.setMyCommodityList(mList);
        mAdapter.notifyDataSetChanged();
        mMyCommodityView.refreshTheme();
        // Sends the first batch at once; the runnable schedules every later one itself.
        mAskRunnable.run();
    }

    /**
     * Sends one request listing every commodity row of mList, then re-posts itself after the
     * interval read from settings.
     */
    private final Runnable mAskRunnable = new Runnable() {
        @Override
        public void run() {
            MyCommodityRequestVO requestVO = new MyCommodityRequestVO();
            for (MyCommodityQuote quote : mList) {
                if (!quote.isMarketLine) requestVO.myCommodityList.add(new CommodityInfo(quote.marketID, quote.commodityID));
            }
            // An empty request is not sent, but the timer is still rescheduled.
            if (!requestVO.myCommodityList.isEmpty()) mConnectionService.askForData(requestVO);
            int interval = mShareUtil.getAskDataForTimeSpace();
            // A zero, negative or Integer.MAX_VALUE interval stops repetition after this run. For
            // example, 5000 polls every five seconds.
            if (interval > 0 && interval != Integer.MAX_VALUE) mHandler.postDelayed(this, interval);
        }
    };

    @Override
    public void onReceive(ResponseVO repVO) {
        if (repVO.getProtocolName() == 19) {
            for (MyCommodityQuote quote : ((MyCommodityResponseVO) repVO).myCommodityList) {
                // Each quote is also stored in the service's map, so a later rebuild starts from
                // it.
                mConnectionService.getMyCommodityMap().put(new CommodityInfo(quote.marketID, quote.commodityID), quote);
                for (int i = 0; i < mList.size(); i++) {
                    if (!mList.get(i).isMarketLine && mList.get(i).marketID.equals(quote.marketID) && mList.get(i).commodityID.equals(quote.commodityID)) {
                        // Every row with the same market and commodity id is replaced, so a
                        // commodity listed twice is updated in both places.
                        mList.set(i, quote);
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        } else if (repVO.getProtocolName() == 3) {
            // The service already stored the properties in the shared table before dispatch, so a
            // redraw is enough.
            mAdapter.notifyDataSetChanged();
        } else if (repVO.getProtocolName() == 1 && isResumed()) {
            // A new market list can change market names. The list is rebuilt only while the
            // fragment is resumed.
            startRequest();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts polling each time the fragment starts.
        startRequest();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Polling stops while the fragment is stopped; onStart restarts it.
        mHandler.removeCallbacks(mAskRunnable);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Hidden fragments do not poll; showing the fragment again rebuilds the list and
            // resumes polling.
            mHandler.removeCallbacks(mAskRunnable);
        } else {
            startRequest();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mHandler.removeCallbacks(mAskRunnable);
        // Ends dispatch to this fragment once its views are gone.
        mConnectionService.unregisterQuotationReceiveListener(this);
        // Saves the name cache so the next onCreateView starts from it.
        MyCommodityNameUtil.setNameCacheMap(mContext, mNameCache);
    }
}
