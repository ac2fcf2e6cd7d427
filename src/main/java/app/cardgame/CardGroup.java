/*
 * Deck.nextSeat fills frames with one HandEvaluator vector, weakest first, and starts current at
 * 0.
 */
package app.cardgame;

import java.util.Vector;

/**
 * The options of one play type: each frame is an int[] of card ids, current the one shown.
 */
public final class CardGroup {
    public Vector frames = new Vector();
    public int current;
}
