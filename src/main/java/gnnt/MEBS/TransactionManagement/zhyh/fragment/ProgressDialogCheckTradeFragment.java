/*
 * Shown after a successful trade login. onStart opens a progress dialog, unwinds the trade
 * fragment stack to the main fragment and updates its display for the first account in the list.
 * It then loads that account's trade mode on a worker thread, and back on the UI thread it calls
 * setTradeTrue, dismisses the dialog and optionally finishes the activity. Dismissing the dialog
 * pops this fragment's back stack entry. setTradeMangers must supply a non-empty list before
 * onStart, otherwise nothing happens.
 */
package gnnt.MEBS.TransactionManagement.zhyh.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import gnnt.MEBS.TransactionManagement.zhyh.FragmentsManager;
import gnnt.MEBS.TransactionManagement.zhyh.MemoryData;
import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeMangerExtVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeMangerVO;

import java.util.List;

/**
 * 功能描述：登录交易成功后，显示进度并跳转切换模块框架。
 */
public class ProgressDialogCheckTradeFragment extends Fragment {
    private ProgressDialog mProgressDialog;
    private List<TradeMangerVO> mTradeMangers;
    /**
     * When true, the host activity is finished once the trade mode has loaded.
     */
    private boolean mFinishActivity;

    public ProgressDialogCheckTradeFragment() {}

    @Override
    public void onStart() {
        super.onStart();
        // The null-dialog check means the work runs only on the first qualifying onStart.
        if(mProgressDialog == null && getActivity() != null && mTradeMangers != null && mTradeMangers.size() != 0){
            mProgressDialog = ProgressDialog.show(getActivity(),null,"通讯中，请稍后..");
            // Cancelling also triggers the dismiss listener, so the back stack is popped on a user
            // cancel too.
            mProgressDialog.setCancelable(true);
            mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if(getActivity() != null){
                        // The back stack is popped only when it has entries, and only while still
                        // attached.
                        int stackCounts= getFragmentManager().getBackStackEntryCount();
                        if(stackCounts>0){
                            getFragmentManager().popBackStack();
                        }
                    }
                }
            });

            FragmentsManager.getInstance().backPressFragmentsManagerStack(MemoryData.getInstance().getTradeFragmentManager(),1);
            // After unwinding to depth 1, the fragment on top is cast to TradeMainFragment.
            final Fragment tradeMain = FragmentsManager.getInstance().getFragment();
            ((TradeMainFragment)tradeMain).updateDisplayModeAndAsset(mTradeMangers.get(0).getTradeUniqueTag());

            // The trade mode loads off the UI thread, using the session stored in the login map
            // under the first account's tag.
            new Thread(){
                @Override
                public void run() {
                    ((TradeMainFragment) tradeMain).loadTradeMode(MemoryData.getInstance().getLoginTradesMap().get(ProgressDialogCheckTradeFragment.this.mTradeMangers.get(0).getTradeUniqueTag()));
                    // The UI steps are skipped if the fragment is no longer attached when loading
                    // ends.
                    if(getActivity() != null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MemoryData.getInstance().getI_FrameworkInterface().setTradeTrue();
                                mProgressDialog.dismiss();

                                if(mFinishActivity){
                                    getActivity().finish();
                                }
                            }
                        });
                    }
                }
            } .start();
        }
    }

    /**
     * Only the first element is used, and it must be set before onStart.
     */
    public void setTradeMangers(List<TradeMangerVO> tradeMangers) {
        mTradeMangers = tradeMangers;
    }

    public void setFinishActivity(boolean finishActivity) {
        mFinishActivity = finishActivity;
    }
}
