/*
 * Runs as a background thread that polls a message service every three seconds for the market
 * currently selected in MemoryData. Each pass builds the service address from the first trade-mode
 * server address, logs in through checkUser and sends a message query. It then groups the returned
 * messages by title and posts one Android notification per title, and finally tells every M6 trade
 * manager that data changed. The loop runs until pleaseStop sets the volatile flag and interrupts
 * the thread. Any exception in a pass is logged and polling goes on.
 */
package gnnt.MEBS.TransactionManagement.zhyh.Task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.InteractionInterfaces.zhyh.I_FrameworkInterface;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.NoPhoneTradeManagerVO;
import gnnt.MEBS.InteractionInterfaces.zhyh.vo.NotificationLogoVO;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.I_M6DirectSellTrade;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.I_M6IssueTrade;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.I_M6QuoteTrade;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.I_M6ReactTrade;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.I_M6SaleTrade;
import gnnt.MEBS.TradeManagementInterfaces.zhyh.I_M6TimebargainTrade;
import gnnt.MEBS.TransactionManagement.zhyh.MemoryData;
import gnnt.MEBS.TransactionManagement.zhyh.R;
import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeMangerExtVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeModeVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.request.MessagQeueryReqVO;
import gnnt.MEBS.TransactionManagement.zhyh.VO.response.MessageQueryRepVO;
import gnnt.MEBS.TransactionManagement.zhyh.activity.NotifyActivity;
import gnnt.MEBS.TransactionManagement.zhyh.tradeModeManager.TradeModeManagerM6;
import gnnt.MEBS.TransactionManagement.zhyh.util.CheckUser;
import gnnt.MEBS.TransactionManagement.zhyh.util.IpUtil;
import gnnt.MEBS.bankinterfacem6.zhyh.log.OutPutStackTrace;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * 系统消息返回
 */
@SuppressLint("StringFormatMatches")
public class MessagSysQueryThread extends Thread {
    String tag = getClass().getName();
    private final String pendingOrder = "1";
    private final String pickOrder = "2";
    /**
     * Volatile so that a write made by pleaseStop on another thread is seen by the loop condition
     * in run.
     */
    private volatile boolean mStop = false;
    /**
     * Carried between passes: each pass puts it into a new TradeModeVO before CheckUser runs and
     * reads it back afterwards.
     */
    private long mLastCheckUserTime;
    /**
     * Taken once at construction and used for string resources and notifications; sendMessage does
     * nothing while it is null.
     */
    private Activity mCtx;

    public MessagSysQueryThread() {
        mCtx = MemoryData.getInstance().getContext();
    }

    /**
     * Sets the flag before interrupting, so when the interrupt cuts the three-second sleep short,
     * the loop condition already sees the stop request and the thread ends at once.
     */
    public void pleaseStop() {
        GnntLog.d(tag, "mStop SysTimeQueryThread");
        mStop = true;
        try {
            interrupt();
        } catch (Exception e) {
        }
    }

