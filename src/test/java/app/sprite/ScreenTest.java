/*
 * Renders sprites under Robolectric's native graphics into a 1280 by 752 bitmap and checks colours
 * at chosen pixels; it also checks image loading and ScrollMenu's touch handling. Every sprite
 * draws onto the same canvas, so each check must sample where its sprite was just drawn, before
 * anything later covers it. assertColor accepts a pixel whose red, green and blue differences sum
 * to less than 40, and assertDarker compares only red.
 */
package app.sprite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import app.cardgame.CardInfo;
import app.cardgame.TurnInfo;
import app.config.GameConfig;
import app.ui.BaseRenderer;

import com.game.core.GameBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenTest {
    final GameBean bean = new GameBean(RuntimeEnvironment.getApplication());
    final Bitmap bitmap = Bitmap.createBitmap(1280, 752, Bitmap.Config.ARGB_8888);
    final Canvas canvas = new Canvas(bitmap);

    @Test
    public void imagesLoadByAliasScaledAndCached() {
        bean.viewScale.resize(640, 376);
        // Aliases 0 to 168 must all load with a size, and a second load must return the same
        // cached object.
        for (int alias = 0; alias <= 168; alias++) {
            Drawable image = bean.resources.loadDrawable(alias);
            assertTrue(alias + " has a size", image.getIntrinsicWidth() > 0 && image.getIntrinsicHeight() > 0);
            assertSame(image, bean.resources.loadDrawable(alias));
        }
        // After resizing to 640 by 376, alias 2 is 640 wide, face card 8 is 50 wide, and secondary
        // card 51 is 69 tall.
        assertEquals(640, bean.resources.loadDrawable(2).getIntrinsicWidth());
        assertEquals(50, bean.resources.loadDrawable(GameConfig.PRIMARY_CARD_IMAGES[8]).getIntrinsicWidth());
        assertEquals(69, bean.resources.loadDrawable(GameConfig.SECONDARY_CARD_IMAGES[51]).getIntrinsicHeight());
        // The rotated back lies on its side.
        assertEquals(69, bean.resources.loadDrawable(130).getIntrinsicWidth());
    }

    @Test
    public void spritesDrawEachStateWhereTheirLayoutPutsThem() {
        int face = 0xFDFDF8;
        int back = 0x8B1A1A;
        // Index 8 draws card 8 face up in states 1, 8, 9, 2 and 4; index 0 in states 6, 7 and 3 is
        // sampled for the back colour or the counter.
        card(1, 8, 0, 0);
        assertColor(face, 15, 120);
        card(6, 0, 120, 0);
        assertColor(back, 130, 120);
        // A back in a column is wider than tall; a face in a column is turned the same way.
        card(7, 0, 240, 0);
        assertColor(back, 360, 50);
        card(8, 8, 240, 200);
        assertColor(face, 370, 250);
        card(9, 8, 400, 0);
        assertColor(face, 415, 120);
        card(2, 8, 520, 0);
        // State 2 draws the face dimmed, so its red must fall more than 60 below the face's.
        assertDarker(face, 535, 120);
        card(4, 8, 640, 0);
        assertColor(face, 655, 120);
        CardSprite counter = card(3, 0, 760, 0);
        counter.text = "52";
        // The counter is drawn again once its text is set, then its text colour is sampled at
        // (765, 130).
        counter.drawFrame(canvas);
        assertColor(0x1F2F6F, 765, 130);

        LabelSprite panel = new LabelSprite(bean);
        panel.setOrigin(new int[] {20, 300});
        panel.background = new app.ui.StyledPaint(0xFF2060E0);
        panel.text = "Ann";
        panel.pressed = true;
        // The panel is pressed in state 1 and sampled at three points for its background and two
        // other colours.
        panel.setPressedState(1);
        panel.drawFrame(canvas);
        assertColor(0x2060E0, 16, 350);
        assertColor(0xFE9A06, 23, 390);
        assertColor(0xFFD400, 50, 315);

        ToggleSprite selected = toggle(9, 200, 300, true);
        ToggleSprite other = toggle(10, 320, 300, false);
        // Toggled draws red and untoggled draws blue; state 14 draws green.
        assertColor(0xE02020, selected.originX + 2, 330);
        assertColor(0x2060E0, other.originX + 2, 330);
        toggle(14, 440, 300, false);
        assertColor(0x2E9E44, 450, 330);

        OrbitSprite spinner = new OrbitSprite(bean);
        spinner.setOrigin(GameConfig.SPIN_ORIGIN);
        spinner.setPressedState(1);
        spinner.update();
        spinner.drawFrame(canvas);
        // After one update, the spinner is sampled 290 px left of the centre (640, 376).
        assertColor(Color.rgb(107, 165, 15), 640 - 290, 376);

        TurnInfo result = new TurnInfo();
        result.names = new String[] {"Ann", "CPU", "CPU", "CPU"};
        result.types = new int[] {1, 2, 2, 2};
        result.cardIds = new int[] {8, 9};
        StarSprite box = new StarSprite(bean);
        box.setOrigin(GameConfig.RESULTS_ORIGIN);
        box.setData(result);
        box.setPressedState(1);
        box.drawFrame(canvas);
        int[] hand = GameConfig.HAND_LAYOUT;
        // The face sample is HAND_LAYOUT offset by (320, 140), plus 10 and 80 px into the first
        // card.
        assertColor(face, 320 + hand[0] + 10, 140 + hand[1] + 80);
        assertColor(0xFFD400, 320 + 60, 140 + 20);

        FadeOverlay fade = new FadeOverlay(bean);
        fade.setPressedState(1);
        // Forty updates of 16 ms each, 640 ms in all, carry the fade to pressedState 2, which
        // draws black over the centre.
        for (int frame = 0; frame < 40; frame++) {
            fade.update(16);
        }
        assertEquals(2, fade.pressedState);
        fade.drawFrame(canvas);
        assertColor(0x000000, 640, 376);
        FadeOverlay modeFade = new FadeOverlay(bean, 0);
        modeFade.setPressedState(2);
        // A mode fade in state 2 is only drawn; it must simply not throw.
        modeFade.drawFrame(canvas);
    }

    @Test
    public void scrollMenuDrawsScrollsAndReturnsTheReleasedRow() {
        ScrollMenu menu = new ScrollMenu(bean);
        menu.setLayout(new int[] {340, 176, 600, 400});
        menu.setPressedState(1);
        menu.drawFrame(canvas);
        assertColor(0x000000, 640, 376); // the empty-list message
        for (int i = 0; i < 6; i++) {
            CardInfo row = new CardInfo();
            row.key = "k" + i;
            row.id = 10 + i;
            row.title = "Table " + i;
            row.color = 0xFF80C0FF;
            menu.items.put(i, row);
        }
        menu.updateScrollRange();
        menu.drawFrame(canvas);
        // Six rows give a scroll range of 200.
        assertEquals(200, menu.maxScroll);
        assertColor(0x80C0FF, 350, 186);

        menu.handleTouch(400, 300, MotionEvent.ACTION_DOWN);
        // A press at y 300 selects row 1, and the release there returns its row, key k1.
        assertEquals(1, menu.selectedIndex);
        assertEquals("k1", menu.handleTouch(400, 300, MotionEvent.ACTION_UP).key);
        // A press and release outside the menu returns nothing.
        menu.handleTouch(100, 100, MotionEvent.ACTION_DOWN);
        assertNull(menu.handleTouch(100, 100, MotionEvent.ACTION_UP));
        // indexOf returns the row's id, 10 + 2, not its position.
        assertEquals(12, menu.indexOf("k2"));

        // A drag drops the selection and scrolls no further than the last row.
        menu.handleTouch(400, 550, MotionEvent.ACTION_DOWN);
        menu.handleTouch(400, 250, MotionEvent.ACTION_MOVE);
        menu.handleTouch(400, 200, MotionEvent.ACTION_MOVE);
        assertEquals(-1, menu.selectedIndex);
        assertNull(menu.handleTouch(400, 200, MotionEvent.ACTION_UP));
        assertEquals(200, menu.scrollOffset);
        menu.handleTouch(400, 200, MotionEvent.ACTION_DOWN);
        menu.handleTouch(400, 700, MotionEvent.ACTION_MOVE);
        assertEquals(0, menu.getScrollOffset());
    }

    /**
     * Places a fresh card at (x, y), applies the given state and draws it at once, so samples
     * taken next see it on top.
     */
    CardSprite card(int state, int index, int x, int y) {
        CardSprite card = new CardSprite(bean);
        card.index = index;
        card.originX = x;
        card.originY = y;
        card.setPressedState(state);
        card.drawFrame(canvas);
        return card;
    }

    /**
     * The same as card(), but for a toggle whose toggled flag is set before drawing.
     */
    ToggleSprite toggle(int state, int x, int y, boolean toggled) {
        ToggleSprite toggle = new ToggleSprite(bean);
        toggle.originX = x;
        toggle.originY = y;
        toggle.toggled = toggled;
        toggle.setPressedState(state);
        toggle.drawFrame(canvas);
        return toggle;
    }

    /**
     * Alpha is ignored, and the distance is the sum of the absolute channel differences; for
     * example, a pixel off by 13 in each channel gives 39 and still passes.
     */
    void assertColor(int rgb, int x, int y) {
        int pixel = bitmap.getPixel(x, y);
        int distance = Math.abs(Color.red(pixel) - Color.red(rgb)) + Math.abs(Color.green(pixel) - Color.green(rgb))
                + Math.abs(Color.blue(pixel) - Color.blue(rgb));
        assertTrue(String.format("(%d, %d) is %08x, not %06x", x, y, pixel, rgb), distance < 40);
    }

    /**
     * Only red is compared, so it must be at least 61 below the reference's red.
     */
    void assertDarker(int rgb, int x, int y) {
        assertTrue(Color.red(bitmap.getPixel(x, y)) < Color.red(rgb) - 60);
    }
}
