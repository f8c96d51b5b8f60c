/*
 * Protocol 9 reply with one market's server date and time.
 */
package gnnt.MEBS.QuotationF.zhyh.vo.response;

/**
 * 服务器时间
 */
public class DateTimeResponseVO extends ResponseVO {
    public String marketID;
    /** yyyyMMdd */
    public int date;
    /** HHmmss */
    public int time;

    @Override
    public int getProtocolName() {
        return 9;
    }
}
