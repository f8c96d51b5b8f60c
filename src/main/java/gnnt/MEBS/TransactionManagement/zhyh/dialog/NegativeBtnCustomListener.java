/*
 * Handles the three buttons of the trade main screen's dialog: positive logs the same account in
 * again, negative exits trading, and neutral opens the market switch. Each branch first calls
 * backPressFragmentsManagerStack with 1 on the shared trade fragment manager, then hands off to
 * the TradeMainFragment given at construction. Any exception is caught and logged, so a click
 * never propagates an error.
 */
package gnnt.MEBS.TransactionManagement.zhyh.dialog;

import android.content.DialogInterface;

import gnnt.MEBS.TransactionManagement.zhyh.FragmentsManager;
import gnnt.MEBS.TransactionManagement.zhyh.MemoryData;
import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeMangerExtVO;
import gnnt.MEBS.TransactionManagement.zhyh.fragment.TradeMainFragment;
import gnnt.MEBS.bankinterfacem6.zhyh.log.OutPutStackTrace;
import gnnt.MEBS.gnntUtil.log.GnntLog;

/**
 * 功能描述：交易大厅主界面退出或者重新连接按钮回调
 */
public class NegativeBtnCustomListener implements DialogInterface.OnClickListener  {

    /**
     * Account whose getTradeVO() is passed to traderLogin when the positive (reconnect) button is
     * pressed.
     */
    private TradeMangerExtVO mTradeExtVO;
    private TradeMainFragment mTradeMainFragment;

    public NegativeBtnCustomListener(TradeMangerExtVO tradeExtVO, TradeMainFragment tradeMainFragment) {
        mTradeExtVO = tradeExtVO;
        this.mTradeMainFragment = tradeMainFragment;
    }



    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // The positive, negative and neutral branches are exclusive, and any other value of
            // which does nothing.
            if ( which == DialogInterface.BUTTON_POSITIVE){
                //点击重新连接
                FragmentsManager.getInstance().backPressFragmentsManagerStack(MemoryData.getInstance().getTradeFragmentManager(),1);
                mTradeMainFragment.traderLogin(mTradeExtVO.getTradeVO());
            }
            else if (which == DialogInterface.BUTTON_NEGATIVE){
                //点击退出


                DialogControl.setGlobalDialog(null);
                // The DialogControl global dialog is cleared before dismissing, so it no longer
                // holds this dialog once it closes.
                dialog.dismiss();

                //交易中心页面路由退栈
                FragmentsManager.getInstance().backPressFragmentsManagerStack(MemoryData.getInstance().getTradeFragmentManager(),1);
                mTradeMainFragment.tradeExit();

                // 登录母体,初始化行情意向交易按钮显示状态
                MemoryData.getInstance().getI_FrameworkInterface().getQuotationInterfaceDao().initUserCommodityData(null);

            }
            else if ( which == DialogInterface.BUTTON_NEUTRAL){
                //切换市场
                FragmentsManager.getInstance().backPressFragmentsManagerStack(MemoryData.getInstance().getTradeFragmentManager(),1);
                mTradeMainFragment.displayTraderSwitch();
            }
        } catch (Exception e) {
            // Logged both to the console and through GnntLog with the full stack trace text.
            e.printStackTrace();
            GnntLog.e(NegativeBtnCustomListener.class.getName(), OutPutStackTrace.outPutStackTraceString(e));
        }
    }
}
