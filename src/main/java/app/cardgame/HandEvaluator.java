/*
 * Computes every Big Two play a hand can make, sorted into seven type vectors, and compares plays.
 * analyze maps card ids to strengths, groups them by rank and fills the vectors. planLead and
 * planFollow then prune those same vectors in place, and collect, pick and compare help choose
 * among what remains. strength and combo convert between ids and strengths, while typeOf, keyOf
 * and beats judge any int[] of ids. analyze only appends, so running it twice on one instance
 * lists every combo twice.
 */
package app.cardgame;

import java.util.Arrays;
import java.util.Vector;

/**
 * The plays a hand can make, one vector per menu code. Each combo is an int[] of card ids sorted by
 * strength, each card set appears once, and every vector lists its combos weakest first.
 */
public final class HandEvaluator {
    public Vector singles = new Vector();       // 10
    public Vector pairs = new Vector();         // 9
    public Vector straights = new Vector();     // 11
    public Vector fullHouses = new Vector();    // 8: three of a rank plus a pair
    public Vector fours = new Vector();         // 7: four of a kind plus one card
    public Vector flushes = new Vector();       // 6: straight flush
    public Vector winningCombos = new Vector(); // 5: dragon, one card of each of the 13 ranks

    // Filled by the computer seat's turn in CardGameScene: groupings with the fewest plays.
    public Vector plans = new Vector();
    public int minPlays;
    public Vector picks = new Vector();

    // Big Two order: rank position (3 = 0 … K = 10, A = 11, 2 = 12) times 4 plus suit.
    public static int strength(int card) {
        // Example: card 5 has rank index 1 and suit 1, giving (1 + 11) % 13 * 4 + 1 = 49; card 8
        // gives 0, the weakest card.
        return (card / 4 + 11) % 13 * 4 + card % 4;
    }

    // The card whose rank has the most copies in the play, highest first: the three of a full
    // house, the four of a four, otherwise the highest card.
    public static int keyOf(int[] cards) {
        // Returns a strength, not a card id, and -1 for an empty array.
        int[] count = new int[13];
        for (int c : cards) count[strength(c) / 4]++;
        int key = -1;
        int most = 0;
        for (int c : cards) {
            int s = strength(c);
            int m = count[s / 4];
            // For a full house the three's rank has count 3 and so beats the pair's count 2;
            // within the three, the highest suit wins the tie.
            if (m > most || m == most && s > key) {
                most = m;
                key = s;
            }
        }
        return key;
    }

    // The menu code of a play, 0 when the cards are no play.
    public static int typeOf(int[] cards) {
        int[] count = new int[13];
        long seen = 0;
        int suits = 0;
        for (int c : cards) {
            // Rejects ids outside 0..51 and repeated ids; seen is a long, so all 52 ids fit as
            // bits.
            if (c < 0 || c > 51 || (seen >> c & 1) != 0) return 0;
            seen |= 1L << c;
            count[strength(c) / 4]++;
            // suits collects one bit per suit present, so a single-suited play leaves exactly one
            // bit set.
            suits |= 1 << c % 4;
        }
        int low = 13, high = -1, ranks = 0, most = 0;
        for (int p = 0; p < 13; p++) {
            if (count[p] == 0) continue;
            low = Math.min(low, p);
            high = p;
            ranks++;
            most = Math.max(most, count[p]);
        }
        // Any length other than 1, 2, 5 or 13 is no play, so three- and four-card sets return 0.
        switch (cards.length) {
            case 1: return 10;
            case 2: return most == 2 ? 9 : 0;
            case 13: return ranks == 13 ? 5 : 0;
            case 5:
                // Five consecutive ranks in Big Two order; nothing wraps past the 2.
                if (ranks == 5 && high - low == 4) return Integer.bitCount(suits) == 1 ? 6 : 11;
                // With five cards, most 4 means four of a rank plus one other card. Most 3 with
                // two ranks is three plus a pair, while three plus two odd cards has three ranks
                // and returns 0.
                if (most == 4) return 7;
                return most == 3 && ranks == 2 ? 8 : 0;
            default: return 0;
        }
    }

    // Five-card types from weakest: straight, full house, four, straight flush.
    public static int order(int type) {
        // Maps 11, 8, 7 and 6 to 0, 1, 2 and 3; beats and compare use it only when both plays have
        // five cards.
        return type == 11 ? 0 : 9 - type;
    }

    // Same type: higher key card. A five-card play also beats any lower five-card type.
    static boolean beats(int[] cards, int[] last) {
        // Example: a four (7, order 2) beats a full house (8, order 1) whatever the keys. A pair
        // never beats a single, because the types differ and neither has five cards.
        int t = typeOf(cards);
        int u = typeOf(last);
        if (t == 0 || u == 0) return false;
        // Equal types compare key cards only, so two straights with the same top rank are settled
        // by the suit of that top card.
        if (t == u) return keyOf(cards) > keyOf(last);
        return cards.length == 5 && last.length == 5 && order(t) > order(u);
    }

