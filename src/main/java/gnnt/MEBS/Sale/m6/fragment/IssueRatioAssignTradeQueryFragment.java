/*
 * Shows a pull-to-refresh list of ratio-assign trade records for the logged-in user. Each load
 * builds an IssueRatioTradeQueryReqVO from the session held by MemoryData and queues it as a
 * CommunicateTask. The reply arrives in onReceiveRepVO, which sorts the records, toggles the empty
 * view and hands the list to the adapter. Loads start from initData, from refresh on REFRESH or
 * SHOW, and from a pull gesture once MemoryData reports initialization finished.
 */
package gnnt.MEBS.Sale.m6.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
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
import gnnt.MEBS.Sale.m6.vo.requestvo.IssueRatioTradeQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.IssueRatioTradeQueryRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.IssueRatioTradeQueryRepVO.IssueRatioTradeQueryResultList;
import gnnt.MEBS.Sale.m6.vo.responsevo.IssueRatioTradeQueryRepVO.RatioTradeInfo;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IssueRatioAssignTradeQueryFragment extends BaseFragment {

    public static final String TAG = IssueRatioAssignTradeQueryFragment.class.getSimpleName();

    private PullToRefreshListView mLvCommodity;
    private CommodityListAdapter mAdapter;
    private LinearLayout mLlEmpty;

    /**
     * Back-button handler: pops the back stack of the fragment manager that holds the parent
     * fragment, and does nothing when that stack has no entries.
     */
    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.imgBtn_back) {
                FragmentManager fragmentManager = getParentFragment().getFragmentManager();
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStack();
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sm6_fragment_issue_ratio_assign_trade_query, container, false);

        mLvCommodity = (PullToRefreshListView) view.findViewById(R.id.lv_commodity);
        mLlEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);

        mLvCommodity.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull before MemoryData has finished initializing only stops the refresh
                // indicator, so no query is sent without user and session data; otherwise the
                // query goes out with dialog type 2 instead of the 0 used by initData and refresh.
                if (MemoryData.getInstance().initIsFinish() == false) {
                    mLvCommodity.onRefreshComplete();
                } else {
                    updateData(2);
                }
            }
        });

        mAdapter = new CommodityListAdapter(getActivity(), R.layout.sm6_item_issue_ratio_assign_trade_query);
        mLvCommodity.setAdapter(mAdapter);
        // Registers the handler that receives replies to the tasks queued by updateData.
        setOnReceiveRepVOListener(onReceiveRepVOListener);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        updateData(0);
    }

    /**
     * Builds a new request from the user ID and session ID in MemoryData and queues it; dialogType
     * is passed unchanged to the task, and the result comes back asynchronously through
     * onReceiveRepVO.
     */
    private void updateData(int dialogType) {
        IssueRatioTradeQueryReqVO reqVO = new IssueRatioTradeQueryReqVO();
        reqVO.setUserID(MemoryData.getInstance().getUserID());
        reqVO.setSessionID(MemoryData.getInstance().getSessionID());
        CommunicateTask task = new CommunicateTask(this, reqVO);
        task.setDialogType(dialogType);
        MemoryData.getInstance().addTask(task);
    }

    private class CommodityListAdapter extends CommonAdapter<RatioTradeInfo> {

        public CommodityListAdapter(Context context, int resourcesId) {
            super(context, resourcesId);
        }

        @Override
        public void convert(ViewHolder holder, RatioTradeInfo info, int position) {

            LinearLayout llOtherInfo = (LinearLayout) holder.getView(R.id.ll_other_info);
            ImageView imgPrompt = (ImageView) holder.getView(R.id.iv_prompt);
            // Called on every bind with the current position, so a reused row view is set up again
            // for the record it now shows.
            setClickToShowExtraInfo(position, holder.getConvertView(), llOtherInfo, imgPrompt);

            // Each field goes through getFormatResult with a Format for its kind: YUAN for price,
            // payment and fee, DOUBLE0 for quantity, NONE for IDs, names and dates; the name cell
            // also gets a toast for text too long to fit.
            holder.setText(R.id.tv_commodity_name, getFormatResult(info.getCommodityName(), Format.NONE)).setToastWhenTooLong(R.id.tv_commodity_name, getActivity());
            holder.setText(R.id.tv_commodity_id, getFormatResult(info.getCommodityID(), Format.NONE));
            holder.setText(R.id.tv_assign_id, getFormatResult(info.getAssignID(), Format.NONE));
            holder.setText(R.id.tv_assign_plan_id, getFormatResult(info.getAssignPlanID(), Format.NONE));
            holder.setText(R.id.tv_trade_no, getFormatResult(info.getTradeNO(), Format.NONE));
            holder.setText(R.id.tv_trade_price, getFormatResult(info.getTradePrice(), Format.YUAN));
            holder.setText(R.id.tv_trade_qty, getFormatResult(info.getTradeQuantity(), Format.DOUBLE0));
            holder.setText(R.id.tv_trade_hk, getFormatResult(info.getTradePayment(), Format.YUAN));
            holder.setText(R.id.tv_fee, getFormatResult(info.getFee(), Format.YUAN));
            holder.setText(R.id.tv_trade_time, getFormatResult(info.getTime(), Format.NONE));
            holder.setText(R.id.tv_register_date, getFormatResult(info.getRegisterDate(), Format.NONE));
            holder.setText(R.id.tv_start_date, getFormatResult(info.getStartDate(), Format.NONE));
            holder.setText(R.id.tv_end_date, getFormatResult(info.getEndDate(), Format.NONE));
            holder.setText(R.id.tv_trade_date, getFormatResult(info.getTradeDate(), Format.NONE));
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
            // Replies of any other type return here, leaving the list and the refresh indicator
            // unchanged.
            if (repVO == null || repVO instanceof IssueRatioTradeQueryRepVO == false) {
                return;
            }
            mLvCommodity.onRefreshComplete();
            List<RatioTradeInfo> dataList = new ArrayList<>();
            IssueRatioTradeQueryRepVO queryRepVO = (IssueRatioTradeQueryRepVO) repVO;
            // dataList starts empty, so a null result, a negative return code or an empty result
            // list all end with the empty view shown and the adapter cleared.
            if (queryRepVO.getResult() != null) {
                if (queryRepVO.getResult().getRetcode() >= 0) {
                    IssueRatioTradeQueryResultList resultList = queryRepVO.getResultList();
                    if (resultList != null && resultList.getRatioTradeInfoList() != null && resultList.getRatioTradeInfoList().size() > 0) {
                        dataList.addAll(resultList.getRatioTradeInfoList());
                    }
                    // Orders records by RatioTradeInfo's own compareTo, not by the order the
                    // server sent them.
                    Collections.sort(dataList);
                } else {
                    // On a negative return code the server's message is shown in a single-button
                    // dialog.
                    DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.sm6_confirm_dialog_title),
                            queryRepVO.getResult().getRetMessage(), getActivity().getString(R.string.sm6_ok), "",
                            null, null, -1).show();
                }
            }
            if (dataList.size() == 0) {
                mLlEmpty.setVisibility(View.VISIBLE);
            } else {
                mLlEmpty.setVisibility(View.GONE);
            }
            // Replaces the adapter's whole list on each reply, so repeated loads never accumulate
            // duplicate rows.
            mAdapter.setDataList(dataList);
        }
    };
}
