/*
 * Draws one image at the origin chosen by pressedState, for states 1, 2 and 4 to 19. States 5 to
 * 11 first draw a base image set by the toggled flag, 145 when it is set and 146 when it is not,
 * then draw their own image over it. State 0, state 3 and any other value draw nothing.
 */
package app.sprite;

import android.graphics.Canvas;

import app.ui.BaseRenderer;

import com.game.core.GameBean;

public final class ToggleSprite extends BaseRenderer {
    /**
     * Read on every draw, so flipping it changes the base image on the next frame without a state
     * change.
     */
    public boolean toggled;

    /**
     * Called only from drawFrame, for states 5 to 11.
     */
    public final void drawToggled(Canvas canvas) {
        if (toggled) {
            drawImage(canvas, 145, originX, originY);
        } else {
            drawImage(canvas, 146, originX, originY);
        }
    }

    /**
     * Ids are 9, 10 and 17 for states 1, 2 and 4. States 5 to 11 and 12 to 18 both draw 126 plus
     * the state, so state 5 draws 131 and state 18 draws 144, and state 19 draws 147.
     */
    public final void drawFrame(Canvas canvas) {
        switch (pressedState) {
            case 1:
                drawImage(canvas, 9, originX, originY);
                break;
            case 2:
                drawImage(canvas, 10, originX, originY);
                break;
            case 4:
                drawImage(canvas, 17, originX, originY);
                break;
            case 5:
                drawToggled(canvas);
                drawImage(canvas, 131, originX, originY);
                break;
            case 6:
                drawToggled(canvas);
                drawImage(canvas, 132, originX, originY);
                break;
            case 7:
                drawToggled(canvas);
                drawImage(canvas, 133, originX, originY);
                break;
            case 8:
                drawToggled(canvas);
                drawImage(canvas, 134, originX, originY);
                break;
            case 9:
                drawToggled(canvas);
                drawImage(canvas, 135, originX, originY);
                break;
            case 10:
                drawToggled(canvas);
                drawImage(canvas, 136, originX, originY);
                break;
            case 11:
                drawToggled(canvas);
                drawImage(canvas, 137, originX, originY);
                break;
            case 12:
                drawImage(canvas, 138, originX, originY);
                break;
            case 13:
                drawImage(canvas, 139, originX, originY);
                break;
            case 14:
                drawImage(canvas, 140, originX, originY);
                break;
            case 15:
                drawImage(canvas, 141, originX, originY);
                break;
            case 16:
                drawImage(canvas, 142, originX, originY);
                break;
            case 17:
                drawImage(canvas, 143, originX, originY);
                break;
            case 18:
                drawImage(canvas, 144, originX, originY);
                break;
            case 19:
                drawImage(canvas, 147, originX, originY);
                break;
        }
    }

    public ToggleSprite(GameBean bean) {
        super(bean);
    }
}
