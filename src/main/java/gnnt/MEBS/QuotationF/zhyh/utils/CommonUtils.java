/*
 * Converts between clock times and minute-line point indexes for a list of trade sections. Each
 * section becomes a range of minutes, and sections that cross midnight or fall after an earlier
 * one without dates are shifted forward by whole days. Indexes are then counted through the ranges
 * in list order. GetTimeRange selects and sorts the sections the other methods take.
 */
package gnnt.MEBS.QuotationF.zhyh.utils;

import gnnt.MEBS.QuotationF.zhyh.vo.response.TradeSectionResponseVO.TradeSection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

/**
 * 分时线的时间计算。第0点为第一个时间段的开盘时间，之后每点为一分钟的结束时间
 * （09:02:15的成交属于09:03的点），只计算时间段内的分钟。
 */
public class CommonUtils {

    /**
     * @return 商品交易的时间段（按开始时间排序）
     */
    public static List<TradeSection> GetTimeRange(List<TradeSection> sections, int[] secNos) {
        List<TradeSection> result = new ArrayList<TradeSection>();
        if (sections == null) return result;
        for (TradeSection section : sections) {
            // A null secNos selects every section; the loop condition then stops before reading
            // the array.
            boolean match = secNos == null;
            for (int i = 0; !match && i < secNos.length; i++) {
                match = secNos[i] == section.secNo;
            }
            if (match) result.add(section);
        }
        Collections.sort(result, new Comparator<TradeSection>() {
            @Override
            public int compare(TradeSection a, TradeSection b) {
                // The sort key is yyyyMMddHHmm as a long, so sections with date 0 sort by time
                // only.
                long x = (long) a.beginDate * 10000 + a.beginTime, y = (long) b.beginDate * 10000 + b.beginTime;
                return x < y ? -1 : (x > y ? 1 : 0);
            }
        });
        return result;
    }

    /**
     * @param date       yyyyMMdd，0表示不比较日期
     * @param time       HHmmss
     * @param seconds    每点的秒数（60）
     * @return 分时点的位置；开盘前为0，收盘后为最后一点，两时间段之间为前一时间段的最后一点
     */
    public static int GetMinLineIndexFromTime(int date, int time, List<TradeSection> sections, int seconds) {
        if (sections == null || sections.isEmpty()) return 0;
        // Dates are compared only when the caller passes one and every section has both dates.
        boolean useDate = date > 0;
        for (TradeSection s : sections) {
            useDate &= s.beginDate > 0 && s.endDate > 0;
        }
        long[][] range = ranges(sections, useDate);
        // Seconds past the minute move the time to the next point. For example, 090215 gives
        // minute 542, plus 1, so 543.
        long t = minutes(useDate ? date : 0, time / 100) + (time % 100 > 0 ? 1 : 0);
        // Without dates, a time before the first open in a session reaching past midnight is taken
        // as the next day. For example, 010000 with 21:00–02:30 gives 60+1440=1500.
        if (!useDate && t < range[0][0] && range[range.length - 1][1] >= 1440) t += 1440;
        int unit = Math.max(seconds / 60, 1);
        long index = 0;
        for (long[] r : range) {
            if (t <= r[0]) break;
            // With sections 0900–1130 and 1330–1500, 09:03 (t=543) gives (0+543-540)/1=3. With
            // seconds=300 the unit is 5, and an offset of 3 rounds up to point 1.
            if (t <= r[1]) return (int) ((index + t - r[0] + unit - 1) / unit);
            index += r[1] - r[0];
        }
        // Times between or after sections land here. For example, 12:00 gives 150, the last point
        // of the morning.
        return (int) ((index + unit - 1) / unit);
    }

    /**
     * @return 分时点的时间（HHmm）
     */
    public static int GetTimeFromTimeIndex(int index, List<TradeSection> sections) {
        if (sections == null || sections.isEmpty()) return 0;
        long[][] range = ranges(sections, false);
        long m = range[range.length - 1][1];
        for (long[] r : range) {
            // An index equal to a section's length maps to its close. With 0900–1130 and
            // 1330–1500, 150 gives 1130 and 151 gives 1331; indexes past the end give the last
            // close.
            if (index <= r[1] - r[0]) {
                m = r[0] + index;
                break;
            }
            index -= r[1] - r[0];
        }
        // Removes the day shift, so 1500 minutes gives 0100.
        m = m % 1440;
        return (int) (m / 60 * 100 + m % 60);
    }

    /** 同GetTimeFromTimeIndex */
    public static int GetTimeFromIndex(int index, List<TradeSection> sections) {
        return GetTimeFromTimeIndex(index, sections);
    }

    /** 各时间段的开始、结束分钟数，跨零点的时间段顺延 */
    private static long[][] ranges(List<TradeSection> sections, boolean useDate) {
        long[][] range = new long[sections.size()][2];
        long last = Long.MIN_VALUE;
        for (int i = 0; i < range.length; i++) {
            TradeSection s = sections.get(i);
            long b = minutes(useDate ? s.beginDate : 0, s.beginTime);
            // Without dates, a section beginning before the previous end is moved to the next day
            // (21:00–23:00 then 09:00 gives 540+1440=1980), and an end before its begin is moved
            // forward, so the list order must be chronological.
            long e = minutes(useDate ? s.endDate : 0, s.endTime);
            while (!useDate && b < last) b += 1440;
            while (e < b) e += 1440;
            range[i][0] = b;
            range[i][1] = e;
            last = e;
        }
        return range;
    }

    private static long minutes(int date, int hhmm) {
        long day = 0;
        if (date > 0) {
            Calendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
            c.clear();
            // Calendar months are zero-based, and UTC keeps every day exactly 1440 minutes long.
            c.set(date / 10000, date / 100 % 100 - 1, date % 100);
            day = c.getTimeInMillis() / 86400000L;
        }
        return day * 1440 + hhmm / 100 * 60 + hhmm % 100;
    }
}
