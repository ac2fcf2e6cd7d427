/*
 * record numbers each StringRecord with the records count before appending, so ids run 0, 1, 2 in
 * insertion order; seatCounts has four slots.
 */
package app.cardgame;

import java.util.Vector;

/**
 * Rounds played, how often the own seat finished in each place, and each round's finishing order.
 */
public final class Stats {
    public int rounds;
    public int[] seatCounts = new int[4];
    public final Vector records = new Vector();

    public final void record(String[] names) {
        StringRecord record = new StringRecord();
        record.id = records.size();
        record.values = names;
        records.add(record);
    }
}
