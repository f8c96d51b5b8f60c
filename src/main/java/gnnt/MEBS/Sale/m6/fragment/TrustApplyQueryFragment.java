/*
 * Shows the user's trust applications and lets pending ones be revoked. initData, refresh and
 * pull-to-refresh send a TrustApplyQueryReqVO through a CommunicateTask queued on MemoryData. The
 * listener registered in onCreateView fills CommodityListAdapter with the sorted reply and shows
 * or hides an empty-state view. A revoke tapped on a row with status 0 is confirmed in a dialog
 * and sent as a TrustApplyRevokeReqVO through the same queue. Its reply reaches the same listener,
 * which shows the server's message and reloads the list once the user acknowledges it.
 */
package gnnt.MEBS.Sale.m6.fragment;

import android.content.Context;
import android.content.DialogInterface;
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
import gnnt.MEBS.Sale.m6.util.CommodityInfoUtil;
import gnnt.MEBS.Sale.m6.vo.ERefreshDataType;
import gnnt.MEBS.RHVListView.Format;
import gnnt.MEBS.Sale.m6.vo.requestvo.TrustApplyQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.TrustApplyRevokeReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.TrustApplyQueryRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.TrustApplyRevokeRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 入驻申请查询
 *
 */
public class TrustApplyQueryFragment extends BaseFragment {

    public static final String TAG = "TrustApplyQueryFragment";

    private TextView mTvTitle;
    private ImageButton mBtnBack;


