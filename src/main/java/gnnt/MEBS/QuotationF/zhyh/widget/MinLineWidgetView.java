/*
 * Custom view that draws the intraday chart for one commodity from the MinLineCommodityData passed
 * to invalidateView. The x axis has one slot per minute across the commodity's trade sections,
 * which CommonUtils builds from the market sections and the commodity's section numbers. The price
 * area is scaled evenly above and below a base price, and the volume area shows each minute's
 * change in running volume. A touch sets a marker index, which onDraw turns into a vertical line
 * and a header with that point's time and prices; lifting the finger clears it. Buy-one and
 * sell-one prices come from the owning MinLineWidget.
 */
package gnnt.MEBS.QuotationF.zhyh.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import gnnt.MEBS.QuotationF.zhyh.R;
import gnnt.MEBS.QuotationF.zhyh.utils.CommonUtils;
import gnnt.MEBS.QuotationF.zhyh.vo.MinDataVO;
import gnnt.MEBS.QuotationF.zhyh.vo.MinLineCommodityData;
import gnnt.MEBS.QuotationF.zhyh.vo.response.TradeSectionResponseVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 分时图：以昨结算价为中线的价格线和均价线、成交量柱、最新价和买卖一价，按住显示十字线
 */
public class MinLineWidgetView extends View {
    /**
     * Supplies the buy-one and sell-one prices shown in the default header.
     */
    private final MinLineWidget mWidget;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MinLineCommodityData mData;
    /** 十字线所在的点，-1为不显示 */
    private int mMarkIndex = -1;

