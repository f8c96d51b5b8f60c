/*
 * WebChromeClient base that passes prompt() calls from the page to JSBridge and lets plugins start
 * activities and request permissions with callbacks. Both kinds of request take codes from one
 * shared counter. Each stores its listener in a SparseArray keyed by that code before the
 * subclass's abstract delegate launches the request. The host must forward onActivityResult and
 * onRequestPermissionsResult into the two handle methods, which look up the listener, remove it
 * and call it once. Context and Activity are held weakly, so their getters can return null.
 */
package gnnt.MEBS.JSBridge.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

public abstract class JSEventWebClient extends WebChromeClient {
    public static final String TAG = "JSEventWebClient";

    private WeakReference<Context> mContextReference;
    private WeakReference<Activity> mActivityReference;

    private SparseArray<OnActivityResultListener> mActivityRequestMap;
    private SparseArray<OnPermissionResultListener> mPermissionRequestMap;
    /**
     * Shared by both maps, so an activity request and a permission request never get the same live
     * code within one cycle. newRequestCode decrements before returning, so the first code handed
     * out is 65534.
     */
    private int mCurRequestCode = 65535;

    /**
     * Off by default, so console messages are swallowed without logging until setDebug(true) is
     * called.
     */
    private boolean DEBUG = false;

    public void setDebug(boolean debug) {
        DEBUG = debug;
    }

    public JSEventWebClient(@NonNull Context context, @NonNull Activity activity) {
        mContextReference = new WeakReference<>(context);
        mActivityReference = new WeakReference<>(activity);
        mActivityRequestMap = new SparseArray<>();
        mPermissionRequestMap = new SparseArray<>();
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (DEBUG) {
            String message = consoleMessage.message();
            int line = consoleMessage.lineNumber();
            String id = consoleMessage.sourceId();
            String level = consoleMessage.messageLevel().name();

            ConsoleMessage.MessageLevel messageLevel = consoleMessage.messageLevel();
            String messageStr = null;
            // With a source the text reads like [LOG] hello at app.js:3; without one it reads
            // [LOG] hello.
            if (TextUtils.isEmpty(id)) {
                messageStr = "[" + level + "] " + message;
            } else {
                String tempID = id;
                messageStr = message + " at " + tempID + ":" + line;
                messageStr = "[" + level + "] " + message + " at " + tempID + ":" + line;
            }

            Log.i(TAG, messageStr);
        }
        // Returns true whether or not DEBUG is set, which marks every console message as handled.
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // Passes this client so plugins can reach its Context, Activity and delegates. Super's
        // default prompt handling runs only when the bridge returns false.
        return JSBridge.getInstance().handJSEvent(view, this, url, message, result) || super.onJsPrompt(view, url, message, defaultValue, result);
    }

    /**
     * Counts down from 65534 to 1, then wraps. With mCurRequestCode at 2 it returns 1; on the next
     * call, 1 triggers the reset to 65535 and 65534 is returned. Codes therefore stay in 1..65534,
     * within 16 bits, and repeat after 65534 requests.
     */
    private int newRequestCode() {
        if (mCurRequestCode <=  1) {
            mCurRequestCode = 65535;
        }
        mCurRequestCode--;
        return mCurRequestCode;
    }

    /**
     * 由子类实现，用给定的请求码启动Activity
     * @param intent Intent
     * @param requestCode requestCode
     */
    protected abstract void startActivityForResultDelegate(Intent intent, int requestCode);

    /**
     *
     * @param intent Intent
     * @param listener OnActivityResultListener
     * @return int
     */
    public int startActivityForResultDelegate(@NonNull Intent intent, @Nullable OnActivityResultListener listener) {
        // The listener is stored before the subclass launches the intent, so a result delivered
        // during the launch still finds it. A null listener is stored too, and its result later
        // makes handleActivityResult return false.
        int requestCode = newRequestCode();

        mActivityRequestMap.put(requestCode, listener);

        startActivityForResultDelegate(intent, requestCode);

        return requestCode;
    }

    public interface OnActivityResultListener {
        /**
         * @param requestCode int
         * @param resultCode int
         * @param data Intent
         * @see Activity#onActivityResult(int, int, Intent)
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * onActivityResult
     * 本方法由业务自己调用
     * @param requestCode int
     * @param resultCode int
     * @param data Intent
     * @return boolean true处理了，false未处理
     * @see Activity#onActivityResult(int, int, Intent)
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Removing before calling means each listener fires at most once. Unknown codes return
        // false so the host can handle its own requests.
        OnActivityResultListener listener = mActivityRequestMap.get(requestCode);
        if (listener != null) {
            mActivityRequestMap.remove(requestCode);
            listener.onActivityResult(requestCode, resultCode, data);
            return true;
        } else {
            return false;
        }
    }

    public interface OnPermissionResultListener {
        /**
         * @param requestCode int
         * @param permissions String[]
         * @param grantResults int[]
         * @see Activity#onRequestPermissionsResult(int, String[], int[])
         */
        void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
    }

    /**
     * 由子类实现，用给定的请求码申请权限
     * @param permissions String[]
     * @param requestCode requestCode
     */
    protected abstract void requestPermissionsDelegate(String[] permissions, int requestCode);

    /**
     * 申请权限
     * @param permissions String[]
     * @param listener OnPermissionResultListener
     * @return int
     */
    public int requestPermissionsDelegate(@NonNull String[] permissions, @Nullable OnPermissionResultListener listener) {
        // Draws from the same counter as activity requests. A null listener is stored, and its
        // result goes unhandled.
        int requestCode = newRequestCode();
        mPermissionRequestMap.put(requestCode, listener);

        requestPermissionsDelegate(permissions, requestCode);

        return requestCode;
    }

    /**
     * onRequestPermissionsResult
     * 本方法由业务自己调用
     * @param requestCode int
     * @param permissions String[]
     * @param grantResults int[]
     * @return boolean true处理了，false未处理
     * @see Activity#onRequestPermissionsResult(int, String[], int[])
     */
    public boolean handleRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Same one-shot lookup as handleActivityResult: a found listener is removed, then called.
        OnPermissionResultListener listener = mPermissionRequestMap.get(requestCode);
        if (listener != null) {
            mPermissionRequestMap.remove(requestCode);
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return true;
        } else {
            return false;
        }
    }

    public Context getContext() {
        // The null check covers a missing reference; get() itself returns null once the Context
        // has been collected.
        return mContextReference != null ? mContextReference.get() : null;
    }

    public Activity getActivity() {
        return mActivityReference != null ? mActivityReference.get() : null;
    }

}
