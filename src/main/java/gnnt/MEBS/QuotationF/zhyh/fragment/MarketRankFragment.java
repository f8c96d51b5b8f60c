/*
 * Ranks the first quotation market's commodities by change, as a rise or fall ranking chosen with
 * two radio buttons. onCreateView builds the button bar and table, registers for responses, asks
 * for the market's commodity properties and checks the saved choice, which sends the first ranking
 * request. mAskRunnable sends the ranking request and reposts itself at the saved interval while
 * the fragment is shown. onStart, unhiding and a choice change run it again, and onStop cancels
 * it. Protocol-20 responses replace the list, while protocol-3 responses only redraw it.
 */
package gnnt.MEBS.QuotationF.zhyh.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import gnnt.MEBS.InteractionInterfaces.zhyh.FunctionKey.E_KLineOrMin;
import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.activity.CommodityDetailActivity;
import gnnt.MEBS.QuotationF.zhyh.adapter.MyCommodityAdapter;
import gnnt.MEBS.QuotationF.zhyh.service.QuotationConnectionService;
import gnnt.MEBS.QuotationF.zhyh.utils.MyCommodityNameUtil;
import gnnt.MEBS.QuotationF.zhyh.utils.SharedPreferenceUtils;
import gnnt.MEBS.QuotationF.zhyh.view.MyCommodityView;
import gnnt.MEBS.QuotationF.zhyh.vo.TitleTagVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.CommodityPropertyRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.MarketSortRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.MarketSortResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.MyCommodityResponseVO.MyCommodityQuote;
import gnnt.MEBS.QuotationF.zhyh.vo.response.ResponseVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 涨跌榜：第一个行情市场的商品按涨幅排名，涨幅榜或跌幅榜（选择保存在marketSort设置中）
 */
