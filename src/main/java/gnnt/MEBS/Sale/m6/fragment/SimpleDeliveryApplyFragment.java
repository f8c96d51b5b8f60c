/*
 * Runs a delivery application form: the user picks a commodity, a warehouse and, for labelled
 * commodities, a label and spec counts, then enters a piece count, bill date, pickup person and
 * transfer way, and submits. Every request goes out as a CommunicateTask queued through
 * MemoryData.addTask, and every response comes back to onReceiveRepVOListener, which dispatches on
 * the response type. The calls follow a fixed chain. The enable-delivery query fills the commodity
 * spinners and mDeliveryInfoMap, and picking a commodity starts a background commodity query that
 * sets mConversion and then calls queryWarehouseInfo. Picking a warehouse computes the deliverable
 * piece count. Submitting sends a fund query, and its response opens applyConfirm, whose confirm
 * button sends the final apply request. The listeners share mCommodityID, mWareHouseID,
 * mConversion and the label and spec maps, so each step reads what the previous step left there.
 */
package gnnt.MEBS.Sale.m6.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_FrameworkInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_TradeManagementInterface;
import gnnt.MEBS.Sale.m6.Config;
import gnnt.MEBS.Sale.m6.MemoryData;
import gnnt.MEBS.Sale.m6.R;
import gnnt.MEBS.Sale.m6.activity.AddressManageActivity;
import gnnt.MEBS.Sale.m6.task.CommunicateTask;
import gnnt.MEBS.Sale.m6.util.CommodityInfoUtil;
import gnnt.MEBS.Sale.m6.util.EncryptUtil;
import gnnt.MEBS.Sale.m6.vo.ERefreshDataType;
import gnnt.MEBS.Sale.m6.vo.requestvo.AddressQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.CommodityQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.CommodityWarehouseQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.EnableDeliveryQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.SimpleDeliveryApplyReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.SimpleDeliveryFundQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.AddressQueryRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.CommodityQueryRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.CommodityWarehouseQueryRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.EnableDeliveryQueryRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.SimpleDeliveryApplyRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.SimpleDeliveryFundQueryRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers to the tasks queued here reach onReceiveRepVOListener, which onCreateView registers
 * through setOnReceiveRepVOListener before any request is sent.
 */
public class SimpleDeliveryApplyFragment extends BaseFragment {
    public static final String TAG = "DeliveryApplyFragment";

    /**
     * Request code for picking an address, matched in onActivityResult. The intent is started
     * through the hosting activity, not the fragment, so this fragment sees the result only if the
     * activity passes it on.
     */
    private static final int REQUEST_SELECT_ADDRESS = 0x01;

    //交收商品信息
    private PullToRefreshScrollView mSvRefresh;
    /**
     * The ID and name spinners are kept on the same position, because their lists are built in
     * parallel and the same index means the same commodity.
     */
    private Spinner mSpnCommodityID, mSpnWarehouse, mSpnCommodityName;
    /**
     * Holds the piece count. When a commodity has labels, this field is disabled and addSpecs
     * fills it from the chosen spec counts.
     */
    private EditText mEdtDeliveryNumberOfUnits;

    /**
     * mTvDeliverySum shows the total quantity in units (pieces × mConversion), and mTvBillDate
     * holds the yyyy-MM-dd text that is validated and sent as the delivery date.
     */
    private TextView mTvDeliverySum, mTvBillDate;

    //下单按钮
    private Button mBtnSubmit, mBtnReset;

    //仓库名称列表
    private ArrayAdapter<String> mWarehouseAdapter;
    /**
     * Backed directly by mCommodityIDList, so clearing or adding to that list followed by
     * notifyDataSetChanged updates the spinner.
     */
    private ArrayAdapter<String> mCommodityIDAdapter;
    /**
     * Backed by mCommodityNameList, in the same order as the ID adapter.
     */
    private ArrayAdapter<String> mCommodityNameAdapter;

    //提货人信息
    private EditText mEdtName, mEdtIDCard;
    //转让方式
    private RadioGroup mRgTransferWay;
    //收货地址信息
    private LinearLayout mLayoutAddressInfo;
    private EditText mEdtAddress, mEdtPostcode, mEdtPhone;

    //商品与仓库列表
    private ArrayList<String> mCommodityIDList = new ArrayList<String>();
    /**
     * Commodity names in the same order as mCommodityIDList; index 0 is always a placeholder or
     * the no-holding message.
     */
    private ArrayList<String> mCommodityNameList = new ArrayList<String>();
    /**
     * Warehouse names shown in mSpnWarehouse. Index 0 is the placeholder, which the listener
     * treats as no warehouse chosen.
     */
    private ArrayList<String> mWarehouseList = new ArrayList<String>();
    //商品与可交收信息map
    public HashMap<String, EnableDeliveryQueryRepVO.EnableDeliveryInfo> mDeliveryInfoMap = new HashMap<String, EnableDeliveryQueryRepVO.EnableDeliveryInfo>();
    //仓库名称与仓库信息
    private final HashMap<String, CommodityWarehouseQueryRepVO.WarehouseInfo> mWarehouseInfoMap
            = new HashMap<String, CommodityWarehouseQueryRepVO.WarehouseInfo>();

    /**
     * An empty value means no commodity is chosen; submit refuses to continue in that case, and
     * the commodity listener resets it on every selection.
     */
    private String mCommodityID = "";
    /**
     * Set only when a real warehouse row is chosen, and cleared first on every warehouse
     * selection.
     */
    private String mWareHouseID = "";
    /**
     * Units per piece, taken from the commodity query. It starts at 1, so until that query
     * answers, the pieces and units are equal.
     */
    private int mConversion = 1;
    /**
     * Deliverable units on the holding side. This comes from the chosen label's quantity for
     * labelled commodities, or from the commodity's delivery quantity otherwise.
     */
    private long mDeliverySum = 0;//交收総数量
    /**
     * Deliverable units in the chosen warehouse; it is 0 while the warehouse placeholder is
     * selected.
     */
    private long mWarehouseQTY = 0;//仓库可交收总数量
    /**
     * Upper limit on the piece count that submit enforces, computed in formatEnableQuantity as the
     * smaller of mDeliverySum and mWarehouseQTY divided by mConversion.
     */
    private long mEnableDeliveryQTY;//可交收件数

