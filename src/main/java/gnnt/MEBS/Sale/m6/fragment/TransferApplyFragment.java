/*
 * Runs a transfer application form: load the commodities the user may transfer, pick one, enter a
 * transferee and a number of units, check the fees, then confirm. updateData queues an
 * enable-transfer query through MemoryData, and onReceiveRepVOListener fills two parallel spinner
 * lists and mTransferInfoMap from the answer. Picking a commodity in either spinner resets the
 * form and runs a background commodity query for its conversion, which sets the unit limit. submit
 * validates the form and sends a fund query, whose answer opens applyConfirm's dialog. Confirming
 * there sends the apply request, and a successful apply resets the selection and marks transfer
 * data as changed.
 */
package gnnt.MEBS.Sale.m6.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import gnnt.MEBS.Sale.m6.vo.requestvo.EnableTransferQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.TransferApplyReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.TransferFundQueryReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.CommodityQueryRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.EnableTransferQueryRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.TransferApplyRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.TransferFundQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 转让申请
 */
public class TransferApplyFragment extends BaseFragment {

    public static final String TAG = "TransferApplyFragment";

    private PullToRefreshScrollView mSvRefresh;
    private Spinner mSpnCommodityID;
    private Spinner mSpnCommodityName;
    private EditText mEdtTransfereeID;
    private EditText mEdtTransferNumberOfUnits;
    private TextView mTvTransferSum;
    private Button mBtnSubmit;
    private Button mBtnReset;
    private ArrayAdapter<String> mCommodityIDAdapter;
    private ArrayAdapter<String> mCommodityNameAdapter;

