package app.cardgame;

// One command entry in the menu the cursor offers.
public final class ChoiceItem {
    /**
     * The code becomes the button's pressedState, which onTouch reads back.
     */
    public int code;        // command code
    public boolean selected;       // highlighted selection
}
