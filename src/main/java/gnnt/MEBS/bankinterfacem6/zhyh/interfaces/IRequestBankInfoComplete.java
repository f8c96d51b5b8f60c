/*
 * All three callbacks receive the same bank info reply object, so the failure and final handlers
 * can inspect the response just as the success handler does.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.interfaces;

import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.BanksInfoQueryRepVO;

/**
 * 银行信息查询结束的回调
 */
public interface IRequestBankInfoComplete {
    void onSuccessed(BanksInfoQueryRepVO repVO);

    void onFailed(BanksInfoQueryRepVO repVO);

    void onFinally(BanksInfoQueryRepVO repVO);
}
