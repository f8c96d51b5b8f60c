/*
 * Serializes a request VO into the XML request string by reflection. The constructor calls
 * setProtocolName, so the name is set before toXmlString can run. toXmlString writes the escaped
 * name as the REQ attribute and each readable non-static, non-synthetic instance field of the
 * subclasses as a tag holding its escaped toString value. A null field is written as an empty tag
 * or left out, depending on the flag.
 */
package gnnt.MEBS.HttpTrade.VO;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 请求VO的基类。子类的实例字段（按父类在前、声明顺序）即请求的各项，转换为
 * &lt;GNNT&gt;&lt;REQ name="协议名"&gt;&lt;字段名&gt;值&lt;/字段名&gt;...&lt;/REQ&gt;&lt;/GNNT&gt;
 */
public abstract class ReqVO
{
	/** 协议名，由子类在 setProtocolName 中设置 */
	protected String protocolName;

	/**
	 * Runs during super construction, before subclass field initializers, so setProtocolName must
	 * only assign protocolName and must not read subclass fields.
	 */
	public ReqVO()
	{
		setProtocolName();
	}

	/** 设置协议名 */
	protected abstract void setProtocolName();

	/** 创建本请求对应的空应答VO */
	public abstract RepVO getRepVO();

	/** 请求报文，值为null的字段输出空标签 */
	public String toXmlString()
	{
		return toXmlString(true);
	}

	/**
	 * 请求报文
	 *
	 * @param includeNullTag 值为null的字段是否输出空标签
	 */
	public String toXmlString(boolean includeNullTag)
	{
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><GNNT><REQ name=\"");
		sb.append(escape(protocolName)).append("\">");
		List<Class<?>> classes = new ArrayList<Class<?>>();
		// Collects the classes below ReqVO, root first: for C extends B extends ReqVO the list is
		// [B, C]. ReqVO itself is left out, so protocolName never becomes a tag.
		for (Class<?> cls = getClass(); cls != ReqVO.class; cls = cls.getSuperclass())
		{
			classes.add(0, cls);
		}
		for (Class<?> cls : classes)
		{
			for (Field field : cls.getDeclaredFields())
			{
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic())
				{
					continue;
				}
				Object value;
				try
				{
					field.setAccessible(true);
					value = field.get(this);
				}
				catch (IllegalAccessException e)
				{
					continue;
				}
				// With includeNullTag false, a null field writes no tag at all.
				if (value != null || includeNullTag)
				{
					sb.append('<').append(field.getName()).append('>');
					sb.append(value == null ? "" : escape(value.toString()));
					sb.append("</").append(field.getName()).append('>');
				}
			}
		}
		return sb.append("</REQ></GNNT>").toString();
	}

	private static String escape(String text)
	{
		// A null protocolName therefore yields name="".
		if (text == null)
		{
			return "";
		}
		// & is replaced first so the & inside entities added by the later replacements is not
		// escaped again: "<" becomes "&lt;", not "&amp;lt;".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
