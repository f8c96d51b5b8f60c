/*
 * Immutable pair of drawable resource ids for a notification's small and large icons, fixed in the
 * constructor.
 */
package gnnt.MEBS.InteractionInterfaces.zhyh.vo;

/**
 * Drawable ids of the app's notification icons.
 */
public class NotificationLogoVO {
    private int smallIcon;
    private int largeIcon;

    public NotificationLogoVO(int smallIcon, int largeIcon) {
        this.smallIcon = smallIcon;
        this.largeIcon = largeIcon;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public int getLargeIcon() {
        return largeIcon;
    }
}
