/*
 * Sends one request VO to a fixed address and fills the reply VO that the request supplies.
 * getResponseVO checks the network, posts the XML body, buffers the whole reply and closes the
 * connection, and only then parses it. parse finds REP, then fill walks the reply's fields and
 * recurses through value and newInstance. A deque of outer objects lets non-static inner classes
 * be built. Every failure path ends in setFailure, which rebuilds RESULT with a client code and a
 * message. Apart from url and includeNullTag, all state lives in local variables, so parallel
 * calls share nothing else.
 */
package gnnt.MEBS.HttpTrade;

import android.text.TextUtils;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.HttpTrade.util.HttpCommunicateMemoryData;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 与交易服务器的HTTP通讯：POST请求VO的XML报文，按标签名把应答报文填入应答VO。
 * <p>
 * 同一对象可被多个线程同时使用。getResponseVO 从不返回null、不抛出异常：通讯失败时应答VO的
 * RESULT 中 RETCODE 为负的客户端返回码（-1 无网络，-2 连接失败或超时，-3 HTTP状态错误，-4 应答无法识别），
 * MESSAGE（没有时为 ARGS）为返回码表中的提示信息。
 */
public class HTTPCommunicate
{
	private static final String TAG = HTTPCommunicate.class.getName();

	/**
	 * These codes go into RETCODE as text, for example "-2". Each code is also the key for looking
	 * up its text in HttpCommunicateMemoryData.
	 */
	private static final long CODE_NO_NETWORK = -1;
	private static final long CODE_CONNECT_FAIL = -2;
	private static final long CODE_HTTP_STATUS = -3;
	private static final long CODE_BAD_REPLY = -4;

	/**
	 * Both values are in milliseconds. The read timeout applies to each read, not to the whole
	 * reply, so a call can block longer than 30 s.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	private final String url;
	/** 值为null的请求字段是否输出空标签 */
	private boolean includeNullTag = true;

	/**
	 * @param url 通讯地址，如 http://host:port/tsf-frontend/mobileHttpServlet
	 */
	public HTTPCommunicate(String url)
	{
		this.url = url;
	}

	public void setIncludeNullTag(boolean includeNullTag)
	{
		this.includeNullTag = includeNullTag;
	}

	/**
	 * 发送请求并返回填好的应答VO（阻塞，需在工作线程调用）
	 */
	public RepVO getResponseVO(ReqVO reqVO)
	{
		// Taken first so that every return path, including the no-network one, has an object to
		// write the failure code into.
		RepVO repVO = reqVO.getRepVO();
		if (!HttpCommunicateMemoryData.getInstance().isNetworkAvailable())
		{
			setFailure(repVO, CODE_NO_NETWORK, null);
			return repVO;
		}
		HttpURLConnection conn = null;
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		try
		{
			// Encoded before connecting so the length is known in bytes. For example, "中" is one
			// char but three UTF-8 bytes.
			byte[] body = reqVO.toXmlString(includeNullTag).getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int status = conn.getResponseCode();
			// Any status other than 200, even another 2xx code, gives code -3.
			if (status != HttpURLConnection.HTTP_OK)
			{
				setFailure(repVO, CODE_HTTP_STATUS, "HTTP " + status);
				return repVO;
			}
			InputStream in = conn.getInputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;)
			{
				reply.write(buffer, 0, n);
			}
			in.close();
		}
		catch (IOException e)
		{
			setFailure(repVO, CODE_CONNECT_FAIL, e.toString());
			return repVO;
		}
		finally
		{
			// Also runs on the early return for a bad status, so every path disconnects.
			if (conn != null)
			{
				conn.disconnect();
			}
		}