    private TextView mTvSpecsInfo;
    private EditText mEdtSpecsQuantity;
    private ViewGroup mLayoutSpecs;
    private Spinner mSpnLabel, mSpnSpecs;
    private final ArrayList<String> mLabelList = new ArrayList<String>();
    private final ArrayList<String> mSpecsList = new ArrayList<String>();
    private ArrayAdapter<String> mLabelAdapter;
    private ArrayAdapter<String> mSpecsAdapter;
    /**
     * Maps a label name to its quantity, parsed from the label format. Any entry marks the current
     * commodity as labelled, which changes validation, the quantity source and the request
     * contents.
     */
    private final HashMap<String, Integer> mLabelMap = new HashMap<String, Integer>();
    /**
     * Maps a spec name to the units one spec holds. addSpecs multiplies by this value, and the
     * apply request sends it.
     */
    private final HashMap<String, Integer> mSpecsMap = new HashMap<String, Integer>();
    /**
     * Maps each spec the user added to its count. The linked order keeps the on-screen list and
     * the sent spec string in the order of adding, and adding the same spec again replaces its
     * count.
     */
    private final LinkedHashMap<String, Integer> mSpecsInfoMap = new LinkedHashMap<String, Integer>();

    /**
     * The chosen bill date. mMonth is zero-based like Calendar and DatePicker, so 0 means January.
     */
    private int mYear, mMonth, mDay;
    /**
     * The confirm dialog is built once in applyConfirm and reused, together with its inflated
     * view.
     */
    private Dialog mDialog;
    private View mDialogView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the form, binds every view, wires all listeners and adapters, registers the
        // response listener and fills in today's date before returning the view.
        View v = inflater.inflate(R.layout.sm6_fragment_simple_delivery_apply, container, false);
        mSvRefresh = (PullToRefreshScrollView) v.findViewById(R.id.sv_refresh);
        mSpnCommodityID = (Spinner) v.findViewById(R.id.spn_commodity_id);
        mSpnWarehouse = (Spinner) v.findViewById(R.id.spn_warehouse);
        mSpnCommodityName = (Spinner) v.findViewById(R.id.spn_commodity_name);
        mEdtDeliveryNumberOfUnits = (EditText) v.findViewById(R.id.et_delivery_number_of_units);
        mTvDeliverySum = (TextView) v.findViewById(R.id.tv_delivery_sum);
        mTvBillDate = (TextView) v.findViewById(R.id.tv_bill_date);

        mBtnSubmit = (Button) v.findViewById(R.id.btn_submit);
        mBtnReset = (Button) v.findViewById(R.id.btn_reset);

        mEdtName = (EditText) v.findViewById(R.id.edt_name);
        mEdtIDCard = (EditText) v.findViewById(R.id.edt_id_card);

        mRgTransferWay = (RadioGroup) v.findViewById(R.id.rg_out_way);
        mLayoutAddressInfo = (LinearLayout) v.findViewById(R.id.ll_delivery_address);
        mEdtAddress = (EditText) v.findViewById(R.id.edt_delivery_address);
        mEdtPostcode = (EditText) v.findViewById(R.id.edt_postcode);
        mEdtPhone = (EditText) v.findViewById(R.id.edt_phone);

        //规格部分
        mLayoutSpecs = (ViewGroup) v.findViewById(R.id.layout_specs);
        mSpnLabel = (Spinner) v.findViewById(R.id.spn_label);
        mSpnSpecs = (Spinner) v.findViewById(R.id.spn_specs);
        mEdtSpecsQuantity = (EditText) v.findViewById(R.id.edt_specs_quantity);
        mTvSpecsInfo = (TextView) v.findViewById(R.id.tv_specs_info);

        // All five spinners share one listener, which branches on the spinner's view id.
        mSpnCommodityID.setOnItemSelectedListener(spOnItemSelectedListener);
        mSpnCommodityName.setOnItemSelectedListener(spOnItemSelectedListener);
        mSpnWarehouse.setOnItemSelectedListener(spOnItemSelectedListener);
        mSpnLabel.setOnItemSelectedListener(spOnItemSelectedListener);
        mSpnSpecs.setOnItemSelectedListener(spOnItemSelectedListener);

        // The buttons, the date text and the spec add and clear buttons share one click listener,
        // which also branches on view id.
        mBtnSubmit.setOnClickListener(btnOnclickClickListener);
        mBtnReset.setOnClickListener(btnOnclickClickListener);

        mTvBillDate.setOnClickListener(btnOnclickClickListener);
        v.findViewById(R.id.btn_add_specs).setOnClickListener(btnOnclickClickListener);
        v.findViewById(R.id.btn_clear_specs).setOnClickListener(btnOnclickClickListener);

