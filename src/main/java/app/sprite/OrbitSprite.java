/*
 * Shows a loading panel with eight dots that circle a fixed centre. In states 1 and 3, drawFrame
 * covers the whole 1280 by 752 area, draws the panel and one of two messages, and draws the dots;
 * update moves the dots only in those states. State 2 draws the panel and the first message at the
 * plain origin with other paints and no dots, and other states draw nothing.
 */
package app.sprite;

import app.config.GameConfig;
import app.ui.BaseRenderer;
import app.ui.StyledPaint;
import app.ui.ViewScale;

import android.graphics.Canvas;

import com.game.core.GameBean;

public final class OrbitSprite extends BaseRenderer {
    /**
     * Eight offsets from the origin, rewritten by update; they are all zero until the first
     * update, so the dots start stacked at the origin.
     */
    public final int[][] points;
    public float phase;
    /**
     * PI/4 radians is 45 degrees, so eight points cover the whole circle.
     */
    public final float angleStep;

    public final void drawFrame(Canvas canvas) {
        if (!(pressedState == 3 || pressedState == 1)) {
            if (pressedState == 2) {
                drawRoundRect(
                        canvas,
                        originX,
                        originY,
                        300,
                        200,
                        getPaint(5));
                drawText(
                        canvas,
                        GameConfig.LOADING_MESSAGE,
                        originX,
                        originY,
                        getPaint(6));
            }
        } else {
            drawRect(
                    canvas,
                    0, 0,
                    1280, 752,
                    getPaint(7));
            drawRoundRect(
                    canvas,
                    originX,
                    originY,
                    300,
                    200,
                    getPaint(3));
            if (pressedState == 1) {
                drawText(
                        canvas,
                        GameConfig.LOADING_MESSAGE,
                        originX + GameConfig.LOADING_TEXT_OFFSET[0],
                        originY + GameConfig.LOADING_TEXT_OFFSET[1],
                        getPaint(4));
            } else if (pressedState == 3) {
                drawText(
                        canvas,
                        GameConfig.ALT_LOADING_MESSAGE,
                        originX + GameConfig.LOADING_TEXT_OFFSET[0],
                        originY + GameConfig.LOADING_TEXT_OFFSET[1],
                        getPaint(4));
            }
            int i = 0;
            while (i < points.length) {
                int x = originX;
                int y = originY;
                int[] point = points[i];
                float dx = x + point[0];
                float dy = y + point[1];
                // ORBIT_PAINT_IDS needs at least eight entries, one per point.
                StyledPaint paint = getPaint(GameConfig.ORBIT_PAINT_IDS[i]);
                ViewScale vs = scale;
                dx *= vs.scaleX;
                dy *= vs.scaleY;
                canvas.save();
                // The dot radius of 10 is scaled by scaleX only.
                canvas.drawCircle(dx, dy, 10 * vs.scaleX, paint);
                canvas.restore();
                i++;
            }
        }
    }

    // Spreads the points evenly on a circle and turns them a little each call.
    public final void update() {
        if (pressedState == 3 || pressedState == 1) {
            // 0.04 radians per call, so one full turn takes about 157 calls.
            phase += 0.04F;
            int i = 0;
            while (i < points.length) {
                int[] p = points[i];
                // At phase 0, point 2 has angle PI/2, giving offset (ORBIT_PARAMS[0],
                // ORBIT_PARAMS[1] + ORBIT_PARAMS[2]); the int cast truncates each coordinate.
                p[0] = GameConfig.ORBIT_PARAMS[0] + (int) (GameConfig.ORBIT_PARAMS[2] * Math.cos(phase + angleStep * i));
                p[1] = GameConfig.ORBIT_PARAMS[1] + (int) (GameConfig.ORBIT_PARAMS[2] * Math.sin(phase + angleStep * i));
                i++;
            }
        }
    }

    public OrbitSprite(GameBean bean) {
        super(bean);
        points = new int[8][2];
        angleStep = (float) Math.PI / 4F;
    }
}
