/*
 * Turns codes into display names using lists cached in the MemoryData singleton: fund pools, banks
 * and credential types. Each method scans its list in order and returns the name of the first
 * entry whose id equals the code. When the list is null, empty or has no match, the code itself is
 * returned unchanged. The lists must already be loaded into MemoryData, otherwise callers get raw
 * codes back.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.util;

import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.BanksInfoQueryRepVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.CardTypeQueryRepVO;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.FundsPoolInfoQueryRepVO;

import java.util.ArrayList;
import java.util.List;

public class StateConvertUtil {

    /**转换资金系统编号
     * */
    public static String convertFundSysCode2Nm(String fundSysCode) {
        ArrayList<FundsPoolInfoQueryRepVO.FundsPoolInfo> fundsPoolInfos = MemoryData
            .getInstance().getFundsPool();
        if (fundsPoolInfos != null && fundsPoolInfos.size() != 0) {
            for (FundsPoolInfoQueryRepVO.FundsPoolInfo fundsPoolInfo : fundsPoolInfos) {
                // Because equals is called on the argument, a null fundSysCode throws only when
                // the list is non-empty; with a null or empty list, null is returned as is.
                if (fundSysCode.equals(fundsPoolInfo.getFundPoolId())) {
                    fundSysCode = fundsPoolInfo.getFundPoolNm();
                    break;
                }
            }
        }
        return fundSysCode;
    }

    /**转换银行代码使用
     **/
    public static String convertBankCode2Nm(String bankCode) {
        ArrayList<BanksInfoQueryRepVO.BanksInfo> banksInfos = MemoryData
            .getInstance().getBankInfos();
        if (banksInfos != null && banksInfos.size() != 0) {
            for (BanksInfoQueryRepVO.BanksInfo banksInfo : banksInfos) {
                // Same rule as above: a null bankCode throws once the list has entries, and a code
                // with no matching entry comes back unchanged.
                if (bankCode.equals(banksInfo.getBankId())) {
                    bankCode = banksInfo.getBankNm();
                    break;
                }
            }
        }
        return bankCode;
    }

    public static String convertCredentId2Nm(String credentId) {
        // Unlike the two methods above, a null id yields an empty string, and this check runs
        // before the list is read, so null never reaches equals.
        if (credentId == null) {
            return "";
        }
        List<CardTypeQueryRepVO.CardTypeQueryInfo> cardTypeQueryInfos = MemoryData.getInstance().getCardTypeQueryInfos();
        if (cardTypeQueryInfos == null || cardTypeQueryInfos.size() == 0) {
            return credentId;
        }
        // Example: if the list holds an entry with id "1", passing "1" returns that entry's name,
        // while passing "9" with no such entry returns "9".
        for (CardTypeQueryRepVO.CardTypeQueryInfo info : cardTypeQueryInfos) {
            if (credentId.equals(info.getCredentTypeId())) {
                credentId = info.getCredentTypeNm();
                break;
            }
        }

        return credentId;
    }
}