        mEdtDeliveryNumberOfUnits.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mEdtDeliveryNumberOfUnits.addTextChangedListener(etTextWatcher);
            }
        });

        //pull to refresh init
        mSvRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull before MemoryData has finished initialising only ends the refresh
                // animation. Otherwise the enable-delivery query runs again, and its response
                // calls onRefreshComplete.
                if (!MemoryData.getInstance().initIsFinish()) {
                    mSvRefresh.onRefreshComplete();
                } else {
                    // Passes dialog type 2, the same type queryDefaultAddress uses, where initData
                    // and refresh pass 0.
                    updateData(2);
                }
            }
        });

        mRgTransferWay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Self pickup hides the address fields. submit and applyConfirm make the same
                // radio-button check, so hidden fields are neither validated nor sent.
                if (checkedId == R.id.rdBtn_self) {
                    mLayoutAddressInfo.setVisibility(View.GONE);
                } else {
                    mLayoutAddressInfo.setVisibility(View.VISIBLE);
                }
            }
        });
        // Starts with logistics delivery checked; this fires the listener above and shows the
        // address layout.
        mRgTransferWay.check(R.id.rdBtn_delivery);

        v.findViewById(R.id.tv_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the address manager with extraMode 1. The chosen address returns under
                // "extraAddress" and fills the form through setAddressInfo.
                Intent intent = new Intent(getContext(), AddressManageActivity.class);
                intent.putExtra("extraMode", 1);
                getActivity().startActivityForResult(intent, REQUEST_SELECT_ADDRESS);
            }
        });

        // All five spinner adapters wrap the fragment's lists directly. Later code edits those
        // lists and calls notifyDataSetChanged instead of replacing adapters.
        mCommodityIDAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.sm6_item_actv, mCommodityIDList);
        mCommodityIDAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        mSpnCommodityID.setAdapter(mCommodityIDAdapter);

        mCommodityNameAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.sm6_item_actv, mCommodityNameList);
        mCommodityNameAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        mSpnCommodityName.setAdapter(mCommodityNameAdapter);
        //仓库信息
        mWarehouseAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.sm6_item_actv, mWarehouseList);
        mWarehouseAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        mSpnWarehouse.setAdapter(mWarehouseAdapter);

        //商品规格
        mLabelAdapter = new ArrayAdapter<String>(getContext(),
                R.layout.sm6_item_actv, mLabelList);
        mLabelAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        mSpnLabel.setAdapter(mLabelAdapter);
        mSpecsAdapter = new ArrayAdapter<String>(getContext(),
                R.layout.sm6_item_actv, mSpecsList);
        mSpecsAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        mSpnSpecs.setAdapter(mSpecsAdapter);

        // Registered before initData queues its requests, so no response arrives without a
        // handler.
        setOnReceiveRepVOListener(onReceiveRepVOListener);

        // Fills the bill date with today's date.
        initDate();
        return v;
    }

    @Override
    public void initData() {
        // Queues the enable-delivery query, which fills the commodity spinners, and the
        // default-address query, which prefills the pickup and address fields. Both responses
        // arrive through onReceiveRepVOListener.
        super.initData();
        updateData(0);
        queryDefaultAddress();
    }

    /**
     * Queues the enable-delivery query with the given dialog type. The answer is an
     * EnableDeliveryQueryRepVO, which rebuilds the commodity lists and mDeliveryInfoMap.
     */
    private void updateData(int dialogType) {
        EnableDeliveryQueryReqVO reqVO = new EnableDeliveryQueryReqVO();
        reqVO.setUserID(MemoryData.getInstance().getUserID());
        reqVO.setSessionID(MemoryData.getInstance().getSessionID());
        CommunicateTask task = new CommunicateTask(this, reqVO, false);
        task.setDialogType(dialogType);
        MemoryData.getInstance().addTask(task);
    }

    /**
     * Asks only for the default address. The request is sent to the bill URL instead of the task's
     * default address, and the first returned entry fills the pickup and address fields.
     */
    private void queryDefaultAddress() {
        AddressQueryReqVO reqVO = new AddressQueryReqVO();
        reqVO.setUserID(MemoryData.getInstance().getUserID());
        reqVO.setSessionID(String.valueOf(MemoryData.getInstance().getSessionID()));
        reqVO.setQueryDefault(true);

        CommunicateTask task = new CommunicateTask(this, reqVO, false);
        task.setHttpCommunicate(new HTTPCommunicate(MemoryData.getInstance().getIssueURLVO().getBillURL()));
        task.setDialogType(2);
        MemoryData.getInstance().addTask(task);
    }

    /**
     * Method Description: 初始化日期
     */
    private void initDate() {
        // Resets the stored date to today and shows it; the reset button calls this as well.
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR); //获取当前年份
        mMonth = c.get(Calendar.MONTH);//获取当前月份
        mDay = c.get(Calendar.DAY_OF_MONTH);//获取当前月份的日期号码
        updateDate();
    }

    /**
     * Renders mYear, mMonth and mDay as yyyy-MM-dd. For example, mMonth 8 (September) and mDay 5
     * give "…-09-05", while mMonth 9 gives "10" with no padding. This text is what submit compares
     * with today and sends as the delivery date.
     */
    private void updateDate() {
        StringBuffer sb = new StringBuffer();
        sb.append(mYear).append("-");
        // mMonth is zero-based, so a value from 0 to 8 becomes the two-digit months "01" to "09"
        // after adding 1.
        if (mMonth < 9 && mMonth >= 0) {
            sb.append("0").append(mMonth + 1).append("-");
        } else {
            sb.append(mMonth + 1).append("-");
        }
        if (mDay > 0 && mDay < 10) {
            sb.append("0").append(mDay);
        } else {
            sb.append(mDay);
        }
        mTvBillDate.setText(sb.toString());
    }

    /**
     * Method Description: 发送仓库查询的请求
     */
    protected void queryWarehouseInfo() {
        // Asks for the warehouses holding mCommodityID. Its caller runs only once the commodity
        // query has set mConversion, and the response rebuilds mWarehouseList and
        // mWarehouseInfoMap.
        CommodityWarehouseQueryReqVO reqVO = new CommodityWarehouseQueryReqVO();
        reqVO.setUserID(MemoryData.getInstance().getUserID());
        reqVO.setSessionID(MemoryData.getInstance().getSessionID());
        reqVO.setCommodityID(mCommodityID);
        CommunicateTask task = new CommunicateTask(this, reqVO, false);
        MemoryData.getInstance().addTask(task);
    }

    /**
     * Method Description: 提交
     */
    protected void submit() {
        // Checks run in order and the first failure stops the submit, showing either a dialog or a
        // field error. Only when all checks pass is the fund query sent; the apply request itself
        // waits for the confirm dialog.
        if (TextUtils.isEmpty(mCommodityID)) {
            DialogTool.createConfirmDialog(getActivity(),
                    getString(R.string.sm6_confirm_dialog_title),
                    getActivity().getString(R.string.sm6_no_select_commodity),
                    getString(R.string.sm6_ok), "", null, null, -1).show();
        } else if (TextUtils.isEmpty(mWareHouseID)) {
            DialogTool.createConfirmDialog(getActivity(),
                    getString(R.string.sm6_confirm_dialog_title),
                    getActivity().getString(R.string.sm6_no_select_wareHouse),
                    getString(R.string.sm6_ok), "", null, null, -1).show();
        } else if (mLabelMap.size() > 0 && mSpnLabel.getSelectedItemPosition() < 1) {
            DialogTool.createConfirmDialog(getActivity(),
                    getString(R.string.sm6_confirm_dialog_title),
                    "请选择商品标签",
                    getString(R.string.sm6_ok), "", null, null, -1).show();
        } else if (TextUtils.isEmpty(mEdtDeliveryNumberOfUnits.getText().toString())) {
            DialogTool.createConfirmDialog(getActivity(),
                    getString(R.string.sm6_confirm_dialog_title),
                    "交收件数不能为空",
                    getString(R.string.sm6_ok), "", null, null, -1).show();
        } else if (Integer.parseInt(mEdtDeliveryNumberOfUnits.getText().toString()) <= 0) {
            DialogTool.createConfirmDialog(getActivity(),
                    getString(R.string.sm6_confirm_dialog_title),
                    "交收件数必须大于0",
                    getString(R.string.sm6_ok), "", null, null, -1).show();
        } else if (Integer.parseInt(mEdtDeliveryNumberOfUnits.getText().toString()) > mEnableDeliveryQTY) {
            DialogTool.createConfirmDialog(getActivity(),
                    getString(R.string.sm6_confirm_dialog_title),
                    "交收件数不能大于可交收件数",
                    getString(R.string.sm6_ok), "", null, null, -1).show();
        } else {
            // Today's date is formatted and parsed back so that it loses its time of day. A bill
            // date equal to today then compares equal and passes, and only earlier dates are
            // refused.
            long billTime = StrConvertTool.strToDate(mTvBillDate.getText().toString()).getTime();
            long curTime = StrConvertTool.strToDate(StrConvertTool.fmtDate(new Date())).getTime();
            if (billTime < curTime) {
                DialogTool.createConfirmDialog(getActivity(),
                        getString(R.string.sm6_confirm_dialog_title),
                        getActivity().getString(R.string.sm6_bill_date_x_current),
                        getString(R.string.sm6_ok), "", null, null, -1).show();
            } else if (TextUtils.isEmpty(mEdtName.getText().toString())) {
                mEdtName.setError("提货人不能为空");
                mEdtName.requestFocus();
            } else if (TextUtils.isEmpty(mEdtIDCard.getText().toString())) {
                mEdtIDCard.setError("提货人证件号不能为空");
                mEdtIDCard.requestFocus();
            } else {
                //校验收货地址信息(当需要物流转让时)
                if (mRgTransferWay.getCheckedRadioButtonId() == R.id.rdBtn_delivery) {
                    if (TextUtils.isEmpty(mEdtAddress.getText().toString())) {
                        mEdtAddress.setError("收货地址不能为空");
                        mEdtAddress.requestFocus();
                        return;
                    } else if (TextUtils.isEmpty(mEdtPostcode.getText().toString())) {
                        mEdtPostcode.setError("邮编不能为空");
                        mEdtPostcode.requestFocus();
                        return;
                    } else if (TextUtils.isEmpty(mEdtPhone.getText().toString())) {
                        mEdtPhone.setError("电话不能为空");
                        mEdtPhone.requestFocus();
                        return;
                    }
                }
                // The fund query carries only the commodity, warehouse, piece count, date,
                // delivery type, label and transfer way. Its SimpleDeliveryFundQueryRepVO response
                // opens applyConfirm with the fees.
                SimpleDeliveryFundQueryReqVO reqVO = new SimpleDeliveryFundQueryReqVO();
                reqVO.setUserID(MemoryData.getInstance().getUserID());
                reqVO.setSessionID(MemoryData.getInstance().getSessionID());
                reqVO.setCommodityID(mCommodityID);
                reqVO.setWarehouseID(mWareHouseID);
                reqVO.setDeliveryQTY(mEdtDeliveryNumberOfUnits.getText().toString());
                reqVO.setDeliveryDate(mTvBillDate.getText().toString());
                reqVO.setDeliveryType("1");

                // Only a commodity with labels has a label code; the placeholder is not one.
                if (mLabelMap.size() > 0) {
                    reqVO.setLabel(mSpnLabel.getSelectedItem().toString());
                }

                //转让方式
                reqVO.setOutType(mRgTransferWay.getCheckedRadioButtonId() == R.id.rdBtn_delivery ? "1" : "0");

                CommunicateTask task = new CommunicateTask(this, reqVO);
                MemoryData.getInstance().addTask(task);
            }
        }

    }

    /**
     * Method Description: 交收申请确认框
     */
    private void applyConfirm(SimpleDeliveryFundQueryRepVO.SimpleDeliveryFundApplyResult result) {
        if (mDialog == null) {
            // Built on first use only. Later calls look up the same child views again and replace
            // the button listeners, so confirm always uses the latest result.
            mDialogView = LayoutInflater.from(mContext).inflate(R.layout.sm6_dialog_delivery_apply, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                    .setView(mDialogView).setCancelable(false);
            mDialog = builder.create();
        }

        final TextView tvCommodityID = (TextView) mDialogView.findViewById(R.id.tv_commodity_id);
        TextView tvWarehouseID = (TextView) mDialogView.findViewById(R.id.tv_warehouse_id);
        TextView tvDeliveryQTY = (TextView) mDialogView.findViewById(R.id.tv_delivery_qty);
        TextView tvDeliveryFee = (TextView) mDialogView.findViewById(R.id.tv_delivery_fee);
        TextView tvInsuranceFee = (TextView) mDialogView.findViewById(R.id.tv_insurance_fee);
        TextView tvStorageFee = (TextView) mDialogView.findViewById(R.id.tv_storage_fee);
        TextView tvTrustFee = (TextView) mDialogView.findViewById(R.id.tv_trust_fee);

        LinearLayout layoutTransferFee = (LinearLayout) mDialogView.findViewById(R.id.layout_transfer_fee);
        TextView tvTransferFee = (TextView) mDialogView.findViewById(R.id.tv_transfer_fee);

        TextView tvConfirm = (TextView) mDialogView.findViewById(R.id.btn_confirm);
        TextView tvCancel = (TextView) mDialogView.findViewById(R.id.btn_cancel);

        tvCommodityID.setText(mCommodityID);
        tvWarehouseID.setText(mWareHouseID);
        // Shows the total in units from mTvDeliverySum, not the piece count that is sent.
        tvDeliveryQTY.setText(mTvDeliverySum.getText().toString());
        tvDeliveryFee.setText(StrConvertTool.fmtDouble2(result.getFrozenDeliveryFee()));
        tvInsuranceFee.setText(StrConvertTool.fmtDouble2(result.getFrozenInsuranceFee()));
        tvStorageFee.setText(StrConvertTool.fmtDouble2(result.getFrozenStorageFee()));
        tvTrustFee.setText(StrConvertTool.fmtDouble2(result.getFrozenTrustFee()));

        //物流转让费(选择自提时隐藏，选择物流转让时显示)
        if (mRgTransferWay.getCheckedRadioButtonId() == R.id.rdBtn_delivery) {
            layoutTransferFee.setVisibility(View.VISIBLE);
            tvTransferFee.setText(StrConvertTool.fmtDouble2(result.getDeliverFee()));
        } else {
            layoutTransferFee.setVisibility(View.GONE);
        }

        // The listener is set again on every call, so it captures this call's result for the
        // delivery fee.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //交收申请
                SimpleDeliveryApplyReqVO reqVO = new SimpleDeliveryApplyReqVO();
                reqVO.setUserID(MemoryData.getInstance().getUserID());
                reqVO.setSessionID(MemoryData.getInstance().getSessionID());
                reqVO.setDeliveryType("1");

                reqVO.setCommodityID(mCommodityID);
                reqVO.setWarehouseID(mWareHouseID);
                reqVO.setDeliveryQuantity(mEdtDeliveryNumberOfUnits.getText().toString());
                reqVO.setDeliveryDate(mTvBillDate.getText().toString());
                reqVO.setDeliveryPerson(mEdtName.getText().toString());
                // The ID number and, below, the phone number pass through EncryptUtil.encode
                // before sending, while the name, address and postcode are sent as typed.
                reqVO.setIDNumber(EncryptUtil.encode(mEdtIDCard.getText().toString()));
                //转让方式
                if (mRgTransferWay.getCheckedRadioButtonId() == R.id.rdBtn_delivery) {
                    reqVO.setTransferType("1");
                    //转让信息
                    reqVO.setAddress(mEdtAddress.getText().toString());
                    reqVO.setPostcode(mEdtPostcode.getText().toString());
                    reqVO.setTelephone(EncryptUtil.encode(mEdtPhone.getText().toString()));
                    // The logistics fee is sent in the string form the fund query returned.
                    reqVO.setDeliveryFee(result.getDeliverFeeString());
                } else {
                    reqVO.setTransferType("0");
                }

                // Labelled commodities also send the label and a spec string built in the order of
                // adding, as name-unitsPerSpec-count followed by ";". For example, spec A holding
                // 10 units with a count of 3 gives "A-10-3;".
                if (mLabelMap.size() > 0) {
                    String label = mSpnLabel.getSelectedItem().toString();
                    StringBuilder builder = new StringBuilder();
                    for (Map.Entry<String, Integer> entry : mSpecsInfoMap.entrySet()) {
                        builder.append(entry.getKey()).append("-").append(mSpecsMap.get(entry.getKey()))
                                .append("-").append(entry.getValue()).append(";");
                    }
                    reqVO.setLabel(label);
                    reqVO.setSpecsInfo(builder.toString());
                }
                CommunicateTask task = new CommunicateTask(SimpleDeliveryApplyFragment.this, reqVO);
                MemoryData.getInstance().addTask(task);
                // Closed only after the task is queued; the apply result then arrives as a
                // SimpleDeliveryApplyRepVO.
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

    @Override
    public void refresh(ERefreshDataType refreshDataType) {
        // A general refresh or a delivery-data change moves the commodity back to the placeholder,
        // which clears the dependent fields through the spinner listener, and queries the
        // deliverable commodities again.
        if (refreshDataType == ERefreshDataType.REFRESH
                || refreshDataType == ERefreshDataType.DELIVERY_DATA_CHANGE) {
            //重置交收申请
            mSpnCommodityID.setSelection(0);
            updateData(0);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful address pick that carries data is applied; a cancel leaves the form as
        // it is.
        if (requestCode == REQUEST_SELECT_ADDRESS && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                AddressQueryRepVO.AddressInfo addressInfo = data.getParcelableExtra("extraAddress");
                setAddressInfo(addressInfo);
            }
        }
    }

    /**
     * Copies the pickup name and ID number as well as the address, phone and postcode into the
     * form; a null address changes nothing.
     */
    private void setAddressInfo(AddressQueryRepVO.AddressInfo addressInfo) {
        if (addressInfo != null) {
            mEdtName.setText(addressInfo.getName());
            mEdtIDCard.setText(addressInfo.getIDCard());
            mEdtAddress.setText(addressInfo.getAddress());
            mEdtPhone.setText(addressInfo.getPhone());
            mEdtPostcode.setText(addressInfo.getPostcode());
        }
    }

    private TextWatcher etTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the total units as mConversion × pieces. For example, conversion 5 and input
            // "4" show 20; an empty field shows 0.
            if (!TextUtils.isEmpty(s.toString())) {
                int numberOfUnits = Integer.parseInt(s.toString());
                mTvDeliverySum.setText(mConversion * numberOfUnits + "");
            } else {
                mTvDeliverySum.setText("0");
            }
        }
    };

    private AdapterView.OnItemSelectedListener spOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
            // Each branch resets what depends on the spinner that changed. The commodity change
            // clears the warehouse, quantity and specs; a warehouse or label change recomputes the
            // piece limit.
            int id = adapterView.getId();
            if (id == R.id.spn_warehouse) {
                // Cleared before the lookup, so choosing the placeholder leaves no warehouse and a
                // zero warehouse quantity.
                mWareHouseID = "";
                mWarehouseQTY = 0;
                if (position > 0) {
                    // Looked up by the displayed name, since mWarehouseInfoMap is keyed by
                    // warehouse name.
                    CommodityWarehouseQueryRepVO.WarehouseInfo warehouseInfo = mWarehouseInfoMap.get(mSpnWarehouse.getSelectedItem().toString());
                    mWareHouseID = warehouseInfo.getWarehouseID();
                    mWarehouseQTY = warehouseInfo.getEnableQTY();
                    formatEnableQuantity();
                } else {
                    mEdtDeliveryNumberOfUnits.setHint("");
                }
            } else if (id == R.id.spn_commodity_id || id == R.id.spn_commodity_name) {
                // Mirrors the position onto the other commodity spinner, so the ID and name always
                // show the same commodity.
                if (id == R.id.spn_commodity_id) {
                    mSpnCommodityName.setSelection(position);
                } else if (id == R.id.spn_commodity_name) {
                    mSpnCommodityID.setSelection(position);
                }

                // Resets everything tied to the previous commodity; clearing the warehouse adapter
                // also empties mWarehouseList, which it wraps.
                mCommodityID = "";
                mSpnWarehouse.setSelection(0);
                mSpnWarehouse.setEnabled(false);
                mWarehouseAdapter.clear();
                mEdtDeliveryNumberOfUnits.setText("");
                mEdtDeliveryNumberOfUnits.setHint("");
                mEdtDeliveryNumberOfUnits.setError(null, null);
                mTvDeliverySum.setText("0");
                // Position 0 is the placeholder or the no-holding row. It only clears the label
                // and spec section, in the else branch.
                if (position != 0) {
                    mSpnWarehouse.setEnabled(true);
                    mCommodityID = mSpnCommodityID.getSelectedItem().toString();
                    // Captures the ID asked for, so a late answer for an earlier commodity is
                    // still cached but does not change mConversion or query warehouses once the
                    // user has moved on.
                    final String requestedID = mCommodityID;

                    final CommodityQueryReqVO reqVO = new CommodityQueryReqVO();
                    reqVO.setUserID(MemoryData.getInstance().getUserID());
                    reqVO.setSessionID(MemoryData.getInstance().getSessionID());
                    reqVO.setCommodityID(mCommodityID);
                    reqVO.setUpdateTime(0);

                    // The label and spec formats come from the enable-delivery data, so the spec
                    // section is rebuilt at once, before the commodity query answers.
                    EnableDeliveryQueryRepVO.EnableDeliveryInfo deliveryInfo = mDeliveryInfoMap.get(mCommodityID);
                    adapterCommoditySpecs(deliveryInfo.getLabelFormat(), deliveryInfo.getSpecsFormat());
                    // getResponseVO returns the response directly, so it runs on a separate
                    // thread, and the handling is posted back to the UI thread.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            HTTPCommunicate httpCommunicate = new HTTPCommunicate(
                                    MemoryData.getInstance().getIssueURLVO().getTradeURL());
                            httpCommunicate.setIncludeNullTag(false);
                            final CommodityQueryRepVO commodityQueryRepVO = (CommodityQueryRepVO) httpCommunicate
                                    .getResponseVO(reqVO);
                            // After the fragment is detached there is no activity, and the result
                            // is dropped.
                            Activity activity = getActivity();
                            if (activity != null) {
                                activity.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Skips UI work if the fragment is being removed or is
                                        // detached by the time the posted code runs.
                                        if (!isRemoving() && !isDetached()) {
                                            long retCode = commodityQueryRepVO.getResult().getRetcode();
                                            if (retCode >= 0) {
                                                int totalRecords = commodityQueryRepVO.getResult().getTotalRecords();
                                                if (totalRecords > 0) {
                                                    for (int i = 0; i < commodityQueryRepVO.getResultList().getCommodityList().size(); i++) {
                                                        CommodityQueryRepVO.M_CommodityInfo commodityInfo
                                                                = commodityQueryRepVO.getResultList().getCommodityList().get(i);
                                                        // Caches the commodity under the requested ID. Only
                                                        // if that commodity is still selected does its
                                                        // conversion apply and the warehouse query go out,
                                                        // so the piece limit uses the right conversion.
                                                        MemoryData.getInstance().getCommodityMap().put(requestedID, commodityInfo);
                                                        if (requestedID.equals(mCommodityID)) {
                                                            mConversion = commodityInfo.getConversion();
                                                            queryWarehouseInfo();
                                                        }
                                                    }
                                                }
                                            } else if (retCode == -102130040004L
                                                    || retCode == -102130040005L
                                                    || retCode == -102130040002L
                                                    || Config.LOGIN_TIMEOUTS.contains(retCode)) {//重新登录
                                                I_FrameworkInterface frameworkInterface = MemoryData.getInstance().getFrameworkInterface();
                                                if (frameworkInterface != null) {
                                                    I_TradeManagementInterface tradeManagementInterface = frameworkInterface.getTradeManagementInterfaceDao();
                                                    if (tradeManagementInterface != null) {
                                                        tradeManagementInterface.displayReLoginDialog((int) retCode, commodityQueryRepVO.getResult().getRetMessage());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }).start();
                } else {
                    adapterCommoditySpecs(null, null);
                }
            } else if (id == R.id.spn_label) {
                // A real label recomputes the limit from that label's quantity; the placeholder
                // clears the hint.
                if (mSpnLabel.getSelectedItemPosition() > 0) {
                    formatEnableQuantity();
                } else {
                    mEdtDeliveryNumberOfUnits.setHint("");
                }
            } else if (id == R.id.spn_specs) {
                // A new spec choice clears the count typed for the previous spec.
                mEdtSpecsQuantity.setText("");
            }
            mEdtDeliveryNumberOfUnits.setError(null, null);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    private View.OnClickListener btnOnclickClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // If the commodity is already at position 0, setting position 0 again fires no
            // selection event, so the quantity is cleared here directly. Otherwise the listener
            // clears it. The date then goes back to today.
            if (id == R.id.btn_reset) {
                if (mSpnCommodityID.getSelectedItemPosition() == 0) {
                    mEdtDeliveryNumberOfUnits.setText("");
                    mEdtDeliveryNumberOfUnits.setHint("");
                }
                mSpnCommodityID.setSelection(0);
                initDate();
            } else if (id == R.id.btn_submit) {
                submit();
            } else if (id == R.id.tv_bill_date) {
                // The picker opens at the stored date. Its callback stores the new values and
                // re-renders the text; the month is zero-based on both sides.
                DatePickerDialog mDatePickerDialog = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                //设置日期
                                mYear = year;
                                mMonth = monthOfYear;
                                mDay = dayOfMonth;
                                updateDate();
                            }
                        }, mYear, mMonth, mDay);
                mDatePickerDialog.show();
            } else if (id == R.id.btn_clear_specs) {
                clearSpecs();
            } else if (id == R.id.btn_add_specs) {
                addSpecs();
            }
        }
    };

    private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {

        @Override
        public void onReceiveRepVO(RepVO repVO) {
            // Each response type is handled by its own branch; responses of other types and null
            // are ignored.
            if (repVO != null) {
                // On a successful apply, the branch confirms success, moves the commodity back to
                // the placeholder and marks delivery data as changed in MemoryData. On failure, it
                // shows the server message.
                if (repVO instanceof SimpleDeliveryApplyRepVO) {
                    SimpleDeliveryApplyRepVO applyRepVO = (SimpleDeliveryApplyRepVO) repVO;
                    if (applyRepVO.getResult() != null) {
                        if (applyRepVO.getResult().getRetcode() >= 0) {
                            DialogTool.createConfirmDialog(getActivity(), getString(R.string.sm6_confirm_dialog_title),
                                    "操作成功", getString(R.string.sm6_ok), "", null, null, -1).show();
                            mSpnCommodityID.setSelection(0);
                            MemoryData.getInstance().refreshDataChangeTime(ERefreshDataType.DELIVERY_DATA_CHANGE);
                        } else {
                            DialogTool.createConfirmDialog(getActivity(), getString(R.string.sm6_confirm_dialog_title),
                                    applyRepVO.getResult().getRetMessage(), getString(R.string.sm6_ok), "", null, null, -1).show();
                        }
                    }
                } else if (repVO instanceof EnableDeliveryQueryRepVO) {
                    // The lists are cleared before the result is checked, so an error response
                    // leaves both commodity spinners empty apart from the message dialog.
                    mCommodityIDList.clear();
                    mCommodityNameList.clear();

                    // Ends the pull-to-refresh animation for every answer, whatever its outcome.
                    mSvRefresh.onRefreshComplete();

                    EnableDeliveryQueryRepVO queryRepVO = (EnableDeliveryQueryRepVO) repVO;
                    if (queryRepVO.getResult() != null) {
                        if (queryRepVO.getResult().getRetcode() >= 0) {
                            EnableDeliveryQueryRepVO.EnableDeliveryQueryResultList resultList = queryRepVO.getResultList();
                            if (resultList != null && resultList.getEnableDeliveryInfoList() != null
                                    && resultList.getEnableDeliveryInfoList().size() > 0) {
                                List<EnableDeliveryQueryRepVO.EnableDeliveryInfo> enableDeliveryInfoList
                                        = resultList.getEnableDeliveryInfoList();
                                // The placeholder goes first, so real commodities start at
                                // position 1, matching the position checks in the spinner
                                // listener.
                                mCommodityIDList.add(getString(R.string.sm6_please_select));
                                mCommodityNameList.add(getString(R.string.sm6_please_select));
                                mSpnCommodityID.setEnabled(true);
                                mSpnCommodityName.setEnabled(true);
                                for (int i = 0; i < enableDeliveryInfoList.size(); i++) {
                                    String commodityID = enableDeliveryInfoList.get(i).getCommodityID();
                                    mCommodityIDList.add(commodityID);
                                    mCommodityNameList.add(CommodityInfoUtil.getCommodityNameByID(commodityID));
                                    // Keyed by commodity ID. The commodity listener reads this map
                                    // for label and spec formats, and formatEnableQuantity reads
                                    // it for the delivery quantity.
                                    mDeliveryInfoMap.put(enableDeliveryInfoList.get(i).getCommodityID(), enableDeliveryInfoList.get(i));
                                }
                            } else {
                                // With no deliverable commodities, both spinners show the
                                // no-holding message and are disabled.
                                mCommodityIDList.add(getActivity().getString(R.string.sm6_no_holding));
                                mCommodityNameList.add(getActivity().getString(R.string.sm6_no_holding));
                                mSpnCommodityID.setEnabled(false);
                                mSpnCommodityName.setEnabled(false);
                            }
                        } else {
                            if (queryRepVO.getResult() != null) {
                                DialogTool.createConfirmDialog(getActivity(), getString(R.string.sm6_confirm_dialog_title),
                                        queryRepVO.getResult().getRetMessage(), getString(R.string.sm6_ok), "", null, null, -1).show();
                            }
                        }
                    }
                    // Notified in every case, so the spinners always show the rebuilt or emptied
                    // lists.
                    mCommodityIDAdapter.notifyDataSetChanged();
                    mCommodityNameAdapter.notifyDataSetChanged();
                } else if (repVO instanceof CommodityWarehouseQueryRepVO) {
                    // Rebuilds the warehouse list for the commodity asked about in
                    // queryWarehouseInfo.
                    mWarehouseList.clear();
                    CommodityWarehouseQueryRepVO queryRepVO = (CommodityWarehouseQueryRepVO) repVO;
                    if (queryRepVO.getResult() != null) {
                        if (queryRepVO.getResult().getRetcode() >= 0) {
                            CommodityWarehouseQueryRepVO.WarehouseQueryResultList resultList = queryRepVO.getResultList();
                            if (resultList != null && resultList.getWarehouseInfoList() != null
                                    && resultList.getWarehouseInfoList().size() > 0) {
                                List<CommodityWarehouseQueryRepVO.WarehouseInfo> warehouseInfoList = resultList.getWarehouseInfoList();
                                mSpnWarehouse.setEnabled(true);
                                // The placeholder at index 0 lets the listener treat position 0 as
                                // no warehouse chosen.
                                mWarehouseList.add(getString(R.string.sm6_please_select));
                                for (int i = 0; i < warehouseInfoList.size(); i++) {
                                    mWarehouseList.add(warehouseInfoList.get(i).getWarehouseName());
                                    // Keyed by warehouse name, the text the spinner shows, so that
                                    // the listener can find the ID and quantity.
                                    mWarehouseInfoMap.put(warehouseInfoList.get(i).getWarehouseName(), warehouseInfoList.get(i));
                                }
                            } else {
                                // With no warehouse, the spinner shows the no-warehouse message
                                // and stays disabled, which leaves mWareHouseID empty and stops
                                // submit.
                                mWarehouseList.add(getActivity().getString(R.string.sm6_no_wareHouse));
                                mSpnWarehouse.setEnabled(false);
                            }
                        } else {
                            DialogTool.createConfirmDialog(getActivity(), getString(R.string.sm6_confirm_dialog_title),
                                    queryRepVO.getResult().getRetMessage(), getString(R.string.sm6_ok), "", null, null, -1).show();
                        }
                    }
                    mWarehouseAdapter.notifyDataSetChanged();
                } else if (repVO instanceof SimpleDeliveryFundQueryRepVO) {
                    SimpleDeliveryFundQueryRepVO fundApplyRepVO = (SimpleDeliveryFundQueryRepVO) repVO;
                    if (fundApplyRepVO.getResult() != null) {
                        if (fundApplyRepVO.getResult().getRetcode() >= 0) {
                            // A successful fund query opens the confirm dialog with its fees; the
                            // apply request is sent only from that dialog.
                            applyConfirm(fundApplyRepVO.getResult());
                        } else {
                            DialogTool.createConfirmDialog(getActivity(), getString(R.string.sm6_confirm_dialog_title),
                                    fundApplyRepVO.getResult().getRetMessage(), getString(R.string.sm6_ok), "", null, null, -1).show();
                        }
                    }
                } else if (repVO instanceof AddressQueryRepVO) {
                    AddressQueryRepVO addressQueryRepVO = (AddressQueryRepVO) repVO;
                    // Fills the form from the first address returned, if there is one.
                    if (addressQueryRepVO.getResult().getRetcode() >= 0) {
                        if (addressQueryRepVO.getResultList() != null && addressQueryRepVO.getResultList().getAddressList() != null
                                && addressQueryRepVO.getResultList().getAddressList().size() > 0) {
                            AddressQueryRepVO.AddressInfo addressInfo = addressQueryRepVO.getResultList().getAddressList().get(0);
                            setAddressInfo(addressInfo);
                        }
                    }
                }
            }
        }
    };


    /**
     * Clears all label and spec state and hides the spec section. A non-empty label format shows
     * the section again, disables manual piece entry and parses entries of the form name-number
     * separated by ";". For example, "A-100;B-50" gives mLabelMap {A=100, B=50} and the spinner
     * rows placeholder, A, B.
     */
    private void adapterCommoditySpecs(String labelFormat, String specsFormat) {
        mLayoutSpecs.setVisibility(View.GONE);
        mEdtDeliveryNumberOfUnits.setEnabled(true);
        mLabelMap.clear();
        mSpecsMap.clear();
        mLabelList.clear();
        mSpecsList.clear();
        mSpecsInfoMap.clear();
        mTvSpecsInfo.setText("");
        mEdtSpecsQuantity.setText("");

        // Both spinners always start with a placeholder at index 0, which the checks in submit,
        // addSpecs and formatEnableQuantity rely on.
        mLabelList.add(getString(R.string.sm6_please_select));
        mSpecsList.add(getString(R.string.sm6_please_select));
        if (!TextUtils.isEmpty(labelFormat)) {
            //商品标签和规格
            mLayoutSpecs.setVisibility(View.VISIBLE);
            mEdtDeliveryNumberOfUnits.setEnabled(false);
            String[] labelArray = labelFormat.split(";");
            for (String s : labelArray) {
                String[] labelInfo = s.split("-");
                // Entries that do not split into exactly two parts on "-" are skipped, such as a
                // name that itself contains "-".
                if (labelInfo.length == 2) {
                    mLabelMap.put(labelInfo[0], StrConvertTool.strToInt(labelInfo[1]));
                    mLabelList.add(labelInfo[0]);
                }
            }
            // The spec format is read only for labelled commodities; otherwise only the spec
            // placeholder remains.
            if (!TextUtils.isEmpty(specsFormat)) {
                String[] specsArray = specsFormat.split(";");
                for (String s : specsArray) {
                    String[] specsInfo = s.split("-");
                    if (specsInfo.length == 2) {
                        mSpecsMap.put(specsInfo[0], StrConvertTool.strToInt(specsInfo[1]));
                        mSpecsList.add(specsInfo[0]);
                    }
                }
            }
        }
        mLabelAdapter.notifyDataSetChanged();
        mSpecsAdapter.notifyDataSetChanged();
        // Returns both spinners to their placeholders after the lists change.
        mSpnLabel.setSelection(0);
        mSpnSpecs.setSelection(0);
    }

    private void formatEnableQuantity() {
        // The holding-side quantity is the chosen label's quantity for labelled commodities (0
        // until a label is picked), or the commodity's delivery quantity from the enable-delivery
        // data otherwise.
        if (mLabelMap.size() > 0) {
            if (mSpnLabel.getSelectedItemPosition() > 0) {
                mDeliverySum = mLabelMap.get(mSpnLabel.getSelectedItem().toString());

            } else {
                mDeliverySum = 0;
            }
        } else {
            mDeliverySum = mDeliveryInfoMap.get(mSpnCommodityID.getSelectedItem().toString())
                    .getDeliveryQuantity();
        }
        GnntLog.d(mTag, "deliverySum-->" + mDeliverySum + ";warehouseSum-->" + mWarehouseQTY);
        // Takes the smaller of the two quantities and turns it into whole pieces with integer
        // division. For example, a holding of 95, a warehouse of 120 and conversion 10 give 95 /
        // 10 = 9 pieces.
        if (mDeliverySum < mWarehouseQTY) {
            mEnableDeliveryQTY = mDeliverySum / mConversion;
        } else {
            mEnableDeliveryQTY = mWarehouseQTY / mConversion;
        }
        // The hint appears only once a warehouse is chosen and, for labelled commodities, a label
        // too.
        if (mSpnWarehouse.getSelectedItemPosition() != 0
                && (mLabelMap.size() <= 0 || mSpnLabel.getSelectedItemPosition() != 0)) {
            mEdtDeliveryNumberOfUnits.setHint(getString(R.string.sm6_enable_delivery_qty)
                    + mEnableDeliveryQTY);
        } else {
            mEdtDeliveryNumberOfUnits.setHint("");
        }
    }

    /**
     * Requires a chosen spec and a count, then records the count and recomputes the spec list, the
     * piece count and the unit total from every spec added so far.
     */
    private void addSpecs() {
        if (mSpnSpecs.getSelectedItemPosition() == 0) {
            DialogTool.createConfirmDialog(getActivity(),
                    getString(R.string.sm6_confirm_dialog_title),
                    "请选择交收规格",
                    getString(R.string.sm6_ok), "", null, null, -1).show();
        } else if (TextUtils.isEmpty(mEdtSpecsQuantity.getText())) {
            DialogTool.createConfirmDialog(getActivity(),
                    getString(R.string.sm6_confirm_dialog_title),
                    "请填写规格数量",
                    getString(R.string.sm6_ok), "", null, null, -1).show();
        } else {
            String specs = mSpnSpecs.getSelectedItem().toString();
            String quantity = mEdtSpecsQuantity.getText().toString();
            // Adding a spec that is already listed replaces its earlier count.
            mSpecsInfoMap.put(specs, StrConvertTool.strToInt(quantity));
            StringBuilder builder = new StringBuilder();
            int sum = 0;
            for (Map.Entry<String, Integer> entry : mSpecsInfoMap.entrySet()) {
                builder.append(entry.getKey()).append("*").append(entry.getValue()).append("\n");
                // The unit total is the sum of count × units per spec. For example, spec X holding
                // 20 with count 3 and spec Y holding 5 with count 2 give 60 + 10 = 70.
                sum += entry.getValue() * mSpecsMap.get(entry.getKey());
            }
            mTvSpecsInfo.setText(builder.toString());
            // The piece count is the total divided by mConversion with integer division, so 70
            // with conversion 10 gives 7. Setting this text can run etTextWatcher, so the exact
            // total is written after it on the next line.
            mEdtDeliveryNumberOfUnits.setText(String.valueOf(sum / mConversion));
            mTvDeliverySum.setText(String.valueOf(sum));
        }
    }

    /**
     * Removes all added specs and empties the piece count and total, leaving the label and spec
     * choices as they are.
     */
    private void clearSpecs() {
        mSpecsInfoMap.clear();
        mTvSpecsInfo.setText("");
        mEdtDeliveryNumberOfUnits.setText("");
        mTvDeliverySum.setText("");
    }

}
