/*
 * Funds-management entry point. init copies the session, user, market, URL and framework callback
 * into the MemoryData singleton, and the other methods read that state back to build their
 * requests. gotoMainViewByFunctionKey returns a FundWorkFragment with the function key stored in
 * its arguments. isCanableChangeUserInfo and changeFundPwd send requests through MemoryData's
 * HTTPCommunicate, where an empty result string means allowed or success. destory and a successful
 * password change both clear MemoryData, so init has to run again before the next request.
 */
package gnnt.MEBS.bankinterfacem6.zhyh;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_FrameworkInterface;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.FunctionKey.E_M6FundsFunctionKey;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.I_M6FundsManagement;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.vo.TraderVO;
import gnnt.MEBS.bankinterfacem6.zhyh.fragment.FundWorkFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.log.OutPutStackTrace;
import gnnt.MEBS.bankinterfacem6.zhyh.util.MemoryData;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.ChangeFundsPasswordReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.request.RegestInfoQueryReqVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.OnlyMessagRepVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.RegestInfoQueryRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.util.List;

public class M6FundsManagment implements I_M6FundsManagement {

    public final static String tag = M6FundsManagment.class.getName();
    @Override
    public boolean init(TraderVO traderVO, String httpURL, I_FrameworkInterface i_FrameworkInterface, List<String> marketCodes) {

        // init must come before the other methods, though nothing here checks that; the numeric
        // session id is stored as text, e.g. 12345 becomes "12345".
        MemoryData mData = MemoryData.getInstance();
        mData.setSessionId(Long.toString(traderVO.getSessionID()));
        mData.setUserId(traderVO.getTraderId());
        mData.setMarketId(traderVO.getMarketId());
        mData.setMarketNm(traderVO.getMarketName());
        mData.setUrl(httpURL);
        mData.setI_FrameworkInterface(i_FrameworkInterface);
        // Single-market mode is set only when there is exactly one code; null, empty or longer
        // lists leave it unset.
        if (null != marketCodes && 1 == marketCodes.size()) {
            mData.setSigleModeSysId(marketCodes.get(0));
        }

        return true;
    }

    @Override
    public Fragment gotoMainViewByFunctionKey(E_M6FundsFunctionKey _functionKey) {
        // Each listed key gives a new FundWorkFragment with the same arguments; any other key, or
        // null, returns null.
        Fragment _tmepFragment = null;

        try {
            Bundle bundle = new Bundle();
            // The key is stored under "functionKey" so the fragment can read it back from
            // getArguments().
            bundle.putSerializable("functionKey", _functionKey);

            if (_functionKey == E_M6FundsFunctionKey.InOutMoney) {
                _tmepFragment = new FundWorkFragment();
                _tmepFragment.setArguments(bundle);
            } else {
                if (_functionKey == E_M6FundsFunctionKey.Regest) {
                    _tmepFragment = new FundWorkFragment();
                    _tmepFragment.setArguments(bundle);

                } else if (_functionKey == E_M6FundsFunctionKey.FundFlow) {
                    _tmepFragment = new FundWorkFragment();
                    _tmepFragment.setArguments(bundle);
                } else if (_functionKey == E_M6FundsFunctionKey.FundTransfer) {
                    _tmepFragment = new FundWorkFragment();
                    _tmepFragment.setArguments(bundle);
                } else if (_functionKey == E_M6FundsFunctionKey.ChangeUserInfo) {
                    _tmepFragment = new FundWorkFragment();
                    _tmepFragment.setArguments(bundle);
                } else if (_functionKey == E_M6FundsFunctionKey.UserToatlAsset) {
                    _tmepFragment = new FundWorkFragment();
                    _tmepFragment.setArguments(bundle);
                } else if (_functionKey == E_M6FundsFunctionKey.ChangeFundPwd) {
                    _tmepFragment = new FundWorkFragment();
                    _tmepFragment.setArguments(bundle);
                } else if (_functionKey == E_M6FundsFunctionKey.UserInfo) {
                    _tmepFragment = new FundWorkFragment();
                    _tmepFragment.setArguments(bundle);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            GnntLog.e(tag, OutPutStackTrace.outPutStackTraceString(e));
            _tmepFragment = null;
        }

        return _tmepFragment;
    }

    @Override
    public String isCanableChangeUserInfo() {
        // An empty return means changing user info is allowed; any other string is a message to
        // show.
        String returnStr = "";
        try {
            RegestInfoQueryReqVO queryReqVO = new RegestInfoQueryReqVO();
            queryReqVO.setSessionId(MemoryData.getInstance().getSessionId());
            queryReqVO.setUserId(MemoryData.getInstance().getUserId());

            HTTPCommunicate httpCommunicate = MemoryData.getInstance().getHttpCommunicate();
            // With no HTTPCommunicate in MemoryData, no request is sent and the query-error
            // message is returned.
            if (null == httpCommunicate) {
                returnStr = "签约信息查询异常";
            } else {
                RegestInfoQueryRepVO repVO = (RegestInfoQueryRepVO) httpCommunicate.getResponseVO(queryReqVO);
                // A non-negative retcode counts as success; only regestState "0" blocks the
                // change, and any other value, including null, allows it.
                if (repVO.getResult().getRetcode() >= 0) {
                    String regestState = repVO.getResult().getRegestState();
                    if ("0".equals(regestState)) {
                        returnStr = "您已进行过签约，不能修改用户信息";
                    }
                } else {
                    // A negative retcode returns the server's own message.
                    returnStr = repVO.getResult().getRetMessage();
                }

            }
        } catch (Exception e) {
            // Any exception, including a failed cast of the response, gives the same query-error
            // message as a missing connection.
            e.printStackTrace();
            GnntLog.e(tag, OutPutStackTrace.outPutStackTraceString(e));
            returnStr = "签约信息查询异常";
        }
        return returnStr;
    }

    @Override
    public void destory() {
        // This clears the singleton that every method in this class reads.
        MemoryData.getInstance().destroy();
    }

    @Override
    public String changeFundPwd(String oldPwd, String newPwd) {
        // An empty string means the password was changed; otherwise it holds the server's error
        // message.
        String errMsg = "";

        ChangeFundsPasswordReqVO reqVO = new ChangeFundsPasswordReqVO();
        reqVO.setUserId(MemoryData.getInstance().getUserId());
        reqVO.setSessionId(MemoryData.getInstance().getSessionId());
        reqVO.setOldPwd(oldPwd);
        reqVO.setNewPwd(newPwd);

        // This method has no null check and no try/catch, so any exception from the request
        // reaches the caller.
        HTTPCommunicate httpCommunicate = MemoryData.getInstance().getHttpCommunicate();
        OnlyMessagRepVO messagRepVO = (OnlyMessagRepVO) httpCommunicate.getResponseVO(reqVO);
        // On success the session data in MemoryData is destroyed, so later requests need init to
        // run again.
        if (messagRepVO.getResult().getRetcode() >= 0L) {
            MemoryData.getInstance().destroy();
        } else {
            errMsg = messagRepVO.getResult().getRetMessage();
        }
        return errMsg;
    }


}
