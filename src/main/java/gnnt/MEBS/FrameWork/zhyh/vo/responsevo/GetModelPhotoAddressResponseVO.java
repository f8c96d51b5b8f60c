/*
 * Holds the home module icon reply. RESULT gives the return code and the version of the icon data.
 * RESULTLIST holds one record per module, with its key, icon address and show flag.
 */
package gnnt.MEBS.FrameWork.zhyh.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 首页模块图标：KEY 模块，VALUE 图标地址，STATUS 是否显示
 */
public class GetModelPhotoAddressResponseVO extends RepVO {
    private Result RESULT;
    /**
     * RESULTLIST sits beside RESULT directly under REP, so it is filled from its own tag, not from
     * inside RESULT.
     */
    private ResultList RESULTLIST;

    public Result getResult() {
        return RESULT;
    }

    public ResultList getResultList() {
        return RESULTLIST;
    }

    public class Result {
        private String RETCODE;
        private String MESSAGE;
        private String UPTIME;

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        /**
         * This is the version the client can keep and send back as UPTIME in its next request.
         */
        public long getUpTime() {
            return StrConvertTool.strToLong(UPTIME);
        }
    }

    public class ResultList {
        /**
         * Each REC tag becomes one record, in document order. If the RESULTLIST tag is present but
         * has no REC children, this is an empty list, not null.
         */
        private ArrayList<GetModelPhotoAddressInfo> REC;

        public ArrayList<GetModelPhotoAddressInfo> getRecords() {
            return REC;
        }
    }

    public class GetModelPhotoAddressInfo {
        private String KEY;
        private String VALUE;
        private String STATUS;

        public String getKEY() {
            return KEY;
        }

        public String getValue() {
            return VALUE;
        }

        public boolean getStatus() {
            // True only for the exact lowercase "true". Values such as "True" or "1", or a missing
            // tag, give false.
            return "true".equals(STATUS);
        }
    }
}
