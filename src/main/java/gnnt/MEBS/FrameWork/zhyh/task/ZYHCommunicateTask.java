package gnnt.MEBS.FrameWork.zhyh.task;

import gnnt.MEBS.FrameWork.zhyh.Constants;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;

/**
 * Sends one request to the custom-market server and hands the reply to its page.
 */
public class ZYHCommunicateTask extends CommunicateTask {

    public ZYHCommunicateTask(IPostRepVOToUI postRepVOToUI, ReqVO reqVO) {
        super(postRepVOToUI, reqVO, Constants.ZYHCOMMUNICATE_URL);
    }
}
