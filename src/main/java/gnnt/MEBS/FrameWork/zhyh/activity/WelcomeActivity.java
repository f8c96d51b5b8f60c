package gnnt.MEBS.FrameWork.zhyh.activity;

/**
 * The launch screen entered again after the app was told to stop: runs the start-up anew.
 */
public class WelcomeActivity extends SingleInitActivity {
}
