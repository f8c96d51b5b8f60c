/*
 * Hosts one funds-work screen: from the function key in its arguments it adds a matching child
 * fragment, then loads bank and funds-pool data into the shared MemoryData store. onViewCreated
 * shows a progress dialog, loads the child, then starts a chained request: the bank query's
 * success triggers the funds-pool query, whose success stores the pool and calls update on every
 * registered IWatcher. Child frames that receive this fragment through setiAddSlidingFragment can
 * register watchers via AddSlidingFragment. The Back key pops the child back stack before the
 * parent's, and onDestroy calls destroy on MemoryData.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_M6FundsFunctionKey;
import gnnt.MEBS.bankinterfacem6.zhyh.R;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.deleteRegest.FrameRegestFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.fundFlow.FrameFundSysFlowFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.fundFlow.UserTotalAssetFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.outInFund.FrameOutInFundFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.transfer.FrameTransferFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.userInfo.FrameUserInfoFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.IAddSlidingFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.IWatcher;
import gnnt.MEBS.bankinterfacem6.zhyh.thread.SequencePostThread;
import gnnt.MEBS.bankinterfacem6.zhyh.util.MemoryData;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.BanksInfoQueryReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.FundsPoolInfoQueryReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.BanksInfoQueryRepVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.FundsPoolInfoQueryRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.util.ArrayList;
import java.util.List;

public class FundWorkFragment extends BaseFragment implements IAddSlidingFragment {

    public static final String FUNCTION_KEY = "functionKey";

    /**
     * Pages that asked to be told when the funds-pool data arrives; created in onCreate, filled by
     * AddSlidingFragment, walked after a successful pool query.
     */
    private List<IWatcher> iWatcherList;
    /**
     * Shared by both chained requests; it is dismissed only when the funds-pool response is
     * handled.
     */
    private ProgressDialog mProgressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iWatcherList = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without a parent; loadFragment later adds the chosen child into
        // R.id.m6b_container.
        View view = inflater.inflate(R.layout.m6b_fragment_container, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog is shown before the child is added and the first request is built, so it
        // covers the whole bank-then-pool sequence.
        mProgressDialog = ProgressDialog.show(getActivity(), null, "通讯中，请稍后..");
        // The child is loaded first, so a frame that registers watchers while it is set up is
        // already in iWatcherList when the pool data comes back.
        loadFragment();
        loadBankInfo();
    }

    /**
     * 获取到银行，资金池相关联的数据
     */
    private void loadBankInfo() {
        // The anonymous subclass supplies runOnPost to build the request from the session and user
        // ids in MemoryData, and runOnUI to handle the typed response.
        new SequencePostThread(this, mProgressDialog) {

            @Override
            protected ReqVO runOnPost() {
                BanksInfoQueryReqVO banksInfoQueryReqVO = new BanksInfoQueryReqVO();
                banksInfoQueryReqVO.setSessionId(MemoryData.getInstance().getSessionId());
                banksInfoQueryReqVO.setUserId(MemoryData.getInstance().getUserId());
                return banksInfoQueryReqVO;
            }

            @Override
            protected void runOnUI(RepVO repVO, ReqVO pRequestVo) {
                BanksInfoQueryRepVO banksInfoQueryReqVO = (BanksInfoQueryRepVO) repVO;
                // A non-negative retcode counts as success; a negative one is logged together with
                // the request.
                if (banksInfoQueryReqVO.getResult().getRetcode() >= 0) {
                    // Both the reported total and the actual record list must be non-zero; for
                    // example, a total of 3 with an empty REC list still goes to the zero-data
                    // branch, and the pool query is not started.
                    if (banksInfoQueryReqVO.getResult().getTotalRecord() > 0 &&
                            banksInfoQueryReqVO.getResultList().getREC().size() > 0) {
                        ArrayList<BanksInfoQueryRepVO.BanksInfo>
                                banksInfos = banksInfoQueryReqVO.getResultList().getREC();
                        MemoryData.getInstance().setBankInfos(banksInfos);
                        // The pool query is started only from here, after the bank list has been
                        // stored, so the pool is never requested when the bank query fails or
                        // returns nothing.
                        loadFundsPool();
                        GnntLog.e("1111", "###llload");
                    } else {
                        GnntLog.e(tag, "获取银行信息数据为0" + banksInfoQueryReqVO.getResult().getRetMessage());
                    }
                } else {
                    GnntLog.e(tag, "获取银行信息失败" + banksInfoQueryReqVO.getResult().getRetcode());
                    GnntLog.e(tag, "获取银行信息失败" + pRequestVo.toString());
                }
            }
        };
    }

    /**
     * 获取到资金池的数据
     */
    private void loadFundsPool() {
        new SequencePostThread(this, mProgressDialog) {
            @Override
            protected ReqVO runOnPost() {
                FundsPoolInfoQueryReqVO fundsPoolInfoQueryReqVO = new FundsPoolInfoQueryReqVO();
                fundsPoolInfoQueryReqVO.setSessionId(MemoryData.getInstance().getSessionId());
                fundsPoolInfoQueryReqVO.setUserId(MemoryData.getInstance().getUserId());
                return fundsPoolInfoQueryReqVO;
            }

            @Override
            protected void runOnUI(RepVO repVO, ReqVO pRequestVo) {
                // Dismissing happens before the result is checked, so the dialog closes on success
                // and failure alike.
                mProgressDialog.dismiss();
                FundsPoolInfoQueryRepVO fundsPoolInfoQueryRepVO = (FundsPoolInfoQueryRepVO) repVO;
                if (fundsPoolInfoQueryRepVO.getResult().getRetcode() >= 0) {
                    // Unlike the bank check, only the record list size is tested here; the total
                    // count is not.
                    if (fundsPoolInfoQueryRepVO.getResultList().getREC().size() > 0) {
                        ArrayList<FundsPoolInfoQueryRepVO.FundsPoolInfo> fundsPoolInfos = fundsPoolInfoQueryRepVO.getResultList().getREC();
                        MemoryData.getInstance().setFundsPool(fundsPoolInfos);
                        if (iWatcherList != null) {
                            // Each watcher's update runs after setFundsPool, so it can read the
                            // new pool from MemoryData.
                            for (IWatcher iWatcher : iWatcherList) {
                                iWatcher.update();
                            }
                        }
                    } else GnntLog.e(tag, "获取资金池数量为0");
                } else {
                    GnntLog.e(tag, "获取资金池信息失败" + fundsPoolInfoQueryRepVO.getResult().getRetMessage());
                    GnntLog.e(tag, "获取资金池信息失败" + pRequestVo.toString());
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 返回键先弹出子Fragment回退栈，再弹出父级回退栈
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (getChildFragmentManager().getBackStackEntryCount() > 0) {
                        getChildFragmentManager().popBackStack();
                        return true;
                    } else if (getFragmentManager().getBackStackEntryCount() > 0) {
                        getFragmentManager().popBackStack();
                        return true;
                    }
                }
                // Returning false for any other key, or when both back stacks are empty, leaves
                // the event to the default handling.
                return false;
            }
        });
    }

    private void loadFragment() {
        Bundle bundle = getArguments();
        // Without arguments, or with a key none of the branches match, no child is added and the
        // container stays empty.
        if (bundle != null) {
            E_M6FundsFunctionKey e_m6FundsFunctionKey = (E_M6FundsFunctionKey) bundle.getSerializable(FUNCTION_KEY);
            if (e_m6FundsFunctionKey == E_M6FundsFunctionKey.InOutMoney) {
                loadOutInFrament();
            } else if (e_m6FundsFunctionKey == E_M6FundsFunctionKey.Regest) {
                loadRegestFrame();
            } else if (e_m6FundsFunctionKey == E_M6FundsFunctionKey.FundFlow) {
                loadFundSysFlow();
            } else if (e_m6FundsFunctionKey == E_M6FundsFunctionKey.FundTransfer) {
                loadTransferFragment();
            } else if (e_m6FundsFunctionKey == E_M6FundsFunctionKey.ChangeUserInfo) {
                loadChangeUserInfo();
            } else if (e_m6FundsFunctionKey == E_M6FundsFunctionKey.UserToatlAsset) {
                loadTotalAsset();
            } else if (e_m6FundsFunctionKey == E_M6FundsFunctionKey.ChangeFundPwd) {
                loadChangeFundPwd();
            } else if (e_m6FundsFunctionKey == E_M6FundsFunctionKey.UserInfo) {
                FrameUserInfoFragment frameUserInfoFragment = new FrameUserInfoFragment();
                // Like every branch, the child is tagged with its class name, so it can be found
                // again with findFragmentByTag.
                getChildFragmentManager().beginTransaction().add(R.id.m6b_container, frameUserInfoFragment,
                        frameUserInfoFragment.getClass().getName()).commit();
            }
        }
    }

    /**
     * 更换用户信息
     */
    private void loadChangeUserInfo() {
        ChangeUserInfoFragment changeUserInfoFragment = new ChangeUserInfoFragment();
        getChildFragmentManager().beginTransaction().add(R.id.m6b_container, changeUserInfoFragment,
                changeUserInfoFragment.getClass().getName()).commit();
    }

    //更换资金密码
    private void loadChangeFundPwd() {
        ChangeFundPwdFragment changeFundPwdFragment = new ChangeFundPwdFragment();
        getChildFragmentManager().beginTransaction().add(R.id.m6b_container, changeFundPwdFragment,
                changeFundPwdFragment.getClass().getName()).commit();
    }


    //用户资产总金额
    private void loadTotalAsset() {
        UserTotalAssetFragment userTotalAssetFragment = new UserTotalAssetFragment();
        getChildFragmentManager().beginTransaction().add(R.id.m6b_container, userTotalAssetFragment,
                userTotalAssetFragment.getClass().getName()).commit();
    }

    //转账
    private void loadTransferFragment() {
        FrameTransferFragment fundSysFlowFragment = new FrameTransferFragment();
        // Only the transfer, in/out-funds and regest frames are given this fragment as their
        // IAddSlidingFragment, so only they can register watchers.
        fundSysFlowFragment.setiAddSlidingFragment(this);
        getChildFragmentManager().beginTransaction().add(R.id.m6b_container, fundSysFlowFragment,
                fundSysFlowFragment.getClass().getName()).commit();
    }

    /**
     * 出入金
     */
    private void loadOutInFrament() {
        FrameOutInFundFragment frameOutInFundFragment = new FrameOutInFundFragment();
        frameOutInFundFragment.setiAddSlidingFragment(this);
        getChildFragmentManager().beginTransaction().add(R.id.m6b_container, frameOutInFundFragment,
                frameOutInFundFragment.getClass().getName()).
                show(frameOutInFundFragment).commit();
    }


    //解除绑定
    private void loadRegestFrame() {
        FrameRegestFragment frameRegestFragment = new FrameRegestFragment();
        frameRegestFragment.setiAddSlidingFragment(this);
        getChildFragmentManager().beginTransaction().add(R.id.m6b_container, frameRegestFragment,
                frameRegestFragment.getClass().getName()).commit();
    }

    /**
     * 资金流水
     */
    private void loadFundSysFlow() {
        FrameFundSysFlowFragment frameFundSysFlowFragment = new FrameFundSysFlowFragment();
        getChildFragmentManager().beginTransaction().add(R.id.m6b_container, frameFundSysFlowFragment,
                frameFundSysFlowFragment.getClass().getName()).commit();
    }

    @Override
    public void onStop() {
        super.onStop();
        colseInputMethod();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the shared store here also drops the bank list and funds pool set by the
        // requests above.
        MemoryData.getInstance().destroy();
    }

    @Override
    public void AddSlidingFragment(List<Fragment> iWatcherFragmentList) {
        // A null or empty list is ignored, and fragments that do not implement IWatcher are
        // skipped; there is no duplicate check, so a fragment added twice receives update twice.
        if (iWatcherFragmentList != null && iWatcherFragmentList.size() > 0) {
            for (Fragment fragment : iWatcherFragmentList) {
                if (fragment instanceof IWatcher) {
                    iWatcherList.add((IWatcher) fragment);
                }
            }
        }
    }
}
