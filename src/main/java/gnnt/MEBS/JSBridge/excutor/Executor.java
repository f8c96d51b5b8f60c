/*
 * Keeps a Handler on the main looper and, after start, a background AsyncJSThread with a Handler
 * built lazily on its looper. start calls stop first, so only one background thread is kept. stop
 * quits it and drops both references. getAsyncHandler returns null before start, after stop, or
 * while the thread has no looper yet.
 */
package gnnt.MEBS.JSBridge.excutor;

import android.os.Handler;
import android.os.Looper;

/**
 * js有两类操作，一类同步，一类异步，
 * 所有JS访问Java的请求都在主线程当中处理
 * 异步的操作在AsyncJSThread里面处理
 */

public class Executor {
    //开启多线程和消息机制处理异步
    private AsyncJSThread mAsyncThread;
    private Handler mAsyncHandler;
    //主线程当中的消息，处理所有JS与java之间的交互
    private Handler mMainHandler;

    public Executor() {
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    //开启线程
    public void start() {
        stop();
        mAsyncThread = new AsyncJSThread();
        mAsyncThread.start();
    }

    //结束线程
    public void stop() {
        if (mAsyncThread != null) {
            mAsyncThread.quit();
            mAsyncThread = null;
            // Clearing the handler makes the next getAsyncHandler build one on the new thread's
            // looper.
            mAsyncHandler = null;
        }
    }

    //拿到主线程当中的Handler
    public Handler getMainHandler() {
        return mMainHandler;
    }


    public Handler getAsyncHandler() {
        if (mAsyncHandler == null) {
            if (mAsyncThread != null) {
                if (mAsyncThread.getLooper() != null) {
                    //拿到线程的Looper轮询线程是否存在消息，存在取出在线程当中处理，
                    //handler根据looper实现
                    mAsyncHandler = new Handler(mAsyncThread.getLooper());
                }
            }
        }
        return mAsyncHandler;
    }
}
