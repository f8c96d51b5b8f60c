package gnnt.MEBS.Sale.m6;

import java.util.Arrays;
import java.util.List;

/**
 * 模块配置
 */
public class Config {
	/** 表示会话失效（需要重新登录）的其他返回码 */
	public static final List<Long> LOGIN_TIMEOUTS = Arrays.asList(-301100000101L, -301100010001L, -998100000001L);
}
