/*
 * Decodes an image from a file descriptor at reduced size. A bounds-only pass reads its
 * dimensions, calculateInSampleSize picks a power-of-two factor from them, and a second pass
 * decodes the pixels at that factor.
 */
package gnnt.MEBS.JSBridge.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileDescriptor;

/**
 * 按目标尺寸缩小解码图片
 */
public class ImageResizer {

    // 由 outWidth/outHeight 算出不小于1的2的幂，使图片缩到约 reqWidth x reqHeight
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int halfHeight = options.outHeight / 2;
        int halfWidth = options.outWidth / 2;
        // Doubles while both half-dimensions divided by the factor still reach the request, so the
        // decoded image stays at least the requested size. Example: 4000x3000 with 500x500
        // requested gives halves 2000x1500; the factor goes 1→2→4, then 1500/4=375 < 500 stops at
        // 4, decoding 1000x750.
        while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmapFromDescriptor(FileDescriptor fd, int reqWidth, int reqHeight,
                                                           BitmapFactory.Options options) {
        // The caller's options object is modified: inJustDecodeBounds and inSampleSize are
        // overwritten, and its other settings apply to both passes.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fd, null, options);
        // The first pass has filled outWidth and outHeight, which the factor is computed from.
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFileDescriptor(fd, null, options);
    }
}
