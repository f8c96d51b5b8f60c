/*
 * Holds the custom-market reply. One RESULT element carries the return code and the market's own
 * record: name, state, sort, logo, quote market numbers, servers, about data and frame version. It
 * also holds four nested lists: trade modes, trade system addresses, and two quote server lists,
 * one of them for M6. Every value arrives as a string. The getters convert numbers with
 * StrConvertTool and turn flags into booleans by comparing with "1". When HTTPCommunicate fills
 * the reply, each inner class is built with the nearest matching outer object.
 */
package gnnt.MEBS.FrameWork.zhyh.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 定制市场基本信息：市场记录，及 RESULT 中的交易模式(M)、交易系统地址(S)、行情服务器(Q)列表
 */
public class CustomMarketResponseVO extends RepVO {
    private Result RESULT;

    public Result getResult() {
        return RESULT;
    }

    /**
     * The four list getters guard only against a missing RESULT. A RESULT that lacks, for example,
     * the MRESULTLIST tag still gives null, so callers check both levels.
     */
    public MResultList getMRESULTLIST() {
        return RESULT == null ? null : RESULT.MRESULTLIST;
    }

    public SResultList getSRESULTLIST() {
        return RESULT == null ? null : RESULT.SRESULTLIST;
    }

    public QResultList getQRESULTLIST() {
        return RESULT == null ? null : RESULT.QRESULTLIST;
    }

    /**
     * Uses the same QResultList type as QRESULTLIST. QuotationServerDealUtil takes this list when
     * the first market is M6, and uses only its first server.
     */
    public QResultList getQRESULTLIST_M6() {
        return RESULT == null ? null : RESULT.QRESULTLIST_M6;
    }

    /**
     * Non-static, so it is built with the reply as its outer instance. Its list wrappers are also
     * inner classes of the reply, and HTTPCommunicate finds the reply one step further down its
     * stack of outer objects.
     */
    public class Result {
        private String RETCODE;
        private String MESSAGE;
        /** 市场信息版本 */
        private String UPTIME;
        private String MARKETID;
        private String NAME;
        /** 1：启用 */
        private String STATE;
        private String SORT;
        private String LOGO;
        private String ISSHOW;
        private String ADDURL;
        /** 行情市场号 */
        private String HQI;
        private String HQIM6;
        /** 1：M6 市场 */
        private String ISM6;
        private String FILESERVER;
        private String DETAILSERVER;
        private String ISERVER;
        private String COPYRIGHT;
        private String CUSTPHONE;
        private String MAIL;
        private String PUBLISHDATE;
        private String WEBSITE;
        private String FRAMEVERSIONNO;
        private String FRAMEUPDATEPATH;
        private String VERSIONNAME;
        /** 1：强制升级 */
        private String FORCEDUPDATE;
        private MResultList MRESULTLIST;
        private SResultList SRESULTLIST;
        private QResultList QRESULTLIST;
        private QResultList QRESULTLIST_M6;

        /**
         * Parsed from the text on each call. A negative value may be HTTPCommunicate's own failure
         * code, for example -2 for a failed connection.
         */
        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }

        /**
         * Like the other numeric getters, this parses the string on every call rather than caching
         * the result.
         */
        public long getUpTime() {
            return StrConvertTool.strToLong(UPTIME);
        }

        public int getMarketID() {
            return StrConvertTool.strToInt(MARKETID);
        }

        public String getName() {
            return NAME;
        }

        public int getState() {
            return StrConvertTool.strToInt(STATE);
        }

        public int getSort() {
            return StrConvertTool.strToInt(SORT);
        }

        public String getLogo() {
            return LOGO;
        }

        public String getIsShow() {
            return ISSHOW;
        }

        public String getAddURL() {
            return ADDURL;
        }

        public String getHQI() {
            return HQI;
        }

        public String getHQIM6() {
            return HQIM6;
        }

        /**
         * True only for exactly "1". Values such as "0", "true" or " 1", or a missing tag, give
         * false.
         */
        public boolean getIsM6() {
            return "1".equals(ISM6);
        }

        public String getFileServer() {
            return FILESERVER;
        }

        public String getDetailServer() {
            return DETAILSERVER;
        }

        public String getIServer() {
            return ISERVER;
        }

        public String getCopyright() {
            return COPYRIGHT;
        }

        public String getCustPhone() {
            return CUSTPHONE;
        }

        public String getMail() {
            return MAIL;
        }

        public String getPublishDate() {
            return PUBLISHDATE;
        }

        public String getWebsite() {
            return WEBSITE;
        }

        public int getFrameVersionNO() {
            return StrConvertTool.strToInt(FRAMEVERSIONNO);
        }

        public String getFrameUpdatePath() {
            return FRAMEUPDATEPATH;
        }

        public String getVersionName() {
            return VERSIONNAME;
        }

        /**
         * Uses the same exact "1" test as getIsM6, so a missing FORCEDUPDATE tag means no forced
         * update.
         */
        public boolean getForcedUpdate() {
            return "1".equals(FORCEDUPDATE);
        }
    }

    public class MResultList {
        /**
         * Each REC child tag becomes one record, in document order. If the MRESULTLIST tag is
         * present but has no REC children, this is an empty list, not null.
         */
        private ArrayList<MResultInfo> REC;

        public ArrayList<MResultInfo> getInfoList() {
            return REC;
        }
    }

    /** 交易模式 */
    public class MResultInfo {
        private String TRADEMODELID;
        private String MODULID;
        private String NAME;

        public String getTradeModelID() {
            return TRADEMODELID;
        }

        public String getModulID() {
            return MODULID;
        }

        public String getName() {
            return NAME;
        }
    }

    public class SResultList {
        private ArrayList<SResultInfo> REC;

        public ArrayList<SResultInfo> getInfoList() {
            return REC;
        }
    }

    /** 交易系统地址 */
    public class SResultInfo {
        private String TRADEMODELID;
        private String TRADENAME;
        private String TRADEURL;
        private String TRADETYPE;

        public String getTradeModelID() {
            return TRADEMODELID;
        }

        public String getTradeName() {
            return TRADENAME;
        }

        public String getTradeURL() {
            return TRADEURL;
        }

        /**
         * Returned as the raw string, unlike the numeric fields of Result.
         */
        public String getTRADETYPE() {
            return TRADETYPE;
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

        /**
         * Parsed on each call. The IP is returned exactly as sent.
         */
        public int getPort() {
            return StrConvertTool.strToInt(PORT);
        }
    }
}
