/*
 * One shared instance converts the text stored by setResource, character by character, through
 * pinyin4j, using an output format fixed in the constructor.
 */
package gnnt.MEBS.gnntUtil.tools;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * 汉字转拼音：先 setResource 设置文本，再 getSpelling 取得拼音（小写、无声调），非汉字原样保留。
 */
public class ChineseSpelling
{
	private static final ChineseSpelling instance = new ChineseSpelling();

	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	/**
	 * Shared between calls: getSpelling reads whatever text the latest setResource stored.
	 */
	private String resource;

	private ChineseSpelling()
	{
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V spells ü as v, so 绿 comes out as lv.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static ChineseSpelling getInstance()
	{
		return instance;
	}

	public void setResource(String resource)
	{
		this.resource = resource;
	}

	public String getSpelling()
	{
		StringBuilder sb = new StringBuilder();
		if (resource == null)
		{
			return "";
		}
		for (char c : resource.toCharArray())
		{
			String[] pinyin = null;
			try
			{
				// Heteronyms give several readings and only the first is used; non-Han characters
				// give null.
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			}
			catch (Exception e)
			{
				// 无法转换的字符原样保留
			}
			// A null, empty or failed lookup keeps the character, so "A股" yields "Agu".
			sb.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(c));
		}
		return sb.toString();
	}
}
