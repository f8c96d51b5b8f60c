/*
 * Returns a string identifying the device, taken from the IMEI, else the Wi-Fi MAC address, else
 * an id kept in a file on external storage. getReadDeviceID picks the source. When the file is
 * missing, createSessionID makes an id and writeDeviceIDToFile saves it, so later calls read the
 * same id back. IMEI ids start with "ad" and MAC ids with "am", while file ids have no prefix.
 */
package gnnt.MEBS.FrameWork.zhyh.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import gnnt.MEBS.gnntUtil.tools.Path;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Random;

public class ReadDeviceID {
    /**
     * Each source is fetched again for the return after the emptiness check. TextUtils.isEmpty
     * treats null and "" alike, so a null IMEI or MAC moves on to the next source.
     */
    public static String getReadDeviceID(Context context) {
        if (!TextUtils.isEmpty(getIMEI(context))) {
            return "ad" + getIMEI(context);
        }
        if (!TextUtils.isEmpty(getLoaclMacAddress(context))) {
            return "am" + getLoaclMacAddress(context);
        }
        // Fall back to an id stored on external storage, creating one if none exists yet
        String readDeviceIDFromFile = readDeviceIDFromFile();
        if (TextUtils.isEmpty(readDeviceIDFromFile)) {
            String createSessionID = createSessionID();
            writeDeviceIDToFile(createSessionID);
            return createSessionID;
        }
        return readDeviceIDFromFile;
    }

    public static String getLoaclMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        String macAddress = connectionInfo.getMacAddress();
        // Current OS versions answer this same placeholder on every device, not the real address
        return "02:00:00:00:00:00".equals(macAddress) ? null : macAddress;
    }

    public static String getIMEI(Context context) {
        // Without READ_PHONE_STATE the empty string is returned, which getReadDeviceID skips just
        // as it skips null.
        if (ActivityCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") != 0) {
            return "";
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        return telephonyManager.getDeviceId();
    }

    public static String createSessionID() {
        Random random = new Random();
        long currentTimeMillis = System.currentTimeMillis();
        // The low 31 bits of the clock fill the upper half of the long and the random int the
        // lower half; for example, masked time 5 and random 7 give 5 × 4294967296 + 7 =
        // 21474836487.
        return String.valueOf((currentTimeMillis & 2147483647L) << 32 | Math.abs(random.nextInt()));
    }

    public static void writeDeviceIDToFile(String message) {
        // When external storage is not mounted nothing is saved, so a later call without IMEI or
        // MAC finds no file and makes a new id.
        if (!Environment.getExternalStorageState().equals("mounted")) {
            return;
        }
        File file = new File(Path.getExternalStorageDirectory() + "deviceid.txt");
        FileOutputStream fileOutputStream = null;
        try {
            if (!file.getParentFile().exists()) {
                mkDir(file.getParentFile());
            }
            fileOutputStream = new FileOutputStream(file, false);
            fileOutputStream.write(message.getBytes());
        } catch (Exception e) {
            Log.e("DeviceID", e.getMessage());
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public static String readDeviceIDFromFile() {
        File file = new File(Path.getExternalStorageDirectory() + "deviceid.txt");
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            // A single read takes up to 1024 bytes. A missing file throws, and an empty one makes
            // length -1 so the String constructor throws; both cases end as null.
            int length = fileInputStream.read(buffer);
            return new String(buffer, 0, length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Creates missing ancestors first by recursing on the parent, then this directory, logging
     * whenever mkdir fails.
     */
    private static void mkDir(File file) {
        if (!file.getParentFile().exists()) {
            mkDir(file.getParentFile());
            if (!file.mkdir()) {
                Log.e("DEVICEID", "创建文件夹失败！");
                return;
            }
            return;
        }
        if (!file.mkdir()) {
            Log.e("DEVICEID", "创建文件夹失败！");
        }
    }
}
