/*
 * Lets the user pick a start and end date, fetches transfer fund flow records for that range from
 * the server page by page, and shows them in a pull-to-refresh list. The date fields always hold
 * text in the "yyyy-M-d" form, which initDate and the date picker write and which dateVerify,
 * dateSelect and the request builder read. Pressing the query image checks the range, resets the
 * page cursor to "0" and runs a query that replaces the list. Pulling from the end sends the
 * stored cursor and adds the new records to the list. queryFlow builds the request in runOnPost
 * and applies the response in runOnUI, which updates the list, the cursor and the empty view.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.fragment.transfer;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.R;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.BaseFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.OnViewClickListener;
import gnnt.MEBS.bankinterfacem6.zhyh.log.OutPutStackTrace;
import gnnt.MEBS.bankinterfacem6.zhyh.thread.PostThread;
import gnnt.MEBS.bankinterfacem6.zhyh.util.DialogUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.util.MemoryData;
import gnnt.MEBS.bankinterfacem6.zhyh.util.StateConvertUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.util.StrConvertUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.util.ToastUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.view.DoubleTextView;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.TransferFundsflowQueryReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.TransferFundsflowQueryRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * @Description 转账流水查询
 */

public class TransferFlowFragment extends BaseFragment {
	
	private LinearLayout mLlListEmpty;
	private LinearLayout mLlDate;
	private TextView mTvStartDate;
	private TextView mTvEndDate;
	private ImageView mIvQuery;
	private PullToRefreshListView mLvTransterRefresh;
	/**
	 * Today's date in the "yyyy-M-d" form, used as the starting value of both date fields.
	 */
	private String mToday;
	/**
	 * Rows read by the adapter. Only a query started from the query button clears this list;
	 * pull-up loads only add to it.
	 */
	private List<FlowTransferVO> mFlowTransferVOs = new ArrayList<>();
	private TransferFlowAdapter mTransferFlowAdapter;
	/**
	 * Paging cursor sent as ION. It is "0" for a fresh query, otherwise the ION of the last record
	 * in the previous response. It stays the same when a response has no records, so the next
	 * pull-up repeats the same request.
	 */
	private String mQueryPageIndex = "0";

