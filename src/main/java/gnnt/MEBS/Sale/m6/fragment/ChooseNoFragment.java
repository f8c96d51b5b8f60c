/*
 * Lets the user pick numbered items for a delivery application. queryInterval fetches the free
 * number ranges, which are listed as "start-end", and tapping one fills the start and end fields.
 * labelled checks the typed range locally, keeps it in mPendingStart and mPendingEnd and sends a
 * label request; only when the server accepts it does the response handler add the range to
 * mChosenList and mChosenQty and query the ranges again. submit sends all chosen ranges once their
 * count equals the required quantity, then on success marks delivery data changed and leaves the
 * page.
 */
package gnnt.MEBS.Sale.m6.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.OnReceiveRepVOListener;
import gnnt.MEBS.Sale.m6.MemoryData;
import gnnt.MEBS.Sale.m6.R;
import gnnt.MEBS.Sale.m6.task.CommunicateTask;
import gnnt.MEBS.Sale.m6.vo.ERefreshDataType;
import gnnt.MEBS.Sale.m6.vo.requestvo.GetIntervalNumReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.GetLabelledReqVO;
import gnnt.MEBS.Sale.m6.vo.requestvo.SubmitSumReqVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.GetIntervalNumRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.GetLabelledRepVO;
import gnnt.MEBS.Sale.m6.vo.responsevo.SubmitSumRepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 选号：列出仓库中可选的号码区间，逐段标记，标记的号码数量等于交收数量后提交。
 */
public class ChooseNoFragment extends BaseFragment {
    public static final String TAG = "ChooseNoFragment";

    /**
     * Argument keys written by getInstance and read back in onCreate.
     */
    private static final String ARG_DELIVERY_APPLY_ID = "deliveryApplyID";
    private static final String ARG_QTY = "qty";
    private static final String ARG_WAREHOUSE_ID = "warehouseID";

    private String mDeliveryApplyID;
    /**
     * The total the chosen numbers must reach before submit is allowed.
     */
    private long mQty;
    private String mWarehouseID;

    private EditText mEdtStartNO, mEdtEndNO;
    private TextView mTvNeedQty, mTvChosenNO;
    private ArrayAdapter<String> mIntervalAdapter;
    //已标记的号码区间，如 "1-10"
    private final ArrayList<String> mChosenList = new ArrayList<String>();
    /**
     * Sum of the sizes of the ranges in mChosenList, e.g. "1-10" and "21-25" give 15; changed only
     * after the server accepts a range.
     */
    private long mChosenQty;
    //正在标记的区间
    private long mPendingStart, mPendingEnd;

