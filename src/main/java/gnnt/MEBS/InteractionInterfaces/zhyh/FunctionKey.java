package gnnt.MEBS.InteractionInterfaces.zhyh;

/**
 * Keys the modules pass to one another to name a page.
 */
public class FunctionKey {
    /**
     * Which chart a commodity quote opens with.
     */
    public enum E_KLineOrMin {
        MINLINE, KLINE
    }
}
