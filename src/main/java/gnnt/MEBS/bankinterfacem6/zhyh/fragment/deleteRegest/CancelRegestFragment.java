/*
 * A fragment for cancelling the user's link with a bank: the user picks one of their registered
 * banks, enters any passwords that bank requires, and submits a cancellation request. In
 * onViewCreated, the spinner list is built from the bank list held in MemoryData, with a prompt
 * entry at index 0. Each selection then shows or hides the fund and bank password rows according
 * to that bank's flags. Confirming validates the visible fields, asks for confirmation and posts a
 * DeleteRegestBankReqVO. On success, the fragment either re-fetches bank info into MemoryData and
 * rebuilds the list, or opens BankConfirmWebActivity with a URL built from the response.
 * SharedPreferences flags tell the fragment when its list must be rebuilt on becoming visible or
 * on start.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.fragment.deleteRegest;

import android.app.ProgressDialog;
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
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.BaseFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.IRequestBankInfoComplete;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.OnDialogClickListener;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.OnSpinnerItemSelectListener;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.OnViewClickListener;
import gnnt.MEBS.bankinterfacem6.zhyh.log.OutPutStackTrace;
import gnnt.MEBS.bankinterfacem6.zhyh.thread.SequencePostThread;
import gnnt.MEBS.bankinterfacem6.zhyh.util.DialogUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.util.MemoryData;
import gnnt.MEBS.bankinterfacem6.zhyh.util.RequestBankInfoUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.util.SharedPreferencesUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.util.VerifyUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.DeleteRegestBankReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.BanksInfoQueryRepVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.InfoListMessagRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 解约
 */
public class CancelRegestFragment extends BaseFragment {

    /**
     * Assigned only in bindViews, so these are null until onViewCreated runs; editTextErrorNull
     * and resetInitView check for null because they can be called before that.
     */
    private Spinner mSpnNoregestSelectBank;
    private LinearLayout mLlNoregestFundPwd;
    private EditText mEdtNoregestFundPwd;
    private LinearLayout mLlNoregestBankPwd;
    private EditText mEdtNoregestBankPwd;
    private Button mBtnNoregestReset;
    private Button mBtnNoregestConfirm;
    private TextView mTvNoregestBankPwdNm;

    /**
     * Sets the inherited pagerTitle field to the cancel label.
     */
    public CancelRegestFragment() {
        pagerTitle = "解约";
    }

    /**
     * mBanks is created once in onViewCreated and afterwards only cleared and refilled, never
     * replaced, and each refill is followed by notifyDataSetChanged on the adapter built from it.
     * mSelectBank is the entry chosen at a position above 0, and null while the prompt entry is
     * selected.
     */
    private SelectBankAdapter mBanksAdapter;
    private List<BanksInfoQueryRepVO.BanksInfo> mBanks;
    private BanksInfoQueryRepVO.BanksInfo mSelectBank;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m6b_regest_cancel_ayout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before initSpinnerAdapter uses the spinner, and mBanks must exist
        // before noRegestBanks clears and fills it.
        bindViews(view);

