/*
 * Base of every reply type; each subclass returns its protocol number.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.response;

/**
 * 行情回应，getProtocolName为协议号
 */
public abstract class ResponseVO {
    public abstract int getProtocolName();
}
