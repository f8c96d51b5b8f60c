/*
 * Lets the user list fund in/out flow records between two dates, filtered by operation type, with
 * paging. The query button validates the dates, resets the paging cursor to "0" and runs a first
 * query, which clears the list. Pulling up from the list end runs a follow-up query with the
 * current cursor and appends the results. Each response is turned into FlowTransferVO rows in
 * mFlowTransferVOs, which the inner adapter reads directly. The cursor then moves to the IID of
 * the last record received. The date text views, the dateVerify parse and the picker round trip
 * all rely on the same "yyyy-M-d" text format.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.fragment.outInFund;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.R;
import gnnt.MEBS.bankinterfacem6.zhyh.adapter.SimpleTypeAdapter;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.BaseFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.OnSpinnerItemSelectListener;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.OnViewClickListener;
import gnnt.MEBS.bankinterfacem6.zhyh.log.OutPutStackTrace;
import gnnt.MEBS.bankinterfacem6.zhyh.thread.PostThread;
import gnnt.MEBS.bankinterfacem6.zhyh.util.DialogUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.util.MemoryData;
import gnnt.MEBS.bankinterfacem6.zhyh.util.StateConvertUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.util.StrConvertUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.util.ToastUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.view.DoubleTextView;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.SimpleTypeVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.InoutFundsflowQueryReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.InoutFundsflowQueryRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 描述:出入金流水
 */
public class OutInFlowFragment extends BaseFragment {

    private ImageView                    mIvQuery;
    private TextView                     mTvStartDate;
    private TextView                     mTvEndDate;
    private LinearLayout                 mLlListEmpty;
    private PullToRefreshListView        mLvRegestRefresh;
    private Spinner                      mSpnTransferType;
    /**
     * Backing list for InoutFlowAdapter; cleared only by a first query and appended to by pull-up
     * queries.
     */
    private List<FlowTransferVO>         mFlowTransferVOs = new ArrayList<>();
    private List<SimpleTypeVO>           mOperateTypes;
    private InoutFlowAdapter             mInoutFlowAdapter;

    /**
     * Type id of the spinner choice ("-1", "0" or "1"), set by the spinner listener and sent as
     * the request's IOTY.
     */
    private String                       mOperateType;
    private String                       mToday;
    /**
     * Paging cursor sent as IID: "0" for a first query, afterwards the IID of the last record of
     * the most recent non-empty page.
     */
    private String                       mQueryPageIndex  = "0";

    private OnViewClickListener          onViewClickListener = new OnViewClickListener() {
                                                                 @Override
                                                                 public void onClicke(View v) {
                                                                         if (v.getId() == R.id.m6b_iv_query) {
                                                                             //校验日期
                                                                             boolean isVerifySuccess = dateVerify();
                                                                             // A first query always starts from cursor "0", so
                                                                             // the list is rebuilt from the beginning rather than
                                                                             // continuing an earlier page.
                                                                             if (isVerifySuccess) {
                                                                                 mQueryPageIndex = "0";
                                                                                 queryFlow(true, mQueryPageIndex);
                                                                             }

                                                                         } else if (v.getId() == R.id.m6b_tv_start_date) {
                                                                             dateSelect(mTvStartDate);

                                                                         } else if (v.getId() == R.id.m6b_tv_end_date) {
                                                                             dateSelect(mTvEndDate);
                                                                         }
                                                                 }
                                                             };

