package gnnt.MEBS.Sale.m6.fragment;

import gnnt.MEBS.FrameWork.zhyh.fragment.BridgeWebFragment;

/**
 * Shows the bill management page at the URL the sale style query returned.
 */
public class DeliveryWebFragment extends BridgeWebFragment {

    public static DeliveryWebFragment newInstance(String url) {
        DeliveryWebFragment fragment = new DeliveryWebFragment();
        // Stored now and loaded once the view exists.
        fragment.loadUrl(url);
        return fragment;
    }
}
