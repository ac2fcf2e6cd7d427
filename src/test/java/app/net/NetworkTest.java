package app.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import app.cardgame.CardGameScene;
import app.cardgame.CardGroup;
import app.cardgame.CursorState;
import app.cardgame.GameScene;
import app.cardgame.LayerConfig;
import app.cardgame.Move;
import app.cardgame.SeatLayout;
import app.cardgame.TurnInfo;
import app.config.GameConfig;
import app.core.MessagePool;
import app.model.GameEvent;
import app.sprite.LabelSprite;
import app.ui.Scene;

import com.game.core.GameActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

/**
 * A hosting phone and a joining phone in one JVM, linked over 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h752dp-mdpi")
public class NetworkTest {
    ActivityController<GameActivity> host = Robolectric.buildActivity(GameActivity.class).setup();
    CardGameScene table = (CardGameScene) host.get().bean.scene;
    ActivityController<GameActivity> phone;

    @After
    public void close() {
        if (phone != null) {
            phone.destroy();
        }
        host.destroy();
    }

    // A phone joins once the host has dealt.
    void join() {
        // Seeding before the wait for state 1 makes the host's deal repeatable for every test that
        // joins.
        table.deck.random = new Random(5);
        until(() -> table.state == 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class);
        phone = Robolectric.buildActivity(GameActivity.class, intent.putExtra("host", "127.0.0.1").putExtra("name", "Bo"));
        phone.setup();
        // The wait ends once the phone's bean holds a scene.
        until(() -> view() != null);
    }

    @Test
    public void aJoiningPhoneSeesTheTableAndHasASeatFromTheNextRound() {
        join();
        assertEquals("Bo", ((app.model.CardInfo) table.model.players.get(2)).name);
        // The joiner is player 2 in the host's model, but findSeat gives -1 because it arrived
        // mid-round.
        assertEquals(-1, table.findSeat(2));
        // Unseated, it sees the host's hand as backs.
        until(() -> view().rows.get(0) instanceof java.util.Map && ((java.util.Map) view().rows.get(0)).size() == 13);

        // Seats are numbered from the host at 0. The host shows the joiner on panel seat - 1, and
        // the phone, counting from its own seat, shows the host on panel 3 - seat; for example,
        // seat 1 gives host panel 0 and phone panel 2.
        nextRound();
        int seat = table.findSeat(2);
        assertTrue(seat > 0);
        assertEquals("Bo", ((LabelSprite) table.panels.get(seat - 1)).text);
        until(() -> "Player".equals(((LabelSprite) view().panels.get(3 - seat)).text));
    }

    @Test
    public void thePhonePlaysItsTurnThroughTheHostWhichRefusesOtherMoves() {
        join();
        nextRound();
        // The test waits for host state 7 with phone state 3, where the phone shows its choice
        // buttons and the accept button in pressedState 14.
        until(() -> table.state == 7 && view().state == 3);
        assertTrue(view().menuButtons.size() > 1);
        assertEquals(14, view().acceptButton.pressedState);

        int layouts = phoneBean().progress.count;
        // A move holding card -1 under player 1 is sent from the phone. The host refuses it, so
        // the phone receives a fresh layout (progress.count grows) while the host stays in state
        // 7.
        GameEvent wrong = MessagePool.obtain(5);
        wrong.playerId = 1;
        wrong.move = new Move();
        wrong.move.cards = new int[] {-1};
        phoneBean().gameModel.dispatch(wrong);
        until(() -> phoneBean().progress.count > layouts);
        assertEquals(7, table.state);

        CursorState cursor = phoneBean().progress.current().cursor;
        CardGroup group = cursor.sequences[cursor.frameIndex];
        // This is the option on display, which the accept tap sends.
        int[] option = (int[]) group.frames.get(group.current);
        tap(view(), GameConfig.ACCEPT_ORIGIN);
        until(() -> table.state == 3);
        // lastMove.seat equals the joiner's seat, so the play went through the host.
        assertEquals(table.findSeat(2), table.deck.lastMove.seat);
        assertArrayEquals(option, table.deck.lastMove.cards);
        // The same move again while the play settles (state 3) is refused.
        Move played = table.deck.lastMove;
        GameEvent again = MessagePool.obtain(5);
        again.move = new Move();
        again.move.cards = option;
        // The same cards are fed straight to the host as player 2; lastMove keeps its identity, so
        // nothing new was played.
        table.onCardEvent(again, 2);
        assertTrue(played == table.deck.lastMove);
        // The phone then shows one tile per card played.
        until(() -> view().tiles.size() == option.length);
    }

    @Test
    public void aPhoneThatLeavesBecomesAComputerSeatAndCloses() {
        join();
        nextRound();
        int seat = table.findSeat(2);
        // Back on the phone finishes it and closes its connection. On the host, the seat turns
        // into state 2 under BOT_NAME and player 2 leaves the model.
        phone.get().onBackPressed();
        until(() -> phone.get().isFinishing());
        assertTrue(phoneBean().connection.closed);
        until(() -> table.seats[seat].state == 2);
        assertEquals(GameConfig.BOT_NAME, table.seats[seat].text);
        assertFalse(table.model.players.containsKey(2));
    }

    @Test
    public void whenTheHostLeavesThePhoneShowsTheBoxAndATapCloses() {
        join();
        // When the host leaves, the phone reaches state 8 with its spinner in pressedState 2; a
        // tap at the screen's centre (640, 376) closes the phone, and the host finishes too.
        host.get().onBackPressed();
        until(() -> view().state == 8);
        assertEquals(2, view().spinAnim.pressedState);
        tap(view(), new int[] {640, 376});
        until(() -> phone.get().isFinishing());
        until(() -> host.get().isFinishing());
    }

    @Test
    public void aLayoutCrossesWithEveryFieldThePhoneReads() {
        SeatLayout layout = new SeatLayout();
        layout.mode = 3;
        layout.handCards = new int[] {8, 12, 51};
        LayerConfig seat = new LayerConfig();
        seat.text = "Bo";
        seat.colorId = GameConfig.PLAYER_COLOR;
        seat.visible = true;
        seat.state = 1;
        seat.cells = new int[] {-53, -53};
        layout.neighbors = new LayerConfig[] {seat};
        layout.lastMove = new Move();
        layout.lastMove.cards = new int[] {20, 21};
        layout.lastMove.seat = 2;
        layout.piles = new Move[] {layout.lastMove};
        layout.cursor = new CursorState();
        layout.cursor.canPass = true;
        layout.cursor.frameIndex = 1;
        layout.cursor.values = new int[] {10, 9};
        CardGroup pairs = new CardGroup();
        pairs.frames.add(new int[] {12, 13});
        pairs.current = 0;
        layout.cursor.sequences = new CardGroup[] {new CardGroup(), pairs};
        layout.turnInfo = new TurnInfo();
        // A null name and the unset cardIds must both come back as null.
        layout.turnInfo.names = new String[] {"Bo", null};
        layout.turnInfo.types = new int[] {1, 2};
        layout.turnInfo.index = 1;
        GameEvent event = MessagePool.obtain(4);
        event.layout = layout;
        event.value = 6;

        byte[] frame = EventCodec.encode(event);
        // encode prefixes the frame with a 4-byte big-endian length of the rest, read here by
        // toInt; decode takes only the bytes after it.
        assertEquals(frame.length - 4, util.CardUtils.toInt(0, frame));
        GameEvent read = EventCodec.decode(java.util.Arrays.copyOfRange(frame, 4, frame.length));
        SeatLayout copy = read.layout;
        assertEquals(4, read.type);
        assertEquals(6, read.value);
        assertEquals(3, copy.mode);
        assertArrayEquals(layout.handCards, copy.handCards);
        LayerConfig seatCopy = copy.neighbors[0];
        assertEquals("Bo", seatCopy.text);
        assertEquals(GameConfig.PLAYER_COLOR, seatCopy.colorId);
        assertTrue(seatCopy.visible);
        assertEquals(1, seatCopy.state);
        assertArrayEquals(seat.cells, seatCopy.cells);
        assertArrayEquals(new int[] {20, 21}, copy.piles[0].cards);
        assertEquals(2, copy.lastMove.seat);
        // canPlay was never set, so it must decode as false while canPass stays true.
        assertTrue(copy.cursor.canPass && !copy.cursor.canPlay);
        assertEquals(1, copy.cursor.frameIndex);
        assertArrayEquals(layout.cursor.values, copy.cursor.values);
        assertArrayEquals(new int[] {12, 13}, (int[]) copy.cursor.sequences[1].frames.get(0));
        assertArrayEquals(layout.turnInfo.names, copy.turnInfo.names);
        assertArrayEquals(layout.turnInfo.types, copy.turnInfo.types);
        assertEquals(null, copy.turnInfo.cardIds);
        assertEquals(1, copy.turnInfo.index);
    }

    GameScene view() {
        Scene scene = phoneBean().scene;
        return (GameScene) scene;
    }

    com.game.core.GameBean phoneBean() {
        return phone.get().bean;
    }

    // Ends the host's round, as its skip button does, and starts the next one.
    void nextRound() {
        // Forcing state 8 leads the host to the results (state 6). AGAIN then deals again, and the
        // wait ends once the scene has left state 0 and player 2 has a seat.
        table.state = 8;
        until(() -> table.state == 6);
        tap(table, GameConfig.AGAIN_ORIGIN);
        until(() -> table.state != 0 && table.findSeat(2) != -1);
    }

    static void tap(Scene scene, int[] origin) {
        long now = SystemClock.uptimeMillis();
        scene.onTouch(origin[0] + 5, origin[1] + 5, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    // Lets game time and a little real time pass until the condition holds; the host's own turns
    // are played (or passed) on the way.
    void until(BooleanSupplier condition) {
        for (int step = 0; !condition.getAsBoolean(); step++) {
            // 5000 steps of 20 ms allow about 100 s of game time before the test fails.
            assertTrue("timed out", step < 5000);
            if (table.state == 2) {
                tap(table, table.deck.cursor.canPlay ? GameConfig.ACCEPT_ORIGIN : GameConfig.CANCEL_ORIGIN);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                // The short real sleep gives other threads time between steps; an interrupt
                // becomes a test failure.
                Thread.sleep(1);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
