/*
 * Reply to the recommended-firm query, laid out as nested classes: RESULT carries the return code,
 * message, total count TC and RC, while RESULTLIST holds REC, a list of RecommendfirmInfo entries,
 * each with a FIS holder whose FI list gives the Firm rows. No class here assigns these fields, so
 * each stays null unless filled from outside, and every getter returns the stored value or list
 * itself.
 */
package gnnt.MEBS.TransactionManagement.zhyh.VO.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.RHVListView.util.StrConvertTool;

import java.util.ArrayList;

/**
 * 推荐厂商响应vo
 */
public class RecommendfirmQueryRepVO extends RepVO {

    private RecommendfirmQueryResult RESULT;//查询结果
    private RecommendfirmQueryResultList RESULTLIST;//查询结果集列表


    // 查询结果集
    public class RecommendfirmQueryResult {
        private String TC; // 记录条数
        private String RETCODE; // 返回码
        private String ARGS; // 描述信息
        private String RC;

        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return ARGS;
        }

        /**
         * Only TC and RETCODE are converted to numbers; getProtomeCount returns RC as its raw
         * string.
         */
        public int getTotalRecord() {
            return StrConvertTool.strToInt(TC);
        }

        public String getProtomeCount() {
            return RC;
        }
    }


    // 查询结果集列表
    public class RecommendfirmQueryResultList {
        private ArrayList<RecommendfirmInfo> REC;


        public ArrayList<RecommendfirmInfo> getRecommendfirmInfoList() {
            return this.REC;
        }
    }



    //查询结果
    public class RecommendfirmInfo {
        private String UID ; //用户编号
        private String UN; //用户名称
        private String RN;
        private FirmResultList FIS; //厂商信息

        public String getUserID() {
            return UID;
        }

        public String getName() {
            return UN;
        }

        public String getProtomrNo() {
            return RN;
        }

        public FirmResultList getFIS() {
            return FIS;
        }
    }

    //查询结果
    public class FirmResultList {
        private ArrayList<Firm> FI;//厂商信息

        public  ArrayList<Firm> getFirmList(){
            return this.FI;
        }
    }

    //厂商信息
    public class Firm {
        private String SI;// 厂商流水号
        private String THMV;// 交易手续费模式
        private String CF;//厂商手续费

        public String getSI() {
            return this.SI;
        }

        public String getTHMV() {
            return this.THMV;
        }

        public String getCF() {
            return this.CF;
        }
    }

    /**
     * 获取查询结果
     * @return
     */
    public RecommendfirmQueryResult getResult(){
        return this.RESULT;
    }

    /**
     * 获取查询结果集列表
     * @return
     */
    public RecommendfirmQueryResultList getResultList() {
        return this.RESULTLIST;
    }
}
