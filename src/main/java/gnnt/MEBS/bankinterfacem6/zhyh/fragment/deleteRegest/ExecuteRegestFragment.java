/*
 * Shows a bank-signing form, lets the user pick a bank that is not yet signed, and submits the
 * signing request with the entered card, passwords, contact details and, for one bank, an SMS
 * verification code. The spinner list is rebuilt from bank records cached in MemoryData. Choosing
 * a bank switches which input rows are shown and starts a background query that pre-fills fields
 * from earlier signing records. Confirming runs inputVerify, then executeRegest; the server reply
 * either ends in a message and a bank list refresh through updataResetBankState, or opens a web
 * confirmation page. Flags in SharedPreferences, checked in onStart and setUserVisibleHint, decide
 * when the bank list is reloaded or rebuilt.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.fragment.deleteRegest;

import android.app.ProgressDialog;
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
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.BaseFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.IRequestBankInfoComplete;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.OnDialogClickListener;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.OnSpinnerItemSelectListener;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.OnViewClickListener;
import gnnt.MEBS.bankinterfacem6.zhyh.log.OutPutStackTrace;
import gnnt.MEBS.bankinterfacem6.zhyh.thread.PostThread;
import gnnt.MEBS.bankinterfacem6.zhyh.thread.SequencePostThread;
import gnnt.MEBS.bankinterfacem6.zhyh.util.DialogUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.util.MemoryData;
import gnnt.MEBS.bankinterfacem6.zhyh.util.RequestBankInfoUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.util.SharedPreferencesUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.util.StateConvertUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.util.VerifyUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.ExectRegestBankReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.GetSignverifycodeReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.RegestInfoQueryReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.BanksInfoQueryRepVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.GetSignverifycodeRepVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.InfoListMessagRepVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.RegestInfoQueryRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 签约页面
 */
public class ExecuteRegestFragment extends BaseFragment {

    /**
     * Account details cached in MemoryData, read once in initAccoutData; its user type id decides
     * whether the branch field is required for the zheShangBankId bank.
     */
    private RegestInfoQueryRepVO regestInfoQueryRepVO;
    private Button mBtnRegestConfirm, mBtnRegestReset;
    private Spinner mSpnRegestSelectBank;
    private TextView mTvRegestUserType, mTvRegestCredentialType, mTvRegestCredentialId, mTvRegestAccount
            , mTvRegestBankPwdNm;
    private EditText mEdtRegestBranch, mEdtRegestBankCard, mEdtRegestFundPwd
            , mEdtRegestBankPwd, mEdtRegestMobilePhone, mEdtRegestTelePhone, mEdtRegestMail;
    private LinearLayout mLlBranch, mLlFundPwd, mLlBankPwd;
    private SelectBankAdapter mBanksAdapter;
    /**
     * Backing list of the spinner adapter; index 0 is always the placeholder item added by
     * regestBanks, so spinner positions map directly onto this list.
     */
    private List<BanksInfoQueryRepVO.BanksInfo> mBanks;
    /**
     * Bank chosen in the spinner, or null while the placeholder is selected; validation and
     * requests read it only after the spinner check has passed.
     */
    private BanksInfoQueryRepVO.BanksInfo mSelectBank;

    private LinearLayout m6b_ll_regest_verify_code;
    private EditText m6b_edt_regest_verify_code;
    private TextView fs_tv_regest_verify_code;
    private TextView m6b_edt_regest_mobile_phone_star, m6b_edt_regest_branch_star;
    /**
     * 60-second resend countdown for the verification code label, created in onCreateView and
     * cancelled in onDestroyView.
     */
    private TimeCount mTimeCount;
    /**
     * Bank id that switches on the alternate branch label, the verification code row and the
     * required mobile phone, hides the telephone row, and skips the telephone and mail checks.
     */
    public static final String zheShangBankId = "13600";//浙商银行特殊处理
    private LinearLayout m6b_ll_regest_tele_phone;
    private TextView m6b_edt_regest_tele_phone_title,m6b_edt_regest_tele_phone_star;
    private TextView m6b_tv_regest_branch_nm;

