/*
 * Shows the user's trust purchase orders in a pull-to-refresh list and lets an order be withdrawn.
 * updateData builds a query carrying MemoryData's user and session IDs and queues a
 * CommunicateTask. Its response is handled in onReceiveRepVOListener, which sorts the orders,
 * toggles the empty view and hands them to the adapter. A withdraw tapped in a row queues a delete
 * request, and its answer is shown in a dialog whose OK button reloads the list. Loads start from
 * initData, a pull gesture or refresh(REFRESH).
 */
package gnnt.MEBS.Sale.m6.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.Sale.m6.MemoryData;
import gnnt.MEBS.Sale.m6.R;
import gnnt.MEBS.Sale.m6.adapter.CommonAdapter;
import gnnt.MEBS.Sale.m6.adapter.ViewHolder;
import gnnt.MEBS.Sale.m6.task.CommunicateTask;
import gnnt.MEBS.Sale.m6.util.CommodityInfoUtil;
import gnnt.MEBS.Sale.m6.vo.ERefreshDataType;
import gnnt.MEBS.RHVListView.Format;
import gnnt.MEBS.Sale.m6.vo.requestvo.TrustDeletePurchaseReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.TrustPurchaseOrderQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.TrustDeletePurchaseRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.TrustPurchaseOrderQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 信托申购记录查询界面
 */

public class TrustOrderQueryFragment extends BaseFragment {

    public static final String TAG = "TrustOrderQueryFragment";

    /**
     * The response handler calls onRefreshComplete on this list so the pull indicator stops once
     * an answer arrives.
     */
    private PullToRefreshListView mLvCommodity;

    private CommodityListAdapter mAdapter;

    private TextView mTvTitle;
    private ImageButton mBtnBack;

