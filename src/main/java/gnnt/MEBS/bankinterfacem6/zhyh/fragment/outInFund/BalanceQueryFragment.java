/*
 * Lets the user pick a bank and query that bank card's balance. initAbleQueryBalanceBanks fills
 * mBanks from MemoryData with a "please select" placeholder at index 0 followed by the banks that
 * qualify. The spinner listener uses the chosen bank's flags to show or hide the fund and bank
 * password rows, and records the bank in mSelectBanksInfo. The confirm button runs inputVerify and
 * then queryBankCardBalance, which uses the visibility of the two rows to decide which passwords
 * to send; the reset button returns the spinner to index 0. update() rebuilds the bank list from
 * MemoryData, and baseFragmentUpdate() clears the shown balance.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.fragment.outInFund;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.R;
import gnnt.MEBS.bankinterfacem6.zhyh.adapter.SelectBankAdapter;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.BaseFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.OnSpinnerItemSelectListener;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.OnViewClickListener;
import gnnt.MEBS.bankinterfacem6.zhyh.thread.PostThread;
import gnnt.MEBS.bankinterfacem6.zhyh.util.DialogUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.util.MemoryData;
import gnnt.MEBS.bankinterfacem6.zhyh.util.StrConvertUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.util.VerifyUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.BalanceQueryReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.BalanceQueryRepVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.BanksInfoQueryRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.util.ArrayList;
import java.util.List;

/**
 * <B>说      明：</B>银行卡余额查询
 */
public class BalanceQueryFragment extends BaseFragment
{
	private SelectBankAdapter mBanksAdapter;
	/**
	 * Index 0 holds the placeholder whenever the list is filled. The listener relies on spinner
	 * positions matching list indices when it calls mBanks.get(position).
	 */
	private List<BanksInfoQueryRepVO.BanksInfo> mBanks;
	/**
	 * This is null while the placeholder is selected and is set only when a real bank is picked.
	 * The bank password row becomes visible in that same branch, so that row being visible means
	 * this field is non-null.
	 */
	private BanksInfoQueryRepVO.BanksInfo mSelectBanksInfo;
	private Button mOutfundReset;
	private Button mOutfundConfirm;
	private Spinner mSpnBalanceSelectBank;
	private LinearLayout mLlBalanceFundPwd;
	private EditText mEdtBalanceFundPwd;
	private LinearLayout mLlBalanceBankPwd;
	private TextView mTvBalanceBankpwdNm;
	private EditText mEdtBalanceBankPwd;
	private TextView mTvBalanceMoney;

	public BalanceQueryFragment()
	{
		pagerTitle = "查余额";
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Created once per fragment. onDestroyView empties it without replacing it, so the next
		// onViewCreated refills the same list object.
		mBanks = new ArrayList<>();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.m6b_inout_balance, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		bindViews(view);
		// 获取可查余额的银行列表
		initAbleQueryBalanceBanks();
		// Must run after bindViews, because the listener writes to the spinner's sibling views and
		// to the password fields.
		initDataAdapter();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		mBanks.clear();
	}

