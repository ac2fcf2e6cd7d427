/*
 * Anti-aliased Paint that also carries the centring flag and the scratch rectangles that
 * BaseRenderer's draw helpers fill, so those helpers allocate no rectangle per call.
 */
package app.ui;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

public final class StyledPaint extends Paint {
    // 1 means rectangles are drawn centred on their position
    public int shape;
    /**
     * Filled by drawText when it measures glyphs, and overwritten by each measurement.
     */
    public final Rect textBounds = new Rect();
    public final RectF roundBounds = new RectF();

    public StyledPaint(int a, int r, int g, int b) {
        setAntiAlias(true);
        setARGB(a, r, g, b);
    }

    public StyledPaint(int color) {
        setColor(color);
        setAntiAlias(true);
    }

    public StyledPaint(int r, int g, int b, int textSize, float density) {
        setAntiAlias(true);
        setTypeface(Typeface.DEFAULT_BOLD);
        setARGB(255, r, g, b);
        // Text size scales with density: a size of 60 at density 1.5 becomes 90.
        setTextSize(textSize * density);
    }

    public final void applyStrokeWidth(float width, float density) {
        setStrokeWidth(width * density);
    }

}
