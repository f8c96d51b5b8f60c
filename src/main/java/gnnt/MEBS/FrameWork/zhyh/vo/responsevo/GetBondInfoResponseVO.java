/*
 * Holds the reply for an extra home module. RESULT gives the return code, the show state, the
 * module's image address and the address it jumps to.
 */
package gnnt.MEBS.FrameWork.zhyh.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 附加模块信息：STATE 为 Y 时首页显示该模块
 */
public class GetBondInfoResponseVO extends RepVO {
    private GetBondInfoResult RESULT;

    public GetBondInfoResult getResult() {
        return RESULT;
    }

    public class GetBondInfoResult {
        private String RETCODE;
        private String MESSAGE;
        private String STATE;
        private String IMAGEURL;
        private String JUMPURL;

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        /**
         * Returns the raw string, with no conversion to boolean, so callers compare it with "Y"
         * themselves.
         */
        public String getState() {
            return STATE;
        }

        public String getImageURL() {
            return IMAGEURL;
        }

        public String getJumpURL() {
            return JUMPURL;
        }
    }
}
