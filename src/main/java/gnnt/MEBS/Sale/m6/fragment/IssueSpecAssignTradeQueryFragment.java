/*
 * Queries the current user's issue assignment trade records and shows them in a pull-to-refresh
 * list. Loading starts from initData, from refresh with REFRESH or SHOW, and from a pull gesture;
 * each path goes through updateData, which builds a request from the user and session IDs held by
 * MemoryData and queues a CommunicateTask. The reply comes back through onReceiveRepVOListener,
 * registered in onCreateView. The listener reads the list, the empty view and the adapter, so
 * onCreateView must run before any reply arrives. The listener sorts the rows, toggles the empty
 * placeholder and hands the rows to the adapter, whose convert fills each row view.
 */
package gnnt.MEBS.Sale.m6.fragment;

import android.content.Context;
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
import gnnt.MEBS.Sale.m6.vo.requestvo.IssueSpecAssignTradeQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.IssueSpecAssignTradeQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * description : fragment : 发行转让交易查询 ; </br>
 *
 * @see BaseFragment
 * @see ListView
 */

public class IssueSpecAssignTradeQueryFragment extends BaseFragment {
    public static final String TAG = "IssueSpecAssignTradeQueryFragment";
    /**
     * The adapter and both views are assigned only in onCreateView and stay null until then.
     */
    private CommodityListAdapter mAdapter;
    private PullToRefreshListView mLvCommodity;
    private LinearLayout mLlEmpty;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the container only supplies layout params and the fragment
        // framework attaches the view itself.
        View view = inflater.inflate(R.layout.sm6_fragment_issue_spec_assign_trade_query, container, false);
        mLvCommodity = (PullToRefreshListView) view.findViewById(R.id.lv_commodity);
        mLlEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
        mLvCommodity.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull is ignored until MemoryData reports that initialization has finished.
                // onRefreshComplete is still called so the pull header does not stay in its
                // refreshing state.
                if (!MemoryData.getInstance().initIsFinish()) {
                    mLvCommodity.onRefreshComplete();
                    return;
                }
                // Passes dialog type 2, where initData and refresh pass 0; the value goes
                // unchanged to CommunicateTask.setDialogType.
                updateData(2);
            }
        });
        mAdapter = new CommodityListAdapter(getActivity(), R.layout.sm6_item_issue_spec_assign_trade_query);
        mLvCommodity.setAdapter(mAdapter);
        // The listener uses the views and adapter assigned above, so it is registered only after
        // they exist.
        setOnReceiveRepVOListener(onReceiveRepVOListener);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        updateData(0);
    }

    /**
     * Builds a fresh request on every call and reads the user and session IDs at that moment. The
     * result arrives later through onReceiveRepVOListener, not as a return value.
     */
    private void updateData(int dialogType) {
        IssueSpecAssignTradeQueryReqVO reqVO = new IssueSpecAssignTradeQueryReqVO();
        reqVO.setUserID(MemoryData.getInstance().getUserID());
        reqVO.setSessionID(MemoryData.getInstance().getSessionID());
        CommunicateTask task = new CommunicateTask(this, reqVO);
        task.setDialogType(dialogType);
        MemoryData.getInstance().addTask(task);
    }

    @Override
    public void refresh(ERefreshDataType refreshDataType) {
        // Refresh types other than REFRESH and SHOW are ignored.
        if (refreshDataType == ERefreshDataType.REFRESH || refreshDataType == ERefreshDataType.SHOW) {
            updateData(0);
        }
    }

    private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {
        @Override
        public void onReceiveRepVO(RepVO repVO) {
            // Stops the pull indicator for every reply, including a null reply or one of another
            // type.
            mLvCommodity.onRefreshComplete();
            if (repVO != null) {
                if (repVO instanceof IssueSpecAssignTradeQueryRepVO) {
                    // The list starts empty, so a missing result or an error code leaves the
                    // adapter with no rows and the placeholder shown.
                    List<IssueSpecAssignTradeQueryRepVO.SpecAssignTradeInfo> dataList = new ArrayList<>();
                    IssueSpecAssignTradeQueryRepVO queryRepVO = (IssueSpecAssignTradeQueryRepVO) repVO;
                    if (queryRepVO.getResult() != null) {
                        // A retcode of zero or more counts as success: with 0 the returned rows
                        // are shown, and with -1 a confirm dialog shows the server's message and
                        // the list is cleared.
                        if (queryRepVO.getResult().getRetcode() >= 0) {
                            IssueSpecAssignTradeQueryRepVO.IssueSpecAssignTradeQueryResultList resultList = queryRepVO.getResultList();
                            if (resultList != null && resultList.getSpecAssignTradeInfoList() != null && resultList.getSpecAssignTradeInfoList().size() > 0) {
                                dataList.addAll(resultList.getSpecAssignTradeInfoList());
                            }
                            // The sort uses SpecAssignTradeInfo's natural ordering, so the row
                            // order is defined by its compareTo.
                            Collections.sort(dataList);
                        } else {
                            DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.sm6_confirm_dialog_title),
                                    queryRepVO.getResult().getRetMessage(),
                                    getActivity().getString(R.string.sm6_ok), "", null, null, -1).show();
                        }
                    }
                    // The empty placeholder shows whenever no rows remain, whether the reply was
                    // empty, had no result or reported an error.
                    if (dataList.size() == 0) {
                        mLlEmpty.setVisibility(View.VISIBLE);
                    } else {
                        mLlEmpty.setVisibility(View.GONE);
                    }
                    // The whole data list is replaced on each reply; rows are not merged with
                    // earlier ones.
                    mAdapter.setDataList(dataList);
                }
            }
        }
    };


    /**
     * Binds one SpecAssignTradeInfo to each row of the item layout.
     */
    private class CommodityListAdapter extends CommonAdapter<IssueSpecAssignTradeQueryRepVO.SpecAssignTradeInfo> {

        public CommodityListAdapter(Context context, int resourcesId) {
            super(context, resourcesId);
        }

        @Override
        public void convert(ViewHolder holder, IssueSpecAssignTradeQueryRepVO.SpecAssignTradeInfo info, final int position) {
            LinearLayout llOtherInfo = holder.getView(R.id.ll_other_info);
            ImageView imgPrompt = holder.getView(R.id.iv_prompt);
            // Runs on every bind, because row views are reused and must be rewired for the current
            // position.
            setClickToShowExtraInfo(position, holder.getConvertView(), llOtherInfo, imgPrompt);
            // A commodity name that is too long shows a toast through setToastWhenTooLong.
            holder.setText(R.id.tv_commodity_name, getFormatResult(info.getCommodityName(), Format.NONE))
                    .setToastWhenTooLong(R.id.tv_commodity_name, getActivity());
            holder.setText(R.id.tv_commodity_id, getFormatResult(info.getCommodityID(), Format.NONE));
            holder.setText(R.id.tv_assign_id, getFormatResult(info.getAssignID(), Format.NONE));
            holder.setText(R.id.tv_assign_plan_id, getFormatResult(info.getAssignPlanID(), Format.NONE));
            // Money fields use Format.YUAN, quantity uses Format.DOUBLE0, and identifiers, dates
            // and times pass through with Format.NONE.
            holder.setText(R.id.tv_trade_hk, getFormatResult(info.getTradePayment(), Format.YUAN));
            holder.setText(R.id.tv_trade_price, getFormatResult(info.getTradePrice(), Format.YUAN));
            holder.setText(R.id.tv_trade_qty, getFormatResult(info.getTradeQuantity(), Format.DOUBLE0));
            holder.setText(R.id.tv_fee, getFormatResult(info.getFee(), Format.YUAN));
            holder.setText(R.id.tv_start_date, getFormatResult(info.getStartDate(), Format.NONE));
            holder.setText(R.id.tv_end_date, getFormatResult(info.getEndDate(), Format.NONE));
            holder.setText(R.id.tv_trade_no, getFormatResult(info.getTradeNO(), Format.NONE));
            holder.setText(R.id.tv_trade_time, getFormatResult(info.getTradeTime(), Format.NONE));
            // Only the flag "B" shows 买; any other value, including null, shows 卖.
            holder.setText(R.id.tv_buy_sell, "B".equals(info.getBsFlag()) ? "买" : "卖");
            // The trader number is shown only for "S". A "B" flag, a null flag or any other flag
            // shows "--", so an unknown flag displays 卖 with "--".
            if ("S".equals(info.getBsFlag())) {
                holder.setText(R.id.tv_trader_code, getFormatResult(info.getTraderNO(), Format.NONE));
            } else {
                holder.setText(R.id.tv_trader_code, "--");
            }
            holder.setText(R.id.tv_label, getFormatResult(info.getCommodityLabel(), Format.NONE));
        }
    }
}
