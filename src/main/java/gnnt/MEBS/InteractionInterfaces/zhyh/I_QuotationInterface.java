/*
 * Defines the quotation module: init takes the framework interface and start-up info, and the two
 * data methods take lists of strings. The module returns its screens as Fragments or opens a
 * commodity quote from a Context. IMinLineWidget lets a caller bind a time-line chart to a
 * commodity and start or stop its asking.
 */
package gnnt.MEBS.InteractionInterfaces.zhyh;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import gnnt.MEBS.InteractionInterfaces.zhyh.FunctionKey.E_KLineOrMin;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.CommodityVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationSettingVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.QuotationStartInfoVO;

import java.util.List;

public interface I_QuotationInterface {
    boolean clearCache(Context context);

    void destory();

    Fragment getMarketSortView();

    Fragment getMyCommodityView();

    QuotationSettingVO getQuotationSettings(Context context);

    Fragment getQuoteView();

    IMinLineWidget getTimeLineViewByCommodityVO(CommodityVO commodityVO);

    /**
     * The overloads add, in turn, a chart type, then optional change info that may be null and a
     * boolean flag.
     */
    void gotoCommodityQuote(Context context, CommodityVO commodityVO);

    void gotoCommodityQuote(Context context, CommodityVO commodityVO, E_KLineOrMin e_KLineOrMin);

    void gotoCommodityQuote(Context context, CommodityVO commodityVO, E_KLineOrMin e_KLineOrMin, @Nullable QuotationStartInfoVO.ChangeInfo changeInfo, boolean z);

    void gotoCommodityQuoteSpecial(Context context, CommodityVO commodityVO);

    void gotoCommodityQuoteSpecial(Context context, CommodityVO commodityVO, E_KLineOrMin e_KLineOrMin);

    void init(I_FrameworkInterface i_FrameworkInterface, QuotationStartInfoVO quotationStartInfoVO);

    void initCommodityData(List<String> list);

    void initUserCommodityData(List<String> list);

    void setQuotationSettingVO(Context context, QuotationSettingVO quotationSettingVO);

    public interface IMinLineWidget {
        void setCommodity(String str, String str2);

        void startAsk();

        void stopAsk();
    }
}
