/*
 * Converts a GameEvent to a length-prefixed frame and converts a received payload back into an
 * event; Connection's reader threads call decode. encode writes the type, value and text, an
 * optional move and an optional seat layout with its neighbours, piles, cursor and turn info.
 * decode reads the same fields in the same order. Each small write helper is paired with the read
 * helper that undoes it.
 */
package app.net;

import app.cardgame.CardGroup;
import app.cardgame.CursorState;
import app.cardgame.LayerConfig;
import app.cardgame.Move;
import app.cardgame.SeatLayout;
import app.cardgame.TurnInfo;
import app.model.GameEvent;
import app.ui.EventBuffer;

import util.CardUtils;

import java.util.Vector;

/**
 * Events as frames: a 4-byte big-endian length, then the fields that the other side reads, written
 * with EventBuffer's writer and read back with its reader. Fields that may be null are preceded by
 * a presence flag.
 */
public final class EventCodec {
    public static byte[] encode(GameEvent event) {
        // The writer starts with a fresh entries vector, and each write adds a byte[] chunk to it.
        // The copy at the end needs head to equal the summed length of those chunks.
        EventBuffer out = new EventBuffer(0);
        out.entries = new Vector();
        // With no text, move or layout, the payload holds only type, value and three false flags.
        out.writeInt(event.type);
        out.writeInt(event.value);
        writeText(out, event.text);
        out.writeBoolean(event.move != null);
        if (event.move != null) {
            writeMove(out, event.move);
        }
        SeatLayout layout = event.layout;
        out.writeBoolean(layout != null);
        if (layout != null) {
            // decode repeats this field order exactly. A field added on one side must be added at
            // the same place on the other, or every later read is misaligned.
            out.writeInt(layout.mode);
            out.writeIntArray(layout.handCards);
            // Object arrays are written as a count followed by each element, so decode can size
            // the array before reading the elements.
            out.writeInt(layout.neighbors.length);
            for (LayerConfig seat : layout.neighbors) {
                writeText(out, seat.text);
                out.writeInt(seat.colorId);
                out.writeBoolean(seat.visible);
                out.writeInt(seat.state);
                writeInts(out, seat.cells);
            }
            out.writeInt(layout.piles.length);
            for (Move move : layout.piles) {
                writeMove(out, move);
            }
            // lastMove, cursor and turnInfo carry no flag, so a layout that is sent must have all
            // three set.
            writeMove(out, layout.lastMove);
            CursorState cursor = layout.cursor;
            out.writeBoolean(cursor.canPlay);
            out.writeBoolean(cursor.canPass);
            out.writeBoolean(cursor.menuHidden);
            out.writeInt(cursor.frameIndex);
            out.writeInt(cursor.sequences.length);
            for (CardGroup group : cursor.sequences) {
                out.writeInt(group.frames.size());
                for (Object frame : group.frames) {
                    out.writeIntArray((int[]) frame);
                }
                out.writeInt(group.current);
            }
            out.writeIntArray(cursor.values);
            TurnInfo turn = layout.turnInfo;
            out.writeBoolean(turn.names != null);
            if (turn.names != null) {
                out.writeInt(turn.names.length);
                for (String name : turn.names) {
                    writeText(out, name);
                }
            }
            writeInts(out, turn.types);
            writeInts(out, turn.cardIds);
            out.writeInt(turn.index);
        }

        // The prefix counts only the payload, not its own 4 bytes, which matches what Connection
        // reads before allocating the payload buffer.
        byte[] frame = new byte[4 + out.head];
        System.arraycopy(CardUtils.toBytes(out.head), 0, frame, 0, 4);
        int at = 4;
        for (Object chunk : (Vector) out.entries) {
            byte[] bytes = (byte[]) chunk;
            System.arraycopy(bytes, 0, frame, at, bytes.length);
            at += bytes.length;
        }
        return frame;
    }

    // payload is a frame without its length.
    public static GameEvent decode(byte[] payload) {
        // The reader is given the payload bytes directly, so no length is read here.
        EventBuffer in = new EventBuffer(0);
        in.slots = payload;
        GameEvent event = new GameEvent();
        event.type = in.readInt();
        event.value = in.readInt();
        event.text = readText(in);
        if (in.readBoolean()) {
            event.move = readMove(in);
        }
        if (in.readBoolean()) {
            SeatLayout layout = new SeatLayout();
            layout.mode = in.readInt();
            layout.handCards = in.readIntArray();
            layout.neighbors = new LayerConfig[in.readInt()];
            for (int i = 0; i < layout.neighbors.length; i++) {
                LayerConfig seat = new LayerConfig();
                seat.text = readText(in);
                seat.colorId = in.readInt();
                seat.visible = in.readBoolean();
                seat.state = in.readInt();
                seat.cells = readInts(in);
                layout.neighbors[i] = seat;
            }
            layout.piles = new Move[in.readInt()];
            for (int i = 0; i < layout.piles.length; i++) {
                layout.piles[i] = readMove(in);
            }
            layout.lastMove = readMove(in);
            CursorState cursor = new CursorState();
            cursor.canPlay = in.readBoolean();
            cursor.canPass = in.readBoolean();
            cursor.menuHidden = in.readBoolean();
            cursor.frameIndex = in.readInt();
            cursor.sequences = new CardGroup[in.readInt()];
            for (int i = 0; i < cursor.sequences.length; i++) {
                CardGroup group = new CardGroup();
                // The loop counts down from the frame count read first, and a count of 0 adds no
                // frames.
                for (int n = in.readInt(); n > 0; n--) {
                    group.frames.add(in.readIntArray());
                }
                group.current = in.readInt();
                cursor.sequences[i] = group;
            }
            cursor.values = in.readIntArray();
            layout.cursor = cursor;
            TurnInfo turn = new TurnInfo();
            if (in.readBoolean()) {
                turn.names = new String[in.readInt()];
                for (int i = 0; i < turn.names.length; i++) {
                    turn.names[i] = readText(in);
                }
            }
            turn.types = readInts(in);
            turn.cardIds = readInts(in);
            turn.index = in.readInt();
            layout.turnInfo = turn;
            event.layout = layout;
        }
        return event;
    }

    /**
     * A Move has no flag of its own; callers flag it where it may be null.
     */
    public static void writeMove(EventBuffer out, Move move) {
        out.writeIntArray(move.cards);
        out.writeInt(move.seat);
    }

    public static Move readMove(EventBuffer in) {
        Move move = new Move();
        move.cards = in.readIntArray();
        move.seat = in.readInt();
        return move;
    }

    /**
     * A null string becomes a single false flag; any other string becomes a true flag followed by
     * the string.
     */
    public static void writeText(EventBuffer out, String text) {
        out.writeBoolean(text != null);
        if (text != null) {
            out.writeString(text);
        }
    }

    public static String readText(EventBuffer in) {
        return in.readBoolean() ? in.readString() : null;
    }

    public static void writeInts(EventBuffer out, int[] values) {
        out.writeBoolean(values != null);
        if (values != null) {
            out.writeIntArray(values);
        }
    }

    public static int[] readInts(EventBuffer in) {
        return in.readBoolean() ? in.readIntArray() : null;
    }
}
