/*
 * Runs the withdrawal screen: the user picks a bank and a fund system, enters an amount and any
 * required passwords, and submits. Both spinners are filled from lists cached in MemoryData, each
 * with a "please select" placeholder at index 0. The bank listener decides which password rows and
 * transfer-time text are shown. Confirm runs inputVerify, then a fee query, then a confirm dialog,
 * then the withdrawal request, which ends in a result dialog or the bank's confirmation web page.
 * In single trade mode the system spinner is hidden and holds only the matching pool, preselected
 * at position 1.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.fragment.outInFund;

import android.content.DialogInterface;
import android.content.Intent;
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
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.FundsPoolFundinfoQueryReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.OutFundsReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.BanksInfoQueryRepVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.FeeQueryRepVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.FundsPoolFundinfoQueryRepVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.FundsPoolInfoQueryRepVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.InfoListMessagRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 出金Fragemnt
 */
public class OutFundFragment extends BaseFragment {

    private Spinner mSpnOutfundSelectBank;  //  选择银行
    private Spinner mSpnOutfundSelectSys;   //  选择资金系统
    /**
     * Holds the formatted balance from queryFundsPoolFundinfo; inputVerify parses it back as a
     * number, and empty text means no balance is loaded, so the amount is not compared against it.
     */
    private TextView mTvOutfundAbleMoney;   //  可出余额
    private EditText mEdtOutfundMoney;      //  出金金额
    private EditText mEdtOutfundFundPwd;    //  资金密码
    private LinearLayout mLlOutfundFundPwd; //  资金密码Linearlayout
    private LinearLayout mLlOutfundAbleMoney;   //  可出余额Linearlayout
    private EditText mEdtOutfundBankPwd;    //  银行密码
    private TextView mTvOutfundBankpwdNm;   //  银行密码自定义的名字
    private LinearLayout mLlOutfundBankPwd; //  银行密码layout
    private Button mOutfundReset;           //  重置
    private Button mOutfundConfirm;         //  确认
    private LinearLayout mM6LlOutfundSelectSys; //  选择资金系统layout
    private LinearLayout mLlTransferTime;   //  出金时间lineaLayout
    private TextView mTvOutfundTransferTime;    //  出金时间


    /**
     * 选择银行信息
     */
    private SelectBankAdapter mBanksAdapter;
    /**
     * Index 0 is always the placeholder added by fundBanks, so spinner positions map directly onto
     * this list.
     */
    private List<BanksInfoQueryRepVO.BanksInfo> mBanks;
    /**
     * Null while the placeholder is selected; set by the bank listener when a real bank is picked.
     */
    private BanksInfoQueryRepVO.BanksInfo mSelectBanksInfo;

    /**
     * 选择资金系统
     */
    private List<FundsPoolInfoQueryRepVO.FundsPoolInfo> mFundsPool;
    /**
     * Like mBanks, mFundsPool starts with a placeholder; in single mode a match adds only one pool
     * after it, so the usable pool sits at position 1.
     */
    private SelectFundSystemAdapter mFundSystemAdapter;
    private FundsPoolInfoQueryRepVO.FundsPoolInfo mSelectFundPool;

    /**
     * 单交易模式标志位
     */
    private boolean isSigleTradeMode = false;

