/*
 * Holds the advert reply. RESULT carries the return code, the message and all adverts as one JSON
 * string in ADJSON. ListAD is the shape of a single advert: its id, image, link, open mode and
 * display time.
 */
package gnnt.MEBS.FrameWork.zhyh.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 广告查询应答；广告列表是 ADJSON 中的 JSON 数组
 */
public class ADResponseVO extends RepVO {
    private Result RESULT;

    public Result getResult() {
        return RESULT;
    }

    /**
     * This is an inner class, so HTTPCommunicate builds it with the reply object as its outer
     * instance. RETCODE, MESSAGE and ADJSON are filled from the tags of the same names.
     */
    public class Result {
        private String RETCODE;
        private String MESSAGE;
        private String ADJSON;

        public long getRetCode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getADJson() {
            return ADJSON;
        }
    }

    /** 一条广告 */
    public static class ListAD {
        /**
         * ListAD has getters only and no setters.
         */
        private int id;
        private String imgUrl;
        private String url;
        /** 1：应用内打开 2：应用外打开 */
        private String openType;
        /** 显示秒数 */
        private long time;

        public int getId() {
            return id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getUrl() {
            return url;
        }

        public String getOpenType() {
            return openType;
        }

        public long getTime() {
            return time;
        }
    }
}
