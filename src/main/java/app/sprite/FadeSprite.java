/*
 * Draws one image chosen by pressedState with a short flash. For the first five draws after frame
 * is zeroed, the image is half transparent; later draws are opaque. State 6 applies the same rule
 * to a 230 by 100 rounded rectangle drawn with the paint field instead of an image. reset zeroes
 * frame to restart the flash and sets the reset flag.
 */
package app.sprite;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import app.ui.BaseRenderer;
import app.ui.CanvasDrawing;
import app.ui.StyledPaint;

import com.game.core.GameBean;

public final class FadeSprite extends BaseRenderer {
    public int frame;
    public StyledPaint paint;
    public boolean reset;

    public FadeSprite(GameBean bean) {
        super(bean);
    }

    // Draws the image half-transparent for the first five frames, then normally.
    public final void drawFlash(Canvas canvas, int drawableId) {
        if (frame < 5) {
            // frame counts draws, not time, so the flash lasts five drawState calls whatever the
            // frame rate.
            frame++;
            int x = originX;
            int y = originY;
            Drawable drawable = resources.loadDrawable(drawableId);
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            // The drawable's alpha is set back to 255 after drawing, so it is not left at 125 for
            // later draws.
            drawable.setAlpha(125);
            // This half-transparent path sizes the image by its intrinsic width and height, while
            // later frames go through drawImage.
            CanvasDrawing.drawScaled(canvas, drawable, x, y, width, height, scale);
            drawable.setAlpha(255);
        } else {
            drawImage(canvas, drawableId, originX, originY);
        }
    }

    public final void drawState(Canvas canvas) {
        switch (pressedState) {
            case 1:
                drawFlash(canvas, 4);
                break;
            case 2:
                drawFlash(canvas, 8);
                break;
            case 3:
                drawFlash(canvas, 6);
                break;
            case 4:
                drawFlash(canvas, 7);
                break;
            case 5:
                drawFlash(canvas, 11);
                break;
            case 6:
                if (frame < 5) {
                    frame++;
                    // paint must be set before state 6 is drawn; each call leaves its alpha at 125
                    // or 255.
                    paint.setAlpha(125);
                    drawRoundRect(
                            canvas,
                            originX,
                            originY,
                            230,
                            100,
                            paint);
                    break;
                } else {
                    paint.setAlpha(255);
                    drawRoundRect(
                            canvas,
                            originX,
                            originY,
                            230,
                            100,
                            paint);
                    break;
                }
            case 7:
                drawFlash(canvas, 12);
                break;
            case 8:
                drawFlash(canvas, 14);
                break;
            case 9:
                drawFlash(canvas, 15);
                break;
            case 10:
                drawFlash(canvas, 16);
                break;
            case 11:
                drawFlash(canvas, 148);
                break;
            case 12:
                drawFlash(canvas, 13);
                break;
        }
    }

    public final void reset() {
        reset = true;
        frame = 0;
    }
}
