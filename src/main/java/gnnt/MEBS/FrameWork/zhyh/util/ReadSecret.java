package gnnt.MEBS.FrameWork.zhyh.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads the build's secret, which the framework hands to the modules, from the asset secret.txt
 * ("" when the build has none).
 */
public class ReadSecret {
    private static String secret = "";

    public static void readSecret(Context context) {
        try {
            InputStream in = context.getAssets().open("secret.txt");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[256];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            in.close();
            secret = out.toString("UTF-8").trim();
        } catch (Exception e) {
            secret = "";
        }
    }

    public static String getSecret() {
        return secret;
    }
}
