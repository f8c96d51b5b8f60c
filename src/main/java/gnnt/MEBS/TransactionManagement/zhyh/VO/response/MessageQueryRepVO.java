/*
 * Reply to message_query, made of a RESULT with a return code and message and a RESULTLIST whose
 * REC entries each carry a title BT and content BC.
 */
package gnnt.MEBS.TransactionManagement.zhyh.VO.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 交易和系统消息查询响应vo
 */
public class MessageQueryRepVO extends RepVO {
    private MessageQueryResult RESULT;
    private MessageQueryResultList RESULTLIST;

    /**
     * The inner classes are non-static, so each instance belongs to an enclosing
     * MessageQueryRepVO.
     */
    public class MessageQueryResult {
        private String RETCODE; // 返回码
        private String MESSAGE; // 描述信息

        public long getRetCode() {
            // RETCODE is kept as text and is converted with StrConvertTool.strToLong on every
            // call.
            return StrConvertTool.strToLong(RETCODE);
        }
    }

    public class MessageQueryResultList {
        private ArrayList<MyAssetMode> REC;

        public ArrayList<MyAssetMode> getMessageSysInfoList() {
            // Returns the REC list itself, so changes made to it change this response.
            return REC;
        }
    }

    /** 一条消息 */
    public class MyAssetMode {
        private String BT; // 标题
        private String BC; // 内容

        public String getBT() {
            return BT;
        }

        public String getMessageConent() {
            return BC;
        }
    }

    public MessageQueryResult getResult() {
        return RESULT;
    }

    public MessageQueryResultList getResultList() {
        return RESULTLIST;
    }
}
