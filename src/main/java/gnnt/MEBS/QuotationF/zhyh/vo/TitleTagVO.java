/*
 * Defines the column tags of the quotation lists, the default column order for each trade type,
 * and two lookups. getResByTag maps a tag to its header string resource. getSortTypeByTag maps a
 * tag to a sort-field code, or to -1 for columns that cannot be sorted. The tag values identify
 * columns and are not the same as the sort codes.
 */
package gnnt.MEBS.QuotationF.zhyh.vo;

import gnnt.MEBS.QuotationF.zhyh.R;

/**
 * 行情列表的列：标签、标题和排序字段
 */
public class TitleTagVO {
    /**
     * Tags 1 to 14 are the data columns; the default arrays list them in display order.
     */
    public static final int CUR_PRICE = 1;
    public static final int CHANGE = 2;
    public static final int CHANGE_RATE = 3;
    public static final int TOTAL_AMOUNT = 4;
    public static final int TOTAL_MONEY = 5;
    public static final int AMOUNT_RATE = 6;
    public static final int CONSIGN_RATE = 7;
    public static final int BUY_PRICE = 8;
    public static final int SELL_PRICE = 9;
    public static final int OPEN_PRICE = 10;
    public static final int HIGH_PRICE = 11;
    public static final int LOW_PRICE = 12;
    public static final int YESTER_BALANCE = 13;
    public static final int RESERVE_COUNT = 14;
    /** 商品代码列，不可排序 */
    public static final int CODE = 121;

    /** 实时行情 */
    public static int[] DEFAULT_QUOTE_ITEMS = {CUR_PRICE, CHANGE, CHANGE_RATE, TOTAL_AMOUNT, TOTAL_MONEY, AMOUNT_RATE,
            CONSIGN_RATE, BUY_PRICE, SELL_PRICE, OPEN_PRICE, HIGH_PRICE, LOW_PRICE, YESTER_BALANCE, RESERVE_COUNT};
    /** 挂牌 */
    public static int[] DEFAULT_ISSUE_ITEMS = {CUR_PRICE, CHANGE_RATE, CHANGE, TOTAL_AMOUNT, TOTAL_MONEY, BUY_PRICE,
            SELL_PRICE, YESTER_BALANCE};
    /** 预约 */
    public static int[] DEFAULT_ORDER_ITEMS = {CUR_PRICE, CHANGE_RATE, BUY_PRICE, SELL_PRICE, TOTAL_AMOUNT,
            RESERVE_COUNT, YESTER_BALANCE};
    /** 其他交易类型 */
    public static int[] DEFAULT_MULTI_QUOTE_ITEMS = {CODE, CUR_PRICE, CHANGE, CHANGE_RATE, TOTAL_AMOUNT, TOTAL_MONEY,
            YESTER_BALANCE};

    /**
     * The CUR_PRICE header depends on trade type: type 1 gets the issue-price label and all others
     * the current-price label. Unknown tags, including CODE, fall through to the code header.
     */
    public static int getResByTag(int tag, int tradeType) {
        switch (tag) {
        case CUR_PRICE:
            return tradeType == 1 ? R.string.hq_title_issue_price : R.string.hq_title_cur_price;
        case CHANGE:
            return R.string.hq_title_change;
        case CHANGE_RATE:
            return R.string.hq_title_change_rate;
        case TOTAL_AMOUNT:
            return R.string.hq_title_total_amount;
        case TOTAL_MONEY:
            return R.string.hq_title_total_money;
        case AMOUNT_RATE:
            return R.string.hq_title_amount_rate;
        case CONSIGN_RATE:
            return R.string.hq_title_consign_rate;
        case BUY_PRICE:
            return R.string.hq_title_buy_price;
        case SELL_PRICE:
            return R.string.hq_title_sell_price;
        case OPEN_PRICE:
            return R.string.hq_title_open_price;
        case HIGH_PRICE:
            return R.string.hq_title_high_price;
        case LOW_PRICE:
            return R.string.hq_title_low_price;
        case YESTER_BALANCE:
            return R.string.hq_title_yester_balance;
        case RESERVE_COUNT:
            return R.string.hq_title_reserve_count;
        default:
            return R.string.hq_title_code;
        }
    }

    /**
     * @return 排序字段（同UserQuoteFragment.ComparatorMyCommodity），小于0不可排序
     */
    public static byte getSortTypeByTag(int tag) {
        // Sort codes differ from tag values: TOTAL_AMOUNT (tag 4) sorts as 9, TOTAL_MONEY (tag 5)
        // as 6, AMOUNT_RATE (tag 6) as 5. CODE, buy, sell, open, high, low, yesterday's balance
        // and reserve all return -1.
        switch (tag) {
        case CUR_PRICE:
            return 1;
        case CHANGE:
            return 2;
        case CHANGE_RATE:
            return 3;
        case AMOUNT_RATE:
            return 5;
        case TOTAL_MONEY:
            return 6;
        case CONSIGN_RATE:
            return 7;
        case TOTAL_AMOUNT:
            return 9;
        default:
            return -1;
        }
    }
}
