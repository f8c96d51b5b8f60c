package gnnt.MEBS.InteractionInterfaces.zhyh;

/**
 * A page hosted by the framework. The host asks the visible pages in turn on a back press.
 */
public interface I_Fragment {
    /**
     * @return true when the page handled the back press itself
     */
    boolean onBackPressed();

    /** Hands a price picked elsewhere (e.g. a quote) to the page; pages without a price ignore it. */
    default void setTradePrice(String price) {
    }
}
