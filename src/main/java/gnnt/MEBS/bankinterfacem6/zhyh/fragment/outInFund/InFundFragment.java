/*
 * Shows a form for moving money in: the user picks a bank and, unless a single-mode system id is
 * set, a fund pool, then enters an amount and whichever passwords the chosen bank asks for. Bank
 * and pool lists come from MemoryData, each headed by a placeholder entry at index 0, and they are
 * rebuilt in onViewCreated and update(). Confirming runs local checks, then a fee query, then a
 * confirmation dialog, and only that dialog's positive button sends the deposit request. A
 * successful deposit either shows the server message or opens BankConfirmWebActivity with a URL
 * built from the reply. For the bank matching zheShangBankId, a verification code must be
 * requested first; this stores a serial that is sent with the deposit and locks the request button
 * for a 60-second countdown.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.fragment.outInFund;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import gnnt.MEBS.bankinterfacem6.zhyh.activity.BankConfirmWebActivity;
import gnnt.MEBS.bankinterfacem6.zhyh.adapter.SelectBankAdapter;
import gnnt.MEBS.bankinterfacem6.zhyh.adapter.SelectFundSystemAdapter;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.BaseFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.OnDialogClickListener;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.OnViewClickListener;
import gnnt.MEBS.bankinterfacem6.zhyh.log.OutPutStackTrace;
import gnnt.MEBS.bankinterfacem6.zhyh.thread.PostThread;
import gnnt.MEBS.bankinterfacem6.zhyh.util.DialogUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.util.MemoryData;
import gnnt.MEBS.bankinterfacem6.zhyh.util.SharedPreferencesUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.util.StrConvertUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.util.VerifyUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.FeeQueryReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.GetVerifyCodeReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.InFundsReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.BanksInfoQueryRepVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.FeeQueryRepVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.FundsPoolInfoQueryRepVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.GetVerifyCodeRepVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.InfoListMessagRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 入金操作页面
 */
public class InFundFragment extends BaseFragment {

	/**浙商银行 单独处理 有验证码逻辑****/
	public static final String zheShangBankId = "13600";
	
	/**
	 * Banks offered in the first spinner. Once filled, index 0 is a placeholder built in
	 * fundBanks, so spinner positions map straight to list indexes and real banks start at 1.
	 */
	private List<BanksInfoQueryRepVO.BanksInfo> mBanks;
	/**
	 * Fund pools for the second spinner, laid out the same way with the placeholder at 0. In
	 * single mode, index 1 holds the one matching pool.
	 */
	private List<FundsPoolInfoQueryRepVO.FundsPoolInfo> mFundsPool;
	
	/**
	 * Created in initData over these same list objects. update() treats a non-null mBanksAdapter
	 * as the sign that the views are set up.
	 */
	private SelectBankAdapter mBanksAdapter;
	private SelectFundSystemAdapter mFundSystemAdapter;
	
	private Spinner mSpnInfundSelectBank;
	private Spinner mSpnInfundSelectSys;
	
	private EditText mEdtInfundMoney;
	private LinearLayout mLlInfundFundPwd;
	private EditText mEdtInfundFundPwd;
	private LinearLayout mLlInfundBankPwd;
	private EditText mEdtInfundBankPwd;
	private Button mBtnReset;
	private Button mBtnConfirm;
	private TextView mTvInfundBankpwdNm;
	private TextView mTvInfundTransferTime;
	private LinearLayout mLlTransferTime;
	/** m6 遵循单资金账户结构 **/
	private boolean isSigleTradeMode = false;
	private LinearLayout m6LlInfundSelectSys;
	
	/**
	 * Countdown that unlocks the verify-code button. It is created once in onCreate and cancelled
	 * in onDestroyView.
	 */
	private TimeCount mTimeCount;
	private TextView fs_tv_infund_verify_code;//获取验证码控件
	private EditText m6b_edt_infund_verify_code;//验证码控件
	private LinearLayout m6b_ll_infund_verify_code;//验证码布局
	/**
	 * Filled from a successful verify-code reply and sent as VCID with the deposit.
	 * clearInputEditText sets it back to empty, so changing bank or resetting discards an earlier
	 * code.
	 */
	private String mVerifySerial = ""; //验证码返回的serial请求时传入
	
