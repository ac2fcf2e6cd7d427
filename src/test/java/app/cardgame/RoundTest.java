/*
 * Plays four-seat rounds on a hosting GameActivity under Robolectric by calling scene.update() and
 * simulated taps by hand. The deck's Random is seeded to 7 so the deal, the seats and the tick
 * counts repeat. runToTurn is the shared driver: it ticks until the own seat's turn (state 2) or
 * the results (state 6). On each computer play in state 4 it checks the cards against the options
 * nextSeat gave. playRound builds on runToTurn to finish a round, and the tests read their results
 * straight from the scene and deck fields.
 */
package app.cardgame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.SystemClock;
import android.view.MotionEvent;

import app.config.GameConfig;
import app.sprite.ToggleSprite;
import app.util.CardUtils;

import com.game.core.GameActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;
import java.util.Vector;

/**
 * A round on the hosting phone, ticked by hand: seat 0 is the own player, seats 1 to 3 computers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h752dp-mdpi")
public class RoundTest {
    ActivityController<GameActivity> host = Robolectric.buildActivity(GameActivity.class).setup();
    CardGameScene scene = (CardGameScene) host.get().bean.scene;
    Deck deck = scene.deck;

    {
        // The instance initializer runs after the field initializers above have built the scene,
        // and before any test ticks it, so the seed is in place before the deal.
        deck.random = new Random(7);
    }

    @After
    public void close() {
        host.destroy();
    }

    @Test
    public void computerSeatsPlayLegallyUntilThreeSeatsAreOut() {
        // One update starts the deal in state 1, as the again test shows; with seed 7 the scene
        // stays in state 1 for 15 more ticks.
        scene.update();
        int ticks = 0;
        while (scene.state == 1) {
            scene.update();
            ticks++;
        }
        assertEquals(15, ticks);
        HashSet<Object> cards = new HashSet<>();
        // All four hands must hold 13 cards, and the set must reach 52, so no card is dealt twice.
        for (Vector hand : deck.hands) {
            assertEquals(13, hand.size());
            cards.addAll(hand);
        }
        assertEquals(52, cards.size());
        // The seat to move holds card 8, which is c(3, 0), the three of clubs, in RulesTest's
        // numbering.
        assertTrue(deck.hands[deck.currentSeat].contains(8));
        playRound();
        assertEquals(4, deck.passedSeats.size());
        // passedSeats lists seats in the order they went out. The third is empty, while the
        // fourth, the last seat left, keeps its cards, which the results test compares with
        // cardIds.
        assertEquals(0, deck.hands[(Integer) deck.passedSeats.get(2)].size());
    }

    @Test
    public void theOwnTurnOffersThePlaysAndItsButtons() {
        assertEquals(2, runToTurn());
        CursorState cursor = deck.cursor;
        // There is one choice button per play type in cursor.values, plus an extra button stored
        // as the last entry.
        assertEquals(cursor.values.length + 1, scene.choiceBtns.size());
        assertEquals(12, ((ToggleSprite) scene.choiceBtns.lastEntry().getValue()).pressedState);
        assertEquals(14, scene.acceptBtn.pressedState);
        // Tapping the extra button, one CHOICE_LAYOUT step past the last type, collapses the row
        // to a single button; tapping that first slot restores the full row.
        tap(new int[] {GameConfig.CHOICE_LAYOUT[0] + cursor.values.length * GameConfig.CHOICE_LAYOUT[2], GameConfig.CHOICE_LAYOUT[1]});
        assertEquals(1, scene.choiceBtns.size());
        assertEquals(13, ((ToggleSprite) scene.choiceBtns.get(0)).pressedState);
        tap(new int[] {GameConfig.CHOICE_LAYOUT[0], GameConfig.CHOICE_LAYOUT[1]});
        assertEquals(cursor.values.length + 1, scene.choiceBtns.size());
        CardGroup group = cursor.sequences[cursor.frameIndex];
        // NEXT and PREV only step through a group's frames when it has more than one, moving
        // current from 0 to 1 and back.
        if (group.frames.size() > 1) {
            tap(GameConfig.NEXT_ORIGIN);
            assertEquals(1, group.current);
            tap(GameConfig.PREV_ORIGIN);
            assertEquals(0, group.current);
        }

        // PASS is offered only when following; OK plays the option shown.
        boolean passed = false;
        boolean led = false;
        // The loop runs over own turns until seat 0 has both passed while following (phase 3) and
        // led a play. The cancel button shows pressedState 15 only while following.
        while (!passed || !led) {
            assertEquals(2, runToTurn());
            boolean following = deck.phase == 3;
            assertEquals(following ? 15 : 0, scene.cancelBtn.pressedState);
            if (following && !passed) {
                tap(GameConfig.CANCEL_ORIGIN);
                assertEquals(5, scene.state);
                // A pass is recorded as a move with no cards.
                assertEquals(0, deck.lastMove.cards.length);
                passed = true;
            } else if (deck.cursor.canPlay) {
                CardGroup shown = deck.cursor.sequences[deck.cursor.frameIndex];
                int[] option = (int[]) shown.frames.get(shown.current);
                tap(GameConfig.ACCEPT_ORIGIN);
                assertEquals(3, scene.state);
                assertArrayEquals(option, deck.lastMove.cards);
                // led only becomes true for a play made while not following, so follow plays alone
                // never end the loop.
                led |= !following;
            } else {
                // When there is no play to make, the cancel tap passes and the loop waits for the
                // next own turn.
                tap(GameConfig.CANCEL_ORIGIN);
            }
        }
    }

    @Test
    public void resultsShowTheOrderCountTheRoundAndAgainDealsAnew() {
        playRound();
        TurnInfo result = scene.turnInfo;
        assertEquals(1, scene.resultsBox.pressedState);
        assertEquals("Player", result.names[result.index]);
        // The results hold the last seat's remaining cards as an int array, in hand order.
        assertArrayEquals(CardUtils.toIntArray(deck.hands[(Integer) deck.passedSeats.get(3)]), result.cardIds);
        assertEquals(1, scene.bean.stats.rounds);
        assertEquals(1, scene.bean.stats.seatCounts[result.index]);
        assertEquals(1, scene.bean.stats.records.size());
        // AGAIN returns the scene to state 0, and the next update starts a fresh deal in state 1.
        tap(GameConfig.AGAIN_ORIGIN);
        assertEquals(0, scene.state);
        scene.update();
        assertEquals(1, scene.state);
    }

    @Test
    public void skipEndsTheRoundOnceTheOwnSeatIsOut() {
        runToTurn();
        // Seat 0 keeps only the cards it is about to play.
        int[] option = (int[]) deck.cursor.sequences[0].frames.get(0);
        // Integers are boxed so retainAll compares values, leaving seat 0 exactly the first
        // option's cards; accepting that option then empties the hand.
        deck.hands[0].retainAll(Arrays.asList(Arrays.stream(option).boxed().toArray()));
        tap(GameConfig.ACCEPT_ORIGIN);
        // The loop ticks, capped at 500, until the skip button shows pressedState 19; after the
        // skip tap, one more update reaches the results with seat 0 first out.
        for (int tick = 0; scene.skipBtn.pressedState != 19; tick++) {
            assertTrue(tick < 500);
            scene.update();
        }
        tap(GameConfig.SKIP_ORIGIN);
        scene.update();
        assertEquals(6, scene.state);
        assertEquals(0, (int) (Integer) deck.passedSeats.get(0));
    }

    @Test
    public void aComputerSeatLeadsHighWhenAnOpponentHoldsOneCard() {
        // With seat 2 holding five cards, seat 1 leads its 3 of diamonds (9); with seat 2 down to
        // one card, it leads its king (50).
        assertArrayEquals(new int[] {9}, lead(5));
        assertArrayEquals(new int[] {50}, lead(1));
    }

    // Seat 1 leads from 3♦, 5♣ and K♥ while seat 2 holds `cards` cards.
    int[] lead(int cards) {
        runToTurn();
        // Seat 1's hand is replaced, seat 2's count is set with setSize, and the trick history is
        // cleared. Phase 2, seat 1 and state 4 are then forced so that one update makes seat 1
        // lead.
        deck.hands[1] = new Vector<>(Arrays.asList(9, 16, 50));
        deck.hands[2].setSize(cards);
        deck.moves.clear();
        deck.phase = 2;
        deck.currentSeat = 1;
        scene.state = 4;
        scene.update();
        return deck.lastMove.cards;
    }

    // Ticks until the own turn or the results; every computer play must be one the rules offer.
    int runToTurn() {
        // 5000 ticks bound a round; past that the test fails instead of hanging.
        for (int tick = 0; tick < 5000; tick++) {
            if (scene.state == 2 || scene.state == 6) {
                return scene.state;
            }
            if (scene.state == 4) {
                int phase = deck.phase;
                // The phase is read and nextSeat is called before the update, so legal holds the
                // options the rules give the seat about to play.
                deck.nextSeat();
                CursorState legal = deck.cursor;
                scene.update();
                int[] played = deck.lastMove.cards.clone();
                // Both the played cards and each offered frame are sorted, so card order within a
                // play does not matter.
                Arrays.sort(played);
                // An empty play must be an allowed pass; any other play must equal some offered
                // frame.
                boolean offered = played.length == 0 ? legal.canPass : Arrays.stream(legal.sequences)
                        .flatMap(group -> group.frames.stream())
                        .anyMatch(frame -> Arrays.equals(played, Arrays.stream((int[]) frame).sorted().toArray()));
                assertTrue(Arrays.toString(played) + " in phase " + phase, offered);
                // In phase 1, the opening, every play must include card 8.
                assertTrue(phase != 1 || Arrays.binarySearch(played, 8) >= 0);
            } else {
                scene.update();
            }
        }
        fail("the round does not move on");
        return -1;
    }

    // Seat 0 plays its first option, or passes when it has none, to the end of the round.
    void playRound() {
        while (runToTurn() == 2) {
            // ACCEPT plays the option on display, and CANCEL passes.
            tap(deck.cursor.canPlay ? GameConfig.ACCEPT_ORIGIN : GameConfig.CANCEL_ORIGIN);
        }
    }

    void tap(int[] origin) {
        long now = SystemClock.uptimeMillis();
        // The event only carries ACTION_DOWN at 0, 0; the position goes to onTouch separately, as
        // the origin plus 5 px.
        scene.onTouch(origin[0] + 5, origin[1] + 5, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }
}
