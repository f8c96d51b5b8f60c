/*
 * Shows the user's selected quotes as a sortable table, with one column layout and one sort state
 * for each trade type, and keeps the visible rows refreshed from the shared quotation connection
 * service. Picking a trade type rebuilds the column titles, asks the server for that type's saved
 * commodities, rebuilds the adapter list and requests quotes for the rows on screen. Quote
 * responses are written into the service's shared quote map even while the page is hidden, and the
 * list is rebuilt from that map whenever data arrives or the sort changes. A main handler runs a
 * request loop that is started when the fragment starts or is shown and stopped when it stops or
 * is hidden. Clicking a row opens the detail page and records the commodity in QuotationManager,
 * so that showing the fragment again can reopen the same detail page.
 */
package gnnt.MEBS.QuotationF.zhyh.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.InteractionInterfaces.zhyh.FunctionKey.E_KLineOrMin;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationStartInfoVO;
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
import gnnt.MEBS.QuotationF.zhyh.vo.MyCommodityVO;
import gnnt.MEBS.QuotationF.zhyh.vo.SortType;
import gnnt.MEBS.QuotationF.zhyh.vo.TitleTagVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.CommodityPropertyRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.request.GetServiceNameRequest;
import gnnt.MEBS.QuotationF.zhyh.vo.request.MyCommodityRequestVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.CommodityPropertyResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.GetServiceNameResponse;
import gnnt.MEBS.QuotationF.zhyh.vo.response.MyCommodityResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.ResponseVO;
import gnnt.MEBS.TableListView.RowView;
import gnnt.MEBS.TableListView.TableListView;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class UserQuoteFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "MyCommodityFragment";

    // 标题文字大小
    public final static int TITLE_TEXT_SIZE = 15;

    private ImageButton mImgBtnRefresh;

    private ImageButton mImgBtnSearch;

    private MarketTypeRadioGroup mRgMarketType;

    private TableListView mQuotationListView;

    // 行情适配器
    private MyCommodityAdapter mMyCommodityAdapter;

    private MyCommodityView mMyCommodityView;

    // 我的自选行情数据列表
    private List<MyCommodityResponseVO.MyCommodityQuote> mAdapterList;

    // 请求时间间隔
    private int mAskDataForTimeSpace = 0;

    /**
     * Sort state for each trade type, keyed by the type codes from the start info and filled in
     * onCreateView; the title click handler changes the entry for the current type in place.
     */
    private SparseArray<SortType> mSortTypes;

    private QuotationConnectionService mConnectionService;

    /**
     * Loaded in onAttach and given to the adapter; onDestroyView writes it back through
     * MyCommodityNameUtil, so names gathered during the session are kept.
     */
    private Map<String, String> mNameCache;// 商品名称缓存

    private SharedPreferenceUtils mShareUtil;

    /**
     * Trade type of the checked radio button; it stays -1 until onTypeCheckedChange runs, and it
     * is the key used for mSortTypes and for every request.
     */
    private int mCurModeType = -1;

    /**
     * Carries the quote request loop, the delayed property request and the delayed jump to search,
     * so each can be cancelled with removeCallbacks.
     */
    private Handler mHandler = new Handler();

    /**
     * The connection service singleton, the preferences helper and the name cache are set up here
     * because onCreateView and the listeners use them; a null cache becomes an empty map, so later
     * code never has to check for null.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mConnectionService = QuotationConnectionService.getInstance();
        mShareUtil = new SharedPreferenceUtils(context);
        mNameCache = MyCommodityNameUtil.getNameCacheMap(context);
        if (mNameCache == null) {
            mNameCache = new HashMap<String, String>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 获取行情定制信息
        QuotationStartInfoVO.ChangeInfo changeInfo = QuotationManager.getInstance().getQuotationStartInfo().getChangeInfo();
        // Defaults that the customisation in the start info may override: the background only when
        // it is not 0, and the title only when it is not empty.
        int titleBg = R.color.hq_theme_color;
        String titleString = getString(R.string.hq_quotation);
        if (changeInfo != null) {
            if (changeInfo.titleBg != 0) titleBg = changeInfo.titleBg;
            if (!TextUtils.isEmpty(changeInfo.titleStr)) {
                titleString = changeInfo.titleStr;
            }
        }

        View rootView = inflater.inflate(R.layout.hq_fragment_user_commodity, container, false);
        RelativeLayout titleLayout = (RelativeLayout) rootView.findViewById(R.id.title_layout);

        mImgBtnRefresh = (ImageButton) rootView.findViewById(R.id.imgBtn_mycommodity_refresh);
        mImgBtnSearch = (ImageButton) rootView.findViewById(R.id.imgBtn_mycommodity_search);
        mImgBtnRefresh.setOnClickListener(this);
        // Only the search button goes through the gesture detector, so a single tap and a double
        // tap on it can lead to different actions.
        gestureDetector = new GestureDetector(mContext, mGestureListener);
        mImgBtnSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        // 行情类型选择按钮组
        mRgMarketType = (MarketTypeRadioGroup) rootView.findViewById(R.id.rg_mycommodity_mode);
        // Choosing a market type goes through onTypeChangedListener, which rebuilds the titles and
        // the list and sends the requests.
        mRgMarketType.setmOnTypeCheckedChangedListener(onTypeChangedListener);

        mMyCommodityView = (MyCommodityView) rootView.findViewById(R.id.myCommodityView);
        mQuotationListView = mMyCommodityView.getQuotationListView();
        mQuotationListView.setOnItemClickListener(onItemClickListener);

        // 初始化行情适配器，与MyCommodityView相连
        mMyCommodityAdapter = new MyCommodityAdapter(mContext, mNameCache);
        // The adapter shares the service's commodity property table, so properties fetched by
        // getCommodityData appear in the adapter without copying.
        mMyCommodityAdapter.setCommodityTable(mConnectionService.getCommodityPropertyTable());
        mMyCommodityView.addOnCustomScrollListener(onListScrollListener);
        mMyCommodityView.setAdapter(mMyCommodityAdapter);

        // 是否启用浮动view
        boolean isSingleMarket = QuotationManager.getInstance().getQuotationStartInfo().isSingleMarket();
        // The floating view is enabled only when the start info reports more than one market.
        mMyCommodityView.enableFloatView(!isSingleMarket);

        // 初始化各交易类型的排序方式
        final int[] types = QuotationManager.getInstance().getQuotationStartInfo().getTradeTypes();
        // Gives each trade type its own SortType, so switching tabs keeps each tab's sort column
        // and direction.
        mSortTypes = new SparseArray<SortType>();
        for (int i = 0; i < types.length; i++) {
            mSortTypes.put(types[i], new SortType());
        }

        mRgMarketType.setMarketTypes(types, titleString);
        titleLayout.setBackgroundResource(titleBg);

        // The first trade type's titles are drawn before any tab is checked; this indexing needs
        // getTradeTypes to return at least one entry.
        initColumnTitle(types[0]);

        // Clears the empty view's text, so an empty list shows a blank area and no message.
        mMyCommodityView.getEmptyView().setText("");
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is registered once the views exist, because its callbacks use the adapter
        // and the list view; onDestroyView removes it.
        mConnectionService.registerQuotationReceiveListener(quotationListener);
        // Checking the first radio button selects a default tab; the list is built through the
        // type listener that the group calls.
        if (mRgMarketType.getChildCount() > 0) {
            ((RadioButton) mRgMarketType.getChildAt(0)).setChecked(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the listener and the pending search jump here stops callbacks from reaching
        // views that have been torn down.
        mConnectionService.unregisterQuotationReceiveListener(quotationListener);
        mHandler.removeCallbacks(jumpToSearchRunnable);
        // Saves the name cache that the adapter has been filling.
        MyCommodityNameUtil.setNameCacheMap(mContext, mNameCache);
    }

    /**
     * Hiding stops the request loop. Showing first checks whether a detail page was recorded with
     * code 7 by onItemClickListener, and if so it opens that commodity again before refreshing the
     * theme and restarting requests.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            stopRequestRunnable();
        } else {
            QuotationManager quotationManager = QuotationManager.getInstance();
            if (quotationManager.getJumpToDetailPage() == 7) {
                String marketId = quotationManager.getJumpMarketId();
                String commodityId = quotationManager.getJumpCommodityId();
                // With no recorded market or commodity the method returns at once, and the theme
                // refresh and request restart below are skipped.
                if (TextUtils.isEmpty(marketId) || TextUtils.isEmpty(commodityId)) return;
                Bundle bundle = CommodityDetailActivity.getIntentBundle(7, marketId, commodityId, E_KLineOrMin.MINLINE, null,
                        false);
                Intent intent = new Intent(mContext, CommodityDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                // Passing 0 for both animations makes the detail page appear with no transition.
                getActivity().overridePendingTransition(0, 0);
            }
            mMyCommodityView.refreshTheme();
            startRequestRunnable();
        }
    }

    /**
     * Requests start only when the fragment is not hidden; a hidden fragment is started later by
     * onHiddenChanged(false).
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!isHidden()) {
            mMyCommodityView.refreshTheme();
            startRequestRunnable();
        }

    }

    /**
     * Pairs with onStart, so no quote requests are posted while the fragment is stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopRequestRunnable();
    }

    /**
     * 设置行情列表的标题栏
     *
     * @param tradeType 交易类型
     */
    private void initColumnTitle(final int tradeType) {
        // Picks the column tags for the trade type, marks the sorted column with an arrow, and
        // passes the tags to the adapter so that title and body columns use the same order.
        SortType sortType = mSortTypes.get(tradeType);
        int[] titleTags = null;
        // Types 3, 1 and 4 each have their own column set, and any other type uses the multi-quote
        // columns.
        switch (tradeType) {
        case 3:// 实时行情
            titleTags = TitleTagVO.DEFAULT_QUOTE_ITEMS;
            break;

        case 1:// 挂牌
            titleTags = TitleTagVO.DEFAULT_ISSUE_ITEMS;
            break;

        case 4:// 预约
            titleTags = TitleTagVO.DEFAULT_ORDER_ITEMS;
            break;
        default:
            titleTags = TitleTagVO.DEFAULT_MULTI_QUOTE_ITEMS;
            break;
        }

        RowView titleView = mMyCommodityView.getTitleView();
        titleView.setHeadText(getString(R.string.hq_name_and_code), "");
        // The title row gets exactly as many columns as there are tags, so getColumnTextView(i)
        // below stays within range.
        titleView.setColumnCount(titleTags.length);
        titleView.getNameView().setMaxTextSize(DisplayUtil.dip2px(mContext, TITLE_TEXT_SIZE));
        titleView.getNameView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, TITLE_TEXT_SIZE);
        titleView.getNameView().setTextColor(getResources().getColor(R.color.hq_text_black));

        for (int i = 0; i < titleTags.length; i++) {
            int resId = TitleTagVO.getResByTag(titleTags[i], tradeType);
            String titleName = getString(resId);
            // Only the column whose tag matches the stored sort tag gets an arrow, for example "↑"
            // when mSequenceType is 0 and "↓" when it is 1; any other value adds no arrow.
            if (titleTags[i] == sortType.mSortTag) {
                if (sortType.mSequenceType == 0) {
                    titleName += "↑";
                } else if (sortType.mSequenceType == 1) {
                    titleName += "↓";
                }
            }
            TextView tvColumn = titleView.getColumnTextView(i);
            // The tag is read back by onTitleClickListener to know which column was clicked.
            tvColumn.setTag(titleTags[i]);
            tvColumn.setOnClickListener(onTitleClickListener);
            tvColumn.setText(titleName);
            tvColumn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TITLE_TEXT_SIZE);
            tvColumn.setTextColor(getResources().getColor(R.color.hq_text_black));
        }
        /* 设置标题tags，适配器在获取该数据画出列表体 */
        mMyCommodityAdapter.setColumnTagArrays(titleTags);

    }

    /**
     * 切换行情类型刷新。
     */

    private void refreshMyCommodityData(int tradeType, boolean sendAskForToService) {

        // 列表中所有项集合
        Map<CommodityInfo, MyCommodityResponseVO.MyCommodityQuote> myCommodityQuoteMap = mConnectionService.getMyCommodityMap();
        // The rows come from QuotationManager's supported commodity list, and a null list gives an
        // empty table.
        List<String> userCommodityList = QuotationManager.getInstance().getSupportCommodityList();
        if (userCommodityList == null) {
            userCommodityList = new ArrayList<String>();
        }
        mAdapterList = new ArrayList<MyCommodityResponseVO.MyCommodityQuote>();
        String marketID = "";
        MyCommodityResponseVO.MyCommodityQuote myCommodityQuote;
        List<MyCommodityResponseVO.MyCommodityQuote> tempCommodityList = new ArrayList<MyCommodityResponseVO.MyCommodityQuote>();
        // The sort state of the current type drives the comparator; sorting happens only when
        // mSortType is above 0.
        SortType sortType = mSortTypes.get(mCurModeType);
        ComparatorMyCommodity comparator = new ComparatorMyCommodity(sortType.mSortType, sortType.mSequenceType);
        // Every row is keyed under the first market ID, so the same key reaches the shared map
        // here and in the requests built later from these rows.
        marketID = QuotationManager.getInstance().getFirstMarketID();
        for (String commodityId : userCommodityList) {
            CommodityInfo commodityInfo = new CommodityInfo(marketID, commodityId);
            myCommodityQuote = myCommodityQuoteMap.get(commodityInfo);
            // A commodity with no cached quote gets an empty placeholder that is also put into the
            // shared map, so the row appears at once and the next response for that key replaces
            // it.
            if (myCommodityQuote == null) {
                myCommodityQuote = new MyCommodityResponseVO.MyCommodityQuote();
                myCommodityQuote.marketID = marketID;
                myCommodityQuote.commodityID = commodityId;
                myCommodityQuoteMap.put(commodityInfo, myCommodityQuote);
            }
            // The market name is blanked on each rebuild, including on cached entries.
            myCommodityQuote.marketName = "";
            tempCommodityList.add(myCommodityQuote);
        }
        // 是否进行排序
        if (tempCommodityList.size() > 0 && sortType.mSortType > 0) {
            // Collections.sort keeps the order of elements that compare equal, so rows with equal
            // values stay in supported-list order.
            Collections.sort(tempCommodityList, comparator);
        }

        mAdapterList.addAll(tempCommodityList);
        // 请求数据
        if (mAdapterList.size() > 0 && sendAskForToService) {
            // The visible positions are only right after the list has laid out the new data, so
            // the request is put off to a one-shot layout callback.
            mQuotationListView.setOnCustomLayoutChangedListener(new TableListView.OnCustomLayoutChangedListener() {
                @Override
                public void onLayoutChanged() {
                    // 只加载可视范围的行情
                    getCommodityData(mQuotationListView.getFirstVisiblePosition(), mQuotationListView.getLastVisiblePosition());
                    // Property requests go out first for the visible rows, then the timer runnable
                    // runs at once and sends the quote request, which also restarts the periodic
                    // loop.
                    mAskDataOnTimerRunnable.run();
                    // Removing the listener makes the callback fire once per rebuild and not on
                    // every later layout.
                    mQuotationListView.setOnCustomLayoutChangedListener(null);
                }

            });
        }

        // A new list object is handed to the adapter on each rebuild, so the list the fragment and
        // adapter share is replaced and not changed in place.
        mMyCommodityAdapter.setMyCommodityList(mAdapterList);
        // 列表未滚动时刷新视图
        if (mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // While the user scrolls, the adapter is not notified; onScrollStateChanged notifies
            // it once scrolling stops.
            mMyCommodityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The refresh button clears the current rows, which makes startRequestRunnable redraw the
     * titles and ask again for the type's full commodity list before rebuilding.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgBtn_mycommodity_refresh) {
            if (mAdapterList != null) {
                mAdapterList.clear();
            }// 清空缓存
            startRequestRunnable();
        }

    }

    /**
     * 请求回来的数据绑定到列表
     */
    QuotationConnectionService.OnQuotationReceiveListener quotationListener = new QuotationConnectionService.OnQuotationReceiveListener() {
        @Override
        public void onReceive(ResponseVO repVO) {
            // 我的自选数据，无论界面是否可见都更新缓存
            if (repVO.getProtocolName() == 19) {
                // Responses of type 19 are cast to MyCommodityResponseVO and stored before the
                // visibility check, so the cache stays current while the page is hidden.
                receiveMyCommodityResponse((MyCommodityResponseVO) repVO);
            }

            // 当前快照界面才刷新界面
            if (!isResumed() || !isVisible()) {
                // Other protocols change the screen only while the fragment is resumed and
                // visible.
                return;
            }
            // Type 1 restarts the request cycle, type 3 redraws and then re-requests properties,
            // and type 22 shows the server name asked for by a double tap.
            switch (repVO.getProtocolName()) {
            case 1:
                if (isResumed()) {
                    startRequestRunnable();
                }
                break;

            case 3:
                if (mMyCommodityAdapter != null) {
                    mMyCommodityAdapter.notifyDataSetChanged();
                    // 延时查询
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // Half a second after the redraw, properties are requested again for
                            // the range that the timer runnable last recorded.
                            getCommodityData(mStartNum, mEndNum);
                        }
                    }, 500);
                }
                break;
            case 22:
                GetServiceNameResponse response = (GetServiceNameResponse) repVO;
                // Shows the name returned for the request sent from the search button's double
                // tap.
                Toast.makeText(mContext, "您当前连接服务器：" + response.getServicerName(), Toast.LENGTH_SHORT).show();
                break;

            }

        }

    };

    /**
     * 请求可见范围内缺少属性的商品的商品属性
     */
    private void getCommodityData(int firstPosition, int lastPosition) {
        // Returns when there is no list, when the range is reversed, or when it starts past the
        // end; for example positions 5 to 2, or a start of 10 with 8 rows, send nothing.
        if (mAdapterList == null || lastPosition < firstPosition || firstPosition >= mAdapterList.size()) {
            return;
        }

        // The loop also stops at the list size, so a last position past the end is cut down; for
        // example 0 to 12 with 8 rows covers rows 0 to 7.
        for (int i = firstPosition; i <= lastPosition && i < mAdapterList.size(); i++) {
            MyCommodityResponseVO.MyCommodityQuote myCommodity = mAdapterList.get(i);
            if (myCommodity.isMarketLine) {
                continue;
            }
            CommodityInfo commodityInfo = new CommodityInfo(myCommodity.marketID, myCommodity.commodityID);
            // Only commodities missing from the shared property table are requested, so rows whose
            // properties already arrived cost no further requests.
            CommodityPropertyResponseVO.CommodityProperty commodityProperty = (CommodityPropertyResponseVO.CommodityProperty) mConnectionService
                    .getCommodityPropertyTable().get(commodityInfo);
            if (commodityProperty == null) {
                CommodityPropertyRequestVO commodityPropertyRequestVO = new CommodityPropertyRequestVO();
                commodityPropertyRequestVO.marketID = commodityInfo.marketID;
                commodityPropertyRequestVO.commodityID = commodityInfo.commodityID;
                // Date and time are sent as 0 in each property request.
                commodityPropertyRequestVO.date = 0;
                commodityPropertyRequestVO.time = 0;
                mConnectionService.askForData(commodityPropertyRequestVO);
            }

        }
    }

    // 当前可见范围的首项和末项位置
    private int mStartNum = 0, mEndNum = 0;

    /**
     * 请求当前交易类型下第一组用户自选商品的行情。
     */

    private void getAllQuoteData(int tradeType) {
        // Reads the user's saved commodity groups from preferences; with none saved no request is
        // sent.
        List<MyCommodityVO> myCommodityVOlist = mShareUtil.getMyCommodityVOList();
        if (myCommodityVOlist == null || myCommodityVOlist.isEmpty()) {
            return;
        }

        MyCommodityRequestVO myCommodityRequestVO = new MyCommodityRequestVO();
        for (MyCommodityVO myCommodityVO : myCommodityVOlist) {
            // Uses only the first group whose trade type matches and whose market list is not
            // null; the return at the end of the loop body means later matching groups are never
            // read.
            if (myCommodityVO.getTradeType() != tradeType || myCommodityVO.marketList == null) {
                continue;
            }
            for (MyCommodityVO.MyCommodityMarket market : myCommodityVO.marketList) {
                String marketId = market.marketId;
                List<String> commodityIdList = market.commodityIdList;
                if (TextUtils.isEmpty(marketId) || commodityIdList == null) {
                    continue;
                }

                for (String commodityId : commodityIdList) {
                    if (commodityId != null) {
                        // Every non-null commodity ID in every market of that group goes into one
                        // request, so one call covers all the group's markets.
                        myCommodityRequestVO.myCommodityList.add(new CommodityInfo(marketId, commodityId));
                    }
                }
            }
            // The request is sent only when it holds at least one commodity.
            if (myCommodityRequestVO.myCommodityList != null && myCommodityRequestVO.myCommodityList.size() > 0) {
                mConnectionService.askForData(myCommodityRequestVO);
            }
            // 只处理第一个匹配的交易类型
            return;
        }
    }

    /**
     * @param myCommodityResponseVO 同步服务器请求数据
     */
    private void receiveMyCommodityResponse(MyCommodityResponseVO myCommodityResponseVO) {
        // Stores each received quote in the service's shared map under a key made from its market
        // and commodity IDs, then rebuilds the list without a new request so the prices shown
        // change.
        List<MyCommodityResponseVO.MyCommodityQuote> receiveList = myCommodityResponseVO.myCommodityList;
        // An empty response changes nothing.
        if (receiveList.size() == 0) return;

        Hashtable<CommodityInfo, MyCommodityResponseVO.MyCommodityQuote> cacheMap = mConnectionService.getMyCommodityMap();
        MyCommodityResponseVO.MyCommodityQuote receiveData;
        for (int i = 0; i < receiveList.size(); i++) {
            receiveData = receiveList.get(i);
            CommodityInfo commodityInfo = new CommodityInfo(receiveData.marketID, receiveData.commodityID);
            // A received quote replaces the cached object for the same key, including any
            // placeholder made in refreshMyCommodityData.
            cacheMap.put(commodityInfo, receiveData);
        }
        // 列表未初始化时，不更新
        if (mAdapterList == null) return;
        // 水平滚动的时候，不更新
        if (!mMyCommodityView.getQuotationListView().isHorizontalScrolling()) {
            // The rebuild is skipped while the table scrolls sideways; onHorizontalScrollStop
            // redraws once the scroll ends.
            refreshMyCommodityData(mCurModeType, false); // 更新价格
        }
    }

    /**
     * Sorts the current type by the clicked column: clicking the column already sorted flips the
     * direction, and clicking another column sorts by it ascending.
     */
    View.OnClickListener onTitleClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v.getTag() == null) return;
            // The tag was set as an int in initColumnTitle and is parsed back from its string
            // form.
            int titleTag = Integer.parseInt(v.getTag().toString());
            // Clicks on a column with tag 121 are ignored.
            if (titleTag == 121) return;
            byte sortType = TitleTagVO.getSortTypeByTag(titleTag);
            // Columns whose tag maps to a negative sort type cannot be sorted, so the click is
            // ignored.
            if (sortType < 0) return;
            SortType currentSortType = mSortTypes.get(mCurModeType);
            // 同类型排序
            if (sortType == currentSortType.mSortType) {
                // The direction flips between 0 and 1; for example two clicks on the same column
                // go from ascending to descending and back.
                if (currentSortType.mSequenceType == 0) {
                    currentSortType.mSequenceType = 1;
                } else
                    currentSortType.mSequenceType = 0;
            } else { // 不同类型排序
                // A new column keeps both its sort type and its title tag, because the comparator
                // reads the type and initColumnTitle matches the arrow by the tag.
                currentSortType.mSortType = sortType;
                currentSortType.mSortTag = titleTag;
                currentSortType.mSequenceType = 0;
            }
            // Titles are redrawn first so the arrow moves, then the list is rebuilt and sorted
            // with fresh requests, then it scrolls back to the top.
            initColumnTitle(mCurModeType); // 处理标题
            refreshMyCommodityData(mCurModeType, true); // 重新画列表
            mQuotationListView.setSelection(0); // 定位到首项
        }

    };

    /**
     * 点击商品进入详情页面。
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes mAdapterList directly, so the list view's rows must line up
            // with the adapter list.
            MyCommodityResponseVO.MyCommodityQuote myCommodityQuote = mAdapterList.get(position);
            // Market line rows do not open a detail page.
            if (myCommodityQuote.isMarketLine) return;
            String marketId = myCommodityQuote.marketID;
            String commodityId = myCommodityQuote.commodityID;
            Bundle bundle = CommodityDetailActivity.getIntentBundle(7, marketId, commodityId, E_KLineOrMin.MINLINE, null,
                    false);
            Intent intent = new Intent(mContext, CommodityDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            // 记录跳转的商品
            QuotationManager quotationManager = QuotationManager.getInstance();
            // The recorded jump is read by onHiddenChanged, which reopens this commodity's detail
            // page when the fragment is shown again.
            quotationManager.setJumpToDetailPage(7);
            quotationManager.setJumpMarketId(marketId);
            quotationManager.setJumpCommodityId(commodityId);
        }
    };

    /**
     * 手势触发搜索页面。
     */

    private GestureDetector gestureDetector;

    /**
     * A single tap waits 300 ms before opening search, so a double tap in that window can cancel
     * it and ask for the server name.
     */
    public GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            mHandler.removeCallbacks(jumpToSearchRunnable);
            // Removing any pending jump before posting means quick taps lead to one search page,
            // not several.
            mHandler.postDelayed(jumpToSearchRunnable, 300);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Cancels the search jump that the first tap of the double tap scheduled.
            mHandler.removeCallbacks(jumpToSearchRunnable);
            // 获取服务器名称
            GetServiceNameRequest getServiceNameRequest = new GetServiceNameRequest();
            // The reply arrives through quotationListener as protocol 22 and is shown as a toast.
            mConnectionService.askForData(getServiceNameRequest);
            return true;
        }

    };
    Runnable jumpToSearchRunnable = new Runnable() {

        @Override
        public void run() {
            // Opens the commodity search page, passing 0 to its intent builder.
            Intent intent = CommoditySearchActivity.getStartIntent(mContext, 0);
            startActivity(intent);
        }
    };

    /**
     * 行情类型选择。
     */

    MarketTypeRadioGroup.OnTypeCheckedChangeListener onTypeChangedListener = new MarketTypeRadioGroup.OnTypeCheckedChangeListener() {
        // Order matters here: the current type is stored first because every following call reads
        // mCurModeType, then titles, the full group request, the list rebuild and requests, and
        // finally the restored scroll position.
        @Override
        public void onTypeCheckedChange(int modeType) {
            // 显示行情数据
            mCurModeType = modeType;
            // 更新列表标题
            initColumnTitle(mCurModeType);
            // 拉取所有数据
            getAllQuoteData(mCurModeType);
            // 刷新列表数据并请求
            refreshMyCommodityData(mCurModeType, true);
            // 恢复滚动位置
            mMyCommodityView.restoreScrollStatus();
        }
    };

    /**
     * Starts or restarts the request cycle; it does nothing when the fragment is not visible.
     */
    private void startRequestRunnable() {
        if (!isVisible()) {
            return;
        }

        // The interval is read again on each start, so a changed setting takes effect the next
        // time the page is shown.
        mAskDataForTimeSpace = mShareUtil.getAskDataForTimeSpace();
        // 有定时请求时，当前页面标记为其他页面
        if (mAskDataForTimeSpace > 0) {
            // With a positive interval, the service's current page is set to -100 while this
            // fragment polls on its own timer.
            mConnectionService.setCurPage(-100);
        }
        // 拉取所有数据
        if (mAdapterList == null || mAdapterList.isEmpty()) {
            // With no rows yet, the titles are drawn and the saved commodity groups are requested
            // before the list is rebuilt.
            initColumnTitle(mCurModeType);
            getAllQuoteData(mCurModeType);
        }
        // 刷新列表数据并请求
        refreshMyCommodityData(mCurModeType, true);
        // 启动循环请求
        mHandler.removeCallbacks(mAskDataOnTimerRunnable);
        // Removing any pending run before posting keeps only one request loop on the handler.
        mHandler.post(mAskDataOnTimerRunnable);
    }

    private void stopRequestRunnable() {
        mHandler.removeCallbacks(mAskDataOnTimerRunnable);
        // The page value is reset only when it is still 7, so a value set by another page is left
        // alone.
        if (mConnectionService.getCurPage() == 7) {
            mConnectionService.setCurPage(-100);
        }
    }

    /**
     * 列表滚动监听。
     */

    TableListView.OnCustomScrollListener onListScrollListener = new TableListView.OnCustomScrollListener() {

        // Keeps the scroll state that the timer runnable and the list rebuild check, and when
        // scrolling stops on a new visible range it requests quotes and properties for that range.
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            mScrollState = scrollState;
            // 停止滚动且可见范围变化时重新请求

            if (mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                GnntLog.i(TAG, "first-" + mStartNum + " --- last- " + mEndNum);
                // Requests are sent only when the visible range differs from the range last
                // requested, so stopping at the same place sends nothing.
                if (!(mStartNum == mQuotationListView.getFirstVisiblePosition() && mEndNum == mQuotationListView.getLastVisiblePosition())) {
                    // The runnable runs first because it updates mStartNum and mEndNum to the new
                    // visible range, which the property request on the next line then uses.
                    mAskDataOnTimerRunnable.run();
                    getCommodityData(mStartNum, mEndNum);
                    mMyCommodityAdapter.notifyDataSetChanged();
                }
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        @Override
        public void onHorizontalScroll(int scrollX) {
        }

        @Override
        public void onHorizontalScrollStop() {
            // Rebuilds skipped during sideways scrolling are made up here by redrawing once it
            // stops.
            mMyCommodityAdapter.notifyDataSetChanged();
        }
    };

    // 列表滚动状态
    private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    // 定时请求可见范围内的行情数据
    private Runnable mAskDataOnTimerRunnable = new Runnable() {

        // Sends one quote request for the visible non-market-line rows, then schedules itself
        // again after the interval from preferences.
        @Override
        public void run() {
            // Clearing pending runs first lets this be called directly from the scroll and layout
            // handlers without starting a second loop.
            mHandler.removeCallbacks(mAskDataOnTimerRunnable);
            // 列表有数据、页面可见且列表未滚动时才请求数据
            if (mAdapterList != null && !mAdapterList.isEmpty() && isVisible()
                    && mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // The visible range is saved so the scroll handler and the delayed property
                // request can use it later.
                mStartNum = mQuotationListView.getFirstVisiblePosition();
                mEndNum = mQuotationListView.getLastVisiblePosition();

                // A negative or reversed range sends nothing.
                if (mStartNum >= 0 && mEndNum >= mStartNum) {
                    GnntLog.i(TAG, "request start " + mStartNum + " - end " + mEndNum);
                    MyCommodityRequestVO myCommodityRequestVO = new MyCommodityRequestVO();
                    for (int num = mStartNum; num <= mEndNum; num++) {
                        // Positions past the end of the list are skipped, since the list view can
                        // report positions beyond the current data.
                        if (num >= mAdapterList.size()) continue;
                        MyCommodityResponseVO.MyCommodityQuote myCommodity = mAdapterList.get(num);
                        if (myCommodity.isMarketLine) {
                            continue;
                        }
                        myCommodityRequestVO.myCommodityList.add(new CommodityInfo(myCommodity.marketID, myCommodity.commodityID));
                    }
                    // The request is sent even when every visible row was a market line and the
                    // list is empty.
                    mConnectionService.askForData(myCommodityRequestVO);
                }
            }
            // A positive interval reposts the loop, for example every 3000 ms for a setting of
            // 3000; Integer.MAX_VALUE stops it with no repost.
            if (mAskDataForTimeSpace > 0 && mAskDataForTimeSpace != Integer.MAX_VALUE) {
                mHandler.postDelayed(mAskDataOnTimerRunnable, mAskDataForTimeSpace);
            } else if (mAskDataForTimeSpace <= 0) {
                // With an interval of 0 or less there is no repost, and the service's current page
                // is set to 7.
                mConnectionService.setCurPage(7);
            }

        }
    };

    /**
     * 我的自选排序比较器
     */
    public class ComparatorMyCommodity implements Comparator<MyCommodityResponseVO.MyCommodityQuote> {
        /**
         * The field the comparator sorts by, taken from SortType.mSortType.
         */
        private byte sortType;
        /**
         * The direction from SortType.mSequenceType: 0 keeps the natural order and any other value
         * reverses it.
         */
        private byte isDescend;

        /**
         * @param sortType 排序字段
         * @param isDescend 0代表升序 非0代表降序
         */
        public ComparatorMyCommodity(byte sortType, byte isDescend) {
            // A new comparator is made on each rebuild, so it always uses the sort state current
            // at that time.
            this.sortType = sortType;
            this.isDescend = isDescend;
        }

        /**
         * Compares two quotes by the chosen field, from smaller to larger; an unknown sort type
         * returns 0 for every pair, which leaves the order unchanged.
         */
        @Override
        public int compare(MyCommodityResponseVO.MyCommodityQuote src, MyCommodityResponseVO.MyCommodityQuote dest) {
            float oneUp, otherUp, oneUprate, otherUprate;
            int compareResult = 0;
            switch (sortType) {
            case 0: // 按商品代码排序
                // Commodity codes compare as strings, so for example "10" sorts before "9".
                compareResult = src.commodityID.compareTo(dest.commodityID);
                break;
            case 1: // 最新价
                if (src.curPrice < dest.curPrice) {
                    compareResult = -1;
                } else if (src.curPrice > dest.curPrice) {
                    compareResult = 1;
                }
                break;
            case 2: // 涨跌
                oneUp = 0;
                otherUp = 0;
                // The change counts only when both prices are positive; for example a current
                // price of 12 with a previous settle of 10 gives 2, and a missing price gives 0.
                if (src.yesterBalancePrice > 0 && src.curPrice > 0) {
                    oneUp = src.curPrice - src.yesterBalancePrice;
                }
                if (dest.yesterBalancePrice > 0 && dest.curPrice > 0) {
                    otherUp = dest.curPrice - dest.yesterBalancePrice;
                }
                if (oneUp < otherUp) {
                    compareResult = -1;
                } else if (oneUp > otherUp) {
                    compareResult = 1;
                }
                break;
            case 3: // 涨幅
                oneUprate = 0;
                otherUprate = 0;
                // The percentage is (current minus settle) divided by settle, times 100; for
                // example 11 against 10 gives 10, and a zero settle gives 0 so there is no
                // division by zero.
                if (src.yesterBalancePrice != 0) {
                    oneUprate = (src.curPrice - src.yesterBalancePrice) / src.yesterBalancePrice * 100;
                }
                if (dest.yesterBalancePrice != 0) {
                    otherUprate = (dest.curPrice - dest.yesterBalancePrice) / dest.yesterBalancePrice * 100;
                }

                if (oneUprate < otherUprate) {
                    compareResult = -1;
                } else if (oneUprate > otherUprate) {
                    compareResult = 1;
                }
                break;

            case 5: // 量比
                if (src.amountRate < dest.amountRate) {
                    compareResult = -1;
                } else if (src.amountRate > dest.amountRate) {
                    compareResult = 1;
                }
                break;
            case 6: // 总额
                if (src.totalMoney < dest.totalMoney) {
                    compareResult = -1;
                } else if (src.totalMoney > dest.totalMoney) {
                    compareResult = 1;
                }
                break;
            case 7: // 委比
                if (src.consignRate < dest.consignRate) {
                    compareResult = -1;
                } else if (src.consignRate > dest.consignRate) {
                    compareResult = 1;
                }
                break;
            case 9: // 总量
                if (src.totalAmount < dest.totalAmount) {
                    compareResult = -1;
                } else if (src.totalAmount > dest.totalAmount) {
                    compareResult = 1;
                }
                break;
            default:
                break;
            }
            // 降序时取相反数
            if (isDescend != 0) {
                // Descending reverses the result; for example prices 10 and 12 give -1 ascending
                // and 1 descending.
                compareResult = 0 - compareResult;
            }

            // Equal values give 0 in either direction.
            return compareResult;
        }
    }

}
