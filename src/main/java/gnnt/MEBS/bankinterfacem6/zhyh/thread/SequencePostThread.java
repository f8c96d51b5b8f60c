/*
 * Runs the same request flow as PostThread, but with a progress dialog supplied by the caller that
 * stays open after a normal response, so several requests can run under one dialog. The dialog is
 * closed here only when the return code requires a new login. Otherwise the subclass closes it
 * with closeProgressDialog. mIsStop, set when a cancelable dialog is dismissed, is checked before
 * posting and again inside the UI Runnable.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.thread;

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

/**
 * 使用外部传入的进度框发送请求的thread
 */
public abstract class SequencePostThread extends Thread {
    private IPostRepVOToUI mIPostRepVOToUI;
    /**
     * Volatile because the dismiss listener writes it on the UI thread while run reads it on this
     * thread.
     */
    protected volatile boolean mIsStop = false;
    protected HTTPCommunicate mHttpCommunicate;
    private ProgressDialog mProgressDialog;


    /**
     * Always cancelable. progressDialog must not be null, since it is used before the null check
     * below. setOnDismissListener replaces any earlier listener, so on a shared dialog only the
     * latest thread is stopped by a dismiss.
     */
    public SequencePostThread(IPostRepVOToUI pIPostRepVOToUI, ProgressDialog progressDialog) {
        mIPostRepVOToUI = pIPostRepVOToUI;
        mHttpCommunicate = MemoryData.getInstance().getHttpCommunicate();
        mProgressDialog = progressDialog;
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                mIsStop = true;
            }
        });
        // Showing the dialog only when it is hidden lets an already visible dialog be reused
        // without being shown twice.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        start();
    }

    /**
     * When not cancelable no listener is set, so a listener left on a shared dialog by an earlier
     * thread stays in place.
     */
    public SequencePostThread(IPostRepVOToUI pIPostRepVOToUI, ProgressDialog progressDialog, boolean isCancelable) {
        mIPostRepVOToUI = pIPostRepVOToUI;
        mHttpCommunicate = MemoryData.getInstance().getHttpCommunicate();
        mProgressDialog = progressDialog;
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
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        start();
    }

    protected abstract ReqVO runOnPost();

    protected abstract void runOnUI(RepVO rep, ReqVO req);

    @Override
    public final void run() {
        try {
            final ReqVO reqVO = runOnPost();
            final RepVO repVO = mHttpCommunicate.getResponseVO(reqVO);
            if (!mIsStop) {
                mIPostRepVOToUI.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Rechecked because the dialog may be dismissed between posting this
                        // Runnable and running it.
                        if (mIsStop) {
                            return;
                        }
                        try {
                            // Reads getResult, getRetcode and getRetMessage by reflection, using
                            // only each class's own declared methods; any failure is logged and
                            // runOnUI is skipped.
                            Method resultMethod = repVO.getClass().getDeclaredMethod("getResult");
                            Object result = resultMethod.invoke(repVO);
                            Class<?> resultClass = result.getClass();
                            Method retCodeMethod = resultClass.getDeclaredMethod("getRetcode");
                            Method retMessageMethod = resultClass.getDeclaredMethod("getRetMessage");
                            long retCode = (Long) retCodeMethod.invoke(result);
                            String retMessage = (String) retMessageMethod.invoke(result);

                            boolean userInvalid = CommonUtil.isTraderUserInvalid(retCode);
                            if (userInvalid) {
                                // The dialog is closed only on this path; for a cancelable dialog
                                // this also sets mIsStop.
                                mProgressDialog.dismiss();
                                MemoryData.getInstance()
                                        .getI_FrameworkInterface()
                                        .getTradeManagementInterfaceDao()
                                        .displayReLoginDialog((int) retCode, retMessage);
                            } else {
                                // The dialog is left showing; closing it is up to the subclass.
                                runOnUI(repVO, reqVO);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            GnntLog.e(SequencePostThread.class.getName(), OutPutStackTrace.outPutStackTraceString(e));
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            GnntLog.e(SequencePostThread.class.getName(), OutPutStackTrace.outPutStackTraceString(e));
        }
    }

    /**
     * Does nothing when the dialog is absent or already hidden.
     */
    protected void closeProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

}
