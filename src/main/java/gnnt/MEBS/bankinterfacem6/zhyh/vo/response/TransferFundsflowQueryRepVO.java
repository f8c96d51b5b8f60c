/*
 * Holds the parsed reply to a transfer fund-flow query: a summary header with return code,
 * message, total record count and total amount, plus a list of per-transfer records. Status and
 * operator-type codes are turned into Chinese labels inside getters, falling back to the raw code
 * when no label matches. Amounts and dates stay as strings. Numeric header fields are converted
 * through StrConvertTool each time they are read.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

public class TransferFundsflowQueryRepVO extends RepVO {
  
  private TransferFundsflowQueryResult RESULT;
  
  
  
  public TransferFundsflowQueryResult getResult() {
    return this.RESULT;
  }
  
  /**
   * Wrapper whose REC list holds one TransferFundsflowInfo per transfer.
   */
  private TransferFundsflowQueryResultList RESULTLIST;
  
  public TransferFundsflowQueryResultList getResultList() {
    return this.RESULTLIST;
  }
  
  
  
  
  
  public class TransferFundsflowInfo {
    /**
     * 转入方账号
     */
    private String IB;
    
    /**
     * 转入系统
     */
    private String TFI;
    
    /**交易流水*/
    private String ION;
    /**交易状态*/
    private String ST;
    /**转出系统代码*/
    private String FFI;
    /**转出账户*/
    private String OB;
    
    /**
     * 交易日期
     */
    private String TM;
    /**
     * 交易金额
     */
    private String TT;
    
    /**
     * 操作员类型
     * 0 市场管理员
     * 1 会员管理员
     * 3 交易员
     * 4 银行
     */
    private String OT;
    /**操作员类型名称*/
    public String getOperPersonTypeNm() {
      // Codes 0, 1, 3 and 4 map to labels; anything else, for example "2" or null, comes back as
      // the raw value.
      return "0".equals(OT)?"市场管理员":"1".equals(OT)?"会员管理员":"3".equals(OT)?"交易员":"4".equals(OT)?"银行": OT;
    }
    /**获取操作员类型*/
    public String getOperPersonTypeId() {
      return this.OT;
    }
    
    
    /**
     * 操作员代码
     */
    private String OP;
    /**获取操作员*/
    public String getOperPerson() {
      return this.OP;
    }
    
    
    
    /**获取交易流水*/
    public String getION() {
      return ION;
    }
    
    /**获取转出系统*/
    public String getOutSys(){
      return this.FFI;
    }
    
    /**获取转出账户*/
    public String getOB() {
      return OB;
    }
    
    /**获取转入系统*/
    public String getInSys() {
      return TFI;
    }
    
    /**获取转入方账号*/
    public String getIB() {
      return IB;
    }
    
    /**获取交易日期*/
    public String getTM() {
      return TM;
    }
    
    /**获取交易状态  0处理中 1成功 2失败*/
    public String getState() {
      // Only 0, 1 and 2 have labels; for example ST "1" returns the success label, while "5"
      // returns "5".
      return "0".equals(ST) ? "处理中" : "1".equals(ST) ? "成功" : "2".equals(ST) ? "失败" : ST;
    }
    
    /**获取交易金额 */
    public String getTT() {
      // Amount is returned as the raw string; no numeric parsing happens here.
      return TT;
    }
    
    
  }
  
  public class TransferFundsflowQueryResultList {
    /**
     * Elements are the non-static inner record type, so each belongs to an enclosing response.
     */
    private ArrayList<TransferFundsflowInfo> REC;

    public ArrayList<TransferFundsflowInfo> getREC() {
      return REC;
    }
    
  }
  
  public class TransferFundsflowQueryResult {
    /**
     * 返回码
     */
    private String RETCODE;
    /**
     * 返回信息描述
     */
    private String MESSAGE;
    /**
     * 总记录数
     */
    private String TTLREC;
    /**
     * 总金额
     */
    private String TTM;
    
    public long getRetcode(){
      return StrConvertTool.strToLong(RETCODE);
    }
    
    public String getRetMessage(){
      return MESSAGE;
    }
    
    /**
     * 获取记录数*/
    public int getTotalRecord(){
      // TTLREC is converted to int on each call.
      return StrConvertTool.strToInt(this.TTLREC);
    }
    
    /**获取金额*/
    public String getTTM() {
      // Total amount stays a string, unlike the record count.
      return TTM;
    }
    
  }
}
