/*
 * Draws one of three images at the sprite origin, chosen by pressedState 0, 1 or 2; any other
 * state draws nothing.
 */
package app.sprite;

import android.graphics.Canvas;

import app.ui.BaseRenderer;

import com.game.core.GameBean;

public final class ArrowSprite extends BaseRenderer {
    public final void drawFrame(Canvas canvas) {
        switch (pressedState) {
            case 0:
                drawImage(canvas, 1, originX, originY);
                break;
            case 1:
                drawImage(canvas, 2, originX, originY);
                break;
            // State 2 maps to image 5, not 3, so the ids do not run in step with the states.
            case 2:
                drawImage(canvas, 5, originX, originY);
                break;
        }
    }

    public ArrowSprite(GameBean bean) {
        super(bean);
    }
}
