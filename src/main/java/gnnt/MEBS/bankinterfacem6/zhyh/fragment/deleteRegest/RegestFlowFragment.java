/*
 * Lists the user's sign, change and cancel records between two dates, filtered by operation type.
 * The two date fields start at today's date and can be changed through a date picker. The spinner
 * chooses a type id, and tapping the query icon sends the date range to the server. From the
 * reply, only records whose type id matches the spinner choice are kept, unless the choice is
 * "-1", which keeps every record. The kept rows become RegestFlowVO entries in mRegestFlowVOs, the
 * list that backs RegestFlowAdapter. The type filter is applied on the client, so changing the
 * spinner has no effect until the next query.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.fragment.deleteRegest;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import gnnt.MEBS.bankinterfacem6.zhyh.thread.PostThread;
import gnnt.MEBS.bankinterfacem6.zhyh.util.DialogUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.util.MemoryData;
import gnnt.MEBS.bankinterfacem6.zhyh.util.StateConvertUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.view.DoubleTextView;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.SimpleTypeVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.DeleteregestBankflowQueryReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.DeleteregestBankflowQueryRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Description : 签约解约流水
 */
public class RegestFlowFragment extends BaseFragment {
    private PullToRefreshListView mLvRegestRefresh;
    /**
     * This list backs the adapter and is cleared and refilled only by a successful query reply.
     */
    private List<RegestFlowVO> mRegestFlowVOs = new ArrayList<>();
    private RegestFlowAdapter mRegestFlowAdapter;
    private Spinner mSpnRegestflowType;
    private TextView mTvStartDate;
    private TextView mTvEndDate;
    private String mToday;
    private ImageView mIvQuery;
    private List<SimpleTypeVO> mOperateTypes;
    /**
     * "-1" means all types; it matches the id of the first spinner entry.
     */
    private String mOperateType = "-1";
    private LinearLayout mLlListEmpty;

    public RegestFlowFragment() {
        // pagerTitle is an inherited field, set in the constructor so it exists before any view is
        // created.
        pagerTitle = "签解约记录";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m6b_regest_flow_main_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews has to run first because initDate and initAdapter write to the views it finds.
        bindViews(view);
        initDate();
        initAdapter();
    }

    private void bindViews(View view) {
        mLlListEmpty = (LinearLayout) view.findViewById(R.id.m6b_ll_empty);
        mTvStartDate = (TextView) view.findViewById(R.id.m6b_tv_start_date);
        mTvEndDate = (TextView) view.findViewById(R.id.m6b_tv_end_date);
        mIvQuery = (ImageView) view.findViewById(R.id.m6b_iv_query);
        mSpnRegestflowType = (Spinner) view.findViewById(R.id.m6b_spn_regestflow_type);
        mLvRegestRefresh = (PullToRefreshListView) view.findViewById(R.id.m6b_lv_regest_refresh);
        mRegestFlowAdapter = new RegestFlowAdapter();
        // Pull to refresh is turned off, so the list changes only through the query icon.
        mLvRegestRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        mLvRegestRefresh.setAdapter(mRegestFlowAdapter);
        mIvQuery.setOnClickListener(onViewClickListener);
        mTvStartDate.setOnClickListener(onViewClickListener);
        mTvEndDate.setOnClickListener(onViewClickListener);
    }

    private OnViewClickListener onViewClickListener = new OnViewClickListener() {
        @Override
        public void onClicke(View v) {
            if (v.getId() == R.id.m6b_iv_query) {
                queryRegestFlow();
            } else if (v.getId() == R.id.m6b_tv_start_date) {
                dateSelect(mTvStartDate);
            } else if (v.getId() == R.id.m6b_tv_end_date) {
                dateSelect(mTvEndDate);
            }
        }
    };

