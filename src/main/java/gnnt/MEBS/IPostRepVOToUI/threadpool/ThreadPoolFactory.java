package gnnt.MEBS.IPostRepVOToUI.threadpool;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 线程池工厂
 */
public class ThreadPoolFactory
{
	/**
	 * @param corePoolSize 核心线程数
	 * @param maxPoolSize 最大线程数
	 * @param maxImmediateSize 马上执行（不排队）的任务最多同时占用的线程数
	 * @param keepAliveTime 空闲线程保留时间
	 * @param unit 时间单位
	 * @param queue 排队的任务
	 */
	public static ThreadPool newDynamicThreadPool(int corePoolSize, int maxPoolSize, int maxImmediateSize,
			long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> queue)
	{
		return new ThreadPool(corePoolSize, maxPoolSize, maxImmediateSize, keepAliveTime, unit, queue);
	}
}
