/*
 * Plain mutable holder for one market's settings: strings, two flags and two lists of nested
 * entries. Nothing is validated or defaulted, so every string and list stays null and both flags
 * stay false until set. Getters return the stored list itself, so changes made through a returned
 * list show up in this object. The two nested classes are inner rather than static, so each of
 * their instances belongs to an enclosing NoPhoneTradeManagerVO.
 */
package gnnt.MEBS.InteractionInterfaces.zhyh.vo;

import java.util.List;

/**
 * 无手机综合交易数据
 */

public class NoPhoneTradeManagerVO {

    private String addUrl;
    private String marketId;
    private String marketNm;
    private String logo;
    private String fileServerURL;
    private String zyhFrontMachineURL;
    /**
     * Separate from zyhFrontMachineURL despite the similar name; each has its own accessors, so
     * setting one leaves the other as it was.
     */
    private String zhyhFrontMachineURL;
    private List<NoPhoneTradeModeVO> noPhoneTradeModeVOs;
    private List<NoPhoneTradeModeUrlVO> noPhoneTradeModeUrlVOs;
    /**
     * The field keeps the "is" prefix but its accessors are isShowPromote/setShowPromote, so
     * bean-based tools see a property named showPromote while field-based serializers see
     * isShowPromote.
     */
    private boolean isShowPromote;
    /**
     * Same split as isShowPromote: accessors isSupportM6/setSupportM6 give a bean property
     * supportM6, while the field itself is isSupportM6.
     */
    private boolean isSupportM6;
    private String promoteUrl;
    private String userAuthUrl;

    public String getAddUrl() {
        return addUrl;
    }

    public void setAddUrl(String addUrl) {
        this.addUrl = addUrl;
    }

    public boolean isSupportM6() {
        return isSupportM6;
    }

    public void setSupportM6(boolean supportM6) {
        isSupportM6 = supportM6;
    }


    public String getMarketId() {
        return marketId;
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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getFileServerURL() {
        return fileServerURL;
    }

    public void setFileServerURL(String fileServerURL) {
        this.fileServerURL = fileServerURL;
    }

    public String getZyhFrontMachineURL() {
        return zyhFrontMachineURL;
    }

    public void setZyhFrontMachineURL(String zyhFrontMachineURL) {
        this.zyhFrontMachineURL = zyhFrontMachineURL;
    }

    public String getZhyhFrontMachineURL() {
        return zhyhFrontMachineURL;
    }

    public void setZhyhFrontMachineURL(String zhyhFrontMachineURL) {
        this.zhyhFrontMachineURL = zhyhFrontMachineURL;
    }

    /**
     * Returns the stored list reference, which is null until setNoPhoneTradeModeVOs has been
     * called.
     */
    public List<NoPhoneTradeModeVO> getNoPhoneTradeModeVOs() {
        return noPhoneTradeModeVOs;
    }

    public void setNoPhoneTradeModeVOs(List<NoPhoneTradeModeVO> noPhoneTradeModeVOs) {
        this.noPhoneTradeModeVOs = noPhoneTradeModeVOs;
    }

    public List<NoPhoneTradeModeUrlVO> getNoPhoneTradeModeUrlVOs() {
        return noPhoneTradeModeUrlVOs;
    }

    public void setNoPhoneTradeModeUrlVOs(List<NoPhoneTradeModeUrlVO> noPhoneTradeModeUrlVOs) {
        this.noPhoneTradeModeUrlVOs = noPhoneTradeModeUrlVOs;
    }

    public boolean isShowPromote() {
        return isShowPromote;
    }

    public void setShowPromote(boolean showPromote) {
        isShowPromote = showPromote;
    }

    public String getPromoteUrl() {
        return promoteUrl;
    }

    public void setPromoteUrl(String promoteUrl) {
        this.promoteUrl = promoteUrl;
    }

    public String getUserAuthUrl() {
        return userAuthUrl;
    }

    public void setUserAuthUrl(String userAuthUrl) {
        this.userAuthUrl = userAuthUrl;
    }

    /**
     * Inner, non-static class: outside this class it can only be built from an existing manager,
     * as manager.new NoPhoneTradeModeVO(), and each instance keeps a reference to that manager.
     */
    public class NoPhoneTradeModeVO{
        private String tradeModeId;
        private String name;
        private String moduleId;

        public String getTradeModeId() {
            return tradeModeId;
        }

        public void setTradeModeId(String tradeModeId) {
            this.tradeModeId = tradeModeId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getModuleId() {
            return moduleId;
        }

        public void setModuleId(String moduleId) {
            this.moduleId = moduleId;
        }
    }

    /**
     * Also an inner class. Its tradeModeId has the same name as the one in NoPhoneTradeModeVO, but
     * nothing here links entries of the two lists.
     */
    public class NoPhoneTradeModeUrlVO{
        private String tradeModeId;
        private String tradeName;
        private String tradeUrl;
        private String tradeType;

        public String getTradeModeId() {
            return tradeModeId;
        }

        public void setTradeModeId(String tradeModeId) {
            this.tradeModeId = tradeModeId;
        }

        public String getTradeName() {
            return tradeName;
        }

        public void setTradeName(String tradeName) {
            this.tradeName = tradeName;
        }

        public String getTradeUrl() {
            return tradeUrl;
        }

        public void setTradeUrl(String tradeUrl) {
            this.tradeUrl = tradeUrl;
        }

        public String getTradeType() {
            return tradeType;
        }

        public void setTradeType(String tradeType) {
            this.tradeType = tradeType;
        }
    }
}
