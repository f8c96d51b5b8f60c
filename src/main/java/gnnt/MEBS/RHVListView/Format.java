/*
 * Display formats for list values, each holding a pattern; several share one, e.g. PERCENT turns
 * 12.5 into "12.50%".
 */
package gnnt.MEBS.RHVListView;

/**
 * 列表数据的显示格式，getInfo() 为 String.format 的格式串
 */
public enum Format
{
	NONE("%s"), DOUBLE("%s"), YUAN("%.2f"), DOUBLE2("%.2f"), USD("%.2f"), DOUBLE0("%.0f"), YUAN1("%.2f"), INTEGER("%d"), PERCENT("%.2f%%");

	private final String info;

	Format(String info)
	{
		this.info = info;
	}

	public String getInfo()
	{
		return info;
	}
}
