/*
 * Base of every request type; each subclass returns its protocol number.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.request;

/**
 * 行情请求，以协议号和公有字段组成一条JSON消息
 */
public abstract class RequestVO {
    public abstract int getProtocolName();
}
