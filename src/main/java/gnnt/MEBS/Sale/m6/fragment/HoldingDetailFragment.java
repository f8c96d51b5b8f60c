/*
 * Lists the user's holding details in a pull-to-refresh list and lets the user place an order
 * against any one holding row at a price they type. updateData builds a request that carries the
 * last update time and queues it through MemoryData as a CommunicateTask. Responses come back to
 * onReceiveRepVOListener. For holding data, it merges new rows into a cached list by holding
 * number, filters that cache by the searched commodity and by quantity and trade day, and hands
 * the result to the adapter. For order data, it shows a dialog and, on success, reloads the list.
 */
package gnnt.MEBS.Sale.m6.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_FrameworkInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_QuotationInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.CommodityVO;
import gnnt.MEBS.Sale.m6.MemoryData;
import gnnt.MEBS.Sale.m6.R;
import gnnt.MEBS.Sale.m6.adapter.CommonAdapter;
import gnnt.MEBS.Sale.m6.adapter.ViewHolder;
import gnnt.MEBS.Sale.m6.task.CommunicateTask;
import gnnt.MEBS.Sale.m6.util.CommodityInfoUtil;
import gnnt.MEBS.Sale.m6.vo.ERefreshDataType;
import gnnt.MEBS.RHVListView.Format;
import gnnt.MEBS.Sale.m6.vo.requestvo.HoldingDetailReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.OrderReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.CommodityQueryRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.HoldingDetailRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.HoldingDetailRepVO.HoldingDetailResultList;
import gnnt.MEBS.Sale.m6.vo.responsevo.HoldingDetailRepVO.M_HoldingDetailInfo;
import gnnt.MEBS.Sale.m6.vo.responsevo.OrderRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 持仓明细
 */
public class HoldingDetailFragment extends BaseFragment {
    public static final String TAG = "HoldingDetailFragment";

    private PullToRefreshListView mLvCommodity;
    private LinearLayout mLlEmpty;

    private TextView mTvTitle;
    private ImageButton mBtnBack, mBtnSearch;

    private CommodityListAdapter mAdapter;

