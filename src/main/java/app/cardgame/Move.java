/*
 * cards starts as an empty array, so a new Move already describes a pass.
 */
package app.cardgame;

/**
 * One play or pass: the cards (none for a pass) and the seat that made it.
 */
public final class Move {
    public int[] cards = new int[0];
    public int seat;
}
