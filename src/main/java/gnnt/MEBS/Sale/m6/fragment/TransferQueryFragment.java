/*
 * Shows the user's transfer applications fetched from the server, newest first, and lets the user
 * confirm or withdraw an application that is still pending. A load starts from initData, refresh
 * or a pull gesture, each of which calls updateData to queue a query task on MemoryData. Every
 * reply comes back through onReceiveRepVOListener, which branches on the reply's class. Confirming
 * takes two round trips: a row click queues a fee query and stores that row in mTransferInfo, and
 * the fee reply then opens the dialog built by transfer(), whose button sends the confirm request.
 * Withdrawing opens its dialog directly from the row. The confirm and withdraw replies show the
 * server message, and pressing OK marks transfer data as changed in MemoryData.
 */
package gnnt.MEBS.Sale.m6.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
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
import gnnt.MEBS.Sale.m6.vo.requestvo.TransferFundQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.TransferQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.TransferRevokeReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.TransferSureReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.TransferFundQueryRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.TransferQueryRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.TransferRevokeRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.TransferSureRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @ClassName: TransferQueryFragment
 * @Description: 转让信息查询
 */
public class TransferQueryFragment extends BaseFragment {
    public static final String TAG = "TransferQueryFragment";

    /**
     * Pull-to-refresh list whose adapter is mAdapter; the refresh listener set in onCreateView
     * drives reloads.
     */
    private PullToRefreshListView mLvTransferInfo;
    /**
     * Shown only when the last query left no rows.
     */
    private LinearLayout mLlEmpty;
    private TransferInfoListAdapter mAdapter;
    /**
     * Built on first use in the row's withdraw handler and reused for every later row; its
     * inflated content view is kept in mDialogViewWithdraw.
     */
    private Dialog mDialogWithdraw;
    /**
     * Built on first use in transfer() and reused; its content view is kept in mDialogViewConfirm
     * so the fields can be refilled each time.
     */
    private Dialog mDialogConfirm;
    private View mDialogViewWithdraw;
    private View mDialogViewConfirm;

    /**
     * Row whose confirm button was pressed last, set in the adapter's confirm handler and read by
     * transfer() when the fee reply arrives. transfer() needs it to be non-null.
     */
    private TransferQueryRepVO.TransferInfo mTransferInfo;

