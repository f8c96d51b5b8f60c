/*
 * Queries the current user's issue trade records and shows them in a pull-to-refresh list. The
 * flow matches the assignment trade query. initData, refresh and the pull gesture call updateData.
 * updateData queues a CommunicateTask built from MemoryData's user and session IDs. The registered
 * listener sorts the reply's rows, toggles the empty placeholder and refills the adapter. It
 * differs in its refresh triggers and dialog type, in the extra false argument to CommunicateTask,
 * and in stopping the pull indicator only when the reply has the expected type.
 */
package gnnt.MEBS.Sale.m6.fragment;

import android.content.Context;
import android.os.Bundle;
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
import gnnt.MEBS.Sale.m6.vo.requestvo.IssueTradeQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.IssueTradeQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * description : fragment : 发行交易查询 ; </br>
 *
 * @see BaseFragment
 * @see ListView
 */

public class IssueTradeQueryFragment extends BaseFragment {
    public static final String TAG = "IssueTradeQueryFragment";
    private CommodityListAdapter mAdapter;
    private PullToRefreshListView mLvCommodity;
    private LinearLayout mLlEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout_ attributes on the layout's root element are not
        // applied.
        View view = inflater.inflate(R.layout.sm6_fragment_issue_trade, null);
        mLlEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
        mLvCommodity = (PullToRefreshListView) view.findViewById(R.id.lv_commodity);
        mLvCommodity.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull before MemoryData finishes initializing ends at once, with the header
                // reset and no request sent.
                if (!MemoryData.getInstance().initIsFinish()) {
                    mLvCommodity.onRefreshComplete();
                    return;
                }
                updateData(2);
            }
        });
        mAdapter = new CommodityListAdapter(getActivity(), R.layout.sm6_item_issue_trade);
        mLvCommodity.setAdapter(mAdapter);
        setOnReceiveRepVOListener(onReceiveRepVOListener);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        updateData(0);
    }

    private void updateData(int dialogType) {
        IssueTradeQueryReqVO queryReqVO = new IssueTradeQueryReqVO();
        queryReqVO.setUserID(MemoryData.getInstance().getUserID());
        queryReqVO.setSessionID(MemoryData.getInstance().getSessionID());
        // A third argument, false, is passed to CommunicateTask here; dialogType 0 from initData
        // and 2 from refreshes is forwarded unchanged.
        CommunicateTask task = new CommunicateTask(this, queryReqVO, false);
        task.setDialogType(dialogType);
        MemoryData.getInstance().addTask(task);
    }

    @Override
    public void refresh(ERefreshDataType refreshDataType) {
        // ISSUE_DATA_CHANGE also reloads the list, and all three triggers use dialog type 2,
        // whereas the first load in initData uses 0.
        if (refreshDataType == ERefreshDataType.REFRESH || refreshDataType == ERefreshDataType.SHOW || refreshDataType == ERefreshDataType.ISSUE_DATA_CHANGE) {
            updateData(2);
        }
    }

    private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {
        @Override
        public void onReceiveRepVO(RepVO repVO) {
            if (repVO != null) {
                if (repVO instanceof IssueTradeQueryRepVO) {
                    // The indicator is stopped only for an IssueTradeQueryRepVO, so a null reply
                    // or a reply of another type leaves a pull in progress unchanged.
                    mLvCommodity.onRefreshComplete();
                    List<IssueTradeQueryRepVO.M_TradeInfo> dataList = new ArrayList<>();
                    IssueTradeQueryRepVO queryRepVO = (IssueTradeQueryRepVO) repVO;
                    if (queryRepVO.getResult() != null) {
                        // With a retcode of 0 or more the rows are used; with a negative code the
                        // server message appears in a dialog and the list is emptied.
                        if (queryRepVO.getResult().getRetcode() >= 0) {
                            IssueTradeQueryRepVO.IssueTradeQueryResultList resultList = queryRepVO.getResultList();
                            if (resultList != null && resultList.getIssueInfoList() != null && resultList.getIssueInfoList().size() > 0) {
                                dataList.addAll(resultList.getIssueInfoList());
                            }
                            // The order comes from M_TradeInfo's compareTo.
                            Collections.sort(dataList);
                        } else {
                            DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.sm6_confirm_dialog_title),
                                    queryRepVO.getResult().getRetMessage(),
                                    getActivity().getString(R.string.sm6_ok), "", null, null, -1).show();
                        }
                    }
                    // The placeholder shows for an empty result list, a missing result or an error
                    // code, because dataList is still empty in each case.
                    if (dataList.size() == 0) {
                        mLlEmpty.setVisibility(View.VISIBLE);
                    } else {
                        mLlEmpty.setVisibility(View.GONE);
                    }
                    // Replaces all rows at once with this reply's list.
                    mAdapter.setDataList(dataList);
                }
            }
        }
    };


    private class CommodityListAdapter extends CommonAdapter<IssueTradeQueryRepVO.M_TradeInfo> {

        public CommodityListAdapter(Context context, int resourcesId) {
            super(context, resourcesId);
        }

        @Override
        public void convert(ViewHolder holder, IssueTradeQueryRepVO.M_TradeInfo info, final int position) {

            LinearLayout llOtherInfo = holder.getView(R.id.ll_other_info);
            ImageView imgPrompt = holder.getView(R.id.iv_prompt);
            // The row, its extra-info block and its prompt icon are handed to the base class
            // helper on every bind, since row views are recycled.
            setClickToShowExtraInfo(position, holder.getConvertView(), llOtherInfo, imgPrompt);

            holder.setText(R.id.tv_commodity_name, getFormatResult(info.getCommodityName(), Format.NONE))
                    .setToastWhenTooLong(R.id.tv_commodity_name, getActivity());
            holder.setText(R.id.tv_commodity_id, getFormatResult(info.getCommodityID(), Format.NONE));

            holder.setText(R.id.tv_apply_id, getFormatResult(info.getApplyID(), Format.NONE));
            holder.setText(R.id.tv_issue_plan_id, getFormatResult(info.getIssuePlanID(), Format.NONE));
            // Payment, price and fee are formatted as YUAN, quantity as DOUBLE0, and the rest as
            // NONE.
            holder.setText(R.id.tv_trade_hk, getFormatResult(info.getTradeHK(), Format.YUAN));
            holder.setText(R.id.tv_start_date, getFormatResult(info.getStartDate(), Format.NONE));
            holder.setText(R.id.tv_end_date, getFormatResult(info.getEndDate(), Format.NONE));
            holder.setText(R.id.tv_trade_price, getFormatResult(info.getTradePrice(), Format.YUAN));
            holder.setText(R.id.tv_trade_qty, getFormatResult(info.getTradeQTY(), Format.DOUBLE0));
            holder.setText(R.id.tv_fee, getFormatResult(info.getFee(), Format.YUAN));
            holder.setText(R.id.tv_time, getFormatResult(info.getTime(), Format.NONE));
            holder.setText(R.id.tv_trade_no, getFormatResult(info.getTradeNo(), Format.NONE));
        }


    }
}
