/*
 * Form for moving funds from one fund pool to another. Both spinners are fed from lists that start
 * with a "please select" placeholder at index 0, followed by the pools held in MemoryData. Picking
 * a source pool clears the inputs, resets the target to the placeholder, rebuilds the target list
 * without that pool and asks the server for the source's transferable balance. Confirm checks the
 * inputs, asks for confirmation in a dialog and then posts the transfer through PostThread:
 * runOnPost builds each request and runOnUI handles the reply. Reset and resetInitView return the
 * form to its empty state, and update reloads both lists from MemoryData.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.fragment.transfer;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.R;
import gnnt.MEBS.bankinterfacem6.zhyh.adapter.SelectFundSystemAdapter;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.BaseFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.OnDialogClickListener;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.OnSpinnerItemSelectListener;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.OnViewClickListener;
import gnnt.MEBS.bankinterfacem6.zhyh.thread.PostThread;
import gnnt.MEBS.bankinterfacem6.zhyh.util.DialogUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.util.MemoryData;
import gnnt.MEBS.bankinterfacem6.zhyh.util.StrConvertUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.util.VerifyUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.FundsPoolFundinfoQueryReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.FundsTransferReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.FundsPoolFundinfoQueryRepVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.FundsPoolInfoQueryRepVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.OnlyMessagRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.util.ArrayList;

/**
 * 资金划转界面
 */
public class FundsTransferFragment extends BaseFragment {


    private Spinner mSpnTransferSysout;
    private Spinner mSpnTransferSysin;
    private EditText mEdtTransferMoney;
    private EditText mEdtTransferFundPwd;
    private Button mBtnTransferReset;
    private Button mBtnTransferConfirm;
    /**
     * These are the backing lists of the two spinners. They are created once in onViewCreated and
     * afterwards only emptied and refilled in place, with notifyDataSetChanged called after a
     * rebuild.
     */
    private ArrayList<FundsPoolInfoQueryRepVO.FundsPoolInfo> mSysFundsPoolInfoOut;
    private ArrayList<FundsPoolInfoQueryRepVO.FundsPoolInfo> mSysFundsPoolInfoIn;
    private SelectFundSystemAdapter mOutFundSysAdapter;
    private SelectFundSystemAdapter mInFundSysAdapter;
    /**
     * Pool ids of the current picks, or null while the placeholder at position 0 is selected. They
     * go straight into the balance query and the transfer request.
     */
    private String mSelectOutSys;
    private String mSelectInSys;
    /**
     * Shows the formatted transferable balance of the source pool. While it is empty, inputVerify
     * skips the balance limit check.
     */
    private TextView mTvTransferAbleMoney;


    public FundsTransferFragment() {
        // Sets the inherited pagerTitle when the fragment is constructed, before it is put into
        // the tab page list.
        pagerTitle = "资金划转";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m6b_transfer_fund_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        mSysFundsPoolInfoOut = new ArrayList<>();
        mSysFundsPoolInfoIn = new ArrayList<>();
        // The lists are filled before initAdapter wraps them, so both spinners start with the
        // placeholder plus every known pool.
        initAdapterList(mSysFundsPoolInfoOut, null);
        initAdapterList(mSysFundsPoolInfoIn, null);
        initAdapter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //销毁时清空原有数据
        mSysFundsPoolInfoOut.clear();
        mSysFundsPoolInfoIn.clear();
    }

