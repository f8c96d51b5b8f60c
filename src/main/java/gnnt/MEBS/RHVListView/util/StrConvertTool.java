package gnnt.MEBS.RHVListView.util;

/**
 * 与 gnnt.MEBS.gnntUtil.tools.StrConvertTool 相同的转换
 */
public class StrConvertTool extends gnnt.MEBS.gnntUtil.tools.StrConvertTool
{
}
