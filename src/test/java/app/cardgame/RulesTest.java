/*
 * Checks HandEvaluator and Deck directly, without an activity. It covers which plays analyze finds
 * in a hand, which play beats which, what options nextSeat offers in each phase, and whose turn
 * settle gives. Cards are ids built by c(rank, suit), so card 8 is the three of clubs. Decks are
 * built by deck() with given hands, empty move and skip lists and a phase; settled() adds the
 * seats and calls settle.
 */
package app.cardgame;

import static app.cardgame.HandEvaluator.beats;
import static app.cardgame.HandEvaluator.typeOf;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class RulesTest {
    // Card id from rank (1 = A … 13 = K) and suit (0 clubs … 3 spades).
    private static int c(int rank, int suit) {
        // For example, c(3, 0) = 2 * 4 + 0 = 8 and c(13, 3) = 12 * 4 + 3 = 51, the highest id.
        return (rank - 1) * 4 + suit;
    }

    private static int[] p(int... cards) {
        return cards;
    }

    private static Vector hand(int... cards) {
        Vector v = new Vector();
        for (int card : cards) v.add(card);
        return v;
    }

    private static int[] sorted(int[] a) {
        int[] s = a.clone();
        Arrays.sort(s);
        return s;
    }

    private static boolean has(Vector combos, int... cards) {
        // Sorted copies are compared, so neither the evaluator's card order nor the order of the
        // arguments matters.
        for (Object o : combos) if (Arrays.equals(sorted((int[]) o), sorted(cards))) return true;
        return false;
    }

    // --- which plays the evaluator finds ---

    @Test
    public void findsEachPlayTypeInAHand() {
        HandEvaluator e = new HandEvaluator();
        e.analyze(hand(c(3, 0), c(3, 1), c(3, 2), c(3, 3), c(4, 0), c(5, 0), c(6, 0), c(7, 0),
                c(7, 1), c(8, 1), c(9, 2), c(9, 3), c(13, 3)));
        assertTrue(has(e.pairs, c(9, 2), c(9, 3)));
        assertTrue(has(e.straights, c(5, 0), c(6, 0), c(7, 0), c(8, 1), c(9, 2)));
        assertTrue(has(e.fullHouses, c(3, 0), c(3, 1), c(3, 2), c(7, 0), c(7, 1)));
        assertTrue(has(e.fours, c(3, 0), c(3, 1), c(3, 2), c(3, 3), c(13, 3)));
        // The suited run is a straight flush only.
        assertTrue(has(e.flushes, c(3, 0), c(4, 0), c(5, 0), c(6, 0), c(7, 0)));
        assertFalse(has(e.straights, c(3, 0), c(4, 0), c(5, 0), c(6, 0), c(7, 0)));
        // winningCombos stays empty for this hand; the dragon test shows a hand that fills it.
        assertTrue(e.winningCombos.isEmpty());
        Vector[] all = {e.singles, e.pairs, e.straights, e.fullHouses, e.fours, e.flushes};
        for (int i = 0; i < all.length; i++) {
            // Type codes by list: singles 10, pairs 9, straights 11, full houses 8, fours 7,
            // flushes 6. Every combo in a list must report its list's code.
            for (Object o : all[i]) assertEquals(p(10, 9, 11, 8, 7, 6)[i], typeOf((int[]) o));
        }
    }

    @Test
    public void findsTheDragon() {
        HandEvaluator e = new HandEvaluator();
        Vector h = new Vector();
        // rank % 4 varies the suit, giving one card of each rank from ace to king; this is the one
        // winning combo, of type 5.
        for (int rank = 1; rank <= 13; rank++) h.add(c(rank, rank % 4));
        e.analyze(h);
        assertEquals(1, e.winningCombos.size());
        assertEquals(5, typeOf((int[]) e.winningCombos.get(0)));
    }

    @Test
    public void straightsDoNotWrapPastTheTwo() {
        HandEvaluator e = new HandEvaluator();
        e.analyze(hand(c(12, 0), c(13, 1), c(1, 2), c(2, 3), c(3, 0), c(4, 1)));
        // Q-K-A-2-3-4 yields no straight, while J-Q-K-A-2 still types as 11 and A-2-3-4-5 types as
        // 0.
        assertTrue(e.straights.isEmpty());
        assertEquals(11, typeOf(p(c(11, 0), c(12, 0), c(13, 1), c(1, 2), c(2, 3))));
        assertEquals(0, typeOf(p(c(1, 0), c(2, 0), c(3, 1), c(4, 2), c(5, 3))));
    }

    // --- which play beats which ---

    @Test
    public void sameTypeBeatsByKeyCard() {
        // beats(a, b) asks whether a beats b; here a two of clubs beats the ace of spades.
        assertTrue(beats(p(c(2, 0)), p(c(1, 3))));
        // A full house is keyed by its three, not its highest card.
        int[] fivesOverThrees = p(c(5, 0), c(5, 1), c(5, 2), c(3, 0), c(3, 1));
        int[] foursOverAces = p(c(4, 0), c(4, 1), c(4, 2), c(1, 0), c(1, 1));
        assertTrue(beats(fivesOverThrees, foursOverAces));
        assertFalse(beats(foursOverAces, fivesOverThrees));
        // A pair is not taken to beat a single.
        assertFalse(beats(p(c(5, 0), c(5, 1)), p(c(4, 0))));
        // Suit breaks ties; straights with the same top rank: the top card's suit decides.
        assertTrue(beats(p(c(5, 3)), p(c(5, 2))));
        // Both straights run 3 to 7, so the 7 of spades over the 7 of hearts decides.
        assertTrue(beats(p(c(3, 0), c(4, 0), c(5, 1), c(6, 0), c(7, 3)),
                p(c(3, 1), c(4, 1), c(5, 0), c(6, 1), c(7, 2))));
    }

    @Test
    public void fiveCardTypesRankStraightFullHouseFourStraightFlush() {
        // Straight (to the A), full house, four, straight flush (to the 7).
        int[][] up = {{c(10, 0), c(11, 1), c(12, 2), c(13, 3), c(1, 3)},
                {c(3, 0), c(3, 1), c(3, 2), c(4, 0), c(4, 1)}, {c(4, 0), c(4, 1), c(4, 2), c(4, 3), c(3, 0)},
                {c(3, 1), c(4, 1), c(5, 1), c(6, 1), c(7, 1)}};
        // Each entry beats the one before and not the reverse, so a straight flush to the 7 beats
        // four fours.
        for (int i = 1; i < up.length; i++) {
            assertTrue(beats(up[i], up[i - 1]));
            assertFalse(beats(up[i - 1], up[i]));
        }
    }

    @Test
    public void planFollowFiltersTheVectorsTheSceneHolds() {
        HandEvaluator e = new HandEvaluator();
        e.analyze(hand(c(4, 0), c(6, 1), c(6, 2)));
        Vector singles = e.singles;
        e.planFollow(p(c(5, 3)));
        // planFollow filters in place: the same singles Vector remains, with the 4 dropped against
        // the 5 of spades and the two sixes left.
        assertSame(singles, e.singles);
        assertEquals(2, singles.size());
    }

    // --- the options nextSeat offers ---

    private static Deck deck(int phase, Vector... hands) {
        Deck d = new Deck();
        d.hands = hands;
        d.moves = new Vector();
        d.skipped = new Vector();
        d.phase = phase;
        return d;
    }

    @Test
    public void openingOptionsAllHoldTheThreeOfClubs() {
        Deck d = deck(1, hand(c(3, 0), c(3, 1), c(4, 2), c(5, 0), c(6, 3), c(7, 1), c(9, 0)));
        d.nextSeat();
        // The opening offers singles, pairs and straights (10, 9, 11), every option must contain
        // card 8, and no pass is allowed.
        assertArrayEquals(p(10, 9, 11), d.cursor.values);
        for (CardGroup g : d.cursor.sequences) {
            for (Object o : g.frames) assertTrue(Arrays.binarySearch(sorted((int[]) o), 8) >= 0);
        }
        assertFalse(d.cursor.canPass);
    }

    @Test
    public void freeLeadOffersEveryPlayAndNoPass() {
        Deck d = deck(2, hand(c(3, 0), c(3, 1), c(4, 2), c(5, 0), c(6, 3), c(7, 1)));
        d.nextSeat();
        // Six cards give six singles; sequences[2] is the straight group.
        assertEquals(6, d.cursor.sequences[0].frames.size());
        // Each suit choice is its own straight: 3-4-5-6-7 with either three.
        assertEquals(2, d.cursor.sequences[2].frames.size());
        assertFalse(d.cursor.canPass);
    }

    @Test
    public void followOptionsOnlyBeatTheTrickAndMayPass() {
        Deck d = deck(3, hand(c(7, 0), c(7, 1), c(9, 0), c(9, 3), c(1, 0)));
        Move last = new Move();
        last.cards = p(c(8, 0), c(8, 3));
        d.moves.add(last);
        d.nextSeat();
        // Against a pair of eights only the nines answer, so values holds just the pair type 9 and
        // no singles group.
        assertArrayEquals(p(9), d.cursor.values);
        assertEquals(1, d.cursor.sequences[0].frames.size());
        assertTrue(has(d.cursor.sequences[0].frames, c(9, 0), c(9, 3)));
        assertTrue(d.cursor.canPass);
    }

    // --- whose turn settle gives ---

    private static Deck settled(int lastSeat, int currentSeat, Vector skipped, Vector... hands) {
        Deck d = deck(3, hands);
        d.lastSeat = lastSeat;
        d.currentSeat = currentSeat;
        d.skipped = skipped;
        d.settle();
        return d;
    }

    @Test
    public void allOthersPassedReturnsToTheLastPlayer() {
        // skipped holds seats 2, 3 and 0, all the others, so the turn returns to seat 1, the last
        // player.
        assertEquals(1, settled(1, 0, hand(2, 3, 0), hand(1), hand(2), hand(3), hand(4)).currentSeat);
    }

    @Test
    public void finishedLastPlayerGivesTheNextSeatAFreeLead() {
        // Seat 1, the last player, has an empty hand, so the lead moves to seat 2 and lastSeat
        // becomes -2.
        Deck d = settled(1, 0, hand(2, 3, 0), hand(1), new Vector(), hand(3), hand(4));
        assertEquals(2, d.currentSeat);
        assertEquals(-2, d.lastSeat);
    }

    @Test
    public void finishedSeatsAreSkipped() {
        // After seat 1 comes seat 2, whose hand is empty, so seat 3 gets the turn.
        assertEquals(3, settled(1, 1, new Vector(), hand(1), hand(2), new Vector(), hand(4)).currentSeat);
    }
}
