/*
 * Turns a list of MyCommodityQuote entries into RowView table rows for a ListView. Market-line
 * entries become highlighted header rows with no columns. Other entries get a name from the
 * property table, falling back to a shared name cache and then the code, plus one column per tag
 * in mColumnTags. getValue formats each column, and getView colours price-type columns by
 * comparing the price with yesterBalancePrice. Callers set the table, tags and list, then call
 * notifyDataSetChanged.
 */
package gnnt.MEBS.QuotationF.zhyh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.vo.CommodityInfo;
import gnnt.MEBS.QuotationF.zhyh.vo.TitleTagVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.CommodityPropertyResponseVO;
import gnnt.MEBS.QuotationF.zhyh.vo.response.MyCommodityResponseVO.MyCommodityQuote;
import gnnt.MEBS.TableListView.RowView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 行情列表：每行名称代码加上各列数据，价格按昨结算价着色
 */
public class MyCommodityAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Commodity-ID-to-name map shared with the caller. Names found in the property table are
     * written into it, and it supplies names when the table has no entry.
     */
    private Map<String, String> mNameCache;
    private Hashtable<CommodityInfo, CommodityPropertyResponseVO.CommodityProperty> mCommodityTable;
    /**
     * Column tags in display order; the array starts empty, so rows have no data columns until
     * setColumnTagArrays is called.
     */
    private int[] mColumnTags = new int[0];
    private List<MyCommodityQuote> mList = new ArrayList<MyCommodityQuote>();
    private int mTextColor;

    public MyCommodityAdapter(Context context, Map<String, String> nameCache) {
        mContext = context;
        mNameCache = nameCache;
        mTextColor = context.getResources().getColor(R.color.hq_text_black);
    }

    public void setCommodityTable(Hashtable<CommodityInfo, CommodityPropertyResponseVO.CommodityProperty> commodityTable) {
        mCommodityTable = commodityTable;
    }

    public void setColumnTagArrays(int[] tags) {
        mColumnTags = tags;
    }

    public void setMyCommodityList(List<MyCommodityQuote> list) {
        // Keeps the caller's list reference rather than a copy; null becomes an empty list, so
        // getCount never fails.
        mList = list == null ? new ArrayList<MyCommodityQuote>() : list;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public MyCommodityQuote getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only if it is a RowView, so every path below must set each
        // field it relies on.
        RowView row = convertView instanceof RowView ? (RowView) convertView : new RowView(mContext);
        MyCommodityQuote quote = mList.get(position);
        row.getNameView().setTextColor(mTextColor);
        // Market-line entries show only the market name on the highlight colour and drop all data
        // columns.
        if (quote.isMarketLine) {
            row.setBackgroundColor(mContext.getResources().getColor(R.color.hq_market_line));
            row.setHeadText(quote.marketName, "");
            row.setColumnCount(0);
            return row;
        }
        // Clears any highlight a recycled market-line row may still carry.
        row.setBackgroundColor(0);
        CommodityPropertyResponseVO.CommodityProperty property = mCommodityTable == null ? null
                : mCommodityTable.get(new CommodityInfo(quote.marketID, quote.commodityID));
        String name = null;
        // Used as the price precision when no property is found, giving two decimal places.
        int decimals = 2;
        if (property != null) {
            name = property.name;
            decimals = property.decimals;
            // The cache is keyed by commodity ID alone, so the same code in two markets shares one
            // cached name.
            if (name != null && mNameCache != null) mNameCache.put(quote.commodityID, name);
        } else if (mNameCache != null) {
            name = mNameCache.get(quote.commodityID);
        }
        // Falls back to the code when no name is known, so the row never shows an empty name.
        row.setHeadText(name == null ? quote.commodityID : name, quote.commodityID);
        row.setColumnCount(mColumnTags.length);
        int rise = mContext.getResources().getColor(R.color.hq_rise);
        int fall = mContext.getResources().getColor(R.color.hq_fall);
        for (int i = 0; i < mColumnTags.length; i++) {
            TextView tv = row.getColumnTextView(i);
            int tag = mColumnTags[i];
            tv.setText(getValue(quote, tag, decimals));
            // The difference from yesterBalancePrice decides the colour, and a zero or negative
            // price keeps the default colour. For example, curPrice 105 against 100 gives +5, and
            // the rise colour on the price, change and change-rate columns.
            float compare = 0;
            if (tag == TitleTagVO.CHANGE || tag == TitleTagVO.CHANGE_RATE || tag == TitleTagVO.CUR_PRICE) {
                compare = quote.curPrice > 0 ? quote.curPrice - quote.yesterBalancePrice : 0;
            } else if (tag == TitleTagVO.BUY_PRICE || tag == TitleTagVO.SELL_PRICE || tag == TitleTagVO.OPEN_PRICE
                    || tag == TitleTagVO.HIGH_PRICE || tag == TitleTagVO.LOW_PRICE) {
                float price = tag == TitleTagVO.BUY_PRICE ? quote.buyPrice : tag == TitleTagVO.SELL_PRICE ? quote.sellPrice
                        : tag == TitleTagVO.OPEN_PRICE ? quote.openPrice : tag == TitleTagVO.HIGH_PRICE ? quote.highPrice : quote.lowPrice;
                compare = price > 0 ? price - quote.yesterBalancePrice : 0;
            }
            // Columns other than the change and price tags keep compare at 0 and so use the
            // default text colour.
            tv.setTextColor(compare > 0 ? rise : compare < 0 ? fall : mTextColor);
        }
        return row;
    }

    /**
     * 一列的显示文字，无成交的价格显示"--"
     */
    public static String getValue(MyCommodityQuote q, int tag, int decimals) {
        // Builds a format such as "%.2f" from the decimal count, treating a negative count as 0.
        // Locale.US keeps '.' as the decimal separator on every device.
        String priceFormat = "%." + Math.max(decimals, 0) + "f";
        boolean traded = q.curPrice > 0;
        switch (tag) {
        case TitleTagVO.CODE:
            return q.commodityID;
        case TitleTagVO.CUR_PRICE:
            return price(priceFormat, q.curPrice);
        case TitleTagVO.CHANGE:
            // Needs both a positive current price and a positive previous settlement price;
            // otherwise the cell shows "--".
            return traded && q.yesterBalancePrice > 0 ? String.format(Locale.US, priceFormat, q.curPrice - q.yesterBalancePrice) : "--";
        case TitleTagVO.CHANGE_RATE:
            return traded && q.yesterBalancePrice > 0
                    ? String.format(Locale.US, "%.2f%%", (q.curPrice - q.yesterBalancePrice) / q.yesterBalancePrice * 100) : "--";
        case TitleTagVO.TOTAL_AMOUNT:
            return String.valueOf(q.totalAmount);
        case TitleTagVO.TOTAL_MONEY:
            // Totals of 10000 or more are shown in units of ten thousand, so 25000 becomes
            // "2.50万". Smaller totals are shown with no decimals.
            return q.totalMoney >= 10000 ? String.format(Locale.US, "%.2f万", q.totalMoney / 10000) : String.format(Locale.US, "%.0f", q.totalMoney);
        case TitleTagVO.AMOUNT_RATE:
            return String.format(Locale.US, "%.2f", q.amountRate);
        case TitleTagVO.CONSIGN_RATE:
            return String.format(Locale.US, "%.2f%%", q.consignRate);
        case TitleTagVO.BUY_PRICE:
            return price(priceFormat, q.buyPrice);
        case TitleTagVO.SELL_PRICE:
            return price(priceFormat, q.sellPrice);
        case TitleTagVO.OPEN_PRICE:
            return price(priceFormat, q.openPrice);
        case TitleTagVO.HIGH_PRICE:
            return price(priceFormat, q.highPrice);
        case TitleTagVO.LOW_PRICE:
            return price(priceFormat, q.lowPrice);
        case TitleTagVO.YESTER_BALANCE:
            return price(priceFormat, q.yesterBalancePrice);
        case TitleTagVO.RESERVE_COUNT:
            return String.valueOf(q.reserveCount);
        default:
            // Unknown tags give an empty cell.
            return "";
        }
    }

    private static String price(String format, float price) {
        // A non-positive price means no trade and shows as "--".
        return price > 0 ? String.format(Locale.US, format, price) : "--";
    }
}
