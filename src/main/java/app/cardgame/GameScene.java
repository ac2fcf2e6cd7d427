package app.cardgame;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.game.core.GameBean;

import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.ConcurrentSkipListMap;

import app.config.GameConfig;
import app.model.GameEvent;
import app.model.GameListener;
import app.model.GameModel;
import app.core.MessagePool;
import app.sprite.ArrowSprite;
import app.sprite.CardSprite;
import app.sprite.FadeOverlay;
import app.sprite.LabelSprite;
import app.sprite.OrbitSprite;
import app.sprite.StarSprite;
import app.sprite.ToggleSprite;
import app.ui.BaseRenderer;
import app.ui.Scene;
import app.ui.StyledPaint;
import app.util.CardUtils;

// Game scene driven by state; layouts arrive from the model and are applied in order.
public final class GameScene extends Scene implements GameListener {

    /**
     * init registers this scene as the model's listener, so onCardEvent calls arrive here.
     */
    public GameModel model;

    public int pauseTicks;          // ticks spent in state 5
    public int idleTicks;           // ticks spent in state 9

    public Progress progress;       // queue of received layouts

    public FadeOverlay fade;        // transition fade

    public StarSprite resultsBox;   // results box

    public int dealt;               // cards dealt so far in state 2

    public int passTicks;           // ticks spent in state 6

    /**
     * Keys 0 to 3, each holding a map from position to sprite; buildRow replaces a whole row at
     * once.
     */
    public ConcurrentSkipListMap rows;            // per-row card sprites, row 0 is the hand
    public ConcurrentSkipListMap overlayRows;     // card rows of the layout's moves
    public ConcurrentSkipListMap panels;          // label panels, one per entry of SeatLayout.neighbors
    public ConcurrentSkipListMap menuButtons;     // choice buttons
    public ConcurrentSkipListMap tiles;           // cards of the played move

    public ToggleSprite acceptButton;
    public ToggleSprite cancelButton;
    public ToggleSprite nextPieceButton;
    public ToggleSprite prevPieceButton;

    public OrbitSprite spinAnim;
    public ArrowSprite backdrop;
    public CardSprite dealCounter;
    public ToggleSprite passMarker;

    public GameScene(GameBean bean) {
        super(bean);
    }

    @Override
    public void init() {
        model = bean.gameModel;
        model.listener = this;

        backdrop = new ArrowSprite(bean);
        backdrop.setPressedState(1);

        // Exactly three panels, matching seat rows 1 to 3. applyState looks up panel i for seat i,
        // so a layout may carry at most three seats.
        panels = new ConcurrentSkipListMap();

        for (int i = 0; i < 3; i++) {
            BaseRenderer w = new LabelSprite(bean);
            w.setOrigin(GameConfig.PANEL_ORIGINS[i]);
            panels.put(i, w);
        }

        rows = new ConcurrentSkipListMap();

        // Rows 0 to 3 exist before the first layout, so draw and refreshButtons always find a
        // row.
        for (int i = 0; i < 4; i++) {
            rows.put(i, new ConcurrentSkipListMap());
        }

        menuButtons = new ConcurrentSkipListMap();

        overlayRows = new ConcurrentSkipListMap();
        tiles = new ConcurrentSkipListMap();

        dealCounter = new CardSprite(bean);
        dealCounter.setOrigin(GameConfig.COUNTER_ORIGIN);

        passMarker = new ToggleSprite(bean);

        acceptButton = new ToggleSprite(bean);
        acceptButton.setHitArea(GameConfig.ACCEPT_AREA);
        acceptButton.setOrigin(GameConfig.ACCEPT_ORIGIN);

        cancelButton = new ToggleSprite(bean);
        cancelButton.setHitArea(GameConfig.CANCEL_AREA);
        cancelButton.setOrigin(GameConfig.CANCEL_ORIGIN);

        nextPieceButton = new ToggleSprite(bean);
        nextPieceButton.setHitArea(GameConfig.NEXT_AREA);
        nextPieceButton.setOrigin(GameConfig.NEXT_ORIGIN);

        prevPieceButton = new ToggleSprite(bean);
        prevPieceButton.setHitArea(GameConfig.PREV_AREA);
        prevPieceButton.setOrigin(GameConfig.PREV_ORIGIN);

        resultsBox = new StarSprite(bean);
        resultsBox.setOrigin(GameConfig.RESULTS_ORIGIN);

        spinAnim = new OrbitSprite(bean);
        spinAnim.setOrigin(GameConfig.SPIN_ORIGIN);

        // Shared with bean: onCardEvent appends layouts to it and update consumes them.
        progress = bean.progress;

        fade = new FadeOverlay(bean);
        fade.setPressedState(3);
    }