    /**
     * activity 标题
     * ArrayList 消息内容
     *
     * @param context
     * @param title
     * @param list
     * @param id
     */
    private void sendMessage(Activity context, String title, ArrayList<String> list, int id) {
        // Posts nothing for a null context or an empty list; the notification text below reads
        // list.get(0), so at least one element is required.
        if (context == null || list == null || list.size() == 0) {
            return;
        }
        // From API 26 a notification must name a channel. Creating a group or channel again with
        // the same id does not make a duplicate, so doing it on every call is harmless.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String groupID = "standard_group_01";
            NotificationChannelGroup group = new NotificationChannelGroup(groupID, "公告");
            manager.createNotificationChannelGroup(group);

            String channelID = "standard_channel_01";
            NotificationChannel channel = new NotificationChannel(channelID, "公告信息", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("公告信息");
            channel.setGroup(groupID);
            manager.createNotificationChannel(channel);

            Intent intent = new Intent(context, NotifyActivity.class);
            intent.putExtra("title", title);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // NotifyActivity receives the whole message list, while the notification itself shows
            // only the first message.
            intent.putStringArrayListExtra("messages", list);
            // Immutable, with a per-call request code; the id doubles as the notification id so each
            // notify call shows separately.
            PendingIntent pIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_IMMUTABLE);
            // Both icons come from the framework interface, so the host app decides the
            // notification branding.
            I_FrameworkInterface i_frameworkInterface = MemoryData.getInstance().getI_FrameworkInterface();
            NotificationLogoVO notificationLogoVO = i_frameworkInterface.tradeSysNotificationLogo();
            Notification notification = new Notification.Builder(context, channelID)
                    .setTicker(title)
                    .setContentTitle(title)
                    .setContentText(list.get(0))
                    .setSmallIcon(notificationLogoVO.getSmallIcon())
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), notificationLogoVO.getLargeIcon()))
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pIntent)
                    .setAutoCancel(true)
                    .build();
            // The caller passes a random id, so each call adds a new notification instead of
            // replacing an earlier one.
            manager.notify(id, notification);
        } else {
            String ns = Context.NOTIFICATION_SERVICE;
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            Intent intent = new Intent(context, NotifyActivity.class);
            intent.putExtra("title", title);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putStringArrayListExtra("messages", list);
            // Using id as the request code keeps each PendingIntent separate. With flags 0, an
            // equal intent under the same code would reuse an existing PendingIntent and its older
            // extras.
            PendingIntent pIntent = PendingIntent.getActivity(context, id, intent, 0);
            I_FrameworkInterface i_frameworkInterface = MemoryData.getInstance().getI_FrameworkInterface();
            NotificationLogoVO notificationLogoVO = i_frameworkInterface.tradeSysNotificationLogo();
            Notification notification = builder.setTicker(title)
                    .setContentTitle(title)
                    .setContentText(list.get(0))
                    .setSmallIcon(notificationLogoVO.getSmallIcon())
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), notificationLogoVO.getLargeIcon()))
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pIntent)
                    .setAutoCancel(true)
                    .build();

            mNotificationManager.notify(id, notification);
        }
    }

    /**
     * 登录
     *
     * @param tradeMangerExtVO
     * @return
     */
    private TradeModeVO checkUser(TradeMangerExtVO tradeMangerExtVO, TradeModeVO MessageSysModeVO) {
        /**上次登录时间*/
        MessageSysModeVO.setLastCheckTime(mLastCheckUserTime);
        // Returns null when the login fails; run checks for that and skips the rest of the pass.
        CheckUser checkUser = new CheckUser(null, false, true);
        TradeModeVO tradeModeVO = checkUser.checkUser(MessageSysModeVO, tradeMangerExtVO);
        // 保存自己的checkUser时间
        mLastCheckUserTime = MessageSysModeVO.getLastCheckTime();
        return tradeModeVO;
    }

    /**
     * Each splice method fills a string-resource template by position, so the order of the
     * arguments must match the order of the placeholders in that resource.
     */
    private String spliceTradeMsgDeal(String orderNo, String tradeSum, String commodityId, String commodityNm) {
        String tradeMsg = String.format(mCtx.getString(R.string.tm_tradeMsg_deal),
                orderNo, tradeSum, commodityId, commodityNm);
        return tradeMsg;
    }

    /**
     * Same pattern with seven values: the order, its state, both party ids, the amount and the
     * commodity.
     */
    private String spliceTradeMsgDealSpecial(String orderNo, String state, String ownId, String tradeSum, String opponentId,
                                             String commodityId, String commodityNm) {
        String tradeMsg = String.format(mCtx.getString(R.string.tm_tradeMsg_deal_special),
                orderNo, state, ownId, tradeSum, opponentId, commodityId, commodityNm);
        return tradeMsg;
    }

    private String spliceTradeMsgRevoke(String orderNo, String tradeState) {
        String tradeMsg = String.format(mCtx.getString(R.string.tm_tradeMsg_Revoke),
                orderNo, tradeState);
        return tradeMsg;
    }

    private String spliceTradeMsgRevokeSpecial(String delegateState, String orderNo, String tradeState) {
        String tradeMsg = String.format(mCtx.getString(R.string.tm_tradeMsg_Revoke_special),
                delegateState, orderNo, tradeState);
        return tradeMsg;
    }

    /**
     * Formats a bank fund-transfer message from the bank name, the direction type, the amount and
     * the result.
     */
    private String spliceInOutFund(String bankNm, String type, String money, String result) {
        return String.format(mCtx.getString(R.string.tm_tradeMsg_inout_fund), bankNm, type,
                money, result);
    }

    private String spliceRegest(String bankNm, String type, String result) {
        return String.format(mCtx.getString(R.string.tm_tradeMsg_regest), bankNm, type, result);
    }

    @SuppressLint("StringFormatMatches")
    public void run() {
        while (!mStop) {
            try {
                boolean isSleep = false;
                Map<String, TradeMangerExtVO> loginTradesMap = MemoryData.getInstance().getLoginTradesMap();
                String currentTradeTag = MemoryData.getInstance().getCurrentTradeTag();
                // Skipping with continue still runs the finally block, so a pass with no selected
                // market waits three seconds and does not spin.
                if (currentTradeTag == null) {
                    continue;
                }
                // Expects the current tag to be present in the login map; a missing entry causes
                // an exception that the catch block logs.
                TradeMangerExtVO tradeMangerExtVO = loginTradesMap.get(currentTradeTag);

                // 如果M6的市场为假则continue
                if (!tradeMangerExtVO.getTradeVO().isSupportM6()) {
                    isSleep = true;
                }
                if (isSleep) {
                    continue;
                }
                List<NoPhoneTradeManagerVO.NoPhoneTradeModeUrlVO> noPhoneTradeModeUrlVOs =
                        MemoryData.getInstance().getNoPhoneTradeModeUrlVOs();
                // At least one trade-mode server address is needed, because the message service
                // host is taken from it.
                if (noPhoneTradeModeUrlVOs == null || noPhoneTradeModeUrlVOs.size() == 0) {
                    GnntLog.e(tag, tradeMangerExtVO.getTradeVO().getTrade() + "市场没有交易模式服务器地址");
                    continue;
                }

                TradeModeVO messageSysModeVO = new TradeModeVO();
                // Only the IP of the first address is used, and the fixed servlet path is appended
                // to it to form the query endpoint.
                String ip = IpUtil.getIP(noPhoneTradeModeUrlVOs.get(0).getTradeUrl());
                messageSysModeVO.setHttpCommunicateMode(ip + "/msv-frontend/mobileHttpServlet", false);
                // checkUser hands back a different TradeModeVO, which carries the logged-in HTTP
                // channel used below.
                messageSysModeVO = checkUser(tradeMangerExtVO, messageSysModeVO);
                if (messageSysModeVO == null) {
                    GnntLog.e(tag, tradeMangerExtVO.getTradeVO().getTrade() + "checkuser失败");
                    continue;
                }
                HTTPCommunicate httpCommunicateMode = messageSysModeVO.getHttpCommunicateMode();
                MessagQeueryReqVO messagQeueryReqVO = new MessagQeueryReqVO();
                // The query identifies the trader by trade id and by the session id of the current
                // login.
                messagQeueryReqVO.setUserId(tradeMangerExtVO.getTradeVO().getTrade());
                messagQeueryReqVO.setSessionId(tradeMangerExtVO.getSessonId());
                MessageQueryRepVO messageQueryRepVO = (MessageQueryRepVO) httpCommunicateMode.getResponseVO(messagQeueryReqVO);

                // A negative return code means the server rejected the query, so nothing is shown
                // for this pass.
                if (messageQueryRepVO.getResult().getRetCode() < 0) {
                    continue;
                }
                ArrayList<MessageQueryRepVO.MyAssetMode> messageSysInfoList = messageQueryRepVO.getResultList().getMessageSysInfoList();
                if (messageSysInfoList == null || messageSysInfoList.size() == 0) {
                    continue;
                }
                // Groups message bodies by title in arrival order. For example, messages (A, m1),
                // (B, m2), (A, m3) give A→[m1, m3] and B→[m2]. That makes two notifications, and
                // A's shows m1.
                Map<String, ArrayList<String>> mapCommon = new HashMap<>();
                for (MessageQueryRepVO.MyAssetMode myAssetMode : messageSysInfoList) {
                    String bt = myAssetMode.getBT();
                    ArrayList<String> strings = mapCommon.get(bt);
                    if (strings == null) {
                        strings = new ArrayList<>();
                        mapCommon.put(bt, strings);
                    }
                    String bc = myAssetMode.getMessageConent();
                    strings.add(bc);
                }
                if (mapCommon.size() > 0) {
                    Set<String> stringkeys = mapCommon.keySet();
                    for (String stringkey : stringkeys) {
                        ArrayList<String> strings = mapCommon.get(stringkey);
                        // A new random id for each title keeps notifications from the same or an
                        // earlier pass from overwriting one another.
                        sendMessage(mCtx, stringkey, strings, uuidRandomInt());
                    }
                    // Runs once per pass, and only when at least one message was posted.
                    noticeSysDataChange(tradeMangerExtVO);
                }
            } catch (Exception e) {
                e.printStackTrace();
                GnntLog.e(tag, OutPutStackTrace.outPutStackTraceString(e));
            } finally {
                try {
                    // Waits 3000 ms between passes. An interrupt from pleaseStop ends the wait
                    // early, and the loop then sees mStop set.
                    sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Hashes a random UUID string to get an int that may be negative. It serves as both the
     * notification id and the PendingIntent request code.
     */
    private int uuidRandomInt() {
        String str = UUID.randomUUID().toString();
        return str.hashCode();
    }

    /**
     * Creates a new TradeModeManagerM6 and calls tradeDataChange with the trade id on six
     * managers: sale, issue, react, quote, direct-sell and timebargain.
     */
    private void noticeSysDataChange(TradeMangerExtVO tradeMangerExtVO) {
        TradeModeManagerM6 tradeModeManagerM6 = new TradeModeManagerM6();
        I_M6SaleTrade i_m6SaleTrade = tradeModeManagerM6.saleManager();
        i_m6SaleTrade.tradeDataChange(tradeMangerExtVO.getTradeVO().getTrade());
        I_M6IssueTrade i_m6IssueTrade = tradeModeManagerM6.issueManager();
        i_m6IssueTrade.tradeDataChange(tradeMangerExtVO.getTradeVO().getTrade());
        I_M6ReactTrade i_m6ReactTrade = tradeModeManagerM6.reactTrade();
        i_m6ReactTrade.tradeDataChange(tradeMangerExtVO.getTradeVO().getTrade());
        I_M6QuoteTrade i_quoteTrade = tradeModeManagerM6.quoteManager();
        i_quoteTrade.tradeDataChange(tradeMangerExtVO.getTradeVO().getTrade());
        I_M6DirectSellTrade i_m6DirectSellTrade = tradeModeManagerM6.directSellManager();
        i_m6DirectSellTrade.tradeDataChange(tradeMangerExtVO.getTradeVO().getTrade());
        I_M6TimebargainTrade i_m6TimebargainTrade = tradeModeManagerM6.timebargainManager();
        i_m6TimebargainTrade.tradeDataChange(tradeMangerExtVO.getTradeVO().getTrade());
    }
}
