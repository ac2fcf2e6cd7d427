/*
 * Plain mutable record with no logic; only seats starts filled, as an empty vector, so the arrays
 * stay null until set.
 */
package app.cardgame;

import java.util.Vector;

/**
 * A round's result: names and seat states in finishing order, the last seat's remaining cards,
 * the viewer's place (index, -1 when unplaced) and the seats in finishing order.
 */
public final class TurnInfo {
    public String[] names;
    public int[] types;
    public int[] cardIds;
    public int index;
    public Vector seats = new Vector();
}