    public ExecuteRegestFragment() {
        pagerTitle = "签约";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // bindViews must run before anything else touches the view fields, since every later
        // method reads them directly.
        View view = inflater.inflate(R.layout.m6b_regest_execute_layout, container, false);
        bindViews(view);
        mTimeCount = new TimeCount(60000, 1000);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GnntLog.e(tag, "rrr  onViewCreated");
        // The order matters: mBanks must exist before the adapter wraps it, and regestBanks calls
        // notifyDataSetChanged on mBanksAdapter, so the adapter must be set first.
        initAccoutData();
        mBanks = new ArrayList<>();
        initSpinnerAdapter();
        regestBanks();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the list keeps the adapter from holding stale banks once the view is gone;
        // onViewCreated builds a new list the next time.
        mBanks.clear();

        // Stops the countdown so onTick and onFinish do not write to the verification label after
        // its view is destroyed.
        mTimeCount.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the "exectRegest" update flag so that a later instance does not reload bank
        // states in onStart because of a request this one never handled.
        new SharedPreferencesUtil(getActivity()).setUpdateData(false, "exectRegest");
    }

    /***
     * 初始化Spinner的适配器和item点击事件
     */
    private void initSpinnerAdapter() {
        mBanksAdapter = new SelectBankAdapter(getActivity(), mBanks);
        mSpnRegestSelectBank.setAdapter(mBanksAdapter);
        mSpnRegestSelectBank.setOnItemSelectedListener(new OnSpinnerItemSelectListener() {
            @Override
            public void onItemSelect(AdapterView<?> parent, View view, int position, long id) {
                // Errors and inputs are cleared first, so switching banks throws away what was
                // typed; getHistoryRegestInfos may refill the fields afterwards.
                editTextErrorNull();
                clearInputEditText();
                // Position 0 is the placeholder item, so only positions above 0 are real banks.
                if (position > 0) {
                    BanksInfoQueryRepVO.BanksInfo banksInfo = mBanks.get(position);
                    mSelectBank = banksInfo;
                    // A getRIFP value of "0" shows the fund password row; any other value hides it
                    // and clears it, so no hidden password is sent in executeRegest.
                    if ("0".equals(banksInfo.getRIFP())) {
                        mLlFundPwd.setVisibility(View.VISIBLE);
                    } else {
                        mLlFundPwd.setVisibility(View.GONE);
                        mEdtRegestFundPwd.getText().clear();
                    }
                    // The bank password label uses the bank's own name from getBPN when there is
                    // one and the default string otherwise.
                    if ("0".equals(banksInfo.getRIBP())) {
                        mLlBankPwd.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(banksInfo.getBPN()))
                            mTvRegestBankPwdNm.setText(banksInfo.getBPN());
                        else
                            mTvRegestBankPwdNm.setText(getString(R.string.m6b_bank_pwd));
                    } else {
                        mLlBankPwd.setVisibility(View.GONE);
                        mEdtRegestBankPwd.getText().clear();
                    }
                    if ("0".equals(banksInfo.getISB())) {
                        mLlBranch.setVisibility(View.VISIBLE);
                        m6b_tv_regest_branch_nm.setText(getString(R.string.m6b_regest_branch));
                    } else {
                        mLlBranch.setVisibility(View.GONE);
                        mEdtRegestBranch.getText().clear();
                    }
                    // This runs after the getISB check on purpose: for the zheShangBankId bank the
                    // branch row is shown with the alternate label even if getISB hid it.
                    if(zheShangBankId.equals(banksInfo.getBankId())){//浙商银行，显示网点编号
                        mLlBranch.setVisibility(View.VISIBLE);
                        m6b_tv_regest_branch_nm.setText(getString(R.string.m6b_regest_branch2));
                        mEdtRegestBranch.getText().clear();
                    }
                    // The branch star, which makes an empty branch an error in inputVerifyToVC,
                    // appears only for the zheShangBankId bank when the cached user type id is
                    // "1".
                    if(zheShangBankId.equals(banksInfo.getBankId()) && "1".equals(regestInfoQueryRepVO.getResult().getUserTypeId())){
                        m6b_edt_regest_branch_star.setVisibility(View.VISIBLE);
                    }else {
                        m6b_edt_regest_branch_star.setVisibility(View.INVISIBLE);
                    }
                    if (zheShangBankId.equals(banksInfo.getBankId())) {
                        m6b_ll_regest_verify_code.setVisibility(View.VISIBLE);
                    } else {
                        m6b_ll_regest_verify_code.setVisibility(View.GONE);
                        m6b_edt_regest_verify_code.getText().clear();
                    }
                    if (zheShangBankId.equals(banksInfo.getBankId())) {
                        m6b_edt_regest_mobile_phone_star.setVisibility(View.VISIBLE);
                    } else {
                        m6b_edt_regest_mobile_phone_star.setVisibility(View.INVISIBLE);
                    }

                    // The telephone row is hidden for the zheShangBankId bank; executeRegest sends
                    // the mobile number in the telephone field instead.
                    if (zheShangBankId.equals(banksInfo.getBankId())) {
                        m6b_ll_regest_tele_phone.setVisibility(View.GONE);
                    } else {
                        m6b_ll_regest_tele_phone.setVisibility(View.VISIBLE);
                    }

                    // Loads earlier signing records to pre-fill the form for the bank just chosen.
                    getHistoryRegestInfos(banksInfo.getBankId());
                } else {
                    // With the placeholder chosen, the layout goes back to its default state and
                    // mSelectBank is cleared, so nothing can use an old bank.
                    mLlFundPwd.setVisibility(View.GONE);
                    mLlBankPwd.setVisibility(View.GONE);
                    mLlBranch.setVisibility(View.GONE);
                    m6b_ll_regest_tele_phone.setVisibility(View.VISIBLE);
                    mTvRegestBankPwdNm.setText(getString(R.string.m6b_bank_pwd));
                    m6b_ll_regest_verify_code.setVisibility(View.GONE);
                    m6b_edt_regest_mobile_phone_star.setVisibility(View.INVISIBLE);
                    m6b_edt_regest_branch_star.setVisibility(View.INVISIBLE);
                    mSelectBank=null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initAccoutData() {
        // Needs the registration query result to be cached in MemoryData before this view is
        // created; the credential type code is turned into a display name.
        regestInfoQueryRepVO = MemoryData.getInstance().getRegestInfoQueryRepVO();
        mTvRegestUserType.setText(regestInfoQueryRepVO.getResult().getUserTypeNm());
        mTvRegestCredentialType.setText(StateConvertUtil.convertCredentId2Nm(regestInfoQueryRepVO.getResult().getCT()));
        mTvRegestCredentialId.setText(regestInfoQueryRepVO.getResult().getIDC());
        mTvRegestAccount.setText(regestInfoQueryRepVO.getResult().getCN());
    }

    /***
     * 清空输入框数据,不清空固定展示的数据
     */
    private void clearInputEditText() {
        mEdtRegestBankCard.getText().clear();
        mEdtRegestFundPwd.getText().clear();
        mEdtRegestBankPwd.getText().clear();
        mEdtRegestMobilePhone.getText().clear();
        mEdtRegestTelePhone.getText().clear();
        mEdtRegestMail.getText().clear();
        mEdtRegestBranch.getText().clear();
        m6b_edt_regest_verify_code.getText().clear();
    }

    /**
     * 清空EditText显示错误
     */
    @Override
    protected void editTextErrorNull() {
        super.editTextErrorNull();
        if (mEdtRegestBankCard != null) mEdtRegestBankCard.setError(null);
        if (mEdtRegestFundPwd != null) mEdtRegestFundPwd.setError(null);
        if (mEdtRegestBankPwd != null) mEdtRegestBankPwd.setError(null);
        if (mEdtRegestMobilePhone != null) mEdtRegestMobilePhone.setError(null);
        if (mEdtRegestTelePhone != null) mEdtRegestTelePhone.setError(null);
        if (mEdtRegestMail != null) mEdtRegestMail.setError(null);
        if (mEdtRegestBranch != null) mEdtRegestBranch.setError(null);
        if (m6b_edt_regest_verify_code != null) m6b_edt_regest_verify_code.setError(null);
    }

    private void bindViews(View view) {
        m6b_ll_regest_verify_code = (LinearLayout) view.findViewById(R.id.m6b_ll_regest_verify_code);
        m6b_edt_regest_verify_code = (EditText) view.findViewById(R.id.m6b_edt_regest_verify_code);
        fs_tv_regest_verify_code = (TextView) view.findViewById(R.id.fs_tv_regest_verify_code);
        m6b_edt_regest_mobile_phone_star = (TextView) view.findViewById(R.id.m6b_edt_regest_mobile_phone_star);
        m6b_edt_regest_branch_star = (TextView) view.findViewById(R.id.m6b_edt_regest_branch_star);
        m6b_edt_regest_tele_phone_title = (TextView) view.findViewById(R.id.m6b_edt_regest_tele_phone_title);
        m6b_edt_regest_tele_phone_star = (TextView) view.findViewById(R.id.m6b_edt_regest_tele_phone_star);
        m6b_ll_regest_tele_phone = (LinearLayout) view.findViewById(R.id.m6b_ll_regest_tele_phone);
        mTvRegestUserType = (TextView) view.findViewById(R.id.m6b_regest_user_type);
        mTvRegestCredentialType = (TextView) view.findViewById(R.id.m6b_regest_credential_type);
        mTvRegestCredentialId = (TextView) view.findViewById(R.id.m6b_regest_credential_id);
        mTvRegestBankPwdNm = (TextView) view.findViewById(R.id.m6b_tv_regest_bank_pwd_nm);
        mTvRegestAccount = (TextView) view.findViewById(R.id.m6b_regest_account);
        mSpnRegestSelectBank = (Spinner) view.findViewById(R.id.m6b_spn_regest_bank);
        mLlBranch = (LinearLayout) view.findViewById(R.id.m6b_ll_regest_branch);
        mLlFundPwd = (LinearLayout) view.findViewById(R.id.m6b_ll_regest_fund_pwd);
        mLlBankPwd = (LinearLayout) view.findViewById(R.id.m6b_ll_regest_bank_pwd);
        mEdtRegestBranch = (EditText) view.findViewById(R.id.m6b_edt_regest_branch);
        m6b_tv_regest_branch_nm = (TextView) view.findViewById(R.id.m6b_tv_regest_branch_nm);
        mEdtRegestBankCard = (EditText) view.findViewById(R.id.m6b_edt_regest_bank_card);
        mEdtRegestFundPwd = (EditText) view.findViewById(R.id.m6b_edt_regest_fund_pwd);
        mEdtRegestBankPwd = (EditText) view.findViewById(R.id.m6b_edt_regest_bank_pwd);
        mEdtRegestMobilePhone = (EditText) view.findViewById(R.id.m6b_edt_regest_mobile_phone);
        mEdtRegestTelePhone = (EditText) view.findViewById(R.id.m6b_edt_regest_tele_phone);
        mEdtRegestMail = (EditText) view.findViewById(R.id.m6b_edt_regest_mail);
        mBtnRegestReset = (Button) view.findViewById(R.id.m6b_btn_regest_reset);
        mBtnRegestConfirm = (Button) view.findViewById(R.id.m6b_btn_regest_confirm);

        // The branch row starts hidden until a selected bank asks for it.
        mLlBranch.setVisibility(View.GONE);

        mBtnRegestConfirm.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClicke(View v) {
                // The confirm dialog opens only when every visible field passes; executeRegest
                // runs only on the positive button, and the keyboard is closed for either button.
                boolean isSuccess = inputVerify();
                if (isSuccess) {
                    DialogUtil.showDialog(getActivity(), "确定签约?", DialogUtil.E_BtnType.DoubleBtn, new OnDialogClickListener() {
                        @Override
                        public void onClicke(DialogInterface dialog, int which) {
                            colseInputMethod();
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                GnntLog.e(tag, "BUTTON_POSITIVE");
                                executeRegest();
                            } else {

                                dialog.dismiss();
                            }
                        }
                    });
                }
            }
        });
        mBtnRegestReset.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClicke(View v) {
                // Putting the spinner back on the placeholder also lets the item listener hide the
                // bank-specific rows and clear mSelectBank.
                colseInputMethod();
                clearInputEditText();
                editTextErrorNull();
                mSpnRegestSelectBank.setSelection(0);
            }
        });
        fs_tv_regest_verify_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requesting a code checks everything except the code itself, so the bank and
                // mobile number sent by getVerifyCode are already checked.
                boolean isSuccess = inputVerifyToVC();
                if (isSuccess) {
                    getVerifyCode();
                }
            }
        });
    }


    /***
     * 校验输入框内容
     */
    private boolean inputVerify() {
        // Adds one rule on top of inputVerifyToVC: for the zheShangBankId bank the verification
        // code must not be empty.
        boolean isSuccess = inputVerifyToVC();
        if (isSuccess) {
            if(mSelectBank.getBankId().equals(zheShangBankId)){//浙商银行特殊处理
                if(TextUtils.isEmpty(m6b_edt_regest_verify_code.getText().toString())){
                    m6b_edt_regest_verify_code.setError("请填写验证码");
                    m6b_edt_regest_verify_code.requestFocus();
                    isSuccess = false;
                }
            }
        }

        return isSuccess;
    }

    /**
     * Checks the fields in form order and returns false at the first failure, after that field
     * shows its error and takes focus; rows that are hidden are skipped.
     */
    private boolean inputVerifyToVC() {
        boolean isSuccess = VerifyUtil.verifyIsSelectBank(mSpnRegestSelectBank, getActivity());
        if (isSuccess && mLlBranch.getVisibility() == View.VISIBLE) {
            String edtBranch = mEdtRegestBranch.getText().toString();
            // An empty branch fails at once for other banks; for the zheShangBankId bank it fails
            // only when the star is visible, that is for user type "1".
            if (TextUtils.isEmpty(edtBranch)) {
                if(zheShangBankId.equals(mSelectBank.getBankId())){
                    if(m6b_edt_regest_branch_star.getVisibility() == View.VISIBLE){
                        mEdtRegestBranch.setError(getActivity().getString(R.string.m6b_input_tip_empty_branch2));
                        mEdtRegestBranch.requestFocus();
                        isSuccess = false;
                        return isSuccess;
                    }
                }else{
                    mEdtRegestBranch.setError(getActivity().getString(R.string.m6b_input_tip_empty_branch));
                    mEdtRegestBranch.requestFocus();
                    isSuccess = false;
                    return isSuccess;
                }

            }
        }
        if (isSuccess) {
            isSuccess = VerifyUtil.verifyBankCard(mEdtRegestBankCard, getActivity());
            if (!isSuccess) return isSuccess;
        }
        if (isSuccess && mLlFundPwd.getVisibility() == View.VISIBLE) {
            isSuccess = VerifyUtil.verifyFundPwd(mEdtRegestFundPwd, getActivity());
            if (!isSuccess) return isSuccess;
        }
        if (isSuccess && mLlBankPwd.getVisibility() == View.VISIBLE) {
            isSuccess = VerifyUtil.verifyBankPwd(mEdtRegestBankPwd, getActivity(), mSelectBank.getBPN());
            if (!isSuccess) return isSuccess;
        }
        if (isSuccess) {
            // The mobile number is required only when its star is shown; verifyMobilePhone then
            // checks whatever was entered.
            if(m6b_edt_regest_mobile_phone_star.getVisibility() == View.VISIBLE
                    && TextUtils.isEmpty(mEdtRegestMobilePhone.getText().toString())){
                mEdtRegestMobilePhone.setError("请输入手机号");
                mEdtRegestMobilePhone.requestFocus();
                isSuccess = false;
                return isSuccess;
            }
            isSuccess = VerifyUtil.verifyMobilePhone(mEdtRegestMobilePhone, getActivity());
            if (!isSuccess) return isSuccess;
        }
        if (isSuccess) {
            // For the zheShangBankId bank this returns here with true, so neither the telephone
            // check nor the mail check runs for that bank.
            if(zheShangBankId.equals(mSelectBank.getBankId())){//浙商银行特殊处理
                    return isSuccess;
            }else{
                isSuccess = VerifyUtil.verifyTelePhone(mEdtRegestTelePhone, getActivity());
                if (!isSuccess) return isSuccess;
            }
        }

        if (isSuccess) {
            isSuccess = VerifyUtil.verifyMail(mEdtRegestMail, getActivity());
            if (!isSuccess) return isSuccess;
        }
        return isSuccess;
    }

    private void executeRegest() {
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), null, "通讯中，请稍后..");
        // Builds the request on the worker side and handles the reply in runOnUI; the progress
        // dialog passed in is dismissed there.
        new SequencePostThread(this, progressDialog, false) {
            @Override
            protected ReqVO runOnPost() {
                // Reads the cached account data again rather than using the field; user type,
                // credential type and account number come from it, and the ID number comes from
                // the text shown on screen.
                RegestInfoQueryRepVO regestInfoQueryRepVO = MemoryData.getInstance().getRegestInfoQueryRepVO();
                RegestInfoQueryRepVO.RegestInfoQueryResult regestInfoQueryResult = regestInfoQueryRepVO.getResult();
                ExectRegestBankReqVO regestBankReqVO = new ExectRegestBankReqVO();
                regestBankReqVO.setUserId(MemoryData.getInstance().getUserId());
                regestBankReqVO.setBankId(mSelectBank.getBankId());
                regestBankReqVO.setBankCard(mEdtRegestBankCard.getText().toString());
                regestBankReqVO.setUserType(regestInfoQueryResult.getUT());
                regestBankReqVO.setCredentType(regestInfoQueryResult.getCT());
                regestBankReqVO.setIDC(mTvRegestCredentialId.getText().toString());
                regestBankReqVO.setAccount(regestInfoQueryResult.getCN());
                // The telephone row is hidden for this bank, so the mobile number is sent as the
                // telephone too.
                if(zheShangBankId.equals(mSelectBank.getBankId())){
                    regestBankReqVO.setTelePhone(mEdtRegestMobilePhone.getText().toString());
                }else{
                    regestBankReqVO.setTelePhone(mEdtRegestTelePhone.getText().toString());
                }
                regestBankReqVO.setMobilePhone(mEdtRegestMobilePhone.getText().toString());
                regestBankReqVO.setMail(mEdtRegestMail.getText().toString());
                regestBankReqVO.setBranchId(mEdtRegestBranch.getText().toString());
                regestBankReqVO.setFundPwd(mEdtRegestFundPwd.getText().toString());
                regestBankReqVO.setBankPwd(mEdtRegestBankPwd.getText().toString());
                regestBankReqVO.setSessionId(MemoryData.getInstance().getSessionId());
                // mVerifySerial is the code id from the last successful getVerifyCode, or an empty
                // string when no code was requested or the last request failed.
                regestBankReqVO.setVCID(mVerifySerial);
                regestBankReqVO.setVC(m6b_edt_regest_verify_code.getText().toString());

                return regestBankReqVO;
            }

            @Override
            protected void runOnUI(RepVO repVO, ReqVO reqVO) {
                progressDialog.dismiss();
                InfoListMessagRepVO onlyMessagRepVO = (InfoListMessagRepVO) repVO;
                // A retcode of 0 or more counts as success; a failure only shows the server
                // message and keeps the form as it is.
                if (onlyMessagRepVO.getResult().getRetcode() >= 0) {
                    //信息确认
                    if (TextUtils.isEmpty(onlyMessagRepVO.getResult().getBankURl())) {
                        String retMessage = onlyMessagRepVO.getResult().getRetMessage();
                        if (TextUtils.isEmpty(retMessage)) retMessage = "签约成功";
                        DialogUtil.showDialog(getActivity(), retMessage, DialogUtil.E_BtnType.SingleBtn, new OnDialogClickListener() {
                            @Override
                            public void onClicke(DialogInterface dialog, int which) {
                                progressDialog.show();
                                updataResetBankState(progressDialog,null);
                            }
                        });
                    } else {
                        progressDialog.dismiss();
                        // With a bank URL the user must finish on the bank's web page, opened with
                        // the URL built from the reply.
                        loadBankUrlConfirmWeb(onlyMessagRepVO, mSelectBank.getBankNm());
                    }
                } else {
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
     * Reloads bank information through RequestBankInfoUtil, stores it in MemoryData and rebuilds
     * the spinner list. Both callers in this class pass null for retMessage, so no closing dialog
     * appears for them.
     */
    public void updataResetBankState(final ProgressDialog progressDialog , final String retMessage) {
        RequestBankInfoUtil requestBankInfoUtil = new RequestBankInfoUtil(new IRequestBankInfoComplete() {
            @Override
            public void onSuccessed(BanksInfoQueryRepVO repVO) {
                ArrayList<BanksInfoQueryRepVO.BanksInfo> banksInfoArrayList = repVO.getResultList().getREC();
                // An empty or missing list leaves the cached banks and the spinner as they were.
                if (banksInfoArrayList != null && banksInfoArrayList.size() > 0) {
                    MemoryData.getInstance().setBankInfos(banksInfoArrayList);
                    regestBanks();
                    mBanksAdapter.notifyDataSetChanged();
                    SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(getActivity());
                    // Sets the flag that the cancel-signing side reads to know that its bank list
                    // needs rebuilding after a new signing.
                    sharedPreferencesUtil.setCancelRegestBankIdentify(true);
                }
            }

            @Override
            public void onFailed(BanksInfoQueryRepVO repVO) {
                GnntLog.e(tag, "获取银行信息失败");
            }

            @Override
            public void onFinally(BanksInfoQueryRepVO repVO) {
                // Runs after success or failure: dismisses the progress dialog, clears the form
                // and selects the placeholder, then shows retMessage only when it is not empty.
                progressDialog.dismiss();
                clearInputEditText();
                mSpnRegestSelectBank.setSelection(0, true);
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
        requestBankInfoUtil.requestBankInfoThread(getActivity());
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Skipped before onViewCreated, while mBanks is still null; when the page becomes visible
        // and the rebuild flag is set, the list is rebuilt once and the flag cleared.
        if (isVisibleToUser && mBanks != null) {
            try {
                SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(getActivity());
                boolean isUpdate = sharedPreferencesUtil.getExectuteRegestBankIdentify();
                if (isUpdate) {
                    regestBanks();
                    mBanksAdapter.notifyDataSetChanged();
                    mSpnRegestSelectBank.setSelection(0, true);
                    sharedPreferencesUtil.setExectuteRegestBankIdentify(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                GnntLog.e(getActivity().getClass().getName(), OutPutStackTrace
                        .outPutStackTraceString(e));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(getActivity());
            // The flag is cleared before the reload starts, so the reload runs only once even if
            // onStart is called again.
            if (sharedPreferencesUtil.getUpdateData("exectRegest")) {
                sharedPreferencesUtil.setUpdateData(false, "exectRegest");
                ProgressDialog progressDialog = ProgressDialog.show(getActivity(), null, "通讯中，请稍后..");
                updataResetBankState(progressDialog,null);
            }
        }catch (Exception e){
            e.printStackTrace();
            GnntLog.e(tag,OutPutStackTrace.outPutStackTraceString(e));
        }
    }

    @Override
    protected void resetInitView() {
        super.resetInitView();
        if (mSpnRegestSelectBank != null) {
            // Reset is triggered only after bindViews, because the spinner field is null before
            // then.
            mBtnRegestReset.performClick();
        }
    }

    /***
     * 内存中所存银行基本信息中未签约银行加入进来
     */
    private synchronized void regestBanks() {
        ArrayList<BanksInfoQueryRepVO.BanksInfo> localBankInfos = MemoryData.getInstance().getBankInfos();
        // With no cached banks this returns early and leaves mBanks as it was, placeholder
        // included, without notifying the adapter.
        if (localBankInfos == null || localBankInfos.size() == 0) return;
        mBanks.clear();
        BanksInfoQueryRepVO.BanksInfo selectItem = new BanksInfoQueryRepVO.BanksInfo();
        selectItem.setBKN(getString(R.string.m6b_please_select_bank));
        mBanks.add(selectItem);
        for (BanksInfoQueryRepVO.BanksInfo bankInfo : localBankInfos) {
            // The bank with id "02500" is always left out of the list.
            if (bankInfo.getBankId().equals("02500"))
                continue;
            // A bank is listed only if its signing state is "-1" or "-2" and getIMR is "0"; for
            // example a bank with state "-1" and IMR "0" appears, but one with state "0" or IMR
            // "1" does not.
            if (("-1".equals(bankInfo.getRegestState())
                    || "-2".equals(bankInfo.getRegestState()))&& "0".equals(bankInfo.getIMR())) {
                mBanks.add(bankInfo);
            }
        }
        mBanksAdapter.notifyDataSetChanged();
    }

    /**
     * 获取以往绑定银行的签约信息,以填写默认输入框内容
     */
    private void getHistoryRegestInfos(final String pBankId) {
        // The request has no bank id in it: it fetches every signing record of the user and
        // filters for pBankId in runOnUI.
        new PostThread(ExecuteRegestFragment.this, true, false) {
            @Override
            protected ReqVO runOnPost() {
                RegestInfoQueryReqVO regestInfoQueryReqVO = new RegestInfoQueryReqVO();
                regestInfoQueryReqVO.setSessionId(MemoryData.getInstance().getSessionId());
                regestInfoQueryReqVO.setUserId(MemoryData.getInstance().getUserId());
                return regestInfoQueryReqVO;
            }

            @Override
            protected void runOnUI(RepVO repVO, ReqVO reqVO) {
                RegestInfoQueryRepVO regestInfoQueryRepVO = (RegestInfoQueryRepVO) repVO;
                if (regestInfoQueryRepVO.getResult().getRetcode() >= 0) {
                    ArrayList<RegestInfoQueryRepVO.RegestInfo> regestInfos = regestInfoQueryRepVO.getResultList().getREC();
                    // With no records the form stays empty, as clearInputEditText left it when the
                    // bank was chosen.
                    if (regestInfos == null || regestInfos.size() <= 0) return;
                    for (RegestInfoQueryRepVO.RegestInfo regestInfo : regestInfos) {
                        // Only the first record whose bank id matches is used to fill the branch,
                        // card, phones and mail; passwords and the verification code are never
                        // filled in.
                        if (pBankId.equals(regestInfo.getBankId())) {
                            mEdtRegestBranch.setText(regestInfo.getSBI());
                            mEdtRegestBankCard.setText(regestInfo.getBankCard());
                            mEdtRegestMobilePhone.setText(regestInfo.getMobilePhone());
                            mEdtRegestTelePhone.setText(regestInfo.getTelePhone());
                            mEdtRegestMail.setText(regestInfo.getMB());
                            break;
                        }
                    }
                } else {
                    GnntLog.e(tag, "查询签约信息协议失败");
                    GnntLog.e(tag, regestInfoQueryRepVO.getResult().getRetMessage());
                    GnntLog.e(tag, reqVO.toString());
                }
            }
        };
    }

    /**
     * Code id from the server, sent with the signing request; an empty string means there is no
     * valid code request.
     */
    private String mVerifySerial = "";

    private void getVerifyCode() {
        new PostThread(ExecuteRegestFragment.this) {
            @Override
            protected ReqVO runOnPost() {
                GetSignverifycodeReqVO getVerifyCodeReqVO = new GetSignverifycodeReqVO();
                getVerifyCodeReqVO.setUserId(MemoryData.getInstance().getUserId());
                // Sends the selected bank id and the mobile number the user typed; the code goes
                // to that number.
                getVerifyCodeReqVO.setBI(mSelectBank.getBankId());
                getVerifyCodeReqVO.setP(mEdtRegestMobilePhone.getText().toString());
                getVerifyCodeReqVO.setSessionId(MemoryData.getInstance().getSessionId());
                return getVerifyCodeReqVO;
            }

            @Override
            protected void runOnUI(RepVO repVO, ReqVO reqVO) {
                GetSignverifycodeRepVO getVerifyCodeRepVO = (GetSignverifycodeRepVO) repVO;
                if (getVerifyCodeRepVO.getResult().getRetcode() >= 0) {
                    mVerifySerial = getVerifyCodeRepVO.getResult().getVERIFYCODEID();
                    // The label stays unclickable until TimeCount.onFinish enables it again, which
                    // stops new code requests during the 60 seconds.
                    fs_tv_regest_verify_code.setClickable(false);
                    mTimeCount.start();
                } else {
                    // On failure the old id is dropped so an earlier code cannot be paired with a
                    // new submission.
                    mVerifySerial = "";
                    DialogUtil.showDialog(getActivity(), getVerifyCodeRepVO.getResult().getRetMessage(), DialogUtil.E_BtnType.SingleBtn);
                }
            }
        };
    }

    private void loadBankUrlConfirmWeb(InfoListMessagRepVO onlyMessagRepVO, String bankNm) {
        String bankUrl = onlyMessagRepVO.getResult().getBankURl();
        ArrayList<InfoListMessagRepVO.UrlInfo> infoList = onlyMessagRepVO.getResult().getINFOLIST().getInfos();
        // Each key and value from the info list is added as a query parameter; for example a URL
        // "u" with pairs (a,1) and (b,2) becomes "u?a=1&b=2". With an empty list the URL is used
        // as it is.
        if (infoList != null && infoList.size() > 0) {
            bankUrl += "?";
            for (int i = 0; i < infoList.size(); i++) {
                InfoListMessagRepVO.UrlInfo infos = infoList.get(i);
                bankUrl += infos.getK() + "=" + infos.getV();
                if (i < infoList.size() - 1) bankUrl += "&";
            }
            GnntLog.e(tag, "确认网页url 银行" + bankNm + "  " + bankUrl);
        }
        Intent intent = new Intent(getActivity(), BankConfirmWebActivity.class);
        intent.putExtra("ADDURL", bankUrl);
        intent.putExtra("BankConfirmWebActivityTitle", bankNm);
        // The type extra carries "exectRegest", the same key onStart and onDestroy use for the
        // update flag.
        intent.putExtra("BankConfirmWebType", "exectRegest");
        startActivity(intent);
    }

    /**
     * Countdown shown on the verification code label; ticks come about once a second and the
     * finish makes the label clickable again.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            fs_tv_regest_verify_code.setText(R.string.m6b_verify_code);
            fs_tv_regest_verify_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left through integer division; for example 59400 ms left gives
            // 59.
            fs_tv_regest_verify_code.setText(String.format(getString(R.string.m6b_balanceSeconds), millisUntilFinished / 1000));
        }
    }

    @Override
    public void update() {
        super.update();
        // The adapter check skips the rebuild until onViewCreated has set up the list and adapter.
        if (mBanksAdapter != null) regestBanks();
    }
}
