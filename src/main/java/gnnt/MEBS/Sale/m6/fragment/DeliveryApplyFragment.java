/*
 * Runs a delivery application form for a trading user. The fragment loads the list of deliverable
 * commodities. Picking a commodity fetches that commodity's conversion factor on a background
 * thread, then its warehouses. Picking a warehouse caps the number of units that may be entered.
 * Submit checks the input, asks the server for the fees that would be frozen, and shows them in a
 * confirm dialog whose OK button sends the actual apply request. Queued CommunicateTask responses
 * come back through one listener that branches on the response type, and the selection handlers
 * and submit share state in the mCommodityID, mWareHouseID, mConversion and mEnableDeliveryQTY
 * fields.
 */
package gnnt.MEBS.Sale.m6.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import gnnt.MEBS.Sale.m6.task.CommunicateTask;
import gnnt.MEBS.Sale.m6.util.CommodityInfoUtil;
import gnnt.MEBS.Sale.m6.vo.ERefreshDataType;
import gnnt.MEBS.Sale.m6.vo.requestvo.CommodityQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.CommodityWarehouseQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.DeliveryApplyReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.DeliveryFundQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.EnableDeliveryQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.CommodityQueryRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.CommodityWarehouseQueryRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.DeliveryApplyRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.DeliveryFundQueryRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.EnableDeliveryQueryRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment behind the delivery form; on-screen selections are mirrored into fields so that submit
 * and the confirm dialog can read them later.
 */
public class DeliveryApplyFragment extends BaseFragment {

    public static final String TAG = "DeliveryApplyFragment";

    private Spinner mSpnCommodityID, mSpnWarehouse, mSpnCommodityName;
    private EditText mEdtDeliveryNumberOfUnits;
    private Button mBtnSubmit, mBtnReset;
    private TextView mTvDeliverySum;
    private TextView mTvBillDate;
    private PullToRefreshScrollView mSvRefresh;
    private ArrayAdapter<String> mCommodityIDAdapter;
    private ArrayAdapter<String> mCommodityNameAdapter;
    private ArrayAdapter<String> mWarehouseAdapter;
    /**
     * Backing lists for the three spinners; index 0 holds a placeholder or a single status entry.
     * The ID and name lists are filled in the same order, so one position means the same commodity
     * in both.
     */
    private ArrayList<String> mCommodityIDList = new ArrayList<String>();
    private ArrayList<String> mCommodityNameList = new ArrayList<String>();
    private ArrayList<String> mWarehouseList = new ArrayList<String>();
    /**
     * Keyed by commodity ID and filled from the enable-delivery response; the warehouse branch
     * reads a commodity's deliverable quantity from it, so that response must arrive before a
     * warehouse can be picked.
     */
    public HashMap<String, EnableDeliveryQueryRepVO.EnableDeliveryInfo> mDeliveryInfoMap = new HashMap<String, EnableDeliveryQueryRepVO.EnableDeliveryInfo>();
    /**
     * Keyed by warehouse name, because the warehouse spinner shows names and the selected text is
     * the only lookup key available.
     */
    private HashMap<String, CommodityWarehouseQueryRepVO.WarehouseInfo> mWarehouseInfoMap = new HashMap<String, CommodityWarehouseQueryRepVO.WarehouseInfo>();

    /**
     * Bill date parts as Calendar gives them, so mMonth is zero-based.
     */
    private int mDay, mYear, mMonth;
    /**
     * Empty means no commodity is chosen; submit refuses to continue while it is empty.
     */
    private String mCommodityID = "";