    public MinLineWidgetView(Context context, MinLineWidget widget) {
        super(context);
        mWidget = widget;
        // 11sp text size, converted to pixels with the display's scaled density.
        mPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void resetView() {
        mData = null;
        mMarkIndex = -1;
        invalidate();
    }

    /**
     * @param what 变化的部分：0属性 1期机 2分笔 3分时和时间 100全部；都重画整个图
     */
    public void invalidateView(MinLineCommodityData data, int what) {
        // what is not read here; the data is replaced and the whole chart is redrawn.
        mData = data;
        invalidate();
    }

    public void clearTimeAndMark() {
        mMarkIndex = -1;
        invalidate();
    }

    private List<TradeSectionResponseVO.TradeSection> sections() {
        // Without properties or market data there are no sections, and the chart is scaled by
        // point count alone.
        if (mData == null || mData.commodityProperty == null || mData.commodityMarketData == null) {
            return new ArrayList<TradeSectionResponseVO.TradeSection>();
        }
        return CommonUtils.GetTimeRange(mData.commodityMarketData.tradeSectionList, mData.commodityProperty.tradeSecNoList);
    }

    /** 图中分时点的总数 */
    private int pointCount(List<TradeSectionResponseVO.TradeSection> sections) {
        int size = mData == null || mData.minLineList == null ? 0 : mData.minLineList.size();
        // With no sections there is one slot per point, with a minimum of 2.
        if (sections.isEmpty()) return Math.max(size, 2);
        TradeSectionResponseVO.TradeSection last = sections.get(sections.size() - 1);
        // Slots run to the last section's end: endTime (HHmm) times 100 gives HHmmss, it is
        // located at 60-second steps, and 1 is added; if that index is 240, count is 241. More
        // received points than that widen the chart.
        return Math.max(CommonUtils.GetMinLineIndexFromTime(last.endDate, last.endTime * 100, sections, 60) + 1, size);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The marker is the touch's share of the width times count, clamped to [0, count-1]; on a
        // 480 px view with 241 slots, x = 240 gives 120. Returning true keeps the rest of the
        // gesture.
        int count = pointCount(sections());
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            mMarkIndex = -1;
        } else {
            mMarkIndex = Math.max(0, Math.min(count - 1, (int) (event.getX() / getWidth() * count)));
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background, frame and middle line are drawn even when there is no data.
        boolean dark = QuotationManager.getInstance().getStyle(getContext()) == 1;
        canvas.drawColor(getResources().getColor(dark ? R.color.hq_background_dark : R.color.hq_background));
        int textColor = getResources().getColor(dark ? R.color.hq_text_white : R.color.hq_text_black);
        float w = getWidth(), h = getHeight(), textH = mPaint.getTextSize() + 4;
        // Layout: a header text row, the price area down to 72% of height, a row for the time
        // labels, then the volume area to 2 px above the bottom; with h = 400 and textH = 37,
        // price spans 37–288 and volume 325–398.
        float priceTop = textH, priceBottom = h * 0.72f, volumeTop = priceBottom + textH, volumeBottom = h - 2;
        mPaint.setStrokeWidth(1);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(getResources().getColor(R.color.hq_grid_line));
        canvas.drawRect(0, priceTop, w - 1, priceBottom, mPaint);
        canvas.drawLine(0, (priceTop + priceBottom) / 2, w, (priceTop + priceBottom) / 2, mPaint);
        canvas.drawRect(0, volumeTop, w - 1, volumeBottom, mPaint);
        if (mData == null) return;
        List<TradeSectionResponseVO.TradeSection> sections = sections();
        // Draws from a copy of the minute points.
        List<MinDataVO> points = mData.minLineList == null ? new ArrayList<MinDataVO>() : new ArrayList<MinDataVO>(mData.minLineList);
        // Base is yesterday's settlement price when positive, otherwise the first point's price,
        // otherwise 0.
        float base = mData.quote != null && mData.quote.yesterBalancePrice > 0 ? mData.quote.yesterBalancePrice
                : points.isEmpty() ? 0 : points.get(0).curPrice;
        float diff = 0;
        long maxVolume = 1;
        // diff becomes the largest distance of any positive current or average price from base;
        // maxVolume is the largest per-minute volume and starts at 1 so it is never zero as a
        // divisor.
        for (int i = 0; i < points.size(); i++) {
            MinDataVO p = points.get(i);
            if (p.curPrice > 0) diff = Math.max(diff, Math.abs(p.curPrice - base));
            if (p.averPrice > 0) diff = Math.max(diff, Math.abs(p.averPrice - base));
            maxVolume = Math.max(maxVolume, p.totalAmount - (i > 0 ? points.get(i - 1).totalAmount : 0));
        }
        // Flat or empty data gets a 1% band around base, or 1 when base is 0; base 50 gives labels
        // 50.50 and 49.50.
        if (diff == 0) diff = base > 0 ? base * 0.01f : 1;
        int count = pointCount(sections);
        // Points are placed by list index, not by their time; on a 480 px view with 241 slots,
        // each minute is 2 px apart.
        float step = w / Math.max(count - 1, 1);
        Path price = new Path(), aver = new Path();
        mPaint.setColor(getResources().getColor(R.color.hq_rise));
        for (int i = 0; i < points.size(); i++) {
            MinDataVO p = points.get(i);
            float x = i * step;
            // base - diff maps to priceBottom and base + diff to priceTop, so base sits on the
            // middle line; with base 100 and diff 2, a price of 101 plots 75% of the way up.
            float y = priceBottom - (p.curPrice - base + diff) / (2 * diff) * (priceBottom - priceTop);
            float ya = priceBottom - (p.averPrice - base + diff) / (2 * diff) * (priceBottom - priceTop);
            if (i == 0) {
                price.moveTo(x, y);
                aver.moveTo(x, ya);
            } else {
                price.lineTo(x, y);
                aver.lineTo(x, ya);
            }
            // Per-minute volume is the difference between running totals; a bar uses the fall
            // colour when the price is lower than the previous point, and the rise colour
            // otherwise.
            long volume = p.totalAmount - (i > 0 ? points.get(i - 1).totalAmount : 0);
            mPaint.setColor(getResources().getColor(i > 0 && p.curPrice < points.get(i - 1).curPrice ? R.color.hq_fall : R.color.hq_rise));
            canvas.drawLine(x, volumeBottom, x, volumeBottom - (float) volume / maxVolume * (volumeBottom - volumeTop), mPaint);
        }
        mPaint.setColor(textColor);
        canvas.drawPath(price, mPaint);
        mPaint.setColor(getResources().getColor(R.color.hq_aver_line));
        canvas.drawPath(aver, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(getResources().getColor(R.color.hq_rise));
        // The top and bottom labels show the band limits; format shows -- for values of zero or
        // less.
        canvas.drawText(format(base + diff), 2, priceTop + textH, mPaint);
        mPaint.setColor(getResources().getColor(R.color.hq_fall));
        canvas.drawText(format(base - diff), 2, priceBottom - 4, mPaint);
        mPaint.setColor(textColor);
        // Axis labels show the times of the first and last slots, as returned by CommonUtils.
        if (!sections.isEmpty()) {
            canvas.drawText(time(CommonUtils.GetTimeFromTimeIndex(0, sections)), 2, volumeTop - 4, mPaint);
            String end = time(CommonUtils.GetTimeFromTimeIndex(count - 1, sections));
            canvas.drawText(end, w - mPaint.measureText(end) - 2, volumeTop - 4, mPaint);
        }
        // The default header is the latest price plus the widget's buy and sell first prices; it
        // stays empty without a snapshot.
        String head = "";
        if (mData.quote != null) {
            head = String.format(Locale.US, "%s  %s/%s", format(mData.quote.curPrice), format((float) mWidget.getBuyFirstPrice()),
                    format((float) mWidget.getSellFirstPrice()));
        }
        // A marker past the last received point draws nothing; otherwise it draws the vertical
        // line and replaces the header with the point's time (HHmmss / 100), price and average
        // price.
        if (mMarkIndex >= 0 && mMarkIndex < points.size()) {
            MinDataVO p = points.get(mMarkIndex);
            canvas.drawLine(mMarkIndex * step, priceTop, mMarkIndex * step, volumeBottom, mPaint);
            head = String.format(Locale.US, "%s  %s  %s", time(p.time / 100), format(p.curPrice), format(p.averPrice));
        }
        canvas.drawText(head, 2, priceTop - 4, mPaint);
    }

    /**
     * Two decimals, or -- when the price is zero or negative.
     */
    private static String format(float price) {
        return price > 0 ? String.format(Locale.US, "%.2f", price) : "--";
    }

    /**
     * Formats an HHmm integer; 930 becomes "09:30".
     */
    private static String time(int hhmm) {
        return String.format(Locale.US, "%02d:%02d", hhmm / 100, hhmm % 100);
    }
}
