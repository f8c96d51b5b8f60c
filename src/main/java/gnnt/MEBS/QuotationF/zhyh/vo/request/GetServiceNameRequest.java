/*
 * Protocol 22 request with no fields beyond its protocol number.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.request;

/**
 * 服务器名称请求
 */
public class GetServiceNameRequest extends RequestVO {
    @Override
    public int getProtocolName() {
        return 22;
    }
}
