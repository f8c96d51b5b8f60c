/*
 * Shows the logged-in user's funds as one list row per fund pool, with the sum of all pool
 * balances above the list. When the view is created, bindViews sets up the title bar, the list
 * gets an AssetAdapter with pull-to-refresh disabled, and loadUserTotalAsset sends one query built
 * from the user and session ids in MemoryData. The reply callback refills assetItemVOList, which
 * the adapter reads directly for its count and row text. It then notifies the adapter and writes
 * the formatted total, so the list and the total come from the same reply.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.fragment.fundFlow;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.R;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.BaseFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.OnViewClickListener;
import gnnt.MEBS.bankinterfacem6.zhyh.thread.PostThread;
import gnnt.MEBS.bankinterfacem6.zhyh.util.DialogUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.util.MemoryData;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.TotalFundsQueryReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.TotalFundsQueryRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.List;

/**
 * <B>说      明：</B>资金查询->用户总资金
 */
public class UserTotalAssetFragment extends BaseFragment
{
	private ImageView mIvTitleBack;
	private TextView mTvTitleContent;
	private TextView mTvTotalAssetAllmoney;
	private PullToRefreshListView mLvTotalAssetRefresh;

	private AssetAdapter mAssetAdapter;
	/**
	 * Shared between the reply handler and AssetAdapter. It is rebuilt on each successful reply,
	 * and only afterwards is the adapter notified.
	 */
	private List<AssetItemVO> assetItemVOList;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Created in onCreate so it is non-null before onViewCreated attaches the adapter and
		// starts the load.
		assetItemVOList = new ArrayList<>();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.m6b_user_total_asset_layout, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		bindViews(view);

