/*
 * Downloads one file over HTTP into downloadDir, naming it after the last segment of its URL. It
 * passes the start, percentage progress and the boolean outcome to a callback. The AsyncTask runs
 * the transfer on a background thread and calls each callback method on the UI thread.
 */
package gnnt.MEBS.FrameWork.zhyh.task;

import android.os.AsyncTask;

import gnnt.MEBS.gnntUtil.log.GnntLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version's package into a directory, reporting progress 0-100.
 */
public class ZyhUpdateTask extends AsyncTask<String, Integer, Boolean> {

    public interface ZyhUpdateCallback {
        void onProgressUpdate(int progress);

        void onPreExecute();

        void onPostExecute(Boolean result);
    }

    private String downloadDir;
    private ZyhUpdateCallback callback;

    public ZyhUpdateTask(String downloadDir, ZyhUpdateCallback callback) {
        this.downloadDir = downloadDir;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        HttpURLConnection conn = null;
        try {
            // Only the first address is used.
            String url = urls[0];
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(30000);
            // Any status but 200 ends the task with false before a file is created.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            File dir = new File(downloadDir);
            dir.mkdirs();
            // The name is everything after the last slash, e.g. .../pkg/app.apk gives app.apk.
            File file = new File(dir, url.substring(url.lastIndexOf("/") + 1));
            // -1 when the server sends no length; in that case no progress is published.
            long length = conn.getContentLength();
            long done = 0;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                    done += n;
                    if (length > 0) {
                        // Long arithmetic keeps done * 100 from overflowing; e.g. 4096 of 8192
                        // bytes gives 50.
                        publishProgress((int) (done * 100 / length));
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // A known length must be matched exactly; with an unknown one, any completed read
            // counts as success. A short file is left in place.
            return length <= 0 || done == length;
        } catch (Exception e) {
            GnntLog.e("ZyhUpdateTask", "download failed: " + e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        callback.onProgressUpdate(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        callback.onPostExecute(result);
    }
}
