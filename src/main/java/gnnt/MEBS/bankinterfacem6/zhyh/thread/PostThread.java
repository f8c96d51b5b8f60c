/*
 * Sends one HTTP request on a background thread and hands the response to subclass code on the UI
 * thread, optionally behind a progress dialog. The subclass builds the request in runOnPost on
 * this thread. run sends it with the shared HTTPCommunicate from MemoryData, then posts a Runnable
 * to the activity. That Runnable dismisses the dialog, reads the return code by reflection, and
 * either asks for a new login or calls runOnUI.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.thread;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.IPostRepVOToUI;
import gnnt.MEBS.bankinterfacem6.zhyh.log.OutPutStackTrace;
import gnnt.MEBS.bankinterfacem6.zhyh.util.CommonUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.util.MemoryData;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.lang.reflect.Method;

public abstract class PostThread extends Thread {
    public static final String LOAD_TITLE = "通讯中，请稍后..";
    private IPostRepVOToUI mIPostRepVOToUI;
    /**
     * Set by the dismiss listener on the UI thread and read in run, hence volatile; once it is
     * true, the response is not passed to the UI.
     */
    protected volatile boolean mIsStop = false;
    protected HTTPCommunicate mHttpCommunicate;
    private ProgressDialog mProgressDialog;

    /**
     * Every constructor calls start itself, so callers must not call start again, or Thread throws
     * IllegalThreadStateException.
     */
    public PostThread(IPostRepVOToUI pIPostRepVOToUI) {
        mIPostRepVOToUI = pIPostRepVOToUI;
        mHttpCommunicate = MemoryData.getInstance().getHttpCommunicate();
        initProgressDialog(pIPostRepVOToUI.getActivity(), true);
        start();
    }

    /**
     * Without a dialog, mProgressDialog stays null and mIsStop never becomes true.
     */
    public PostThread(IPostRepVOToUI pIPostRepVOToUI,
                      boolean pIsDisplayProgressDialog, boolean isCancelable) {
        mIPostRepVOToUI = pIPostRepVOToUI;
        mHttpCommunicate = MemoryData.getInstance().getHttpCommunicate();
        if (pIsDisplayProgressDialog) {
            initProgressDialog(pIPostRepVOToUI.getActivity(), isCancelable);
        }
        start();
    }

    /**
     * In cancelable mode the back key closes the dialog but a touch outside does not, and closing
     * it sets mIsStop.
     */
    private void initProgressDialog(Activity activity, boolean isCancelable) {
        mProgressDialog = ProgressDialog.show(activity, null, LOAD_TITLE);
        if (isCancelable) {
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    mIsStop = true;
                }
            });
        } else {
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
    }

    protected abstract ReqVO runOnPost();

    protected abstract void runOnUI(RepVO rep, ReqVO req);

    @Override
    public final void run() {
        try {
            final ReqVO reqVO = runOnPost();
            final RepVO repVO = mHttpCommunicate.getResponseVO(reqVO);
            // Checked only once, before posting; a dismiss after this point does not stop runOnUI.
            if (!mIsStop) {
                mIPostRepVOToUI.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //提示框的dismiss
                        try {
                            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }

                            // getDeclaredMethod sees only methods declared by that exact class,
                            // not inherited ones. A missing method or a null retcode is logged
                            // below and runOnUI is skipped.
                            Method resultMethod = repVO.getClass().getDeclaredMethod("getResult");
                            Object result = resultMethod.invoke(repVO);
                            Class<?> resultClass = result.getClass();
                            Method retCodeMethod = resultClass.getDeclaredMethod("getRetcode");
                            Method retMessageMethod = resultClass.getDeclaredMethod("getRetMessage");
                            long retCode = (Long) retCodeMethod.invoke(result);
                            String retMessage = (String) retMessageMethod.invoke(result);

                            // For codes in CommonUtil's list, a re-login dialog is shown instead
                            // of runOnUI, with the code narrowed to int.
                            boolean userInvalid = CommonUtil.isTraderUserInvalid(retCode);
                            if (userInvalid) {
                                MemoryData.getInstance()
                                        .getI_FrameworkInterface()
                                        .getTradeManagementInterfaceDao()
                                        .displayReLoginDialog((int) retCode, retMessage);
                            } else {
                                runOnUI(repVO, reqVO);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            GnntLog.e(PostThread.class.getName(), OutPutStackTrace.outPutStackTraceString(e));
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Failures in runOnPost or in the request end here: runOnUI is never called, and any
            // dialog is dismissed on the UI thread.
            e.printStackTrace();
            GnntLog.e(PostThread.class.getName(), OutPutStackTrace.outPutStackTraceString(e));
            if (mProgressDialog != null) {
                mIPostRepVOToUI.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }
                });
            }
        }
    }

}
