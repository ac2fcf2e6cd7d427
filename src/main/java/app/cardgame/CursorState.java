package app.cardgame;

import java.util.Vector;

/**
 * frameIndex indexes both arrays: values[i] is the menu code of sequences[i], as onTouch and
 * listItems assume.
 */
public final class CursorState {
    public boolean canPlay = false;
    public boolean canPass = false;
    public boolean menuHidden = false;

    public int frameIndex = 0;

    public CardGroup[] sequences = new CardGroup[0];
    public int[] values = new int[0];

    // Builds the selectable command list for the menu row.
    public final Vector listItems() {
        Vector out = new Vector();

        if (values.length == 0) return out;   // nothing selectable

        if (!menuHidden) {
            for (int i = 0; i < values.length; i++) {
                ChoiceItem b = new ChoiceItem();
                b.code = values[i];
                if (i == frameIndex) b.selected = true;   // highlighted
                out.add(b);
            }
            // Codes 12 and 13 are the hide toggles, so values must not hold them. When the menu is hidden,
            // the menu holds only 13.
            ChoiceItem b = new ChoiceItem();
            b.code = 12;
            out.add(b);
        } else {
            ChoiceItem b = new ChoiceItem();
            b.code = 13;
            out.add(b);
        }
        return out;
    }

    // Tests whether the current frame of the selected sequence holds the value.
    public final boolean containsCell(int cell) {

        if (sequences.length == 0) return false;

        CardGroup seq = sequences[frameIndex];
        int[] frame = (int[]) seq.frames.get(seq.current);

        for (int i = 0; i < frame.length; i++) {
            if (frame[i] == cell) return true;
        }
        return false;
    }

    // Steps back to the previous frame of the current sequence, wrapping.
    public final void stepBack() {
        // Needs at least one sequence. E.g. current 0 with three frames wraps to 2.
        CardGroup seq = sequences[frameIndex];
        seq.current--;
        if (seq.current < 0) {
            seq.current = seq.frames.size() - 1;
        }
    }

    // Moves the selected sequence to a frame that contains the given value.
    public final void selectFrame(int value) {
        if (sequences.length > 0) {
            CardGroup seq = sequences[frameIndex];

            // The break only leaves the inner loop, so the last frame holding the value wins:
            // frames {1, 2} and {2, 3} with value 2 give current 1. No match keeps current.
            for (int j = 0; j < seq.frames.size(); j++) {
                int[] frame = (int[]) seq.frames.get(j);

                for (int k = 0; k < frame.length; k++) {
                    if (value == frame[k]) {
                        seq.current = j;
                        break;
                    }
                }
            }
        }
    }

}
