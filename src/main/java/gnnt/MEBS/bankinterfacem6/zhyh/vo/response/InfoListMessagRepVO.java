/*
 * Holds a reply whose RESULT may carry BANKURL plus INFOLIST, a wrapper around INFO, the list of
 * UrlInfo key-value pairs. Callers go from getResult to getBankURl, then to
 * getINFOLIST().getInfos() to read each pair's K and V.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 出入金、签约、解约的应答：银行地址不为空时需打开银行确认页面，地址参数在 INFOLIST 中
 */
public class InfoListMessagRepVO extends RepVO {
    private InfoListMessagResult RESULT;

    public InfoListMessagResult getResult() {
        return RESULT;
    }

    public class InfoListMessagResult {
        private String RETCODE;
        private String MESSAGE;
        private String BANKURL;    //银行确认页面地址
        private InfoList INFOLIST;    //地址参数

        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        /**
         * Returned as stored, with no trimming or URL check.
         */
        public String getBankURl() {
            return BANKURL;
        }

        public InfoList getINFOLIST() {
            return INFOLIST;
        }
    }

    public class InfoList {
        private ArrayList<UrlInfo> INFO;

        /**
         * Both INFOLIST and its INFO list can be null, as nothing here initializes them.
         */
        public ArrayList<UrlInfo> getInfos() {
            return INFO;
        }
    }

    /**
     * 一个地址参数
     */
    public class UrlInfo {
        private String K;
        private String V;

        public String getK() {
            return K;
        }

        public String getV() {
            return V;
        }
    }
}