    @Override
    public void update() {
        // state 0: reset the deal counter and apply the current layout
        if (state == 0) {
            dealCounter.text = String.valueOf(0);
            dealCounter.setPressedState(3);
            applyState(progress.current());

            // state 2: deal the hand one card per tick, then resume play
        } else if (state == 2) {
            // The deal runs for 14 ticks. On tick k (0 to 13) the hand row shows the first k cards
            // and each seat row shows k empty cells, so DEAL_COUNTS needs 14 entries and the hand
            // at least 13.
            if (dealt < 14) {
                dealCounter.text = String.valueOf(GameConfig.DEAL_COUNTS[dealt]);
                dealCounter.setPressedState(3);
                int[] hand = progress.current().handCards;

                int n = dealt;
                int[] board = new int[n];

                for (int i = 0; i < n; i++) {
                    board[i] = hand[i];
                }

                buildRow(board, 0);

                for (int i = 0; i < n; i++) {
                    // -53 marks an empty cell, which buildTiles draws in its empty state.
                    board[i] = -53;
                }

                for (int i = 1; i < 4; i++) {
                    buildRow(board, i);
                }

                dealt++;

            } else {
                // Releasing the queue here lets the check below apply the next layout in this same
                // tick.
                state = 1;
                dealCounter.setPressedState(0);
                progress.mode = 0;
            }

            // state 5: resume play after a short pause
        } else if (state == 5) {
            // applyState resets pauseTicks to 0, so play resumes on the sixth tick in this state.
            if (pauseTicks == 5) {
                state = 1;
                progress.mode = 0;
            }

            pauseTicks++;

            // state 6: resume play after the pass marker was shown
        } else if (state == 6) {
            // Same count as state 5: passTicks starts at 0, so play resumes on the sixth tick.
            if (passTicks == 5) {
                state = 1;
                progress.mode = 0;
            }

            passTicks++;

            // state 9: wait, then start the fade-out
        } else if (state == 9) {
            // Five ticks pass before the fade starts.
            if (idleTicks < 5) {
                idleTicks++;

            } else {
                fade.setPressedState(1);
                state = 10;
            }

            // state 10: leave once the fade has finished
        } else if (state == 10) {
            // The fade reaches state 2 when done; until then this state only waits.
            if (fade.pressedState == 2) {
                model.flush();
                bean.sceneId = 2;
            }
        }

        // advance to the next queued layout unless the current one holds the queue
        if (progress.mode != 1) {
            SeatLayout next = (SeatLayout) progress.layouts.get(progress.index + 1);

            if (next != null) {
                progress.index++;
                applyState(progress.current());
            }
        }
    }

    @Override
    public void onCardEvent(GameEvent event, int playerId) {
        int type = event.type;
        // only messages from the host, player 1, are handled
        if (type == 2 && playerId == 1) {
            spinAnim.setPressedState(2);
            model.flush();
            state = 8;
        }
        if (type == 4 && playerId == 1) {
            model.phase = event.value;
            // count is the next free slot and index is the last applied one, so layouts are
            // applied in arrival order.
            progress.layouts.put(progress.count, event.layout);
            progress.count++;
        }
    }

    @Override
    public void advance(long elapsedMs) {
        // advance the animation counter of the selected hand cards
        if (state == 3) {
            Iterator it = ((ConcurrentSkipListMap) rows.get(0)).values().iterator();

            while (it.hasNext()) {
                CardSprite w = (CardSprite) it.next();

                // Selected cards cycle value from -5 up to 10 and back to -5, a loop of 16
                // updates.
                if (w.pressedState == 4) {
                    int v = w.value;
                    if (v < 10) {
                        v++;
                    } else {
                        v = -5;
                    }

                    w.value = v;
                }
            }
        }
        spinAnim.update();
        fade.update(elapsedMs);
    }

