/*
 * Fetches the bank list for the current user on a new background thread and reports to an
 * IRequestBankInfoComplete callback on the activity's UI thread. The request carries the session
 * id and user id held in MemoryData. A retcode of 0 or more goes to onSuccessed, a negative one to
 * onFailed, and onFinally follows either. When MemoryData holds no HTTPCommunicate, nothing is
 * sent and no callback is made.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.util;

import android.app.Activity;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.IRequestBankInfoComplete;
import gnnt.MEBS.bankinterfacem6.zhyh.log.OutPutStackTrace;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.BanksInfoQueryReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.BanksInfoQueryRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;

public class RequestBankInfoUtil {

    private IRequestBankInfoComplete iRequestBankInfoComplete;

    public RequestBankInfoUtil(IRequestBankInfoComplete iRequestBankInfoComplete) {
        this.iRequestBankInfoComplete = iRequestBankInfoComplete;
    }

    public void requestBankInfoThread(final Activity activity) {
        new Thread() {
            @Override
            public void run() {
                //根据userId 获取所绑定的支持的银行列表
                final BanksInfoQueryReqVO reqVO = new BanksInfoQueryReqVO();
                reqVO.setSessionId(MemoryData.getInstance().getSessionId());
                reqVO.setUserId(MemoryData.getInstance().getUserId());
                HTTPCommunicate httpCommunicate = MemoryData.getInstance().getHttpCommunicate();
                if (null != httpCommunicate) {
                    // Blocks this worker thread until the server answers.
                    final BanksInfoQueryRepVO repVO = (BanksInfoQueryRepVO) httpCommunicate.getResponseVO(reqVO);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (repVO.getResult().getRetcode() >= 0) {
                                    iRequestBankInfoComplete.onSuccessed(repVO);
                                } else {
                                    iRequestBankInfoComplete.onFailed(repVO);
                                }

                                // onFinally sits inside the try, so an exception from reading the
                                // response or from either callback skips it and is only logged.
                                iRequestBankInfoComplete.onFinally(repVO);
                            } catch (Exception e) {
                                e.printStackTrace();
                                GnntLog.e(RequestBankInfoUtil.this.getClass().getName(), OutPutStackTrace.outPutStackTraceString(e));
                            }
                        }
                    });
                }
            }
        }.start();
    }
}
