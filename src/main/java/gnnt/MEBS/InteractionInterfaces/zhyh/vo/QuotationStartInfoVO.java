package gnnt.MEBS.InteractionInterfaces.zhyh.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * What the framework hands the quotation module at start: the quote server and the markets.
 */
public class QuotationStartInfoVO {
    private List<FrameMarketInfo> marketList = new ArrayList<>();
    private String ip;
    private int socketPort;
    private int[] tradeTypes;
    private boolean singleMarket;
    private ChangeInfo changeInfo;

    public List<FrameMarketInfo> getMarketList() {
        return marketList;
    }

    public void setMarketList(List<FrameMarketInfo> marketList) {
        this.marketList = marketList;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getSocketPort() {
        return socketPort;
    }

    public void setSocketPort(int socketPort) {
        this.socketPort = socketPort;
    }

    public int[] getTradeTypes() {
        return tradeTypes;
    }

    public void setTradeTypes(int[] tradeTypes) {
        this.tradeTypes = tradeTypes;
    }

    public boolean isSingleMarket() {
        return singleMarket;
    }

    public void setSingleMarket(boolean singleMarket) {
        this.singleMarket = singleMarket;
    }

    public ChangeInfo getChangeInfo() {
        return changeInfo;
    }

    public void setChangeInfo(ChangeInfo changeInfo) {
        this.changeInfo = changeInfo;
    }

    /**
     * One trading market in one trade mode, with its quote market id.
     */
    public static class FrameMarketInfo {
        public int marketID;
        public String hqMarketID;
        public int tradeType;
        public int frameworkTradeType;
    }

    /**
     * Title colour and text of the quote page.
     */
    public static class ChangeInfo {
        public int titleBg;
        public String titleStr;
    }
}
