/*
 * Center-crop scaling that fits each picture to the video size.
 */
package photovideo.creator.photovideomakerwithmusic.videoutils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class ScalingUtilities {

    // Scales the source to cover width x height, keeping its ratio, and crops the rest equally.
    public static Bitmap scaleCenterCrop(Bitmap source, int width, int height) {
        // The larger ratio makes both sides cover the target; for 40x260 into 320x240 the ratios
        // are 8 and about 0.92, so 8 gives 320x2080 placed at top -920, showing the middle 240
        // rows.
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        float scaledWidth = scale * source.getWidth();
        float scaledHeight = scale * source.getHeight();
        float left = (width - scaledWidth) / 2;
        float top = (height - scaledHeight) / 2;
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(source, null,
                new RectF(left, top, left + scaledWidth, top + scaledHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
