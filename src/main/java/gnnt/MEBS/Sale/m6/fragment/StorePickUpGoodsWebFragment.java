package gnnt.MEBS.Sale.m6.fragment;

import gnnt.MEBS.FrameWork.zhyh.fragment.BridgeWebFragment;

/**
 * Shows the store pick-up page at the URL the sale style query returned.
 */
public class StorePickUpGoodsWebFragment extends BridgeWebFragment {

    public static StorePickUpGoodsWebFragment newInstance(String url) {
        StorePickUpGoodsWebFragment fragment = new StorePickUpGoodsWebFragment();
        // Stored now and loaded once the view exists.
        fragment.loadUrl(url);
        return fragment;
    }
}
