package gnnt.MEBS.FrameWork.zhyh.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the framework's live activities so that exit can finish them all. The stop flag stays set
 * from an exit, or from the start of the process, until the start-up initialises a new run.
 */
public class ActivitysManager {
    private static ActivitysManager instance;
    private final List<Activity> activities = new ArrayList<>();
    private boolean stop = true;

    public static synchronized ActivitysManager getInstance() {
        if (instance == null) {
            instance = new ActivitysManager();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every activity.
     *
     * @param killProcess also end the process
     */
    public void exit(boolean killProcess) {
        List<Activity> all;
        synchronized (this) {
            stop = true;
            all = new ArrayList<>(activities);
        }
        for (Activity activity : all) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        if (killProcess) {
            System.exit(0);
        }
    }

    public synchronized boolean getStop() {
        return stop;
    }

    public synchronized void setStop(boolean stop) {
        this.stop = stop;
    }
}
