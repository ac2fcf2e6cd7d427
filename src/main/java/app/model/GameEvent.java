/*
 * Plain message record; fields a type does not use keep their defaults, null or 0, and
 * GameModel.dispatch passes the whole object to EventCodec.encode.
 */
package app.model;

import app.cardgame.Move;
import app.cardgame.SeatLayout;

import java.util.concurrent.ConcurrentSkipListMap;

/**
 * A message between the host and a phone: type 1 join (text name, value colour), 2 leave, 4 a
 * layout for one player, 5 a move. playerId is the peer's player id.
 */
public final class GameEvent {
    public int type;
    public int playerId;
    public String text;
    public int value;
    public Move move;
    public SeatLayout layout;
    public ConcurrentSkipListMap players;
    public int seed;
    public int round;
}
