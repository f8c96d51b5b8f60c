package gnnt.MEBS.FrameWork.zhyh.task;

import gnnt.MEBS.FrameWork.zhyh.Constants;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.TransactionManagement.zhyh.Task.ComCommunicateTask;

/**
 * Sends one request to the platform server and hands the reply to its page.
 */
public class CommunicateTask extends ComCommunicateTask {

    public CommunicateTask(IPostRepVOToUI postRepVOToUI, ReqVO reqVO) {
        this(postRepVOToUI, reqVO, Constants.ZHYHCOMMUNICATE_URL);
    }

    protected CommunicateTask(IPostRepVOToUI postRepVOToUI, ReqVO reqVO, String url) {
        super(postRepVOToUI, reqVO, url);
    }
}
