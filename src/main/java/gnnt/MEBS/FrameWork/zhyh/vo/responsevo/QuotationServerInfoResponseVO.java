package gnnt.MEBS.FrameWork.zhyh.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 行情唯一标示查询的应答：RESULT 中的行情服务器(Q)列表
 */
public class QuotationServerInfoResponseVO extends RepVO {
    private Result RESULT;

    public Result getResult() {
        return RESULT;
    }

    public class Result {
        private String RETCODE;
        private String MESSAGE;
        private QResultList QRESULTLIST;
        private QResultList QRESULTLIST_M6;

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        public QResultList getQRESULTLIST() {
            return QRESULTLIST;
        }

        public QResultList getQRESULTLIST_M6() {
            return QRESULTLIST_M6;
        }
    }

    public class QResultList {
        private ArrayList<QResultInfo> REC;

        public ArrayList<QResultInfo> getInfoList() {
            return REC;
        }
    }

    /** 行情服务器 */
    public class QResultInfo {
        private String IP;
        private String PORT;

        public String getIP() {
            return IP;
        }

        public int getPort() {
            return StrConvertTool.strToInt(PORT);
        }
    }
}
