/*
 * Builds a 480-pixel square QR code for the promote URL plus a userId parameter holding the
 * current account's returned trader ID, and shows it in the layout's image view. The account is
 * looked up in MemoryData by the current trade tag, so one must be logged in when this view is
 * created.
 */
package gnnt.MEBS.TransactionManagement.zhyh.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import gnnt.MEBS.TransactionManagement.zhyh.MemoryData;
import gnnt.MEBS.TransactionManagement.zhyh.R;
import gnnt.MEBS.TransactionManagement.zhyh.VO.TradeMangerExtVO;

/**
 * 我的推广二维码：推广地址加上当前用户代码
 */
public class MyQRCodeFragment extends BaseFragment {
	private static final int SIZE = 480;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.t_fragment_my_qr_code, container, false);
		TradeMangerExtVO ext = MemoryData.getInstance().getLoginTradesMap().get(MemoryData.getInstance().getCurrentTradeTag());
		String url = MemoryData.getInstance().getPromoteUrl() + "?userId=" + ext.getLoginProtocolReturnTraderId();
		// An encoding failure leaves the image view empty, and the inflated view is still
		// returned.
		try {
			BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, SIZE, SIZE);
			int[] pixels = new int[SIZE * SIZE];
			for (int y = 0; y < SIZE; y++) {
				for (int x = 0; x < SIZE; x++) {
					// BitMatrix.get takes (x, y), so row y fills the pixels from index y*480
					// onward; for example, x=3 and y=2 land at index 963.
					pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			((ImageView) view.findViewById(R.id.tm_iv_qr_code))
					.setImageBitmap(Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888));
			view.findViewById(R.id.tm_iv_qr_code).setContentDescription(url);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return view;
	}
}