        //初始化适配器
        mBanks = new ArrayList<>();
        // On the first call, mBanks stays empty if MemoryData holds no banks, so the spinner
        // starts with no entries at all.
        noRegestBanks();
        initSpinnerAdapter();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before onViewCreated; the mBanks null check skips the refresh then,
        // because mBanks and the adapter are only created there.
        if(isVisibleToUser && mBanks != null){
            try {
                SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(getActivity());
                boolean isUpdate = sharedPreferencesUtil.getCancelRegestBankIdentify();
                if (isUpdate) {
                    noRegestBanks();
                    mBanksAdapter.notifyDataSetChanged();
                    mSpnNoregestSelectBank.setSelection(0, true);
                    // The flag is cleared after the rebuild, so each time it is set elsewhere it
                    // causes exactly one rebuild here.
                    sharedPreferencesUtil.setCancelRegestBankIdentify(false);
                }
            }catch(Exception e){
                e.printStackTrace();
                GnntLog.e(getActivity().getClass().getName(), OutPutStackTrace.outPutStackTraceString(e));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try{
            SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(getActivity());
            // The flag is cleared before the request is sent, so a second onStart does not start a
            // second refresh; passing a null message means no dialog follows the refresh.
            boolean isExectuteRegest = sharedPreferencesUtil.getUpdateData("cancelRegest");
            if (isExectuteRegest) {
                sharedPreferencesUtil.setUpdateData(false, "cancelRegest");
                //重新请求银行数据
                ProgressDialog progressDialog = ProgressDialog.show(getActivity(), null, "通讯中，请稍后..");
                updataResetBankState(progressDialog, null);
            }
        }catch(Exception e){
            e.printStackTrace();
            GnntLog.e(tag, OutPutStackTrace.outPutStackTraceString(e));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only empties the list; the next onViewCreated replaces it with a new one anyway.
        mBanks.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //重置解约数据更新标识
        new SharedPreferencesUtil(getActivity()).setUpdateData(false, "cancelRegest");
    }

    //初始化解约银行适配器
    private void initSpinnerAdapter() {
        mBanksAdapter = new SelectBankAdapter(getActivity(), mBanks);
        mSpnNoregestSelectBank.setAdapter(mBanksAdapter);

        // Every selection first clears errors and both password fields. Position 0 is the prompt
        // entry, so it hides both rows, restores the default label and nulls mSelectBank. Example:
        // a bank with DIFP "0" and DIBP "1" shows only the fund password row.
        mSpnNoregestSelectBank.setOnItemSelectedListener(new OnSpinnerItemSelectListener() {
            @Override
            public void onItemSelect(AdapterView<?> parent, View view, int position, long id) {
                editTextErrorNull();
                mEdtNoregestBankPwd.getText().clear();
                mEdtNoregestFundPwd.getText().clear();
                if (position > 0) {
                    BanksInfoQueryRepVO.BanksInfo banksInfo = mBanks.get(position);
                    mSelectBank = banksInfo;

                    //判断是否需要核对密码文本框
                    if ("0".equals(banksInfo.getDIFP())) {
                        mLlNoregestFundPwd.setVisibility(View.VISIBLE);
                    } else {
                        mLlNoregestFundPwd.setVisibility(View.GONE);
                        mEdtNoregestFundPwd.getText().clear();
                    }
                    if ("0".equals(banksInfo.getDIBP())) {
                        mLlNoregestBankPwd.setVisibility(View.VISIBLE);
                        // The label shows the bank's own password name only when BPN is non-empty.
                        // Otherwise it shows the default bank password name.
                        if (!TextUtils.isEmpty(banksInfo.getBPN())) {
                            mTvNoregestBankPwdNm.setText(banksInfo.getBPN());
                        } else {
                            mTvNoregestBankPwdNm.setText(getString(R.string.m6b_bank_pwd));
                        }
                    } else {
                        mLlNoregestBankPwd.setVisibility(View.GONE);
                        mEdtNoregestBankPwd.getText().clear();
                    }
                } else {
                    mLlNoregestBankPwd.setVisibility(View.GONE);
                    mLlNoregestFundPwd.setVisibility(View.GONE);
                    mTvNoregestBankPwdNm.setText(getString(R.string.m6b_bank_pwd));
                    mSelectBank = null;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    //验证输入项
    private boolean inputVerify() {
        // Each later check runs only if the earlier ones passed, so just the first failing field
        // is reported. Hidden rows are never checked. The bank password row is visible only after
        // a selection above position 0, which has set mSelectBank.
        boolean isSuccess = VerifyUtil.verifyIsSelectBank(mSpnNoregestSelectBank, getActivity());
        if (isSuccess && mLlNoregestFundPwd.getVisibility() == View.VISIBLE) {
            isSuccess = VerifyUtil.verifyFundPwd(mEdtNoregestFundPwd, getActivity());
        }
        if (isSuccess && mLlNoregestBankPwd.getVisibility() == View.VISIBLE) {
            isSuccess = VerifyUtil.verifyBankPwd(mEdtNoregestBankPwd, getActivity(), mSelectBank.getBPN());
        }

        return isSuccess;
    }

    //获取解约的银行列表数据源
    private synchronized void noRegestBanks() {
        ArrayList<BanksInfoQueryRepVO.BanksInfo> bankInfos = MemoryData.getInstance().getBankInfos();
        if (bankInfos != null && bankInfos.size() != 0) {
            mBanks.clear();
            //添加 "请点击选择银行" 说明文字
            BanksInfoQueryRepVO.BanksInfo banksInfo = new BanksInfoQueryRepVO.BanksInfo();
            banksInfo.setBKN(getString(R.string.m6b_please_select_bank));
            mBanks.add(banksInfo);

            for (BanksInfoQueryRepVO.BanksInfo info : bankInfos) {
                if (!info.getBankId().equals("02500")) {
                    if ("1".equals(info.getRegestState())) {
                        if ("0".equals(info.getIMD())) {
                            mBanks.add(info);
                        }
                    }
                }
            }
        }
    }

    private void bindViews(View view) {
        mSpnNoregestSelectBank = (Spinner) view.findViewById(R.id.m6b_spn_noregest_select_bank);
        mLlNoregestFundPwd = (LinearLayout) view.findViewById(R.id.m6b_ll_noregest_fund_pwd);
        mEdtNoregestFundPwd = (EditText) view.findViewById(R.id.m6b_edt_noregest_fund_pwd);
        mLlNoregestBankPwd = (LinearLayout) view.findViewById(R.id.m6b_ll_noregest_bank_pwd);
        mEdtNoregestBankPwd = (EditText) view.findViewById(R.id.m6b_edt_noregest_bank_pwd);
        mBtnNoregestReset = (Button) view.findViewById(R.id.m6b_btn_noregest_reset);
        mBtnNoregestConfirm = (Button) view.findViewById(R.id.m6b_btn_noregest_confirm);
        mTvNoregestBankPwdNm = (TextView) view.findViewById(R.id.m6b_tv_noregest_bank_pwd_nm);

        // Hides the keyboard and validates first; the request is sent only when the positive
        // dialog button is pressed, and any other button just dismisses the dialog.
        mBtnNoregestConfirm.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClicke(View v) {
                colseInputMethod();
                boolean isSucces = inputVerify();
                if (isSucces) {
                    //弹出系统弹窗
                    DialogUtil.showDialog(getActivity(), "确定解约?", DialogUtil.E_BtnType.DoubleBtn, new OnDialogClickListener() {
                        @Override
                        public void onClicke(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                cancelRegest();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }
        });

        mBtnNoregestReset.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClicke(View v) {
                colseInputMethod();
                //清空输入框
                clearInputEditText();
                //恢复TextView的显示状态
                editTextErrorNull();
                // Returns the spinner to the prompt entry; when this changes the selection, the
                // item listener hides both password rows and clears mSelectBank.
                mSpnNoregestSelectBank.setSelection(0);
            }
        });
    }

    //清空输入框
    private void clearInputEditText() {
        mEdtNoregestFundPwd.getText().clear();
        mEdtNoregestBankPwd.getText().clear();
    }

    @Override
    protected void editTextErrorNull() {
        super.editTextErrorNull();
        // Null checks cover calls made before bindViews has assigned the fields.
        if (mEdtNoregestFundPwd != null) {
            mEdtNoregestFundPwd.setError(null);
        }
        if (mEdtNoregestBankPwd != null) {
            mEdtNoregestBankPwd.setError(null);
        }
    }

    @Override
    protected void resetInitView() {
        super.resetInitView();
        // All views are bound together in bindViews, so a non-null spinner means the reset button
        // exists too; the reset reuses that button's click handler.
        if (mSpnNoregestSelectBank != null) {
            mBtnNoregestReset.performClick();
        }
    }

    //解约
    private void cancelRegest() {
        // The progress dialog is handed to SequencePostThread. runOnPost builds the request from
        // the current selection and fields, and runOnUI handles the reply. Passwords are sent only
        // for rows that are visible.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), null, "通讯中，请稍后..");
        new SequencePostThread(this, progressDialog, false) {
            @Override
            protected ReqVO runOnPost() {
                //进行解约请求
                DeleteRegestBankReqVO deleteRegestBankReqVO = new DeleteRegestBankReqVO();
                deleteRegestBankReqVO.setUserId(MemoryData.getInstance().getUserId());
                deleteRegestBankReqVO.setBankId(mSelectBank.getBankId());

                if (mLlNoregestFundPwd.getVisibility() == View.VISIBLE) {
                    deleteRegestBankReqVO.setFundPwd(mEdtNoregestFundPwd.getText().toString());
                }
                if (mLlNoregestBankPwd.getVisibility() == View.VISIBLE) {
                    deleteRegestBankReqVO.setBankPwd(mEdtNoregestBankPwd.getText().toString());
                }
                deleteRegestBankReqVO.setSI(MemoryData.getInstance().getSessionId());

                return deleteRegestBankReqVO;
            }

            @Override
            protected void runOnUI(RepVO repVO, ReqVO reqVO) {
                // The reply is treated as an InfoListMessagRepVO; a retcode of 0 or above counts
                // as success.
                InfoListMessagRepVO onlyMessagRepVO = (InfoListMessagRepVO) repVO;
                if (onlyMessagRepVO.getResult().getRetcode() >= 0) {
                    //解约接口请求成功
                    //判断是否需要确认跳转页面
                    if (TextUtils.isEmpty(onlyMessagRepVO.getResult().getBankURl())) {
                        //判断服务器是否返回弹窗提示信息
                        String retMessaget = onlyMessagRepVO.getResult().getRetMessage();
                        if (TextUtils.isEmpty(retMessaget)) {
                            retMessaget = "解约成功";
                        }
                        DialogUtil.showDialog(getActivity(), retMessaget, DialogUtil.E_BtnType.SingleBtn, new OnDialogClickListener() {
                            @Override
                            public void onClicke(DialogInterface dialog, int which) {
                                // The progress dialog is shown again to cover the bank-info
                                // refresh, and updataResetBankState dismisses it in onFinally.
                                progressDialog.show();
                                //重新请求银行数据
                                updataResetBankState(progressDialog, null);
                            }
                        });
                    } else {
                        progressDialog.dismiss();
                        //执行跳转操作
                        loadBankUrlConfirmWeb(onlyMessagRepVO, mSelectBank.getBankNm());
                    }
                } else {
                    //解约失败
                    progressDialog.dismiss();
                    DialogUtil.showDialog(getActivity(), onlyMessagRepVO.getResult().getRetMessage(), DialogUtil.E_BtnType.SingleBtn, new OnDialogClickListener() {
                        @Override
                        public void onClicke(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        };
    }

    /**
     * 重新获取最新的银行数据到内存
     * @param retMessage 用来提示语
     */
    private void updataResetBankState(final ProgressDialog progressDialog, final String retMessage) {
        // On success, the MemoryData list is replaced only if the reply has at least one bank; the
        // spinner list is then rebuilt and the prefs flag is set. onFailed does nothing, so a
        // failed request leaves both MemoryData and the list unchanged. onFinally runs in either
        // case.
        RequestBankInfoUtil requestBankInfoUtil = new RequestBankInfoUtil(new IRequestBankInfoComplete() {
            @Override
            public void onSuccessed(BanksInfoQueryRepVO repVO) {
                ArrayList<BanksInfoQueryRepVO.BanksInfo> rec = repVO.getResultList().getREC();
                if(rec != null && rec.size() > 0){
                    MemoryData.getInstance().setBankInfos(rec);
                    noRegestBanks();
                    mBanksAdapter.notifyDataSetChanged();
                    new SharedPreferencesUtil(getActivity()).setExectuteRegestBankIdentify(true);
                }
            }

            @Override
            public void onFailed(BanksInfoQueryRepVO repVO) {

            }

            @Override
            public void onFinally(BanksInfoQueryRepVO repVO) {
                // Dismisses the dialog, clears the inputs and selects the prompt entry; the
                // message dialog appears only for a non-empty retMessage, and both callers in this
                // class pass null.
                progressDialog.dismiss();
                //清空输入框
                clearInputEditText();

                mSpnNoregestSelectBank.setSelection(0, true);
                //只有在提示字符串不为空时才进行弹窗
                if(!TextUtils.isEmpty(retMessage)){
                    DialogUtil.showDialog(getActivity(), retMessage, DialogUtil.E_BtnType.SingleBtn, new OnDialogClickListener() {
                        @Override
                        public void onClicke(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

        // Starts the bank-info request; the callbacks above run when it completes.
        requestBankInfoUtil.requestBankInfoThread(getActivity());
    }

    //执行跳转操作
    private void loadBankUrlConfirmWeb(InfoListMessagRepVO onlyMessagRepVO, String bankNm) {
        // When the reply has key/value pairs, they are appended as a query string in list order.
        // Example: pairs (a,1),(b,2) turn the URL into URL?a=1&b=2. With no pairs the URL is used
        // unchanged and nothing is logged.
        String bankURl = onlyMessagRepVO.getResult().getBankURl();
        ArrayList<InfoListMessagRepVO.UrlInfo> infos = onlyMessagRepVO.getResult().getINFOLIST().getInfos();
        //参数填充
        if (infos != null && infos.size() > 0){
            bankURl += "?";
            for (int i = 0; i < infos.size(); i++) {
                InfoListMessagRepVO.UrlInfo urlInfo = infos.get(i);
                bankURl += urlInfo.getK() + "=" + urlInfo.getV();
                if(i < infos.size() - 1){
                    bankURl += "&";
                }
            }
            GnntLog.e(tag, "确认网页url 银行"+ bankNm + "  " + bankURl);
        }

        //跳转到解约
        Intent intent = new Intent(getActivity(), BankConfirmWebActivity.class);
        // The type extra is the same string as the prefs key that onStart checks.
        intent.putExtra("ADDURL", bankURl);
        intent.putExtra("BankConfirmWebActivityTitle", bankNm);
        intent.putExtra("BankConfirmWebType", "cancelRegest");
        startActivity(intent);
    }

    /**
     * 刷新银行信息
     */
    @Override
    public void update() {
        // Rebuilds the list from MemoryData without a network request; the adapter null check
        // skips the rebuild before onViewCreated has run.
        super.update();
        if(mBanksAdapter != null){
            noRegestBanks();
            mBanksAdapter.notifyDataSetChanged();
            mSpnNoregestSelectBank.setSelection(0, true);
        }
    }
}