    private PullToRefreshListView mLvCommodity;
    private LinearLayout mLlEmpty;   //没有数据的时候显示
    private CommodityListAdapter mAdapter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sm6_fragment_trust_apply_query, container, false);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mBtnBack = (ImageButton) view.findViewById(R.id.imgBtn_back);

        mLvCommodity = (PullToRefreshListView) view.findViewById(R.id.lv_commodity);
        mLlEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
        mTvTitle.setText(getString(R.string.sm6_title_trust_apply_record));
        mBtnBack.setVisibility(View.VISIBLE);
        // Pops this screen only when the back stack has an entry; with an empty stack the tap does
        // nothing.
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getFragmentManager();
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStack();
                }
            }
        });
        // Until MemoryData reports initialisation finished, the spinner is stopped at once and
        // nothing is sent; otherwise the query is re-sent with dialog type 2 rather than the 0
        // used by initData and refresh.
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

        mAdapter = new CommodityListAdapter(getActivity(), R.layout.sm6_item_trust_apply_query);
        mLvCommodity.setAdapter(mAdapter);

        // Without this registration neither query nor revoke replies would reach the screen.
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
        // The query carries only the session's user and session IDs, so each call reloads every
        // application; the reply arrives later at onReceiveRepVOListener.
        TrustApplyQueryReqVO reqVO = new TrustApplyQueryReqVO();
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
        // Other refresh types leave the list untouched.
        if (refreshDataType == ERefreshDataType.REFRESH || refreshDataType == ERefreshDataType.SHOW) {
            updateData(0);
        }
    }


    private class CommodityListAdapter extends CommonAdapter<TrustApplyQueryRepVO.TrustApplyInfo> {

        public CommodityListAdapter(Context context, int resourcesId) {
            super(context, resourcesId);
        }

        @Override
        public void convert(ViewHolder holder, final TrustApplyQueryRepVO.TrustApplyInfo info, int position) {
            LinearLayout llOtherInfo = (LinearLayout) holder.getView(R.id.ll_other_info);
            ImageView imgPrompt = (ImageView) holder.getView(R.id.iv_prompt);
            // Called on every bind with the current position and the recycled row's view, panel
            // and indicator, since the same view may have shown a different row before.
            setClickToShowExtraInfo(position, holder.getConvertView(), llOtherInfo, imgPrompt);

            holder.setText(R.id.tv_commodity_name, getFormatResult(info.getCommodityName(), Format.NONE))
                    .setToastWhenTooLong(R.id.tv_commodity_name, getActivity());
            holder.setText(R.id.tv_commodity_id, getFormatResult(info.getCommodityID(), Format.NONE));
            holder.setText(R.id.tv_trust_apply_id, getFormatResult(info.getApplyID(), Format.NONE));
            holder.setText(R.id.tv_trust_qty, getFormatResult(info.getApplyQTY(), Format.DOUBLE0));
            holder.setText(R.id.tv_trust_start_date, getFormatResult(info.getTrustStartDate(), Format.NONE));
            holder.setText(R.id.tv_trust_end_date, getFormatResult(info.getTrustEndDate(), Format.NONE));
            holder.setText(R.id.tv_listing_fee, getFormatResult(info.getListingFee(), Format.YUAN));

            // The numeric status is shown as the text that CommodityInfoUtil maps it to in the
            // TRUST_APPLY_STATUS table, not as the raw number.
            holder.setText(R.id.tv_status, getFormatResult(CommodityInfoUtil.getValueByID(CommodityInfoUtil.TRUST_APPLY_STATUS, info.getStatus()), Format.NONE));
            holder.setText(R.id.tv_warehouse_name, getFormatResult(info.getWarehouseName(), Format.NONE));
            holder.setText(R.id.tv_trust_price, getFormatResult(info.getTrustPrice(), Format.YUAN));
            holder.setText(R.id.tv_publish_qty, getFormatResult(info.getPublishQTY(), Format.DOUBLE0));
            holder.setText(R.id.tv_return_payment_status, getFormatResult(info.getReturnPaymentStatus(), Format.NONE));

            holder.setText(R.id.tv_listing_fee_pay_date, getFormatResult(info.getListingFeePayDate(), Format.NONE));
            holder.setText(R.id.tv_listing_fee_payment_status, getFormatResult(info.getListingFeePaymentStatus(), Format.NONE));
            holder.setText(R.id.tv_create_time, getFormatResult(info.getCreateTime(), Format.NONE));
            holder.setText(R.id.tv_audit_date, getFormatResult(info.getAuditDate(), Format.NONE));

            //只有状态为0的申请才能撤单
            if (info.getStatus() == 0) {
                holder.getView(R.id.tv_withdraw).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.tv_withdraw).setVisibility(View.GONE);
            }

            // The revoke is sent only when the user confirms; the cancel action is null, so
            // cancelling just closes the dialog.
            holder.getView(R.id.tv_withdraw).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogTool.createConfirmDialog(getActivity(), getString(R.string.sm6_confirm_dialog_title), getString(R.string.sm6_withdraw_confirm), getActivity().getString(R.string.sm6_ok), getActivity().getString(R.string.sm6_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The revoke request names the row's apply ID alongside the session
                            // IDs; unlike updateData, no dialog type is set on the task.
                            TrustApplyRevokeReqVO revokeReqVO = new TrustApplyRevokeReqVO();
                            revokeReqVO.setUserID(MemoryData.getInstance().getUserID());
                            revokeReqVO.setSessionID(MemoryData.getInstance().getSessionID());
                            revokeReqVO.setApplyID(info.getApplyID());
                            CommunicateTask task = new CommunicateTask(TrustApplyQueryFragment.this, revokeReqVO);
                            MemoryData.getInstance().addTask(task);
                        }
                    }, null, -1).show();
                }
            });
        }
    }


    //获取网络请求回来的数据
    private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {

        @Override
        public void onReceiveRepVO(RepVO repVO) {
            // A null reply is ignored; a reply of any type other than the two handled below falls
            // through both branches.
            if (repVO == null) {
                return;
            }

            if (repVO instanceof TrustApplyQueryRepVO) {

                // Stops the spinner for any query reply, successful or not.
                mLvCommodity.onRefreshComplete();
                List<TrustApplyQueryRepVO.TrustApplyInfo> dataList = new ArrayList<>();

                TrustApplyQueryRepVO queryRepVO = (TrustApplyQueryRepVO) repVO;
                if (queryRepVO.getResult() != null) {
                    // A non-negative return code counts as success and the applications are sorted
                    // by the element type's natural order. A negative code shows the server's
                    // message, and a null result skips both branches, so either failure leaves
                    // dataList empty and clears the list.
                    if (queryRepVO.getResult().getRetcode() >= 0) {
                        TrustApplyQueryRepVO.TrustApplyQueryResultList resultList = queryRepVO.getResultList();
                        if (resultList != null && resultList.getTrustApplyInfoList() != null && resultList.getTrustApplyInfoList().size() > 0) {
                            dataList.addAll(resultList.getTrustApplyInfoList());
                        }
                        Collections.sort(dataList);
                    } else {
                        DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.sm6_confirm_dialog_title), queryRepVO.getResult().getRetMessage(), getActivity().getString(R.string.sm6_ok), "", null, null, -1).show();
                    }
                }

                // The empty-state view follows the final list, so failures and empty replies look
                // alike.
                if (dataList.size() == 0) {
                    mLlEmpty.setVisibility(View.VISIBLE);
                } else {
                    mLlEmpty.setVisibility(View.GONE);
                }
                mAdapter.setDataList(dataList);

            } else if (repVO instanceof TrustApplyRevokeRepVO) {
                // The server's message is shown whatever the return code, and pressing OK
                // re-queries so the row's new status appears; a reply with a null result shows
                // nothing and triggers no reload.
                TrustApplyRevokeRepVO revokeRepVO = (TrustApplyRevokeRepVO) repVO;
                if (revokeRepVO.getResult() != null) {
                    DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.sm6_confirm_dialog_title), revokeRepVO.getResult().getRetMessage(), getActivity().getString(R.string.sm6_ok), "", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            updateData(0);
                        }
                    }, null, -1).show();
                }
            }
        }
    };

}
