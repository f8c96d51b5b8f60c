/*
 * Downloads images over HTTP, decodes them into bitmaps scaled down toward a 600 by 600 limit, and
 * saves them as PNG files or into the device gallery. parseUrlToBitmap opens the stream through
 * createConnection and getStreamFromNetwork, then parseNetWorkStreamToBitmap decodes it in two
 * passes, with resetStream rewinding or refetching between them. Failures are logged and come back
 * as null.
 */
package gnnt.MEBS.JSBridge.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloaUtil
{
  public static final String TAG = "ImageLoader";
  protected static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";
  private static final int MAX_WIDTH = 600;
  private static final int MAX_HEIGHT = 600;
  private static final int CONNECT_TIMEOUT = 5000;
  private static final int READ_TIMEOUT = 20000;

  /**
   * Returns null when the url cannot be opened; the stream opened here is closed here, while a
   * replacement stream made during decoding is closed by parseNetWorkStreamToBitmap.
   */
  public static Bitmap  parseUrlToBitmap(String url)
  {
	    InputStream stream = getStreamFromNetwork(url);
	    try {
	      return ImageDownloaUtil.parseNetWorkStreamToBitmap(stream,url);
	    } finally {
	      if (stream != null) {
	        try {
	          stream.close();
	        } catch (IOException ignored) {
	        }
	      }
	    }
  }
  
  public static void saveBitmapToPhoto(Context context,Bitmap bitmap,String filePath){
	    MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "temp", "");
  }


  /**
   * The size-only first pass consumes the stream, so the second pass needs the stream from
   * resetStream; a null stream fails at that call and yields null.
   */
  public static Bitmap parseNetWorkStreamToBitmap(InputStream stream,String url)
  {
    final InputStream original = stream;
    Bitmap b = null;
    try {
    	BitmapFactory.Options opts = new BitmapFactory.Options();   

        opts.inJustDecodeBounds = true;   
    	BitmapFactory.decodeStream(stream,null,opts);
    	stream = ImageDownloaUtil.resetStream(stream,url);
    	// Uses the outWidth and outHeight filled in by the bounds-only pass to pick a sampling
    	// factor for the 600 by 600 limit.
    	opts.inSampleSize = ImageResizer.calculateInSampleSize(opts, MAX_WIDTH, MAX_HEIGHT);
        opts.inJustDecodeBounds = false;  
    	opts.inPreferredConfig = Bitmap.Config.RGB_565;
    	opts.inPurgeable = true;   
    	opts.inInputShareable = true; 
      b = BitmapFactory.decodeStream(stream,null,opts);
    }
    catch (Exception e)
    {
      Log.w("ImageLoader", "解析流失败:"+e.getMessage());
    }
    finally
    {
      // Only a stream created by resetStream is closed here; the stream passed in belongs to the
      // caller.
      if (stream != null && stream != original) {
        try {
          stream.close();
        } catch (IOException ignored) {
        }
      }
    }
    return b;
  }
  
  /**
   * Passes the file descriptor rather than the stream to ImageResizer; the stream is not closed
   * here.
   */
  public static Bitmap parseFileStreamToBitmap(FileInputStream stream)
  {
    Bitmap b = null;
    try {
    	BitmapFactory.Options opts = new BitmapFactory.Options();   
    	opts.inPreferredConfig = Bitmap.Config.RGB_565;
    	opts.inPurgeable = true;   
    	opts.inInputShareable = true;  
	  b = ImageResizer.decodeSampledBitmapFromDescriptor(stream.getFD(),MAX_WIDTH, MAX_HEIGHT, opts);
    }
    catch (Exception e)
    {
      Log.w("ImageLoader", "解析流失败:"+e.getMessage());
    }
    return b;
  }


  public static InputStream getStreamFromNetwork(String url)
  {
    HttpURLConnection conn = createConnection(url);
    boolean redirect = false;
    InputStream imageStream = null;
    if (conn != null) {
      try {
        imageStream = conn.getInputStream();
      } catch (Exception e) {
        Log.w("ImageLoader", "读取流失败:"+e.getMessage());
        if (redirect) {
          try {
            imageStream.close();
          } catch (Exception ignored) {
          }
        }
      }
    }
    return imageStream;
  }

  /**
   * Writes a PNG named after the last url segment into filePath, creating the folder and replacing
   * any existing file; returns its path, or null when the bitmap is null, the name is empty, the
   * folder cannot be made or writing fails.
   */
  public static String saveBitmapToFile(Bitmap bitmap, String url,String filePath)
  {
    FileOutputStream out = null;
    String result = null;

    if (bitmap != null) {
      String imageName = getImageNameByUrl(url);
      File folder = new File(filePath);
      if ((!TextUtils.isEmpty(imageName)) && (folder != null)) {
        if ((folder.exists()) || (folder.mkdirs())) {
          try {
            File file = new File(folder, imageName);
            if (file.exists()) {
              file.delete();
            }

            out = new FileOutputStream(file);
              bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            result = file.getPath();
            Log.i("ImageLoader", "缓存图片到本地:"+url);
          }
          catch (IOException e) {
            Log.w("ImageLoader", "缓存图片到本地失败:"+url+"--"+e.getMessage());
          }
          finally
          {
            if (out != null) {
              try {
                out.close();
              }
              catch (IOException ignored)
              {
              }
            }
          }
        }
        else {
          Log.w("ImageLoader", "创建缓存目录失败:"+url+"--");
        }
      }
    }
    return result;
  }

  // Rewinds the stream if possible; otherwise closes it and opens a new one from the url.
  protected static InputStream resetStream(InputStream stream, String url)
    throws IOException
  {
	
    if (stream.markSupported()) {
      try
      {
        stream.reset();
        return stream; } catch (IOException ios) {
        ios.printStackTrace();
      }
    }
      // Reached when mark is unsupported or reset throws; the url is then requested again, so the
      // result may be null.
      try {
        stream.close();
      }
      catch (Exception ignored) {
      }
      stream = getStreamFromNetwork(url);
    return stream;
  }

  /**
   * Returns null for a malformed url or a failed open; uses a 5 second connect and 20 second read
   * timeout.
   */
  protected static HttpURLConnection createConnection(String url)
  {
    HttpURLConnection conn = null;
    try {
        URL detailUrl = new URL(url);
          conn = (HttpURLConnection) detailUrl.openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
    } catch (Exception e) {
      Log.w("ImageLoader", "创建请求连接失败:"+url+"--"+e.getMessage());
    }
    return conn;
  }

  protected static String getImageNameByUrl(String url)
  {
    String fileName = null;
    if (!TextUtils.isEmpty(url)) {
      fileName = url.substring(url.lastIndexOf("/") + 1);
    }
    return fileName;
  }
}