    /**
     * Rebuilds list in place. Index 0 is always a placeholder with only its name set, followed by
     * the MemoryData pools in order, minus any whose id equals removeFundId; a null removeFundId
     * keeps them all. Example: pools A, B, C with removeFundId B give placeholder, A, C. With no
     * pools the list holds just the placeholder. synchronized makes calls on one fragment run one
     * at a time.
     */
    private synchronized void initAdapterList(ArrayList<FundsPoolInfoQueryRepVO.FundsPoolInfo> list, String removeFundId) {
        list.clear();
        FundsPoolInfoQueryRepVO.FundsPoolInfo titleInfo = new FundsPoolInfoQueryRepVO.FundsPoolInfo();
        titleInfo.setFundPoolNm(getString(R.string.m6b_please_select_sys));
        list.add(titleInfo);
        ArrayList<FundsPoolInfoQueryRepVO.FundsPoolInfo> fundsPool = MemoryData.getInstance().getFundsPool();
        if (fundsPool != null && fundsPool.size() > 0) {
            for (FundsPoolInfoQueryRepVO.FundsPoolInfo info : fundsPool) {
                if (removeFundId == null) {
                    list.add(info);
                } else {
                    // equals is called on the non-null removeFundId, so a pool whose id is null is
                    // simply kept rather than throwing.
                    if (!removeFundId.equals(info.getFundPoolId())) {
                        list.add(info);
                    }
                }

            }
        }
    }