    /**
     * 按照流水号降序排列
     */
    private Comparator<TransferQueryRepVO.TransferInfo> comparator = new Comparator<TransferQueryRepVO.TransferInfo>() {
        @Override
        public int compare(TransferQueryRepVO.TransferInfo lhs, TransferQueryRepVO.TransferInfo rhs) {
            // Arguments are swapped (rhs before lhs) to get descending order, e.g. IDs "12" and
            // "105" sort as 105, 12. IDs are compared as numbers, not strings, so "105" is not
            // placed before "12" by text order. Each ID must parse as a long or the sort throws.
            return Long.compare(Long.parseLong(rhs.getTransferApplyID()), Long.parseLong(lhs.getTransferApplyID()));
        }
    };
    /**
     * Receives the replies of every task created with this fragment and dispatches on the concrete
     * reply type; a null reply is ignored.
     */
    private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {
        @Override
        public void onReceiveRepVO(RepVO repVO) {
            if (repVO != null) {
                if (repVO instanceof TransferQueryRepVO) {//转让信息查询
                    // Stops the pull spinner on every query reply, whether it succeeded or not, so
                    // the list never stays stuck refreshing.
                    mLvTransferInfo.onRefreshComplete();
                    // A fresh list each time, so a failed reply, a null result or an empty result
                    // all end up clearing the rows shown before.
                    List<TransferQueryRepVO.TransferInfo> dataList = new ArrayList<>();
                    TransferQueryRepVO queryRepVO = (TransferQueryRepVO) repVO;
                    if (queryRepVO.getResult() != null) {
                        // A non-negative retcode counts as success; a negative one shows the
                        // server's message in a one-button dialog.
                        if (queryRepVO.getResult().getRetcode() >= 0) {
                            TransferQueryRepVO.TransferQueryResultList resultList = queryRepVO.getResultList();
                            if (resultList != null && resultList.getTransferInfoList() != null && resultList.getTransferInfoList().size() > 0) {
                                dataList.addAll(resultList.getTransferInfoList());
                                Collections.sort(dataList, comparator);
                            }
                        } else {
                            DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.sm6_confirm_dialog_title),
                                    queryRepVO.getResult().getRetMessage(), getActivity().getString(R.string.sm6_ok), "", null, null, -1).show();
                        }
                    }
                    // Toggles the empty view against the final list size, covering success with no
                    // rows as well as failure.
                    if (dataList.size() == 0) {
                        mLlEmpty.setVisibility(View.VISIBLE);
                    } else {
                        mLlEmpty.setVisibility(View.GONE);
                    }
                    mAdapter.setDataList(dataList);
                } else if (repVO instanceof TransferFundQueryRepVO) {// 转让资费查询
                    TransferFundQueryRepVO fundQueryRepVO = (TransferFundQueryRepVO) repVO;
                    if (fundQueryRepVO.getResult() != null) {
                        if (fundQueryRepVO.getResult().getRetcode() >= 0) {
                            // The fee reply is the second step of confirming; transfer() pairs
                            // these fees with the row stored in mTransferInfo.
                            transfer(fundQueryRepVO.getResult());
                        } else {
                            DialogTool.createConfirmDialog(getActivity(), getString(R.string.sm6_confirm_dialog_title),
                                    fundQueryRepVO.getResult().getRetMessage(), getString(R.string.sm6_ok), "", null, null, -1).show();
                        }
                    }
                } else if (repVO instanceof TransferSureRepVO) {//转让确认
                    TransferSureRepVO sureRepVO = (TransferSureRepVO) repVO;
                    if (sureRepVO.getResult() != null) {
                        // The server message is shown whatever the retcode.
                        DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.sm6_confirm_dialog_title),
                                sureRepVO.getResult().getRetMessage(), getActivity().getString(R.string.sm6_ok), "", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The transfer data is only marked as changed after the
                                        // user presses OK.
                                        MemoryData.getInstance().refreshDataChangeTime(ERefreshDataType.TRANSFER_DATA_CHANGE);
                                    }
                                }, null, -1).show();
                    }
                } else if (repVO instanceof TransferRevokeRepVO) {//转让撤回
                    TransferRevokeRepVO revokeRepVO = (TransferRevokeRepVO) repVO;
                    if (revokeRepVO.getResult() != null) {
                        DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.sm6_confirm_dialog_title),
                                revokeRepVO.getResult().getRetMessage(), getActivity().getString(R.string.sm6_ok), "", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Same as after a confirm: pressing OK marks transfer data
                                        // as changed in MemoryData.
                                        MemoryData.getInstance().refreshDataChangeTime(ERefreshDataType.TRANSFER_DATA_CHANGE);
                                    }
                                }, null, -1).show();
                    }
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sm6_fragment_transfer_query, container, false);

        mLvTransferInfo = (PullToRefreshListView) view.findViewById(R.id.lv_transfer_info);
        mLlEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
        mLvTransferInfo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Before MemoryData reports initialisation as finished, a pull ends at once and
                // sends no request.
                if (!MemoryData.getInstance().initIsFinish()) {
                    mLvTransferInfo.onRefreshComplete();
                } else {
                    // Pull refresh passes dialog type 2, while initData and refresh pass 0.
                    updateData(2);
                }
            }
        });
        mAdapter = new TransferInfoListAdapter(getActivity(), R.layout.sm6_item_transfer_query);
        mLvTransferInfo.setAdapter(mAdapter);

        // Registers the dispatcher so replies to tasks built with this fragment are delivered to
        // it.
        setOnReceiveRepVOListener(onReceiveRepVOListener);

        return view;
    }

    /**
     * Fragment初始化数据接口
     */
    @Override
    public void initData() {
        super.initData();
        // The first load uses dialog type 0.
        updateData(0);
    }

    /**
     * 更新数据
     */
    private void updateData(int dialogType) {
        // Every query is stamped with the user and session IDs taken from MemoryData at the time
        // of the call.
        TransferQueryReqVO reqVO = new TransferQueryReqVO();
        reqVO.setUserID(MemoryData.getInstance().getUserID());
        reqVO.setSessionID(MemoryData.getInstance().getSessionID());
        CommunicateTask task = new CommunicateTask(this, reqVO);
        // The dialog type is handed to the task unchanged; callers pass 0, 1 or 2.
        task.setDialogType(dialogType);
        MemoryData.getInstance().addTask(task);
    }

    /**
     * 转让确认
     */
    private void transfer(TransferFundQueryRepVO.TransferFundQueryResult result) {
        // Inflates the content view and builds the dialog only once. setCancelable(false) means
        // the two buttons are the only way to close it.
        if (mDialogConfirm == null) { //未初始化
            mDialogViewConfirm = LayoutInflater.from(mContext).inflate(R.layout.sm6_dialog_transfer_confirm, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setView(mDialogViewConfirm).setCancelable(false);
            mDialogConfirm = builder.create();
        }
        // The views are looked up and the listeners reset on every call, so the reused dialog
        // always shows the current row and fees.
        TextView tvTransferApplyID = (TextView) mDialogViewConfirm.findViewById(R.id.tv_transfer_apply_id);
        TextView tvCommodityID = (TextView) mDialogViewConfirm.findViewById(R.id.tv_commodity_id);
        TextView tvTransferQTY = (TextView) mDialogViewConfirm.findViewById(R.id.tv_qty);
        TextView tvConfirm = (TextView) mDialogViewConfirm.findViewById(R.id.btn_confirm);
        TextView tvCancel = (TextView) mDialogViewConfirm.findViewById(R.id.btn_cancel);
        TextView tvTransferFee = (TextView) mDialogViewConfirm.findViewById(R.id.tv_transfer_fee);
        TextView tvInsuranceFee = (TextView) mDialogViewConfirm.findViewById(R.id.tv_insurance_fee);
        TextView tvStorageFee = (TextView) mDialogViewConfirm.findViewById(R.id.tv_storage_fee);
        TextView tvTrustFee = (TextView) mDialogViewConfirm.findViewById(R.id.tv_trust_fee);

        // The ID, commodity and quantity come from the stored row, while the fees come from the
        // server reply.
        tvTransferApplyID.setText(mTransferInfo.getTransferApplyID());
        tvCommodityID.setText(mTransferInfo.getCommodityID());
        tvTransferQTY.setText(String.valueOf(mTransferInfo.getQuantity()));
        // Each fee is formatted with StrConvertTool.fmtDouble2.
        tvTransferFee.setText(StrConvertTool.fmtDouble2(result.getTransferFee()));
        tvInsuranceFee.setText(StrConvertTool.fmtDouble2(result.getInsuranceFee()));
        tvStorageFee.setText(StrConvertTool.fmtDouble2(result.getStorageFee()));
        tvTrustFee.setText(StrConvertTool.fmtDouble2(result.getTrustFee()));

        // The shared dialog layout has a generic confirm button, so its label is set here to the
        // transfer text. The withdraw dialog sets the withdraw text instead.
        tvConfirm.setText(getString(R.string.sm6_transfer));
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransferSureReqVO reqVO = new TransferSureReqVO();
                reqVO.setUserID(MemoryData.getInstance().getUserID());
                reqVO.setSessionID(MemoryData.getInstance().getSessionID());
                // The confirm request identifies the application only by its apply ID.
                reqVO.setTransferApplyID(mTransferInfo.getTransferApplyID());
                CommunicateTask task = new CommunicateTask(TransferQueryFragment.this, reqVO);
                MemoryData.getInstance().addTask(task);
                // The dialog closes right after the request is queued; the outcome arrives later
                // as a TransferSureRepVO.
                mDialogConfirm.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogConfirm.dismiss();
            }
        });
        mDialogConfirm.show();
    }

    /**
     * 刷新数据接口
     */
    @Override
    public void refresh(ERefreshDataType refreshDataType) {
        // Only these three refresh types reload the list; every other type is ignored.
        if (refreshDataType == ERefreshDataType.REFRESH
                || refreshDataType == ERefreshDataType.SHOW
                || refreshDataType == ERefreshDataType.TRANSFER_DATA_CHANGE) {
            // Reloads with dialog type 0, the same as the first load.
            updateData(0);
        }
    }

    /**
     * Binds one TransferInfo to the item layout and wires that row's confirm and withdraw buttons.
     */
    private class TransferInfoListAdapter extends CommonAdapter<TransferQueryRepVO.TransferInfo> {
        public TransferInfoListAdapter(Context context, int resourcesId) {
            super(context, resourcesId);
        }

        @Override
        public void convert(ViewHolder holder, final TransferQueryRepVO.TransferInfo info, int position) {
            LinearLayout llOtherInfo = (LinearLayout) holder.getView(R.id.ll_other_info);
            ImageView imgPrompt = (ImageView) holder.getView(R.id.iv_prompt);
            // Sets up the show-extra-info behaviour for this position using the row view, the
            // other-info block and the prompt icon.
            setClickToShowExtraInfo(position, holder.getConvertView(), llOtherInfo, imgPrompt);

            // The name cell also gets a toast, which applies when the name is too long to fit.
            holder.setText(R.id.tv_commodity_name, getFormatResult(info.getCommodityName(), Format.NONE))
                    .setToastWhenTooLong(R.id.tv_commodity_name, getActivity());
            holder.setText(R.id.tv_commodity_id, getFormatResult(info.getCommodityID(), Format.NONE));
            holder.setText(R.id.tv_transfer_apply_id, getFormatResult(info.getTransferApplyID(), Format.NONE));
            // The numeric status is turned into display text through the
            // CommodityInfoUtil.TRANSFER_STATUS table.
            holder.setText(R.id.tv_status, getFormatResult(CommodityInfoUtil.getValueByID(CommodityInfoUtil.TRANSFER_STATUS, info.getStatus()), Format.NONE));
            holder.setText(R.id.tv_transfer_js, getFormatResult(info.getApplyQuantity(), Format.INTEGER));
            holder.setText(R.id.tv_transfer_qty, getFormatResult(info.getQuantity(), Format.INTEGER));
            // All four fees use the YUAN format, and the two quantities above use INTEGER.
            holder.setText(R.id.tv_transfer_fee, getFormatResult(info.getTransferFee(), Format.YUAN));
            holder.setText(R.id.tv_insurance_fee, getFormatResult(info.getInsuranceFee(), Format.YUAN));
            holder.setText(R.id.tv_storage_fee, getFormatResult(info.getStorageFee(), Format.YUAN));
            holder.setText(R.id.tv_trust_fee, getFormatResult(info.getTrustFee(), Format.YUAN));
            holder.setText(R.id.tv_create_time, getFormatResult(info.getCreateTime(), Format.NONE));
            holder.setText(R.id.tv_update_time, getFormatResult(info.getUpdateTime(), Format.NONE));
            holder.setText(R.id.tv_abi, getFormatResult(info.getABI(), Format.NONE));

            // Row views are recycled, so both branches are needed. Setting only VISIBLE would
            // leave the buttons showing on a non-pending row that reuses a pending row's view.
            if (info.getStatus() == 0) {//转让待确认
                holder.getView(R.id.ll_btn).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.ll_btn).setVisibility(View.GONE);
            }
            // The listener is replaced on every bind, so it captures this row's info and not that
            // of the row that last used the view.
            holder.getView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TransferFundQueryReqVO reqVO = new TransferFundQueryReqVO();
                    reqVO.setUserID(MemoryData.getInstance().getUserID());
                    reqVO.setSessionID(MemoryData.getInstance().getSessionID());
                    reqVO.setCommodityID(info.getCommodityID());
                    // The fee query is sent with the applied quantity, converted to a string.
                    reqVO.setTransferQTY(String.valueOf(info.getApplyQuantity()));
                    CommunicateTask task = new CommunicateTask(TransferQueryFragment.this, reqVO);
                    // This request uses dialog type 1.
                    task.setDialogType(1);
                    MemoryData.getInstance().addTask(task);
                    // Stores the row for transfer(), which reads it when the fee reply comes back.
                    mTransferInfo = info;
                }
            });
            holder.getView(R.id.tv_withdraw).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One withdraw dialog serves every row. It is built from mContext on the first
                    // click and kept in the fragment.
                    if (mDialogWithdraw == null) { //未初始化
                        mDialogViewWithdraw = LayoutInflater.from(mContext).inflate(R.layout.sm6_dialog_transfer_withdraw, null);
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setView(mDialogViewWithdraw).setCancelable(false);
                        mDialogWithdraw = builder.create();
                    }

                    TextView tvTransferApplyID = (TextView) mDialogViewWithdraw.findViewById(R.id.tv_transfer_apply_id);
                    TextView tvCommodityID = (TextView) mDialogViewWithdraw.findViewById(R.id.tv_commodity_id);
                    TextView tvTransferQTY = (TextView) mDialogViewWithdraw.findViewById(R.id.tv_qty);
                    TextView tvConfirm = (TextView) mDialogViewWithdraw.findViewById(R.id.btn_confirm);
                    TextView tvCancel = (TextView) mDialogViewWithdraw.findViewById(R.id.btn_cancel);

                    // The fields are refilled from the captured row on every click, so the shared
                    // dialog never shows a previous row's data.
                    tvTransferApplyID.setText(info.getTransferApplyID());
                    tvCommodityID.setText(info.getCommodityID());
                    tvTransferQTY.setText(String.valueOf(info.getQuantity()));

                    // The shared button label is set to the withdraw text.
                    tvConfirm.setText(getString(R.string.sm6_withdraw));
                    tvConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TransferRevokeReqVO reqVO = new TransferRevokeReqVO();
                            reqVO.setUserID(MemoryData.getInstance().getUserID());
                            reqVO.setSessionID(MemoryData.getInstance().getSessionID());
                            // The revoke request uses the captured info, not mTransferInfo, so
                            // withdrawing leaves the pending confirm state alone.
                            reqVO.setTransferApplyID(info.getTransferApplyID());
                            CommunicateTask task = new CommunicateTask(TransferQueryFragment.this, reqVO);
                            MemoryData.getInstance().addTask(task);
                            // The dialog closes once the revoke request is queued; the result
                            // arrives later as a TransferRevokeRepVO.
                            mDialogWithdraw.dismiss();
                        }
                    });
                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialogWithdraw.dismiss();
                        }
                    });
                    mDialogWithdraw.show();
                }
            });
        }
    }
}
