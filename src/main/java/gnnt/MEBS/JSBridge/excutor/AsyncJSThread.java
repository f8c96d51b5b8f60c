/*
 * A HandlerThread named AsyncJSThread; its Looper exists only after start().
 */
package gnnt.MEBS.JSBridge.excutor;

import android.os.HandlerThread;

/**
 * 处理JS异步操作的线程
 */
public class AsyncJSThread extends HandlerThread {

    public AsyncJSThread() {
        super("AsyncJSThread");
    }
}
