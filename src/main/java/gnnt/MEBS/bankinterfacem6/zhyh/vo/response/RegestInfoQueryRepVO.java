/*
 * Holds the parsed reply to a signed-account registration query: one result header (return code,
 * message, user type, ID details, registration state) and a list of bound bank account records.
 * The encrypted card number, phone numbers and ID number are kept as received and are decoded
 * through EncryptUtil on every getter call, so no plain value is stored. All nested classes are
 * non-static inner classes, so each instance belongs to an enclosing response object.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.bankinterfacem6.zhyh.util.EncryptUtil;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

public class RegestInfoQueryRepVO extends RepVO {
  
  
  /**
   * Single header object for the query; the getter hands it back as held, with no defaulting.
   */
  private RegestInfoQueryResult RESULT;
  /**
   * Wrapper whose REC list carries one entry per bound bank account.
   */
  private RegestInfoQueryResultList RESULTLIST;
  
  
  
  
  public RegestInfoQueryResult getResult() {
    return this.RESULT;
  }
  
  public RegestInfoQueryResultList getResultList() {
    return this.RESULTLIST;
  }
  
  
  /**
   * 签约账户信息
   */
  public class RegestInfo {
    /**银行代码*/
    private String BI;
    /**银行账号（加密）*/
    private String BN;
    /**客户联系电话（加密）*/
    private String P;
    /**客户手机号（加密）*/
    private String CP;
    private String MB;
    private String SBI;
    private String SBN;
    /**
     * 是否主绑定行   Y是
     */
    private String PB;
    
    /**取银行代码*/
    public String getBankId() {
      return this.BI;
    }
    
    /**取银行账号，进行解密后的值*/
    public String getBankCard() {
      // Decodes on each call; the raw encrypted BN is not exposed by any getter.
      return EncryptUtil.decode(this.BN);
    }
    
    /**取客户联系电话，进行解密后的值*/
    public String getTelePhone() {
      return EncryptUtil.decode(this.P);
    }
    
    /**取客户手机，进行解密后的值*/
    public String getMobilePhone() {
      return EncryptUtil.decode(this.CP);
    }
    
    public String getMB() {
      return MB;
    }
    
    public String getSBI() {
      return SBI;
    }
    
    public String getSBN() {
      return SBN;
    }
    
    /**当返回的值为Y时，是主绑定行*/
    public boolean isMainBank() {
      // Comparing from the constant means a null PB gives false instead of throwing, and only an
      // exact uppercase Y counts as main bank.
      return "Y".equals(this.PB);
    }
  }
  
  public class RegestInfoQueryResultList {
    private ArrayList<RegestInfo> REC;

    public ArrayList<RegestInfo> getREC() {
      return REC;
    }
  }
  
  public class RegestInfoQueryResult {
    /**返回码*/
    private String RETCODE;
    /**返回信息描述*/
    private String MESSAGE;
    /**用户类型  1企业，2个人*/
    private String UT;
    
    /**证件类型*/
    private String CT;
        
    /**证件号码（加密）*/
    private String IDC;
    /**客户名称*/
    private String CN;
    /**
     * 登记状态
     */
    private String IR;
    
    public long getRetcode(){
      // The string code is converted by StrConvertTool on every call; the raw RETCODE has no
      // getter.
      return StrConvertTool.strToLong(RETCODE);
    }
    
    public String getRetMessage(){
      return MESSAGE;
    }
    
    public String getUT() {
      return UT;
    }

    public String getCT() {
      return CT;
    }

    public String getIDC() {
      // Like the account fields, the ID number is decoded per call rather than cached.
      return EncryptUtil.decode(IDC);
    }

    public String getCN() {
      return CN;
    }
    
    public String getRegestState(){
      return IR;
    }
    
    public String getUserTypeNm(){
      // "1" gives the enterprise label and "2" the individual label; any other value, including
      // null, is returned unchanged.
      return "1".equals(UT) ? "企业" : "2".equals(UT) ? "个人" : UT ;
    }
    
    public String getUserTypeId(){
      return UT;
    }
    
    
  }
  
  
  
  
  
}
