/*
 * Declares no reply fields of its own and only wraps MarketInfo, the framework's kept form of one
 * market. A MarketInfo holds typed values set through setters, not tag strings. These are the
 * market's ID, name, state, sort number, logo, display flag, address, both quote market numbers
 * with an M6 flag, and its trade modes as one string.
 */
package gnnt.MEBS.FrameWork.zhyh.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;

/**
 * 市场信息
 */
public class MarketResponseVO extends RepVO {

    /**
     * One market as the framework keeps it; lists of them sort by their sort number.
     */
    public class MarketInfo implements Comparable<MarketInfo> {
        private int marketID;
        private String name;
        /** 1：启用 */
        private int state;
        private int sort;
        private String logo;
        private String isShow;
        private String addURL;
        private String HQI;
        private String HQIM6;
        /**
         * A real boolean here, whereas CustomMarketResponseVO keeps ISM6 as the string "1".
         */
        private boolean isM6;
        /** 交易模式号，每个后跟 ';' */
        private String tradeTypes;

        public int getMarketID() {
            return marketID;
        }

        public void setMarketID(int marketID) {
            this.marketID = marketID;
        }

        public String getName() {
            return name;
        }

        /**
         * Named setMarketName, although the matching getter is getName.
         */
        public void setMarketName(String name) {
            this.name = name;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        /**
         * The sort number has no getter; only compareTo reads it.
         */
        public void setSort(int sort) {
            this.sort = sort;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setIsShow(String isShow) {
            this.isShow = isShow;
        }

        public String getAddURL() {
            return addURL;
        }

        public void setAddURL(String addURL) {
            this.addURL = addURL;
        }

        public String getHQI() {
            return HQI;
        }

        public void setHQI(String HQI) {
            this.HQI = HQI;
        }

        public String getHQIM6() {
            return HQIM6;
        }

        public void setHQIM6(String HQIM6) {
            this.HQIM6 = HQIM6;
        }

        public boolean getIsM6() {
            return isM6;
        }

        public void setIsM6(boolean isM6) {
            this.isM6 = isM6;
        }

        public String getTradeTypes() {
            return tradeTypes;
        }

        /**
         * For example, "8;11;" split on ';' gives "8" and "11", because Java drops the trailing
         * empty piece. QuotationServerDealUtil skips any empty piece between two ';'.
         */
        public void setTradeTypes(String tradeTypes) {
            this.tradeTypes = tradeTypes;
        }

        @Override
        public int compareTo(MarketInfo another) {
            // Compares instead of subtracting, so extreme values cannot overflow.
            // Integer.MIN_VALUE against 1 gives -1, whereas MIN_VALUE - 1 would wrap to a positive
            // number. Equal sort numbers give 0, and a stable sort such as Collections.sort keeps
            // those markets in their input order.
            return sort < another.sort ? -1 : (sort == another.sort ? 0 : 1);
        }
    }
}
