/*
 * Plain mutable record with public fields and no logic; none has an initial value, so every
 * reference field stays null until set.
 */
package app.cardgame;

/**
 * The table as one player sees it, turned so that their own seat is 0. mode is the state the
 * joining phone enters (GameScene.applyState).
 */
public final class SeatLayout {
    public int mode;
    public int[] handCards;
    public LayerConfig[] neighbors;
    public Move[] piles;
    public Move lastMove;
    public CursorState cursor;
    public TurnInfo turnInfo;
}
