/*
 * Shows the signed-in user's delivery applications in a pull-to-refresh list and sends the
 * follow-up requests for a chosen application: confirm, withdraw, look up its selected number, or
 * open a number-choosing screen. Each request is wrapped in a CommunicateTask queued on
 * MemoryData, and every reply comes back through the single onReceiveRepVOListener, which branches
 * on the reply type. A query reply replaces the adapter's list, sorted by descending application
 * ID. Successful confirms and any acknowledged withdraw mark DELIVERY_DATA_CHANGE, a type that
 * refresh() answers by querying again. The adapter lets one row at a time expand to show its
 * details and action buttons, which are chosen from the row's status and its commodity's isOpen
 * flag.
 */
package gnnt.MEBS.Sale.m6.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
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
import gnnt.MEBS.Sale.m6.vo.requestvo.DeliveryQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.DeliveryRevokeReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.DeliverySureReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.GetSelectNumReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.CommodityQueryRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.DeliveryQueryRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.DeliveryRevokeRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.DeliverySureRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.GetSelectNumRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Function: 交收查询
 */
public class DeliveryQueryFragment extends BaseFragment {
    public static final String TAG = "DeliveryQueryFragment";
    private PullToRefreshListView mLvDeliveryInfo;
    private LinearLayout          mLlEmpty;
    private DeliveryInfoListAdapter mAdapter;
    /**
     * One confirmation dialog and its content view are created on the first confirm or withdraw
     * tap and then reused by both actions; each tap rebinds the dialog's texts and button
     * listeners to the row that was tapped.
     */
    private Dialog                  mDialog;
    private View                    mDialogView;
    /**
     * Caches the number from the last successful selected-number reply, and is cleared when a
     * reply carries a negative retcode. Together with the adapter's mDeliveryApplyID it lets a
     * repeat tap on the same row show the cached number without another request.
     */
    private String                mSelectedNum;//已选号

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sm6_fragment_delivery_query, container, false);
        mLvDeliveryInfo = (PullToRefreshListView) view.findViewById(R.id.lv_commodity);
        mLlEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);
        // When MemoryData has not finished initialising, a pull only ends the refresh animation
        // and sends nothing. Otherwise it queries with type 2.
        mLvDeliveryInfo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!MemoryData.getInstance().initIsFinish()) {
                    mLvDeliveryInfo.onRefreshComplete();
                } else {
                    updateData(2);
                }
            }
        });
        mAdapter = new DeliveryInfoListAdapter(getActivity(), R.layout.sm6_item_delivery_query);
        mLvDeliveryInfo.setAdapter(mAdapter);
        // Registers the listener that receives every reply from the tasks this fragment queues, so
        // it must be set before any request can complete.
        setOnReceiveRepVOListener(onReceiveRepVOListener);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        // The first load uses type 0.
        updateData(0);
    }

    /**
     * 请求数据
     *
     * @param dialogType 0：默认弹出进度框，拦截用户所有操作；1：不弹出进度框，不拦截用户操作；2：下拉刷新，不弹出进度框，拦截用户操作
     */
    private void updateData(int dialogType) {
        DeliveryQueryReqVO deliveryQueryReqVO = new DeliveryQueryReqVO();
        deliveryQueryReqVO.setUserID(MemoryData.getInstance().getUserID());
        deliveryQueryReqVO.setSessionID(MemoryData.getInstance().getSessionID());
        CommunicateTask task = new CommunicateTask(this, deliveryQueryReqVO);
        task.setDialogType(dialogType);
        MemoryData.getInstance().addTask(task);
    }

    @Override
    public void refresh(ERefreshDataType refreshDataType) {
        // Any other refresh type is ignored, so the list is left as it is.
        if (refreshDataType == ERefreshDataType.REFRESH
                || refreshDataType == ERefreshDataType.SHOW
                || refreshDataType == ERefreshDataType.DELIVERY_DATA_CHANGE) {
            updateData(0);
        }
    }

    /**
     * Sorts by application ID parsed as a long, largest first. Parsing gives numeric rather than
     * text order: IDs "5", "12" and "7" sort as 12, 7, 5, whereas a string comparison would put
     * "7" before "5" before "12".
     */
    private Comparator<DeliveryQueryRepVO.DeliveryInfo> comparator = new Comparator<DeliveryQueryRepVO.DeliveryInfo>() {
        @Override
        public int compare(DeliveryQueryRepVO.DeliveryInfo lhs, DeliveryQueryRepVO.DeliveryInfo rhs) {
            long r = Long.parseLong(rhs.getDeliveryApplyID());
            long l = Long.parseLong(lhs.getDeliveryApplyID());
            return r > l ? 1 : (r == l ? 0 : -1);
        }
    };

    /**
     * Handles replies from all four request types that this fragment sends. A reply of any other
     * type, or a null reply, is ignored.
     */
    private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {
        @Override
        public void onReceiveRepVO(RepVO repVO) {
            if (repVO != null) {
                if (repVO instanceof DeliveryQueryRepVO) {
                    // Ends the pull animation before anything else, so it also stops when the
                    // reply has no result or reports an error.
                    mLvDeliveryInfo.onRefreshComplete();
                    // Starts empty and is only filled on a non-negative retcode with a non-empty
                    // list. A missing result, an error or an empty list therefore clears the
                    // adapter and shows the empty view.
                    List<DeliveryQueryRepVO.DeliveryInfo> dataList = new ArrayList<DeliveryQueryRepVO.DeliveryInfo>();
                    DeliveryQueryRepVO deliveryQueryRepVO = (DeliveryQueryRepVO) repVO;
                    if (deliveryQueryRepVO.getResult() != null) {
                        if (deliveryQueryRepVO.getResult().getRetcode() >= 0L) {
                            DeliveryQueryRepVO.DeliveryQueryResultList resultList = deliveryQueryRepVO.getResultList();
                            if (resultList != null) {
                                if (resultList.getDeliveryInfoList() != null && resultList.getDeliveryInfoList().size() > 0) {
                                    dataList.addAll(resultList.getDeliveryInfoList());
                                    //排序
                                    Collections.sort(dataList, comparator);
                                }
                            }
                        } else {
                            // A negative retcode shows the server's message and leaves dataList
                            // empty.
                            DialogTool.createConfirmDialog(getActivity(), getString(R.string.sm6_confirm_dialog_title), deliveryQueryRepVO.getResult().getRetMessage(), getString(R.string.sm6_ok), "", null, null, -1).show();
                        }
                    }

                    if (dataList.size() == 0) {
                        mLlEmpty.setVisibility(View.VISIBLE);
                    } else {
                        mLlEmpty.setVisibility(View.GONE);
                    }
                    // Replaces the adapter's rows with the new list.
                    mAdapter.setDataList(dataList);

                } else if (repVO instanceof DeliverySureRepVO) {
                    DeliverySureRepVO deliverySureRepVO = (DeliverySureRepVO) repVO;
                    if (deliverySureRepVO.getResult() != null) {
                        // The server's message is shown for success and failure alike. Only a
                        // non-negative retcode marks the delivery data as changed, which leads to
                        // a fresh query.
                        DialogTool.createConfirmDialog(getActivity(),
                                getActivity().getString(R.string.sm6_confirm_dialog_title),
                                deliverySureRepVO.getResult().getRetMessage(),
                                getActivity().getString(R.string.sm6_ok), "", null, null, -1).show();
                        if (deliverySureRepVO.getResult().getRetcode() >= 0L) {
                            //刷新数据
                            MemoryData.getInstance().refreshDataChangeTime(ERefreshDataType.DELIVERY_DATA_CHANGE);
                        }
                    }
                } else if (repVO instanceof DeliveryRevokeRepVO) {
                    DeliveryRevokeRepVO deliveryRevokeRepVO = (DeliveryRevokeRepVO) repVO;
                    if (deliveryRevokeRepVO.getResult() != null) {
                        // Unlike confirm, the change is marked whenever the user presses OK on the
                        // message, whatever the retcode was.
                        DialogTool.createConfirmDialog(getActivity(),
                                getActivity().getString(R.string.sm6_confirm_dialog_title),
                                deliveryRevokeRepVO.getResult().getRetMessage(),
                                getActivity().getString(R.string.sm6_ok), "",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //刷新数据
                                        MemoryData.getInstance().refreshDataChangeTime(ERefreshDataType.DELIVERY_DATA_CHANGE);
                                    }
                                }, null, -1).show();
                    }
                }else if (repVO instanceof GetSelectNumRepVO) {
                    GetSelectNumRepVO getSelectNumRepVO = (GetSelectNumRepVO) repVO;
                    if (getSelectNumRepVO.getResult() != null) {
                        if(getSelectNumRepVO.getResult().getRetcode() >= 0L){
                            // Stores the number before showing it, because showChooseNoInfo reads
                            // it from the field.
                            mSelectedNum = getSelectNumRepVO.getResult().getSelectNum();
                            showChooseNoInfo();
                        }else {
                            // Clearing the cache makes the next tap on the number-info button send
                            // a fresh request.
                            mSelectedNum=null;
                            DialogTool.createConfirmDialog(getActivity(), getString(R.string.sm6_confirm_dialog_title), getSelectNumRepVO.getResult().getRetMessage(), getActivity().getString(R.string.sm6_ok), "", null, null, -1).show();
                        }
                    }
                }
            }
        }
    };

    /**
     * Binds DeliveryInfo rows to the item layout. It keeps at most one row expanded through
     * unfoldedPos, where -1 means none, and it keeps that row's detail layout and arrow icon so
     * that a later tap can collapse them.
     */
    private class DeliveryInfoListAdapter extends CommonAdapter<DeliveryQueryRepVO.DeliveryInfo> {
        private LayoutInflater inflater;
        /**
         * Application ID of the row whose selected number was last requested; used with
         * mSelectedNum as a one-entry cache.
         */
        private String mDeliveryApplyID;

        public DeliveryInfoListAdapter(Context context, int resourcesId) {
            super(context, resourcesId);
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public void convert(ViewHolder holder, final DeliveryQueryRepVO.DeliveryInfo info, final int position) {
            final LinearLayout llOtherInfo = (LinearLayout) holder.getView(R.id.ll_other_info);
            final ImageView imgPrompt = (ImageView) holder.getView(R.id.iv_prompt);
            final LinearLayout llBtn = (LinearLayout) holder.getView(R.id.ll_btn);
            // List rows are recycled, so every bind sets the expanded or collapsed state
            // explicitly. Only the expanded row records its views as the previous ones.
            if (position == unfoldedPos) {
                llOtherInfo.setVisibility(View.VISIBLE);
                imgPrompt.setImageResource(R.drawable.sm6_fold);
                showOperatingButton(info, llBtn);
                preDisplayLinearLayout = llOtherInfo;
                preImageView = imgPrompt;
            } else {
                llOtherInfo.setVisibility(View.GONE);
                imgPrompt.setImageResource(R.drawable.sm6_unfold);
            }
            // Toggles expansion. The currently expanded row's views are collapsed first, then
            // unfoldedPos flips: with row 3 expanded, tapping row 3 sets it to -1 and nothing is
            // expanded, while tapping row 5 collapses row 3, sets it to 5 and expands row 5.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 使先前的详细信息隐藏
                    if (unfoldedPos != -1) {
                        preDisplayLinearLayout.setVisibility(View.GONE);
                        preImageView.setImageResource(R.drawable.sm6_unfold);
                    }
                    unfoldedPos = unfoldedPos == position ? -1 : position;
                    // 使该position的详细信息显示
                    if (unfoldedPos != -1) {
                        llOtherInfo.setVisibility(View.VISIBLE);
                        imgPrompt.setImageResource(R.drawable.sm6_fold);
                        // The action buttons are rebuilt each time a row expands, so they reflect
                        // the info bound to this row.
                        showOperatingButton(info, llBtn);
                        preDisplayLinearLayout = llOtherInfo;
                        preImageView = imgPrompt;
                    }
                }
            });
            // The name view also shows a toast when its text is too long for the view.
            holder.setText(R.id.tv_commodity_name, getFormatResult(info.getCommodityName(), Format.NONE))
                    .setToastWhenTooLong(R.id.tv_commodity_name, getActivity());
            holder.setText(R.id.tv_commodity_id, getFormatResult(info.getCommodityID(), Format.NONE));
            holder.setText(R.id.tv_delivery_apply_id, getFormatResult(info.getDeliveryApplyID(), Format.NONE));
            holder.setText(R.id.tv_warehouse_id, getFormatResult(info.getWarehouseID(), Format.NONE));
            holder.setText(R.id.tv_warehouse_name, getFormatResult(info.getWarehouseName(), Format.NONE));
            holder.setText(R.id.tv_delivery_js, getFormatResult(info.getDeliveryJS(), Format.INTEGER));
            holder.setText(R.id.tv_delivery_qty, getFormatResult(info.getDeliveryQTY(), Format.INTEGER));
            holder.setText(R.id.tv_delivery_date, getFormatResult(info.getDeliveryDate(), Format.NONE));
            // The numeric status is turned into display text through CommodityInfoUtil's
            // DELIVERY_STATUS table.
            holder.setText(R.id.tv_status, getFormatResult(CommodityInfoUtil.getValueByID(CommodityInfoUtil.DELIVERY_STATUS, info.getStatus()), Format.NONE));
            holder.setText(R.id.tv_is_select_no, getFormatResult(info.isSelectNO() ? getString(R.string
                    .sm6_already_choose) : getString(R.string.sm6_no_choose), Format.NONE));
            holder.setText(R.id.tv_frozen_delivery_fee, getFormatResult(info.getFrozenDeliveryFee(), Format.YUAN));
            holder.setText(R.id.tv_frozen_insurance_fee, getFormatResult(info.getFrozenInsuranceFee(), Format.YUAN));
            holder.setText(R.id.tv_frozen_storage_fee, getFormatResult(info.getFrozenStorageFee(), Format.YUAN));
            holder.setText(R.id.tv_frozen_trust_fee, getFormatResult(info.getFrozenTrustFee(), Format.YUAN));
            holder.setText(R.id.tv_delivery_fee, getFormatResult(info.getDeliveryFee(), Format.YUAN));
            holder.setText(R.id.tv_insurance_fee, getFormatResult(info.getInsuranceFee(), Format.YUAN));
            holder.setText(R.id.tv_storage_fee, getFormatResult(info.getStorageFee(), Format.YUAN));
            holder.setText(R.id.tv_trust_fee, getFormatResult(info.getTrustFee(), Format.YUAN));
            holder.setText(R.id.tv_create_time, getFormatResult(info.getCreateTime(), Format.NONE));
            holder.setText(R.id.tv_update_time, getFormatResult(info.getUpdateTime(), Format.NONE));
            holder.setText(R.id.tv_label, getFormatResult(info.getLabel(), Format.NONE));
            holder.setText(R.id.tv_specs, getFormatResult(info.getNotes(), Format.NONE));
        }

        /**
         * Inflates a fresh operation bar, wires its four buttons to the given row's info, makes
         * visible the buttons that the row's status allows, and swaps the bar into llBtn.
         */
        private void showOperatingButton(final DeliveryQueryRepVO.DeliveryInfo info, LinearLayout llBtn) {
            View view = inflater.inflate(R.layout.sm6_layout_delivery_operation, null);

            TextView tvChooseNo = (TextView) view.findViewById(R.id.tv_choose_no);
            TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
            TextView tvWithdraw = (TextView) view.findViewById(R.id.tv_withdraw);
            TextView tvChooseNoInfo = (TextView) view.findViewById(R.id.tv_choose_no_info);
            // Opens the number-choosing screen for this application, passing its application ID,
            // delivery quantity and warehouse ID.
            tvChooseNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //选号
                    ChooseNoFragment chooseNoFragment = ChooseNoFragment.getInstance(info.getDeliveryApplyID(), (long) info.getDeliveryQTY(), info.getWarehouseID());
                    // Adds the screen on top in the parent fragment's sub_container and records it
                    // on the back stack under TAG, so Back removes it and returns to this list.
                    getParentFragment().getFragmentManager().beginTransaction().add(R.id.sub_container,chooseNoFragment).addToBackStack(TAG).commit();
                }
            });
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //交收
                    if (mDialog == null) {
                        // Cancelling is turned off so that only the dialog's own buttons close it.
                        mDialogView = LayoutInflater.from(mContext).inflate(R.layout.sm6_dialog_delivery_operate_confrim, null);
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setView(mDialogView).setCancelable(false);
                        mDialog = builder.create();
                    }
                    // Views are looked up again on every tap because the dialog view is shared
                    // with the withdraw action.
                    TextView tvCommodityID = (TextView) mDialogView.findViewById(R.id.tv_commodity_id);
                    TextView tvWarehouseID = (TextView) mDialogView.findViewById(R.id.tv_warehouse_id);
                    TextView tvDeliveryQTY = (TextView) mDialogView.findViewById(R.id.tv_delivery_qty);
                    TextView tvConfirm = (TextView) mDialogView.findViewById(R.id.btn_confirm);
                    TextView tvCancel = (TextView) mDialogView.findViewById(R.id.btn_cancel);
                    tvCommodityID.setText(info.getCommodityID());
                    tvWarehouseID.setText(info.getWarehouseID());
                    tvDeliveryQTY.setText(String.valueOf(info.getDeliveryQTY()));
                    tvConfirm.setText(getString(R.string.sm6_delivery));
                    // Replacing the listener on each tap makes it capture this row's info instead
                    // of an earlier row's.
                    tvConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DeliverySureReqVO deliverySureReqVO = new DeliverySureReqVO();
                            deliverySureReqVO.setUserID(MemoryData.getInstance().getUserID());
                            deliverySureReqVO.setSessionID(MemoryData.getInstance().getSessionID());
                            deliverySureReqVO.setDeliveryApplyID(info.getDeliveryApplyID());
                            CommunicateTask task = new CommunicateTask(DeliveryQueryFragment.this, deliverySureReqVO);
                            MemoryData.getInstance().addTask(task);
                            // The dialog closes as soon as the request is queued; the result
                            // arrives later as a DeliverySureRepVO.
                            mDialog.dismiss();
                        }
                    });
                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialog.dismiss();
                        }
                    });
                    mDialog.show();
                }
            });
            tvWithdraw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //撤单
                    if (mDialog == null) {
                        mDialogView = LayoutInflater.from(mContext).inflate(R.layout.sm6_dialog_delivery_operate_confrim, null);
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setView(mDialogView).setCancelable(false);
                        mDialog = builder.create();
                    }
                    TextView tvCommodityID = (TextView) mDialogView.findViewById(R.id.tv_commodity_id);
                    TextView tvWarehouseID = (TextView) mDialogView.findViewById(R.id.tv_warehouse_id);
                    TextView tvDeliveryQTY = (TextView) mDialogView.findViewById(R.id.tv_delivery_qty);
                    TextView tvConfirm = (TextView) mDialogView.findViewById(R.id.btn_confirm);
                    TextView tvCancel = (TextView) mDialogView.findViewById(R.id.btn_cancel);
                    tvCommodityID.setText(info.getCommodityID());
                    tvWarehouseID.setText(info.getWarehouseID());
                    tvDeliveryQTY.setText(String.valueOf(info.getDeliveryQTY()));
                    // Same shared dialog as confirm; only the button label and the request type
                    // differ.
                    tvConfirm.setText(getString(R.string.sm6_withdraw));
                    tvConfirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DeliveryRevokeReqVO deliveryRevokeReqVO = new DeliveryRevokeReqVO();
                            deliveryRevokeReqVO.setUserID(MemoryData.getInstance().getUserID());
                            deliveryRevokeReqVO.setSessionID(MemoryData.getInstance().getSessionID());
                            deliveryRevokeReqVO.setDeliveryApplyID(info.getDeliveryApplyID());
                            CommunicateTask task = new CommunicateTask(DeliveryQueryFragment.this, deliveryRevokeReqVO);
                            MemoryData.getInstance().addTask(task);
                            // The outcome arrives later as a DeliveryRevokeRepVO.
                            mDialog.dismiss();
                        }
                    });
                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialog.dismiss();
                        }
                    });
                    mDialog.show();
                }
            });
            tvChooseNoInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //选号信息
                    if(info.getDeliveryApplyID().equals(mDeliveryApplyID) && mSelectedNum != null){
                        // The cached number is reused only when it belongs to this same
                        // application and is non-null. Otherwise the row's ID is recorded and a
                        // request is sent, whose reply fills mSelectedNum and shows it.
                        showChooseNoInfo();
                    }else{
                        mDeliveryApplyID = info.getDeliveryApplyID();
                        getChooseNoInfo(mDeliveryApplyID);
                    }
                }
            });

            // Status 2 gets no buttons. Open commodity: status 0 without a selected number gets
            // choose-number and withdraw; status 0 with one gets confirm, withdraw and
            // number-info; status 1 gets number-info only. Other commodities: status 0 gets
            // confirm and withdraw. Any other case sets no button visible here.
            if (info.getStatus() != 2) {
                // The open flag comes from the commodity map in MemoryData, looked up by the row's
                // commodity ID, and is compared with the literal "是".
                if (((CommodityQueryRepVO.M_CommodityInfo) MemoryData.getInstance().getCommodityMap().get(info.getCommodityID())).isOpen().equals("是")) {
                    if (info.getStatus() == 0) {
                        if(!info.isSelectNO()){
                            tvChooseNo.setVisibility(View.VISIBLE);
                            tvWithdraw.setVisibility(View.VISIBLE);
                        }else {
                            tvConfirm.setVisibility(View.VISIBLE);
                            tvWithdraw.setVisibility(View.VISIBLE);
                            tvChooseNoInfo.setVisibility(View.VISIBLE);
                        }
                    } else if (info.getStatus() == 1) {
                        tvChooseNoInfo.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (info.getStatus() == 0) {
                        tvConfirm.setVisibility(View.VISIBLE);
                        tvWithdraw.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Old children are removed first, so repeatedly expanding the same row does not stack
            // several operation bars.
            llBtn.removeAllViews();
            llBtn.addView(view);
        }

        /**
         * Queues a selected-number request for one application; the reply is handled by the
         * GetSelectNumRepVO branch of the listener.
         */
        private void getChooseNoInfo(String deliveryApplyID) {
            GetSelectNumReqVO getSelectNumReqVO =new GetSelectNumReqVO();
            getSelectNumReqVO.setUserID(MemoryData.getInstance().getUserID());
            getSelectNumReqVO.setSessionID(MemoryData.getInstance().getSessionID());
            getSelectNumReqVO.setDeliveryApplyID(deliveryApplyID);
            CommunicateTask task =new CommunicateTask(DeliveryQueryFragment.this,getSelectNumReqVO);
            MemoryData.getInstance().addTask(task);
        }
    }


    //显示已选号
    private void showChooseNoInfo() {
        // The message is the label text followed by the cached mSelectedNum. Pressing Close only
        // dismisses the dialog and sends no request.
        Dialog dialog = DialogTool.createMessageDialog(getActivity(), getString(R.string.sm6_btn_choose_no_info), getString(R.string.sm6_chose_number) + mSelectedNum, getString(R.string.sm6_close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, -1);
        dialog.show();
    }
}
