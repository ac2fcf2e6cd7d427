/*
 * Keeps the factors that convert design units to view pixels and recomputes them when the view
 * size changes.
 */
package app.ui;

/**
 * Pixels per design unit: the screen is designed at 1280 x 752 and stretched to the view.
 */
public final class ViewScale {
    public float scaleX = 1F;
    public float scaleY = 1F;
    public int width = 1280;
    public int height = 752;
    public float cornerRadius = 16F;

    public final void resize(int width, int height) {
        this.width = width;
        this.height = height;
        // A 1920 x 1128 view gives 1.5 on both axes and a corner radius of 24; the radius follows
        // scaleX only.
        scaleX = width / 1280F;
        scaleY = height / 752F;
        cornerRadius = 16F * scaleX;
    }
}
