/*
 * Screen for changing the fund password; onViewCreated binds the title bar, three password fields
 * and two buttons. The confirm button hides the keyboard and runs inputVerify. Only if every check
 * passes does changeFundPwd send a request built from MemoryData's user and session ids and the
 * old and new passwords, then show the result in a dialog. The reset button empties the fields and
 * clears their errors. Hiding the page also clears errors through the inherited visibility hook.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.R;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.OnDialogClickListener;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.OnViewClickListener;
import gnnt.MEBS.bankinterfacem6.zhyh.thread.PostThread;
import gnnt.MEBS.bankinterfacem6.zhyh.util.DialogUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.util.MemoryData;
import gnnt.MEBS.bankinterfacem6.zhyh.util.VerifyUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.ChangeFundsPasswordReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.OnlyMessagRepVO;

public class ChangeFundPwdFragment extends BaseFragment {

    private ImageView mIvTitleBack;
    private TextView mTvTitleContent;
    private EditText mEdtChangePwdOld;
    private EditText mEdtChangePwdNew;
    private EditText mEdtChangePwdConfirm;
    private Button mBtnChangePwdReset;
    private Button mBtnChangePwd;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.m6b_change_fund_pwd_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view fields stay null until this binding runs after inflation, which is why
        // editTextErrorNull checks each one.
        bindView(view);
    }

    private void bindView(View view) {
        mIvTitleBack = (ImageView) view.findViewById(R.id.m6b_iv_title_back);
        mTvTitleContent = (TextView) view.findViewById(R.id.m6b_tv_title_content);
        mEdtChangePwdOld = (EditText) view.findViewById(R.id.m6b_edt_change_pwd_old);
        mEdtChangePwdNew = (EditText) view.findViewById(R.id.m6b_edt_change_pwd_new);
        mEdtChangePwdConfirm = (EditText) view.findViewById(R.id.m6b_edt_change_pwd_confirm);
        mBtnChangePwdReset = (Button) view.findViewById(R.id.m6b_btn_change_pwd_reset);
        mBtnChangePwd = (Button) view.findViewById(R.id.m6b_btn_change_pwd_confirm);

        mBtnChangePwd.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClicke(View v) {
                colseInputMethod();
                // A failed check has already set an error on its field and moved focus there, so
                // nothing is sent.
                boolean isSuccess = inputVerify(); //输入信息验证
                if (isSuccess) {
                    changeFundPwd();
                }
            }
        });

        mBtnChangePwdReset.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClicke(View v) {
                colseInputMethod();
                // Emptying the text and removing the error marks are separate steps, so both run.
                clearInputEditText();
                editTextErrorNull();
            }
        });


        mTvTitleContent.setText("修改资金密码");
        mIvTitleBack.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onClicke(View v) {
                // Leaves the page through the host activity's back handling, the same exit used
                // after a successful change.
                getActivity().onBackPressed();
            }
        });
    }

    private void clearInputEditText() {
        mEdtChangePwdOld.getText().clear();
        mEdtChangePwdNew.getText().clear();
        mEdtChangePwdConfirm.getText().clear();
    }

    @Override
    protected void editTextErrorNull() {
        super.editTextErrorNull();
        // Null until bindView runs, and the inherited visibility hook can call this method
        // earlier.
        if (mEdtChangePwdOld != null) {
            mEdtChangePwdOld.setError(null);
        }
        if (mEdtChangePwdNew != null) {
            mEdtChangePwdNew.setError(null);
        }
        if (mEdtChangePwdConfirm != null) {
            mEdtChangePwdConfirm.setError(null);
        }
    }

    /**
     * 修改资金密码信息输入验证
     * 新旧密码不能相同
     * 两次密码需要一致
     */
    private boolean inputVerify() {
        // Checks run in a fixed order, each guarded by isSuccess, so the first failure stops the
        // rest and only one field shows an error and takes focus. The first guard always passes
        // because isSuccess starts true.
        boolean isSuccess = true;
        if (isSuccess) {
            isSuccess = VerifyUtil.verifyFundPwd(mEdtChangePwdOld, getActivity(), "原密码不能为空");
        }
        if (isSuccess) {
            isSuccess = VerifyUtil.verifyChangeFundPwdTipMessage(mEdtChangePwdNew, getActivity(), "新密码");
        }
        if (isSuccess) { //新老旧密码不能相同
            // Exact string comparison: an old and a new password both equal to "123456" fail here
            // and mark the new field.
            if (mEdtChangePwdOld.getText().toString().equals(mEdtChangePwdNew.getText().toString())) {
                mEdtChangePwdNew.setError(getActivity().getString(R.string.m6b_input_tip_new_old_same));
                mEdtChangePwdNew.requestFocus();
                isSuccess = false;
            } else {
                isSuccess = true;
            }
        }

        // An empty confirm field gets its own message before the match test; otherwise it would
        // only show up as a mismatch.
        if (isSuccess && TextUtils.isEmpty(mEdtChangePwdConfirm.getText().toString())) {
            mEdtChangePwdConfirm.setError("确认密码不能为空");
            mEdtChangePwdConfirm.requestFocus();
            isSuccess = false;
        }

        if (isSuccess) { //两次新密码必须相同
            // New "abc123" with confirm "abc124" fails here and marks the confirm field. The
            // confirm value is only checked locally and is never put in the request.
            if (mEdtChangePwdNew.getText().toString().equals(mEdtChangePwdConfirm.getText().toString())) {
                isSuccess = true;
            } else {
                mEdtChangePwdConfirm.setError(getActivity().getString(R.string.m6b_input_tip_fund_new_old_pwd_nosame));
                mEdtChangePwdConfirm.requestFocus();
                isSuccess = false;
            }
        }
        return isSuccess;
    }

    private void changeFundPwd() {
        // Anonymous PostThread: runOnPost supplies the request, and runOnUI receives the response
        // together with that request.
        new PostThread(this, true, false) {
            @Override
            protected ReqVO runOnPost() {
                ChangeFundsPasswordReqVO changeFundsPasswordReqVO = new ChangeFundsPasswordReqVO();
                // User id and session id are read from the MemoryData singleton, so they must
                // already be set before this page sends anything.
                changeFundsPasswordReqVO.setUserId(MemoryData.getInstance().getUserId());
                changeFundsPasswordReqVO.setSessionId(MemoryData.getInstance().getSessionId());
                changeFundsPasswordReqVO.setOldPwd(mEdtChangePwdOld.getText().toString());
                changeFundsPasswordReqVO.setNewPwd(mEdtChangePwdNew.getText().toString());
                return changeFundsPasswordReqVO;
            }

            @Override
            protected void runOnUI(RepVO repVO, ReqVO reqVO) {
                OnlyMessagRepVO onlyMessagRepVO = (OnlyMessagRepVO) repVO;
                // A non-negative retcode counts as success, e.g. 0 succeeds, while -1 fails and
                // shows the server's retMessage instead.
                if (onlyMessagRepVO.getResult().getRetcode() >= 0) { //成功
                    DialogUtil.showDialog(getActivity(), "修改资金密码成功", DialogUtil.E_BtnType.SingleBtn, new
                            OnDialogClickListener() {
                                @Override
                                public void onClicke(DialogInterface dialog, int which) {
                                    // Close the dialog first, then leave the page through the
                                    // activity's back handling.
                                    dialog.dismiss();
                                    getActivity().onBackPressed();
                                }
                            });

                } else {
                    DialogUtil.showDialog(getActivity(), onlyMessagRepVO.getResult().getRetMessage(), DialogUtil
                            .E_BtnType.SingleBtn, new OnDialogClickListener() {
                        @Override
                        public void onClicke(DialogInterface dialog, int which) {
                            // On failure the dialog only closes; the typed passwords stay in the
                            // fields so the user can correct them and resubmit.
                            dialog.dismiss();
                        }
                    });
                }
            }
        };
    }
}
