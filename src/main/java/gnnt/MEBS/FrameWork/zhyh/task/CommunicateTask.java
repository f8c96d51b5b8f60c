package gnnt.MEBS.FrameWork.zhyh.task;

import android.app.Activity;

import gnnt.MEBS.FrameWork.zhyh.Constants;
import gnnt.MEBS.HttpTrade.HTTPCommunicate;
import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.IPostRepVOToUI.task.Task;
import gnnt.MEBS.gnntUtil.log.GnntLog;

/**
 * Sends one request to the platform server and hands the reply to its page.
 */
public class CommunicateTask extends Task {
    private ReqVO reqVO;

    public CommunicateTask(IPostRepVOToUI postRepVOToUI, ReqVO reqVO) {
        super(postRepVOToUI);
        this.reqVO = reqVO;
    }

    protected String getUrl() {
        return Constants.ZHYHCOMMUNICATE_URL;
    }

    @Override
    public boolean needExecuteImmediate() {
        return false;
    }

    @Override
    public String info() {
        return "通讯请求包内容［" + reqVO.toXmlString() + "]";
    }

    @Override
    public void run() {
        RepVO repVO = new HTTPCommunicate(getUrl()).getResponseVO(reqVO);
        GnntLog.d(getClass().getName(), repVO.toString());
        if (dialog != null) {
            dialog.dismiss();
        }
        Activity activity = postRepVOToUI.getActivity();
        // A page whose activity is gone or finishing gets no reply.
        if (activity != null && !activity.isFinishing()) {
            postRepVOToUI.postRepVOToUI(repVO);
        }
    }
}
