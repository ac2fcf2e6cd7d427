/*
 * Places a drawable on the canvas by converting its design-unit position to pixels.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public final class CanvasDrawing {
    /**
     * Draws the drawable with its top-left at design point (x, y), w by h pixels.
     */
    public static void drawScaled(Canvas canvas, Drawable drawable, int x, int y, int w, int h, ViewScale scale) {
        // Only the position is scaled, truncating toward zero, and w and h stay in pixels. With
        // scaleX 1.5, x 101 gives left 151.
        int left = (int) (x * scale.scaleX);
        int top = (int) (y * scale.scaleY);
        drawable.setBounds(left, top, left + w, top + h);
        drawable.draw(canvas);
    }
}
