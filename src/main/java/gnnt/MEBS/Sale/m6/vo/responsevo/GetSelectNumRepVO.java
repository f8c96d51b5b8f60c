package gnnt.MEBS.Sale.m6.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * RESULT carries the status and the numbers chosen for a delivery, as text.
 */
public class GetSelectNumRepVO extends RepVO {
    private GetSelectNumResult RESULT;

    public GetSelectNumResult getResult() {
        return RESULT;
    }

    public class GetSelectNumResult {
        private String RETCODE;
        private String MESSAGE;
        private String SNO;   //已选号码

        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        public String getSelectNum() {
            return SNO;
        }
    }
}