    private void initAdapter() {
        mOutFundSysAdapter = new SelectFundSystemAdapter(getActivity(), mSysFundsPoolInfoOut);
        mInFundSysAdapter = new SelectFundSystemAdapter(getActivity(), mSysFundsPoolInfoIn);
        mSpnTransferSysin.setOnItemSelectedListener(new OnSpinnerItemSelectListener() {
            @Override
            public void onItemSelect(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder and maps to no pool. Any other position is looked
                // up in the list this spinner shows.
                if (position == 0) {
                    mSelectInSys = null;
                } else {
                    mSelectInSys = mSysFundsPoolInfoIn.get(position).getFundPoolId();
                }
                // The source list is rebuilt without the chosen target pool, so the source spinner
                // no longer offers it.
                initAdapterList(mSysFundsPoolInfoOut, mSelectInSys);
                mInFundSysAdapter.notifyDataSetChanged();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mSpnTransferSysout.setAdapter(mOutFundSysAdapter);
        mSpnTransferSysin.setAdapter(mInFundSysAdapter);
        mSpnTransferSysout.setOnItemSelectedListener(new OnSpinnerItemSelectListener() {
            @Override
            public void onItemSelect(AdapterView<?> parent, View view, int position, long id) {
                // Changing the source clears the amount, password and shown balance, and puts the
                // target back on the placeholder, so nothing chosen for the old source is kept.
                clearInputEditText();
                mSpnTransferSysin.setSelection(0);
                if (position == 0) {
                    mSelectOutSys = null;
                } else {
                    mSelectOutSys = mSysFundsPoolInfoOut.get(position).getFundPoolId();
                    //调用接口查询可划转余额
                    queryFundsPoolFundinfo();
                }
                // The target list drops the new source pool. When the placeholder is picked,
                // mSelectOutSys is null and every pool comes back.
                initAdapterList(mSysFundsPoolInfoIn, mSelectOutSys);
                mOutFundSysAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }


    private void bindViews(View view) {
        mSpnTransferSysout = (Spinner) view.findViewById(R.id.m6b_spn_transfer_sysout);
        mSpnTransferSysin = (Spinner) view.findViewById(R.id.m6b_spn_transfer_sysin);
        mEdtTransferMoney = (EditText) view.findViewById(R.id.m6b_edt_transfer_money);
        mEdtTransferFundPwd = (EditText) view.findViewById(R.id.m6b_edt_transfer_fund_pwd);
        mTvTransferAbleMoney = (TextView) view.findViewById(R.id.m6b_tv_transfer_able_money);
        mBtnTransferReset = (Button) view.findViewById(R.id.m6b_btn_transfer_reset);
        mBtnTransferConfirm = (Button) view.findViewById(R.id.m6b_btn_transfer_confirm);
        mBtnTransferConfirm.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClicke(View v) {
                colseInputMethod();
                // Nothing is sent unless every check passes. The transfer starts only from the
                // positive button of the confirm dialog; any other button just dismisses it.
                boolean isSuccess = inputVerify();
                if (isSuccess) {
                    DialogUtil.showDialog(getActivity(), "确定划转?", DialogUtil.E_BtnType.DoubleBtn, new OnDialogClickListener() {
                        @Override
                        public void onClicke(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                //执行网络请求
                                transferMoney();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }
        });
        mBtnTransferReset.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClicke(View v) {
                colseInputMethod();
                clearInputEditText();
                editTextErrorNull();
                // Moving the source back to the placeholder finishes the reset of the form after
                // the inputs and field errors have been cleared.
                mSpnTransferSysout.setSelection(0);
            }
        });
    }

    /**
     * 清除edit文本框的提示信息
     */
    @Override
    protected void editTextErrorNull() {
        super.editTextErrorNull();
        // This may be called before bindViews has run, when the fields are still null, hence the
        // checks.
        if (mEdtTransferMoney != null) {
            mEdtTransferMoney.setError(null);
        }
        if (mEdtTransferFundPwd != null) {
            mEdtTransferFundPwd.setError(null);
        }
    }

    /**
     * 清空editText里边的内容，
     */
    private void clearInputEditText() {
        mEdtTransferMoney.getText().clear();
        mEdtTransferFundPwd.getText().clear();
        // Clearing the balance text also turns off the balance check in inputVerify until a new
        // query answers.
        mTvTransferAbleMoney.setText("");
    }

    @Override
    protected void resetInitView() {
        super.resetInitView();
        // A non-null spinner shows bindViews has run, and with it the setup of the reset button's
        // listener, so performClick runs the same reset a user tap would.
        if (mSpnTransferSysout != null) {
            mBtnTransferReset.performClick();
        }
    }

    /**
     * 验证输入框数据是否为空，格式是否正确
     */
    private boolean inputVerify() {
        // Checks run in order and stop at the first failure: source picked, target picked, amount
        // format, amount not above the shown balance, then fund password. Example: with a balance
        // of 100.00 and an amount of 150, the amount field gets an error and focus, and the method
        // returns false.
        boolean isSuccess = true;
        if (isSuccess) {
            isSuccess = VerifyUtil.verifyIsSelectSys(mSpnTransferSysout, getActivity(), "请选择划出系统");
        }
        if (isSuccess) {
            isSuccess = VerifyUtil.verifyIsSelectSys(mSpnTransferSysin, getActivity(), "请选择划入系统");
        }
        if (isSuccess) {
            isSuccess = VerifyUtil.verifyMoney(mEdtTransferMoney, getActivity());
        }
        if (isSuccess) {
            if (!TextUtils.isEmpty(mTvTransferAbleMoney.getText().toString())) {
                double ableTransferMoney = Double.parseDouble(mTvTransferAbleMoney.getText().toString());
                double transferMoney = Double.parseDouble(mEdtTransferMoney.getText().toString());
                if (ableTransferMoney < transferMoney) {
                    mEdtTransferMoney.setError("划转金额大于系统可划转金额");
                    mEdtTransferMoney.requestFocus();
                    isSuccess = false;
                }
            }

        }
        if (isSuccess) {
            isSuccess = VerifyUtil.verifyFundPwd(mEdtTransferFundPwd, getActivity());
        }

        return isSuccess;
    }


    /**
     * The request fields are read when PostThread calls runOnPost: FFI gets the source pool id,
     * TFI the target id and TM the amount exactly as typed, together with the user id, fund
     * password and session id.
     */
    private void transferMoney() {
        new PostThread(this) {
            @Override
            protected ReqVO runOnPost() {
                FundsTransferReqVO fundsTransferReqVO = new FundsTransferReqVO();
                fundsTransferReqVO.setUserId(MemoryData.getInstance().getUserId());
                fundsTransferReqVO.setFFI(mSelectOutSys);
                fundsTransferReqVO.setTFI(mSelectInSys);
                fundsTransferReqVO.setTM(mEdtTransferMoney.getText().toString());
                fundsTransferReqVO.setFundPwd(mEdtTransferFundPwd.getText().toString());
                fundsTransferReqVO.setSI(MemoryData.getInstance().getSessionId());
                return fundsTransferReqVO;
            }

            @Override
            protected void runOnUI(RepVO repVO, ReqVO reqVO) {
                OnlyMessagRepVO onlyMessagRepVO = (OnlyMessagRepVO) repVO;
                // A retcode of zero or above counts as success: the inputs are cleared, the source
                // goes back to the placeholder and a confirmation dialog is shown. Otherwise the
                // server's message is shown.
                if (onlyMessagRepVO.getResult().getRetcode() >= 0) {
                    clearInputEditText();
                    mSpnTransferSysout.setSelection(0);
                    DialogUtil.showDialog(getActivity(), "划转成功", DialogUtil.E_BtnType.SingleBtn, new OnDialogClickListener() {
                        @Override
                        public void onClicke(DialogInterface dialog, int which) {

                        }
                    });
                } else {
                    DialogUtil.showDialog(getActivity(), onlyMessagRepVO.getResult().getRetMessage(), DialogUtil.E_BtnType.SingleBtn);
                }
            }
        };
    }


    private void queryFundsPoolFundinfo() {
        new PostThread(this) {
            @Override
            protected ReqVO runOnPost() {
                FundsPoolFundinfoQueryReqVO fundsPoolFundinfoQueryReqVO = new FundsPoolFundinfoQueryReqVO();
                fundsPoolFundinfoQueryReqVO.setUserId(MemoryData.getInstance().getUserId());
                // IQA "0" is marked in the code as the balance that can be moved out, and FPID
                // names the picked source pool.
                fundsPoolFundinfoQueryReqVO.setIQA("0");//可出余额
                fundsPoolFundinfoQueryReqVO.setFPID(mSelectOutSys);
                fundsPoolFundinfoQueryReqVO.setSessionId(MemoryData.getInstance().getSessionId());

                return fundsPoolFundinfoQueryReqVO;
            }

            @Override
            protected void runOnUI(RepVO repVO, ReqVO reqVO) {
                FundsPoolFundinfoQueryRepVO fundsPoolFundinfoQueryRepVO = (FundsPoolFundinfoQueryRepVO) repVO;
                if (fundsPoolFundinfoQueryRepVO.getResult().getRetcode() >= 0) {
                    ArrayList<FundsPoolFundinfoQueryRepVO.FundsPoolFundinfo> rec = fundsPoolFundinfoQueryRepVO.getResultList().getREC();
                    // Only the first record's TF is shown, formatted by StrConvertUtil. A null or
                    // empty record list leaves the balance blank, so no limit is checked.
                    if (rec != null && rec.size() > 0) {
                        mTvTransferAbleMoney.setText(StrConvertUtil.fmtDoublen(rec.get(0).getTF()));
                    }
                } else {
                    // On failure the server message is shown, and the failed request is logged for
                    // tracing.
                    DialogUtil.showDialog(getActivity(), fundsPoolFundinfoQueryRepVO.getResult().getRetMessage(), DialogUtil.E_BtnType.SingleBtn);
                    GnntLog.e(tag, "查询可出余额议失败");
                    GnntLog.e(tag, reqVO.toString());

                }
            }
        };
    }


    /**
     * 更新数据
     */
    @Override
    public void update() {
        super.update();
        // The adapters exist only after initAdapter has run. Both lists are rebuilt with no pool
        // removed, so the exclusion that follows the current picks is gone until a spinner changes
        // again.
        if (mOutFundSysAdapter != null) {
            initAdapterList(mSysFundsPoolInfoOut, null);
            initAdapterList(mSysFundsPoolInfoIn, null);
            mInFundSysAdapter.notifyDataSetChanged();
            mOutFundSysAdapter.notifyDataSetChanged();
        }
    }
}