    /**
     * Empty-state view, shown whenever a query leaves no rows, including a failed query or one
     * with no result.
     */
    private LinearLayout mLlEmpty;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sm6_fragment_trust_order_query, container, false);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mBtnBack = (ImageButton) view.findViewById(R.id.imgBtn_back);
        mLvCommodity = (PullToRefreshListView) view.findViewById(R.id.lv_commodity);
        mLlEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
        mTvTitle.setText(getString(R.string.sm6_title_trust_order_record));
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops only when the manager holding this fragment has back-stack entries; with
                // none, the tap does nothing.
                FragmentManager fm = TrustOrderQueryFragment.this.getFragmentManager();
                if(fm.getBackStackEntryCount() > 0) {
                    fm.popBackStack();
                }
            }
        });
        mLvCommodity.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Before MemoryData reports initialisation finished no request is sent, so the
                // indicator is closed here because no response will arrive to close it.
                if(!MemoryData.getInstance().initIsFinish()) {
                    //把刷新进度条关掉
                    mLvCommodity.onRefreshComplete();
                } else {
                    // A pull passes dialog type 2 while initData and refresh pass 0; the value
                    // goes to CommunicateTask through setDialogType.
                    updateData(2);
                }
            }
        });
        mAdapter = new CommodityListAdapter(getActivity(), R.layout.sm6_item_trust_order_query);
        mLvCommodity.setAdapter(mAdapter);
        // Registers the handler through which responses to this fragment's queued tasks are
        // processed.
        setOnReceiveRepVOListener(onReceiveRepVOListener);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        updateData(0);
    }

    /**
     * Nothing is returned; the answer to the queued task is handled in onReceiveRepVOListener.
     */
    private void updateData(int dialogType) {
        TrustPurchaseOrderQueryReqVO reqVO = new TrustPurchaseOrderQueryReqVO();
        reqVO.setUserID(MemoryData.getInstance().getUserID());
        reqVO.setSessionID(MemoryData.getInstance().getSessionID());
        CommunicateTask ct = new CommunicateTask(this, reqVO);
        ct.setDialogType(dialogType);
        MemoryData.getInstance().addTask(ct);
    }

    private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {
        @Override
        public void onReceiveRepVO(RepVO responseVO) {
            if (responseVO == null) {
                return;
            } else if(responseVO instanceof TrustPurchaseOrderQueryRepVO) {
                // Stops the pull indicator before the result is examined, so it stops on success
                // and on failure alike.
                mLvCommodity.onRefreshComplete();
                List<TrustPurchaseOrderQueryRepVO.TrustPurchaseOrderInfo> dataList = new ArrayList<>();
                TrustPurchaseOrderQueryRepVO repVO = (TrustPurchaseOrderQueryRepVO) responseVO;
                // A null result leaves dataList empty, so the list is cleared and the empty view
                // shown with no dialog.
                if(repVO.getResult() != null) {
                    // A retcode of zero or above counts as success; a negative code shows the
                    // server's message and falls through with an empty list.
                    if (repVO.getResult().getRetcode() >= 0) {
                        TrustPurchaseOrderQueryRepVO.TrustPurchaseOrderQueryResultList resultList = repVO.getResultList();
                        if(resultList != null && resultList.getTrustPurchaseOrderInfoList() != null && resultList.getTrustPurchaseOrderInfoList().size() > 0) {
                            dataList.addAll(resultList.getTrustPurchaseOrderInfoList());
                        }
                        // Orders follow the natural order of TrustPurchaseOrderInfo; an absent or
                        // empty result simply sorts nothing.
                        Collections.sort(dataList);
                    } else {
                        DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.sm6_confirm_dialog_title),
                                                        repVO.getResult().getRetMessage(), getActivity().getString(R.string.sm6_ok),
                                                        "", null, null, -1).show();
                    }
                }
                if(dataList.size() == 0) {
                    mLlEmpty.setVisibility(View.VISIBLE);
                } else {
                    mLlEmpty.setVisibility(View.GONE);
                }
                // Replaces the adapter's rows, so a failed query also clears rows from an earlier
                // load.
                mAdapter.setDataList(dataList);
            } else if(responseVO instanceof TrustDeletePurchaseRepVO) {
                TrustDeletePurchaseRepVO repVO = (TrustDeletePurchaseRepVO) responseVO;
                // The delete answer's message is shown whatever its retcode; OK reloads the list
                // with dialog type 0.
                if(repVO.getResult() != null) {
                    DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.sm6_confirm_dialog_title),
                                                    repVO.getResult().getRetMessage(), getActivity().getString(R.string.sm6_ok),
                                                    "",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            updateData(0);
                                                        }
                                                    }, null, -1).show();
                }
            }

        }
    };

    private class CommodityListAdapter extends CommonAdapter<TrustPurchaseOrderQueryRepVO.TrustPurchaseOrderInfo> {

        public CommodityListAdapter(Context context, int resourcesId) {
            super(context, resourcesId);
        }

        @Override
        public void convert(ViewHolder holder, final TrustPurchaseOrderQueryRepVO.TrustPurchaseOrderInfo info, int position) {
            // Falls back to the commodity ID when the name is null or empty, as TextUtils.isEmpty
            // treats both cases.
            String commodityName = info.getCommodityName();
            if(TextUtils.isEmpty(commodityName)) {
                commodityName = info.getCommodityID();
            }
            holder.setText(R.id.tv_commodity_name, getFormatResult(commodityName, Format.NONE)).setToastWhenTooLong(R.id.tv_commodity_name, getActivity());
            holder.setText(R.id.tv_commodity_id, getFormatResult(info.getCommodityID(), Format.NONE));
            holder.setText(R.id.tv_purchase_id, getFormatResult(info.getPurchaseID(), Format.INTEGER));
            // Shows the text CommodityInfoUtil maps from PURCHASE_STATUS for this status, not the
            // raw code.
            holder.setText(R.id.tv_status, getFormatResult(CommodityInfoUtil.getValueByID(CommodityInfoUtil.PURCHASE_STATUS, info.getStatus()), Format.NONE));
            holder.setText(R.id.tv_purchase_price, getFormatResult(info.getOrderPrice(), Format.YUAN));
            holder.setText(R.id.tv_purchase_qty, getFormatResult(info.getOrderQuantity(), Format.DOUBLE0));
            holder.setText(R.id.tv_frozen_hk, getFormatResult(info.getFrozenPayment(), Format.YUAN));
            holder.setText(R.id.tv_frozen_fee, getFormatResult(info.getFrozenFee(), Format.YUAN));
            holder.setText(R.id.tv_purchase_time, getFormatResult(info.getOrderTime(), Format.NONE));
            holder.setText(R.id.tv_start_date, getFormatResult(info.getStartDate(), Format.NONE));
            holder.setText(R.id.tv_end_date, getFormatResult(info.getEndDate(), Format.NONE));

            // Withdraw is shown only while the current date lies in the start–end window,
            // inclusive at both ends; today is formatted and parsed back so it is compared in the
            // same form as the parsed start and end dates, e.g. when curDate equals endDate the
            // button still shows.
            long startDate = StrConvertTool.strToDate(info.getStartDate()).getTime();
            long endDate = StrConvertTool.strToDate(info.getEndDate()).getTime();
            long curDate = StrConvertTool.strToDate(StrConvertTool.fmtDate(new Date())).getTime();

            if(curDate >= startDate && curDate <= endDate) {
                holder.getView(R.id.tv_withdraw).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.tv_withdraw).setVisibility(View.GONE);
            }
            // The listener is set on every bind because row views are reused; the final info it
            // captures makes the request withdraw this row's purchase ID.
            holder.getView(R.id.tv_withdraw).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogTool.createConfirmDialog(getActivity(), getString(R.string.sm6_confirm_dialog_title),
                                                    getString(R.string.sm6_withdraw_purchase_confirm), getActivity().getString(R.string.sm6_ok),
                                                    getActivity().getString(R.string.sm6_cancel), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // Sent only after the user confirms; no dialog type
                                                            // is set here, and the answer lands in the
                                                            // TrustDeletePurchaseRepVO branch.
                                                            TrustDeletePurchaseReqVO reqVO = new TrustDeletePurchaseReqVO();
                                                            reqVO.setUserID(MemoryData.getInstance().getUserID());
                                                            reqVO.setSessionID(MemoryData.getInstance().getSessionID());
                                                            reqVO.setPurchaseID(info.getPurchaseID());
                                                            CommunicateTask ct = new CommunicateTask(TrustOrderQueryFragment.this, reqVO);
                                                            MemoryData.getInstance().addTask(ct);
                                                        }
                                                    }, null, -1).show();
                }
            });
        }
    }

    @Override
    public void refresh(ERefreshDataType refreshDataType) {
        // Only REFRESH triggers a reload; every other refresh type is ignored.
        if(refreshDataType == ERefreshDataType.REFRESH) {
            updateData(0);
        }
    }
}
