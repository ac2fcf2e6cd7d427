/*
 * Keeps player state in concurrent sorted maps so that separate threads can read and update them,
 * and sends everything through the single connection field. dispatch does nothing until a
 * connection is set, and finish and flush clear different parts of the state.
 */
package app.model;

import app.net.Connection;
import app.net.EventCodec;

import java.util.concurrent.ConcurrentSkipListMap;

/**
 * The players of a session and the way to them. On the host, players holds every registered
 * player by id; connected and lastHeard hold, per connected player, that it is connected and when
 * it was last heard from.
 */
public final class GameModel {
    public final ConcurrentSkipListMap players = new ConcurrentSkipListMap();
    public final ConcurrentSkipListMap connected = new ConcurrentSkipListMap();
    public final ConcurrentSkipListMap lastHeard = new ConcurrentSkipListMap();
    public GameListener listener;
    public Connection connection;
    public int phase;

    /**
     * Host: to player event.playerId; joining phone: to the host. The event is encoded at once, so a
     * caller may change and send it again.
     */
    public final void dispatch(GameEvent event) {
        if (connection != null) {
            // event.playerId picks the recipient, so sending one event to several players means
            // changing playerId before each call.
            connection.send(event.playerId, EventCodec.encode(event));
        }
    }

    // The host ends the session: nobody is told anything more.
    public final void finish() {
        // Clears the listener and all three maps but leaves connection and phase as they are.
        listener = null;
        players.clear();
        connected.clear();
        lastHeard.clear();
    }

    // A joining phone leaves: what is pending is sent, then the link closes.
    public final void flush() {
        if (connection != null) {
            // Only the link closes; the maps and listener stay untouched.
            connection.close();
        }
    }
}
