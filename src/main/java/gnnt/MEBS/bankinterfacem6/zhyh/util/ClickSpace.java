/*
 * Drops rapid clicks using one shared static timestamp: isCanableClick accepts a click only when
 * more than sClickSpace milliseconds have passed since the last accepted click.
 */
package gnnt.MEBS.bankinterfacem6.zhyh.util;

import java.util.Date;

/**
 * 点击速度屏蔽
 */
public class ClickSpace {

    public static final long sClickSpace = 0;
    public static long sClickSpaceStart = 0;

    public static boolean isCanableClick() {
        boolean isCanableClick = false;
        long clickTime = new Date().getTime();
        if (clickTime - sClickSpaceStart - sClickSpace > 0) {
            isCanableClick = true;
            sClickSpaceStart = clickTime;
        } else {
            isCanableClick = false;
        }
        return isCanableClick;
    }

}
