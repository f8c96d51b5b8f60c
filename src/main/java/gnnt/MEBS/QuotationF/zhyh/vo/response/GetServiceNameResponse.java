/*
 * Protocol 22 reply carrying the server name, which getServicerName returns.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.response;

/**
 * 服务器名称
 */
public class GetServiceNameResponse extends ResponseVO {
    public String servicerName;

    public String getServicerName() {
        return servicerName;
    }

    @Override
    public int getProtocolName() {
        return 22;
    }
}
