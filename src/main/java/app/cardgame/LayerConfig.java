package app.cardgame;

/**
 * Entry i of SeatLayout.neighbors drives panel i and card row i + 1.
 */
public final class LayerConfig {
    public String text;              // panel text
    public int colorId;              // passed to StyledPaint
    public boolean visible;
    public int state;                // panel state
    public int[] cells;              // cards of the matching row

    public int playerId;             // the seated player, 0 for a bot seat
}