public class MarketRankFragment extends BaseFragment implements QuotationConnectionService.OnQuotationReceiveListener {
    /**
     * Number of rows requested for the ranking.
     */
    private static final int RANK_COUNT = 20;
    /**
     * The order of these tags sets both the header texts and the data columns.
     */
    private static final int[] COLUMNS = {TitleTagVO.CUR_PRICE, TitleTagVO.CHANGE_RATE, TitleTagVO.CHANGE, TitleTagVO.TOTAL_AMOUNT,
            TitleTagVO.TOTAL_MONEY};
    private QuotationConnectionService mConnectionService;
    private SharedPreferenceUtils mShareUtil;
    private MyCommodityAdapter mAdapter;
    /**
     * Loaded from storage in onCreateView, filled by the adapter as names are seen, and saved back
     * in onDestroyView.
     */
    private Map<String, String> mNameCache;
    /**
     * The same list object the adapter shows, so a clicked position indexes it directly.
     */
    private List<MyCommodityQuote> mList = new ArrayList<MyCommodityQuote>();
    private final Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mConnectionService = QuotationConnectionService.getInstance();
        mShareUtil = new SharedPreferenceUtils(mContext);
        mNameCache = MyCommodityNameUtil.getNameCacheMap(mContext);
        // An empty map replaces a missing cache, so the adapter can always read and write it.
        if (mNameCache == null) mNameCache = new HashMap<String, String>();
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        RadioGroup rank = new RadioGroup(mContext);
        rank.setOrientation(RadioGroup.HORIZONTAL);
        rank.setGravity(Gravity.CENTER);
        rank.setBackgroundResource(R.color.hq_theme_color);
        final RadioButton rise = rankButton(rank, R.string.hq_rise_rank);
        RadioButton fall = rankButton(rank, R.string.hq_fall_rank);
        root.addView(rank, new LinearLayout.LayoutParams(-1, (int) (48 * getResources().getDisplayMetrics().density)));
        MyCommodityView table = new MyCommodityView(mContext);
        root.addView(table, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        table.getTitleView().setHeadText(getString(R.string.hq_name_and_code), "");
        // The header column count matches COLUMNS, so each tag gets a title.
        table.getTitleView().setColumnCount(COLUMNS.length);
        for (int i = 0; i < COLUMNS.length; i++) {
            table.getTitleView().getColumnTextView(i).setText(TitleTagVO.getResByTag(COLUMNS[i], 0));
        }
        mAdapter = new MyCommodityAdapter(mContext, mNameCache);
        mAdapter.setCommodityTable(mConnectionService.getCommodityPropertyTable());
        mAdapter.setColumnTagArrays(COLUMNS);
        table.setAdapter(mAdapter);
        table.getQuotationListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyCommodityQuote quote = mList.get(position);
                Intent intent = new Intent(mContext, CommodityDetailActivity.class);
                intent.putExtras(CommodityDetailActivity.getIntentBundle(-100, quote.marketID, quote.commodityID, E_KLineOrMin.MINLINE, null, false));
                startActivity(intent);
            }
        });
        // Stores "rise" or "fall" so the choice persists, then requests the new ranking at once.
        // Checking the saved button at the end of onCreateView also fires this listener, which
        // sends the first request.
        rank.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mShareUtil.setMarketSortString(checkedId == rise.getId() ? "rise" : "fall");
                mAskRunnable.run();
            }
        });
        // Registered before any request is sent, so no response is missed.
        mConnectionService.registerQuotationReceiveListener(this);
        CommodityPropertyRequestVO propertyRequestVO = new CommodityPropertyRequestVO();
        propertyRequestVO.marketID = QuotationManager.getInstance().getFirstMarketID();
        propertyRequestVO.commodityID = "";
        // Property request for the first market with an empty commodity ID; the adapter reads
        // names and decimals from the service's property table.
        mConnectionService.askForData(propertyRequestVO);
        ("fall".equals(mShareUtil.getMarketSortString()) ? fall : rise).setChecked(true);
        return root;
    }

    private RadioButton rankButton(RadioGroup group, int text) {
        RadioButton button = new RadioButton(mContext);
        // Generated unique IDs let the group track the checked button and let the listener tell
        // the two apart; View.generateViewId needs API level 17.
        button.setId(View.generateViewId());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        group.addView(button);
        return button;
    }

    private final Runnable mAskRunnable = new Runnable() {
        @Override
        public void run() {
            // Drops any pending repost first, so a run triggered by onStart, unhiding or a choice
            // change leaves at most one scheduled run.
            mHandler.removeCallbacks(this);
            MarketSortRequestVO requestVO = new MarketSortRequestVO();
            requestVO.marketID = QuotationManager.getInstance().getFirstMarketID();
            // Any value other than "fall", including an unset one, requests a descending (rise)
            // ranking.
            requestVO.isDescend = !"fall".equals(mShareUtil.getMarketSortString());
            requestVO.count = RANK_COUNT;
            mConnectionService.askForData(requestVO);
            int interval = mShareUtil.getAskDataForTimeSpace();
            // A non-positive interval or Integer.MAX_VALUE disables refreshing, and a hidden
            // fragment ends the chain. For example, an interval of 5000 reposts every 5 s.
            if (interval > 0 && interval != Integer.MAX_VALUE && !isHidden()) mHandler.postDelayed(this, interval);
        }
    };

    @Override
    public void onReceive(ResponseVO repVO) {
        // A protocol-20 response without a list is ignored, and the previous ranking stays on
        // screen.
        if (repVO.getProtocolName() == 20 && ((MarketSortResponseVO) repVO).myCommodityList != null) {
            // Keeping mList and the adapter on the same list keeps click positions in step with
            // the rows.
            mList = ((MarketSortResponseVO) repVO).myCommodityList;
            mAdapter.setMyCommodityList(mList);
            mAdapter.notifyDataSetChanged();
        } else if (repVO.getProtocolName() == 3) {
            // Redraws rows against the adapter's property table without changing the list.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mAskRunnable.run();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Restarts the request loop, which stopped reposting while the fragment was hidden.
        if (!hidden) mAskRunnable.run();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the pending repost; onStart restarts it.
        mHandler.removeCallbacks(mAskRunnable);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mConnectionService.unregisterQuotationReceiveListener(this);
        // Saves the names gathered while the view was shown, so the next onCreateView loads them.
        MyCommodityNameUtil.setNameCacheMap(mContext, mNameCache);
    }
}