    public final void analyze(Vector hand) {
        analyze(hand, false);
    }

    /**
     * every false (the computer seats) keeps one card choice per rank pattern, as the state-4
     * grouping loop also compares each grouping with all earlier ones: with every suit variant of
     * straights and full houses (up to ~190 combos) one turn took seconds. Deck asks for every
     * option so a person can choose the suits.
     */
    final void analyze(Vector hand, boolean every) {
        // by[p] holds the strengths of rank position p, ascending.
        int[] s = new int[hand.size()];
        // The hand holds Integer card ids; each becomes its strength, sorted so that every later
        // loop sees cards weakest first.
        for (int i = 0; i < s.length; i++) s[i] = strength(((Integer) hand.get(i)).intValue());
        Arrays.sort(s);
        int[][] by = new int[13][4];
        int[] n = new int[13];
        // n[p] counts the cards of rank p; the hand must hold distinct ids, since by[p] has room
        // for four.
        for (int v : s) by[v / 4][n[v / 4]++] = v;

        // Singles follow s, so they come out weakest first.
        for (int v : s) singles.add(combo(new int[] {v}));
        for (int p = 0; p < 13; p++) {
            // Ranks ascend, and choose orders each rank's pairs by the higher card, so pairs stay
            // weakest first.
            for (Object pair : choose(by[p], n[p], 2)) pairs.add(combo((int[]) pair));
        }
        // Generated with the top card outermost, so already weakest first. Without every, one
        // plain straight per top card: the top card decides what it beats.
        boolean[] topTaken = every ? null : new boolean[52];
        // p runs 0 to 8, giving nine windows of five rank positions; a window with a missing rank
        // yields nothing.
        for (int p = 0; p + 4 < 13; p++) {
            straight(by, n, p, 4, new int[5], topTaken);
        }
        for (int p = 0; p < 13; p++) {
            // Without every, the weakest three and weakest pair: no one else can hold the rank's
            // other triple, so the choice never changes what the play beats.
            for (Object three : every ? choose(by[p], n[p], 3) : first(choose(by[p], n[p], 3))) {
                // The pair comes from any other rank; the three's rank p is the outer loop, so
                // full houses come out ordered by key, weakest first.
                for (int q = 0; q < 13; q++) {
                    if (q == p) continue;
                    for (Object pair : every ? choose(by[q], n[q], 2) : first(choose(by[q], n[q], 2))) {
                        // copyOf pads the three to five slots and the pair fills slots 3 and 4;
                        // combo then sorts all five.
                        int[] five = Arrays.copyOf((int[]) three, 5);
                        System.arraycopy((int[]) pair, 0, five, 3, 2);
                        fullHouses.add(combo(five));
                    }
                }
            }
            // A four takes all four cards of the rank, held in by[p][0] to by[p][3].
            if (n[p] == 4) {
                for (int i = 0; i < s.length; i++) {
                    int v = s[i];
                    // Without every, the weakest card of each other rank as the kicker.
                    if (v / 4 == p || !every && i > 0 && s[i - 1] / 4 == v / 4) continue;
                    // Example without every, with kicker candidates at strengths 4, 6 and 9: 6 is
                    // skipped because 4 shares its rank, leaving kickers 4 and 9.
                    fours.add(combo(new int[] {by[p][0], by[p][1], by[p][2], by[p][3], v}));
                }
            }
        }
        // Only a hand of exactly 13 cards covering all 13 ranks qualifies; any other size makes
        // typeOf return 0.
        if (typeOf(combo(s)) == 5) winningCombos.add(combo(s));
    }

    // Picks one card per rank from p + depth down to p; suited picks are straight flushes.
    public void straight(int[][] by, int[] n, int p, int depth, int[] acc, boolean[] topTaken) {
        // acc is filled from index 4 down, so acc[4] is the top card and acc[0] the lowest. acc is
        // reused across branches, which is fine because combo copies it before anything is stored.
        if (depth < 0) {
            int[] cards = combo(acc);
            // Straight flushes are kept in both modes; topTaken limits only plain straights.
            if (typeOf(cards) == 6) {
                flushes.add(cards);
            } else if (topTaken == null || !topTaken[acc[4]]) {
                // topTaken is indexed by the top card's strength, so only the first plain straight
                // found for each top card is kept. The enumeration tries each rank's weakest card
                // first.
                if (topTaken != null) topTaken[acc[4]] = true;
                straights.add(cards);
            }
            return;
        }
        // A rank with no cards ends this branch, so a gap produces no straight.
        for (int i = 0; i < n[p + depth]; i++) {
            acc[depth] = by[p + depth][i];
            straight(by, n, p, depth - 1, acc, topTaken);
        }
    }

