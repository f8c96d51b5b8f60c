/*
 * Runs the framework's communication tasks on one thread pool shared by the whole process.
 */
package gnnt.MEBS.FrameWork.zhyh.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import gnnt.MEBS.IPostRepVOToUI.task.Task;
import gnnt.MEBS.IPostRepVOToUI.threadpool.ThreadPool;
import gnnt.MEBS.IPostRepVOToUI.threadpool.ThreadPoolFactory;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The framework's service; runs the framework's communication tasks on its thread pool.
 */
public class MainService extends Service {
    /**
     * Static and created on the first addTask, so it exists whether or not the service is bound.
     */
    private static ThreadPool threadPool;

    public static synchronized void addTask(Task task) {
        if (threadPool == null) {
            threadPool = ThreadPoolFactory.newDynamicThreadPool(2, 4, 2, 30, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>());
        }
        // The progress dialog is shown on the caller's thread before the task is queued.
        task.showProgressDialog();
        threadPool.addTask(task);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }
}
