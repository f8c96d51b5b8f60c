/*
 * Lists the fund flow records of one funds pool, whose name and id come in as fragment arguments.
 * Records load into a pull-to-refresh list one page at a time. The first load and every pull-down
 * restart from cursor "0" and clear the rows, while a pull-up sends the stored cursor to fetch the
 * next page. Each reply is turned into FundFlowVO rows appended to mFundFlowVOs, which the adapter
 * reads by index, and mQueryPageIndex moves to the last record id of that page. A failed reply
 * shows the server message in a dialog.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.fragment.fundFlow;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.R;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.BaseFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.thread.PostThread;
import gnnt.MEBS.bankinterfacem6.zhyh.util.DialogUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.util.MemoryData;
import gnnt.MEBS.bankinterfacem6.zhyh.util.StrConvertUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.view.DoubleTextView;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.FundsFlowQueryReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.FundsFlowQueryRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 资金流水（每个资金池对应的资金流水）
 */
public class FundFlowItemFragment extends BaseFragment {
    /**
     * Argument keys shared with the parent that builds each tab's bundle; onCreate reads both.
     */
    public static final String BUNDLE_FUND_NAME = "bundle_fund_name";
    public static final String BUNDLE_FUND_ID = "bundle_fund_id";
    /**
     * Empty-state view, updated only when a first-page load completes.
     */
    private LinearLayout mLlListEmpty;
    private PullToRefreshListView mLvRegestRefresh;
    private String mFundNm;
    private String mFundId;
    /**
     * Created in bindViews, so it exists before the first reply calls notifyDataSetChanged on it.
     */
    private FundFlowsAdapter mFundFlowsAdapter;
    /**
     * Rows shown by the adapter; every change to it is followed by notifyDataSetChanged so the
     * list view's count stays in step.
     */
    private List<FundFlowVO> mFundFlowVOs = new ArrayList<>();
    // 分页查询起点：上一页最后一条记录的流水号，"0" 表示从头查询
    private String mQueryPageIndex = "0";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are a precondition: a fragment created without them would fail here, because
        // getArguments returns null.
        Bundle arguments = getArguments();
        mFundNm = arguments.getString(BUNDLE_FUND_NAME);
        mFundId = arguments.getString(BUNDLE_FUND_ID);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m6b_fund_flow_main_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // bindViews runs before loadData because the reply handler uses the list view and the
        // adapter it creates.
        loadData();
    }

    /**
     * One display row; the three amounts are held as strings already formatted for display.
     */
    private class FundFlowVO {
        private String recordId;
        private String digestId;
        private String digestNm;
        private String accrual;
        private String fundBalance;
        private String additionMoney;
        private String date;
    }

    private void loadData() {
        // The initial load is marked first, so the reply clears the rows, and it starts from the
        // current cursor, which is "0" on a new fragment.
        loadFundData(true, true, mQueryPageIndex);

    }

    /**
     * isFirst chooses between replacing the rows and appending to them; queryPageIndex is the
     * record id sent as the paging cursor.
     */
    private void loadFundData(boolean isDisplayProgressBar, final boolean isFirst, final String queryPageIndex) {
        new PostThread(this, false, true) {
            @Override
            protected ReqVO runOnPost() {
                FundsFlowQueryReqVO requectVO = new FundsFlowQueryReqVO();
                requectVO.setUserId(MemoryData.getInstance().getUserId());
                // Only FPI (the pool id) and FID (the cursor) change between calls; the other
                // fields are sent unchanged on every page.
                requectVO.setSF("FID");
                requectVO.setISD("1");
                requectVO.setFPI(mFundId);
                requectVO.setSI(MemoryData.getInstance().getSessionId());
                requectVO.setRC("20");
                requectVO.setFID(queryPageIndex);

                return requectVO;
            }

            @Override
            protected void runOnUI(RepVO repVO, ReqVO requestVO) {
                // The pull indicator is stopped before the reply is checked, so it ends on failure
                // as well as success.
                mLvRegestRefresh.onRefreshComplete();
                FundsFlowQueryRepVO fundsFlowQueryRepVO = ((FundsFlowQueryRepVO) repVO);
                // On failure the rows and the cursor are left untouched, so the next pull-up
                // resends the same cursor.
                if (fundsFlowQueryRepVO.getResult().getRetcode() < 0) {
                    GnntLog.e(tag, "获取资金流水失败");
                    DialogUtil.showDialog(getActivity(), fundsFlowQueryRepVO.getResult().getRetMessage(), DialogUtil.E_BtnType.SingleBtn);
                } else {
                    // A first-page reply clears the old rows and notifies at once, so a first page
                    // with no records still leaves the list visibly empty.
                    if (isFirst) {
                        mFundFlowVOs.clear();
                        mFundFlowsAdapter.notifyDataSetChanged();
                    }
                    ArrayList<FundsFlowQueryRepVO.FundsFlowQueryInfo> orderList = fundsFlowQueryRepVO.getResultList().getREC();
                    // A null or empty page changes neither the rows nor the cursor, so repeated
                    // pull-ups after the last page keep sending the same FID.
                    if (orderList != null && orderList.size() > 0) {

                        for (FundsFlowQueryRepVO.FundsFlowQueryInfo fundsFlowQueryInfo : orderList) {
                            FundFlowVO fundFlowVO = new FundFlowVO();
                            fundFlowVO.recordId = fundsFlowQueryInfo.getFID();
                            fundFlowVO.digestId = fundsFlowQueryInfo.getSN();
                            fundFlowVO.digestNm = fundsFlowQueryInfo.getSNA();
                            // Amounts go through StrConvertUtil.fmtDoublen before they are stored,
                            // so getView sets the strings unchanged.
                            fundFlowVO.accrual = StrConvertUtil.fmtDoublen(fundsFlowQueryInfo.getAccrual());
                            fundFlowVO.fundBalance = StrConvertUtil.fmtDoublen(fundsFlowQueryInfo.getFundBalance());
                            fundFlowVO.additionMoney = StrConvertUtil.fmtDoublen(fundsFlowQueryInfo.getAdditionMoney());
                            fundFlowVO.date = fundsFlowQueryInfo.getCreateDate();
                            mFundFlowVOs.add(fundFlowVO);
                        }
                        if (orderList.size() > 0) {
                            // The cursor becomes the FID of the page's last record; for example, a
                            // page ending with record id 1050 makes the next pull-up send FID
                            // "1050".
                            mQueryPageIndex = orderList.get(orderList.size() - 1).getFID();
                        }
                        mFundFlowsAdapter.notifyDataSetChanged();
                    }
                    // The empty view is decided only on first-page loads, so a pull-up never shows
                    // or hides it.
                    if (isFirst) {
                        if (mFundFlowVOs.size() > 0) {
                            mLlListEmpty.setVisibility(View.GONE);
                        } else {
                            mLlListEmpty.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        };
    }

    private void bindViews(View view) {
        mLlListEmpty = ((LinearLayout) view.findViewById(R.id.m6b_ll_empty));
        mLvRegestRefresh = ((PullToRefreshListView) view.findViewById(R.id.m6b_lv_found_refresh));
        // Mode BOTH turns on both pull-down, which restarts the list, and pull-up, which loads the
        // next page.
        mLvRegestRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        mFundFlowsAdapter = new FundFlowsAdapter();
        mLvRegestRefresh.setAdapter(mFundFlowsAdapter);
        mLvRegestRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The cursor is reset before the reload so the query starts from the top, and
                // isFirst makes the reply clear the old rows.
                mQueryPageIndex = "0";
                loadFundData(true, true, mQueryPageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up sends the stored cursor, and its rows are appended after the current
                // ones.
                loadFundData(false, false, mQueryPageIndex);
            }
        });
    }

    /**
     * Reads mFundFlowVOs directly, using each row's position as its id.
     */
    private class FundFlowsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mFundFlowVOs.size();
        }

        @Override
        public Object getItem(int position) {
            return mFundFlowVOs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Subviews are looked up once per new row view and kept in its tag, so recycled rows
            // skip the findViewById calls.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.m6b_fund_flow_item_layout, parent, false);
                viewHolder.m6b_dtv_record = (DoubleTextView) convertView.findViewById(R.id.m6b_dtv_record);
                viewHolder.m6b_dtv_digest_id = (DoubleTextView) convertView.findViewById(R.id.m6b_dtv_digest_id);
                viewHolder.m6b_dtv_digest_nm = (DoubleTextView) convertView.findViewById(R.id.m6b_dtv_digest_nm);
                viewHolder.m6_dtv_accrual = (DoubleTextView) convertView.findViewById(R.id.m6_dtv_accrual);
                viewHolder.m6_dtv_balance = (DoubleTextView) convertView.findViewById(R.id.m6_dtv_balance);
                viewHolder.m6_dtv_addition_money = (DoubleTextView) convertView.findViewById(R.id.m6_dtv_addition_money);
                viewHolder.m6_dtv_date = (TextView) convertView.findViewById(R.id.m6_dtv_date);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Every field is set on each call, because a recycled row still shows the values of
            // the row it last displayed.
            viewHolder.m6b_dtv_record.setText(mFundFlowVOs.get(position).recordId);
            viewHolder.m6b_dtv_digest_id.setText(mFundFlowVOs.get(position).digestId);
            viewHolder.m6b_dtv_digest_nm.setText(mFundFlowVOs.get(position).digestNm);
            viewHolder.m6_dtv_accrual.setText(mFundFlowVOs.get(position).accrual);
            viewHolder.m6_dtv_balance.setText(mFundFlowVOs.get(position).fundBalance);
            viewHolder.m6_dtv_addition_money.setText(mFundFlowVOs.get(position).additionMoney);
            viewHolder.m6_dtv_date.setText(mFundFlowVOs.get(position).date);

            return convertView;
        }

        private class ViewHolder {
            private DoubleTextView m6b_dtv_record;
            private DoubleTextView m6b_dtv_digest_id;
            private DoubleTextView m6b_dtv_digest_nm;
            private DoubleTextView m6_dtv_accrual;
            private DoubleTextView m6_dtv_balance;
            private DoubleTextView m6_dtv_addition_money;
            private TextView m6_dtv_date;
        }
    }
}