    /**
     * Values go into the arguments Bundle so they are restored if the fragment is recreated;
     * onCreate reads them back.
     */
    public static ChooseNoFragment getInstance(String deliveryApplyID, long qty, String warehouseID) {
        ChooseNoFragment fragment = new ChooseNoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DELIVERY_APPLY_ID, deliveryApplyID);
        args.putLong(ARG_QTY, qty);
        args.putString(ARG_WAREHOUSE_ID, warehouseID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mDeliveryApplyID = args.getString(ARG_DELIVERY_APPLY_ID);
        mQty = args.getLong(ARG_QTY);
        mWarehouseID = args.getString(ARG_WAREHOUSE_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sm6_fragment_choose_no, container, false);
        mEdtStartNO = (EditText) view.findViewById(R.id.edt_start_no);
        mEdtEndNO = (EditText) view.findViewById(R.id.edt_end_no);
        mTvNeedQty = (TextView) view.findViewById(R.id.tv_need_qty);
        mTvChosenNO = (TextView) view.findViewById(R.id.tv_chosen_no);
        ListView lvInterval = (ListView) view.findViewById(R.id.lv_interval);
        // Starts empty and is refilled from each GetIntervalNumRepVO response.
        mIntervalAdapter = new ArrayAdapter<String>(getActivity(), R.layout.sm6_item_actv, new ArrayList<String>());
        lvInterval.setAdapter(mIntervalAdapter);
        // 点击区间，填入起止号码
        lvInterval.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Items are built as start + "-" + end in the response handler, so splitting on
                // '-' yields the two numbers.
                String[] range = mIntervalAdapter.getItem(position).split("-");
                mEdtStartNO.setText(range[0]);
                mEdtEndNO.setText(range[1]);
            }
        });
        view.findViewById(R.id.imgBtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        view.findViewById(R.id.btn_labelled).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                labelled();
            }
        });
        view.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // Fills the needed and chosen counts before any response arrives.
        showChosen();
        // Responses for all three request types reach this page through this listener;
        // BaseFragment clears it in onDestroyView.
        setOnReceiveRepVOListener(onReceiveRepVOListener);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        // The first load uses dialog type 0; the query after each accepted label uses 1.
        queryInterval(0);
    }

    private void queryInterval(int dialogType) {
        GetIntervalNumReqVO reqVO = new GetIntervalNumReqVO();
        reqVO.setUserID(MemoryData.getInstance().getUserID());
        reqVO.setSessionID(MemoryData.getInstance().getSessionID());
        reqVO.setDeliveryApplyID(mDeliveryApplyID);
        CommunicateTask task = new CommunicateTask(this, reqVO);
        task.setDialogType(dialogType);
        MemoryData.getInstance().addTask(task);
    }

    /**
     * 标记一段号码：起止号码须有效，且标记后总数不超过交收数量
     */
    private void labelled() {
        long start = StrConvertTool.strToLong(mEdtStartNO.getText().toString());
        long end = StrConvertTool.strToLong(mEdtEndNO.getText().toString());
        // 空号码按0处理
        if (start <= 0 || end < start) {
            showMessage(getString(R.string.sm6_choose_no_range_error), null);
        } else if (mChosenQty + end - start + 1 > mQty) {
            showMessage(getString(R.string.sm6_choose_no_too_many), null);
        } else {
            // The response handler reads the range from these fields, so a later labelled call
            // before the response replaces them.
            mPendingStart = start;
            mPendingEnd = end;
            GetLabelledReqVO reqVO = new GetLabelledReqVO();
            reqVO.setUserID(MemoryData.getInstance().getUserID());
            reqVO.setSessionID(MemoryData.getInstance().getSessionID());
            reqVO.setWarehouseID(mWarehouseID);
            reqVO.setDeliveryApplyID(mDeliveryApplyID);
            reqVO.setStartNO(start);
            reqVO.setEndNO(end);
            MemoryData.getInstance().addTask(new CommunicateTask(this, reqVO));
        }
    }

    private void submit() {
        // Only an exact total is submitted; labelled already keeps the total from going above
        // mQty.
        if (mChosenQty != mQty) {
            showMessage(getString(R.string.sm6_choose_no_not_enough), null);
            return;
        }
        SubmitSumReqVO reqVO = new SubmitSumReqVO();
        reqVO.setUserID(MemoryData.getInstance().getUserID());
        reqVO.setSessionID(MemoryData.getInstance().getSessionID());
        reqVO.setDeliveryApplyID(mDeliveryApplyID);
        // Ranges are sent joined with ';', e.g. "1-10;21-25".
        reqVO.setNumber(TextUtils.join(";", mChosenList));
        MemoryData.getInstance().addTask(new CommunicateTask(this, reqVO));
    }

    private void showChosen() {
        // The string takes the required quantity and the chosen count in that order.
        mTvNeedQty.setText(getString(R.string.sm6_choose_no_need, mQty, mChosenQty));
        mTvChosenNO.setText(TextUtils.join(";", mChosenList));
    }

    private OnReceiveRepVOListener onReceiveRepVOListener = new OnReceiveRepVOListener() {
        @Override
        public void onReceiveRepVO(RepVO repVO) {
            if (repVO instanceof GetIntervalNumRepVO) {
                GetIntervalNumRepVO intervalRepVO = (GetIntervalNumRepVO) repVO;
                // Cleared before the result is checked, so an error or a null list leaves it
                // empty.
                mIntervalAdapter.clear();
                if (intervalRepVO.getResult().getRetcode() < 0) {
                    showMessage(intervalRepVO.getResult().getRetMessage(), null);
                } else if (intervalRepVO.getResultList() != null && intervalRepVO.getResultList().getIntervalNumList() != null) {
                    for (GetIntervalNumRepVO.IntervalNumInfo info : intervalRepVO.getResultList().getIntervalNumList()) {
                        mIntervalAdapter.add(info.getStartNO() + "-" + info.getEndNO());
                    }
                }
            } else if (repVO instanceof GetLabelledRepVO) {
                GetLabelledRepVO labelledRepVO = (GetLabelledRepVO) repVO;
                if (labelledRepVO.getResult().getRetcode() < 0) {
                    showMessage(labelledRepVO.getResult().getRetMessage(), null);
                } else {
                    // Only here, after the server accepts, does the pending range count toward the
                    // chosen total.
                    mChosenList.add(mPendingStart + "-" + mPendingEnd);
                    mChosenQty += mPendingEnd - mPendingStart + 1;
                    mEdtStartNO.setText("");
                    mEdtEndNO.setText("");
                    showChosen();
                    // Queries again so the list of free ranges follows the newly labelled one.
                    queryInterval(1);
                }
            } else if (repVO instanceof SubmitSumRepVO) {
                SubmitSumRepVO submitRepVO = (SubmitSumRepVO) repVO;
                if (submitRepVO.getResult().getRetcode() < 0) {
                    showMessage(submitRepVO.getResult().getRetMessage(), null);
                } else {
                    // 选号完成，交收记录刷新并返回
                    MemoryData.getInstance().refreshDataChangeTime(ERefreshDataType.DELIVERY_DATA_CHANGE);
                    // The success message is shown, then the page pops itself off the back stack.
                    showMessage(submitRepVO.getResult().getRetMessage(), null);
                    getFragmentManager().popBackStack();
                }
            }
        }
    };
}
