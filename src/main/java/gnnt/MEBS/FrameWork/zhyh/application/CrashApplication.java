package gnnt.MEBS.FrameWork.zhyh.application;

import android.app.Application;

import gnnt.MEBS.gnntUtil.log.GnntLog;

/**
 * The app: logs an uncaught exception before the default handling ends the process.
 */
public class CrashApplication extends Application {
    /**
     * Page of a pushed notification to open when the main screen starts; null when none.
     */
    public String detailUrl;

    @Override
    public void onCreate() {
        super.onCreate();
        final Thread.UncaughtExceptionHandler next = Thread.getDefaultUncaughtExceptionHandler();
        if (!(next instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(next));
        }
    }

    private static class CrashHandler implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler next;

        CrashHandler(Thread.UncaughtExceptionHandler next) {
            this.next = next;
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            GnntLog.e("CrashApplication", "crash in " + t.getName() + ": " + e);
            if (next != null) {
                next.uncaughtException(t, e);
            }
        }
    }
}