	public TransferFlowFragment(){
		pagerTitle = "流水查询";
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.m6b_transfer_flow_main_layout, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindViews(view);
		initDate();
		mTransferFlowAdapter = new TransferFlowAdapter();
		// Only pulling at the bottom triggers onRefresh. That loads the next page with the current
		// cursor, without clearing the list.
		mLvTransterRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mLvTransterRefresh.setAdapter(mTransferFlowAdapter);
		mLvTransterRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Passing false makes this an appending load. The same flag also turns off the
				// list clearing and the empty-view switch in runOnUI.
				queryFlow(false, mQueryPageIndex);
			}
		});
	}

	private void initDate() {
		// Months and days are not zero-padded, so single-digit values have one digit. This matches
		// what onDateSet writes and what dateSelect splits.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-M-d", Locale.getDefault());
		mToday = formatter.format(new Date());
		mTvStartDate.setText(mToday);
		mTvEndDate.setText(mToday);
	}

	private OnViewClickListener onViewClickListener = new OnViewClickListener() {
		@Override
		public void onClicke(View v) {
			// A new query runs only if dateVerify accepts the range. Otherwise the list and cursor
			// stay as they are.
			if(v.getId() == R.id.m6b_iv_query){
				boolean isSuccessVerify = dateVerify();
				if(isSuccessVerify){
					// The cursor is reset before the fresh query so the server returns from the
					// first page, not after the last record loaded earlier.
					mQueryPageIndex = "0";
					queryFlow(true, mQueryPageIndex);
				}

			} else if(v.getId() == R.id.m6b_tv_start_date){
				dateSelect(mTvStartDate);
			} else if(v.getId() == R.id.m6b_tv_end_date){
				dateSelect(mTvEndDate);
			}
		}
	};

	/**
	 * Must run before initDate, because initDate writes into the date TextViews found here.
	 */
	private void bindViews(View view) {
		mLlListEmpty = (LinearLayout) view.findViewById(R.id.m6b_ll_empty);
		mLlDate = (LinearLayout) view.findViewById(R.id.m6b_ll_date);
		mTvStartDate = (TextView) view.findViewById(R.id.m6b_tv_start_date);
		mTvEndDate = (TextView) view.findViewById(R.id.m6b_tv_end_date);
		mIvQuery = (ImageView) view.findViewById(R.id.m6b_iv_query);
		mLvTransterRefresh = (PullToRefreshListView) view.findViewById(R.id.m6b_lv_transter_refresh);
		mTvStartDate.setOnClickListener(onViewClickListener);
		mTvEndDate.setOnClickListener(onViewClickListener);
		mIvQuery.setOnClickListener(onViewClickListener);
	}

	/**
	 * 请求查询流水
	 * */
	private void queryFlow(final boolean isDisplayProgress, final String queryPageIndex) {
		// isDisplayProgress serves two purposes: it is passed to PostThread and, in runOnUI, it
		// marks a fresh query that replaces the list.
		new PostThread(this, isDisplayProgress, true){

			@Override
			protected ReqVO runOnPost() {
				TransferFundsflowQueryReqVO transferFundsflowQueryReqVO = new TransferFundsflowQueryReqVO();
				//设置查询的区间日期，开始日期和结束日期
				transferFundsflowQueryReqVO.setUserId(MemoryData.getInstance().getUserId());
				// Both dates are sent exactly as displayed, in the unpadded "yyyy-M-d" form.
				transferFundsflowQueryReqVO.setStartDate(mTvStartDate.getText().toString());
				transferFundsflowQueryReqVO.setEndDate(mTvEndDate.getText().toString());
				transferFundsflowQueryReqVO.setSI(MemoryData.getInstance().getSessionId());
				transferFundsflowQueryReqVO.setRC("20");	//这是每次返回请求数据条数
				transferFundsflowQueryReqVO.setION(queryPageIndex); //index pageno，即流水号，用来标识一条流水
				return transferFundsflowQueryReqVO;
			}

			@Override
			protected void runOnUI(RepVO repVO, ReqVO reqVO) {
				// The pull indicator is stopped before the result is checked, so it ends on
				// failure as well as on success.
				mLvTransterRefresh.onRefreshComplete();
				TransferFundsflowQueryRepVO transferFundsflowQueryRepVO = (TransferFundsflowQueryRepVO) repVO;
				// A non-negative retcode counts as success. A negative one shows the server's
				// message in a dialog and logs the failure, leaving the list and cursor untouched.
				if(transferFundsflowQueryRepVO.getResult().getRetcode() >= 0L){
					if(isDisplayProgress){	//点击查询重新请求时清空列表
						mFlowTransferVOs.clear();
					}
					ArrayList<TransferFundsflowQueryRepVO.TransferFundsflowInfo> rec = transferFundsflowQueryRepVO.getResultList().getREC();
					for (TransferFundsflowQueryRepVO.TransferFundsflowInfo transferFundsflowInfo : rec){
						FlowTransferVO flowTransferVO = new FlowTransferVO();
						//流水号，每一条记录的唯一标识
						flowTransferVO.record = transferFundsflowInfo.getION();
						//流水状态
						flowTransferVO.state = transferFundsflowInfo.getState();
						//金额
						flowTransferVO.money = transferFundsflowInfo.getTM();
						//转出系统
						flowTransferVO.outSys = StateConvertUtil.convertFundSysCode2Nm(transferFundsflowInfo.getOutSys());
						//转出账号
						flowTransferVO.outPerson = transferFundsflowInfo.getOB();
						//转移日期
						flowTransferVO.date = transferFundsflowInfo.getTT();
						//转入系统
						flowTransferVO.inSys = StateConvertUtil.convertFundSysCode2Nm(transferFundsflowInfo.getInSys());
						//转入账号
						flowTransferVO.inPerson = transferFundsflowInfo.getIB();
						//操作人类型
						flowTransferVO.oppesonType = transferFundsflowInfo.getOperPersonTypeNm();
						//操作人
						flowTransferVO.oppesonNm = transferFundsflowInfo.getOperPerson();
						mFlowTransferVOs.add(flowTransferVO);
					}
					// The cursor moves only when records arrived; an empty page leaves it at the
					// last known record.
					if(rec.size() > 0){
						//当前请求返回的最后一条流水号
						mQueryPageIndex = rec.get(rec.size() - 1).getION();	//index pageno 为服务端返回的顺序号
					}
					mTransferFlowAdapter.notifyDataSetChanged();
					//点击查询重新请求时切换空列表显示
					if(isDisplayProgress){
						if(mFlowTransferVOs.size() > 0){
							mLlListEmpty.setVisibility(View.GONE);
							mLvTransterRefresh.setVisibility(View.VISIBLE);
						} else{
							mLlListEmpty.setVisibility(View.VISIBLE);
							mLvTransterRefresh.setVisibility(View.GONE);
						}
					}
				} else{
					DialogUtil.showDialog(getActivity(), transferFundsflowQueryRepVO.getResult().getRetMessage(), DialogUtil.E_BtnType.SingleBtn);
					GnntLog.e(tag, "划转流水协议调用失败");
				}
			}
		};
	}

	/**
	 * 弹出时间选择对话框
	 * */
	private void dateSelect(final TextView tv) {
		// Expects three dash-separated numbers, as written by initDate or onDateSet. The text
		// month is 1-based, while DatePickerDialog takes a 0-based month, hence the "- 1" below.
		String[] strDates = ((String) tv.getText()).split("-");
		new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// monthOfYear is 0-based, so 1 is added back. The result uses the same unpadded
				// form that the picker and dateVerify read.
				tv.setText(year + "-" + (monthOfYear+1) + "-" + dayOfMonth);
			}
		}, Integer.parseInt(strDates[0]), Integer.parseInt(strDates[1]) - 1, Integer.parseInt(strDates[2])).show();
	}
	
	/**
	 * 验证日期
	 * */
	private boolean dateVerify(){
		// Same pattern as initDate, so it parses every value the date fields can hold.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d", Locale.getDefault());
		try {
			Date startDate = sdf.parse((String) mTvStartDate.getText());
			Date endDate = sdf.parse((String) mTvEndDate.getText());
			// Equal dates pass. Only a start date later than the end date shows a toast and blocks
			// the query.
			if(startDate.getTime() > endDate.getTime()){
				ToastUtil.showToast(getActivity(), getString(R.string.m6b_date_start_great_end));
				return false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			GnntLog.e(tag, OutPutStackTrace.outPutStackTraceString(e));
		}
		return true;
	}

	/**
	 * One list row of display strings copied from a response record. money stays raw here and is
	 * formatted only when the row is drawn.
	 */
	private class FlowTransferVO{
		public String record;
		public String state;
		public String money;
		public String outSys;
		public String outPerson;
		public String date;
		public String inSys;
		public String inPerson;
		public String oppesonType;
		public String oppesonNm;
	}

	/**
	 * Reads mFlowTransferVOs directly, so any change to that list must be followed by
	 * notifyDataSetChanged, as runOnUI does.
	 */
	private class TransferFlowAdapter extends BaseAdapter{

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
			// The position doubles as the id, so ids are not stable across refreshes that clear
			// the list.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row layout is inflated once and its child views are cached in the tag. Recycled
			// rows then skip findViewById. Every field is set again below, so a reused row never
			// keeps text from an earlier record.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.m6b_transfer_flow_item_layout, null);
				holder.m6b_dtv_record = (DoubleTextView) convertView.findViewById(R.id.m6b_dtv_record);
				holder.m6b_dtv_state = (DoubleTextView) convertView.findViewById(R.id.m6b_dtv_state);
				holder.m6b_dtv_money = (DoubleTextView) convertView.findViewById(R.id.m6b_dtv_money);
				holder.m6_dtv_out_sys = (DoubleTextView) convertView.findViewById(R.id.m6_dtv_out_sys);
				holder.m6_dtv_out_person = (DoubleTextView) convertView.findViewById(R.id.m6_dtv_out_person);
				holder.m6_dtv_out_date = (TextView) convertView.findViewById(R.id.m6_dtv_out_date);
				holder.m6_dtv_in_sys = (DoubleTextView) convertView.findViewById(R.id.m6_dtv_in_sys);
				holder.m6_dtv_in_person = (DoubleTextView) convertView.findViewById(R.id.m6_dtv_in_person);
				holder.m6_dtv_transflow_oppeson_type = (DoubleTextView) convertView.findViewById(R.id.m6_dtv_transflow_oppeson_type);
				holder.m6_dtv_transflow_oppeson_nm = (DoubleTextView) convertView.findViewById(R.id.m6_dtv_transflow_oppeson_nm);
				convertView.setTag(holder);
			} else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.m6b_dtv_record.setText(mFlowTransferVOs.get(position).record);
			holder.m6b_dtv_state.setText(mFlowTransferVOs.get(position).state);
			// The raw amount string is formatted here with StrConvertUtil.fmtDoublen each time a
			// row is drawn.
			holder.m6b_dtv_money.setText(StrConvertUtil.fmtDoublen(mFlowTransferVOs.get(position).money));
			holder.m6_dtv_out_sys.setText(mFlowTransferVOs.get(position).outSys);
			holder.m6_dtv_out_person.setText(mFlowTransferVOs.get(position).outPerson);
			holder.m6_dtv_out_date.setText(mFlowTransferVOs.get(position).date);
			holder.m6_dtv_in_sys.setText(mFlowTransferVOs.get(position).inSys);
			holder.m6_dtv_in_person.setText(mFlowTransferVOs.get(position).inPerson);
			holder.m6_dtv_transflow_oppeson_type.setText(mFlowTransferVOs.get(position).oppesonType);
			holder.m6_dtv_transflow_oppeson_nm.setText(mFlowTransferVOs.get(position).oppesonNm);
			return convertView;
		}

		/**
		 * Caches a row's child views. The date field is a plain TextView, while the others are
		 * DoubleTextView.
		 */
		private class ViewHolder{
			DoubleTextView m6b_dtv_record;
			DoubleTextView m6b_dtv_state;
			DoubleTextView m6b_dtv_money;
			DoubleTextView m6_dtv_out_sys;
			DoubleTextView m6_dtv_out_person;
			TextView m6_dtv_out_date;
			DoubleTextView m6_dtv_in_sys;
			DoubleTextView m6_dtv_in_person;
			DoubleTextView m6_dtv_transflow_oppeson_type;
			DoubleTextView m6_dtv_transflow_oppeson_nm;
		}
	}

}