    @Override
    public void draw(Canvas g) {
        // Painted back to front: each call draws over the earlier ones, and the fade overlay comes
        // last so it covers everything.
        backdrop.drawFrame(g);          // background

        Iterator panelIterator = panels.values().iterator();
        while (panelIterator.hasNext()) {
            LabelSprite w = (LabelSprite) panelIterator.next();
            w.drawFrame(g);
        }

        dealCounter.drawFrame(g);

        Iterator pileIterator = overlayRows.values().iterator();
        while (pileIterator.hasNext()) {
            ConcurrentSkipListMap row = (ConcurrentSkipListMap) pileIterator.next();
            Iterator cardIterator = row.values().iterator();
            while (cardIterator.hasNext()) {
                CardSprite card = (CardSprite) cardIterator.next();
                card.drawFrame(g);
            }
        }

        acceptButton.drawFrame(g);
        cancelButton.drawFrame(g);
        nextPieceButton.drawFrame(g);
        prevPieceButton.drawFrame(g);

        // Descending keys paint seat row 3 first and the hand row 0 last, which keeps the hand on
        // top.
        Iterator rowIterator = rows.descendingMap().values().iterator();
        while (rowIterator.hasNext()) {
            ConcurrentSkipListMap row = (ConcurrentSkipListMap) rowIterator.next();
            Iterator cardIterator = row.values().iterator();
            while (cardIterator.hasNext()) {
                CardSprite w = (CardSprite) cardIterator.next();
                w.drawFrame(g);
            }
        }
        Iterator iter = menuButtons.values().iterator();
        while (iter.hasNext()) {
            ToggleSprite w = (ToggleSprite) iter.next();
            w.drawFrame(g);
        }
        Iterator it = tiles.values().iterator();
        while (it.hasNext()) {
            CardSprite w = (CardSprite) it.next();
            w.drawFrame(g);
        }
        passMarker.drawFrame(g);                // pass marker

        resultsBox.drawFrame(g);                // results box

        spinAnim.drawFrame(g);
        fade.drawFrame(g);                      // transition overlay
    }

    public final void applyState(SeatLayout layout) {
        // rebuilds the sprites from the given layout and enters its state
        if (state != 9) {

            state = layout.mode;
        }
        // Only state 5 rebuilds the played cards; every other state shows none.
        tiles.clear();
        dealCounter.setPressedState(0);
        acceptButton.setPressedState(0);
        cancelButton.setPressedState(0);
        prevPieceButton.setPressedState(0);
        nextPieceButton.setPressedState(0);
        Iterator menuIterator = menuButtons.values().iterator();
        while (menuIterator.hasNext()) {
            ToggleSprite w = (ToggleSprite) menuIterator.next();
            w.setPressedState(0);
        }
        passMarker.setPressedState(0);
        resultsBox.setPressedState(0);

        buildRow(layout.handCards, 0);              // hand row

        LayerConfig[] seats = layout.neighbors;

        // Seat i fills row i + 1 here and panel i below.
        for (int i = 0; i < seats.length; i++) {
            int[] cells = seats[i].cells;

            buildRow(cells, i + 1);     // seat rows 1..3
        }

        Move[] moves = layout.piles;
        ConcurrentSkipListMap piles = new ConcurrentSkipListMap();

        for (int i = 0; i < moves.length; i++) {
            Move m = moves[i];
            ConcurrentSkipListMap pile = buildTiles(m.cards, GameConfig.PILE_LAYOUTS[m.seat]);
            piles.put(i, pile);
        }
        // Swapped in with one assignment, so draw sees either the old rows or the new ones.
        overlayRows = piles;

        // State 1 needs no setup beyond the common reset above.
        if (state == 1) {

        } else if (state == 5) {        // timed pause, auto-advance
            // Holds the queue until update has counted the pause.
            progress.mode = 1;

            Move m = layout.lastMove;
            tiles = buildTiles(m.cards, GameConfig.TABLE_LAYOUTS[m.seat]);
            pauseTicks = 0;
        } else if (state == 6) {        // pass marker shown, auto-advance
            progress.mode = 1;

            Move m = layout.lastMove;
            passMarker.setOrigin(GameConfig.PASS_MARKER_ORIGINS[m.seat]);
            passMarker.setPressedState(18);
            passTicks = 0;
        } else if (state == 2) {        // deal animation, driven by update
            progress.mode = 1;

            // Resets every card before the deal rebuilds the rows one card at a time.
            Iterator rowIterator = rows.values().iterator();

            while (rowIterator.hasNext()) {
                ConcurrentSkipListMap row = (ConcurrentSkipListMap) rowIterator.next();

                Iterator it = row.values().iterator();
                while (it.hasNext()) {
                    CardSprite w = (CardSprite) it.next();
                    w.setPressedState(0);
                }
            }
            dealt = 0;
        } else if (state == 3) {
            // rebuildButtons reads the cursor of progress.current(). That cursor matches
            // layout.cursor because every call in this class passes the current layout.
            refreshButtons(layout.cursor);

            rebuildButtons();

        } else if (state == 4) {        // show the turn summary
            resultsBox.setData(layout.turnInfo);
            resultsBox.setPressedState(1);

        } else if (state == 7) {        // show the turn, record it, then continue as state 4
            resultsBox.setData(layout.turnInfo);
            resultsBox.setPressedState(1);

            TurnInfo turn = layout.turnInfo;

            // A seat of -1 records nothing; any other seat must be a valid index into counts.
            if (turn.index != -1) {
                Stats st = bean.stats;
                st.rounds++;
                st.seatCounts[turn.index]++;
                st.record(turn.names);
            }
            // Rewriting the layout's own state too means that applying the same layout again shows
            // the summary without counting the turn twice.
            state = 4;

            layout.mode = 4;
        }

        for (int i = 0; i < seats.length; i++) {
            LayerConfig seat = seats[i];
            LabelSprite w = (LabelSprite) panels.get(i);

            w.text = seat.text;
            w.background = new StyledPaint(seat.colorId);
            w.pressed = seat.visible;
            w.setPressedState(seat.state);
        }
    }

