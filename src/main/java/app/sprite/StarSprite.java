/*
 * Draws a turn summary in state 1: a background image, four seat icons, a label for each name and
 * a fanned row of card images. setData builds the icon ids from the seat types and keeps the
 * turn's name and card id arrays. It must run before a state-1 draw, or the null arrays throw.
 */
package app.sprite;

import app.cardgame.TurnInfo;
import app.config.GameConfig;
import app.ui.BaseRenderer;
import app.ui.CanvasDrawing;
import app.ui.ViewScale;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.game.core.GameBean;

public final class StarSprite extends BaseRenderer {
    public final int[] palette;
    public String[] labels;
    public int[] icons;
    public int[] values;

    public StarSprite(GameBean bean) {
        super(bean);
        if (bean.primaryDeck) {
            palette = GameConfig.PRIMARY_CARD_IMAGES;
        } else {
            palette = GameConfig.SECONDARY_CARD_IMAGES;
        }
    }

    public final void drawFrame(Canvas canvas) {
        if (pressedState == 1) {
            drawImage(canvas, 149, originX, originY);
            // Exactly four icons are drawn, matching the four-entry buffer built by setData.
            for (int i = 0; i < 4; i++) {
                drawImage(canvas, icons[i],
                        originX + GameConfig.SEAT_ICON_OFFSETS[i][0], originY + GameConfig.SEAT_ICON_OFFSETS[i][1]);
            }
            // LABEL_OFFSETS needs an entry for every name.
            for (int i = 0; i < labels.length; i++) {
                drawText(canvas,
                        labels[i],
                        originX + GameConfig.LABEL_OFFSETS[i][0],
                        originY + GameConfig.LABEL_OFFSETS[i][1],
                        getPaint(8));
            }
            // Spread the cards over the available width, capped at a maximum step.
            int step = 0;
            // With HAND_LAYOUT[4] at 400 and 5 cards, the step is 400 / 4 = 100, then capped at
            // HAND_LAYOUT[5]; a single card gets step 0, so the division by zero is avoided.
            if (values.length > 1) {
                step = GameConfig.HAND_LAYOUT[4] / (values.length - 1);
                if (step > GameConfig.HAND_LAYOUT[5]) {
                    step = GameConfig.HAND_LAYOUT[5];
                }
            }
            for (int i = 0; i < values.length; i++) {
                // Card ids index palette directly, so each must lie within it.
                int drawableId = palette[values[i]];
                int x = originX + GameConfig.HAND_LAYOUT[0] + i * step;
                int y = originY + GameConfig.HAND_LAYOUT[1];
                int width = GameConfig.HAND_LAYOUT[2];
                int height = GameConfig.HAND_LAYOUT[3];
                Drawable drawable = resources.loadDrawable(drawableId);
                ViewScale scale = this.scale;
                CanvasDrawing.drawScaled(canvas, drawable, x, y,
                        (int) (width * scale.scaleX), (int) (height * scale.scaleY), scale);
            }
        }
    }

    public final void setData(TurnInfo info) {
        labels = info.names;
        int[] buffer = new int[4];
        for (int i = 0; i < 4; i++) {
            // Seat type 1 gives 125 for the seat at info.index and 124 for the others, type 2
            // gives 122, and any other type leaves 0.
            switch (info.types[i]) {
                case 1:
                    if (info.index == i) {
                        buffer[i] = 125;
                    } else {
                        buffer[i] = 124;
                    }
                    break;
                case 2:
                    buffer[i] = 122;
                    break;
            }
        }
        icons = buffer;
        // The array is held by reference, so later changes to it show on the next draw.
        values = info.cardIds;
    }
}
