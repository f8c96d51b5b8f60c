/*
 * Lists the user's special-assign orders in a pull-to-refresh list and lets the user confirm an
 * unassigned buy order. A query built from the session in MemoryData is queued as a
 * CommunicateTask, and onReceiveRepVO handles two reply types: a query reply fills the list, and a
 * confirm reply shows its message and reloads once the dialog is acknowledged. Loads start from
 * initData, from refresh on REFRESH or SHOW, and from a pull gesture once MemoryData reports
 * initialization finished. The adapter binds each order to a row and shows a confirm button only
 * on eligible rows.
 */
package gnnt.MEBS.Sale.m6.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.Sale.m6.MemoryData;
import gnnt.MEBS.Sale.m6.R;
import gnnt.MEBS.Sale.m6.adapter.CommonAdapter;
import gnnt.MEBS.Sale.m6.adapter.ViewHolder;
import gnnt.MEBS.Sale.m6.task.CommunicateTask;
import gnnt.MEBS.Sale.m6.vo.ERefreshDataType;
import gnnt.MEBS.RHVListView.Format;
import gnnt.MEBS.Sale.m6.vo.requestvo.IssueSpecAssignConfirmReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.IssueSpecAssignOrderQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.IssueSpecAssignConfirmRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.IssueSpecAssignOrderQueryRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.IssueSpecAssignOrderQueryRepVO.IssueSpecAssignOrderQueryResultList;
import gnnt.MEBS.Sale.m6.vo.responsevo.IssueSpecAssignOrderQueryRepVO.SpecAssignOrderInfo;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IssueSpecAssignQueryFragment extends BaseFragment {

    public static final String TAG = IssueSpecAssignQueryFragment.class.getSimpleName();

    private PullToRefreshListView mLvCommodity;
    private CommodityListAdapter mAdapter;
    private LinearLayout mLlEmpty;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sm6_fragment_issue_spec_assign_order_query, container, false);

        mLvCommodity = (PullToRefreshListView) view.findViewById(R.id.lv_commodity);
        mLlEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
        mLvCommodity.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull before MemoryData has finished initializing only stops the refresh
                // indicator; otherwise the query goes out with dialog type 2 instead of the 0 used
                // elsewhere.
                if (MemoryData.getInstance().initIsFinish() == false) {
                    mLvCommodity.onRefreshComplete();
                } else {
                    updateData(2);
                }
            }
        });

        mAdapter = new CommodityListAdapter(getActivity(), R.layout.sm6_item_issue_spec_assign_order_query);
        mLvCommodity.setAdapter(mAdapter);
        // Registers the handler that receives both query and confirm replies.
        setOnReceiveRepVOListener(onReceiveRepVOListener);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        updateData(0);
    }

    /**
     * Builds a new query from the user ID and session ID in MemoryData and queues it; dialogType
     * is passed unchanged to the task, and the result arrives later through onReceiveRepVO.
     */
    private void updateData(int dialogType) {
        IssueSpecAssignOrderQueryReqVO reqVO = new IssueSpecAssignOrderQueryReqVO();
        reqVO.setUserID(MemoryData.getInstance().getUserID());
        reqVO.setSessionID(MemoryData.getInstance().getSessionID());
        CommunicateTask task = new CommunicateTask(this, reqVO);
        task.setDialogType(dialogType);
        MemoryData.getInstance().addTask(task);
    }

    private class CommodityListAdapter extends CommonAdapter<SpecAssignOrderInfo> {

        public CommodityListAdapter(Context context, int resourcesId) {
            super(context, resourcesId);
        }

        @Override
        public void convert(ViewHolder holder, final SpecAssignOrderInfo info, int position) {

            LinearLayout llOtherInfo = (LinearLayout) holder.getView(R.id.ll_other_info);
            ImageView imgPrompt = (ImageView) holder.getView(R.id.iv_prompt);
            // Called on every bind with the current position, so a reused row view is set up again
            // for the order it now shows.
            setClickToShowExtraInfo(position, holder.getConvertView(), llOtherInfo, imgPrompt);

            holder.setText(R.id.tv_commodity_name, getFormatResult(info.getCommodityName(), Format.NONE)).setToastWhenTooLong(R.id.tv_commodity_name, getActivity());
            holder.setText(R.id.tv_commodity_id, getFormatResult(info.getCommodityID(), Format.NONE));
            holder.setText(R.id.tv_assign_id, getFormatResult(info.getAssignID(), Format.NONE));
            holder.setText(R.id.tv_assign_plan_id, getFormatResult(info.getAssignPlanID(), Format.NONE));
            holder.setText(R.id.tv_assign_price, getFormatResult(info.getPrice(), Format.YUAN));
            holder.setText(R.id.tv_actual_assign_qty, getFormatResult(info.getAssignQTY(), Format.DOUBLE0));
            holder.setText(R.id.tv_assign_frozen_hk, getFormatResult(info.getFrozenAssignPayment(), Format.YUAN));
            holder.setText(R.id.tv_assign_frozen_fee, getFormatResult(info.getFrozenAssignFee(), Format.YUAN));
            holder.setText(R.id.tv_start_date, getFormatResult(info.getStartDate(), Format.NONE));
            holder.setText(R.id.tv_end_date, getFormatResult(info.getEndDate(), Format.NONE));
            holder.setText(R.id.tv_create_time, getFormatResult(info.getCreateTime(), Format.NONE));
            holder.setText(R.id.tv_load_id, getFormatResult(info.getLoadID(), Format.NONE));
            // Any flag other than "B", including null, is shown as sell (卖).
            holder.setText(R.id.tv_buy_sell, "B".equals(info.getBsFlag()) ? "买" : "卖");
            // Trader code and name appear only for "S" orders; buy orders and any other flag show
            // "--".
            if ("S".equals(info.getBsFlag())) {
                holder.setText(R.id.tv_trader_code, getFormatResult(info.getTraderNO(), Format.NONE));
                holder.setText(R.id.tv_trader_name, getFormatResult(info.getTraderName(), Format.NONE));
            } else {
                holder.setText(R.id.tv_trader_code, "--");
                holder.setText(R.id.tv_trader_name, "--");
            }
            holder.setText(R.id.tv_issue_fee, getFormatResult(info.getIssueFee(), Format.NONE));
            // Issue payment is computed here as price times assigned quantity, e.g. 12.5 × 40 =
            // 500.0, and formatted by StrConvertTool.fmtDouble2 instead of getFormatResult.
            holder.setText(R.id.tv_issue_payment, StrConvertTool.fmtDouble2(info.getPrice() * info.getAssignQTY()));
            // Status "1", "2" and "3" map to not assigned, assignment failed and assignment
            // succeeded; any other value, including null, stays "--".
            String status = "--";
            if ("1".equals(info.getStatus())) {
                status = "未配货";
            } else if ("2".equals(info.getStatus())) {
                status = "配货失败";
            } else if ("3".equals(info.getStatus())) {
                status = "配货成功";
            }
            holder.setText(R.id.tv_status, getFormatResult(status, Format.NONE));
            holder.setText(R.id.tv_note, getFormatResult(info.getNote(), Format.NONE));
            // The confirmed column reads 否 (no) only for a buy order with status 1 and 是 (yes) for
            // any status-3 order; e.g. a sell order with status 1 shows "--".
            if ("B".equals(info.getBsFlag()) && "1".equals(info.getStatus())) {
                holder.setText(R.id.tv_is_confirm, "否");
            } else if ("3".equals(info.getStatus())) {
                holder.setText(R.id.tv_is_confirm, "是");
            } else {
                holder.setText(R.id.tv_is_confirm, "--");
            }
            // Only unassigned buy orders can be confirmed
            if ("B".equals(info.getBsFlag()) && "1".equals(info.getStatus())) {
                // The click listener captures this row's info, so the confirm request always
                // carries the LoadID of the order shown when the row was bound.
                holder.getView(R.id.btn_confirm).setVisibility(View.VISIBLE);
                holder.getView(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.sm6_confirm_dialog_title),
                                "是否确认配货？", getActivity().getString(R.string.sm6_ok), getActivity().getString(R.string.sm6_cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The confirm request carries the order's LoadID plus the
                                        // session; it is queued with an extra false argument,
                                        // unlike the query tasks, and its reply comes back as
                                        // IssueSpecAssignConfirmRepVO.
                                        IssueSpecAssignConfirmReqVO reqVO = new IssueSpecAssignConfirmReqVO();
                                        reqVO.setUserId(MemoryData.getInstance().getUserID());
                                        reqVO.setSessionID(MemoryData.getInstance().getSessionID());
                                        reqVO.setLoadID(info.getLoadID());
                                        CommunicateTask task = new CommunicateTask(IssueSpecAssignQueryFragment.this, reqVO, false);
                                        MemoryData.getInstance().addTask(task);
                                    }
                                }, null, -1).show();
                    }
                });
            } else {
                // Hiding the button is needed because a row view reused from an eligible order
                // would otherwise keep a visible button and its old listener.
                holder.getView(R.id.btn_confirm).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void refresh(ERefreshDataType refreshDataType) {
        // Other refresh types are ignored; REFRESH and SHOW both reload with dialog type 0.
        if (refreshDataType == ERefreshDataType.REFRESH || refreshDataType == ERefreshDataType.SHOW) {
            updateData(0);
        }
    }

    private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {

        @Override
        public void onReceiveRepVO(RepVO repVO) {
            // The indicator is stopped before any type check, so it also stops for null replies
            // and for confirm replies.
            mLvCommodity.onRefreshComplete();
            if (repVO == null) {
                return;
            }
            if (repVO instanceof IssueSpecAssignOrderQueryRepVO) {
                List<SpecAssignOrderInfo> dataList = new ArrayList<>();
                IssueSpecAssignOrderQueryRepVO queryRepVO = (IssueSpecAssignOrderQueryRepVO) repVO;
                // dataList starts empty, so a null result, a negative return code or an empty
                // result list all end with the empty view shown and the adapter cleared.
                if (queryRepVO.getResult() != null) {
                    if (queryRepVO.getResult().getRetcode() >= 0) {
                        IssueSpecAssignOrderQueryResultList resultList = queryRepVO.getResultList();
                        if (resultList != null && resultList.getSpecAssignOrderInfoList() != null && resultList.getSpecAssignOrderInfoList().size() > 0) {
                            dataList.addAll(resultList.getSpecAssignOrderInfoList());
                        }
                        // Orders rows by SpecAssignOrderInfo's own compareTo rather than the
                        // server's order.
                        Collections.sort(dataList);
                    } else {
                        // Only a negative return code reaches this branch, so the dialog shows the
                        // server's message.
                        DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.sm6_confirm_dialog_title),
                                queryRepVO.getResult().getRetcode() >= 0 ? "配货成功" : queryRepVO.getResult().getRetMessage(),
                                getActivity().getString(R.string.sm6_ok), "",
                                null, null, -1).show();
                    }
                }
                if (dataList.size() == 0) {
                    mLlEmpty.setVisibility(View.VISIBLE);
                } else {
                    mLlEmpty.setVisibility(View.GONE);
                }
                // Replaces the adapter's whole list on each reply, so repeated loads never
                // accumulate duplicate rows.
                mAdapter.setDataList(dataList);
            } else if (repVO instanceof IssueSpecAssignConfirmRepVO) {
                // A confirm reply shows its message, or an empty message when the result is null;
                // the list is not reloaded until the user taps OK.
                IssueSpecAssignConfirmRepVO queryRepVO = (IssueSpecAssignConfirmRepVO) repVO;
                DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.sm6_confirm_dialog_title),
                        queryRepVO.getResult() != null ? queryRepVO.getResult().getRetMessage() : "", getActivity().getString(R.string.sm6_ok), "",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The reload uses dialog type 0, and refreshDataChangeTime records
                                // an ISSUE_DATA_CHANGE in MemoryData after the confirm.
                                updateData(0);
                                MemoryData.getInstance().refreshDataChangeTime(ERefreshDataType.ISSUE_DATA_CHANGE);
                            }
                        }, null, -1).show();
            }
        }
    };
}
