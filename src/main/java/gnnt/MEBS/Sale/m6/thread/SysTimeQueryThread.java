/*
 * Waits sInterval milliseconds, then queues a system time query for the current user and session
 * through MemoryData, and repeats. Replies go to the IPostRepVOToUI given at construction.
 * pleaseStop ends the loop from another thread by setting a volatile flag and interrupting the
 * sleep.
 */
package gnnt.MEBS.Sale.m6.thread;

import gnnt.MEBS.IPostRepVOToUI.postUI.IPostRepVOToUI;
import gnnt.MEBS.Sale.m6.MemoryData;
import gnnt.MEBS.Sale.m6.task.CommunicateTask;
import gnnt.MEBS.Sale.m6.vo.requestvo.SysTimeQueryReqVO;

/**
 * 定时查询系统时间；会话失效时由 CommunicateTask 停止本线程并提示重新登录
 */
public class SysTimeQueryThread extends Thread {
	/** 查询间隔（毫秒） */
	public static long sInterval = 5000;
	private final IPostRepVOToUI mPostRepVOToUI;
	private volatile boolean mStop;

	public SysTimeQueryThread(IPostRepVOToUI postRepVOToUI) {
		mPostRepVOToUI = postRepVOToUI;
		// A daemon thread does not keep the process alive on its own.
		setDaemon(true);
	}

	public void pleaseStop() {
		mStop = true;
		interrupt();
	}

	@Override
	public void run() {
		while (!mStop) {
			try {
				Thread.sleep(sInterval);
			} catch (InterruptedException e) {
				break;
			}
			// Checked again after waking, so a stop requested just as the sleep ends sends no
			// further query.
			if (mStop) {
				break;
			}
			SysTimeQueryReqVO reqVO = new SysTimeQueryReqVO();
			reqVO.setUserID(MemoryData.getInstance().getUserID());
			reqVO.setSessionID(MemoryData.getInstance().getSessionID());
			CommunicateTask task = new CommunicateTask(mPostRepVOToUI, reqVO);
			task.setDialogType(1);
			MemoryData.getInstance().addTask(task);
		}
	}
}
