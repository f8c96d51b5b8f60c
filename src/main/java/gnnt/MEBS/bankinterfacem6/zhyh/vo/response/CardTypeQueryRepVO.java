/*
 * Holds the credential type query reply: RESULT gives the return code and message, and RESULTLIST
 * wraps CardTypeQueryInfo records. Each record also implements ISpinnerText and answers
 * getDisplayTextId with its type id.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.bankinterfacem6.zhyh.interfaces.ISpinnerText;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

public class CardTypeQueryRepVO extends RepVO {
    private CardTypeQueryResult RESULT;
    private CardTypeQueryResultList RESULTLIST;


    public CardTypeQueryResult getResult() {
        return RESULT;
    }

    public CardTypeQueryResultList getResultList() {
        return RESULTLIST;
    }

    public class CardTypeQueryResult {
        private String RETCODE;            //返回码
        private String MESSAGE;            //返回信息


        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        public String getRetMessage() {
            return MESSAGE;
        }


    }


    public class CardTypeQueryResultList {
        private ArrayList<CardTypeQueryInfo> REC;

        public ArrayList<CardTypeQueryInfo> getREC() {
            return REC;
        }
    }

    public static class CardTypeQueryInfo implements ISpinnerText {
        private String CTI;        //证件类型id
        private String CTN;        //证件类型名字
        private String UT;        //用户类型  1企业2个人

        public String getCredentTypeId() {
            return CTI;
        }

        public String getCredentTypeNm() {
            return CTN;
        }

        /**
         * Returns UT raw; unlike AccountInfoQueryRepVO.getUserTypeNm, this class maps no label.
         */
        public String getUserType() {
            return UT;
        }

        /**
         * Returns CTI, the id, not CTN, the name, so anything that reads this text through
         * ISpinnerText gets the id.
         */
        @Override
        public String getDisplayTextId() {
            return CTI;
        }

        /**
         * The public setters let records be built outside reply handling, and as a static nested
         * class a record needs no CardTypeQueryRepVO instance.
         */
        public void setCrentendTypeId(String CTI) {
            this.CTI = CTI;
        }

        public void setUserType(String UT) {
            this.UT = UT;
        }

        public void setCrendentTypeNm(String CTN) {
            this.CTN = CTN;
        }
    }

}
