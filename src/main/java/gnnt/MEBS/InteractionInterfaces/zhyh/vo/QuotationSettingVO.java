/*
 * Mutable holder of four quotation settings, two ints and two strings, passed between modules;
 * setters store values without checks, and unset fields read as 0 or null.
 */
package gnnt.MEBS.InteractionInterfaces.zhyh.vo;

/**
 * The quotation module's user settings.
 */
public class QuotationSettingVO {
    private int style;
    private int askDataForTimeSpace;
    /**
     * Kept as a single string; nothing in this class parses it.
     */
    private String myCommodity;
    private String marketSort;

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getAskDataForTimeSpace() {
        return askDataForTimeSpace;
    }

    public void setAskDataForTimeSpace(int askDataForTimeSpace) {
        this.askDataForTimeSpace = askDataForTimeSpace;
    }

    public String getMyCommodity() {
        return myCommodity;
    }

    public void setMyCommodity(String myCommodity) {
        this.myCommodity = myCommodity;
    }

    public String getMarketSort() {
        return marketSort;
    }

    public void setMarketSort(String marketSort) {
        this.marketSort = marketSort;
    }
}
