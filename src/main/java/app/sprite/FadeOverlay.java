/*
 * Fades a full-screen rectangle in and out: update steps alpha each frame, and drawFrame paints
 * the rectangle with paint 23 at that alpha. State 1 starts a fade-in by setting alpha 0 and
 * moving to state 4, which ends held at state 2. State 3 starts a fade-out by setting alpha 255
 * and moving to state 5, which ends at state 0, where nothing is drawn.
 */
package app.sprite;

import android.graphics.Canvas;
import android.graphics.Paint;

import app.ui.BaseRenderer;
import app.ui.ViewScale;

import com.game.core.GameBean;

public final class FadeOverlay extends BaseRenderer {
    public int alpha;
    public GameBean gameBean;

    public FadeOverlay(GameBean bean) {
        super(bean);
        gameBean = bean;
    }

    public void drawFrame(Canvas canvas) {
        if (pressedState == 1 || pressedState == 4 || pressedState == 3 || pressedState == 5 || pressedState == 2) {
            Paint paint = getPaint(23);
            paint.setAlpha(alpha);
            ViewScale viewScale = gameBean.viewScale;
            canvas.save();
            canvas.drawRect(0.0F, 0.0F, viewScale.width, viewScale.height, paint);
            canvas.restore();
        }
    }

    public void update(long frameTime) {
        if (pressedState == 1) {
            alpha = 0;
            pressedState = 4;
        } else if (pressedState == 4) {
            // Alpha rises by half the frame time: a 40 ms frame adds 20, so starting from 0 it
            // passes 255 after 13 such frames.
            alpha += (int) (frameTime / 2L);
            if (alpha > 255) {
                alpha = 255;
                pressedState = 2;
            }
        } else if (pressedState == 3) {
            alpha = 255;
            pressedState = 5;
        } else if (pressedState == 5) {
            // A frame longer than 255 takes a fixed step of 25, while a frame of exactly 255 still
            // takes 127.
            if (frameTime > 255L) {
                alpha -= 25;
            } else {
                alpha -= (int) (frameTime / 2L);
            }
            if (alpha < 0) {
                alpha = 0;
                pressedState = 0;
            }
        } else if (pressedState == 2) {
            alpha = 255;
        }
    }

    public FadeOverlay(GameBean bean, int mode) {
        super(bean);
        gameBean = bean;
    }
}
