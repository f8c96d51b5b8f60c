/*
 * Keeps only the RESULT of the quote server query. The return code is parsed from its string on
 * each call. HTTPCommunicate fills the message from its code table when the server sends a
 * negative code with no message.
 */
package gnnt.MEBS.FrameWork.zhyh.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 行情唯一标示查询的应答（行情服务器列表未被读取，只取结果）
 */
public class QuotationServerInfoResponseVO extends RepVO {
    private Result RESULT;

    public Result getResult() {
        return RESULT;
    }

    public class Result {
        private String RETCODE;
        private String MESSAGE;

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }
    }
}
