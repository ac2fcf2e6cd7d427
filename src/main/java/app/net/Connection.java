/*
 * Carries game events between phones over TCP. A host opens a server socket, and an accept thread
 * registers each arriving phone; a joining phone connects to the host on the link thread. Every
 * registered socket gets a reader thread that decodes length-prefixed frames with EventCodec and
 * posts each event to the model's listener on the main looper. Outgoing frames are written one at
 * a time on the link thread. The peers map, the closed flag and the model's connected and
 * lastHeard maps are shared across these threads, and close shuts the server, then the peer
 * sockets, then the link thread.
 */
package app.net;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import app.model.GameEvent;
import app.model.GameListener;
import app.model.GameModel;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The link between the phones. The host accepts phones on a TCP port and gives each the next
 * player id from 2; a joining phone knows only the host, as player 1. Frames are written on the
 * handler's own thread and read on one thread per peer; what is read reaches the model's listener
 * on the game's thread.
 */
public final class Connection {
    /**
     * Runs on the link thread. Every send, the join connect and the last close step go through it
     * in posting order, and a message whose what is 3 closes the server socket.
     */
    public final Handler handler;
    public final HandlerThread thread;
    public final GameModel model;
    public final Handler game = new Handler(Looper.getMainLooper());
    /**
     * Maps a player id to its socket from listen until that reader thread ends. The accept, peer
     * and link threads all touch it, hence the concurrent map.
     */
    public final ConcurrentHashMap<Integer, Socket> peers = new ConcurrentHashMap<>();
    public ServerSocket server;
    public volatile boolean closed;

    public Connection(GameModel model) {
        this.model = model;
        model.connection = this;
        thread = new HandlerThread("link");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                // 3: the host is leaving, so no new phone may join.
                if (message.what == 3) {
                    closeQuietly(server);
                }
            }
        };
    }

    public static Connection host(GameModel model, int port) {
        Connection link = new Connection(model);
        try {
            // The socket is created unbound because setReuseAddress only takes effect when it is
            // set before bind.
            link.server = new ServerSocket();
            link.server.setReuseAddress(true);
            link.server.bind(new InetSocketAddress(port));
        } catch (IOException e) {
            Log.w("link", "cannot listen on " + port, e);
            return link;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Ids are handed out in accept order and never reused: the first phone gets 2 and
                // the second 3, and if 2 leaves, the next phone still gets 4.
                int nextId = 2;
                try {
                    while (!link.closed) {
                        link.listen(nextId++, link.server.accept());
                    }
                } catch (IOException e) {
                    // The server socket was closed.
                }
            }
        }, "accept").start();
        return link;
    }

    public static Connection join(GameModel model, String address, int port) {
        Connection link = new Connection(model);
        link.handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    link.listen(1, new Socket(address, port));
                } catch (IOException e) {
                    Log.w("link", "cannot reach " + address, e);
                }
            }
        });
        return link;
    }

    public final void listen(int playerId, Socket socket) {
        peers.put(playerId, socket);
        model.connected.put(playerId, Boolean.TRUE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    while (true) {
                        // The length is read first to size the buffer. When the stream ends,
                        // readInt or readFully throws an IOException, which ends the loop.
                        byte[] payload = new byte[in.readInt()];
                        in.readFully(payload);
                        GameEvent event = EventCodec.decode(payload);
                        model.lastHeard.put(playerId, SystemClock.uptimeMillis());
                        deliver(event, playerId);
                        // A leave is the last thing a peer sends.
                        if (event.type == 2) {
                            break;
                        }
                    }
                } catch (IOException e) {
                    // On the host, a phone that vanishes without a word leaves all the same.
                    if (playerId != 1) {
                        GameEvent leave = new GameEvent();
                        leave.type = 2;
                        deliver(leave, playerId);
                    }
                } finally {
                    peers.remove(playerId);
                    closeQuietly(socket);
                }
            }
        }, "peer " + playerId).start();
    }

    public final void deliver(GameEvent event, int playerId) {
        game.post(new Runnable() {
            @Override
            public void run() {
                GameListener listener = model.listener;
                // closed and listener are read when the runnable runs, not when it was posted.
                // Events still queued at close are dropped, and a listener set in the meantime
                // still receives them.
                if (!closed && listener != null) {
                    listener.onCardEvent(event, playerId);
                }
            }
        });
    }

    public final void send(int playerId, byte[] frame) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Socket socket = peers.get(playerId);
                if (socket != null) {
                    try {
                        // All writes happen on the single link thread, so two frames never
                        // interleave on one socket.
                        socket.getOutputStream().write(frame);
                    } catch (IOException e) {
                        // Closing the socket also makes the reader thread's blocked read fail, and
                        // that thread then runs its cleanup.
                        closeQuietly(socket);
                    }
                }
            }
        });
    }

    // Frames already queued to the peers are written first.
    public final void close() {
        if (closed) {
            return;
        }
        closed = true;
        // Closing the server makes the pending accept throw, which ends the accept thread.
        closeQuietly(server);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Socket socket : peers.values()) {
                    closeQuietly(socket);
                }
                // quitSafely lets messages that are already due finish, and anything posted
                // afterwards is dropped, so a send after close does nothing.
                thread.quitSafely();
            }
        });
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            // Already closed.
        }
    }
}