	/**
	 * Null while the placeholder bank at index 0 is selected; set by the bank spinner listener.
	 */
	private BanksInfoQueryRepVO.BanksInfo mSelectBanksInfo;
	/**
	 * Null while pool index 0 is selected; set by the pool spinner listener.
	 */
	private FundsPoolInfoQueryRepVO.FundsPoolInfo mSelectFundPool;
	
	public InFundFragment(){
		super();
		this.pagerTitle = "入金";
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GnntLog.e(this.tag, "onCreate");

		// The lists are created here once and only cleared in onDestroyView, so the same instances
		// survive view re-creation and are refilled in onViewCreated.
		mBanks = new ArrayList<BanksInfoQueryRepVO.BanksInfo>();
		mFundsPool = new ArrayList<FundsPoolInfoQueryRepVO.FundsPoolInfo>();
		
		String sigleModeSysId = MemoryData.getInstance().getSigleModeSysId();
		if (!TextUtils.isEmpty(sigleModeSysId)) {
			this.isSigleTradeMode = true;
		}
		// Runs 60 s in 1 s steps. onTick shows the whole seconds left, e.g. 30500 ms left shows
		// 30.
		mTimeCount = new TimeCount(60000, 1000);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		GnntLog.e(this.tag, "onCreateView");
		View view = inflater.inflate(R.layout.m6b_inout_infund_layout, container, false);
		bindViews(view);
		
		// fundSystem runs later in onViewCreated and sets this row back to VISIBLE if no pool
		// matches the single-mode id.
		if (isSigleTradeMode) { //单结构 则隐藏资金账户选择框
			m6LlInfundSelectSys.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The lists must be filled before initData builds the adapters and spinner listeners over
		// them. bindClick only wires the two buttons.
		fundBanks();
		fundSystem();
		bindClick();
		initData();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		GnntLog.e(this.tag, "onDestroyView");
		// Clearing the lists and cancelling the timer stops stale entries and ticks from reaching
		// a destroyed view. onViewCreated refills the lists if the view is rebuilt.
		mBanks.clear();
		mFundsPool.clear();
		mTimeCount.cancel();
	}

	public void onDestroy() {
		// Clears the "inFund" flag that onStart reads, so a pending request to wipe the form does
		// not outlive this fragment.
		new SharedPreferencesUtil(getActivity()).setUpdateData(false, "inFund");
		super.onDestroy();
		GnntLog.e(this.tag, "onDestroy");
	}

	/**
	 * Initialize DATA
	 */
	private void initData() {
		this.mBanksAdapter = new SelectBankAdapter(getActivity(), this.mBanks);
		this.mSpnInfundSelectBank.setAdapter(this.mBanksAdapter);
		
		this.mFundSystemAdapter = new SelectFundSystemAdapter(getActivity(), this.mFundsPool);
		this.mSpnInfundSelectSys.setAdapter(this.mFundSystemAdapter);
		
		
		// Any bank change clears errors, inputs and the verify serial, then re-selects the pool
		// spinner, so values typed for one bank never carry over to another.
		this.mSpnInfundSelectBank
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
						editTextErrorNull();
						clearInputEditText();
						if (isSigleTradeMode) {
							// In single mode, index 1 is the only real pool, so it is picked for
							// the user; otherwise the user must choose a pool again.
							mSpnInfundSelectSys.setSelection(1, true);
						} else {
							mSpnInfundSelectSys.setSelection(0);
						}
						// Placeholder picked: forget the bank and hide every bank-specific row, so
						// inputVerifyToVC skips their checks.
						if (i == 0) {
							mSelectBanksInfo = null;
							mLlInfundFundPwd.setVisibility(View.GONE);
							m6b_ll_infund_verify_code.setVisibility(View.GONE);//验证码布局
							mLlInfundBankPwd.setVisibility(View.GONE);
							mTvInfundBankpwdNm.setText(getString(R.string.m6b_bank_pwd));
							mLlTransferTime.setVisibility(View.GONE);
						} else {
							BanksInfoQueryRepVO.BanksInfo banksInfo = mBanks.get(i);
							
							// Only the bank whose id equals zheShangBankId shows the verify-code
							// row; inputVerify then requires a code for it.
							if (banksInfo.getBankId().equals(InFundFragment.zheShangBankId)) {
								m6b_ll_infund_verify_code.setVisibility(View.VISIBLE);
							} else {
								m6b_ll_infund_verify_code.setVisibility(View.GONE);
							}
							
							// The time window shows only when getSTT and getETT are both
							// non-empty, joined with a dash after the fixed prefix.
							if (!TextUtils.isEmpty(banksInfo.getSTT())
									&& !TextUtils.isEmpty(banksInfo.getETT())) {
								mLlTransferTime.setVisibility(View.VISIBLE);
								mTvInfundTransferTime.setText("入金时间为"
										+ banksInfo.getSTT() + "-"
										+ banksInfo.getETT());
							} else {
								mLlTransferTime.setVisibility(View.GONE);
							}
							// A getIIFP of "0" shows the fund-password row. Any other value, null
							// included, hides the row and empties the field so inFund sends
							// nothing stale.
							if ("0".equals(banksInfo.getIIFP())) {
								mLlInfundFundPwd.setVisibility(View.VISIBLE);
							} else {
								mLlInfundFundPwd.setVisibility(View.GONE);
								mEdtInfundFundPwd.getText().clear();
							}
							// The same rule applies to getIIBP and the bank-password row. The
							// row's label takes getBPN when it is non-empty, otherwise the default
							// string.
							if ("0".equals(banksInfo.getIIBP())) {
								mLlInfundBankPwd.setVisibility(View.VISIBLE);
								if (!TextUtils.isEmpty(banksInfo.getBPN()))
									mTvInfundBankpwdNm.setText(banksInfo.getBPN());
								else
									mTvInfundBankpwdNm.setText(getString(R.string.m6b_bank_pwd));
							} else {
								mLlInfundBankPwd.setVisibility(View.GONE);
								mEdtInfundBankPwd.getText().clear();
							}
							mSelectBanksInfo = banksInfo;
						}
						
					}

					@Override
					public void onNothingSelected(AdapterView<?> adapterView) {

					}
				});
		
		// Pool index 0 is the placeholder and maps to null; other positions index mFundsPool
		// directly.
		this.mSpnInfundSelectSys.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int i, long l) {
				if (i == 0) {
					mSelectFundPool = null;
					return;
				}
				FundsPoolInfoQueryRepVO.FundsPoolInfo pool = mFundsPool.get(i);
				mSelectFundPool = pool;
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
				
			}
		} );
		
		// Makes the initial pick of the single pool. A size above 1 means a real pool follows the
		// placeholder; an empty list, left by an early return in fundSystem, skips this.
		if (isSigleTradeMode) {
			if(mFundsPool.size() > 1){
				this.mSpnInfundSelectSys.setSelection(1, true);
			}
		}
		
	}

	/**
	 * 绑定视图
	 * @param view
	 */
	private void bindViews(View view) {
		fs_tv_infund_verify_code = (TextView) view.findViewById(R.id.fs_tv_infund_verify_code);//获取验证码按钮
		m6b_edt_infund_verify_code = (EditText) view.findViewById(R.id.m6b_edt_infund_verify_code);//验证码输入框
		m6b_ll_infund_verify_code = (LinearLayout) view.findViewById(R.id.m6b_ll_infund_verify_code);//验证码布局控制显示和隐藏
		m6LlInfundSelectSys = (LinearLayout) view.findViewById(R.id.m6b_ll_infund_select_sys);
		mSpnInfundSelectBank = (Spinner) view.findViewById(R.id.m6b_spn_infund_select_bank);
		mSpnInfundSelectSys = (Spinner) view.findViewById(R.id.m6b_spn_infund_select_sys);
		mEdtInfundMoney = (EditText) view.findViewById(R.id.m6b_edt_infund_money);
		mLlInfundFundPwd = (LinearLayout) view.findViewById(R.id.m6b_ll_infund_fund_pwd);
		mEdtInfundFundPwd = (EditText) view.findViewById(R.id.m6b_edt_infund_fund_pwd);
		mLlInfundBankPwd = (LinearLayout) view.findViewById(R.id.m6b_ll_infund_bank_pwd);
		mEdtInfundBankPwd = (EditText) view.findViewById(R.id.m6b_edt_infund_bank_pwd);
		mBtnReset = (Button) view.findViewById(R.id.m6b_infund_reset);
		mBtnConfirm = (Button) view.findViewById(R.id.m6b_infund_confirm);
		mTvInfundBankpwdNm = (TextView) view.findViewById(R.id.m6b_tv_infund_bankpwd_nm);
		mTvInfundTransferTime = (TextView) view.findViewById(R.id.m6b_tv_infund_transfer_time);
		mLlTransferTime = (LinearLayout) view.findViewById(R.id.m6b_ll_transfer_time);
		
		// Requesting a code first runs every confirm check except the code itself, because the
		// request carries the bank id and the amount.
		fs_tv_infund_verify_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (inputVerifyToVC()) {// 视图验证输入
					getVerifyCode();
				}
			}
		});
	}

	/**
	 * 绑定点击事件
	 */
	private void bindClick() {
		// One listener serves both buttons, told apart by view id.
		OnViewClickListener clickListener = new OnViewClickListener() {
			@Override
			public void onClicke(View v) {
				// Reset hides the keyboard, clears inputs and errors, and returns the bank spinner
				// to the placeholder, whose listener then hides the bank rows.
				if (v.getId() == R.id.m6b_infund_reset) {
					colseInputMethod();
					clearInputEditText();
					editTextErrorNull();
					mSpnInfundSelectBank.setSelection(0);
					if (isSigleTradeMode) {
						mSpnInfundSelectSys.setSelection(1, true);
					}
				} else if (v.getId() == R.id.m6b_infund_confirm) {
					colseInputMethod();
					// Confirm sends nothing directly: validation runs first, then queryFee, whose
					// dialog alone can start inFund.
					boolean isSucsses = inputVerify();// 输入信息的验证
					if (isSucsses) {
						queryFee();// 查询手续费
					}
				}
			}
		};
		
		this.mBtnReset.setOnClickListener(clickListener);
		this.mBtnConfirm.setOnClickListener(clickListener);
	}
	
	/**
	 * 清空输入框
	 */
	private void clearInputEditText(){
		// Called on a bank change, on reset, after a successful deposit and from onStart, so each
		// of these also drops any verify serial.
		mEdtInfundMoney.getText().clear();
		mEdtInfundFundPwd.getText().clear();
		mEdtInfundBankPwd.getText().clear();
		m6b_edt_infund_verify_code.getText().clear();//验证码输入框清空
		mVerifySerial = "";//验证码请求时传递的参数重置
	}
	
	@Override
	protected void editTextErrorNull(){
		super.editTextErrorNull();
		// The null checks let this run before bindViews has set the fields.
		if (mEdtInfundMoney != null) {
			mEdtInfundMoney.setError(null);
		}
		if (mEdtInfundFundPwd != null) {
			mEdtInfundFundPwd.setError(null);
		}
		if (mEdtInfundBankPwd != null) {
			mEdtInfundBankPwd.setError(null);
		}
		if (m6b_edt_infund_verify_code != null) {
			m6b_edt_infund_verify_code.setError(null);
		}
	}
	
	@Override
	protected void resetInitView(){
		super.resetInitView();
		// A set spinner shows the view is bound. The reset then goes through a simulated
		// reset-button click, so both paths behave the same.
		if (this.mSpnInfundSelectBank != null) {
			this.mBtnReset.performClick();
		}
	}
	
	/**
	 * 填充银行列表
	 */
	private synchronized void fundBanks() {
		// Null or empty data from MemoryData returns without touching mBanks, so the previous
		// entries are kept.
		ArrayList<BanksInfoQueryRepVO.BanksInfo> banks = MemoryData.getInstance().getBankInfos();
		if (banks == null || banks.size() == 0) {
			return ;
		}
		mBanks.clear();
		BanksInfoQueryRepVO.BanksInfo bank = new BanksInfoQueryRepVO.BanksInfo();
		bank.setBKN(getString(R.string.m6b_please_select_bank));
		mBanks.add(bank);// 请选择银行占位符
		
		for (BanksInfoQueryRepVO.BanksInfo entity : banks) {
			// Only entries with getRegestState "1" and getIMI "0" are offered. E.g. from three
			// banks where one has getIMI "1", mBanks holds the placeholder plus two banks.
			if ("1".equals(entity.getRegestState()) && "0".equals(entity.getIMI()) ) {
				mBanks.add(entity);
			}
		}
	}
	
	private synchronized void fundSystem() {
		ArrayList<FundsPoolInfoQueryRepVO.FundsPoolInfo> fundsPool = MemoryData.getInstance().getFundsPool();
		if (fundsPool == null || fundsPool.size() == 0) {
			return ;
		}
		mFundsPool.clear();
		FundsPoolInfoQueryRepVO.FundsPoolInfo FundPool = new FundsPoolInfoQueryRepVO.FundsPoolInfo();
		FundPool.setFundPoolNm(getString(R.string.m6b_please_select_sys));
		mFundsPool.add(FundPool);// 请选择占位符
		
		// Stays true unless a single-mode pool is found, so a missing match falls back to listing
		// every pool and showing the row.
		boolean isAddAllSys = true;
		String sigleModeSysId = MemoryData.getInstance().getSigleModeSysId();
		if (!TextUtils.isEmpty(sigleModeSysId)) { //存在单统一结构模式
			boolean isAdd;
			for (FundsPoolInfoQueryRepVO.FundsPoolInfo entity : fundsPool) {
				// Stops at the first pool that StrConvertUtil.tradeMode2FundPool accepts, so at
				// most one pool follows the placeholder in this branch.
				isAdd = StrConvertUtil.tradeMode2FundPool(sigleModeSysId,entity.getFundPoolId());
				if (isAdd) {
					mFundsPool.add(entity);
					isAddAllSys = false;
					break;
				}
			}
		}
		
		if (isAddAllSys) {
			for (FundsPoolInfoQueryRepVO.FundsPoolInfo entity : fundsPool) {
				mFundsPool.add(entity);
			}
			// Undoes the GONE set in onCreateView when single mode found no matching pool.
			if (m6LlInfundSelectSys != null) {
				m6LlInfundSelectSys.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 手续费查询
	 */
	private void queryFee(){
		// runOnPost builds the request from the current selection and amount; runOnUI receives the
		// reply cast to FeeQueryRepVO.
		new PostThread(InFundFragment.this) {
			@Override
			protected ReqVO runOnPost() {
				FeeQueryReqVO feeQueryReqVO = new FeeQueryReqVO();
				feeQueryReqVO.setUserId(MemoryData.getInstance().getUserId());
				feeQueryReqVO.setSessionId(MemoryData.getInstance().getSessionId());
				if(mSelectBanksInfo !=null){
					feeQueryReqVO.setBankId(mSelectBanksInfo.getBankId());
				}
				feeQueryReqVO.setOIT("0");
				feeQueryReqVO.setOIM(mEdtInfundMoney.getText().toString());
				return feeQueryReqVO;
			}

			@Override
			protected void runOnUI(RepVO repVO,ReqVO reqVO) {
				FeeQueryRepVO feeQueryRepVO = (FeeQueryRepVO) repVO;
				// A non-negative retcode counts as success here and in the other replies.
				if (feeQueryRepVO.getResult().getRetcode() >=0) {
					// The fee must be strictly below the amount. Fee 5 with amount 5 shows the
					// error dialog and stops; fee 2 with amount 100 goes on to the confirmation.
					// Both values are parsed as double, the amount from the field as typed.
					if(Double.parseDouble(feeQueryRepVO.getResult().getFEE()) >= Double.parseDouble(mEdtInfundMoney.getText().toString())){
						DialogUtil.showDialog(getActivity(), "入金手续费（"+StrConvertUtil.fmtDoublen(feeQueryRepVO.getResult().getFEE())+"）" +
								"不能大于等于入金金额（"+StrConvertUtil.fmtDoublen(mEdtInfundMoney.getText().toString())+"）", DialogUtil.E_BtnType.SingleBtn);
                    }else{
                		// confirmPrompt picks the single-mode template when isSigleTradeMode is
                		// set.
                		String prompt = confirmPrompt(mSelectBanksInfo.getBankNm(),
                				mSelectFundPool.getFundPoolNm(),
								StrConvertUtil.fmtDoublen(mEdtInfundMoney.getText().toString()),
								StrConvertUtil.fmtDoublen(feeQueryRepVO.getResult().getFEE()));
                        
                        DialogUtil.showDialog(getActivity(), prompt, DialogUtil.E_BtnType.DoubleBtn, new OnDialogClickListener() {
                            @Override
                            public void onClicke(DialogInterface dialog, int which) {
								// Only the positive button sends the deposit; any other button
								// just closes the dialog.
								if (which == DialogInterface.BUTTON_POSITIVE) {
                                    inFund();//入金操作协议
                                }else {
                                    dialog.dismiss();
                                }
                            }
                        });
                    }
				} else {
					DialogUtil.showDialog(getActivity(), feeQueryRepVO.getResult().getRetMessage(),DialogUtil.E_BtnType.SingleBtn);
					GnntLog.e(tag, "查询手续费协议失败");
				}
			}
		};
	}
	
	/**
	 * Asks for a code for the selected bank and typed amount. bindViews calls this only after
	 * inputVerifyToVC has passed, so a bank is selected.
	 */
	private void getVerifyCode(){
        new PostThread(InFundFragment.this){
            @Override
            protected ReqVO runOnPost() {
                GetVerifyCodeReqVO getVerifyCodeReqVO = new GetVerifyCodeReqVO();
                getVerifyCodeReqVO.setU(MemoryData.getInstance().getUserId());
                getVerifyCodeReqVO.setBI(mSelectBanksInfo.getBankId());
                getVerifyCodeReqVO.setIM(mEdtInfundMoney.getText().toString());
                getVerifyCodeReqVO.setSI(MemoryData.getInstance().getSessionId());
                return getVerifyCodeReqVO;
            }

            @Override
            protected void runOnUI(RepVO repVO,ReqVO reqVO) {
                GetVerifyCodeRepVO getVerifyCodeRepVO = (GetVerifyCodeRepVO) repVO;
                if (getVerifyCodeRepVO.getResult().getRetcode() >=0) {
					// On success, keep the returned id for the deposit, lock the button and start
					// the countdown that unlocks it in onFinish.
					mVerifySerial = getVerifyCodeRepVO.getResult().getVERIFYCODEID();
                    fs_tv_infund_verify_code.setClickable(false);
                    mTimeCount.start();
                }else {
                    DialogUtil.showDialog(getActivity(),getVerifyCodeRepVO.getResult().getRetMessage(),DialogUtil.E_BtnType.SingleBtn);
                }
            }
        };
    }
	
	/**
	 * 定时器
	 */
	private class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);  //参数依次为总时长,和计时的时间间隔
        }

        public void onFinish() {     //计时完毕时触发
			// Restores the label and unlocks the button. Cancelling in onDestroyView keeps this
			// from running after the view is gone.
			fs_tv_infund_verify_code.setText(R.string.m6b_verify_code);
			fs_tv_infund_verify_code.setClickable(true);
        }

        public void onTick(long millisUntilFinished){  //计时过程显示
			// Puts the whole seconds left into the m6b_balanceSeconds format string.
			fs_tv_infund_verify_code.setText(String.format(getString(R.string.m6b_balanceSeconds), millisUntilFinished / 1000));
        }
    }
	
	/**
	 * 入金操作
	 */
	private void inFund(){
		new PostThread(InFundFragment.this,true,false) {
			@Override
			protected ReqVO runOnPost() {
				InFundsReqVO reqVO = new InFundsReqVO();
				reqVO.setSessionId(MemoryData.getInstance().getSessionId());
				reqVO.setUserId(MemoryData.getInstance().getUserId());
				reqVO.setBankId(mSelectBanksInfo.getBankId());
				reqVO.setFPI(mSelectFundPool.getFundPoolId());
				reqVO.setIM(mEdtInfundMoney.getText().toString());
				// Passwords are sent only when typed. Hidden rows were emptied by the bank
				// listener, so they add nothing.
				if(!TextUtils.isEmpty(mEdtInfundFundPwd.getText().toString())){
					reqVO.setFundPwd(mEdtInfundFundPwd.getText().toString());
				}
				if(!TextUtils.isEmpty(mEdtInfundBankPwd.getText().toString())){
					reqVO.setBankPwd(mEdtInfundBankPwd.getText().toString());
				}
				// The serial and code are always set, as empty strings for banks without the code
				// row.
				reqVO.setVCID(mVerifySerial);
				reqVO.setVC(m6b_edt_infund_verify_code.getText().toString());
				return reqVO;
			}

			@Override
			protected void runOnUI(RepVO repVO,ReqVO reqVO) {
				InfoListMessagRepVO onlyMessagRepVO = (InfoListMessagRepVO) repVO;
				if (onlyMessagRepVO.getResult().getRetcode() >= 0) {
					
					// With no bank URL, the server message ends the flow; with one, the user
					// continues in BankConfirmWebActivity.
					if (TextUtils.isEmpty(onlyMessagRepVO.getResult().getBankURl())) {
						DialogUtil.showDialog(getActivity(),onlyMessagRepVO.getResult().getRetMessage(),
								DialogUtil.E_BtnType.SingleBtn);
						
						clearInputEditText();
						mSpnInfundSelectBank.setSelection(0,true);
						mSpnInfundSelectSys.setSelection(0,true);
						
					} else {
						// The bank name is read here, before the spinner reset whose listener sets
						// mSelectBanksInfo to null.
						loadBankUrlConfirmWeb(onlyMessagRepVO,mSelectBanksInfo.getBankNm());
						
						clearInputEditText();
						mSpnInfundSelectBank.setSelection(0,true);
						mSpnInfundSelectSys.setSelection(0,true);
					}
					
					// Runs the base-class refresh after either success path.
					exectBaseFragmentUpdate();//数据刷新
				} else {
					DialogUtil.showDialog(getActivity(),onlyMessagRepVO.getResult().getRetMessage(),DialogUtil.E_BtnType.SingleBtn);
					GnntLog.e(tag, "入金操作协议失败");
				}
			}
		};
	}
	
	@Override
	public void onStart() {
		super.onStart();
		try {
			SharedPreferencesUtil spf = new SharedPreferencesUtil(getActivity());
			// A true "inFund" flag is used once: it is set back to false, then the inputs are
			// wiped.
			if (spf.getUpdateData("inFund")) {
				spf.setUpdateData(false, "inFund");
				clearInputEditText();
			}
		} catch (Exception e) {
			// Errors while reading preferences are logged and ignored, so onStart still finishes.
			e.printStackTrace();
			GnntLog.e( this.tag,OutPutStackTrace.outPutStackTraceString(e));
		}
	}
	
	private void loadBankUrlConfirmWeb(InfoListMessagRepVO onlyMessagRepVO,String bankNm){
		// Appends the reply's key/value list in order, e.g. base X with pairs k1=v1 and k2=v2
		// becomes X?k1=v1&k2=v2. Keys and values are joined as given. With an empty or null list,
		// the base URL is used as is.
		String bankURl = onlyMessagRepVO.getResult().getBankURl();//跳转银行地址
		ArrayList<InfoListMessagRepVO.UrlInfo> infoList = onlyMessagRepVO.getResult().getINFOLIST().getInfos();//请求url参数列表
		if (infoList != null && infoList.size() > 0) {
			bankURl += "?";
			for (int i = 0; i < infoList.size(); i++) {
				InfoListMessagRepVO.UrlInfo urlInfo = infoList.get(i);
				bankURl += urlInfo.getK() + "=" + urlInfo.getV();
				if (i < infoList.size() - 1) {
					bankURl += "&";
				}
			}
			GnntLog.e( this.tag,"确认网页url 银行"+bankNm+"  "+ bankURl);
		}
		// The confirm activity gets the final URL, the bank name as title, and "inFund" as its
		// type.
		Intent intent = new Intent(getActivity(),BankConfirmWebActivity.class);
		intent.putExtra("ADDURL", bankURl);//银行出入金 确认页面url
		intent.putExtra("BankConfirmWebActivityTitle", bankNm);
		intent.putExtra("BankConfirmWebType", "inFund");
		startActivity(intent);
	}
	
	/**
	 * 刷新数据
	 */
	@Override
	public void update() {
		super.update();
		// Runs only after initData has created the adapters. It refills the same lists the
		// adapters were given, notifies both, and reapplies the single-mode pool.
		if (this.mBanksAdapter != null) {
			this.fundBanks();
			this.fundSystem();
			this.mBanksAdapter.notifyDataSetChanged();
			this.mFundSystemAdapter.notifyDataSetChanged();
			if (isSigleTradeMode) {
				this.mSpnInfundSelectSys.setSelection(1,true);
			}
		}
	}


	/**
	 * 确认提示语句
	 */
	private String confirmPrompt(String bankName, String accountSelect, String money, String fee) {
		String result = "";
		// Both templates receive the same four strings in the same order: bank name, pool name,
		// formatted amount and formatted fee.
		if (this.isSigleTradeMode) {
			result = String.format(getActivity().getString(R.string.m6b_infund_prompt_single), new String[] { bankName,
					accountSelect, money, fee });
		} else {
			result = String.format(getActivity().getString(R.string.m6b_infund_prompt), new String[] { bankName,
					accountSelect, money, fee });
		}
		return result;
	}

	/**
	 * Full check for confirming: everything inputVerifyToVC checks, plus a non-empty code for the
	 * bank matching zheShangBankId.
	 */
	private boolean inputVerify() {
		boolean isSuccess = false;
		isSuccess = inputVerifyToVC();
		//如是浙商银行且验证码输入框为空
		if (isSuccess && mSelectBanksInfo.getBankId().equals(InFundFragment.zheShangBankId) && TextUtils.isEmpty(m6b_edt_infund_verify_code.getText().toString())) {
			m6b_edt_infund_verify_code.setError("请填写验证码");
			m6b_edt_infund_verify_code.requestFocus();
			isSuccess = false;
		}
		return isSuccess;
	}
	
	/**
	 * Checks run in a fixed order and stop at the first failure: bank, pool (only if its row is
	 * visible), amount, fund password and bank password (each only if its row is visible).
	 */
	private boolean inputVerifyToVC() {
		boolean isSuccess = true;
		// 验证是否选择商业银行
		isSuccess = VerifyUtil.verifyIsSelectBank(mSpnInfundSelectBank, getActivity());
		if (isSuccess) {
			if(m6LlInfundSelectSys.getVisibility() ==View.VISIBLE){
				isSuccess = VerifyUtil.verifyIsSelectSys(mSpnInfundSelectSys, getActivity());
			}
		}

		if (isSuccess) {
			// 验证入金金额
			isSuccess = VerifyUtil.verifyMoney(mEdtInfundMoney, getActivity());
		}

		if (isSuccess) {
			// 验证资金密码
			if ( mLlInfundFundPwd.getVisibility() == View.VISIBLE) {
				isSuccess = VerifyUtil.verifyFundPwd(mEdtInfundFundPwd, getActivity());
			} 
		}
		
		if (isSuccess) {
			if ( mLlInfundBankPwd.getVisibility() == View.VISIBLE ) {
				// The bank-password check gets the selected bank's getBPN, the same value that
				// labels the row.
				isSuccess = VerifyUtil.verifyBankPwd(mEdtInfundBankPwd, getActivity(),mSelectBanksInfo.getBPN());
			}
		}
		
		return isSuccess;
	}

}
