/*
 * Draws a card in one of several presentations selected by pressedState. The image table is picked
 * once in the constructor from the bean's deck flag, and index chooses the entry in it. The
 * presentations include the card image alone or with an image on top, a single fixed image, an
 * image with text, a glow whose radius comes from value, a quarter-turned card and a card
 * stretched to a fixed size. Drawables come from the inherited resources helper, and positions are
 * scaled by the inherited ViewScale.
 */
package app.sprite;

import app.config.GameConfig;
import app.ui.BaseRenderer;
import app.ui.CanvasDrawing;
import app.ui.ViewScale;
import app.work.MultiTaskHelper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.game.core.GameBean;

public final class CardSprite extends BaseRenderer {
    /**
     * Chosen per bean and never reassigned; index must lie within it in states 1, 2, 4, 8 and 9,
     * or the lookup throws.
     */
    public final int[] table;
    public int index;
    public int value;
    /**
     * Read only in state 3.
     */
    public String text;

    public CardSprite(GameBean bean) {
        super(bean);
        if (bean.primaryDeck) {
            table = GameConfig.PRIMARY_CARD_IMAGES;
        } else {
            table = GameConfig.SECONDARY_CARD_IMAGES;
        }
    }

    public final void drawFrame(Canvas canvas) {
        ViewScale viewScale = scale;
        MultiTaskHelper multiTaskHelper = resources;
        switch (pressedState) {
            case 1:
                drawImage(canvas, table[index], originX, originY);
                break;
            case 2:
                drawImage(canvas, table[index], originX, originY);
                // Drawn after the card image, so it lies on top of it.
                drawImage(canvas, 127, originX, originY);
                break;
            case 3:
                drawImage(canvas, 126, originX, originY);
                // The same text at the same spot is drawn twice, first with paint 20 and then with
                // paint 19, so the second pass lies over the first.
                drawText(
                        canvas,
                        text,
                        originX + GameConfig.CARD_TEXT_OFFSET[0],
                        originY + GameConfig.CARD_TEXT_OFFSET[1],
                        getPaint(20));
                drawText(
                        canvas,
                        text,
                        originX + GameConfig.CARD_TEXT_OFFSET[0],
                        originY + GameConfig.CARD_TEXT_OFFSET[1],
                        getPaint(19));
                break;
            case 4:
                drawImage(canvas, table[index], originX, originY);
                // White glow whose radius follows value, drawn with a shadow layer.
                int glowX = originX;
                int glowY = originY;
                int glowRadius = value;
                // The cast throws unless drawable 128 is a BitmapDrawable; because the bitmap is
                // drawn directly rather than through drawImage, the position is scaled by hand
                // below.
                Bitmap bitmap = ((BitmapDrawable) multiTaskHelper.loadDrawable(128)).getBitmap();
                float scaleX = viewScale.scaleX;
                // With origin (40, 20) and scale (1.5, 2), the bitmap lands at (60, 40).
                int top = (int) (glowY * viewScale.scaleY);
                Paint glowPaint = new Paint();
                // The blur radius scales with scaleX: value 10 at scaleX 1.5 gives 15.
                glowPaint.setShadowLayer((int) (glowRadius * scaleX), 0.0F, 0.0F, Color.WHITE);
                canvas.save();
                canvas.drawBitmap(bitmap, (int) (glowX * scaleX), top, glowPaint);
                canvas.restore();
                break;
            case 5:
                drawImage(canvas, 126, originX, originY);
                break;
            case 6:
                drawImage(canvas, 129, originX, originY);
                break;
            case 7:
                drawImage(canvas, 130, originX, originY);
                break;
            case 8:
                int c = table[index];
                int x = originX;
                int y = originY;
                Drawable drawable = multiTaskHelper.loadDrawable(c);
                // The card is 100 by 138 logical units; at scaleX 2 and scaleY 1.5 that is 200 by
                // 207 pixels.
                int w = (int) (100 * viewScale.scaleX);
                int h = (int) (138 * viewScale.scaleY);
                canvas.save();
                int dx = (int) (x * viewScale.scaleX);
                int dy = (int) (y * viewScale.scaleY);
                drawable.setBounds(dx, dy, dx + w, dy + h);
                // Rotating 90 degrees clockwise about (dx, dy) swings the card to the left of that
                // corner. Translating by -h in the rotated frame moves it h pixels right, so the
                // sideways card starts at (dx, dy) and spans h across and w down.
                canvas.rotate(90.0F, dx, dy);
                canvas.translate(0, -h);
                drawable.draw(canvas);
                canvas.restore();
                break;
            case 9:
                c = table[index];
                x = originX;
                y = originY;
                drawable = multiTaskHelper.loadDrawable(c);
                w = (int) (100 * viewScale.scaleX);
                h = (int) (138 * viewScale.scaleY);
                // The card stays upright here, and the width and height passed in are already
                // multiplied by the scale.
                CanvasDrawing.drawScaled(canvas, drawable, x, y, w, h, viewScale);
                break;
        }
    }
}
