/*
 * Turns a splash image file into a bitmap that exactly fills a target size, keeping memory low
 * along the way. decodeDisplayBitmap runs the whole pipeline. It reads only the image bounds,
 * picks a power-of-two sample size and a pixel config, decodes the file, center-crops and scales
 * it to the target with createDisplayBitmap, then frees the decoded bitmap if a new one was made.
 * The size calculations are static and have no side effects, and they reject sizes of zero or less
 * with IllegalArgumentException.
 */
package com.garvobex.onesdk.frame.ui.splash;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.jalsania.sdk.common.utils.IOUtil;
import com.garvobex.sdk.base.util.AssetsBaseUtil;

import java.io.InputStream;
import java.util.Locale;

final class SplashBitmapCropHelper {

    /**
     * One paint is shared by every draw. Filtering and dithering smooth the picture when the crop
     * rectangle is scaled to the target.
     */
    private static final Paint DRAW_PAINT =
            new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);

    private SplashBitmapCropHelper() {
    }

    /**
     * Keeps the target aspect ratio by cutting the longer side evenly from both ends. For example,
     * source 2000x1000 and target 1000x1000 give cropWidth 1000 and left 500, so the rectangle is
     * (500,0,1500,1000). When the ratios are equal, the second branch returns the whole source.
     */
    static CropSpec calculateCenterCropSpec(int sourceWidth, int sourceHeight, int targetWidth,
            int targetHeight) {
        validateSize("sourceWidth", sourceWidth);
        validateSize("sourceHeight", sourceHeight);
        validateSize("targetWidth", targetWidth);
        validateSize("targetHeight", targetHeight);

        float sourceRatio = sourceWidth / (float) sourceHeight;
        float targetRatio = targetWidth / (float) targetHeight;
        if (sourceRatio > targetRatio) {
            // The min keeps rounding from making the crop wider than the source.
            int cropWidth = Math.min(sourceWidth, Math.round(sourceHeight * targetRatio));
            int sourceLeft = (sourceWidth - cropWidth) / 2;
            return new CropSpec(sourceLeft, 0, sourceLeft + cropWidth, sourceHeight);
        }

        int cropHeight = Math.min(sourceHeight, Math.round(sourceWidth / targetRatio));
        int sourceTop = (sourceHeight - cropHeight) / 2;
        return new CropSpec(0, sourceTop, sourceWidth, sourceTop + cropHeight);
    }

    static Bitmap createDisplayBitmap(Bitmap sourceBitmap, int targetWidth, int targetHeight) {
        if (sourceBitmap == null) {
            throw new IllegalArgumentException("sourceBitmap == null");
        }
        // If the source is already the exact size, the same instance is returned. Callers must
        // compare references before recycling the source.
        if (sourceBitmap.getWidth() == targetWidth && sourceBitmap.getHeight() == targetHeight) {
            return sourceBitmap;
        }

        CropSpec cropSpec = calculateCenterCropSpec(sourceBitmap.getWidth(),
                sourceBitmap.getHeight(), targetWidth, targetHeight);
        // The cropped area is stretched to fill the target, so a small source is scaled up. A
        // source without alpha uses 16-bit RGB_565, which takes half the memory of ARGB_8888.
        Bitmap outputBitmap = Bitmap.createBitmap(targetWidth, targetHeight,
                sourceBitmap.hasAlpha() ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(outputBitmap);
        canvas.drawBitmap(sourceBitmap, cropSpec.toSourceRect(),
                new Rect(0, 0, targetWidth, targetHeight), DRAW_PAINT);
        return outputBitmap;
    }

    static Bitmap.Config resolveDecodeConfig(String filePath) {
        return shouldUseRgb565(filePath) ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
    }

    /**
     * Doubles the sample size while half of each side, divided by the current size, still reaches
     * the target. For example, 4000x3000 to 1000x750 goes 1, then 2, then 4, and stops at 4, so
     * the decode is 1000x750 and never smaller than the target.
     */
    static int calculateInSampleSize(int sourceWidth, int sourceHeight, int targetWidth,
            int targetHeight) {
        validateSize("sourceWidth", sourceWidth);
        validateSize("sourceHeight", sourceHeight);
        validateSize("targetWidth", targetWidth);
        validateSize("targetHeight", targetHeight);

        int sampleSize = 1;
        int halfWidth = sourceWidth / 2;
        int halfHeight = sourceHeight / 2;
        while ((halfWidth / sampleSize) >= targetWidth
                && (halfHeight / sampleSize) >= targetHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * Returns null when the bounds pass yields no positive size or when the full decode fails. A
     * target size of zero or less throws from calculateInSampleSize. The caller owns the returned
     * bitmap.
     */
    static Bitmap decodeDisplayBitmap(Activity activity, String filePath, int targetWidth,
            int targetHeight) {
        BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
        boundsOptions.inJustDecodeBounds = true;
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels. The second
        // decode opens a fresh stream, because the first one was consumed and closed.
        decodeBitmap(activity, filePath, boundsOptions);
        if (boundsOptions.outWidth <= 0 || boundsOptions.outHeight <= 0) {
            return null;
        }

        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inDither = true;
        decodeOptions.inPreferredConfig = resolveDecodeConfig(filePath);
        decodeOptions.inSampleSize =
                calculateInSampleSize(boundsOptions.outWidth, boundsOptions.outHeight, targetWidth,
                        targetHeight);

        Bitmap sourceBitmap = decodeBitmap(activity, filePath, decodeOptions);
        if (sourceBitmap == null) {
            return null;
        }

        Bitmap displayBitmap = createDisplayBitmap(sourceBitmap, targetWidth, targetHeight);
        // Recycles the decoded source only when a separate display bitmap was created, so the
        // returned bitmap is never recycled here.
        if (displayBitmap != sourceBitmap && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        return displayBitmap;
    }

    /**
     * The extension check ignores case, so ".JPG" matches, and a null path counts as not JPEG.
     * JPEG has no alpha channel, so RGB_565 loses no transparency.
     */
    static boolean shouldUseRgb565(String filePath) {
        String normalizedPath = filePath == null ? "" : filePath.toLowerCase(Locale.US);
        return normalizedPath.endsWith(".jpg") || normalizedPath.endsWith(".jpeg");
    }

    /**
     * The stream is closed in finally even when decoding throws.
     */
    private static Bitmap decodeBitmap(Activity activity, String filePath,
            BitmapFactory.Options options) {
        InputStream inputStream = null;
        try {
            inputStream = AssetsBaseUtil.getFile(activity, filePath);
            return BitmapFactory.decodeStream(inputStream, null, options);
        } finally {
            IOUtil.closeQuietly(inputStream);
        }
    }

    private static void validateSize(String name, int value) {
        if (value <= 0) {
            throw new IllegalArgumentException(name + " must be > 0, value=" + value);
        }
    }

    /**
     * Holds the crop rectangle in source pixels. Following Rect, right and bottom are exclusive.
     */
    static final class CropSpec {

        private final int sourceLeft;

        private final int sourceTop;

        private final int sourceRight;

        private final int sourceBottom;

        CropSpec(int sourceLeft, int sourceTop, int sourceRight, int sourceBottom) {
            this.sourceLeft = sourceLeft;
            this.sourceTop = sourceTop;
            this.sourceRight = sourceRight;
            this.sourceBottom = sourceBottom;
        }

        int getSourceLeft() {
            return sourceLeft;
        }

        int getSourceTop() {
            return sourceTop;
        }

        int getSourceRight() {
            return sourceRight;
        }

        int getSourceBottom() {
            return sourceBottom;
        }

        Rect toSourceRect() {
            return new Rect(sourceLeft, sourceTop, sourceRight, sourceBottom);
        }
    }
}
