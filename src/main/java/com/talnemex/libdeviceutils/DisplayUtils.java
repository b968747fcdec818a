package com.talnemex.libdeviceutils;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

/**
 * Sizes of the default display, in pixels.
 */
public class DisplayUtils {

    /**
     * The area the app can draw in, in the current orientation.
     */
    public static Point getDisplaySize(Context context) {
        Point size = new Point();
        display(context).getSize(size);
        return size;
    }

    /**
     * The whole display in landscape (x the longer side), as video is laid out.
     */
    public static Point getDisplaySizeForPlayer(Context context) {
        Point size = new Point();
        display(context).getRealSize(size);
        return landscape(size);
    }

    /**
     * The largest size any mode of the display supports, in landscape: a 4K panel may run its UI at 1080p.
     */
    public static Point getMaxSurfaceSize(Context context) {
        Point max = getDisplaySizeForPlayer(context);
        for (Display.Mode mode : display(context).getSupportedModes()) {
            Point size = landscape(new Point(mode.getPhysicalWidth(), mode.getPhysicalHeight()));
            if (size.x * size.y > max.x * max.y) {
                max = size;
            }
        }
        return max;
    }

    private static Point landscape(Point size) {
        return new Point(Math.max(size.x, size.y), Math.min(size.x, size.y));
    }

    private static Display display(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }
}
