/*
 * Launches the app through the base class until a MainActivity shows, then checks that its bottom
 * tab group has five buttons with the main one checked. It walks the window's views to collect
 * every shown text, prints them along with the home WebView's last loaded URL, and asserts that
 * all five tab labels are among them. Under native graphics mode it then draws the window into a
 * bitmap, saves it as a PNG and asserts that a fragment tagged trade_tag exists.
 */
package gnnt.MEBS.FrameWork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import gnnt.MEBS.FrameWork.zhyh.activity.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: the app goes from its launch screen through the cloud look-ups, the commodity and
 * custom-market queries and the quotation set-up to the main screen with its five tabs. Prints
 * the texts the screen shows and saves a picture of it (-Dstart.png=path, by default
 * mebs-start.png in the temporary directory).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends FrameworkTestBase {

    @Test
    public void startReachesMainScreenWithItsTabs() throws Exception {
        // With stopAtDialog false, a dialog met on the way does not end the walk; only reaching a
        // MainActivity or the 20-second limit in launch does.
        MainActivity main = (MainActivity) launch(MainActivity.class, false);
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_bottom);
        assertEquals(5, tabs.getChildCount());
        assertEquals(R.id.rdbtn_main, tabs.getCheckedRadioButtonId());

        View screen = main.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        visibleTexts(screen, texts);
        System.out.println("The screen shows: " + texts);
        WebView home = (WebView) main.findViewById(R.id.webView);
        System.out.println("Home tab page: " + shadowOf(home).getLastLoadedUrl());
        assertTrue(texts.containsAll(java.util.Arrays.asList("首页", "行情", "自选", "交易", "竞拍")));

        // The bitmap takes the window's laid-out width and height, so the picture covers the whole
        // screen.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The -Dstart.png property wins; without it the file is mebs-start.png in java.io.tmpdir,
        // written over on each run.
        File png = new File(System.getProperty("start.png", new File(System.getProperty("java.io.tmpdir"), "mebs-start.png").getPath()));
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality argument of 100 has no effect here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Picture of the screen: " + png.getAbsolutePath());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("trade_tag"));
    }

    /**
     * Depth-first walk: a view that is not shown ends its whole branch, since isShown is false
     * under any hidden ancestor, so only on-screen texts are gathered. Empty texts are skipped,
     * and children are visited in index order.
     */
    private static void visibleTexts(View v, List<String> texts) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                visibleTexts(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
