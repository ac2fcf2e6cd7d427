/*
 * Holds the table state as public fields that other classes change directly. settle moves
 * currentSeat past seats that are out of cards or have passed this trick. nextSeat then runs
 * HandEvaluator on that seat's hand and replaces cursor with the plays the phase allows. Because
 * nextSeat only reads currentSeat, it reflects whichever seat settle last chose.
 */
package app.cardgame;

import java.util.Random;
import java.util.Vector;

/**
 * The round's table: hands, the current trick and whose turn it is. CardGameScene deals and
 * moves the cards; this class decides the next seat and the plays it may choose.
 */
public final class Deck {
    public boolean ready;
    public Random random;
    public Vector pool;
    public Vector[] hands;          // Integer card ids per seat
    public Move lastMove;
    public Vector moves;            // the trick on the table, latest play last
    public CursorState cursor;
    public Vector passedSeats;      // seats in finishing order
    public Vector skipped;          // seats that passed in this trick
    public int phase;               // 1 opening lead, 2 free lead, 3 follow
    public int lastSeat;
    public int currentSeat;

    // Menu order of the play types, strongest last.
    public static final int[] CODES = {10, 9, 11, 8, 7, 6, 5};

    // Takes the seat's earlier play off the table, so each seat shows only its latest.
    public final void collect(int seat) {
        // Walks backwards so that removing an entry does not shift the ones still to be checked;
        // every move of the seat is removed, not just the first.
        for (int i = moves.size() - 1; i >= 0; i--) {
            if (((Move) moves.get(i)).seat == seat) moves.remove(i);
        }
    }

    // Passes the turn to the next seat that holds cards and has not passed in this trick; that is
    // lastSeat itself when all others passed.
    public final void settle() {
        // Tries the seats after currentSeat in order, wrapping round; when i equals seats the
        // candidate is currentSeat itself. Example with four seats, currentSeat 2, seat 3 in
        // skipped and seat 0 holding cards: seat 0 gets the turn.
        int seats = hands.length;
        for (int i = 1; i <= seats; i++) {
            int seat = (currentSeat + i) % seats;
            if (hands[seat].size() > 0 && !skipped.contains(Integer.valueOf(seat))) {
                currentSeat = seat;
                return;
            }
        }
        // Nobody beat a play that emptied its hand: the next seat with cards leads afresh.
        int from = lastSeat >= 0 ? lastSeat : currentSeat;
        // If no seat holds any cards, neither loop assigns, and currentSeat stays as it was.
        for (int i = 1; i <= seats; i++) {
            int seat = (from + i) % seats;
            if (hands[seat].size() > 0) {
                currentSeat = seat;
                break;
            }
        }
        // Until something resets it, lastSeat -2 makes a later fallback start from currentSeat.
        lastSeat = -2;
    }

    // Builds the cursor for the seat on turn: one group per play type it may make.
    public final void nextSeat() {
        HandEvaluator evaluator = new HandEvaluator();
        evaluator.analyze(hands[currentSeat], true);
        // Phase 1 keeps only plays containing card 8, and phase 3 keeps plays that beat the latest
        // move on the table; phase 2, or phase 3 with an empty table, keeps every play.
        if (phase == 1) {
            evaluator.planLead();
        } else if (phase == 3 && moves.size() > 0) {
            evaluator.planFollow(((Move) moves.get(moves.size() - 1)).cards);
        }
        // Same order as CODES, so options[i] carries menu code CODES[i].
        Vector[] options = {evaluator.singles, evaluator.pairs, evaluator.straights,
                evaluator.fullHouses, evaluator.fours, evaluator.flushes, evaluator.winningCombos};

        Vector groups = new Vector();
        Vector codes = new Vector();
        for (int i = 0; i < options.length; i++) {
            // Skipping empty types keeps sequences and values the same length and aligned by
            // index. For example, a hand with only singles and pairs gives values {10, 9}.
            if (options[i].isEmpty()) continue;
            CardGroup group = new CardGroup();
            group.frames = options[i];
            group.current = 0;
            groups.add(group);
            codes.add(Integer.valueOf(CODES[i]));
        }

        CursorState next = new CursorState();
        next.sequences = (CardGroup[]) groups.toArray(new CardGroup[0]);
        next.values = new int[codes.size()];
        for (int i = 0; i < next.values.length; i++) next.values[i] = ((Integer) codes.get(i)).intValue();
        // Passing is offered only when following; a lead must play.
        next.canPlay = next.sequences.length > 0;
        next.canPass = phase == 3;
        // A new CursorState replaces the old one rather than editing it, so any holder of the old
        // reference keeps the previous options.
        cursor = next;
    }
}
