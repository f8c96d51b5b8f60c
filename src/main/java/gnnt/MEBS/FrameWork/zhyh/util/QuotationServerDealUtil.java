package gnnt.MEBS.FrameWork.zhyh.util;

import android.app.Activity;
import android.text.TextUtils;

import gnnt.MEBS.FrameWork.zhyh.MemoryData;
import gnnt.MEBS.FrameWork.zhyh.vo.responsevo.CustomMarketResponseVO;
import gnnt.MEBS.FrameWork.zhyh.vo.responsevo.MarketResponseVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationStartInfoVO;
import gnnt.MEBS.QuotationF.zhyh.QuotationManager;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds the quotation module's start info from the markets and quote servers the custom-market
 * server named.
 */
public class QuotationServerDealUtil {
    private Activity activity;

    public QuotationServerDealUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * One quote market per market and trade mode (the M6 quote market for an M6 market); the quote
     * server is the first of the M6 or the other list, as the first market is M6 or not.
     */
    public QuotationStartInfoVO initQuotationStartInfo() {
        MemoryData memoryData = MemoryData.getInstance();
        QuotationStartInfoVO startInfo = new QuotationStartInfoVO();
        List<MarketResponseVO.MarketInfo> markets = memoryData.getAllMarketInfo(activity);
        if (markets == null || markets.isEmpty()) {
            return startInfo;
        }
        Set<Integer> tradeTypes = new LinkedHashSet<>();
        for (MarketResponseVO.MarketInfo market : markets) {
            if (TextUtils.isEmpty(market.getTradeTypes())) {
                continue;
            }
            for (String type : market.getTradeTypes().split(";")) {
                if (TextUtils.isEmpty(type)) {
                    continue;
                }
                QuotationStartInfoVO.FrameMarketInfo info = new QuotationStartInfoVO.FrameMarketInfo();
                info.marketID = market.getMarketID();
                info.hqMarketID = market.getIsM6() ? market.getHQIM6() : market.getHQI();
                info.tradeType = StrConvertTool.strToInt(type);
                startInfo.getMarketList().add(info);
                tradeTypes.add(quoteTradeType(info.tradeType));
            }
        }
        int[] types = new int[tradeTypes.size()];
        int i = 0;
        for (int type : tradeTypes) {
            types[i++] = type;
        }
        startInfo.setTradeTypes(types);
        startInfo.setSingleMarket(markets.size() == 1);
        ArrayList<CustomMarketResponseVO.QResultInfo> servers = markets.get(0).getIsM6()
                ? memoryData.getQuotationServerInfosM6() : memoryData.getQuotationServerInfos();
        if (servers != null && !servers.isEmpty()) {
            startInfo.setIp(servers.get(0).getIP());
            startInfo.setSocketPort(servers.get(0).getPort());
        }
        return startInfo;
    }

    /** The quotation module's trade type of a framework trade mode (as QuotationManager.init maps). */
    private static int quoteTradeType(int tradeType) {
        if (tradeType == 8 || tradeType == 10) {
            return 1;
        } else if (tradeType == 9 || tradeType == 12) {
            return 4;
        } else if (tradeType == 11) {
            return 3;
        }
        return tradeType;
    }

    /**
     * The quote page opens on the default (first) market, with no jump left from a previous run.
     */
    public void setDefaultMarket(QuotationManager manager) {
        manager.clearJumpData();
    }
}
