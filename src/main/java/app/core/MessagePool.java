/*
 * Allocates a new GameEvent on every obtain, setting only its type.
 */
package app.core;

import app.model.GameEvent;

public final class MessagePool {
    public static GameEvent obtain(int type) {
        GameEvent event = new GameEvent();
        event.type = type;
        return event;
    }
}
