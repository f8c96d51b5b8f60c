/*
 * Builds a log string for a response VO by recursive reflection. A List prints as its items in
 * brackets, each followed by a space. Null, and any class whose name starts with "java" or
 * "android", prints through its own toString. Any other object prints as SimpleName{name=value
 * ...}, recursing into each field value, and fields declared on RepVO or Object are never printed.
 */
package gnnt.MEBS.HttpTrade.VO;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

/**
 * 应答VO的基类，字段由 HTTPCommunicate 按应答报文的标签名填写。
 * 可序列化：子类的内部类记录（持有外部的应答VO）会被保存到文件。
 */
public abstract class RepVO implements Serializable
{
	/** 输出全部字段（日志用） */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		append(sb, this);
		return sb.toString();
	}

	private static void append(StringBuilder sb, Object obj)
	{
		if (obj instanceof List)
		{
			sb.append('[');
			for (Object item : (List<?>) obj)
			{
				append(sb, item);
				sb.append(' ');
			}
			sb.append(']');
			return;
		}
		if (obj == null || obj.getClass().getName().startsWith("java") || obj.getClass().getName().startsWith("android"))
		{
			sb.append(obj);
			return;
		}
		sb.append(obj.getClass().getSimpleName()).append('{');
		// Walks from the concrete class upward, so a subclass's fields print before its parent's.
		for (Class<?> cls = obj.getClass(); cls != null && cls != RepVO.class && cls != Object.class; cls = cls.getSuperclass())
		{
			for (Field field : cls.getDeclaredFields())
			{
				// Skipping synthetic fields also skips an inner class's hidden reference to its
				// outer instance, so a record does not recurse back into the VO that owns it.
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic())
				{
					continue;
				}
				try
				{
					field.setAccessible(true);
					sb.append(field.getName()).append('=');
					append(sb, field.get(obj));
					sb.append(' ');
				}
				catch (Exception e)
				{
					// 跳过
				}
			}
		}
		sb.append('}');
	}
}