    public final void refreshButtons(CursorState cursor) {

        Iterator cardIterator = ((ConcurrentSkipListMap) rows.get(0)).values().iterator();

        while (cardIterator.hasNext()) {
            CardSprite card = (CardSprite) cardIterator.next();

            // In the hand row, index holds the card code. Cards in the cursor's current frame are
            // lifted to y 500 and set to state 4, which advance animates; the rest go back to the
            // row's y.
            if (cursor.containsCell(card.index)) {
                card.originY = 500;
                card.setPressedState(4);

            } else {
                card.originY = GameConfig.SEAT_LAYOUTS[0][1];
                card.setPressedState(1);
            }
        }

        // The length test must come first, because frameIndex cannot index an empty array. The
        // stepping buttons show only when the sequence has more than one frame.
        if (cursor.sequences.length != 0 && cursor.sequences[cursor.frameIndex].frames.size() > 1) {
            prevPieceButton.setPressedState(17);
            nextPieceButton.setPressedState(16);
        } else {
            prevPieceButton.setPressedState(0);
            nextPieceButton.setPressedState(0);
        }

        if (cursor.canPass) {
            cancelButton.setPressedState(15);   // the PASS button appears
        } else {
            cancelButton.setPressedState(0);
        }

        if (cursor.canPlay) {
            acceptButton.setPressedState(14);  // the OK button appears
        } else {
            acceptButton.setPressedState(0);
        }
    }

    public final void rebuildButtons() {

        CursorState cursor = progress.current().cursor;

        Vector items = cursor.listItems();

        // Keys restart at 0 on each rebuild, matching the item positions.
        menuButtons.clear();                // drop the old command sprites

        for (int i = 0; i < items.size(); i++) {
            ChoiceItem item = (ChoiceItem) items.get(i);
            int code = item.code;
            ToggleSprite w = new ToggleSprite(bean);
            int[] layout = GameConfig.CHOICE_LAYOUT;

            // The buttons sit in one row; e.g. with x 100 and step 80, the third button (i = 2) is
            // at x 260.
            w.originX = layout[0] + layout[2] * i;
            w.originY = layout[1];

            // Codes 12 and 13 are the hide toggles added by listItems, and they get their own
            // hit area.
            if (code == 12 || code == 13) {
                w.setHitArea(GameConfig.TOGGLE_AREA);
            } else {
                w.setHitArea(GameConfig.CHOICE_AREA);
            }
            w.toggled = item.selected;
            // pressedState carries the command code; onTouch reads it back as cmd.
            w.setPressedState(code);
            menuButtons.put(i, w);
        }
    }

