/*
 * Holds every fixed screen position, size and text of the card table as public constants. Only the
 * two card-image tables are computed, by cardImages when the class loads. Each table layout shares
 * its pile's centre: seat 0's pile spans x 490 to 690 and its table 480 to 700, both centred on
 * 590.
 */
package app.config;

/**
 * Layout and text of the 1280 x 752 design screen. Layouts are x, y, span, max step, style (1 hand,
 * 6 row, 7 column); hit areas are left, top, right, bottom relative to the sprite's origin; origins
 * are x, y.
 */
public final class GameConfig {
    // Seats 0 (own hand, bottom), 1 (right column), 2 (top row), 3 (left column).
    public static final int[][] SEAT_LAYOUTS = {
            {160, 600, 640, 55, 1}, {1132, 150, 300, 25, 7}, {390, 5, 380, 30, 6}, {10, 150, 300, 25, 7}};
    // Each seat's latest play in the current trick, between the seat and the centre.
    public static final int[][] PILE_LAYOUTS = {
            {490, 284, 200, 50, 6}, {820, 215, 200, 50, 6}, {490, 145, 200, 50, 6}, {160, 215, 200, 50, 6}};
    // The play being made, shown a little spread out before it joins the piles.
    public static final int[][] TABLE_LAYOUTS = {
            {480, 284, 220, 60, 6}, {810, 215, 220, 60, 6}, {480, 145, 220, 60, 6}, {150, 215, 220, 60, 6}};
    public static final int[][] PASS_MARKER_ORIGINS = {{560, 330}, {890, 255}, {560, 190}, {230, 255}};
    public static final int[][] PANEL_ORIGINS = {{1160, 30}, {260, 25}, {20, 30}};

    /**
     * A card's hit box is 100 by 138 from its origin.
     */
    public static final int[] CARD_AREA = {0, 0, 100, 138};
    // Play-type buttons: x, y, step.
    public static final int[] CHOICE_LAYOUT = {160, 432, 105};
    /**
     * Buttons are 100 wide at a step of 105, leaving 5 pixels between them; seven types span x 160
     * to 890.
     */
    public static final int[] CHOICE_AREA = {0, 0, 100, 60};
    public static final int[] TOGGLE_AREA = {0, 0, 60, 60};

    // Button 14 (OK), 15 (PASS), 16 (next option, right arrow), 17 (previous option, left arrow).
    public static final int[] ACCEPT_ORIGIN = {1020, 575};
    /**
     * OK and PASS sit 130 apart, so their 120-wide areas leave a 10-pixel gap. The arrow row lies
     * 90 lower, at 665 against 575.
     */
    public static final int[] ACCEPT_AREA = {0, 0, 120, 60};
    public static final int[] CANCEL_ORIGIN = {1150, 575};
    public static final int[] CANCEL_AREA = {0, 0, 120, 60};
    /**
     * Next sits under PASS and previous under OK, sharing their x.
     */
    public static final int[] NEXT_ORIGIN = {1150, 665};
    public static final int[] NEXT_AREA = {0, 0, 120, 60};
    public static final int[] PREV_ORIGIN = {1020, 665};
    public static final int[] PREV_AREA = {0, 0, 120, 60};
    // The skip button once the own seat is out, and the again button under the results.
    public static final int[] SKIP_ORIGIN = {1085, 600};
    public static final int[] SKIP_AREA = {0, 0, 180, 70};
    public static final int[] AGAIN_ORIGIN = {540, 545};
    public static final int[] AGAIN_AREA = {0, 0, 200, 50};

    // The deal counter on the deck, the results box and the loading box (its centre).
    public static final int[] COUNTER_ORIGIN = {590, 280};
    /**
     * Half of CARD_AREA's 100 by 138, so the text is centred on the card.
     */
    public static final int[] CARD_TEXT_OFFSET = {50, 69};
    /**
     * Falls by 4 at each of 13 steps, from 52 to 0.
     */
    public static final int[] DEAL_COUNTS = {52, 48, 44, 40, 36, 32, 28, 24, 20, 16, 12, 8, 4, 0};
    public static final int[] RESULTS_ORIGIN = {320, 140};
    /**
     * Rows are 70 apart, from 15 to 225; LABEL_OFFSETS uses the same spacing, so each label lines
     * up with its icon.
     */
    public static final int[][] SEAT_ICON_OFFSETS = {{30, 15}, {30, 85}, {30, 155}, {30, 225}};
    public static final int[][] LABEL_OFFSETS = {{250, 45}, {250, 115}, {250, 185}, {250, 255}};
    // Remaining cards of the last place: x, y, width, height, spread, max step.
    public static final int[] HAND_LAYOUT = {40, 295, 70, 97, 480, 40};
    /**
     * 640, 376 is half of the 1280 by 752 design size, the screen centre; EMPTY_LIST_TEXT_POS uses
     * the same point.
     */
    public static final int[] SPIN_ORIGIN = {640, 376};
    /**
     * The loading text sits 80 above the box centre.
     */
    public static final int[] LOADING_TEXT_OFFSET = {0, -80};
    // Centre x, y relative to the box, radius.
    public static final int[] ORBIT_PARAMS = {0, 60, 50};
    public static final int[] ORBIT_PAINT_IDS = {24, 25, 26, 27, 28, 29, 30, 31};

    // Seat panel: icon and name relative to the panel.
    public static final int[] ICON_OFFSET = {20, 5};
    public static final int[] ICON_OFFSET_ALT = {20, 5};
    public static final int[] LABEL_TEXT_OFFSET = {50, 82};

    public static final int[] EMPTY_LIST_TEXT_POS = {640, 376};

    // Card id c (rank c / 4 + 1, suit c % 4) to the image alias of deck b or deck c.
    public static final int[] PRIMARY_CARD_IMAGES = cardImages(18);
    public static final int[] SECONDARY_CARD_IMAGES = cardImages(70);

    public static final String BOT_NAME = "CPU";
    public static final String LOADING_MESSAGE = "Leaving the table";
    public static final String ALT_LOADING_MESSAGE = "Loading";
    public static final String EMPTY_LIST_MESSAGE = "No games found";

    // Network play: the host's TCP port and the panel colour of a person's seat.
    public static final int PORT = 5090;
    /**
     * An ARGB int with alpha FF, so fully opaque.
     */
    public static final int PLAYER_COLOR = 0xFF2060E0;

    public static int[] cardImages(int first) {
        int[] images = new int[52];
        for (int card = 0; card < 52; card++) {
            // Aliases are grouped by suit, 13 per suit in rank order. Card 5 (rank index 1, suit
            // 1) with first 18 gives 18 + 13 + 1 = 32, so deck b spans 18 to 69 and deck c 70 to
            // 121, without overlap.
            images[card] = first + (card % 4) * 13 + card / 4;
        }
        return images;
    }
}
