/*
 * GameModel keeps one implementation in its listener field, which finish sets to null.
 */
package app.model;

/**
 * Receives the events of the other phones on the game's thread; playerId is the sender's id (the
 * host is 1).
 */
public interface GameListener {
    void onCardEvent(GameEvent event, int playerId);
}
