/*
 * Lets the user pick a warehouse for one commodity, tick pledged bills stored there and submit a
 * trust application for their combined quantity. initData queues a warehouse query, and its reply
 * fills the spinner with a placeholder at position 0 plus a name-to-ID map. Choosing a real
 * warehouse queues a bill query, whose reply replaces the list and clears the ticked positions.
 * Submitting totals the ticked bills, asks for confirmation in a reused dialog and queues the
 * apply request. A successful apply reply re-queries the bills. Every reply arrives through one
 * listener that branches on the reply's class.
 */
package gnnt.MEBS.Sale.m6.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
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
import gnnt.MEBS.Sale.m6.vo.requestvo.IssueTrustApplyReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.IssueTrustBillQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.WarehouseQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.IssueTrustApplyRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.IssueTrustBillQueryRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.WarehouseQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CommodityTrustApplyFragment extends BaseFragment{

    public static final String TAG = CommodityTrustApplyFragment.class.getSimpleName();

    private TextView mTvTitle;

    private ImageButton mImgBtnBack;

    private LinearLayout mLlEmpty;

    /**
     * Its item 0 is either the "please select" placeholder, or the only "no warehouse" entry, in
     * which case the spinner is disabled.
     */
    private Spinner mSpnWarehouse;

    private ArrayAdapter<String> mSpnWarehouseAdapter;

    private PullToRefreshListView mLvAvailableBill;

    private Button mBtnSubmit;

    private AvailableBillAdapter mAvailableBillAdapter;

    /**
     * Warehouse display name to warehouse ID, filled from the warehouse reply; the spinner shows
     * names, so requests look IDs up here by the selected text. Two warehouses with the same name
     * keep only the later ID.
     */
    private HashMap<String, String> mWarehouseMap = new HashMap<>();

    /**
     * Built on the first confirmed apply and reused afterwards; mDialogView keeps its inflated
     * layout so the fields and buttons can be rewritten on each apply.
     */
    private Dialog mDialog;

    private View mDialogView;

    /**
     * Sent with the warehouse and bill queries and shown in the confirm dialog, while the trust
     * plan ID below goes only into the apply request.
     */
    private String mCommodityID;

    private String mTrustPlanID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both IDs stay null if the fragment was created without arguments.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCommodityID = bundle.getString("commodityID");
            mTrustPlanID = bundle.getString("trustPlanID");
        }
    }

    /**
     * The parameter order is plan ID first, commodity ID second; they are stored under the same
     * keys that onCreate reads back.
     */
    public static CommodityTrustApplyFragment newInstance(String trustPlanID, String commodityID) {

        Bundle args = new Bundle();
        args.putString("commodityID", commodityID);
        args.putString("trustPlanID", trustPlanID);
        CommodityTrustApplyFragment fragment = new CommodityTrustApplyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sm6_fragment_commodity_trust_apply, container, false);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mImgBtnBack = (ImageButton) view.findViewById(R.id.imgBtn_back);
        mLvAvailableBill = (PullToRefreshListView) view.findViewById(R.id.lv_available_bill);
        mSpnWarehouse = (Spinner) view.findViewById(R.id.spn_warehouse);
        mBtnSubmit = (Button) view.findViewById(R.id.btn_submit);
        mLlEmpty = (LinearLayout) view.findViewById(R.id.ll_empty);

        mTvTitle.setText(getString(R.string.sm6_title_commodity_trust_apply));
        mImgBtnBack.setVisibility(View.VISIBLE);
        // One shared listener serves both buttons and tells them apart by view ID.
        mImgBtnBack.setOnClickListener(onClickListener);
        mBtnSubmit.setOnClickListener(onClickListener);

        //下拉刷新
        mLvAvailableBill.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-to-refresh re-queries bills for the current warehouse with dialog type 2;
                // if no warehouse is chosen, updateData ends the refresh itself.
                updateData(2);
            }
        });

        mAvailableBillAdapter = new AvailableBillAdapter(getActivity(), R.layout.sm6_item_available_bill);
        mLvAvailableBill.setAdapter(mAvailableBillAdapter);

        // Starts empty; the warehouse reply fills it.
        mSpnWarehouseAdapter = new ArrayAdapter<String>(getActivity(), R.layout.sm6_item_actv);
        mSpnWarehouseAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpnWarehouse.setAdapter(mSpnWarehouseAdapter);
        mSpnWarehouse.setOnItemSelectedListener(spnOnItemSelectedListener);


        // 受理服务端通知
        setOnReceiveRepVOListener(onReceiveRepVOListener);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        // The bill list stays empty until the user picks a warehouse from the spinner this query
        // fills.
        queryWarehouse();
    }

    private void queryWarehouse() {
        WarehouseQueryReqVO reqVO = new WarehouseQueryReqVO();
        // The user and session IDs come from the shared MemoryData singleton, and the request is
        // run by handing the task to it.
        reqVO.setUserID(MemoryData.getInstance().getUserID());
        reqVO.setSessionID(MemoryData.getInstance().getSessionID());
        reqVO.setCommodityID(mCommodityID);
        CommunicateTask task = new CommunicateTask(CommodityTrustApplyFragment.this, reqVO);
        MemoryData.getInstance().addTask(task);
    }

    private void updateData(int dialogType) {
        // Position 0 is the placeholder and -1 is AdapterView's "nothing selected", so only a real
        // warehouse sends a query.
        if (mSpnWarehouse.getSelectedItemPosition() != 0 && mSpnWarehouse.getSelectedItemPosition() != -1) {
            IssueTrustBillQueryReqVO reqVO = new IssueTrustBillQueryReqVO();
            reqVO.setUserID(MemoryData.getInstance().getUserID());
            reqVO.setSessionID(MemoryData.getInstance().getSessionID());
            reqVO.setCommodityID(mCommodityID);
            reqVO.setWarehouseID(mWarehouseMap.get(mSpnWarehouse.getSelectedItem().toString()));
            CommunicateTask task = new CommunicateTask(this, reqVO);
            task.setDialogType(dialogType);
            MemoryData.getInstance().addTask(task);
        } else {
            // Without this call a pull started with no warehouse chosen would keep showing its
            // refresh indicator.
            mLvAvailableBill.onRefreshComplete();
        }
    }

    private void apply() {
        // The placeholder must be replaced by a warehouse before quantities are checked.
        if (mSpnWarehouse.getSelectedItemPosition() == 0) {
            DialogTool.createConfirmDialog(getActivity(), getString(R.string.sm6_confirm_dialog_title),
                    getString(R.string.sm6_please_select_warehouse), getString(R.string.sm6_ok), "", null, null, -1)
                    .show();
        } else {
            long applyQTY = 0;
            StringBuilder stringBuilder = new StringBuilder();
            // Each ticked position adds "billID:quantity;" to the bill string and its quantity to
            // the total; for example, ticking bills of 10 and 5 gives applyQTY 15. The set is a
            // HashSet, so entries follow no set order, not the order they were ticked.
            for (int position : mSelectedSet) {
                IssueTrustBillQueryRepVO.TrustBillInfo info = mAvailableBillAdapter.getItem(position);
                stringBuilder.append(info.getBillID()).append(":").append(info.getCommodityQTY()).append(";");
                applyQTY += info.getCommodityQTY();
            }
            // Zero both when nothing is ticked and when every ticked bill has zero quantity.
            if (applyQTY == 0) {
                DialogTool.createConfirmDialog(getActivity(), getString(R.string.sm6_confirm_dialog_title),
                        getString(R.string.sm6_trust_quantity_is_zero), getString(R.string.sm6_ok), "", null, null,
                        -1).show();
            } else {
                // The dialog cannot be cancelled by touching outside it, so it is closed only by
                // its confirm or cancel button.
                if(mDialog == null) {
                    mDialogView = LayoutInflater.from(mContext).inflate(R.layout.sm6_dialog_apply_confirm, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setView(mDialogView)
                            .setCancelable(false);
                    mDialog = builder.create();
                }
                TextView tvCommodityID = (TextView)mDialogView.findViewById(R.id.tv_commodity_id);
                TextView tvWarehouseName = (TextView)mDialogView.findViewById(R.id.tv_warehouse_name);
                TextView tvApplyQTY = (TextView)mDialogView.findViewById(R.id.tv_apply_qty);
                TextView tvConfirm = (TextView)mDialogView.findViewById(R.id.btn_confirm);
                TextView tvCancel = (TextView)mDialogView.findViewById(R.id.btn_cancel);

                // Copies for the anonymous listener; the listeners are replaced on every call, so
                // confirm always sends this call's total and bill string.
                final long finalApplyQTY = applyQTY;
                final StringBuilder finalStringBuilder = stringBuilder;

                tvCommodityID.setText(mCommodityID);
                tvWarehouseName.setText(mSpnWarehouse.getSelectedItem().toString());
                tvApplyQTY.setText(StrConvertTool.fmtDoublen(finalApplyQTY, 0));
                tvConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IssueTrustApplyReqVO reqVO = new IssueTrustApplyReqVO();
                        reqVO.setUserID(MemoryData.getInstance().getUserID());
                        reqVO.setSessionID(MemoryData.getInstance().getSessionID());
                        reqVO.setTrustPlanID(mTrustPlanID);
                        // The warehouse ID is read again at click time from the spinner's current
                        // text through mWarehouseMap.
                        reqVO.setWarehouseID(mWarehouseMap.get(mSpnWarehouse.getSelectedItem().toString()));
                        reqVO.setApplyQTY(finalApplyQTY);
                        reqVO.setBillID(finalStringBuilder.toString());
                        CommunicateTask task = new CommunicateTask(CommodityTrustApplyFragment.this, reqVO);
                        MemoryData.getInstance().addTask(task);
                        // The dialog is dismissed once the task is queued; the result is reported
                        // later by the apply branch of the reply listener.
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
        }
    }

    @Override
    public void refresh(ERefreshDataType refreshDataType) {
        // Only REFRESH reloads the bills (with dialog type 0); other refresh types do nothing
        // here.
        switch (refreshDataType){
            case REFRESH:
                updateData(0);
                break;
        }
    }

    private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {
        @Override
        public void onReceiveRepVO(RepVO repVO) {
            if (repVO != null) {
                // 查询些类商品所有仓库信息
                if (repVO instanceof WarehouseQueryRepVO) {
                    // Cleared before rebuilding so a repeated reply does not pile up entries; if
                    // the result is null the spinner is left empty.
                    mSpnWarehouseAdapter.clear();
                    WarehouseQueryRepVO queryRepVO = (WarehouseQueryRepVO) repVO;
                    if (queryRepVO.getResult() != null) {
                        // A non-negative return code means success; otherwise the server's message
                        // is shown and the spinner stays empty.
                        if (queryRepVO.getResult().getRetcode() >= 0) {
                            WarehouseQueryRepVO.WarehouseQueryResultList resultList = queryRepVO.getResultList();
                            if (resultList != null && resultList.getWarehouseInfoList() != null && resultList
                                    .getWarehouseInfoList().size() > 0) {
                                // This placeholder at index 0 is why updateData, apply and the
                                // selection listener treat position 0 as "no warehouse chosen".
                                mSpnWarehouseAdapter.add(getString(R.string.sm6_please_select));
                                mSpnWarehouse.setEnabled(true);
                                for (int i = 0; i < resultList.getWarehouseInfoList().size(); i++) {
                                    WarehouseQueryRepVO.WarehouseInfo info = resultList.getWarehouseInfoList().get(i);
                                    mSpnWarehouseAdapter.add(info.getWarehouseName());
                                    mWarehouseMap.put(info.getWarehouseName(), info.getWarehouseID());
                                }
                            } else {
                                // With the spinner disabled on this single entry, no bill query
                                // can be started.
                                mSpnWarehouseAdapter.add(getActivity().getString(R.string.sm6_no_wareHouse));
                                mSpnWarehouse.setEnabled(false);
                            }
                            mSpnWarehouseAdapter.notifyDataSetChanged();
                        } else {
                            DialogTool
                                    .createConfirmDialog(getActivity(), getString(R.string.sm6_confirm_dialog_title),
                                            queryRepVO.getResult().getRetMessage(), getString(R.string.sm6_ok), "",
                                            null, null, -1).show();
                        }
                    }
                }
                // 查询可申请的信托质押仓单信息
                else if(repVO instanceof IssueTrustBillQueryRepVO){
                    // Runs for every bill reply, success or not, so a pull-to-refresh always stops
                    // spinning.
                    mLvAvailableBill.onRefreshComplete();
                    IssueTrustBillQueryRepVO queryRepVO = (IssueTrustBillQueryRepVO) repVO;
                    List<IssueTrustBillQueryRepVO.TrustBillInfo> dataList = new ArrayList<>();
                    // Ticked positions refer to the old list and would point at the wrong bills
                    // once the list is replaced.
                    mSelectedSet.clear();
                    if (queryRepVO.getResult() != null) {
                        if (queryRepVO.getResult().getRetcode() >= 0) {
                            IssueTrustBillQueryRepVO.IssueTrustBillQueryResultList resultList = queryRepVO.getResultList();
                            if (resultList != null && resultList.getTrustBillInfoList() != null && resultList.getTrustBillInfoList().size() > 0){
                                List<IssueTrustBillQueryRepVO.TrustBillInfo> trustBillInfoList = resultList.getTrustBillInfoList();
                                dataList.addAll(trustBillInfoList);
                            }
                        } else {
                            DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.sm6_confirm_dialog_title),
                                queryRepVO.getResult().getRetMessage(), getActivity().getString(R.string.sm6_ok), "",
                                null, null, -1).show();
                        }
                    }
                    // The empty view also shows on a failed or null result, since dataList stays
                    // empty in those cases.
                    if(dataList.size() == 0){
                        mLlEmpty.setVisibility(View.VISIBLE);
                    }else{
                        mLlEmpty.setVisibility(View.GONE);
                    }
                    mAvailableBillAdapter.setDataList(dataList);
                }
                //信托申请返回
                else if(repVO instanceof IssueTrustApplyRepVO){
                    IssueTrustApplyRepVO applyRepVO = (IssueTrustApplyRepVO) repVO;
                    // The server message is shown for both success and failure.
                    if (applyRepVO.getResult() != null) {
                        DialogTool.createConfirmDialog(getActivity(), getActivity().getString(R.string.sm6_confirm_dialog_title),
                                applyRepVO.getResult().getRetMessage(), getActivity().getString(R.string.sm6_ok), "",
                                null, null, -1).show();
                    }
                    // After a successful apply the bills for the same warehouse are reloaded so
                    // the list matches the server.
                    if (applyRepVO.getResult() != null && applyRepVO.getResult().getRetcode() >= 0){
                        updateData(0);
                    }
                }
            }
        }
    };

    private class AvailableBillAdapter extends CommonAdapter<IssueTrustBillQueryRepVO.TrustBillInfo> {

        public AvailableBillAdapter(Context context, int resourcesId) {
            super(context, resourcesId);
        }

        @Override
        public void convert(ViewHolder holder, IssueTrustBillQueryRepVO.TrustBillInfo info, int position) {
            holder.setText(R.id.tv_bill_id, getFormatResult(info.getBillID(), Format.NONE));
            holder.setText(R.id.tv_qty, getFormatResult(info.getCommodityQTY(), Format.DOUBLE2));
            holder.setText(R.id.tv_unit, getFormatResult(info.getUnit(), Format.NONE));
            holder.setText(R.id.tv_create_time, getFormatResult(info.getCrateTime(), Format.NONE));
            ((CheckBox) holder.getView(R.id.cb_select)).setChecked(false);
            for(int selectedPosition : mSelectedSet){
                if(selectedPosition == position){
                    ((CheckBox) holder.getView(R.id.cb_select)).setChecked(true);
                }
            }
            // Clicking anywhere on a row toggles its position in the set, and the redraw brings
            // every checkbox in line with it.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mSelectedSet.contains(position)){
                        mSelectedSet.remove(position);
                    } else {
                        mSelectedSet.add(position);
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Holds list positions, not bill IDs, of the ticked rows; apply reads it to build the request,
     * and each bill reply clears it.
     */
    private Set<Integer> mSelectedSet = new HashSet<>();

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.imgBtn_back) {
                // Going back happens only when this fragment sits on a back stack; otherwise the
                // click does nothing.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
            } else if (id == R.id.btn_submit) {
                apply();
            }
        }
    };

    private AdapterView.OnItemSelectedListener spnOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The previous warehouse's bills are cleared at once, before any new query returns.
            mAvailableBillAdapter.clearDataList();
            if (position != 0) {
                updateData(0);
            } else {
                // Choosing the placeholder shows the empty view and sends no query.
                mLlEmpty.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
}
