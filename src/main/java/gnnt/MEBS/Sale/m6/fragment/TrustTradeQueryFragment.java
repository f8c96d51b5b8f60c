/*
 * Shows the user's trust trade records in a pull-to-refresh list. updateData builds a
 * TrustTradeQueryReqVO from MemoryData's user and session IDs and queues a CommunicateTask. The
 * response is handled in onReceiveRepVOListener, which sorts the trades, toggles the empty view
 * and hands the list to the adapter. Loads start from initData, a pull gesture or
 * refresh(REFRESH). The adapter binds each trade's fields into a row whose extra-info area is
 * wired through setClickToShowExtraInfo.
 */
package gnnt.MEBS.Sale.m6.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import gnnt.MEBS.Sale.m6.vo.ERefreshDataType;
import gnnt.MEBS.RHVListView.Format;
import gnnt.MEBS.Sale.m6.vo.requestvo.TrustTradeQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.TrustTradeQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 信托成交记录查询界面
 */

public class TrustTradeQueryFragment extends BaseFragment {

    public static final String TAG = "TrustTradeQueryFragment";

    private PullToRefreshListView mLvCommodity;

    private CommodityListAdapter mAdapter;

    private TextView mTvTitle;
    private ImageButton mBtnBack;

    private LinearLayout mLlEmpty;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sm6_fragment_trust_trade_query, container, false);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mBtnBack = (ImageButton) view.findViewById(R.id.imgBtn_back);
        mLvCommodity = (PullToRefreshListView) view.findViewById(R.id.lv_commodity);
        mLlEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
        mTvTitle.setText(getString(R.string.sm6_title_trust_trade_record));
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops only when the manager holding this fragment has back-stack entries; with
                // none, the tap does nothing.
                FragmentManager fm = TrustTradeQueryFragment.this.getFragmentManager();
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
                    // reaches CommunicateTask through setDialogType.
                    updateData(2);
                }
            }
        });
        mAdapter = new CommodityListAdapter(getActivity(), R.layout.sm6_item_trust_trade_query);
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
        TrustTradeQueryReqVO reqVO = new TrustTradeQueryReqVO();
        reqVO.setUserID(MemoryData.getInstance().getUserID());
        reqVO.setSessionID(MemoryData.getInstance().getSessionID());
        CommunicateTask ct = new CommunicateTask(this, reqVO);
        ct.setDialogType(dialogType);
        MemoryData.getInstance().addTask(ct);
    }

    private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {
        @Override
        public void onReceiveRepVO(RepVO responseVO) {
            // Only trade-query responses are handled here; anything else, including null, is
            // ignored.
            if (responseVO != null && responseVO instanceof TrustTradeQueryRepVO) {
                // Stops the pull indicator before the result is examined, so it stops on success
                // and on failure alike.
                mLvCommodity.onRefreshComplete();
                List<TrustTradeQueryRepVO.TrustTradeInfo> dataList = new ArrayList<>();
                TrustTradeQueryRepVO repVO = (TrustTradeQueryRepVO) responseVO;
                // A null result leaves dataList empty, so the list is cleared and the empty view
                // shown with no dialog.
                if(repVO.getResult() != null) {
                    // A retcode of zero or above counts as success; a negative code shows the
                    // server's message and falls through with an empty list.
                    if (repVO.getResult().getRetcode() >= 0) {
                        TrustTradeQueryRepVO.TrustTradeQueryResultList resultList = repVO.getResultList();
                        if(resultList != null && resultList.getTrustTradeInfoList() != null && resultList.getTrustTradeInfoList().size() > 0) {
                            dataList.addAll(resultList.getTrustTradeInfoList());
                        }
                        // Trades follow the natural order of TrustTradeInfo; an absent or empty
                        // result simply sorts nothing.
                        Collections.sort(dataList);
                    } else {
                        DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.sm6_confirm_dialog_title),
                                                        repVO.getResult().getRetMessage(), getActivity().getString(R.string.sm6_ok),
                                                        "", null, null, -1).show();
                    }
                }
                // Zero rows shows the empty view, which also happens after a failed query.
                if(dataList.size() == 0) {
                    mLlEmpty.setVisibility(View.VISIBLE);
                } else {
                    mLlEmpty.setVisibility(View.GONE);
                }
                // Replaces the adapter's rows, so a failed query also clears rows from an earlier
                // load.
                mAdapter.setDataList(dataList);
            }
        }
    };

    private class CommodityListAdapter extends CommonAdapter<TrustTradeQueryRepVO.TrustTradeInfo> {

        public CommodityListAdapter(Context context, int resourcesId) {
            super(context, resourcesId);
        }

        @Override
        public void convert(ViewHolder holder, final TrustTradeQueryRepVO.TrustTradeInfo info, int position) {
            // The row's position, root view, ll_other_info layout and iv_prompt image go to
            // setClickToShowExtraInfo on every bind, since a reused row must be rewired for the
            // position it now shows.
            LinearLayout llOtherInfo = (LinearLayout) holder.getView(R.id.ll_other_info);
            ImageView imgPrompt = (ImageView) holder.getView(R.id.iv_prompt);
            setClickToShowExtraInfo(position, holder.getConvertView(), llOtherInfo, imgPrompt);

            // Unlike the order list, there is no fallback to the commodity ID; an empty name is
            // formatted as given.
            holder.setText(R.id.tv_commodity_name, getFormatResult(info.getCommodityName(), Format.NONE)).setToastWhenTooLong(R.id.tv_commodity_name, getActivity());
            holder.setText(R.id.tv_commodity_id, getFormatResult(info.getCommodityID(), Format.NONE));
            // The purchase ID is formatted with Format.NONE here, whereas the order list uses
            // Format.INTEGER.
            holder.setText(R.id.tv_purchase_id, getFormatResult(info.getPurchaseID(), Format.NONE));
            holder.setText(R.id.tv_start_date, getFormatResult(info.getStartDate(), Format.NONE));
            holder.setText(R.id.tv_end_date, getFormatResult(info.getEndDate(), Format.NONE));
            holder.setText(R.id.tv_trade_price, getFormatResult(info.getTradePrice(), Format.YUAN));
            holder.setText(R.id.tv_trade_qty, getFormatResult(info.getTradeQuantity(), Format.INTEGER));
            holder.setText(R.id.tv_trade_time, getFormatResult(info.getTradeTime(), Format.NONE));
            holder.setText(R.id.tv_trade_hk, getFormatResult(info.getTradeHK(), Format.YUAN));
            holder.setText(R.id.tv_fee, getFormatResult(info.getTradeFee(), Format.YUAN));
            holder.setText(R.id.tv_trade_no, getFormatResult(info.getTradeNO(), Format.NONE));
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