    public OutInFlowFragment() {
        // Sets the inherited pagerTitle for this page.
        pagerTitle = "流水查询";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m6b_inout_flow_main_layout, container, false);
        bindViews(view);
        initAdapter();
        initDate();
        return view;
    }

    private void initDate() {
        // Pattern "yyyy-M-d" gives no zero padding on month or day; dateSelect splits this text on
        // "-" and dateVerify parses it with the same pattern, so all three must change together.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-M-d", Locale.getDefault());
        mToday = formatter.format(new Date());
        mTvStartDate.setText(mToday);
        mTvEndDate.setText(mToday);
    }

    private void initAdapter() {
        // 操作类别
        SimpleTypeVO type1 = new SimpleTypeVO("-1", "全部");
        SimpleTypeVO type2 = new SimpleTypeVO("0", "入金");
        SimpleTypeVO type3 = new SimpleTypeVO("1", "出金");
        mOperateTypes = new ArrayList<>();
        mOperateTypes.add(type1);
        mOperateTypes.add(type2);
        mOperateTypes.add(type3);
        SimpleTypeAdapter operationTypeAdapter = new SimpleTypeAdapter(getActivity(), mOperateTypes);
        mSpnTransferType.setAdapter(operationTypeAdapter);
        mSpnTransferType.setOnItemSelectedListener(new OnSpinnerItemSelectListener() {
            @Override
            public void onItemSelect(AdapterView<?> parent, View view, int position, long id) {
                mOperateType = mOperateTypes.get(position).getTypeId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // 出入金流水
        mInoutFlowAdapter = new InoutFlowAdapter();
        // PULL_FROM_END means only a pull at the bottom of the list triggers onRefresh, which
        // serves as "load next page".
        mLvRegestRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mLvRegestRefresh.setAdapter(mInoutFlowAdapter);
        mLvRegestRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // isFirst is false, so the results are appended and the request starts from the
                // last received record's IID.
                queryFlow(false, mQueryPageIndex);
            }
        });

    }

    private void bindViews(View view) {
        mLlListEmpty = (LinearLayout) view.findViewById(R.id.m6b_ll_empty);
        mTvStartDate = (TextView) view.findViewById(R.id.m6b_tv_start_date);
        mTvEndDate = (TextView) view.findViewById(R.id.m6b_tv_end_date);
        mIvQuery = (ImageView) view.findViewById(R.id.m6b_iv_query);
        mSpnTransferType = (Spinner) view.findViewById(R.id.m6b_spn_transfer_type);
        mLvRegestRefresh = (PullToRefreshListView) view.findViewById(R.id.m6b_lv_regest_refresh);
        mIvQuery.setOnClickListener(onViewClickListener);
        mTvStartDate.setOnClickListener(onViewClickListener);
        mTvEndDate.setOnClickListener(onViewClickListener);
    }


    private void dateSelect(final TextView tv) {
        // Reads year, month and day back from the view's own text, which must be in "y-M-d" form
        // with exactly those three parts.
        String[] strDates = ((String) tv.getText()).split("-");
        new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePickerDialog uses 0-based months, so the text stores monthOfYear + 1 and the
                // opening call passes month − 1. For example, a text month of 3 opens the picker
                // at 2, and picking 2 writes 3 back.
                tv.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
            }
        }, Integer.parseInt(strDates[0]), Integer.parseInt(strDates[1]) - 1, Integer.parseInt(strDates[2])).show();
    }

    private void queryFlow(final boolean isFirst, final String queryPageIndex) {
        // runOnPost supplies the request object and runOnUI receives the response along with that
        // request; isFirst is passed through to PostThread and also decides below whether the list
        // is cleared.
        new PostThread(this, isFirst, true) {
            @Override
            protected ReqVO runOnPost() {
                InoutFundsflowQueryReqVO reqVO = new InoutFundsflowQueryReqVO();
                reqVO.setUserId(MemoryData.getInstance().getUserId());
                // Dates are sent exactly as shown in the views, in the unpadded "yyyy-M-d" form.
                reqVO.setStartDate(mTvStartDate.getText().toString());
                reqVO.setEndDate(mTvEndDate.getText().toString());
                reqVO.setIOTY(mOperateType);
                reqVO.setTBI("ALL");
                reqVO.setST("-100");
                reqVO.setRC("20");
                // The cursor is captured as a parameter when the query starts, not read from the
                // field when the request is built.
                reqVO.setIID(queryPageIndex);
                reqVO.setSI(MemoryData.getInstance().getSessionId());
                return reqVO;
            }

            @Override
            protected void runOnUI(RepVO response, ReqVO reqVO) {
                // The pull indicator is stopped before the result is checked, so it stops on both
                // success and failure.
                mLvRegestRefresh.onRefreshComplete();
                InoutFundsflowQueryRepVO repVO = (InoutFundsflowQueryRepVO) response;
                // A non-negative retcode counts as success; a negative one shows the server's
                // message and leaves the list and cursor unchanged.
                if (repVO.getResult().getRetcode() >= 0) {
                    if (isFirst)
                        mFlowTransferVOs.clear();
                    ArrayList<InoutFundsflowQueryRepVO.InoutFundsflowQueryInfo> outlist = repVO.getResultList().getREC();
                    for (InoutFundsflowQueryRepVO.InoutFundsflowQueryInfo info : outlist) {
                        FlowTransferVO flowTransferVO = new FlowTransferVO();
                        flowTransferVO.recordId = info.getIID();                                                  //流水记录id
                        flowTransferVO.transferType = info.getIOTY();                                             //操作类别
                        // Subsystem and bank codes are converted to names here, so the rows hold
                        // display text rather than codes.
                        flowTransferVO.transferSys = StateConvertUtil.convertFundSysCode2Nm(info.getFPID());      //资金子系统
                        flowTransferVO.transferMoney = info.getIOM();                                             //金额（元）
                        flowTransferVO.transferFee = info.getFEE();                                               //手续费（元）
                        flowTransferVO.transferBank = StateConvertUtil.convertBankCode2Nm(info.getTBI());         //银行名称
                        flowTransferVO.transferState = info.getState();                                           //操作状态
                        flowTransferVO.transferPersonType = info.getOT();                                         //调入方类型
                        flowTransferVO.transferPerson = info.getOP();                                             //调入方编号
                        flowTransferVO.transferDate = info.getIOT();                                              //操作日期
                        flowTransferVO.transferNote = info.getNOTE();                                             //备注
                        mFlowTransferVOs.add(flowTransferVO);
                    }
                    // The cursor advances only on a non-empty page; after an empty page the next
                    // pull sends the same cursor again.
                    if (outlist.size()>0) {
                        mQueryPageIndex = outlist.get(outlist.size()-1).getIID();
                    }

                    mInoutFlowAdapter.notifyDataSetChanged();
                    // Empty-view switching happens only for first queries. If a first query
                    // returns no records, the list is hidden and the empty view shown, and since
                    // the hidden list cannot be pulled, only the query button can load again.
                    if (isFirst) {
                        if (mFlowTransferVOs.size() > 0) {
                            mLlListEmpty.setVisibility(View.GONE);
                            mLvRegestRefresh.setVisibility(View.VISIBLE);
                        } else {
                            mLlListEmpty.setVisibility(View.VISIBLE);
                            mLvRegestRefresh.setVisibility(View.GONE);
                        }
                    }
                } else {
                    DialogUtil.showDialog(getActivity(), repVO.getResult().getRetMessage(), DialogUtil.E_BtnType.SingleBtn);
                    GnntLog.e(tag, "查询出入金流水协议失败");
                }
            }
        };
    }
    //校验日期
    private boolean dateVerify() {
        // Returns false only when the start date is after the end date; equal dates pass. If
        // either text fails to parse, the exception is logged and true is returned, so the query
        // still runs.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d", Locale.getDefault());
        try {
            Date startDate = sdf.parse((String) mTvStartDate.getText());
            Date endDate = sdf.parse((String) mTvEndDate.getText());
            if (startDate.getTime() > endDate.getTime()) {
                ToastUtil.showToast(getActivity(),getString(R.string.m6b_date_start_great_end));
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            GnntLog.e(tag, OutPutStackTrace.outPutStackTraceString(e));
        }
        return true;
    }

    /**
     * Plain per-row holder of display strings, filled in runOnUI from one response record.
     */
    private class FlowTransferVO {
        public String recordId;                  //流水记录id
        public String transferType;              //操作类别
        public String transferSys;               //资金子系统
        public String transferMoney;             //金额（元）
        public String transferFee;               //手续费（元）
        public String transferBank;              //银行名称
        public String transferState;             //操作状态
        public String transferPersonType;        //调入方类型
        public String transferPerson;            //调入方编号
        public String transferDate;              //操作日期
        public String transferNote;              //备注
    }

    /**
     * Reads mFlowTransferVOs directly, so the list must only be changed together with a
     * notifyDataSetChanged call, as runOnUI does.
     */
    private class InoutFlowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mFlowTransferVOs.size();
        }

        @Override
        public Object getItem(int position) {
            return mFlowTransferVOs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, so ids change when the list is cleared or
            // reordered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its child views looked up once; recycled rows reuse the
            // holder stored in the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.m6b_inout_flow_item_layout, null);
                holder.record_id = (DoubleTextView) convertView.findViewById(R.id.m6b_dtv_record_id);
                holder.transfer_type = (DoubleTextView) convertView.findViewById(R.id.m6b_dtv_transfer_type);
                holder.ransfer_sys = (DoubleTextView) convertView.findViewById(R.id.m6b_dtv_transfer_sys);
                holder.transfer_money = (DoubleTextView) convertView.findViewById(R.id.m6_dtv_transfer_money);
                holder.transfer_fee = (DoubleTextView) convertView.findViewById(R.id.m6_dtv_transfer_fee);
                holder.transfer_bank = (DoubleTextView) convertView.findViewById(R.id.m6_dtv_transfer_bank);
                holder.transfer_state = (DoubleTextView) convertView.findViewById(R.id.m6_dtv_transfer_state);
                holder.transfer_person_type = (DoubleTextView) convertView
                        .findViewById(R.id.m6_dtv_transfer_person_type);
                holder.transfer_person = (DoubleTextView) convertView.findViewById(R.id.m6_dtv_transfer_person);
                holder.transfer_data = (TextView) convertView.findViewById(R.id.m6_dtv_transfer_data);
                holder.transfer_note = (TextView) convertView.findViewById(R.id.m6_dtv_transfer_note);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.record_id.setText(mFlowTransferVOs.get(position).recordId);
            holder.transfer_type.setText(mFlowTransferVOs.get(position).transferType);
            holder.ransfer_sys.setText(mFlowTransferVOs.get(position).transferSys);
            // Only money and fee pass through StrConvertUtil.fmtDoublen; every other field is
            // shown as received or as converted in runOnUI.
            holder.transfer_money.setText(StrConvertUtil.fmtDoublen(mFlowTransferVOs.get(position).transferMoney));
            holder.transfer_fee.setText(StrConvertUtil.fmtDoublen(mFlowTransferVOs.get(position).transferFee));
            holder.transfer_bank.setText(mFlowTransferVOs.get(position).transferBank);
            holder.transfer_state.setText(mFlowTransferVOs.get(position).transferState);
            holder.transfer_person_type.setText(mFlowTransferVOs.get(position).transferPersonType);
            holder.transfer_person.setText(mFlowTransferVOs.get(position).transferPerson);
            holder.transfer_data.setText(mFlowTransferVOs.get(position).transferDate);
            // A null or empty note is shown as "--" so the row never shows a blank note.
            if (TextUtils.isEmpty(mFlowTransferVOs.get(position).transferNote)) {
                holder.transfer_note.setText("--");
            } else {
                holder.transfer_note.setText(mFlowTransferVOs.get(position).transferNote);
            }

            return convertView;
        }

        /**
         * Caches one row's child views so getView skips findViewById when reusing a row.
         */
        private class ViewHolder {
            DoubleTextView record_id;
            DoubleTextView transfer_type;
            DoubleTextView ransfer_sys;
            DoubleTextView transfer_money;
            DoubleTextView transfer_fee;
            DoubleTextView transfer_bank;
            DoubleTextView transfer_state;
            DoubleTextView transfer_person_type;
            DoubleTextView transfer_person;
            TextView transfer_data;
            TextView transfer_note;
        }

    }
}
