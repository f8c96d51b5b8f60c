/*
 * Lists the trust plans returned by the server and leads the user into the application form for
 * one of them. initData and refresh send a plan query through a CommunicateTask queued on
 * MemoryData. The listener registered in onCreateView turns the reply into a sorted list for
 * CommodityListAdapter and shows or hides an empty-state view. Tapping a row's apply view opens a
 * reused commitment dialog whose agree button stays disabled until the confirmation box is ticked.
 * Agreeing pushes CommodityTrustApplyFragment through the parent fragment's manager and records it
 * as MemoryData's current fragment.
 */
package gnnt.MEBS.Sale.m6.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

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
import gnnt.MEBS.Sale.m6.vo.requestvo.IssueTrustPlanQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.IssueTrustPlanQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 入驻申请
 *
 */
public class TrustApplyFragment extends BaseFragment {

    public static final String TAG = "TrustApplyFragment";

    private PullToRefreshListView mLvCommodity;
    private LinearLayout mLlEmpty;   //没有数据的时候显示
    private CommodityListAdapter mAdapter;

    /**
     * Built lazily on the first showCommitmentDialog call and reused afterwards; mDialogView holds
     * the inflated content through which every later lookup of buttons, check box and scroll view
     * goes.
     */
    private Dialog mDialog;  //承诺书显示
    private View mDialogView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sm6_fragment_trust_apply, container, false);
        mLvCommodity = (PullToRefreshListView) view.findViewById(R.id.lv_commodity);
        mLlEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
        // Until MemoryData reports initialisation finished, the spinner is stopped at once and no
        // request is sent; otherwise the query is re-sent with dialog type 2 instead of the 0 used
        // by initData and refresh.
        mLvCommodity.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!MemoryData.getInstance().initIsFinish()) {
                    mLvCommodity.onRefreshComplete();
                } else {
                    updateData(2);
                }
            }
        });
        mAdapter = new CommodityListAdapter(getActivity(), R.layout.sm6_item_trust_apply);
        mLvCommodity.setAdapter(mAdapter);
        // Registers the listener that receives the replies to the queries queued by updateData;
        // without it the list would never be filled.
        setOnReceiveRepVOListener(onReceiveRepVOListener);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        updateData(0);
    }


    /**
     * 向服务器请求数据
     */
    private void updateData(int dialogType) {
        // The query carries only the session's user and session IDs, so each call fetches the
        // whole plan list again; the reply is handled later by onReceiveRepVOListener, not
        // returned here.
        IssueTrustPlanQueryReqVO reqVO = new IssueTrustPlanQueryReqVO();
        reqVO.setUserID(MemoryData.getInstance().getUserID());
        reqVO.setSessionID(MemoryData.getInstance().getSessionID());
        CommunicateTask task = new CommunicateTask(this, reqVO);
        task.setDialogType(dialogType);
        MemoryData.getInstance().addTask(task);
    }


    /**
     * 刷新数据的回调接口
     */
    @Override
    public void refresh(ERefreshDataType refreshDataType) {
        // Other refresh types are ignored and leave the list as it is.
        if (refreshDataType == ERefreshDataType.REFRESH || refreshDataType == ERefreshDataType.SHOW) {
            updateData(0);
        }
    }


    private class CommodityListAdapter extends CommonAdapter<IssueTrustPlanQueryRepVO.TrustPlanInfo> {

        public CommodityListAdapter(Context context, int resourcesId) {
            super(context, resourcesId);
        }

        @Override
        public void convert(ViewHolder holder, final IssueTrustPlanQueryRepVO.TrustPlanInfo info, int position) {
            // A plan with an empty or null name shows its commodity ID in the name column instead.
            String commodityName = info.getCommodityName();
            if (TextUtils.isEmpty(commodityName)) {
                commodityName = info.getCommodityID();
            }
            holder.setText(R.id.tv_commodity_name, getFormatResult(commodityName, Format.NONE))
                    .setToastWhenTooLong(R.id.tv_commodity_name, getActivity());
            holder.setText(R.id.tv_commodity_id, getFormatResult(info.getCommodityID(), Format.NONE));
            holder.setText(R.id.tv_trust_plan_id, getFormatResult(info.getTrustPlanID(), Format.NONE));
            holder.setText(R.id.tv_trust_price, getFormatResult(info.getTrustPrice(), Format.YUAN));
            // Ratios arrive as fractions and are scaled for percent display, e.g. a fee ratio of
            // 0.05 becomes 5.0 formatted as a percent.
            holder.setText(R.id.tv_fee_ratio, getFormatResult(info.getFeeRatio() * 100.0, Format.PERCENT));
            holder.setText(R.id.tv_for_purchase_ratio, getFormatResult(info.getForPurchaseRatio() * 100.0, Format.PERCENT));
            holder.setText(R.id.tv_start_date, getFormatResult(info.getStartDate(), Format.NONE));
            holder.setText(R.id.tv_end_date, getFormatResult(info.getEndDate(), Format.NONE));

            // The listener is set again on every bind because rows are recycled, so the dialog
            // always acts on the plan the row currently shows.
            holder.getView(R.id.tv_trust).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCommitmentDialog(info);
                }
            });

        }
    }


    /**
     * 显示承诺书对话框
     */
    private void showCommitmentDialog(final IssueTrustPlanQueryRepVO.TrustPlanInfo info) {
        if (mDialog == null) {
            // Inflated with no parent and made non-cancelable, so the dialog closes only through
            // its two buttons.
            mDialogView = LayoutInflater.from(mContext).inflate(R.layout.sm6_dialog_commitment, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setView(mDialogView).setCancelable(false);
            mDialog = builder.create();
        }
        mDialog.show();

        //"同意"按钮
        final Button btnConfirm = (Button) mDialogView.findViewById(R.id.btn_confirm);
        btnConfirm.setEnabled(false);
        btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();

                // The form goes into sub_container through the parent fragment's manager and onto
                // the back stack, so Back removes it and returns here; setCurFragment then points
                // MemoryData at the new screen.
                FragmentTransaction transaction = getParentFragment().getFragmentManager().beginTransaction();
                CommodityTrustApplyFragment fragment = CommodityTrustApplyFragment.newInstance(info.getTrustPlanID(), info.getCommodityID());
                transaction.add(R.id.sub_container, fragment);
                transaction.addToBackStack("QueryMainFragment"); //设置返回

                transaction.commit();

                MemoryData.getInstance().setCurFragment(fragment);
            }
        });

        //"取消"按钮
        Button btnCancel = (Button) mDialogView.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        //复选框，只有当复选框被用户选中才启动"同意"按钮
        final CheckBox cbConfirm = (CheckBox) mDialogView.findViewById(R.id.cb_confirm);
        // Clears a tick left from an earlier showing, matching the agree button disabled above.
        cbConfirm.setChecked(false);

        //当点击整个框的时候，更改多选框的状态
        LinearLayout llCheck = (LinearLayout) mDialogView.findViewById(R.id.ll_check);
        // The whole row toggles the box, and the agree button follows the new checked state: a
        // first tap ticks and enables, a second tap unticks and disables.
        llCheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cbConfirm.setChecked(!cbConfirm.isChecked());
                if (cbConfirm.isChecked()) {
                    btnConfirm.setEnabled(true);
                } else {
                    btnConfirm.setEnabled(false);
                }
            }
        });

        //设置滚动条置顶
        ScrollView scrollView = (ScrollView) mDialogView.findViewById(R.id.scrollview);
        // The reused view keeps its previous scroll offset, so the commitment text is moved back
        // to its top each time.
        scrollView.scrollTo(0, 0);
    }


    //获取网络请求回来的数据
    private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {

        @Override
        public void onReceiveRepVO(RepVO repVO) {
            // Replies of other types are dropped without stopping the refresh spinner.
            if (repVO == null || !(repVO instanceof IssueTrustPlanQueryRepVO)) {
                return;
            }

            mLvCommodity.onRefreshComplete();
            List<IssueTrustPlanQueryRepVO.TrustPlanInfo> dataList = new ArrayList<>();

            IssueTrustPlanQueryRepVO queryRepVO = (IssueTrustPlanQueryRepVO) repVO;
            if (queryRepVO.getResult() != null) {
                // A non-negative return code counts as success and the plans are sorted by the
                // element type's natural order. A negative code shows the server's message, and a
                // null result skips both branches, so in either case dataList stays empty and the
                // list is cleared.
                if (queryRepVO.getResult().getRetcode() >= 0) {
                    IssueTrustPlanQueryRepVO.IssueTrustPlanQueryResultList resultList = queryRepVO.getResultList();
                    if (resultList != null && resultList.getTrustPlanInfoList() != null && resultList.getTrustPlanInfoList().size() > 0) {
                        dataList.addAll(resultList.getTrustPlanInfoList());
                    }
                    Collections.sort(dataList);
                } else {
                    DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.sm6_confirm_dialog_title), queryRepVO.getResult().getRetMessage(), getActivity().getString(R.string.sm6_ok), "", null, null, -1).show();
                }
            }

            // The empty-state view follows the final list, so failures and truly empty replies
            // look the same on screen.
            if (dataList.size() == 0) {
                mLlEmpty.setVisibility(View.VISIBLE);
            } else {
                mLlEmpty.setVisibility(View.GONE);
            }
            mAdapter.setDataList(dataList);

        }

    };
}