    /**
     * Empty means no warehouse is chosen; it is cleared whenever the commodity or warehouse
     * selection changes.
     */
    private String mWareHouseID = "";
    /**
     * Commodity quantity per unit, from the commodity query; units are multiplied by it for the
     * displayed sum, and quantities are divided by it for the unit cap.
     */
    private int mConversion = 0;
    private long mDeliverySum = 0L;
    private long mWarehouseQTY = 0L;
    /**
     * Maximum units that may be entered, computed on warehouse selection and checked by submit.
     */
    private long mEnableDeliveryQTY;
    /**
     * The confirm dialog and its view are built on first use and reused by later confirmations.
     */
    private View mDialogView;
    private Dialog mDialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sm6_fragment_delivery_apply, container, false);
        mSvRefresh = (PullToRefreshScrollView) view.findViewById(R.id.sv_refresh);
        mSpnCommodityID = (Spinner) view.findViewById(R.id.spn_commodity_id);
        mSpnWarehouse = (Spinner) view.findViewById(R.id.spn_warehouse);
        mSpnCommodityName = (Spinner) view.findViewById(R.id.spn_commodity_name);
        mEdtDeliveryNumberOfUnits = (EditText) view.findViewById(R.id.et_delivery_number_of_units);
        mTvDeliverySum = (TextView) view.findViewById(R.id.tv_delivery_sum);
        mTvBillDate = (TextView) view.findViewById(R.id.tv_bill_date);
        mBtnSubmit = (Button) view.findViewById(R.id.btn_submit);
        mBtnReset = (Button) view.findViewById(R.id.btn_reset);

        mSpnCommodityID.setOnItemSelectedListener(spOnItemSelectedListener);
        mSpnCommodityName.setOnItemSelectedListener(spOnItemSelectedListener);
        mSpnWarehouse.setOnItemSelectedListener(spOnItemSelectedListener);

        mBtnSubmit.setOnClickListener(btnOnclickClickListener);
        mBtnReset.setOnClickListener(btnOnclickClickListener);
        mTvBillDate.setOnClickListener(btnOnclickClickListener);

        // The text watcher is attached on focus changes rather than at creation.
        mEdtDeliveryNumberOfUnits.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mEdtDeliveryNumberOfUnits.addTextChangedListener(etTextWatcher);
            }
        });

        mSvRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // While MemoryData has not finished its start-up, the pull gesture just ends at
                // once and sends no request.
                if (!MemoryData.getInstance().initIsFinish()) {
                    mSvRefresh.onRefreshComplete();
                    return;
                }
                // A pull-to-refresh passes dialog type 2 to the task, while initData and refresh
                // pass 0.
                updateData(2);
            }
        });

        // Each adapter wraps its list directly, so the response handlers change the list and then
        // call notifyDataSetChanged to update the spinner.
        mCommodityIDAdapter = new ArrayAdapter<String>(getActivity(), R.layout.sm6_item_actv, mCommodityIDList);
        mCommodityIDAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpnCommodityID.setAdapter(mCommodityIDAdapter);
        mCommodityNameAdapter = new ArrayAdapter<String>(getActivity(), R.layout.sm6_item_actv, mCommodityNameList);
        mCommodityNameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpnCommodityName.setAdapter(mCommodityNameAdapter);
        mWarehouseAdapter = new ArrayAdapter<String>(getActivity(), R.layout.sm6_item_actv, mWarehouseList);
        mWarehouseAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpnWarehouse.setAdapter(mWarehouseAdapter);

        // Every CommunicateTask queued by this fragment reports its response to this listener.
        setOnReceiveRepVOListener(onReceiveRepVOListener);

        initDate();
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        updateData(0);
    }


    /**
     * Queues the enable-delivery query with the session credentials; the EnableDeliveryQueryRepVO
     * branch of the listener rebuilds the commodity spinners from its response.
     */
    private void updateData(int dialogType) {
        EnableDeliveryQueryReqVO reqVO = new EnableDeliveryQueryReqVO();
        reqVO.setUserID(MemoryData.getInstance().getUserID());
        reqVO.setSessionID(MemoryData.getInstance().getSessionID());
        CommunicateTask mDeliveryApplyTask = new CommunicateTask(this, reqVO, false);
        mDeliveryApplyTask.setDialogType(dialogType);
        MemoryData.getInstance().addTask(mDeliveryApplyTask);
    }

    /**
     * Resets the bill date fields to today and shows them.
     */
    private void initDate() {
        // 定义日历控件
        Calendar c = Calendar.getInstance();
        // 获取年,月,日
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        updateDate();
    }

    /**
     * Formats the bill date as year-month-day with a two-digit month and day; for example, month
     * index 2 and day 5 give the suffix -03-05, and month index 10 and day 15 give -11-15.
     */
    private void updateDate() {

        StringBuffer sb = new StringBuffer();
        sb.append(mYear).append("-");// 月份从0开始
        // A zero-based month below 9 becomes a one-digit month after adding 1, so it needs a
        // leading zero.
        if (mMonth < 9 && mMonth >= 0) {
            sb.append("0").append(mMonth + 1).append("-");
        } else {
            sb.append((mMonth + 1)).append("-");
        }
        if (mDay > 0 && mDay < 10) {
            sb.append("0").append(mDay);
        } else {
            sb.append(mDay);
        }

        // This text is what submit parses for its date check and sends as the delivery date, so
        // the shown value and the request always agree.
        mTvBillDate.setText(sb.toString());
    }

    /**
     * Requests the warehouses for the currently chosen mCommodityID; the
     * CommodityWarehouseQueryRepVO branch of the listener fills the warehouse spinner.
     */
    protected void queryWarehouseInfo() {
        CommodityWarehouseQueryReqVO reqVO = new CommodityWarehouseQueryReqVO();
        reqVO.setUserID(MemoryData.getInstance().getUserID());
        reqVO.setSessionID(MemoryData.getInstance().getSessionID());
        reqVO.setCommodityID(mCommodityID);
        CommunicateTask task = new CommunicateTask(this, reqVO, false);
        MemoryData.getInstance().addTask(task);
    }

    /**
     * Checks, in order, commodity, warehouse, a non-empty unit count, a non-zero count, the count
     * against the cap and the bill date; the first failure shows a message and returns. Passing
     * all checks queues only a fee query, not the application itself.
     */
    protected void submit() {
        if (TextUtils.isEmpty(mCommodityID)) {
            DialogTool.createConfirmDialog(getActivity(), getString(R.string.sm6_confirm_dialog_title), getActivity().getString(R.string.sm6_no_select_commodity), getString(R.string.sm6_ok), "", null, null, -1).show();
            return;
        }
        if (TextUtils.isEmpty(mWareHouseID)) {
            DialogTool.createConfirmDialog(getActivity(), getString(R.string.sm6_confirm_dialog_title), getActivity().getString(R.string.sm6_no_select_wareHouse), getString(R.string.sm6_ok), "", null, null, -1).show();
            return;
        }
        if (TextUtils.isEmpty(mEdtDeliveryNumberOfUnits.getText().toString())) {
            mEdtDeliveryNumberOfUnits.setError(getActivity().getString(R.string.sm6_is_not_empty));
            mEdtDeliveryNumberOfUnits.requestFocus();
            return;
        }

        // A count such as 0 or 00 parses to zero and is refused here.
        if (Integer.parseInt(mEdtDeliveryNumberOfUnits.getText().toString()) == 0) {
            mEdtDeliveryNumberOfUnits.setError(getActivity().getString(R.string.sm6_delivery_number_of_units_zero));
            mEdtDeliveryNumberOfUnits.requestFocus();
            return;
        }

        // mEnableDeliveryQTY is only set when a warehouse is picked, and a commodity change resets
        // it to 0.
        if (Integer.parseInt(mEdtDeliveryNumberOfUnits.getText().toString()) > mEnableDeliveryQTY) {
            mEdtDeliveryNumberOfUnits.setError(getString(R.string.sm6_delivery_number_of_units_error));
            mEdtDeliveryNumberOfUnits.requestFocus();
            return;
        }

        // The current date goes through fmtDate and strToDate before the comparison, so it takes
        // the same parsed form as the bill date; a bill date earlier than that is refused.
        long billTime = StrConvertTool.strToDate(mTvBillDate.getText().toString()).getTime();
        long curTime = StrConvertTool.strToDate(StrConvertTool.fmtDate(new Date())).getTime();
        if (billTime < curTime) {
            DialogTool.createConfirmDialog(getActivity(), getString(R.string.sm6_confirm_dialog_title), getActivity().getString(R.string.sm6_bill_date_x_current), getString(R.string.sm6_ok), "", null, null, -1).show();
            return;
        }
        // The fee query carries the same commodity, warehouse, unit count and date that the later
        // apply request will send, so the fees shown match what will be submitted.
        DeliveryFundQueryReqVO reqVO = new DeliveryFundQueryReqVO();
        reqVO.setUserID(MemoryData.getInstance().getUserID());
        reqVO.setSessionID(MemoryData.getInstance().getSessionID());
        reqVO.setCommodityID(mCommodityID);
        reqVO.setWarehouseID(mWareHouseID);
        reqVO.setDeliveryQTY(mEdtDeliveryNumberOfUnits.getText().toString());
        reqVO.setDeliveryDate(mTvBillDate.getText().toString());
        CommunicateTask fundApplyTask = new CommunicateTask(this, reqVO);
        MemoryData.getInstance().addTask(fundApplyTask);
    }

    /**
     * Fills the reused dialog with the chosen commodity, warehouse and quantity and the four
     * frozen fees, then shows it. The dialog cannot be cancelled, so it closes only through its
     * own buttons.
     */
    private void applyConfirm(DeliveryFundQueryRepVO.DeliveryFundApplyResult result) {
        if (mDialog == null) {
            mDialogView = LayoutInflater.from(mContext).inflate(R.layout.sm6_dialog_delivery_apply, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                    .setView(mDialogView)
                    .setCancelable(false);
            mDialog = builder.create();
        }
        // Views are looked up and listeners reassigned on every call, so each confirmation acts on
        // the current selection and not on an earlier one.
        TextView tvCommodityID = (TextView) mDialogView.findViewById(R.id.tv_commodity_id);
        TextView tvWarehouseID = (TextView) mDialogView.findViewById(R.id.tv_warehouse_id);
        TextView tvDeliveryQTY = (TextView) mDialogView.findViewById(R.id.tv_delivery_qty);
        TextView tvDeliveryFee = (TextView) mDialogView.findViewById(R.id.tv_delivery_fee);
        TextView tvInsuranceFee = (TextView) mDialogView.findViewById(R.id.tv_insurance_fee);
        TextView tvStorageFee = (TextView) mDialogView.findViewById(R.id.tv_storage_fee);
        TextView tvTrustFee = (TextView) mDialogView.findViewById(R.id.tv_trust_fee);
        TextView tvConfirm = (TextView) mDialogView.findViewById(R.id.btn_confirm);
        TextView tvCancel = (TextView) mDialogView.findViewById(R.id.btn_cancel);

        tvCommodityID.setText(mCommodityID);
        tvWarehouseID.setText(mWareHouseID);
        // The shown quantity is the converted sum from the sum text view, not the raw unit count
        // that is sent.
        tvDeliveryQTY.setText(mTvDeliverySum.getText().toString());
        tvDeliveryFee.setText(StrConvertTool.fmtDouble2(result.getFrozenDeliveryFee()));
        tvInsuranceFee.setText(StrConvertTool.fmtDouble2(result.getFrozenInsuranceFee()));
        tvStorageFee.setText(StrConvertTool.fmtDouble2(result.getFrozenStorageFee()));
        tvTrustFee.setText(StrConvertTool.fmtDouble2(result.getFrozenTrustFee()));
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The apply request reads the unit field and bill date again at click time; its
                // result arrives in the DeliveryApplyRepVO branch of the listener.
                DeliveryApplyReqVO reqVO = new DeliveryApplyReqVO();
                reqVO.setUserID(MemoryData.getInstance().getUserID());
                reqVO.setSessionID(MemoryData.getInstance().getSessionID());
                reqVO.setCommodityID(mCommodityID);
                reqVO.setWarehouseID(mWareHouseID);
                reqVO.setDeliveryQuantity(mEdtDeliveryNumberOfUnits.getText().toString());
                reqVO.setDeliveryDate(mTvBillDate.getText().toString());
                CommunicateTask task = new CommunicateTask(DeliveryApplyFragment.this, reqVO);
                MemoryData.getInstance().addTask(task);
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



    /**
     * Keeps the sum text equal to mConversion times the typed units; for example, conversion 10
     * and input 3 show 30, and an empty field shows 0.
     */
    private TextWatcher etTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(s.toString())) {
                int numberOfUnits = Integer.parseInt(s.toString());
                mTvDeliverySum.setText("" + mConversion * numberOfUnits);
            } else {
                mTvDeliverySum.setText("0");
            }

        }
    };

    /**
     * Handles the three spinners. A commodity change resets everything that depends on it and
     * starts a chain of lookups; a warehouse change computes the unit cap.
     */
    private AdapterView.OnItemSelectedListener spOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            int parentId = parent.getId();
            if (parentId == R.id.spn_commodity_id || parentId == R.id.spn_commodity_name) {
                // keep the ID and name spinners in sync
                if (parentId == R.id.spn_commodity_id) {
                    // Mirroring by position works because both lists were built in the same order
                    // from the same response.
                    mSpnCommodityName.setSelection(position);
                } else {
                    mSpnCommodityID.setSelection(position);
                }
                // Dependent state is cleared first, so position 0 or a failed lookup leaves the
                // form with no commodity, no warehouse and a disabled, empty warehouse spinner.
                mCommodityID = "";
                mWareHouseID = "";
                mEnableDeliveryQTY = 0;
                mSpnWarehouse.setSelection(0);
                mSpnWarehouse.setEnabled(false);
                mWarehouseAdapter.clear();
                mEdtDeliveryNumberOfUnits.setText("");
                mEdtDeliveryNumberOfUnits.setHint("");
                mEdtDeliveryNumberOfUnits.setError(null, null);
                mTvDeliverySum.setText("0");
                // Position 0 is the placeholder, so no lookup is made for it.
                if (position != 0) {
                    mSpnWarehouse.setEnabled(true);
                    mCommodityID = mSpnCommodityID.getSelectedItem().toString();

                    // An update time of 0 is sent with the commodity query for the chosen ID.
                    final CommodityQueryReqVO commodityQueryReqVO = new CommodityQueryReqVO();
                    commodityQueryReqVO.setUserID(MemoryData.getInstance().getUserID());
                    commodityQueryReqVO.setSessionID(MemoryData.getInstance().getSessionID());
                    commodityQueryReqVO.setCommodityID(mCommodityID);
                    commodityQueryReqVO.setUpdateTime(0L);
                    // The requested ID is captured so that a reply arriving after the user picked
                    // another commodity can be recognised and ignored.
                    final String requestedCommodityID = mCommodityID;
                    // This query runs synchronously through HTTPCommunicate on a separate thread
                    // instead of going through the task queue, so its reply does not reach
                    // onReceiveRepVOListener and is handled inline.
                    new Thread(new Runnable() {
                        public void run() {
                            final HTTPCommunicate httpCommunicate = new HTTPCommunicate(MemoryData.getInstance().getIssueURLVO().getTradeURL());
                            httpCommunicate.setIncludeNullTag(false);
                            final CommodityQueryRepVO commodityQueryRepVO = (CommodityQueryRepVO) httpCommunicate.getResponseVO(commodityQueryReqVO);

                            // A null activity means the fragment is no longer attached, and the
                            // reply is dropped; otherwise the handling moves to the UI thread
                            // because it touches views and fields.
                            Activity activity = getActivity();
                            if (activity != null) {
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        // The fragment may be detached or removed between posting
                                        // and running; in that case nothing is updated.
                                        if (isRemoving() || isDetached())
                                            return;
                                        long retcode = commodityQueryRepVO.getResult().getRetcode();
                                        // A non-negative retcode counts as success here, the same
                                        // rule the listener branches use.
                                        if (retcode >= 0L) {
                                            int totalRecords = commodityQueryRepVO.getResult().getTotalRecords();
                                            // While the requested commodity is still selected, every
                                            // returned record is cached under its ID, sets
                                            // mConversion, and starts its own warehouse query.
                                            if (totalRecords > 0 && requestedCommodityID.equals(mCommodityID))
                                                for (int i = 0; i < commodityQueryRepVO.getResultList().getCommodityList().size(); i++) {
                                                    // Each record is stored in the shared commodity map
                                                    // under the selected ID, sets mConversion and
                                                    // triggers its own warehouse query, so the last
                                                    // record's conversion is the one that remains.
                                                    CommodityQueryRepVO.M_CommodityInfo commodityInfo = (CommodityQueryRepVO.M_CommodityInfo) commodityQueryRepVO.getResultList().getCommodityList().get(i);
                                                    MemoryData.getInstance().getCommodityMap().put(mCommodityID, commodityInfo);
                                                    mConversion = commodityInfo.getConversion();
                                                    queryWarehouseInfo();
                                                }
                                        } else if ((retcode == -102130040004L) || (retcode == -102130040005L) || (retcode == -102130040002L) || (Config.LOGIN_TIMEOUTS.contains(Long.valueOf(retcode)))) {
                                            // Failure retcodes in the listed set or in
                                            // Config.LOGIN_TIMEOUTS are passed to the framework's
                                            // re-login dialog, with the retcode cast to int and
                                            // the server message; other failures get no visible
                                            // response here.
                                            I_FrameworkInterface frameworkInterface = MemoryData.getInstance().getFrameworkInterface();
                                            if (frameworkInterface != null) {
                                                I_TradeManagementInterface tradeManagementInterface = frameworkInterface.getTradeManagementInterfaceDao();
                                                if (tradeManagementInterface != null) {
                                                    tradeManagementInterface.displayReLoginDialog((int) retcode, commodityQueryRepVO.getResult().getRetMessage());
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }).start();
                }
            } else if (parentId == R.id.spn_warehouse) {
                // Any warehouse change first clears the warehouse ID and the unit input; position
                // 0 leaves them cleared.
                mWareHouseID = "";
                mEdtDeliveryNumberOfUnits.setText("");
                mEdtDeliveryNumberOfUnits.setHint("");
                mTvDeliverySum.setText("0");
                if (position != 0) {
                    // The lookup uses the displayed warehouse name, matching how mWarehouseInfoMap
                    // was filled.
                    CommodityWarehouseQueryRepVO.WarehouseInfo warehouseInfo = mWarehouseInfoMap.get(mSpnWarehouse.getSelectedItem().toString());
                    mWareHouseID = warehouseInfo.getWarehouseID();
                    mWarehouseQTY = warehouseInfo.getEnableQTY();
                    // The commodity's deliverable quantity comes from the enable-delivery data,
                    // keyed by the ID currently shown in the commodity spinner.
                    mDeliverySum = mDeliveryInfoMap.get(mSpnCommodityID.getSelectedItem().toString()).getDeliveryQuantity();
                    GnntLog.d(mTag, "deliverySum-->" + mDeliverySum + ";warehouseSum-->" + mWarehouseQTY);
                    // The cap is the smaller of the two quantities divided by the conversion,
                    // using integer division; for example, deliverable 250, warehouse 400 and
                    // conversion 100 give 250 / 100 = 2 units, and the remaining 50 is dropped.
                    if (mDeliverySum < mWarehouseQTY) {
                        mEnableDeliveryQTY = mDeliverySum / mConversion;
                    } else {
                        mEnableDeliveryQTY = mWarehouseQTY / mConversion;
                    }
                    // The hint shows the cap so the user knows the limit before submit checks it.
                    mEdtDeliveryNumberOfUnits.setHint(getString(R.string.sm6_enable_delivery_qty) + mEnableDeliveryQTY);
                }
            }
            // Every selection change clears any error left on the unit field by an earlier submit.
            mEdtDeliveryNumberOfUnits.setError(null, null);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Routes clicks from Submit, Reset and the bill date text to their actions.
     */
    private View.OnClickListener btnOnclickClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.btn_submit) {
                submit();
            } else if (viewId == R.id.btn_reset) {
                // Selecting the position that is already selected does not fire onItemSelected, so
                // the unit field is cleared here when the commodity spinner already shows the
                // placeholder.
                if (mSpnCommodityID.getSelectedItemPosition() == 0) {
                    mEdtDeliveryNumberOfUnits.setText("");
                    mEdtDeliveryNumberOfUnits.setHint("");
                }
                // For any other position, moving to 0 fires the selection listener, which clears
                // the dependent fields.
                mSpnCommodityID.setSelection(0);
                initDate();
            } else if (viewId == R.id.tv_bill_date) {
                // The picker opens on the stored date, and a chosen date is stored and
                // reformatted; submit later refuses dates before today.
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        mYear = year;
                        mMonth = monthOfYear;
                        mDay = dayOfMonth;

                        updateDate();
                    }
                }, mYear, mMonth, mDay);
                dialog.show();
            }
        }
    };


    /**
     * Handles responses to the queued tasks by type: the application result, the commodity list,
     * the warehouse list and the fee query. A null response is ignored.
     */
    private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {
        @SuppressWarnings("unchecked")
        @Override
        public void onReceiveRepVO(RepVO repVO) {
            if (repVO != null) {
                if (repVO instanceof DeliveryApplyRepVO) {
                    DeliveryApplyRepVO mResponseVO = (DeliveryApplyRepVO) repVO;
                    if (mResponseVO.getResult() != null) {
                        // The server message is shown whether the application succeeded or failed.
                        DialogTool.createConfirmDialog(getActivity(), getString(R.string.sm6_confirm_dialog_title), ((DeliveryApplyRepVO) repVO).getResult().getRetMessage(), getString(R.string.sm6_ok), "", null, null, -1).show();
                        if (mResponseVO.getResult().getRetcode() >= 0) {
                            // On success the form goes back to the placeholder, and a
                            // DELIVERY_DATA_CHANGE is recorded, the same type that refresh()
                            // reacts to by reloading.
                            mSpnCommodityID.setSelection(0);
                            MemoryData.getInstance().refreshDataChangeTime(ERefreshDataType.DELIVERY_DATA_CHANGE);
                        }
                    }

                } else if (repVO instanceof EnableDeliveryQueryRepVO) {
                    // The lists are cleared before the result is checked, so a response without a
                    // result leaves both commodity spinners empty.
                    mCommodityIDList.clear();
                    mCommodityNameList.clear();
                    // Ends the pull-to-refresh indicator for every response of this type, whether
                    // or not it succeeded.
                    mSvRefresh.onRefreshComplete();
                    EnableDeliveryQueryRepVO responseVO = (EnableDeliveryQueryRepVO) repVO;
                    if (responseVO.getResult() != null) {
                        if (responseVO.getResult().getRetcode() >= 0) {
                            EnableDeliveryQueryRepVO.EnableDeliveryQueryResultList resultList = responseVO.getResultList();
                            if (resultList != null && resultList.getEnableDeliveryInfoList() != null && resultList.getEnableDeliveryInfoList().size() > 0) {
                                List<EnableDeliveryQueryRepVO.EnableDeliveryInfo> enableDeliveryInfoList = resultList.getEnableDeliveryInfoList();
                                // The placeholder at index 0 makes every spinner position one more
                                // than its index in the response list.
                                mCommodityIDList.add(getString(R.string.sm6_please_select));
                                mCommodityNameList.add(getString(R.string.sm6_please_select));
                                mSpnCommodityID.setEnabled(true);
                                mSpnCommodityName.setEnabled(true);
                                for (int i = 0; i < enableDeliveryInfoList.size(); i++) {
                                    String commodityID = enableDeliveryInfoList.get(i).getCommodityID();
                                    mCommodityIDList.add(commodityID);
                                    // Names are resolved locally from each ID, keeping the name
                                    // list parallel to the ID list.
                                    mCommodityNameList.add(CommodityInfoUtil.getCommodityNameByID(commodityID));
                                    mDeliveryInfoMap.put(enableDeliveryInfoList.get(i).getCommodityID(), enableDeliveryInfoList.get(i));
                                }

                            } else {
                                // With no deliverable commodities, both spinners show a single
                                // status entry and are disabled, so the placeholder logic never
                                // runs.
                                mCommodityIDList.add(getActivity().getString(R.string.sm6_no_holding));
                                mCommodityNameList.add(getActivity().getString(R.string.sm6_no_holding));
                                mSpnCommodityID.setEnabled(false);
                                mSpnCommodityName.setEnabled(false);
                            }
                        } else if (responseVO.getResult() != null) {
                            // A negative retcode shows the server message, and the commodity
                            // spinners stay empty.
                            DialogTool.createConfirmDialog(getActivity(), getString(R.string.sm6_confirm_dialog_title), responseVO.getResult().getRetMessage(), getString(R.string.sm6_ok), "", null, null, -1).show();
                        }
                    }
                    mCommodityIDAdapter.notifyDataSetChanged();
                    mCommodityNameAdapter.notifyDataSetChanged();

                } else if (repVO instanceof CommodityWarehouseQueryRepVO) {
                    // Warehouse entries from a previous commodity are dropped first, but their map
                    // entries stay and are overwritten when a name repeats.
                    mWarehouseList.clear();
                    CommodityWarehouseQueryRepVO responseVO = (CommodityWarehouseQueryRepVO) repVO;
                    if (responseVO.getResult() != null) {
                        if (responseVO.getResult().getRetcode() >= 0) {
                            CommodityWarehouseQueryRepVO.WarehouseQueryResultList resultList = responseVO.getResultList();
                            if (resultList != null && resultList.getWarehouseInfoList() != null && resultList.getWarehouseInfoList().size() > 0) {
                                List<CommodityWarehouseQueryRepVO.WarehouseInfo> warehouseInfoList = resultList.getWarehouseInfoList();
                                // The spinner is enabled again here because the commodity handler
                                // disabled it while the lookup ran.
                                mSpnWarehouse.setEnabled(true);
                                mWarehouseList.add(getString(R.string.sm6_please_select));
                                for (int i = 0; i < warehouseInfoList.size(); i++) {
                                    mWarehouseList.add(warehouseInfoList.get(i).getWarehouseName());
                                    // Warehouses that share a name share one map key, and the last
                                    // one wins.
                                    mWarehouseInfoMap.put(warehouseInfoList.get(i).getWarehouseName(), warehouseInfoList.get(i));
                                }
                            } else {
                                // With no warehouses there is only the status entry and the
                                // spinner stays disabled, so no warehouse can be chosen and submit
                                // stops at the warehouse check.
                                mWarehouseList.add(getActivity().getString(R.string.sm6_no_wareHouse));
                                mSpnWarehouse.setEnabled(false);
                            }
                        } else {
                            DialogTool.createConfirmDialog(getActivity(), getString(R.string.sm6_confirm_dialog_title), responseVO.getResult().getRetMessage(), getString(R.string.sm6_ok), "", null, null, -1).show();
                        }
                    }
                    mWarehouseAdapter.notifyDataSetChanged();
                } else if (repVO instanceof DeliveryFundQueryRepVO) {
                    // A successful fee query opens the confirm dialog with the fees; a failure
                    // shows the server message and nothing is applied.
                    DeliveryFundQueryRepVO fundApplyRepVO = (DeliveryFundQueryRepVO) repVO;
                    if (fundApplyRepVO.getResult() != null) {
                        if (fundApplyRepVO.getResult().getRetcode() >= 0) {
                            applyConfirm(fundApplyRepVO.getResult());
                        } else {
                            DialogTool.createConfirmDialog(getActivity(), getString(R.string.sm6_confirm_dialog_title), fundApplyRepVO.getResult().getRetMessage(), getString(R.string.sm6_ok), "", null, null, -1).show();
                        }
                    }
                }
            }

        }

    };

    @Override
    public void refresh(ERefreshDataType refreshDataType) {
        if (refreshDataType == ERefreshDataType.REFRESH || refreshDataType == ERefreshDataType.DELIVERY_DATA_CHANGE) {
            mSpnCommodityID.setSelection(0);
            updateData(0);
        }
    }
}
