/*
 * Draws a labelled tile in states 1 and 2 and nothing in any other state. The tile has an outer
 * 112-unit rounded frame in the background paint and a 100-unit inner square whose paint depends
 * on pressed. An icon chosen by both pressed and the state goes on top, and the text is drawn
 * twice at a fixed offset.
 */
package app.sprite;

import android.graphics.Canvas;

import app.config.GameConfig;
import app.ui.BaseRenderer;
import app.ui.StyledPaint;

import com.game.core.GameBean;

public final class LabelSprite extends BaseRenderer {
    public String text;
    public boolean pressed;
    public StyledPaint background;

    public LabelSprite(GameBean bean) {
        super(bean);
    }

    public final void drawFrame(Canvas canvas) {
        if (pressedState == 2 || pressedState == 1) {
            // The frame starts 6 units up and left of the origin and is 12 units larger, leaving a
            // 6-unit border around the 100-unit inner square.
            drawRoundRect(
                    canvas,
                    originX - 6,
                    originY - 6,
                    112,
                    112,
                    background);
            int imageId;
            int iconX;
            int iconY;
            // Icon ids: when pressed, state 1 gives 125 and state 2 gives 123; when not pressed
            // they are 124 and 122. State 1 uses ICON_OFFSET and state 2 uses ICON_OFFSET_ALT.
            if (pressed) {
                drawRoundRect(
                        canvas,
                        originX,
                        originY,
                        100,
                        100,
                        getPaint(11));
                if (pressedState == 1) {
                    imageId = 125;
                    iconX = originX + GameConfig.ICON_OFFSET[0];
                    iconY = originY + GameConfig.ICON_OFFSET[1];
                } else {
                    imageId = 123;
                    iconX = originX + GameConfig.ICON_OFFSET_ALT[0];
                    iconY = originY + GameConfig.ICON_OFFSET_ALT[1];
                }
            } else {
                drawRoundRect(
                        canvas,
                        originX,
                        originY,
                        100,
                        100,
                        getPaint(9));
                if (pressedState == 1) {
                    imageId = 124;
                    iconX = originX + GameConfig.ICON_OFFSET[0];
                    iconY = originY + GameConfig.ICON_OFFSET[1];
                } else {
                    imageId = 122;
                    iconX = originX + GameConfig.ICON_OFFSET_ALT[0];
                    iconY = originY + GameConfig.ICON_OFFSET_ALT[1];
                }
            }
            drawImage(canvas, imageId, iconX, iconY);
            // Text is drawn with paint 35 and then paint 34 at the same spot, so the second layer
            // lies on top.
            drawText(
                    canvas,
                    text,
                    originX + GameConfig.LABEL_TEXT_OFFSET[0],
                    originY + GameConfig.LABEL_TEXT_OFFSET[1],
                    getPaint(35));
            drawText(
                    canvas,
                    text,
                    originX + GameConfig.LABEL_TEXT_OFFSET[0],
                    originY + GameConfig.LABEL_TEXT_OFFSET[1],
                    getPaint(34));
        }
    }
}
