/*
 * Shows the user's issue purchase applications in a pull-to-refresh list and lets them withdraw
 * one. Queries and withdrawals are queued on MemoryData as CommunicateTask objects, and their
 * replies come back through one listener that tells them apart by response type. A withdraw reply
 * shows a dialog whose OK button marks issue data as changed. refresh reacts to that change type
 * by querying again, so the list reloads after a withdrawal. onCreateView must run before any
 * reply arrives, because the listener uses the list, the empty view and the adapter it creates.
 */
package gnnt.MEBS.Sale.m6.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import gnnt.MEBS.Sale.m6.util.CommodityInfoUtil;
import gnnt.MEBS.Sale.m6.vo.ERefreshDataType;
import gnnt.MEBS.RHVListView.Format;
import gnnt.MEBS.Sale.m6.vo.requestvo.IssueApplyQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.IssueDeletePurchaseReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.IssueApplyQueryRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.IssueApplyQueryRepVO.M_ApplyInfo;
import gnnt.MEBS.Sale.m6.vo.responsevo.IssueDeletePurchaseRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IssueOrderQueryFragment extends BaseFragment {
    public static final String TAG = "IssueOrderQueryFragment";
    private PullToRefreshListView mLvCommodity;
    private LinearLayout mLlEmpty;
    private CommodityListAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sm6_fragment_issue_order, container, false);
        mLlEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
        mLvCommodity = (PullToRefreshListView) view.findViewById(R.id.lv_commodity);
        // A pull is ignored until MemoryData reports initialization finished. onRefreshComplete is
        // still called in that case so the pull indicator does not stay spinning.
        mLvCommodity.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!MemoryData.getInstance().initIsFinish()) {
                    mLvCommodity.onRefreshComplete();
                    return;
                }
                // A pull passes dialog type 2, while initData and refresh pass 0; CommunicateTask
                // decides what each value means.
                updateData(2);
            }
        });
        mAdapter = new CommodityListAdapter(getActivity(), R.layout.sm6_item_issue_order);
        mLvCommodity.setAdapter(mAdapter);
        // Registered last, after the views and adapter it dereferences have been assigned.
        setOnReceiveRepVOListener(onReceiveRepVOListener);
        return view;
    }

    /**
     * Handles both query replies and withdraw replies; a null reply and any other response type
     * are ignored.
     */
    private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {
        @Override
        public void onReceiveRepVO(RepVO repVO) {
            if (repVO != null) {
                if (repVO instanceof IssueApplyQueryRepVO) {
                    // Called for every query reply, failed ones included, so a pending
                    // pull-to-refresh always ends.
                    mLvCommodity.onRefreshComplete();
                    // Starts empty, so a null result or an error code clears the list and shows
                    // the empty view rather than keeping old rows.
                    List<M_ApplyInfo> dataList = new ArrayList<>();
                    IssueApplyQueryRepVO queryRepVO = (IssueApplyQueryRepVO) repVO;
                    if (queryRepVO.getResult() != null) {
                        // A non-negative retcode counts as success; a negative one shows the
                        // server message in a dialog and leaves the list empty.
                        if (queryRepVO.getResult().getRetcode() >= 0) {
                            IssueApplyQueryRepVO.IssueApplyQueryResultList resultList = queryRepVO.getResultList();
                            if (resultList != null && resultList.getIssueInfoList() != null && resultList.getIssueInfoList().size() > 0) {
                                dataList.addAll(resultList.getIssueInfoList());
                            }
                            // Sorting relies on M_ApplyInfo's own compareTo for the row order.
                            Collections.sort(dataList);
                        } else {
                            DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.sm6_confirm_dialog_title), queryRepVO.getResult().getRetMessage(),
                                    getActivity().getString(R.string.sm6_ok), "", null, null, -1).show();
                        }
                    }
                    // The empty view is shown exactly when no rows remain, whether because of an
                    // error or an empty result.
                    if (dataList.size() == 0) {
                        mLlEmpty.setVisibility(View.VISIBLE);
                    } else {
                        mLlEmpty.setVisibility(View.GONE);
                    }
                    // Replaces the adapter's whole data set rather than appending to it.
                    mAdapter.setDataList(dataList);
                } else if (repVO instanceof IssueDeletePurchaseRepVO) {
                    IssueDeletePurchaseRepVO deletePurchaseRepVO = (IssueDeletePurchaseRepVO) repVO;
                    // The server message is shown for success and failure alike; if the result is
                    // null, no dialog appears.
                    if (deletePurchaseRepVO.getResult() != null) {
                        DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.sm6_confirm_dialog_title), deletePurchaseRepVO.getResult().getRetMessage(),
                                getActivity().getString(R.string.sm6_ok), "", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Marking ISSUE_DATA_CHANGE leads refresh below to
                                        // re-query, which drops the withdrawn row or updates its
                                        // status.
                                        MemoryData.getInstance().refreshDataChangeTime(ERefreshDataType.ISSUE_DATA_CHANGE);

                                    }
                                }, null, -1).show();
                    }
                }
            }
        }
    };

    @Override
    public void initData() {
        super.initData();
        // Initial load when the fragment's data is first initialized.
        updateData(0);
    }

    /**
     * Builds a query carrying only the current user and session IDs, then queues it. The reply
     * reaches onReceiveRepVO as an IssueApplyQueryRepVO.
     */
    private void updateData(int dialogType) {
        IssueApplyQueryReqVO queryReqVO = new IssueApplyQueryReqVO();
        queryReqVO.setUserID(MemoryData.getInstance().getUserID());
        queryReqVO.setSessionID(MemoryData.getInstance().getSessionID());
        CommunicateTask task = new CommunicateTask(this, queryReqVO, false);
        task.setDialogType(dialogType);
        MemoryData.getInstance().addTask(task);
    }

    @Override
    public void refresh(ERefreshDataType refreshDataType) {
        // Only general refresh, show and issue-data-change events reload the list; every other
        // refresh type is ignored.
        if (refreshDataType == ERefreshDataType.REFRESH || refreshDataType == ERefreshDataType.SHOW || refreshDataType == ERefreshDataType.ISSUE_DATA_CHANGE) {
            updateData(0);
        }
    }

    /**
     * Binds one application per row. Each row's withdraw button queues a delete request for that
     * row's apply ID.
     */
    private class CommodityListAdapter extends CommonAdapter<M_ApplyInfo> {
        public CommodityListAdapter(Context context, int resourcesId) {
            super(context, resourcesId);
        }

        @Override
        public void convert(ViewHolder holder, final M_ApplyInfo info, int position) {
            String commodityName = info.getCommodityName();
            // Falls back to the commodity ID when the name is null or empty, so the name cell is
            // never blank.
            if (TextUtils.isEmpty(commodityName)) {
                commodityName = info.getCommodityID();
            }
            holder.setText(R.id.tv_commodity_name, getFormatResult(commodityName, Format.NONE))
                    .setToastWhenTooLong(R.id.tv_commodity_name, getActivity());
            holder.setText(R.id.tv_commodity_id, getFormatResult(info.getCommodityID(), Format.NONE));
            holder.setText(R.id.tv_apply_id, getFormatResult(info.getApplyID(), Format.NONE));
            holder.setText(R.id.tv_issue_plan_id, getFormatResult(info.getIssuePlanID(), Format.NONE));
            holder.setText(R.id.tv_start_date, getFormatResult(info.getStartDate(), Format.NONE));
            holder.setText(R.id.tv_end_date, getFormatResult(info.getEndDate(), Format.NONE));
            // The numeric status is shown as text looked up in the PURCHASE_STATUS table.
            holder.setText(R.id.tv_status, getFormatResult(CommodityInfoUtil.getValueByID(CommodityInfoUtil.PURCHASE_STATUS, info.getStatus()), Format.NONE));
            holder.setText(R.id.tv_apply_price, getFormatResult(info.getApplyPrice(), Format.YUAN));
            holder.setText(R.id.tv_apply_qty, getFormatResult(info.getApplyQTY(), Format.INTEGER));
            holder.setText(R.id.tv_apply_time, getFormatResult(info.getApplyTime(), Format.NONE));
            holder.setText(R.id.tv_frozen_hk, getFormatResult(info.getFrozenHK(), Format.YUAN));
            holder.setText(R.id.tv_frozen_fee, getFormatResult(info.getFrozenFee(), Format.YUAN));
            // The withdraw button is hidden when the status equals 4 and shown for every other
            // status. It is set in both branches because list rows can be recycled and may carry
            // the visibility from an earlier item.
            if (info.getStatus() == 4) {
                holder.getView(R.id.tv_withdraw).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.tv_withdraw).setVisibility(View.VISIBLE);
            }
            // The listener is set again on each bind and captures the final info. A click
            // therefore always acts on the application currently shown in this row.
            holder.getView(R.id.tv_withdraw).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.sm6_confirm_dialog_title), getString(R.string.sm6_withdraw_purchase_confirm), getActivity().getString(R.string.sm6_ok), getActivity().getString(R.string.sm6_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Runs only when the user confirms, since the cancel button has no
                            // listener. The reply comes back as an IssueDeletePurchaseRepVO
                            // through the listener above.
                            IssueDeletePurchaseReqVO reqVO = new IssueDeletePurchaseReqVO();
                            reqVO.setUserID(MemoryData.getInstance().getUserID());
                            reqVO.setSessionID(MemoryData.getInstance().getSessionID());
                            reqVO.setApplyID(info.getApplyID());
                            CommunicateTask task = new CommunicateTask(IssueOrderQueryFragment.this, reqVO, false);
                            MemoryData.getInstance().addTask(task);
                        }
                    }, null, -1).show();
                }
            });
        }
    }
}
