package gnnt.MEBS.gnntUtil.tools;

import static org.junit.Assert.assertEquals;

import gnnt.MEBS.RHVListView.Format;

import org.junit.Test;

/** Number and date rules that reply getters, adapters and the commodity search rest on. */
public class StrConvertToolTest {

    @Test
    public void missingOrBadTextParsesAsZero() {
        // a reply without RETCODE reads as 0; HTTPCommunicate therefore marks such replies as failed
        assertEquals(0L, StrConvertTool.strToLong(null));
        assertEquals(0, StrConvertTool.strToInt(""));
        assertEquals(0.0, StrConvertTool.strToDouble("abc"), 0);
        assertEquals(-102130040004L, StrConvertTool.strToLong(" -102130040004 "));
        assertEquals(12, StrConvertTool.strToInt("12.0"));
    }

    @Test
    public void quantitiesAndMoneyRoundHalfUpWithoutGrouping() {
        // Issue/TrustCommodityFragment pass fmtDoublen(x, 0) to Integer.parseInt
        assertEquals(12346, Integer.parseInt(StrConvertTool.fmtDoublen(12345.5, 0)));
        assertEquals("1.01", StrConvertTool.fmtDouble2(1.005));
        assertEquals("1234567.80", StrConvertTool.fmtDoublen(1234567.8, 2));
        assertEquals("12.35%", String.format(Format.PERCENT.getInfo(), Arith.format(12.345, 2)));
    }

    @Test
    public void datesRoundTripAsDays() {
        long day = StrConvertTool.strToDate("2024-03-05").getTime();
        assertEquals("2024-03-05", StrConvertTool.fmtDate(new java.util.Date(day + 3600000L)));
        // callers chain getTime() without a null check
        assertEquals(0L, StrConvertTool.strToDate("not a date").getTime());
    }

    @Test
    public void searchSpellingIsLowerPinyinKeepingOtherCharacters() {
        ChineseSpelling spelling = ChineseSpelling.getInstance();
        spelling.setResource("白银Ag1");
        assertEquals("baiyinAg1", spelling.getSpelling());
    }
}
