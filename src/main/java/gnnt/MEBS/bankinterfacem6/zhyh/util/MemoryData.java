/*
 * A process-wide singleton that the funds pages read for the session, user, market, server address
 * and cached lists of banks, funds pools and card types, plus the registration reply. The HTTP
 * client is built lazily from the url and dropped whenever the url changes. destroy swaps in a new
 * empty instance, so getInstance calls made after it start from nothing. Fields are plain and
 * unsynchronized except for the url and client pair.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.util;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_FrameworkInterface;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.BanksInfoQueryRepVO.BanksInfo;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.CardTypeQueryRepVO.CardTypeQueryInfo;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.FundsPoolInfoQueryRepVO.FundsPoolInfo;
import gnnt.MEBS.bankinterfacem6.zhyh.vo.response.RegestInfoQueryRepVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 资金模块的内存数据：M6FundsManagment.init 写入会话信息，各页面读取；destroy 全部清空
 */
public class MemoryData {
    /**
     * Created eagerly when the class loads. Because destroy replaces it, a reference obtained
     * before destroy still points at the old data, so read it through getInstance each time.
     */
    private static MemoryData instance = new MemoryData();

    private String sessionId;
    private String userId;
    private String marketId;
    private String marketNm;
    private String url;
    /**
     * Cache derived from url. Only setUrl and getHttpCommunicate touch it, and both synchronize on
     * this instance so the pair stays consistent.
     */
    private HTTPCommunicate httpCommunicate;
    private I_FrameworkInterface i_FrameworkInterface;
    private String sigleModeSysId;
    private ArrayList<BanksInfo> bankInfos;
    private ArrayList<FundsPoolInfo> fundsPool;
    private ArrayList<CardTypeQueryInfo> cardTypeQueryInfos;
    private RegestInfoQueryRepVO regestInfoQueryRepVO;

    private MemoryData() {
    }

    public static MemoryData getInstance() {
        return instance;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMarketId(String marketId) {
        this.marketId = marketId;
    }

    public String getMarketNm() {
        return marketNm;
    }

    public void setMarketNm(String marketNm) {
        this.marketNm = marketNm;
    }

    public synchronized void setUrl(String url) {
        this.url = url;
        // Dropping the cached client makes the next getHttpCommunicate build one for the new
        // address.
        httpCommunicate = null;
    }

    /**
     * 没有设置地址时返回null
     */
    public synchronized HTTPCommunicate getHttpCommunicate() {
        // An empty string counts as no address, just like null. Once built, the same client is
        // returned until setUrl is called again.
        if (httpCommunicate == null && url != null && url.length() > 0) {
            httpCommunicate = new HTTPCommunicate(url);
        }
        return httpCommunicate;
    }

    public I_FrameworkInterface getI_FrameworkInterface() {
        return i_FrameworkInterface;
    }

    public void setI_FrameworkInterface(I_FrameworkInterface i_FrameworkInterface) {
        this.i_FrameworkInterface = i_FrameworkInterface;
    }

    public String getSigleModeSysId() {
        return sigleModeSysId;
    }

    public void setSigleModeSysId(String sigleModeSysId) {
        this.sigleModeSysId = sigleModeSysId;
    }

    public ArrayList<BanksInfo> getBankInfos() {
        return bankInfos;
    }

    public void setBankInfos(ArrayList<BanksInfo> bankInfos) {
        this.bankInfos = bankInfos;
    }

    public ArrayList<FundsPoolInfo> getFundsPool() {
        return fundsPool;
    }

    public void setFundsPool(ArrayList<FundsPoolInfo> fundsPool) {
        this.fundsPool = fundsPool;
    }

    public List<CardTypeQueryInfo> getCardTypeQueryInfos() {
        return cardTypeQueryInfos;
    }

    public void setCardTypeQueryInfo(ArrayList<CardTypeQueryInfo> cardTypeQueryInfos) {
        this.cardTypeQueryInfos = cardTypeQueryInfos;
    }

    public RegestInfoQueryRepVO getRegestInfoQueryRepVO() {
        return regestInfoQueryRepVO;
    }

    public void setRegestInfoQueryRepVO(RegestInfoQueryRepVO regestInfoQueryRepVO) {
        this.regestInfoQueryRepVO = regestInfoQueryRepVO;
    }

    public synchronized void destroy() {
        // Replacing the instance rather than clearing its fields resets every field at once,
        // including the cached client and all the lists.
        instance = new MemoryData();
    }
}
