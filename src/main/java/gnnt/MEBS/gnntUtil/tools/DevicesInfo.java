/*
 * Reads the processor count that Runtime reports as available to the VM.
 */
package gnnt.MEBS.gnntUtil.tools;

/**
 * 设备信息
 */
public class DevicesInfo
{
	/** CPU核数，至少为1 */
	public static int getNumCores()
	{
		return Math.max(1, Runtime.getRuntime().availableProcessors());
	}
}