		try
		{
			Element rep = parse(new ByteArrayInputStream(reply.toByteArray()));
			fill(repVO, rep, new ArrayDeque<Object>());
			Field resultField = findField(repVO.getClass(), "RESULT");
			if (resultField == null)
			{
				// A reply type with no RESULT field is returned as filled, with no return code
				// check.
				return repVO;
			}
			// 没有返回码的应答不能当作成功
			Element result = child(rep, "RESULT");
			if (result == null || child(result, "RETCODE") == null)
			{
				setFailure(repVO, CODE_BAD_REPLY, "no RESULT/RETCODE");
				return repVO;
			}
			// 服务器返回负的返回码却没有提示信息时，用返回码表中的提示信息
			Object resultVO = resultField.get(repVO);
			// resultVO is not null here: the RESULT tag exists, and fill sets every field whose
			// tag is present.
			Field messageField = messageField(resultVO.getClass());
			long code = StrConvertTool.strToLong(child(result, "RETCODE").getTextContent());
			if (code < 0 && messageField != null && TextUtils.isEmpty((String) messageField.get(resultVO)))
			{
				messageField.set(resultVO, HttpCommunicateMemoryData.getInstance().getMessage(code));
			}
		}
		catch (Exception e)
		{
			// Any parse or reflection error ends here. setFailure replaces RESULT, but other
			// fields that fill already set keep their values.
			setFailure(repVO, CODE_BAD_REPLY, e.toString());
		}
		return repVO;
	}

	private static Element parse(InputStream in) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try
		{
			// Makes the parser reject any document with a DOCTYPE declaration. A factory that does
			// not know this feature throws, and parsing goes on without it.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		}
		catch (Exception e)
		{
			// 解析器不支持该设置
		}
		DocumentBuilder builder = factory.newDocumentBuilder();
		builder.setErrorHandler(new DefaultHandler());
		Document document = builder.parse(in);
		// The root's name is not checked, so <X><REP>…</REP></X> works. A REP that is itself the
		// root, or one nested deeper, is not found.
		Element rep = child(document.getDocumentElement(), "REP");
		if (rep == null)
		{
			throw new IllegalArgumentException("no REP");
		}
		return rep;
	}

	/**
	 * 按子标签名填写对象的字段（含父类字段）：String 取文本，List 取所有同名子标签（没有时为空表），其他类型新建对象后递归填写。
	 * 非静态内部类的对象以最近的外部类对象创建。
	 */
	private static void fill(Object obj, Element element, Deque<Object> outers) throws Exception
	{
		outers.push(obj);
		for (Class<?> cls = obj.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass())
		{
			for (Field field : cls.getDeclaredFields())
			{
				// Skips static fields and synthetic ones, such as an inner class's reference to
				// its outer object, so they are never matched against tags.
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic())
				{
					continue;
				}
				List<Element> children = children(element, field.getName());
				boolean isList = List.class.isAssignableFrom(field.getType());
				// A missing tag leaves a non-list field as it was. A list field is always
				// replaced, by an empty list when no tag matches.
				if (children.isEmpty() && !isList)
				{
					continue;
				}
				field.setAccessible(true);
				if (isList)
				{
					// Gets the declared item type, for example MResultInfo for
					// ArrayList<MResultInfo>. A raw list type makes this cast fail, and the reply
					// gets code -4.
					Class<?> itemType = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
					List<Object> list = new ArrayList<Object>();
					for (Element child : children)
					{
						list.add(value(itemType, child, outers));
					}
					field.set(obj, list);
				}
				else
				{
					// Only the first matching tag is used; later tags with the same name are
					// ignored.
					field.set(obj, value(field.getType(), children.get(0), outers));
				}
			}
		}
		outers.pop();
	}

	private static Object value(Class<?> type, Element element, Deque<Object> outers) throws Exception
	{
		if (type == String.class)
		{
			// Returns the text of the tag and all its descendants, so <A>x<B>y</B></A> gives "xy"
			// and an empty tag gives "".
			return element.getTextContent();
		}
		Object obj = newInstance(type, outers);
		fill(obj, element, outers);
		return obj;
	}

	private static Object newInstance(Class<?> type, Deque<Object> outers) throws Exception
	{
		Class<?> outerType = type.getEnclosingClass();
		if (outerType != null && type.isMemberClass() && !Modifier.isStatic(type.getModifiers()))
		{
			// Searches from the object pushed most recently. For MResultList inside Result, the
			// deque holds Result and then the reply, so the reply is chosen.
			for (Object outer : outers)
			{
				if (outerType.isInstance(outer))
				{
					Constructor<?> constructor = type.getDeclaredConstructor(outerType);
					constructor.setAccessible(true);
					return constructor.newInstance(outer);
				}
			}
		}
		Constructor<?> constructor = type.getDeclaredConstructor();
		constructor.setAccessible(true);
		return constructor.newInstance();
	}

	/** 通讯失败：在应答VO的RESULT中写入客户端返回码和提示信息 */
	private static void setFailure(RepVO repVO, long code, String detail)
	{
		GnntLog.e(TAG, "code " + code + ": " + detail);
		String message = HttpCommunicateMemoryData.getInstance().getMessage(code);
		try
		{
			Field field = findField(repVO.getClass(), "RESULT");
			if (field == null)
			{
				return;
			}
			Deque<Object> outers = new ArrayDeque<Object>();
			outers.push(repVO);
			// A fresh RESULT replaces anything fill wrote there, so no server value is mixed with
			// the failure code.
			Object result = newInstance(field.getType(), outers);
			field.set(repVO, result);
			Field retcode = findField(result.getClass(), "RETCODE");
			if (retcode != null)
			{
				// Stored as text, so -2 becomes "-2" and getRetCode parses it back like a server
				// code.
				retcode.set(result, String.valueOf(code));
			}
			Field messageField = messageField(result.getClass());
			if (messageField != null)
			{
				// For example, code -3 with no table text leaves "HTTP 500" as the message.
				messageField.set(result, message != null ? message : detail);
			}
		}
		catch (Exception e)
		{
			GnntLog.e(TAG, e.toString());
		}
	}

	/** 提示信息字段：MESSAGE，没有时为 ARGS */
	private static Field messageField(Class<?> cls)
	{
		Field field = findField(cls, "MESSAGE");
		return field != null ? field : findField(cls, "ARGS");
	}

	private static Field findField(Class<?> cls, String name)
	{
		for (; cls != null && cls != Object.class; cls = cls.getSuperclass())
		{
			try
			{
				Field field = cls.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			}
			catch (NoSuchFieldException e)
			{
				// 查找父类
			}
		}
		return null;
	}

	private static List<Element> children(Element element, String name)
	{
		List<Element> list = new ArrayList<Element>();
		// Matches direct children only, in document order; tags with the same name deeper in the
		// tree are not matched.
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (node instanceof Element && name.equals(node.getNodeName()))
			{
				list.add((Element) node);
			}
		}
		return list;
	}

	private static Element child(Element element, String name)
	{
		List<Element> list = children(element, name);
		return list.isEmpty() ? null : list.get(0);
	}
}