    public final void buildRow(int[] tileCodes, int line) {

        ConcurrentSkipListMap sprites = buildTiles(tileCodes, GameConfig.SEAT_LAYOUTS[line]);

        rows.put(line, sprites);
    }

    // layout: x, y, total span, max step, style (1 = hand, 6 = horizontal, 7 = vertical)
    public final ConcurrentSkipListMap buildTiles(int[] codes, int[] layout) {

        // Cards spread over the span but never farther apart than the max step, and are then
        // centred. E.g. span 600, max 80, four cards: step 600 / 3 = 200 exceeds 80, so the step
        // becomes 80 and the offset (600 - 3 * 80) / 2 = 180.
        int step;
        if (codes.length > 1) {
            step = layout[2] / (codes.length - 1);
        } else {
            // A single card uses half the span; if that exceeds the max step, the offset centres
            // it. An empty array gives an empty map.
            step = layout[2] / 2;

        }
        int offset = 0;

        if (step > layout[3]) {
            offset = (layout[2] - (codes.length - 1) * layout[3]) / 2;
            step = layout[3];
        }
        ConcurrentSkipListMap sprites = new ConcurrentSkipListMap();

        for (int i = 0; i < codes.length; i++) {
            int code = codes[i];                      // tile code, -53 for an empty cell
            CardSprite w = new CardSprite(bean);

            // Hand cards keep their code in index even when it is -53, and they get a hit area for
            // touches.
            if (layout[4] == 1) {
                w.setHitArea(GameConfig.CARD_AREA);
                w.originX = layout[0] + step * i + offset;
                w.originY = layout[1];
                w.index = code;

                if (code != -53) {
                    w.setPressedState(1);
                } else {
                    w.setPressedState(5);
                }
            } else if (layout[4] == 6) {
                w.originX = layout[0] + step * i + offset;
                w.originY = layout[1];

                if (code != -53) {
                    w.index = code;
                    w.setPressedState(9);
                } else {
                    w.setPressedState(6);
                }
            } else if (layout[4] == 7) {
                w.originX = layout[0];
                w.originY = layout[1] + step * i + offset;

                if (code != -53) {
                    w.index = code;
                    w.setPressedState(8);
                } else {
                    w.setPressedState(7);
                }
            }
            // Any other style adds the sprite with no position or state set.
            sprites.put(i, w);
        }

        return sprites;
    }

    @Override
    public void onExit() {
    }

    @Override
    public void onBack() {
        // State 8 starts the fade directly. States 9 and 10 are already leaving, so back is
        // ignored there. Otherwise message 8 goes through bean.handler.
        int status = state;
        if (status == 8) {
            fade.setPressedState(1);
            state = 10;
        } else if (status != 9 && status != 10) {
            bean.handler.sendEmptyMessage(8);
        }
    }

