/*
 * Protocol 9 request for one market's server date and time.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.request;

/**
 * 服务器时间请求
 */
public class DateTimeRequestVO extends RequestVO {
    public String marketID;

    @Override
    public int getProtocolName() {
        return 9;
    }
}
