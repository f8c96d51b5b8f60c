/*
 * Process-wide store for the communication code: an application Context used to check
 * connectivity, and a thread-safe map from return code to message text loaded from an assets file.
 * Until init is called, isNetworkAvailable cannot check and reports the network as available.
 * getMessage returns null for codes the table did not define.
 */
package gnnt.MEBS.HttpTrade.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 通讯模块的公共数据：应用上下文（判断网络是否可用）和返回码提示信息表。
 */
public class HttpCommunicateMemoryData
{
	/**
	 * Created eagerly when the class loads, so getInstance needs no locking.
	 */
	private static final HttpCommunicateMemoryData instance = new HttpCommunicateMemoryData();

	private Context context;
	/** 返回码 → 提示信息 */
	private final Map<Long, String> messages = new ConcurrentHashMap<Long, String>();

	public static HttpCommunicateMemoryData getInstance()
	{
		return instance;
	}

	public void init(Context context)
	{
		// Keeping the application context rather than the caller's stops this singleton from
		// holding on to an Activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * 读入assets中的返回码表：UTF-8，每行 "返回码=提示信息"，# 开头为注释
	 */
	public void initWithAssetsName(Context context, String assetsName) throws IOException
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(assetsName), "UTF-8"));
		try
		{
			for (String line; (line = reader.readLine()) != null;)
			{
				// Only the first '=' splits the line, so the message may contain '=': " 1001 =
				// a=b" gives key 1001 and message "a=b".
				int index = line.indexOf('=');
				if (line.trim().startsWith("#") || index < 0)
				{
					continue;
				}
				try
				{
					// A line whose key is not a long is skipped; a repeated code keeps the later
					// line's message, since put overwrites.
					messages.put(Long.parseLong(line.substring(0, index).trim()), line.substring(index + 1).trim());
				}
				catch (NumberFormatException e)
				{
					// 跳过格式错误的行
				}
			}
		}
		finally
		{
			// Closing the reader also closes the asset stream, and it runs even when a read fails.
			reader.close();
		}
	}

	/** 返回码的提示信息，表中没有时为null */
	public String getMessage(long code)
	{
		return messages.get(code);
	}

	/** 网络是否可用；未调用 init 时无法判断，按可用处理 */
	public boolean isNetworkAvailable()
	{
		if (context == null)
		{
			return true;
		}
		try
		{
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			return info != null && info.isConnected();
		}
		catch (SecurityException e)
		{
			// If the connectivity check is refused, the network is reported available so requests
			// are still attempted.
			return true;
		}
	}
}
