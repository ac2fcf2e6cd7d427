/*
 * Robolectric tests of GameActivity on a 1280x752 screen, with native graphics so drawn pixels can
 * be read back. JUnit makes a new instance per test, so each test gets its own activity and scene
 * from the field initializers, and @After destroys it. Nothing moves on its own: until advances
 * the main looper and the tests wait on scene fields.
 */
package com.game.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import app.cardgame.CardGameScene;
import app.cardgame.CardGroup;
import app.cardgame.CursorState;
import app.config.GameConfig;
import app.core.MessagePool;
import app.model.GameEvent;
import app.net.EventCodec;
import app.sprite.CardSprite;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.DataInputStream;
import java.net.Socket;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h752dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    ActivityController<GameActivity> host = Robolectric.buildActivity(GameActivity.class).setup();
    GameActivity activity = host.get();
    CardGameScene scene = (CardGameScene) activity.bean.scene;

    @After
    public void close() {
        host.destroy();
    }

    @Test
    public void hostStartsAndShowsTheDeal() {
        assertEquals(1280, activity.bean.getWidth());
        until(() -> scene.dealt >= 8);
        assertEquals(1, scene.state);
        Bitmap screen = Bitmap.createBitmap(1280, 752, Bitmap.Config.ARGB_8888);
        activity.bean.draw(new Canvas(screen));
        // A dealt face-up card of the own hand, a back of the top seat and the deck with its count.
        CardSprite first = (CardSprite) ((java.util.Map) scene.seatCards.get(0)).get(0);
        assertEquals(0xFFFDFDF8, screen.getPixel(first.originX + 15, 720));
        assertEquals(0xFF8B1A1A, screen.getPixel(600, 100));
        assertEquals(0xFF1F2F6F, screen.getPixel(GameConfig.COUNTER_ORIGIN[0] + 5, GameConfig.COUNTER_ORIGIN[1] + 130));
    }

    @Test
    @Config(qualifiers = "w640dp-h376dp-mdpi")
    public void aTapSelectsTheSameCardOnASmallerScreen() {
        // At mdpi 640dp is 640 pixels, half of the 1280 in the first test, so the view scales by
        // 0.5.
        assertEquals(0.5F, activity.bean.viewScale.scaleX, 0.001F);
        tapSelectsTheCardUnderIt();
    }

    @Test
    public void backTellsEveryPlayerFadesClosesAndFinishes() throws Exception {
        // A raw socket on the host's port joins as a second player with the name Bo; a player
        // count of 2 shows the host took it.
        Socket player = new Socket("127.0.0.1", GameConfig.PORT);
        GameEvent join = MessagePool.obtain(1);
        join.text = "Bo";
        player.getOutputStream().write(EventCodec.encode(join));
        until(() -> activity.bean.gameModel.players.size() == 2);

        // The back press is expected to pass these stages in order: scene state 9, then the fade
        // reaching 4, then finishing with the connection closed.
        activity.onBackPressed();
        until(() -> scene.state == 9);
        assertEquals(1, scene.spinAnim.pressedState);
        until(() -> scene.fade.pressedState == 4);
        until(activity::isFinishing);
        assertTrue(activity.bean.connection.closed);
        DataInputStream in = new DataInputStream(player.getInputStream());
        int type;
        // Frames are a length int followed by that many bytes; others are skipped until type 2,
        // after which end of stream shows the socket was closed.
        do {
            byte[] frame = new byte[in.readInt()];
            in.readFully(frame);
            type = EventCodec.decode(frame).type;
        } while (type != 2);
        assertEquals(-1, in.read());
    }

    void tapSelectsTheCardUnderIt() {
        // A fixed seed makes the deck's choices the same each run, so the loop below ends at the
        // same group.
        scene.deck.random = new Random(3);
        GameBean bean = activity.bean;
        while (true) {
            until(() -> scene.state == 2);
            CursorState cursor = scene.deck.cursor;
            CardGroup group = cursor.sequences[cursor.frameIndex];
            if (group.frames.size() > 1) {
                break;
            }
            // While the shown group has a single frame, a tap just inside the accept spot goes in
            // game coordinates straight to onTouch, and the loop waits for state 2 again.
            scene.onTouch(GameConfig.ACCEPT_ORIGIN[0] + 5, GameConfig.ACCEPT_ORIGIN[1] + 5, down(0, 0));
        }
        // A card of the group's last option that the shown option lacks, tapped in screen pixels.
        CardGroup group = scene.deck.cursor.sequences[scene.deck.cursor.frameIndex];
        int card = java.util.Arrays.stream((int[]) group.frames.lastElement())
                .filter(id -> !scene.deck.cursor.containsCell(id)).findFirst().getAsInt();
        CardSprite target = null;
        for (Object sprite : ((java.util.Map) scene.seatCards.get(0)).values()) {
            if (((CardSprite) sprite).index == card) {
                target = (CardSprite) sprite;
            }
        }
        // Game coordinates times the view scale give screen pixels: a card at originX 400 on the
        // half-size screen is tapped at (400 + 30) × 0.5 = 215.
        float x = (target.originX + 30) * bean.viewScale.scaleX;
        float y = (target.originY + 60) * bean.viewScale.scaleY;
        // Sent through the view rather than onTouch, so the assertions hold only if the view
        // scales the point back to game coordinates.
        bean.dispatchTouchEvent(down(x, y));
        assertEquals(4, target.pressedState);
        assertTrue(scene.deck.cursor.containsCell(target.index));
    }

    static MotionEvent down(float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
    }

    // Lets game time pass (and a little real time, for the network threads) until the condition holds.
    static void until(BooleanSupplier condition) {
        // At most 3000 steps of 20 ms, 60 s of game time, before the test fails; the 1 ms sleep
        // gives the network threads real time.
        for (int step = 0; !condition.getAsBoolean(); step++) {
            assertTrue("timed out", step < 3000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
