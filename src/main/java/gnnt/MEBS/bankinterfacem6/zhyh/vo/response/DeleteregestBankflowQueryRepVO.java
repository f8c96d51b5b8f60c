/*
 * Holds the reply of a query of bank contract operations: RESULT gives the return code, message
 * and total record count, and RESULTLIST wraps DeleteregestBankflowQuery records. The bank
 * account, landline and mobile numbers are kept encoded and pass through EncryptUtil.decode on
 * every getter call, while the operation type is mapped to a label.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.bankinterfacem6.zhyh.util.EncryptUtil;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

public class DeleteregestBankflowQueryRepVO extends RepVO {
  	private DeleteregestBankflowQueryResult RESULT;
	private DeleteregestBankflowQueryResultList RESULTLIST;

	public DeleteregestBankflowQueryResult getResult() {
		return RESULT;
	}

	public DeleteregestBankflowQueryResultList getResultList() {
		return RESULTLIST;
	}

	@SuppressWarnings("unused")
	public class DeleteregestBankflowQueryResult {
		private String RETCODE;
		private String MESSAGE;
		private String TTLREC;

		public long getRetcode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}

		public int getTotalRecord() {
			return StrConvertTool.strToInt(TTLREC);
		}
	}

	public class DeleteregestBankflowQueryResultList {
		private ArrayList<DeleteregestBankflowQuery> REC;

		public ArrayList<DeleteregestBankflowQuery> getREC() {
			return REC;
		}
	}
	/**
	 * Non-static, so an instance needs an enclosing DeleteregestBankflowQueryRepVO.
	 */
	@SuppressWarnings("unused")
	public class DeleteregestBankflowQuery {
		private String BI;// 银行id
		private String BN;// 银行帐号
		private String OTY;// 操作类型 (0为签约，1为改约，2为解约,3为强制修改)
		private String CT;// 处理的时间
		private String SBN;// 支行名称
		private String SBI;// 支行代码
		private String P;// 固定电话
		private String CP;// 移动电话

		/**
		 * Decodes on each call instead of storing the result, so every repeated call repeats the
		 * work.
		 */
		public String getBankCard() {
			String num = EncryptUtil.decode(BN);
			return num;
		}


		public String getBankId(){

			return BI;
		}
		public String getOperTypeId(){
			return OTY;
		}
		/**
		 * Checks the four known codes in order and otherwise falls back to the raw OTY, so an
		 * unknown code such as "9" shows as 9 and null stays null; getOperTypeId gives the raw
		 * code.
		 */
		public String getOperType(){
			if ("0".equals(OTY)){
				return "签约";
			}else if("1".equals(OTY)){
				return "改约";
			}else if("2".equals(OTY)){
				return "解约";
			}else if("3".equals(OTY)){
				return "强制修改";
			}else{
				return OTY;
			}
		}

		public String getDate(){

			return CT;
		}

		public String getBranchNm(){

			return SBN;
		}
		public String getSBI(){
			return SBI;
		}

		public String getTelePhone(){
			String num = EncryptUtil.decode(P);
			return num;
		}

		public String getMobilePhone(){
            String num = EncryptUtil.decode(CP);
			return num;
		}

	}
}