		// 初始化ListView
		mAssetAdapter = new AssetAdapter();
		// The adapter reads assetItemVOList, which is still empty here, so the list shows no rows
		// until the reply arrives.
		mLvTotalAssetRefresh.setAdapter(mAssetAdapter);
		// 禁用下拉刷新；
		mLvTotalAssetRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
		// 加载数据
		loadUserTotalAsset(false);
	}

	private void bindViews(View view)
	{
		mIvTitleBack = (ImageView) view.findViewById(R.id.m6b_iv_title_back);
		mTvTitleContent = (TextView) view.findViewById(R.id.m6b_tv_title_content);
		mTvTotalAssetAllmoney = (TextView) view.findViewById(R.id.m6b_tv_total_asset_allmoney);
		mLvTotalAssetRefresh = (PullToRefreshListView) view.findViewById(R.id.m6b_lv_total_asset_refresh);

		mTvTitleContent.setText("查询用户总资金");
		mIvTitleBack.setOnClickListener(new OnViewClickListener()
		{
			@Override
			public void onClicke(View v)
			{
				getActivity().onBackPressed();
			}
		});
	}

	/**
	 * The query is built in runOnPost and the reply is handled in runOnUI. The only caller passes
	 * false for isDisplayProgress.
	 */
	private void loadUserTotalAsset(boolean isDisplayProgress)
	{
		new PostThread(this, isDisplayProgress, true)
		{
			@Override
			protected ReqVO runOnPost()
			{
				TotalFundsQueryReqVO totalFundsQueryReqVO = new TotalFundsQueryReqVO();
				totalFundsQueryReqVO.setUserId(MemoryData.getInstance().getUserId());
				totalFundsQueryReqVO.setSessionId(MemoryData.getInstance().getSessionId());
				return totalFundsQueryReqVO;
			}

			@Override
			protected void runOnUI(RepVO repVO, ReqVO reqVO)
			{
				// Runs before the result check, so any refresh indicator is reset on both success
				// and failure.
				mLvTotalAssetRefresh.onRefreshComplete();
				TotalFundsQueryRepVO totalFundsQueryRepVO = (TotalFundsQueryRepVO) repVO;
				// A non-negative retcode counts as success. Otherwise the server message appears
				// in a single-button dialog, and the previous rows and total stay as they were.
				if (totalFundsQueryRepVO.getResult().getRetcode() >= 0)
				{
					// The rows are cleared before the empty check. On a null or empty REC the
					// adapter is notified and the total is shown as zero before returning.
					assetItemVOList.clear();
					ArrayList<TotalFundsQueryRepVO.TotalFundsInfo> rec = totalFundsQueryRepVO.getResultList().getREC();
					if (rec == null || rec.size() == 0)
					{
						mAssetAdapter.notifyDataSetChanged();
						mTvTotalAssetAllmoney.setText(StrConvertTool.fmtDoublen(0d, 2));
						return;
					}
					double allSysMoney = 0;
					for (TotalFundsQueryRepVO.TotalFundsInfo totalFundsInfo : rec)
					{
						AssetItemVO assetItemVO = new AssetItemVO();
						// Values are copied as received strings, so the rows show them
						// unformatted, unlike the total.
						assetItemVO.abledMoney = totalFundsInfo.getAbleMoney();
						assetItemVO.freezeMoney = totalFundsInfo.getFreezeMoney();
						assetItemVO.fundPoolNm = totalFundsInfo.getFundPoolNm();
						assetItemVO.balanceMoney = totalFundsInfo.getBalance();
						assetItemVOList.add(assetItemVO);
						// 计算总账户总金额
						if (!TextUtils.isEmpty(totalFundsInfo.getBalance()))
						{
							// An empty balance still produces a row but adds nothing to the sum.
							// For example, balances "100.5", "" and "20" give 120.5, shown with
							// two decimals. A non-numeric balance makes parseDouble throw
							// NumberFormatException out of this callback.
							double money = Double.parseDouble(totalFundsInfo.getBalance());
							allSysMoney += money;
						}
					}
					// 刷新数据；
					mAssetAdapter.notifyDataSetChanged();
					// 设置总金额
					mTvTotalAssetAllmoney.setText(StrConvertTool.fmtDoublen(allSysMoney, 2));
				} else
				{
					GnntLog.e(tag, "获取用户总资金失败");
					DialogUtil.showDialog(getActivity(), totalFundsQueryRepVO.getResult().getRetMessage(), DialogUtil.E_BtnType.SingleBtn);
				}
			}
		};
	}

	/**
	 * Serves rows straight from assetItemVOList, and the item id is simply the position. It must
	 * be notified after every change to that list.
	 */
	private class AssetAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return assetItemVOList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return assetItemVOList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// Only a newly inflated row looks up its four TextViews and stores them as a
			// ViewHolder tag. Recycled rows reuse the stored holder instead.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.m6b_user_total_asset_item_layout, parent, false);
				holder.total_asset_fundpool_nm = (TextView) convertView.findViewById(R.id.m6b_total_asset_fundpool_nm);
				holder.total_asst_able_money = (TextView) convertView.findViewById(R.id.m6b_tv_total_asst_able_money);
				holder.total_asset_freeze_money = (TextView) convertView.findViewById(R.id.m6b_tv_total_asset_freeze_money);
				holder.total_asset_fundpool_balance = (TextView) convertView.findViewById(R.id.m6b_total_asset_fundpool_balance);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.total_asset_fundpool_nm.setText(assetItemVOList.get(position).fundPoolNm);
			holder.total_asst_able_money.setText(assetItemVOList.get(position).abledMoney);
			holder.total_asset_freeze_money.setText(assetItemVOList.get(position).freezeMoney);
			holder.total_asset_fundpool_balance.setText(assetItemVOList.get(position).balanceMoney);
			return convertView;
		}

		public class ViewHolder
		{
			private TextView total_asset_fundpool_nm;
			private TextView total_asst_able_money;
			private TextView total_asset_freeze_money;
			private TextView total_asset_fundpool_balance;
		}
	}

	/**
	 * Holds one fund pool's raw response strings for display. The balance is summed separately in
	 * the reply handler.
	 */
	private class AssetItemVO
	{
		public String fundPoolNm; // 资金池名称
		public String abledMoney; // 可用金额
		public String freezeMoney; // 冻结金额
		public String balanceMoney; // 余额
	}
}