    /**
     * Sets the inherited tab title to "出金".
     */
    public OutFundFragment() {
        pagerTitle = "出金";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBanks = new ArrayList<>();
        mFundsPool = new ArrayList<>();
        // A non-empty single-mode system id switches the fragment into single trade mode for its
        // whole life; it is read once here, before any views exist.
        String tradeMode = MemoryData.getInstance().getSigleModeSysId();
        if (!TextUtils.isEmpty(tradeMode)) {
            isSigleTradeMode = true;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m6b_inout_outfund_layout, container, false);
        bindViews(view);
        if (isSigleTradeMode) {
            // The system row is hidden here, but fundSystem can show it again when no pool matches
            // the single-mode id.
            mM6LlOutfundSelectSys.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The lists are filled before initData so the adapters start with data, and the
        // single-mode size check in initData sees the filled pool list.
        fundBanks();
        fundSystem();
        bindClick();
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both lists are emptied when the view goes away and refilled by onViewCreated when it is
        // rebuilt.
        mFundsPool.clear();
        mBanks.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(getActivity());
        // Resets the shared "outFund" flag that onStart reads, so a flag left true does not
        // survive into a new instance.
        sharedPreferencesUtil.setUpdateData(false, "outFund");
    }

    /**
     * 初始化UI
     */
    private void initData() {
        // update() later refills mBanks and mFundsPool and calls notifyDataSetChanged on these
        // adapters.
        mBanksAdapter = new SelectBankAdapter(getActivity(), mBanks);
        mSpnOutfundSelectBank.setAdapter(mBanksAdapter);
        mFundSystemAdapter = new SelectFundSystemAdapter(getActivity(), mFundsPool);
        mSpnOutfundSelectSys.setAdapter(mFundSystemAdapter);
        mSpnOutfundSelectBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any bank change drops typed input, errors and the shown balance, since the
                // balance and password rules belong to the previous bank.
                editTextErrorNull();
                clearInputEditText();
                mTvOutfundAbleMoney.setText("");
                mLlOutfundAbleMoney.setVisibility(View.GONE);

                // Resets the system spinner too; in single mode it goes back to position 1, the
                // only real pool, not to the placeholder.
                if (isSigleTradeMode) {
                    mSpnOutfundSelectSys.setSelection(1, true);
                } else {
                    mSpnOutfundSelectSys.setSelection(0);
                }
                // Position 0 is the placeholder: the selection is cleared and every bank-specific
                // row is hidden, with the bank-password label set back to its default.
                if (position == 0) {
                    mSelectBanksInfo = null;
                    mLlOutfundFundPwd.setVisibility(View.GONE);
                    mLlOutfundBankPwd.setVisibility(View.GONE);
                    mTvOutfundBankpwdNm.setText(getString(R.string.m6b_bank_pwd));
                    mLlTransferTime.setVisibility(View.GONE);
                } else {
                    BanksInfoQueryRepVO.BanksInfo info = mBanks.get(position);
                    // The time row is shown only when both start and end are present; for example
                    // STT "09:00" and ETT "16:00" give the text "出金时间为09:00-16:00".
                    if (!TextUtils.isEmpty(info.getSTT()) && !TextUtils.isEmpty(info.getETT())) {
                        mLlTransferTime.setVisibility(View.VISIBLE);
                        mTvOutfundTransferTime.setText("出金时间为" + info.getSTT() + "-" + info.getETT());
                    } else {
                        mLlTransferTime.setVisibility(View.GONE);
                    }
                    // OIFP "0" shows the fund-password row. Otherwise the row is hidden and its
                    // text cleared, because outFund sends any non-empty password text.
                    if ("0".equals(info.getOIFP())) {
                        mLlOutfundFundPwd.setVisibility(View.VISIBLE);
                    } else {
                        mLlOutfundFundPwd.setVisibility(View.GONE);
                        mEdtOutfundFundPwd.getText().clear();
                    }
                    // Same rule for the bank password. The label takes BPN only when it is
                    // non-empty, otherwise it shows the default label.
                    if ("0".equals(info.getOIBP())) {
                        mLlOutfundBankPwd.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(info.getBPN())) {
                            mTvOutfundBankpwdNm.setText(info.getBPN());
                        } else {
                            mTvOutfundBankpwdNm.setText(getString(R.string.m6b_bank_pwd));
                        }
                    } else {
                        mLlOutfundBankPwd.setVisibility(View.GONE);
                        mEdtOutfundBankPwd.getText().clear();
                    }
                    // Stored last, after the rows are set, so a later inputVerify sees
                    // mSelectBanksInfo and the visible rows agree.
                    mSelectBanksInfo = info;

                    if (isSigleTradeMode) {//单交易模式下选择银行时查询可出余额
                        queryFundsPoolFundinfo();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mSpnOutfundSelectSys.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder clears the chosen pool and hides the balance, so inputVerify
                // skips the balance comparison.
                if (position == 0) {
                    mSelectFundPool = null;
                    mTvOutfundAbleMoney.setText("");
                    mLlOutfundAbleMoney.setVisibility(View.GONE);
                    mTvOutfundAbleMoney.setText("");
                } else {
                    FundsPoolInfoQueryRepVO.FundsPoolInfo info = mFundsPool.get(position);
                    mSelectFundPool = info;

                    // In single mode the balance query is left to the bank listener, which runs it
                    // after a bank is picked.
                    if (!isSigleTradeMode) {
                        queryFundsPoolFundinfo();   //  返回可出余额协议
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Preselects the single pool only when the list holds more than the placeholder, so
        // mSelectFundPool is set before any bank is chosen.
        if (isSigleTradeMode) {
            if (mFundsPool.size() > 1) {
                mSpnOutfundSelectSys.setSelection(1, true);
            }
        }
    }

    /**
     * 获取资金系统
     */
    private synchronized void fundSystem() {
        // An empty or missing cache returns early and leaves the current list and its placeholder
        // as they were.
        ArrayList<FundsPoolInfoQueryRepVO.FundsPoolInfo> infos = MemoryData.getInstance().getFundsPool();
        if (infos == null || infos.size() == 0) {
            return;
        }

        mFundsPool.clear();
        FundsPoolInfoQueryRepVO.FundsPoolInfo initInfo = new FundsPoolInfoQueryRepVO.FundsPoolInfo();
        initInfo.setFundPoolNm(getString(R.string.m6b_please_select_sys));
        mFundsPool.add(initInfo);
        // 单交易
        boolean isTrade = true;
        // In single mode only the first pool that StrConvertUtil.tradeMode2FundPool matches
        // against the mode id is added after the placeholder.
        String tradeId = MemoryData.getInstance().getSigleModeSysId();
        if (!TextUtils.isEmpty(tradeId)) {
            for (FundsPoolInfoQueryRepVO.FundsPoolInfo info : infos) {
                boolean isSigle = StrConvertUtil.tradeMode2FundPool(tradeId, info.getFundPoolId());
                if (isSigle) {
                    isTrade = false;
                    mFundsPool.add(info);
                    break;
                }
            }
        }
        //非单交易模式
        if (isTrade) {
            for (FundsPoolInfoQueryRepVO.FundsPoolInfo info : infos) {
                mFundsPool.add(info);
            }
            // The layout field is set only by bindViews, so this is skipped when fundSystem runs
            // before the view is bound.
            if(mM6LlOutfundSelectSys != null) {
                mM6LlOutfundSelectSys.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 清空所有输入框数据
     */
    private void clearInputEditText() {
        // Clears the text only; spinner selection and the balance row are handled by the callers.
        mEdtOutfundBankPwd.getText().clear();
        mEdtOutfundFundPwd.getText().clear();
        mEdtOutfundMoney.getText().clear();
    }

    @Override
    protected void editTextErrorNull() {
        super.editTextErrorNull();
        // Each field is null-checked because these views exist only after bindViews has run.
        if (mEdtOutfundBankPwd != null) {
            mEdtOutfundBankPwd.setError(null);
        }
        if (mEdtOutfundFundPwd != null) {
            mEdtOutfundFundPwd.setError(null);
        }
        if (mEdtOutfundMoney != null) {
            mEdtOutfundMoney.setError(null);
        }
    }

    @Override
    protected void resetInitView() {
        super.resetInitView();
        // Reuses the reset button's click path, and only once views are bound, which the bank
        // spinner's presence shows.
        if (mSpnOutfundSelectBank != null) {
            mOutfundReset.performClick();
        }
    }

    /**
     * 查询银行
     */
    private synchronized void fundBanks() {
        // An empty or missing cache returns early and keeps the current list unchanged.
        ArrayList<BanksInfoQueryRepVO.BanksInfo> infos = MemoryData.getInstance().getBankInfos();
        if (infos == null || infos.size() == 0) {
            return;
        }

        mBanks.clear();
        BanksInfoQueryRepVO.BanksInfo initInfo = new BanksInfoQueryRepVO.BanksInfo();
        initInfo.setBKN(getString(R.string.m6b_please_select_bank));
        mBanks.add(initInfo);

        for (BanksInfoQueryRepVO.BanksInfo info : infos) {
            // Only banks with RegestState "1" and IMO "0" are offered; others never reach the
            // spinner.
            if ("1".equals(info.getRegestState()) && "0".equals(info.getIMO())) {
                mBanks.add(info);
            }
        }
    }

    /**
     * 绑定view
     *
     * @param view 根view
     */
    private void bindViews(View view) {
        mM6LlOutfundSelectSys = (LinearLayout) view.findViewById(R.id.m6b_ll_outfund_select_sys);
        mSpnOutfundSelectBank = (Spinner) view.findViewById(R.id.m6b_spn_outfund_select_bank);
        mSpnOutfundSelectSys = (Spinner) view.findViewById(R.id.m6b_spn_outfund_select_sys);
        mTvOutfundAbleMoney = (TextView) view.findViewById(R.id.m6b_edt_outfund_able_money);
        mEdtOutfundMoney = (EditText) view.findViewById(R.id.m6b_edt_outfund_money);
        mLlOutfundFundPwd = (LinearLayout) view.findViewById(R.id.m6b_ll_outfund_fund_pwd);
        mLlOutfundAbleMoney = (LinearLayout) view.findViewById(R.id.m6b_ll_outfund_able_money);
        mEdtOutfundFundPwd = (EditText) view.findViewById(R.id.m6b_edt_outfund_fund_pwd);
        mLlOutfundBankPwd = (LinearLayout) view.findViewById(R.id.m6b_ll_outfund_bank_pwd);
        mEdtOutfundBankPwd = (EditText) view.findViewById(R.id.m6b_edt_outfund_bank_pwd);
        mTvOutfundBankpwdNm = (TextView) view.findViewById(R.id.m6b_tv_outfund_bankpwd_nm);
        mOutfundReset = (Button) view.findViewById(R.id.m6b_outfund_reset);
        mOutfundConfirm = (Button) view.findViewById(R.id.m6b_outfund_confirm);
        mLlTransferTime = (LinearLayout) view.findViewById(R.id.m6b_ll_transfer_time);
        mTvOutfundTransferTime = (TextView) view.findViewById(R.id.m6b_tv_outfund_transfer_time);
    }

    private void bindClick() {
        OnViewClickListener onViewClickListener = new OnViewClickListener() {
            @Override
            public void onClicke(View v) {
                if (v.getId() == R.id.m6b_outfund_reset) {
                    // Reset clears input and errors, then selects the bank placeholder, whose
                    // listener hides the bank-specific rows. In single mode it reselects the one
                    // pool.
                    colseInputMethod();//关闭输入法
                    clearInputEditText();
                    editTextErrorNull();
                    mSpnOutfundSelectBank.setSelection(0);
                    if (isSigleTradeMode) {
                        mSpnOutfundSelectSys.setSelection(1, true);
                    }
                } else if (v.getId() == R.id.m6b_outfund_confirm) {
                    colseInputMethod();//关闭输入法
                    // The fee query, and so the whole submit chain, starts only after every check
                    // passes.
                    boolean isSuccess = inputVerify();
                    if (isSuccess) {
                        queryFee();
                    }
                }
            }
        };
        mOutfundReset.setOnClickListener(onViewClickListener);
        mOutfundConfirm.setOnClickListener(onViewClickListener);
    }

    /**
     * 出金确认提示
     *
     * @param bank  银行名称
     * @param sys   资金系统
     * @param money 金额
     * @param cost  手续费
     * @return 提示
     */
    private String confirmPrompt(String bank, String sys, String money, String cost) {
        String string;
        // Both templates take the same four arguments in the same order: bank name, system name,
        // amount, fee.
        if (isSigleTradeMode) {
            string = String.format(getActivity().getString(R.string.m6b_outfund_prompt_single), bank, sys, money, cost);
        } else {
            string = String.format(getActivity().getString(R.string.m6b_outfund_prompt), bank, sys, money, cost);
        }
        return string;
    }

    /**
     * 输入校验
     *
     * @return true 校验通过 false 校验失败
     */
    private boolean inputVerify() {
        boolean b = true;
        // Each check runs only if the ones before passed, so only the first failing field shows an
        // error.
        if (b) b = VerifyUtil.verifyIsSelectBank(mSpnOutfundSelectBank, getActivity());
        // The system check applies only while its row is visible, so it is skipped in single mode,
        // where the row is hidden.
        if (b && mM6LlOutfundSelectSys.getVisibility() == View.VISIBLE) {
            b = VerifyUtil.verifyIsSelectSys(mSpnOutfundSelectSys, getActivity());
        }
        if (b) b = VerifyUtil.verifyMoney(mEdtOutfundMoney, getActivity());
        if (b && mLlOutfundFundPwd.getVisibility() == View.VISIBLE)
            b = VerifyUtil.verifyFundPwd(mEdtOutfundFundPwd, getActivity());
        // The bank-password row is visible only after a real bank was chosen, so mSelectBanksInfo
        // is set when getBPN is called here.
        if (b && mLlOutfundBankPwd.getVisibility() == View.VISIBLE)
            b = VerifyUtil.verifyBankPwd(mEdtOutfundBankPwd, getActivity(), mSelectBanksInfo.getBPN());
        // The amount is compared against the balance text as shown, only when a balance was
        // loaded. For example, entering 100.50 against a shown 80.00 sets the error
        // and stops the submit.
        if (b && !TextUtils.isEmpty(mTvOutfundAbleMoney.getText().toString())) {
            double outFundMoney = Double.parseDouble(mEdtOutfundMoney.getText().toString());
            double ableMoney = Double.parseDouble(mTvOutfundAbleMoney.getText().toString());
            if (outFundMoney > ableMoney) {
                mEdtOutfundMoney.setError("出金金额大于可出金额");
                mEdtOutfundMoney.requestFocus();
                b = false;
            }
        }
        return b;
    }

    /**
     * 手续费查询
     */
    private void queryFee() {
        new PostThread(this) {
            @Override
            protected ReqVO runOnPost() {
                FeeQueryReqVO reqVO = new FeeQueryReqVO();
                // The request carries user and session from MemoryData plus the chosen bank and
                // the typed amount.
                reqVO.setUserId(MemoryData.getInstance().getUserId());
                reqVO.setSessionId(MemoryData.getInstance().getSessionId());
                if (mSelectBanksInfo != null) {
                    reqVO.setBankId(mSelectBanksInfo.getBankId());
                }
                reqVO.setOIT("1");  //  出金操作
                reqVO.setOIM(mEdtOutfundMoney.getText().toString());
                return reqVO;
            }

            @Override
            protected void runOnUI(RepVO repVO, final ReqVO publicReqVO) {
                final FeeQueryRepVO queryRepVO = (FeeQueryRepVO) repVO;
                // A non-negative return code is treated as success; anything below zero shows the
                // server's message and logs the failure.
                if (queryRepVO.getResult().getRetcode() >= 0) {
                    // In single mode the system check in inputVerify was skipped, so
                    // mSelectFundPool comes from the position-1 preselection.
                    String confirm = confirmPrompt(mSelectBanksInfo.getBankNm(), mSelectFundPool.getFundPoolNm(),
                            StrConvertUtil.fmtDoublen(mEdtOutfundMoney.getText().toString()),
                            StrConvertUtil.fmtDoublen(queryRepVO.getResult().getFEE()));
                    DialogUtil.showDialog(getActivity(), confirm, DialogUtil.E_BtnType.DoubleBtn, new OnDialogClickListener() {
                        @Override
                        public void onClicke(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                // Only the positive button sends the withdrawal, passing on the
                                // fee from this reply.
                                outFund(queryRepVO.getResult().getFEE());
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
                } else {
                    DialogUtil.showDialog(getActivity(), queryRepVO.getResult().getRetMessage(), DialogUtil.E_BtnType.SingleBtn);
                    GnntLog.e(tag, "查询手续费协议失败");
                }
            }
        };
    }

    /**
     * 出金操作协议
     * @param feeMoney 手续费
     */
    private void outFund(String feeMoney) {
        new PostThread(this, true, false) {
            @Override
            protected ReqVO runOnPost() {
                OutFundsReqVO reqVO = new OutFundsReqVO();
                reqVO.setUserId(MemoryData.getInstance().getUserId());
                reqVO.setBankId(mSelectBanksInfo.getBankId());
                // The bank and pool read here are the ones chosen when the user confirmed the
                // dialog.
                reqVO.setFPI(mSelectFundPool.getFundPoolId());
                reqVO.setOM(mEdtOutfundMoney.getText().toString());
                reqVO.setSessionId(MemoryData.getInstance().getSessionId());
                // Each password is added only when typed; rows hidden by the bank listener were
                // cleared, so their fields are not sent.
                if (!TextUtils.isEmpty(mEdtOutfundFundPwd.getText().toString())) {
                    reqVO.setFundPwd(mEdtOutfundFundPwd.getText().toString());
                }
                if (!TextUtils.isEmpty(mEdtOutfundBankPwd.getText().toString())) {
                    reqVO.setBankPwd(mEdtOutfundBankPwd.getText().toString());
                }
                return reqVO;
            }

            @Override
            protected void runOnUI(RepVO repVO, final ReqVO publicReqVO) {
                final InfoListMessagRepVO infoListMessagRepVO = (InfoListMessagRepVO) repVO;
                if (infoListMessagRepVO.getResult().getRetcode() >= 0) {
                    // An empty bank URL means no bank web step follows: the server message is
                    // shown and the form returns to its placeholders.
                    if (TextUtils.isEmpty(infoListMessagRepVO.getResult().getBankURl())) {
                        clearInputEditText();
                        DialogUtil.showDialog(getActivity(), infoListMessagRepVO.getResult().getRetMessage(), DialogUtil.E_BtnType.SingleBtn);
                        mSpnOutfundSelectBank.setSelection(0, true);
                        mSpnOutfundSelectSys.setSelection(0, true);
                    } else {
                        // The bank name is read before the spinner goes back to its placeholder,
                        // whose listener sets mSelectBanksInfo to null.
                        loadBankUrlConfirmWeb(infoListMessagRepVO, mSelectBanksInfo.getBankNm());
                        clearInputEditText();
                        mSpnOutfundSelectBank.setSelection(0, true);
                        mSpnOutfundSelectSys.setSelection(0, true);
                    }
                    // Runs after both success paths so the base fragment reloads its data after a
                    // withdrawal.
                    exectBaseFragmentUpdate();//刷新数据
                } else {
                    // On failure the input is kept so the user can correct it and submit again.
                    DialogUtil.showDialog(getActivity(), infoListMessagRepVO.getResult().getRetMessage(), DialogUtil.E_BtnType.SingleBtn);
                    GnntLog.e(tag, "出金操作协议失败");
                }
            }
        };
    }

    /**
     * 查询资金系统详细信息
     */
    private void queryFundsPoolFundinfo() {
        new PostThread(this) {
            @Override
            protected ReqVO runOnPost() {
                FundsPoolFundinfoQueryReqVO reqVO = new FundsPoolFundinfoQueryReqVO();
                reqVO.setSessionId(MemoryData.getInstance().getSessionId());
                reqVO.setUserId(MemoryData.getInstance().getUserId());
                // Needs mSelectFundPool to be set; both listeners call this only after a real pool
                // is selected or preselected.
                reqVO.setFPID(mSelectFundPool.getFundPoolId());
                reqVO.setIQA("0");
                return reqVO;
            }

            @Override
            protected void runOnUI(RepVO repVO, ReqVO publicReqVO) {
                FundsPoolFundinfoQueryRepVO queryRepVO = (FundsPoolFundinfoQueryRepVO) repVO;
                if (queryRepVO.getResult().getRetcode() >= 0) {
                    List<FundsPoolFundinfoQueryRepVO.FundsPoolFundinfo> infos = queryRepVO.getResultList().getREC();
                    // The withdrawable balance is taken from the OF field of the first record of
                    // the reply.
                    String outMoney = infos.get(0).getOF();
                    // An empty OF leaves the balance row hidden and its text empty, so inputVerify
                    // does not compare against it.
                    if (!TextUtils.isEmpty(outMoney)) {
                        mLlOutfundAbleMoney.setVisibility(View.VISIBLE);
                        mTvOutfundAbleMoney.setText(StrConvertUtil.fmtDoublen(outMoney));
                    }
                } else {
                    // On failure only logs are written: the balance stays empty and hidden, as the
                    // bank listener left it.
                    GnntLog.e(tag, "查询可出余额议失败");
                    GnntLog.e(tag, queryRepVO.getResult().getRetMessage());
                    GnntLog.e(tag, publicReqVO.toString());
                }
            }
        };
    }

    /**
     * 开启webview确认出金金额
     *
     * @param bundle   值对
     * @param bankNm 银行名称
     */

    private void loadBankUrlConfirmWeb(InfoListMessagRepVO bundle, String bankNm) {
        String response = bundle.getResult().getBankURl();
        ArrayList<InfoListMessagRepVO.UrlInfo> infos = bundle.getResult().getINFOLIST().getInfos();
        // Appends the key/value list as a query string; for example entries a=1 and b=2 turn URL
        // into URL?a=1&b=2. With no entries the URL is used as given.
        if (infos != null && infos.size() > 0) {
            response = response + "?";
            for (int i = 0; i < infos.size(); i++) {
                InfoListMessagRepVO.UrlInfo urlInfo = infos.get(i);
                response = response + urlInfo.getK() + "=" + urlInfo.getV();
                if (i < (infos.size() - 1)) {
                    response = response + "&";
                }
            }
            GnntLog.e(tag, "确认网页url " + "银行" + bankNm + "  " + response);
        }
        Intent intent = new Intent(getActivity(), BankConfirmWebActivity.class);
        // BankConfirmWebActivity receives the URL, the bank name as title and the type "outFund"
        // in these extras.
        intent.putExtra("ADDURL", response);
        intent.putExtra("BankConfirmWebActivityTitle", bankNm);
        intent.putExtra("BankConfirmWebType", "outFund");
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(getActivity());
            // A true "outFund" flag is used once: it is reset to false and the input fields are
            // cleared.
            boolean isDestory = sharedPreferencesUtil.getUpdateData("outFund");
            if (isDestory) {
                sharedPreferencesUtil.setUpdateData(false, "outFund");
                clearInputEditText();//清空输入框
            }
        } catch (Exception e) {
            e.printStackTrace();
            GnntLog.e(tag, OutPutStackTrace.outPutStackTraceString(e));
        }
    }

    @Override
    public void update() {
        super.update();
        // The adapter exists only after initData, so update does nothing before the view has been
        // set up.
        if (mBanksAdapter != null) {
            // The lists are refilled and both adapters told of the change; in single mode the one
            // pool is then selected again, since refilling does not keep the selection.
            fundBanks();
            fundSystem();
            mBanksAdapter.notifyDataSetChanged();
            mFundSystemAdapter.notifyDataSetChanged();
            if (isSigleTradeMode) {
                mSpnOutfundSelectSys.setSelection(1, true);
            }
        }
    }
}