    public static Vector first(Vector v) {
        // Truncates in place and returns the same vector; an empty vector stays empty, so a rank
        // with too few cards adds nothing.
        if (v.size() > 1) v.setSize(1);
        return v;
    }

    // The k-subsets of the first m values, ordered by their highest value.
    public static Vector choose(int[] v, int m, int k) {
        // Example: choose({a, b, c}, 3, 2) gives {a, b}, then {a, c} and {b, c}. An m below k
        // gives an empty vector, and k of 0 gives one empty subset.
        Vector out = new Vector();
        if (k == 0) {
            out.add(new int[0]);
            return out;
        }
        for (int last = k - 1; last < m; last++) {
            for (Object o : choose(v, last, k - 1)) {
                // copyOf leaves the recursive result untouched, so each subset is a separate
                // array.
                int[] a = Arrays.copyOf((int[]) o, k);
                a[k - 1] = v[last];
                out.add(a);
            }
        }
        return out;
    }

    // Strengths to card ids, in strength order.
    public static int[] combo(int[] strengths) {
        // Works on a copy, so the caller's strengths keep their order.
        int[] cards = strengths.clone();
        Arrays.sort(cards);
        // Inverse of strength: strength 49 gives (12 + 2) % 13 * 4 + 1 = 5.
        for (int i = 0; i < cards.length; i++) cards[i] = (cards[i] / 4 + 2) % 13 * 4 + cards[i] % 4;
        return cards;
    }

    public Vector[] all() {
        // Same order as Deck.CODES, so index i here has menu code CODES[i].
        return new Vector[] {singles, pairs, straights, fullHouses, fours, flushes, winningCombos};
    }

    // In place: CardGameScene keeps references to these vectors across the call.
    public final void planLead() {
        // Keeps only plays containing card 8, whose strength is 0. Each vector is walked backwards
        // so removals do not skip entries.
        for (Vector v : all()) {
            for (int i = v.size() - 1; i >= 0; i--) {
                boolean hasCard8 = false;
                for (int c : (int[]) v.get(i)) if (c == 8) hasCard8 = true;
                if (!hasCard8) v.remove(i);
            }
        }
    }

    // In place, as planLead.
    public final void planFollow(int[] last) {
        for (Vector v : all()) {
            for (int i = v.size() - 1; i >= 0; i--) {
                // If last is no valid play (typeOf 0), beats returns false for everything and
                // every vector empties.
                if (!beats((int[]) v.get(i), last)) v.remove(i);
            }
        }
    }

    public static boolean canJoin(Vector grouping, int[] combo) {
        // The bits of a long cover all 52 ids. Returns true when combo shares no card with any
        // play already in grouping, including an empty grouping.
        long mask = 0;
        for (int c : combo) mask |= 1L << c;
        for (int i = 0; i < grouping.size(); i++) {
            for (int c : (int[]) grouping.get(i)) {
                if ((mask >> c & 1) != 0) return false;
            }
        }
        return true;
    }

    public static void appendAll(Vector to, Vector from) {
        // to receives references to the same int[] objects, not copies.
        to.addAll(from);
    }

    // Plans were built before planLead/planFollow filtered the vectors, so this matches by content.
    public final void collect(Vector v) {
        // picks is never cleared here, so repeated calls keep adding to it; break plans adds a
        // combo only once even when several plans hold it.
        for (Object o : v) {
            int[] combo = (int[]) o;
            plans:
            for (Object plan : plans) {
                for (Object p : (Vector) plan) {
                    if (p == combo || Arrays.equals((int[]) p, combo)) {
                        picks.add(combo);
                        break plans;
                    }
                }
            }
        }
    }

    // dir 1 the weakest, -1 the strongest: five-card plays by type order first, then key card.
    public static int[] pick(Vector v, int dir) {
        // Starts empty so that the first element always wins. A tie keeps the earlier entry, and
        // an empty v returns an empty array.
        int[] best = new int[0];
        for (Object o : v) {
            int[] c = (int[]) o;
            if (best.length == 0 || compare(c, best) * dir < 0) best = c;
        }
        return best;
    }

    public static int compare(int[] a, int[] b) {
        // Five-card plays compare by type order first; any other pair, including plays of
        // different lengths, compares key cards only. Example: a straight against a full house
        // gives 0 - 1 = -1.
        if (a.length == 5 && b.length == 5) {
            int d = order(typeOf(a)) - order(typeOf(b));
            if (d != 0) return d;
        }
        return keyOf(a) - keyOf(b);
    }
}