    private void dateSelect(final TextView tv) {
        // The field text must be three dash-separated integers, year then month then day, as
        // written by initDate or onDateSet; any other text makes parseInt throw.
        String[] strDates = ((String) tv.getText()).split("-");
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picker's month is zero-based. For example, monthOfYear 2 and day 5 are
                // written as month 3 and day 5, with no zero padding, which matches the "yyyy-M-d"
                // format.
                tv.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
            }
        }, Integer.parseInt(strDates[0]), Integer.parseInt(strDates[1]) - 1, Integer.parseInt(strDates[2]));
        datePickerDialog.show();
    }

    private void initAdapter() {
        // These type ids are strings and are compared as text with each record's getOperTypeId in
        // queryRegestFlow.
        SimpleTypeVO all = new SimpleTypeVO("-1", "全部");
        SimpleTypeVO regest = new SimpleTypeVO("0", "签约");
        SimpleTypeVO editRegest = new SimpleTypeVO("1", "改约");
        SimpleTypeVO cancelRegest = new SimpleTypeVO("2", "解约");
        SimpleTypeVO forceChange = new SimpleTypeVO("3", "强制修改");
        mOperateTypes = new ArrayList<>();
        mOperateTypes.add(all);
        mOperateTypes.add(regest);
        mOperateTypes.add(editRegest);
        mOperateTypes.add(cancelRegest);
        mOperateTypes.add(forceChange);

        SimpleTypeAdapter simpleTypeAdapter = new SimpleTypeAdapter(getActivity(), mOperateTypes);
        mSpnRegestflowType.setAdapter(simpleTypeAdapter);
        mSpnRegestflowType.setOnItemSelectedListener(new OnSpinnerItemSelectListener() {
            @Override
            public void onItemSelect(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position indexes mOperateTypes directly, which works because the
                // adapter was built from the same list in the same order.
                mOperateType = ((SimpleTypeVO) mOperateTypes.get(position)).getTypeId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initDate() {
        // "M" and "d" leave month and day unpadded, the same form onDateSet writes and dateSelect
        // parses back.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-M-d", Locale.getDefault());
        mToday = formatter.format(new Date());
        mTvStartDate.setText(mToday);
        mTvEndDate.setText(mToday);
    }

    private class RegestFlowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The count is read straight from mRegestFlowVOs, so notifyDataSetChanged must follow
            // any change to that list.
            return mRegestFlowVOs.size();
        }

        @Override
        public Object getItem(int position) {
            return mRegestFlowVOs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are reused: a new row is inflated and its seven DoubleTextViews are looked up
            // once, then the holder is read back from the row's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.m6b_regest_flow_item_layout, null);
                holder.m6b_dtv_bank = (DoubleTextView) convertView.findViewById(R.id.m6b_dtv_bank);
                holder.m6b_dtv_bankcard = (DoubleTextView) convertView.findViewById(R.id.m6b_dtv_bankcard);
                holder.m6_dtv_action_type = (DoubleTextView) convertView.findViewById(R.id.m6_dtv_action_type);
                holder.m6_dtv_date = (DoubleTextView) convertView.findViewById(R.id.m6_dtv_date);
                holder.m6_dtv_branch = (DoubleTextView) convertView.findViewById(R.id.m6_dtv_branch);
                holder.m6_dtv_phone = (DoubleTextView) convertView.findViewById(R.id.m6_dtv_phone);
                holder.m6_dtv_telephone = (DoubleTextView) convertView.findViewById(R.id.m6_dtv_telephone);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each field is copied from the RegestFlowVO at this position, so a reused row shows
            // no values from its earlier position.
            holder.m6b_dtv_bank.setText(mRegestFlowVOs.get(position).bank);
            holder.m6b_dtv_bankcard.setText(mRegestFlowVOs.get(position).bankCard);
            holder.m6_dtv_action_type.setText(mRegestFlowVOs.get(position).actionType);
            holder.m6_dtv_date.setText(mRegestFlowVOs.get(position).date);
            holder.m6_dtv_branch.setText(mRegestFlowVOs.get(position).branch);
            holder.m6_dtv_phone.setText(mRegestFlowVOs.get(position).mobilePhone);
            holder.m6_dtv_telephone.setText(mRegestFlowVOs.get(position).telephone);
            return convertView;
        }

        private class ViewHolder {
            DoubleTextView m6b_dtv_bank, m6b_dtv_bankcard, m6_dtv_action_type, m6_dtv_date, m6_dtv_branch, m6_dtv_phone, m6_dtv_telephone;
        }
    }

    /**
     * Holds one display-ready row: the bank field holds a bank name converted from the bank id,
     * not the raw id.
     */
    private class RegestFlowVO {
        private String actionType;// 操作类型
        private String bank;// 银行
        private String bankCard;// 银行卡
        private String date;// 日期
        private String branch;// 支行名称
        private String mobilePhone;// 手机号码
        private String telephone;// 电话

    }

    /**
     * 描述：根据日期查询流水，并按操作类型筛选
     */
    private void queryRegestFlow() {
        new PostThread(this) {
            @Override
            protected ReqVO runOnPost() {
                DeleteregestBankflowQueryReqVO deleteregestBankflowQueryReqVO = new DeleteregestBankflowQueryReqVO();
                deleteregestBankflowQueryReqVO.setUserId(MemoryData.getInstance().getUserId());
                deleteregestBankflowQueryReqVO.setSessionId(MemoryData.getInstance().getSessionId());
                // Both dates are sent as the text shown, in unpadded year-month-day form; nothing
                // here checks that the start date comes before the end date.
                deleteregestBankflowQueryReqVO.setStartDate(mTvStartDate.getText().toString());
                deleteregestBankflowQueryReqVO.setEndDate(mTvEndDate.getText().toString());
                return deleteregestBankflowQueryReqVO;
            }

            @Override
            protected void runOnUI(RepVO repVO, ReqVO reqVO) {
                DeleteregestBankflowQueryRepVO deleteregestBankflowQueryRepVO = (DeleteregestBankflowQueryRepVO) repVO;
                if (deleteregestBankflowQueryRepVO.getResult().getRetcode() >= 0L) {
                    // The old rows are cleared only on success; on failure the list keeps what it
                    // showed before.
                    mRegestFlowVOs.clear();
                    ArrayList<DeleteregestBankflowQueryRepVO.DeleteregestBankflowQuery> records = deleteregestBankflowQueryRepVO.getResultList().getREC();
                    // No row left after the type filter, or a null or empty record list, shows the empty
                    // placeholder and hides the list.
                    if (records != null && records.size() > 0) {
                        for (DeleteregestBankflowQueryRepVO.DeleteregestBankflowQuery record : records) {
                            GnntLog.e(tag, "qqqq  mOperateType" + mOperateType);
                            // For example, with mOperateType "2" only records whose type id is "2"
                            // are kept, while "-1" keeps every record.
                            if ("-1".equals(mOperateType) || mOperateType.equals(record.getOperTypeId())) {
                                RegestFlowVO regestFlowVO = new RegestFlowVO();
                                // The bank id from the record is turned into a bank name before
                                // display.
                                regestFlowVO.bank = StateConvertUtil.convertBankCode2Nm(record.getBankId());
                                regestFlowVO.bankCard = record.getBankCard();
                                regestFlowVO.actionType = record.getOperType();
                                regestFlowVO.date = record.getDate();
                                regestFlowVO.branch = record.getBranchNm();
                                regestFlowVO.mobilePhone = record.getMobilePhone();
                                regestFlowVO.telephone = record.getTelePhone();
                                mRegestFlowVOs.add(regestFlowVO);
                                // Once any row is kept, the empty placeholder is hidden and the
                                // list is shown.
                                mLlListEmpty.setVisibility(View.GONE);
                                mLvRegestRefresh.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    if (mRegestFlowVOs.isEmpty()) {
                        mLlListEmpty.setVisibility(View.VISIBLE);
                        mLvRegestRefresh.setVisibility(View.GONE);
                    }
                    // The adapter is notified after the list is refilled, so the list view redraws
                    // from the new contents.
                    mRegestFlowAdapter.notifyDataSetChanged();
                } else {
                    // A failed reply shows the server message in a one-button dialog and leaves
                    // the list and its visibility unchanged.
                    DialogUtil.showDialog(getActivity(), deleteregestBankflowQueryRepVO.getResult().getRetMessage(), DialogUtil.E_BtnType.SingleBtn);
                }
            }
        };
    }
}