    // touch entry: hit-test against the on-screen buttons
    @Override
    public void onTouch(float gx, float gy, MotionEvent action) {
        int mx = (int) gx, my = (int) gy;
        // Only the initial press counts; moves, releases and extra pointers are ignored.
        if (action.getAction() != MotionEvent.ACTION_DOWN) {
            return;
        }
        if (state == 3) {
            // Main-game gesture path: menu, hand selection, commit buttons.
            CursorState cursor = progress.current().cursor;

            boolean menuHit = false;
            Iterator idMenu = menuButtons.values().iterator();
            while (idMenu.hasNext()) {
                ToggleSprite w = (ToggleSprite) idMenu.next();
                if (w.contains(mx, my)) {
                    menuHit = true;
                    int cmd = w.pressedState;
                    // 13 shows the menu again and 12 hides it; both only rebuild the menu.
                    if (cmd == 13) {
                        cursor.menuHidden = false;
                        rebuildButtons();
                        break;
                    }
                    if (cmd == 12) {
                        cursor.menuHidden = true;
                        rebuildButtons();
                        break;
                    }
                    // Selects the sequence whose value equals the tapped code; no match leaves
                    // frameIndex unchanged.
                    for (int i = 0; i < cursor.values.length; i++) {
                        if (cursor.values[i] == cmd) {
                            cursor.frameIndex = i;
                            break;
                        }
                    }
                    // The menu is rebuilt to move the highlight, and then the hand selection follows
                    // the new sequence.
                    rebuildButtons();
                    refreshButtons(cursor);
                    break;
                }
            }
            // hand cards are only tested when no menu button was hit
            if (!menuHit) {
                ConcurrentSkipListMap handRow = (ConcurrentSkipListMap) rows.get(0);
                // Searching from the last card hits the one drawn on top where cards overlap.
                // Tapping a selected card steps back a frame; any other card jumps to a frame that
                // holds it.
                for (int i = handRow.size() - 1; i >= 0; i--) {
                    CardSprite w = (CardSprite) handRow.get(i);
                    if (w.contains(mx, my)) {
                        if (w.pressedState == 4) {
                            cursor.stepBack();
                        } else {
                            cursor.selectFrame(w.index);
                        }
                        refreshButtons(cursor);
                        break;
                    }
                }
            }
            // The step, accept and cancel buttons are tested even after a menu or card hit.
            if (prevPieceButton.pressedState == 17
                && prevPieceButton.contains(mx, my)) {
                cursor.stepBack();
            } else if (nextPieceButton.pressedState == 16
                && nextPieceButton.contains(mx, my)) {
                CardGroup seq = cursor.sequences[cursor.frameIndex];
                // Advances the frame, wrapping from the last one to 0.
                seq.current++;
                if (seq.current >= seq.frames.size()) {
                    seq.current = 0;
                }
            } else if (acceptButton.pressedState == 14
                && acceptButton.contains(mx, my)) {
                CardGroup seq = cursor.sequences[cursor.frameIndex];
                int[] frame = (int[]) seq.frames.get(seq.current);
                Move m = new Move();
                m.cards = frame;
                m.seat = 0;
                // Accept and cancel commit the move and return, skipping the refresh below.
                applyMove(m);
                return;
            } else if (cancelButton.pressedState == 15
                && cancelButton.contains(mx, my)) {
                Move m = new Move();
                // No cards means a pass; applyMove then shows the pass marker and keeps the hand.
                m.cards = new int[0];
                m.seat = 0;
                applyMove(m);
                return;
            } else {
                // Nothing else was hit; any menu or card change above has already been refreshed.
                return;
            }
            refreshButtons(cursor);

        } else if (state == 8) {
            fade.setPressedState(1);
            state = 10;
        }
    }

    // scene message 8: notify the model and wait before leaving
    @Override
    public void onMessage(int code) {
        if (code == 8) {
            spinAnim.setPressedState(1);
            GameEvent event = MessagePool.obtain(2);
            event.playerId = 1;
            model.dispatch(event);
            // Enters state 9, where update waits five ticks before the fade.
            state = 9;
        }
    }

    // commit: dispatch the chosen move to the model
    public final void applyMove(Move move) {
        acceptButton.setPressedState(0);
        cancelButton.setPressedState(0);
        prevPieceButton.setPressedState(0);
        nextPieceButton.setPressedState(0);

        Iterator idMenu = menuButtons.values().iterator();
        while (idMenu.hasNext()) {
            ToggleSprite w = (ToggleSprite) idMenu.next();
            w.setPressedState(0);
        }
        int[] cards = move.cards;

        // A pass redraws the full hand and shows the pass marker at the move's position.
        if (cards.length == 0) {
            int[] hand = progress.current().handCards;
            passMarker.setOrigin(GameConfig.PASS_MARKER_ORIGINS[move.seat]);
            passMarker.setPressedState(18);
            buildRow(hand, 0);
        } else {
            tiles = buildTiles(move.cards, GameConfig.TABLE_LAYOUTS[move.seat]);
            int[] hand = progress.current().handCards;
            Vector rebuiltHand = new Vector();
            // Drops every hand entry whose code is in the move, duplicates included; e.g. hand {3,
            // 7, 7, 9} with move {7} leaves {3, 9}.
            for (int i = 0; i < hand.length; i++) {
                int code = hand[i];
                boolean removed = false;
                for (int j = 0; j < cards.length; j++) {
                    if (cards[j] == code) {
                        removed = true;
                        break;
                    }
                }
                if (removed) {
                    continue;
                }
                rebuiltHand.add(Integer.valueOf(hand[i]));
            }
            buildRow(CardUtils.toIntArray(rebuiltHand), 0);
        }

        // The model receives the move together with the game's seed and round.
        GameEvent event = MessagePool.obtain(5);
        event.playerId = 1;
        event.move = move;
        event.seed = bean.seed;
        event.round = bean.round;
        model.dispatch(event);

    }


}