    /**
     * Starts as null and is sent with every holding request. It is replaced only when a response
     * carries a non-empty holding list, so an empty or failed response keeps the previous value.
     */
    private String mLastUpdateTime = null;
    /**
     * Cumulative cache of every holding row received so far, kept in sorted order by
     * mergeHoldingDetailInfoList. Nothing in this class clears it, so the displayed list is always
     * rebuilt from this cache rather than from the latest response alone.
     */
    private List<M_HoldingDetailInfo> mHoldingDetailInfoList = new ArrayList<M_HoldingDetailInfo>();
    /**
     * Null means no commodity filter. Once a commodity is picked in the search screen, this class
     * never resets it to null, so the filter stays in force for later refreshes.
     */
    private String mCommodityCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sm6_fragment_holding_detail, container, false);
        mLvCommodity = (PullToRefreshListView) view.findViewById(R.id.lv_commodity);
        mLlEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);

        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mBtnBack = (ImageButton) view.findViewById(R.id.imgBtn_back);
        mBtnSearch = (ImageButton) view.findViewById(R.id.btn_search);

        mTvTitle.setText(getActivity().getResources().getString(R.string.sm6_title_holding_detail));
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnSearch.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(btnOnClickListener);
        mBtnSearch.setOnClickListener(btnOnClickListener);

        mLvCommodity.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-to-refresh requests with dialog type 2, while the other reloads in this
                // class use 0.
                updateData(2);
            }
        });

        mAdapter = new CommodityListAdapter(getActivity(), R.layout.sm6_item_holding_detail);
        mLvCommodity.setAdapter(mAdapter);
        // Registers the handler that turns holding and order responses into list and dialog
        // updates.
        setOnReceiveRepVOListener(onReceiveRepVOListener);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        // First load when the fragment's data is initialised.
        updateData(0);
    }

    private View.OnClickListener btnOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_search) {
                CommoditySearchFragment fragment = CommoditySearchFragment.show(getFragmentManager(), false, TAG);
                fragment.setOnResultListener(new CommoditySearchFragment.OnResultListener() {
                    @Override
                    public void onResult(String commodityID) {
                        // The old rows are cleared and the empty view hidden before reloading. The
                        // response handler then re-filters the whole cache with the new commodity
                        // code, so rows already cached for that commodity reappear even if the
                        // server sends nothing new.
                        mAdapter.clearDataList();
                        mLlEmpty.setVisibility(View.GONE);
                        mCommodityCode = commodityID;
                        updateData(0);
                    }
                });
            } else if (id == R.id.imgBtn_back) {
                // Back only pops when there is an entry to pop; otherwise the tap does nothing.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
            }
        }
    };

    /**
     * 更新页面数据
     */
    protected void updateData(int showDialog) {
        HoldingDetailReqVO reqVO = new HoldingDetailReqVO();
        // The commodity ID is always sent empty, so the server is not asked to filter. Filtering
        // by mCommodityCode happens client-side in the response handler.
        reqVO.setCommodityID("");
        reqVO.setUserID(MemoryData.getInstance().getUserID());
        reqVO.setSessionID(MemoryData.getInstance().getSessionID());
        reqVO.setUpdateTime(mLastUpdateTime);

        CommunicateTask task = new CommunicateTask(this, reqVO);
        task.setDialogType(showDialog);
        MemoryData.getInstance().addTask(task);
    }

    @Override
    public void refresh(ERefreshDataType refreshDataType) {
        // Refresh types other than these three are ignored.
        if (refreshDataType == ERefreshDataType.REFRESH || refreshDataType == ERefreshDataType.SHOW || refreshDataType == ERefreshDataType.TRADE_DATA_CHANGE) {
            updateData(0);
        }

    }

    private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {
        @Override
        public void onReceiveRepVO(RepVO repVO) {
            // Called before any type check, so the pull indicator stops for every response,
            // including order responses and a null one.
            mLvCommodity.onRefreshComplete();

            if (repVO != null) {
                if (repVO instanceof HoldingDetailRepVO) {

                    // Built fresh for each holding response. If the result object is null, it
                    // stays empty, so the adapter is cleared and the empty view is shown.
                    List<M_HoldingDetailInfo> dataList = new ArrayList<M_HoldingDetailInfo>();
                    HoldingDetailRepVO holdingDetailRepVO = (HoldingDetailRepVO) repVO;

                    if (holdingDetailRepVO.getResult() != null) {
                        if (holdingDetailRepVO.getResult().getRetcode() >= 0) {
                            HoldingDetailResultList resultList = holdingDetailRepVO.getResultList();
                            // The update time is stored and the merge runs only when the response
                            // has at least one row. An empty list leaves both the cache and
                            // mLastUpdateTime untouched.
                            if (resultList != null && resultList.getHoldingDetailInfoList() != null
                                    && resultList.getHoldingDetailInfoList().size() > 0) {
                                mLastUpdateTime = holdingDetailRepVO.getResult().getUpdateTime();
                                List<M_HoldingDetailInfo> gainHoldingDetailInfoList = resultList.getHoldingDetailInfoList();
                                mergeHoldingDetailInfoList(gainHoldingDetailInfoList, mHoldingDetailInfoList);
                            }

                            // Iterates the whole cache, not just the new rows, so every response
                            // produces the complete filtered list.
                            for (int i = 0; i < mHoldingDetailInfoList.size(); i++) {
                                M_HoldingDetailInfo holdingDetailInfo = mHoldingDetailInfoList.get(i);
                                if (mCommodityCode != null && !mCommodityCode.equals(holdingDetailInfo.getCommodityID())) {
                                    continue;
                                }
                                // Holding time is parsed as "yyyy-MM-dd HH:mm:ss" and re-formatted
                                // as "yyyyMMdd" so it can be compared with the current trade day
                                // string. A row with holding quantity 0 and delivery quantity 0 is
                                // hidden unless its holding date equals the trade day. For
                                // example, a row with 0 and 0 from an earlier day is skipped,
                                // while a row with holding 0 and delivery 5 is always kept.
                                String curTradeDay = MemoryData.getInstance().getCurTradeDay();
                                try {
                                    SimpleDateFormat adf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                                    Date d = adf.parse(holdingDetailInfo.getHoldingTime());
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CANADA);
                                    String holdingTime = sdf.format(d);
                                    if (holdingDetailInfo.getHoldingQTY() == 0
                                            && holdingDetailInfo.getDeliveryQuantity() == 0
                                            && !curTradeDay.equals(holdingTime)) {
                                        continue;
                                    }
                                } catch (ParseException e) {
                                    // On a parse failure, the row is not filtered out: execution
                                    // falls through to the add below.
                                    e.printStackTrace();
                                }
                                dataList.add(holdingDetailInfo);
                            }
                        } else {
                            // On a negative return code, the server's message is shown. dataList
                            // stays empty, so the list is cleared and the empty view appears.
                            DialogTool.createConfirmDialog(getActivity(),
                                    getActivity().getString(R.string.sm6_confirm_dialog_title),
                                    holdingDetailRepVO.getResult().getRetMessage(),
                                    getActivity().getString(R.string.sm6_ok), "", null, null, -1).show();
                        }
                    }

                    if (dataList.size() == 0) {
                        mLlEmpty.setVisibility(View.VISIBLE);
                    } else {
                        mLlEmpty.setVisibility(View.GONE);
                    }
                    // Replaces the adapter's rows with the filtered list, which may be empty.
                    mAdapter.setDataList(dataList);
                } else if (repVO instanceof OrderRepVO) {
                    OrderRepVO orderRepVO = (OrderRepVO) repVO;
                    // A successful order shows a confirmation and reloads the holdings so the
                    // changed quantities appear.
                    if (orderRepVO.getResult().getRetcode() >= 0) {
                        DialogTool.createConfirmDialog(getActivity(),
                                getString(R.string.sm6_confirm_dialog_title),
                                getString(R.string.sm6_pending_success),
                                getString(R.string.sm6_ok), "", null, null, -1).show();
                        updateData(0);
                    } else {
                        DialogTool.createConfirmDialog(getActivity(),
                                getString(R.string.sm6_confirm_dialog_title),
                                orderRepVO.getResult().getRetMessage(),
                                getString(R.string.sm6_ok), "", null, null, -1).show();
                    }
                }
            }
        }
    };

    /**
     * Renders one holding row with its details, a quotation link and an expandable order panel.
     */
    private class CommodityListAdapter extends CommonAdapter<M_HoldingDetailInfo> {
        /**
         * Position of the single row whose order panel is expanded, or -1 when none is.
         */
        private int orderPosition = -1;

        public CommodityListAdapter(Context context, int resourcesId) {
            super(context, resourcesId);
        }

        @Override
        public void convert(ViewHolder holder, final M_HoldingDetailInfo info, final int position) {
            // Falls back to the commodity ID when the ID has no known name.
            String commodityName = CommodityInfoUtil.getCommodityNameByID(info.getCommodityID());
            if (TextUtils.isEmpty(commodityName)) {
                commodityName = info.getCommodityID();
            }
            holder.setText(R.id.tv_commodity_name, getFormatResult(commodityName, Format.NONE))
                    .setToastWhenTooLong(R.id.tv_commodity_name, getActivity());
            holder.setText(R.id.tv_commodity_id, getFormatResult(info.getCommodityID(), Format.NONE));
            holder.setText(R.id.tv_holding_qty, getFormatResult(info.getHoldingQTY(), Format.INTEGER));
            holder.setText(R.id.tv_holding_no, getFormatResult(info.getHoldingNO(), Format.NONE));
            holder.setText(R.id.tv_price, getFormatResult(info.getPrice(), Format.YUAN));
            holder.setText(R.id.tv_open_qty, getFormatResult(info.getOpenQuantity(), Format.INTEGER));
            holder.setText(R.id.tv_delivery_qty, getFormatResult(info.getDeliveryQuantity(), Format.INTEGER));
            holder.setText(R.id.tv_holding_sum, getFormatResult(info.getHoldingSum(), Format.YUAN));
            holder.setText(R.id.tv_time, getFormatResult(info.getHoldingTime(), Format.NONE));
            holder.setText(R.id.tv_label, getFormatResult(info.getLabel(), Format.NONE));

            CommodityQueryRepVO.M_CommodityInfo commodityInfo =
                    (CommodityQueryRepVO.M_CommodityInfo) MemoryData.getInstance().getCommodityMap().get(info.getCommodityID());
            // The quotation link shows only when the commodity is in MemoryData's commodity map
            // with status 0 and quotation support is present. INVISIBLE rather than GONE keeps the
            // row layout from shifting.
            if (commodityInfo != null && commodityInfo.getStatus() == 0 && MemoryData.getInstance().isHaveQuotation()) {
                holder.getView(R.id.tv_quotation).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.tv_quotation).setVisibility(View.INVISIBLE);
            }

            // Listeners are set again on every bind because row views are reused for different
            // positions. They capture this call's info and position.
            holder.getView(R.id.tv_quotation).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //行情
                    try {
                        // Opens the quote screen for this commodity through the framework's
                        // quotation interface, skipping silently if either interface is null. Any
                        // exception is only logged.
                        I_FrameworkInterface frainterface = MemoryData.getInstance().getFrameworkInterface();
                        if (frainterface != null) {
                            I_QuotationInterface quotation = frainterface.getQuotationInterfaceDao();
                            if (quotation != null) {
                                CommodityVO commodity = new CommodityVO();
                                commodity.setCommodityId(info.getCommodityID());
                                commodity.setMarketId(MemoryData.getInstance().getMarketID());
                                commodity.setTradeMode(10);
                                quotation.gotoCommodityQuote(mContext, commodity);

                            }
                        }
                    } catch (Exception e) {
                        GnntLog.e("errorMessage", e.getMessage());
                    }
                }
            });

            // The price field of this row view. The order button below reads from it, and tapping
            // the order toggle clears it.
            final EditText editText = (EditText) holder.getView(R.id.edt_price);
            holder.getView(R.id.tv_order).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the expanded row collapses it; tapping another row moves the panel
                    // there. At most one panel is open because only one position is stored.
                    if (orderPosition == position) {
                        orderPosition = -1;
                    } else {
                        orderPosition = position;
                    }
                    // Rebinds the visible rows so the panel visibility below is reapplied to each
                    // of them.
                    notifyDataSetChanged();
                    editText.setText("");
                }
            });
            if (orderPosition == position) {
                holder.getView(R.id.layout_order).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.layout_order).setVisibility(View.GONE);
            }
            holder.getView(R.id.btn_order).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String price = editText.getText().toString();
                    // An empty price shows a message dialog and sends nothing. No other price
                    // validation is done here.
                    if (TextUtils.isEmpty(price)) {
                        DialogTool.createMessageDialog(getContext(), "提示信息", "价格不能为空", "确定", null, -1).show();
                    } else {
                        OrderReqVO orderReqVO = new OrderReqVO();
                        orderReqVO.setUserID(MemoryData.getInstance().getUserID());
                        orderReqVO.setSessionID(MemoryData.getInstance().getSessionID());
                        orderReqVO.setCommodityID(info.getCommodityID());
                        orderReqVO.setBuySell((short) 2);
                        orderReqVO.setOrderPrice(StrConvertTool.strToDouble(price));
                        // Quantity is what remains after frozen and delivery amounts. For example,
                        // holding 10 with 3 frozen and 2 in delivery orders 5. The row's holding
                        // number and label are passed so the order applies to this specific
                        // holding.
                        orderReqVO.setOrderQty(info.getHoldingQTY() - info.getFreezeQuantity() - info.getDeliveryQuantity());
                        orderReqVO.setOrderType(1);
                        orderReqVO.setLabel(info.getLabel());
                        orderReqVO.setCloseMode("4");
                        orderReqVO.setTimeFlag("1");
                        orderReqVO.setHoldNO(info.getHoldingNO());
                        // Queued with dialog type 1. The response arrives in
                        // onReceiveRepVOListener as an OrderRepVO.
                        CommunicateTask task = new CommunicateTask(HoldingDetailFragment.this, orderReqVO, true);
                        task.setDialogType(1);
                        MemoryData.getInstance().addTask(task);
                    }
                }
            });
        }
    }


    /**
     * For each incoming row, the destination is searched linearly for an equal holding number. A
     * match is replaced in place; otherwise the row is appended. If the incoming list repeats a
     * holding number, the later row overwrites the earlier one. The final sort uses
     * M_HoldingDetailInfo's natural ordering, so that type must be Comparable. The method is
     * synchronized on this fragment instance.
     */
    private synchronized void mergeHoldingDetailInfoList(List<M_HoldingDetailInfo> newHoldingDetailInfoList,
                                                         List<M_HoldingDetailInfo> destHoldingDetailInfoList) {
        for (int i = 0; i < newHoldingDetailInfoList.size(); i++) {
            boolean bInclude = false;
            for (int j = 0; j < destHoldingDetailInfoList.size(); j++) {
                if (newHoldingDetailInfoList.get(i).getHoldingNO().equals(destHoldingDetailInfoList.get(j).getHoldingNO())) {
                    destHoldingDetailInfoList.set(j, newHoldingDetailInfoList.get(i));
                    bInclude = true;
                    break;
                }
            }
            if (!bInclude) {
                destHoldingDetailInfoList.add(newHoldingDetailInfoList.get(i));
            }
        }
        Collections.sort(destHoldingDetailInfoList);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            // Whenever the fragment becomes visible, it registers itself as MemoryData's current
            // fragment.
            MemoryData.getInstance().setCurFragment(this);
        }
    }
}