    /**
     * Holds commodity IDs, and the next list holds their display names at the same indexes; index
     * 0 always holds a placeholder, either "please select" or "no transfer".
     */
    private ArrayList<String> mCommodityIDList = new ArrayList<>();
    private ArrayList<String> mCommodityNameList = new ArrayList<>();
    /**
     * Holds the ID of the selected commodity, or an empty string while the placeholder is
     * selected; submit refuses to send while it is empty.
     */
    private String mCommodityID = "";
    /**
     * Holds the largest number of units the user may enter, derived as the transferable quantity
     * divided by mConversion; it stays 0 until the commodity query answers.
     */
    private int mEnableTransferNumberOfUnits;
    /**
     * Holds the quantity per unit from the commodity query; the transfer sum is units times this
     * value, and it is 0 until the query answers.
     */
    private int mConversion;
    /**
     * The confirmation dialog and its view are built on the first applyConfirm call and reused
     * after that.
     */
    private Dialog mDialog;
    private View mDialogView;
    /**
     * Maps a commodity ID to its enable-transfer entry; it is filled from each enable-transfer
     * response and read when a commodity query returns.
     */
    private HashMap<String, EnableTransferQueryRepVO.EnableTransferInfo> mTransferInfoMap = new HashMap<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sm6_fragment_transfer_apply, container, false);

        mSvRefresh = (PullToRefreshScrollView) view.findViewById(R.id.sv_refresh);
        mSpnCommodityID = (Spinner) view.findViewById(R.id.spn_commodity_id);
        mSpnCommodityName = (Spinner) view.findViewById(R.id.spn_commodity_name);
        mEdtTransfereeID = (EditText) view.findViewById(R.id.edt_transferee_id);
        mEdtTransferNumberOfUnits = (EditText) view.findViewById(R.id.edt_transfer_number_of_units);
        mTvTransferSum = (TextView) view.findViewById(R.id.tv_transfer_sum);
        mBtnSubmit = (Button) view.findViewById(R.id.btn_submit);
        mBtnReset = (Button) view.findViewById(R.id.btn_reset);

        // Recomputes the displayed transfer sum whenever the unit count changes.
        mEdtTransferNumberOfUnits.addTextChangedListener(etTextWatcher);

        // Both spinners share one listener, which keeps their selections on the same index.
        mSpnCommodityID.setOnItemSelectedListener(spOnItemSelectedListener);
        mSpnCommodityName.setOnItemSelectedListener(spOnItemSelectedListener);
        mBtnSubmit.setOnClickListener(onClickListener);
        mBtnReset.setOnClickListener(onClickListener);

        mSvRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Until MemoryData reports that initialisation is finished, a pull only stops the
                // refresh indicator and sends no request.
                if (!MemoryData.getInstance().initIsFinish()) {
                    mSvRefresh.onRefreshComplete();
                } else {
                    // Passes dialog type 2, the same value initData uses; refresh() passes 0
                    // instead.
                    updateData(2);
                }
            }
        });

        // The adapters wrap the lists themselves, so onReceiveRepVOListener edits the lists and
        // then calls notifyDataSetChanged to update the spinners.
        mCommodityIDAdapter = new ArrayAdapter<>(getActivity(), R.layout.sm6_item_actv, mCommodityIDList);
        mCommodityIDAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpnCommodityID.setAdapter(mCommodityIDAdapter);

        mCommodityNameAdapter = new ArrayAdapter<>(getActivity(), R.layout.sm6_item_actv, mCommodityNameList);
        mCommodityNameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpnCommodityName.setAdapter(mCommodityNameAdapter);

        // Responses to the CommunicateTasks queued by this fragment arrive through this listener.
        setOnReceiveRepVOListener(onReceiveRepVOListener);

        return view;
    }

    @Override public void initData() {
        super.initData();
        // First load of the transferable commodities when the fragment's data is initialised.
        updateData(2);
    }

    /**
     * Queues an enable-transfer query for the current user and session; the answer comes back as
     * an EnableTransferQueryRepVO through onReceiveRepVOListener, which rebuilds the spinner
     * lists.
     */
    private void updateData(int dialogType) {
        EnableTransferQueryReqVO reqVO = new EnableTransferQueryReqVO();
        reqVO.setUserID(MemoryData.getInstance().getUserID());
        reqVO.setSessionID(MemoryData.getInstance().getSessionID());

        CommunicateTask task = new CommunicateTask(this, reqVO, false);
        task.setDialogType(dialogType);
        MemoryData.getInstance().addTask(task);
    }

    /**
     * 提交
     */
    private void submit() {
        // Checks run in a fixed order and stop at the first failure: commodity chosen, transferee
        // filled in, units filled in, units not zero, units not above
        // mEnableTransferNumberOfUnits. For example, with a limit of 5, entering 7 shows the limit
        // error on the units field.
        if (TextUtils.isEmpty(mCommodityID)) {
            DialogTool.createConfirmDialog(
                    getActivity(),
                    getString(R.string.sm6_confirm_dialog_title),
                    getActivity().getString(R.string.sm6_no_select_commodity),
                    getString(R.string.sm6_ok),
                    "", null, null, -1).show();
            return;
        } else if (TextUtils.isEmpty(mEdtTransfereeID.getText().toString())) {
            mEdtTransfereeID.setError(getActivity().getString(R.string.sm6_is_not_empty));
            mEdtTransfereeID.requestFocus();
            return;
        } else if (TextUtils.isEmpty(mEdtTransferNumberOfUnits.getText().toString())) {
            mEdtTransferNumberOfUnits.setError(getActivity().getString(R.string.sm6_is_not_empty));
            mEdtTransferNumberOfUnits.requestFocus();
            return;
        } else if (Integer.parseInt(mEdtTransferNumberOfUnits.getText().toString()) == 0) {
            mEdtTransferNumberOfUnits.setError(getString(R.string.sm6_transfer_num_is_zero));
            mEdtTransferNumberOfUnits.requestFocus();
            return;
        } else if (Integer.parseInt(mEdtTransferNumberOfUnits.getText().toString()) > mEnableTransferNumberOfUnits) {
            mEdtTransferNumberOfUnits.setError(getString(R.string.sm6_transfer_number_of_units_error));
            mEdtTransferNumberOfUnits.requestFocus();
            return;
        }

        // Once every check passes, it asks for the fees of this transfer and sends the unit count
        // as typed; a successful answer opens applyConfirm.
        TransferFundQueryReqVO reqVO = new TransferFundQueryReqVO();
        reqVO.setUserID(MemoryData.getInstance().getUserID());
        reqVO.setSessionID(MemoryData.getInstance().getSessionID());
        reqVO.setCommodityID(mCommodityID);
        reqVO.setTransferQTY(mEdtTransferNumberOfUnits.getText().toString());

        CommunicateTask task = new CommunicateTask(this, reqVO);
        MemoryData.getInstance().addTask(task);
    }

    @Override public void refresh(ERefreshDataType refreshDataType) {
        // Reacts only to a general refresh or to a transfer data change, such as the one this
        // fragment records after a successful apply.
        if (refreshDataType == ERefreshDataType.REFRESH
                || refreshDataType == ERefreshDataType.TRANSFER_DATA_CHANGE) {
            // Moving back to the placeholder clears the form through the selection listener before
            // the list is reloaded.
            mSpnCommodityID.setSelection(0);
            updateData(0);
        }
    }

    private AdapterView.OnItemSelectedListener spOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            int vId = parent.getId();
            // Because both lists share their indexes, the same position names the same commodity
            // in the other spinner.
            if (vId == R.id.spn_commodity_id) {
                mSpnCommodityName.setSelection(position);
            } else if (vId == R.id.spn_commodity_name) {
                mSpnCommodityID.setSelection(position);
            }
            // Clears everything derived from the previous commodity before the new choice is
            // handled, so its limit, conversion and entered values are never reused.
            mCommodityID = "";
            mEnableTransferNumberOfUnits = 0;
            mConversion = 0;
            mEdtTransfereeID.setText("");
            mEdtTransfereeID.setError(null, null);
            mEdtTransferNumberOfUnits.setHint("");
            mEdtTransferNumberOfUnits.setText("");
            mEdtTransferNumberOfUnits.setError(null, null);
            mTvTransferSum.setText("0");

            // Position 0 is the placeholder, so nothing is queried and mCommodityID stays empty.
            if (position == 0) {
                return;
            } else {
                mCommodityID = mSpnCommodityID.getSelectedItem().toString();
            }

            final CommodityQueryReqVO commodityQueryReqVO = new CommodityQueryReqVO();
            commodityQueryReqVO.setUserID(MemoryData.getInstance().getUserID());
            commodityQueryReqVO.setSessionID(MemoryData.getInstance().getSessionID());
            commodityQueryReqVO.setCommodityID(mCommodityID);
            commodityQueryReqVO.setUpdateTime(0L);
            // Keeps the ID this query was made for, so a late answer can be matched against the
            // current selection.
            final String queriedCommodityID = mCommodityID;
            // Runs the commodity query directly over HTTP on its own thread, not through the task
            // queue, then moves the result back to the UI thread. If the activity is already gone,
            // the result is dropped.
            new Thread(new Runnable() {
                @Override public void run() {
                    HTTPCommunicate httpCommunicate = new HTTPCommunicate(MemoryData.getInstance().getIssueURLVO().getTradeURL());
                    httpCommunicate.setIncludeNullTag(false);
                    final CommodityQueryRepVO commodityQueryRepVO = (CommodityQueryRepVO) httpCommunicate.getResponseVO(commodityQueryReqVO);
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override public void run() {
                                // By the time the response arrives, the fragment may already be
                                // leaving, and then its views must not be touched. A missing
                                // response or one for a commodity no longer selected is ignored.
                                if (isRemoving() || isDetached() || commodityQueryRepVO == null
                                        || !queriedCommodityID.equals(mCommodityID)) {
                                    return;
                                }

                                long retCode = commodityQueryRepVO.getResult().getRetcode();
                                // A non-negative return code means success.
                                if (retCode >= 0) {
                                    int totalRecords = commodityQueryRepVO.getResult().getTotalRecords();
                                    if (totalRecords > 0) {
                                        // Every record overwrites the map entry and the
                                        // conversion, so the last record wins. For example, a
                                        // transferable quantity of 1050 with a conversion of 100
                                        // gives 1050 / 100 = 10 units by integer division, and the
                                        // hint ends in 10.
                                        for (int i = 0; i < commodityQueryRepVO.getResultList().getCommodityList().size(); i++) {
                                            CommodityQueryRepVO.M_CommodityInfo commodityInfo = (CommodityQueryRepVO.M_CommodityInfo) commodityQueryRepVO.getResultList().getCommodityList().get(i);
                                            // Stores the commodity info in the shared MemoryData
                                            // commodity map under the selected ID.
                                            MemoryData.getInstance().getCommodityMap().put(mCommodityID, commodityInfo);
                                            mConversion = commodityInfo.getConversion();
                                            mEnableTransferNumberOfUnits = mTransferInfoMap.get(mCommodityID).getTransferQTY() / mConversion;
                                            mEdtTransferNumberOfUnits.setHint(getString(R.string.sm6_enable_transfer_qty) + mEnableTransferNumberOfUnits);
                                        }
                                    }
                                } else if (retCode == -102130040004L
                                        || retCode == -102130040005L
                                        || retCode == -102130040002L
                                        || Config.LOGIN_TIMEOUTS.contains(retCode)) {
                                    // 会话失效，提示重新登录
                                    I_FrameworkInterface frameworkInterface = MemoryData.getInstance().getFrameworkInterface();
                                    if (frameworkInterface != null) {
                                        I_TradeManagementInterface tradeManagementDao = frameworkInterface.getTradeManagementInterfaceDao();
                                        if (tradeManagementDao != null) {
                                            tradeManagementDao.displayReLoginDialog((int) retCode, commodityQueryRepVO.getResult().getRetMessage());
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }).start();
        }

        @Override public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private TextWatcher etTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The sum is mConversion times the typed units; for example, a conversion of 100 and 3
            // units show 300. The sum shows 0 when the field is empty, and also before the
            // commodity query has set the conversion.
            if (!TextUtils.isEmpty(s.toString())) {
                int numberOfUnits = Integer.parseInt(s.toString());
                mTvTransferSum.setText("" + (mConversion * numberOfUnits));
            } else {
                mTvTransferSum.setText("0");
            }
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int vId = v.getId();
            if (vId == R.id.btn_submit) {
                submit();
            } else if (vId == R.id.btn_reset) {
                // When the placeholder is already selected, setSelection(0) changes nothing and
                // the selection listener does not run, so the fields are cleared here instead.
                // Otherwise, selecting position 0 lets the listener clear the whole form.
                if (mSpnCommodityID.getSelectedItemPosition() == 0) {
                    mEdtTransfereeID.setText("");
                    mEdtTransferNumberOfUnits.setHint("");
                    mEdtTransferNumberOfUnits.setText("");
                }
                mSpnCommodityID.setSelection(0);
            }
        }
    };

    /**
     * 接收请求数据返回
     */
    private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {
        @Override public void onReceiveRepVO(RepVO repVO) {
            // A null response is ignored.
            if (repVO == null) return;
            if (repVO instanceof EnableTransferQueryRepVO) {
                // Stops any pull-refresh and empties both lists before rebuilding them. If the
                // result is missing or failed, the lists stay empty, but the adapters are still
                // notified below.
                mSvRefresh.onRefreshComplete();
                mCommodityIDList.clear();
                mCommodityNameList.clear();

                EnableTransferQueryRepVO queryRepVO = (EnableTransferQueryRepVO) repVO;
                if (queryRepVO.getResult() != null) {
                    if (queryRepVO.getResult().getRetcode() >= 0) {
                        EnableTransferQueryRepVO.EnableTransferQueryResultList resultList = queryRepVO.getResultList();

                        if (resultList != null && resultList.getEnableTransferInfoList() != null && resultList.getEnableTransferInfoList().size() > 0) {
                            List<EnableTransferQueryRepVO.EnableTransferInfo> enableTransferInfoList = resultList.getEnableTransferInfoList();

                            // The placeholder goes first so that spinner position 0 always means
                            // that nothing is chosen.
                            mCommodityIDList.add(getString(R.string.sm6_please_select));
                            mCommodityNameList.add(getString(R.string.sm6_please_select));
                            mSpnCommodityID.setEnabled(true);
                            mSpnCommodityName.setEnabled(true);
                            for (int i = 0; i < enableTransferInfoList.size(); i++) {
                                String commodityID = enableTransferInfoList.get(i).getCommodityID();
                                mCommodityIDList.add(commodityID);
                                mCommodityNameList.add(CommodityInfoUtil.getCommodityNameByID(commodityID));
                                mTransferInfoMap.put(enableTransferInfoList.get(i).getCommodityID(), enableTransferInfoList.get(i));
                            }
                        } else {
                            // With nothing transferable, the spinners hold a single "no transfer"
                            // entry and are disabled, so no commodity can be selected.
                            mCommodityIDList.add(getActivity().getString(R.string.sm6_no_transfer));
                            mCommodityNameList.add(getActivity().getString(R.string.sm6_no_transfer));
                            mSpnCommodityID.setEnabled(false);
                            mSpnCommodityName.setEnabled(false);
                        }
                    } else {
                        // Shows the server's message when the query failed.
                        if (queryRepVO.getResult() != null) {
                            DialogTool.createConfirmDialog(
                                    getActivity(),
                                    getString(R.string.sm6_confirm_dialog_title),
                                    queryRepVO.getResult().getRetMessage(),
                                    getString(R.string.sm6_ok),
                                    "", null, null, -1).show();
                        }
                    }
                }
                mCommodityIDAdapter.notifyDataSetChanged();
                mCommodityNameAdapter.notifyDataSetChanged();
            } else if (repVO instanceof TransferFundQueryRepVO) {
                TransferFundQueryRepVO fundQueryRepVO = (TransferFundQueryRepVO) repVO;
                if (fundQueryRepVO.getResult() != null) {
                    // A successful fee query opens the confirmation dialog with the returned fees;
                    // a failure shows the server's message.
                    if (fundQueryRepVO.getResult().getRetcode() >= 0) {
                        applyConfirm(fundQueryRepVO.getResult());
                    } else {
                        DialogTool.createConfirmDialog(
                                getActivity(),
                                getString(R.string.sm6_confirm_dialog_title),
                                fundQueryRepVO.getResult().getRetMessage(),
                                getString(R.string.sm6_ok),
                                "", null, null, -1).show();
                    }
                }
            } else if (repVO instanceof TransferApplyRepVO) {
                TransferApplyRepVO applyRepVO = (TransferApplyRepVO) repVO;
                if (applyRepVO.getResult() != null) {
                    // The server's message is shown whether the apply succeeded or failed.
                    DialogTool.createConfirmDialog(
                            getActivity(),
                            getString(R.string.sm6_confirm_dialog_title),
                            applyRepVO.getResult().getRetMessage(),
                            getString(R.string.sm6_ok),
                            "", null, null, -1).show();
                    // On success, the form returns to the placeholder, and a TRANSFER_DATA_CHANGE
                    // is recorded in MemoryData; this fragment's refresh reloads on that type.
                    if (applyRepVO.getResult().getRetcode() >= 0) {
                        mSpnCommodityID.setSelection(0);
                        MemoryData.getInstance().refreshDataChangeTime(ERefreshDataType.TRANSFER_DATA_CHANGE);
                    }
                }
            }
        }
    };

    /**
     * Shows the selected commodity, the transfer sum as displayed on the form (units times
     * conversion) and the four fees from the fee query, each formatted by fmtDouble2.
     */
    private void applyConfirm(final TransferFundQueryRepVO.TransferFundQueryResult result) {
        if (mDialog == null) {
            mDialogView = LayoutInflater.from(mContext).inflate(R.layout.sm6_dialog_transfer_apply, null);
            // The dialog cannot be cancelled, so it closes only through its confirm or cancel
            // button.
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext).setView(mDialogView).setCancelable(false);
            mDialog = dialogBuilder.create();
        }

        TextView tvCommodityID, tvTransferQTY, tvTransferFee, tvInsuranceFee, tvStorageFee, tvTrustFee, tvConfirm, tvCancel;
        tvCommodityID = (TextView) mDialogView.findViewById(R.id.tv_commodity_id);
        tvTransferQTY = (TextView) mDialogView.findViewById(R.id.tv_transfer_qty);
        tvTransferFee = (TextView) mDialogView.findViewById(R.id.tv_transfer_fee);
        tvInsuranceFee = (TextView) mDialogView.findViewById(R.id.tv_insurance_fee);
        tvStorageFee = (TextView) mDialogView.findViewById(R.id.tv_storage_fee);
        tvTrustFee = (TextView) mDialogView.findViewById(R.id.tv_trust_fee);
        tvConfirm = (TextView) mDialogView.findViewById(R.id.btn_confirm);
        tvCancel = (TextView) mDialogView.findViewById(R.id.btn_cancel);

        tvCommodityID.setText(mCommodityID);
        tvTransferQTY.setText(mTvTransferSum.getText().toString());
        tvTransferFee.setText(StrConvertTool.fmtDouble2(result.getTransferFee()));
        tvInsuranceFee.setText(StrConvertTool.fmtDouble2(result.getInsuranceFee()));
        tvStorageFee.setText(StrConvertTool.fmtDouble2(result.getStorageFee()));
        tvTrustFee.setText(StrConvertTool.fmtDouble2(result.getTrustFee()));

        // Listeners are attached again on every call and replace the ones set before; the confirm
        // action reads the form fields at the moment it is tapped.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransferApplyReqVO reqVO = new TransferApplyReqVO();
                reqVO.setUserID(MemoryData.getInstance().getUserID());
                reqVO.setSessionID(MemoryData.getInstance().getSessionID());
                reqVO.setCommodityID(mCommodityID);
                // ABT is sent empty and ABI carries the transferee ID text; the quantity is the
                // unit count as typed, the same value the fee query used.
                reqVO.setABT("");
                reqVO.setABI(mEdtTransfereeID.getText().toString());
                reqVO.setTransferQTY(mEdtTransferNumberOfUnits.getText().toString());

                CommunicateTask task = new CommunicateTask(TransferApplyFragment.this, reqVO);
                MemoryData.getInstance().addTask(task);
                // The dialog is dismissed once the apply task is queued; the outcome arrives later
                // as a TransferApplyRepVO.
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
