/*
 * Holds the reply to an address query. The RESULT part has a return code, message and total count,
 * and the RESULTLIST part has a REC list with one AddressInfo per postal address. Numeric text is
 * converted through StrConvertTool only when read, and the ID card number and phone number go
 * through EncryptUtil.decode only when read. AddressInfo is Parcelable so that single addresses
 * can pass between Android components; it writes and reads its seven fields in the same fixed
 * order.
 */
package gnnt.MEBS.Sale.m6.vo.responsevo;

import android.os.Parcel;
import android.os.Parcelable;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Sale.m6.util.EncryptUtil;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

public class AddressQueryRepVO extends RepVO {
    /**
     * No code in this class assigns RESULT or RESULTLIST, so their getters return null unless
     * something outside this class fills them.
     */
    private AddressQueryResult RESULT;
    private AddressQueryResultList RESULTLIST;

    public AddressQueryResult getResult() {
        return RESULT;
    }

    public AddressQueryResultList getResultList() {
        return RESULTLIST;
    }

    /**
     * This is an inner, non-static class, so each instance belongs to an enclosing
     * AddressQueryRepVO.
     */
    public class AddressQueryResult {
        private String TC;      //总数
        private String RETCODE; //返回码
        private String MESSAGE; //信息

        //返回码
        public long getRetcode() {
            return StrConvertTool.strToLong(RETCODE);
        }

        //返回信息
        public String getRetMessage() {
            return MESSAGE;
        }

        //总数
        public int getTotalCount() {
            return StrConvertTool.strToInt(TC);
        }
    }

    public class AddressQueryResultList {
        private ArrayList<AddressInfo> REC;

        public ArrayList<AddressInfo> getAddressList() {
            return REC;
        }
    }

    public static class AddressInfo implements Parcelable {
        private String ADI;  //地址编号
        private String RVN;  //收件人
        private String RID;  //身份证号
        private String RVP;  //电话
        private String RVAD; //邮寄地址
        private String RVPC; //邮政编码
        private String IDAD; //是否为默认地址

        public String getAddressID() {
            return ADI;
        }

        public String getName() {
            return RVN;
        }

        /**
         * RID is stored encoded and is decoded on each call. writeToParcel copies the stored form,
         * so a parcelled copy still decodes the same way.
         */
        public String getIDCard() {
            return EncryptUtil.decode(RID);
        }

        public String getPhone() {
            return EncryptUtil.decode(RVP);
        }

        public String getAddress() {
            return RVAD;
        }

        public String getPostcode() {
            return RVPC;
        }

        /**
         * Only the exact text "1" counts as the default address; "0", null or " 1" all give false.
         */
        public boolean isDefault() {
            return "1".equals(IDAD);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.ADI);
            dest.writeString(this.RVN);
            dest.writeString(this.RID);
            dest.writeString(this.RVP);
            dest.writeString(this.RVAD);
            dest.writeString(this.RVPC);
            dest.writeString(this.IDAD);
        }

        public AddressInfo() {
        }

        protected AddressInfo(Parcel in) {
            this.ADI = in.readString();
            this.RVN = in.readString();
            this.RID = in.readString();
            this.RVP = in.readString();
            this.RVAD = in.readString();
            this.RVPC = in.readString();
            this.IDAD = in.readString();
        }

        public static final Creator<AddressInfo> CREATOR = new Creator<AddressInfo>() {
            @Override
            public AddressInfo createFromParcel(Parcel source) {
                return new AddressInfo(source);
            }

            @Override
            public AddressInfo[] newArray(int size) {
                return new AddressInfo[size];
            }
        };
    }
}
