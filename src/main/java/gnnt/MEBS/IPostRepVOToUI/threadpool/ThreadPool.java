/*
 * Runs Tasks on two executors. A task asking for immediate execution goes to a queue-less pool
 * capped at maxImmediateSize threads. If that pool is full, or the task does not ask, the task
 * goes to the normal executor and its caller-supplied queue. A task the normal executor rejects is
 * dropped after shutdown and otherwise runs on a thread of its own, so addTask never passes a
 * rejection to its caller.
 */
package gnnt.MEBS.IPostRepVOToUI.threadpool;

import gnnt.MEBS.IPostRepVOToUI.task.Task;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 任务线程池。普通任务进入队列排队；needExecuteImmediate 的任务不排队，另由线程马上执行。
 */
public class ThreadPool
{
	private static final String TAG = ThreadPool.class.getName();

	private final ThreadPoolExecutor executor;
	/** 马上执行的任务 */
	private final ThreadPoolExecutor immediateExecutor;

	ThreadPool(int corePoolSize, int maxPoolSize, int maxImmediateSize, long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> queue)
	{
		executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, unit, queue);
		// Zero core threads and a SynchronousQueue mean each immediate task needs a free or new
		// thread at once; idle threads end after keepAliveTime.
		immediateExecutor = new ThreadPoolExecutor(0, maxImmediateSize, keepAliveTime, unit,
				new SynchronousQueue<Runnable>());
	}

	public void addTask(Task task)
	{
		try
		{
			if (task.needExecuteImmediate())
			{
				try
				{
					immediateExecutor.execute(task);
					return;
				}
				catch (RejectedExecutionException e)
				{
					// 马上执行的线程已满，转入普通队列
				}
			}
			executor.execute(task);
		}
		catch (RejectedExecutionException e)
		{
			if (executor.isShutdown())
			{
				GnntLog.w(TAG, "thread pool exited, task dropped");
				return;
			}
			// 队列已满：单独起线程执行，任务不丢失（调用方在UI线程，不能抛出异常）
			GnntLog.w(TAG, "queue full, task runs on its own thread");
			new Thread(task).start();
		}
	}

	/** 关闭线程池，未执行的任务被丢弃 */
	public void exit()
	{
		// shutdownNow also interrupts running tasks.
		executor.shutdownNow();
		immediateExecutor.shutdownNow();
	}
}