	private void initDataAdapter()
	{
		// 初始化银行下拉列表
		mBanksAdapter = new SelectBankAdapter(getActivity(), mBanks);
		mSpnBalanceSelectBank.setAdapter(mBanksAdapter);
		mSpnBalanceSelectBank.setOnItemSelectedListener(new OnSpinnerItemSelectListener()
		{
			@Override
			public void onItemSelect(AdapterView<?> parent, View view, int position, long id)
			{
				// 清除输入框的错误提示
				editTextErrorNull();
				// Every selection change wipes the shown balance and both passwords, so neither
				// carries over to another bank.
				mTvBalanceMoney.setText("");
				mEdtBalanceBankPwd.getText().clear();
				mEdtBalanceFundPwd.getText().clear();
				// Position 0 is the placeholder. It hides both password rows and restores the
				// default bank password label.
				if (position == 0)
				{
					mSelectBanksInfo = null;
					mLlBalanceBankPwd.setVisibility(View.GONE);
					mLlBalanceFundPwd.setVisibility(View.GONE);
					mTvBalanceBankpwdNm.setText(getString(R.string.m6b_bank_pwd));
					clearInputEditText();
				} else
				{
					BanksInfoQueryRepVO.BanksInfo banksInfo = mBanks.get(position);
					// Only the exact string "0" shows the row. Null or any other value hides the
					// row and clears what was typed in it.
					if ("0".equals(banksInfo.getQBIFP())) // 需要资金密码
					{
						mLlBalanceFundPwd.setVisibility(View.VISIBLE);
					} else
					{
						mLlBalanceFundPwd.setVisibility(View.GONE);
						mEdtBalanceFundPwd.getText().clear();
					}
					// The same "0"-only rule applies to the bank password row.
					if ("0".equals(banksInfo.getQBIBP())) // 需要银行密码
					{
						mLlBalanceBankPwd.setVisibility(View.VISIBLE);
						// When BPN is empty, the label goes back to its default text.
						if (!TextUtils.isEmpty(banksInfo.getBPN())) // 银行密码名称
						{
							mTvBalanceBankpwdNm.setText(banksInfo.getBPN());
						} else
						{
							mTvBalanceBankpwdNm.setText(getString(R.string.m6b_bank_pwd));
						}
					} else
					{
						mLlBalanceBankPwd.setVisibility(View.GONE);
						mEdtBalanceBankPwd.getText().clear();
					}
					mSelectBanksInfo = banksInfo;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
	}

	/**
	 * 初始化可查询余额的银行列表
	 */
	private synchronized void initAbleQueryBalanceBanks()
	{
		// With no bank info in memory, mBanks is left untouched. On a first load the spinner then
		// has no items at all, not even the placeholder.
		ArrayList<BanksInfoQueryRepVO.BanksInfo> bankInfos = MemoryData.getInstance().getBankInfos();
		if (bankInfos == null || bankInfos.size() == 0)
		{
			return;
		}
		// 清除已有的
		mBanks.clear();
		// 先手动添加请选择银行；
		BanksInfoQueryRepVO.BanksInfo banksInfo = new BanksInfoQueryRepVO.BanksInfo();
		banksInfo.setBKN(getString(R.string.m6b_please_select_bank));
		mBanks.add(banksInfo);
		// 将可查询余额的银行取出来；
		for (BanksInfoQueryRepVO.BanksInfo info : bankInfos)
		{
			// A bank is listed only when RegestState is "1" and IQB is "0". For example, banks
			// with the pairs (1,0), (0,0) and (1,1) yield the placeholder plus only the first
			// bank.
			if ("1".equals(info.getRegestState()) && "0".equals(info.getIQB()))
			{
				mBanks.add(info);
			}
		}
	}

	private void bindViews(View view)
	{
		mOutfundReset = (Button) view.findViewById(R.id.m6b_outfund_reset);
		mOutfundConfirm = (Button) view.findViewById(R.id.m6b_outfund_confirm);
		// 银行列表
		mSpnBalanceSelectBank = (Spinner) view.findViewById(R.id.m6b_spn_balance_select_bank);
		// 资金密码
		mLlBalanceFundPwd = (LinearLayout) view.findViewById(R.id.m6b_ll_balance_fund_pwd);
		mEdtBalanceFundPwd = (EditText) view.findViewById(R.id.m6b_edt_balance_fund_pwd);
		// 银行密码
		mLlBalanceBankPwd = (LinearLayout) view.findViewById(R.id.m6b_ll_balance_bank_pwd);
		mTvBalanceBankpwdNm = (TextView) view.findViewById(R.id.m6b_tv_balance_bankpwd_nm);
		mEdtBalanceBankPwd = (EditText) view.findViewById(R.id.m6b_edt_balance_bank_pwd);
		// 余额
		mTvBalanceMoney = (TextView) view.findViewById(R.id.m6b_tv_balance_money);
		// 点击事件
		mOutfundReset.setOnClickListener(onViewClickListener);
		mOutfundConfirm.setOnClickListener(onViewClickListener);
	}

	/**
	 * Checks run in order and stop at the first failure. A password is checked only if its row is
	 * visible, which matches exactly what queryBankCardBalance sends.
	 */
	private boolean inputVerify()
	{
		// 先判断是否选择银行；
		boolean isSuccess = VerifyUtil.verifyIsSelectBank(mSpnBalanceSelectBank, getActivity());
		if (isSuccess && mLlBalanceFundPwd.getVisibility() == View.VISIBLE)
		{
			isSuccess = VerifyUtil.verifyFundPwd(mEdtBalanceFundPwd, getActivity());
		}
		if (isSuccess && mLlBalanceBankPwd.getVisibility() == View.VISIBLE)
		{
			// The row being visible guarantees mSelectBanksInfo was set, so reading its BPN here
			// cannot hit null.
			isSuccess = VerifyUtil.verifyBankPwd(mEdtBalanceBankPwd, getActivity(), mSelectBanksInfo.getBPN());
		}
		return isSuccess;
	}

	private void clearInputEditText()
	{
		mEdtBalanceFundPwd.getText().clear();
		mEdtBalanceBankPwd.getText().clear();
		mTvBalanceMoney.setText("");
	}

	@Override
	protected void editTextErrorNull()
	{
		super.editTextErrorNull();
		// These null checks let the method run before bindViews has assigned the fields.
		if (mEdtBalanceFundPwd != null)
		{
			mEdtBalanceFundPwd.setError(null);
		}
		if (mEdtBalanceBankPwd != null)
		{
			mEdtBalanceBankPwd.setError(null);
		}
	}

	@Override
	protected void resetInitView()
	{
		super.resetInitView();
		// The spinner check skips the reset before the views are bound. performClick then goes
		// through the same reset branch as a user tap.
		if (mSpnBalanceSelectBank != null)
		{
			mOutfundReset.performClick();
		}
	}

	private void queryBankCardBalance()
	{
		new PostThread(BalanceQueryFragment.this)
		{
			@Override
			protected ReqVO runOnPost()
			{
				BalanceQueryReqVO balanceQueryReqVO = new BalanceQueryReqVO();
				balanceQueryReqVO.setSessionId(MemoryData.getInstance().getSessionId());
				balanceQueryReqVO.setBI(mSelectBanksInfo.getBankId());
				balanceQueryReqVO.setUserId(MemoryData.getInstance().getUserId());
				if (mLlBalanceFundPwd.getVisibility() == View.VISIBLE)
				{
					balanceQueryReqVO.setFundPwd(mEdtBalanceFundPwd.getText().toString());
				} else
				{
					// When a password row is hidden, the request carries the literal "1" in place
					// of user input.
					balanceQueryReqVO.setFundPwd("1");
				}
				if (mLlBalanceBankPwd.getVisibility() == View.VISIBLE)
				{
					balanceQueryReqVO.setBankPwd(mEdtBalanceBankPwd.getText().toString());
				} else
				{
					balanceQueryReqVO.setBankPwd("1");
				}
				return balanceQueryReqVO;
			}

			@Override
			protected void runOnUI(RepVO repVO, ReqVO reqVO)
			{
				BalanceQueryRepVO balanceQueryRepVO = (BalanceQueryRepVO) repVO;
				// A non-negative retcode counts as success, and the BKB value is formatted for
				// display. On failure a dialog shows the server message and the balance field is
				// left unchanged.
				if (balanceQueryRepVO.getResult().getRetcode() >= 0)
				{
					// 显示余额
					mTvBalanceMoney.setText(StrConvertUtil.fmtDoublen(balanceQueryRepVO.getResult().getBKB()));
				} else
				{
					// 显示错误
					DialogUtil.showDialog(getActivity(), balanceQueryRepVO.getResult().getRetMessage(), DialogUtil.E_BtnType.SingleBtn);
					GnntLog.e(tag, "查询银行余额协议失败");
				}
			}
		};
	}

	private OnViewClickListener onViewClickListener = new OnViewClickListener()
	{
		@Override
		public void onClicke(View v)
		{
			// The fields and errors are cleared directly before calling setSelection(0). This is
			// needed because Spinner does not fire onItemSelected when the placeholder is already
			// selected, so the listener would not clear them.
			if (v.getId() == R.id.m6b_outfund_reset)
			{
				// 关闭键盘
				colseInputMethod();
				// 清空输入框
				clearInputEditText();
				// 清空错误提示
				editTextErrorNull();
				// 选择第一个选项，这样既可以清除所有的值，也会让银行密码和资金密码的输入框隐藏；
				mSpnBalanceSelectBank.setSelection(0);
			} else if (v.getId() == R.id.m6b_outfund_confirm)
			{
				// 关闭键盘
				colseInputMethod();
				// 验证用户输入的信息；
				boolean isSuccess = inputVerify();
				if (isSuccess)
				{
					// 请求协议
					queryBankCardBalance();
				}
			}
		}
	};

	@Override
	public void update()
	{
		super.update();
		// Does nothing until onViewCreated has created the adapter. It rebuilds mBanks from
		// MemoryData but leaves the current spinner position and mSelectBanksInfo as they were.
		if (mBanksAdapter != null)
		{
			initAbleQueryBalanceBanks();
			mBanksAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void baseFragmentUpdate()
	{
		super.baseFragmentUpdate();
		// 将余额设置为空；
		mTvBalanceMoney.setText("");
	}
}
