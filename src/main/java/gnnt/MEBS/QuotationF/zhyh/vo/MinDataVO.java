/*
 * One point on the intraday line: date, time, current and average price, and running totals of
 * volume, turnover and reserve count. getNewInstance copies the point field by field, so the copy
 * can change without affecting the original.
 */
package gnnt.MEBS.QuotationF.zhyh.vo;

/**
 * 分时线上的一个点
 */
public class MinDataVO {
    public int tradeDate;
    /** HHmmss */
    public int time;
    public float curPrice;
    public float averPrice;
    public long totalAmount;
    public double totalMoney;
    public long reserveCount;

    public MinDataVO getNewInstance() {
        MinDataVO vo = new MinDataVO();
        vo.tradeDate = tradeDate;
        vo.time = time;
        vo.curPrice = curPrice;
        vo.averPrice = averPrice;
        vo.totalAmount = totalAmount;
        vo.totalMoney = totalMoney;
        vo.reserveCount = reserveCount;
        return vo;
    }
}
