/*
 * Runs one four-seat card game on a canvas as a state machine that update() advances one step per
 * call: state 0 shuffles, deals and seats players, 1 animates the deal, 2 waits on local touches,
 * 7 waits on a remote player's move, 4 lets a bot choose, 3 and 5 pause and then settle a play or
 * a pass, 8 ranks the round, 6 shows results, and 9 and 10 fade out and leave. Local input reaches
 * the scene through onTouch, and remote players' join, leave and move events arrive through
 * onCardEvent. Both paths end in playCards or finishTurn, which set state 3 or 5, so update()
 * settles the trick and calls advanceTurn to pick the next state. Deck holds the cards, hands,
 * trick moves and finishing order, and seats holds who sits where. updateSeatCards and notifySeat
 * send each player a SeatLayout rotated to that player's own seat. init must run before any other
 * method, since it builds every sprite, map and the deck.
 */
package app.cardgame;

import android.graphics.Canvas;
import android.view.MotionEvent;

import app.config.GameConfig;
import app.core.MessagePool;
import app.model.CardInfo;
import app.model.GameEvent;
import app.model.GameListener;
import app.model.GameModel;
import app.sprite.ArrowSprite;
import app.sprite.CardSprite;
import app.sprite.FadeOverlay;
import app.sprite.FadeSprite;
import app.sprite.LabelSprite;
import app.sprite.OrbitSprite;
import app.sprite.StarSprite;
import app.sprite.ToggleSprite;
import app.ui.Scene;
import app.ui.StyledPaint;
import app.util.CardUtils;

import com.game.core.GameBean;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentSkipListMap;

public final class CardGameScene extends Scene implements GameListener
{
    /**
     * The same map object as model.players, keyed by player id; a seat whose id has no entry here
     * is shown as a bot.
     */
    public ConcurrentSkipListMap players;
    /**
     * Counts update() calls in state 9 before the fade starts.
     */
    public int exitTicks;
    public ArrowSprite backdrop;
    /**
     * Choice buttons keyed by position 0..n-1, rebuilt by rebuildChoices from the cursor's list
     * items.
     */
    public ConcurrentSkipListMap choiceBtns;
    /**
     * Sprites of the cards just played, laid out at the player's table position and cleared once
     * state 3 settles or the round ends.
     */
    public ConcurrentSkipListMap discardTable;
    public ConcurrentSkipListMap panels;
    /**
     * Keyed by seat 0..3, each value a map of that seat's hand sprites keyed by position;
     * setPileCards replaces a seat's map whole.
     */
    public ConcurrentSkipListMap seatCards;
    /**
     * One sprite map per move of the current trick, keyed in play order and rebuilt by
     * buildPileViews.
     */
    public ConcurrentSkipListMap pileViews;
    public Deck deck;
    public CardSprite dealCounter;
    public ToggleSprite acceptBtn;
    public ToggleSprite cancelBtn;
    public ToggleSprite nextBtn;
    public ToggleSprite prevBtn;
    public ToggleSprite passMarker;
    public StarSprite resultsBox;
    public FadeSprite againBtn;
    public TurnInfo turnInfo;
    public ToggleSprite skipBtn;
    public OrbitSprite spinAnim;
    public FadeOverlay fade;
    /**
     * Four seats, index 0 being the local view; playerId 0 together with state 2 marks a bot seat,
     * and state 1 marks a human.
     */
    public LayerConfig[] seats;
    /**
     * Number of cards per seat revealed so far by the deal animation, 0..13.
     */
    public int dealt;
    /**
     * Tick counters for the pause after a play (state 3) and after a pass (state 5); each is reset
     * to 0 when that state is entered.
     */
    public int waitTicks;
    public int passTicks;
    public GameModel model;

    public CardGameScene(GameBean bean) {
        super(bean);
    }

    /**
     * Marks only the current seat as visible and rebuilds every seat's label and card-back cells
     * from players and the hands. A seat whose player is no longer in players falls back to a bot
     * with id 0, colour -1 and state 2. cells holds one -53 per card in that seat's hand, so a
     * hand of 5 gives five entries.
     */
    public final void refreshSeats() {
        int currentSeat = deck.currentSeat;

        for (int seatIndex = 0; seatIndex < seats.length; seatIndex++) {
            LayerConfig seat = seats[seatIndex];
            if (seatIndex == currentSeat) {
                seat.visible = true;
            } else {
                seat.visible = false;
            }

            int playerId = seat.playerId;
            CardInfo info = (CardInfo) players.get(playerId);
            if (info == null) {
                seat.playerId = 0;
                seat.colorId = -1;
                seat.text = GameConfig.BOT_NAME;
                seat.state = 2;
            } else {
                seat.playerId = playerId;
                seat.colorId = info.color;
                seat.text = info.name;
                seat.state = 1;
            }

            int size = deck.hands[seatIndex].size();
            int[] cells = new int[size];
            for (int i = 0; i < size; i++) {
                cells[i] = -53;
            }
            seat.cells = cells;
        }
    }

    /**
     * Handles events from other players. Type 1 registers a new player, type 2 removes one and
     * hands their seat to a bot, and type 5 submits a move. A type 5 move is only accepted from
     * the seat on turn while state is 7, and only if it matches a listed option or is a pass the
     * cursor allows. An event from an unknown player is ignored unless it is a join, and a join
     * from a known player only resends that player's view.
     */
    @Override
    public final void onCardEvent(GameEvent event, int playerId) {
        int type = event.type;
        if (model.players.get(Integer.valueOf(playerId)) != null) {
            if (type != 1) {
                if (type != 5) {
                    if (type == 2) {
                        // The leaving player's seat turns into a bot; when findSeat returns -1
                        // nothing is changed here.
                        int seatIndex = findSeat(playerId);
                        if (seatIndex != -1) {
                            LayerConfig seat = seats[seatIndex];
                            seat.playerId = 0;
                            seat.colorId = -1;
                            seat.text = GameConfig.BOT_NAME;
                            seat.state = 2;
                        }

                        // If the leaver was being awaited, state 4 makes the next update() call
                        // choose a card for that seat as a bot.
                        if (seatIndex == deck.currentSeat && state == 7) {
                            state = 4;
                        }

                        // The player is dropped from all three model maps, so a later event from
                        // this id is treated as coming from an unknown player.
                        GameModel gameModel = model;
                        gameModel.players.remove(Integer.valueOf(playerId));
                        gameModel.connected.remove(Integer.valueOf(playerId));
                        gameModel.lastHeard.remove(Integer.valueOf(playerId));
                        refreshPanels();
                    }

                    return;
                }

                int seatIndex = findSeat(playerId);
                Move move = event.move;
                int[] cards = move.cards;
                // A move from a player who is not seated, not on turn or not awaited (state 7)
                // falls through to notifySeat, which resends that player's view.
                if (seatIndex != -1) {
                    Deck table = deck;
                    if (seatIndex == table.currentSeat && state == 7) {
                        CursorState cursor = table.cursor;
                        check:
                        {
                            // A non-empty move must equal one of the frames in some cursor group.
                            // For example {8} only passes if a group lists exactly [8] among its
                            // frames, with the same card order, because Arrays.equals compares in
                            // order.
                            if (cards.length != 0) {
                                // 出的牌必须是当前可选组合之一
                                for (CardGroup group : cursor.sequences) {
                                    Vector options = group.frames;
                                    for (int i = 0; i < options.size(); i++) {
                                        if (Arrays.equals(cards, (int[]) options.get(i))) {
                                            break check;
                                        }
                                    }
                                }

                                notifySeat(playerId);
                                return;
                            }

                            // An empty move is a pass, and it is refused unless cursor.canPass
                            // allows it.
                            if (!cursor.canPass) {
                                notifySeat(playerId);
                                return;
                            }
                        }

                        // The seat is taken from the sender's own seat and not from the incoming
                        // move, so a player can only play for themselves.
                        move.seat = seatIndex;
                        if (cards.length == 0) {
                            finishTurn(move);
                            return;
                        }

                        playCards(move);
                        return;
                    }
                }
            }
        } else {
            if (type != 1) {
                return;
            }

            // players is the same map as gameModel.players, so the new entry is seen by seat
            // lookups at once.
            GameModel gameModel = model;
            String name = event.text;
            int value = event.value;
            CardInfo info = new CardInfo();
            info.id = playerId;
            info.name = name;
            info.color = value;
            gameModel.players.put(playerId, info);
            // Before the first deal (state 0) there is no deck state to report, so the new player
            // gets no view yet; state 0 seats them on the next update().
            if (state == 0) {
                return;
            }
        }

        // Also reached when a move is rejected or comes out of turn, so the sender receives the
        // current layout again.
        notifySeat(playerId);
    }

    @Override
    public final void onExit() {
    }

    /**
     * Paints back to front: backdrop, the three side panels, trick piles, the four action buttons,
     * the hands, and then the overlays. The fade overlay is painted last, so it covers everything
     * else.
     */
    @Override
    public final void draw(Canvas canvas) {
        backdrop.drawFrame(canvas);
        for (LabelSprite label : (Collection<LabelSprite>) panels.values()) {
            label.drawFrame(canvas);
        }

        Iterator pileIterator = pileViews.values().iterator();
        while (pileIterator.hasNext()) {
            for (CardSprite card : (Collection<CardSprite>) ((ConcurrentSkipListMap) pileIterator.next()).values()) {
                card.drawFrame(canvas);
            }
        }

        acceptBtn.drawFrame(canvas);
        cancelBtn.drawFrame(canvas);
        nextBtn.drawFrame(canvas);
        prevBtn.drawFrame(canvas);

        // Seats are drawn in descending order, so seat 0's hand is painted last and lies on top of
        // the others.
        Iterator seatIterator = seatCards.descendingMap().values().iterator();
        while (seatIterator.hasNext()) {
            for (CardSprite card : (Collection<CardSprite>) ((ConcurrentSkipListMap) seatIterator.next()).values()) {
                card.drawFrame(canvas);
            }
        }

        dealCounter.drawFrame(canvas);
        for (ToggleSprite choice : (Collection<ToggleSprite>) choiceBtns.values()) {
            choice.drawFrame(canvas);
        }

        for (CardSprite card : (Collection<CardSprite>) discardTable.values()) {
            card.drawFrame(canvas);
        }

        passMarker.drawFrame(canvas);
        skipBtn.drawFrame(canvas);
        resultsBox.drawFrame(canvas);
        againBtn.drawState(canvas);
        spinAnim.drawFrame(canvas);
        fade.drawFrame(canvas);
    }

    /**
     * Builds every sprite, map and the deck and registers the scene as the model's listener; every
     * other method here dereferences these fields. The deck's hands, cursor and moves are only
     * created when update() runs state 0.
     */
    @Override
    public final void init() {
        GameBean gameBean = bean;
        GameModel gameModel = gameBean.gameModel;
        model = gameModel;
        // Aliases the model's player map, so joins and leaves handled through the model are seen
        // here directly.
        players = gameModel.players;
        gameModel.listener = this;
        (backdrop = new ArrowSprite(gameBean)).setPressedState(1);
        panels = new ConcurrentSkipListMap<>();

        // Only three panels exist; refreshPanels binds panel i to seats[i + 1], so seat 0 has no
        // panel.
        for (int i = 0; i < 3; i++) {
            LabelSprite label = new LabelSprite(gameBean);
            label.setOrigin(GameConfig.PANEL_ORIGINS[i]);
            panels.put(i, label);
        }

        // One empty hand map per seat, so draw can iterate all four before the first deal.
        seatCards = new ConcurrentSkipListMap<>();
        for (int i = 0; i < 4; i++) {
            seatCards.put(i, new ConcurrentSkipListMap<>());
        }

        choiceBtns = new ConcurrentSkipListMap<>();
        pileViews = new ConcurrentSkipListMap<>();
        discardTable = new ConcurrentSkipListMap<>();
        // The deck is created once and reused; state 0 replaces its pool, hands, moves and cursor
        // each round while keeping the same Random.
        Deck newDeck = new Deck();
        newDeck.ready = true;
        newDeck.random = new Random();
        deck = newDeck;
        (dealCounter = new CardSprite(gameBean)).setOrigin(GameConfig.COUNTER_ORIGIN);
        (acceptBtn = new ToggleSprite(gameBean)).setHitArea(GameConfig.ACCEPT_AREA);
        acceptBtn.setOrigin(GameConfig.ACCEPT_ORIGIN);
        (cancelBtn = new ToggleSprite(gameBean)).setHitArea(GameConfig.CANCEL_AREA);
        cancelBtn.setOrigin(GameConfig.CANCEL_ORIGIN);
        (nextBtn = new ToggleSprite(gameBean)).setHitArea(GameConfig.NEXT_AREA);
        nextBtn.setOrigin(GameConfig.NEXT_ORIGIN);
        (prevBtn = new ToggleSprite(gameBean)).setHitArea(GameConfig.PREV_AREA);
        prevBtn.setOrigin(GameConfig.PREV_ORIGIN);
        passMarker = new ToggleSprite(gameBean);
        (resultsBox = new StarSprite(gameBean)).setOrigin(GameConfig.RESULTS_ORIGIN);
        (againBtn = new FadeSprite(gameBean)).setHitArea(GameConfig.AGAIN_AREA);
        againBtn.setOrigin(GameConfig.AGAIN_ORIGIN);
        // Four seats; findSeat, refreshSeats and advanceTurn rely on this length.
        seats = new LayerConfig[4];

        for (int i = 0; i < seats.length; i++) {
            seats[i] = new LayerConfig();
        }

        turnInfo = new TurnInfo();
        (skipBtn = new ToggleSprite(gameBean)).setHitArea(GameConfig.SKIP_AREA);
        skipBtn.setOrigin(GameConfig.SKIP_ORIGIN);
        (spinAnim = new OrbitSprite(gameBean)).setOrigin(GameConfig.SPIN_ORIGIN);
        (fade = new FadeOverlay(gameBean)).setPressedState(3);
    }

    /**
     * While the scene is already leaving (states 9 and 10), back presses do nothing; otherwise
     * message 8 goes to the bean's handler, which is assumed to lead to onMessage(8).
     */
    @Override
    public final void onBack() {
        int current = state;
        if (current != 9 && current != 10) {
            bean.handler.sendEmptyMessage(8);
        }
    }

    /**
     * Handles only touch-down. The skip button is checked first in every state; the other controls
     * work only in state 2 (local turn) and the again button only in state 6.
     */
    @Override
    public final void onTouch(float x, float y, MotionEvent event) {
        int touchX = (int) x;
        int touchY = (int) y;
        // Moves and releases are ignored.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The skip button, active at 19, ends the round at once.
            if (skipBtn.pressedState == 19 && skipBtn.contains(touchX, touchY)) {
                state = 8;
            } else {
                int current = state;
                if (current == 2) {
                    // Choice buttons are tested in map order, and the first one hit consumes the
                    // touch.
                    Iterator iterator = choiceBtns.values().iterator();
                    boolean handled;
                    while (true) {
                        if (!iterator.hasNext()) {
                            handled = false;
                            break;
                        }

                        ToggleSprite choice = (ToggleSprite) iterator.next();
                        if (!choice.contains(touchX, touchY)) {
                            continue;
                        }

                        int code = choice.pressedState;
                        // Codes 12 and 13 hide and show the menu. Any other code selects the frame
                        // whose value equals it; with no match, frameIndex is left as it was.
                        if (code == 13) {
                            deck.cursor.menuHidden = false;
                            rebuildChoices();
                        } else if (code != 12) {
                            CursorState cursor = deck.cursor;
                            for (int i = 0; i < cursor.values.length; i++) {
                                if (cursor.values[i] == code) {
                                    cursor.frameIndex = i;
                                    break;
                                }
                            }

                            rebuildChoices();
                            refreshButtons();
                        } else {
                            deck.cursor.menuHidden = true;
                            rebuildChoices();
                        }

                        handled = true;
                        break;
                    }

                    // The card and button checks below still run after a choice button handled the
                    // touch.
                    CursorState cursor = deck.cursor;
                    if (!handled) {
                        // Hand sprites are tested from the highest position down, because later
                        // cards are drawn over earlier ones and the topmost card should win an
                        // overlapping touch.
                        ConcurrentSkipListMap hand = (ConcurrentSkipListMap) seatCards.get(0);
                        for (int i = hand.size() - 1; i >= 0; i--) {
                            CardSprite card = (CardSprite) hand.get(i);
                            if (card.contains(touchX, touchY)) {
                                // Pressed state 4 marks a card that refreshButtons found in the
                                // current selection, so tapping it steps the cursor back instead
                                // of selecting again.
                                if (card.pressedState == 4) {
                                    cursor.stepBack();
                                } else {
                                    cursor.selectFrame(card.index);
                                }

                                refreshButtons();
                                break;
                            }
                        }
                    }

                    // Each action button only reacts while it shows the code refreshButtons gave
                    // it for an enabled state (17 prev, 16 next, 14 accept, 15 cancel).
                    if (prevBtn.pressedState == 17 && prevBtn.contains(touchX, touchY)) {
                        cursor.stepBack();
                    } else {
                        if (nextBtn.pressedState != 16 || !nextBtn.contains(touchX, touchY)) {
                            // Accept plays the shown frame of the selected group, so the move
                            // always matches an option the cursor itself listed.
                            if (acceptBtn.pressedState == 14 && acceptBtn.contains(touchX, touchY)) {
                                CardGroup group = cursor.sequences[cursor.frameIndex];
                                int[] cards = (int[]) group.frames.get(group.current);
                                Move move = new Move();
                                move.cards = cards;
                                move.seat = deck.currentSeat;
                                playCards(move);
                                return;
                            }

                            // Cancel submits an empty move, which finishTurn treats as a pass.
                            if (cancelBtn.pressedState == 15 && cancelBtn.contains(touchX, touchY)) {
                                int[] cards = new int[0];
                                Move move = new Move();
                                move.cards = cards;
                                move.seat = deck.currentSeat;
                                finishTurn(move);
                            }

                            // Reached when no action button was hit, so refreshButtons is not
                            // called again here.
                            return;
                        }

                        // Next cycles the selected group's frames and wraps: with 3 frames and
                        // current 2, the increment reaches 3, which is not below 3, so current
                        // becomes 0.
                        CardGroup group = cursor.sequences[cursor.frameIndex];
                        if (++group.current >= group.frames.size()) {
                            group.current = 0;
                        }
                    }

                    refreshButtons();
                    return;
                }

                // From the results screen the again button starts a new round.
                if (current == 6 && againBtn.contains(touchX, touchY)) {
                    state = 0;
                }
            }
        }
    }

    /**
     * Message 8 starts leaving the game: a spinner shows, every registered player is sent a leave
     * event, the connection handler receives message 3, and state 9 begins the exit countdown.
     */
    @Override
    public final void onMessage(int message) {
        if (message == 8) {
            spinAnim.setPressedState(1);
            GameModel gameModel = model;
            // A single pooled event is reused; only its playerId changes before each dispatch.
            GameEvent leaveEvent = MessagePool.obtain(2);
            Iterator iterator = gameModel.players.values().iterator();

            while (iterator.hasNext()) {
                leaveEvent.playerId = ((CardInfo) iterator.next()).id;
                gameModel.dispatch(leaveEvent);
            }

            bean.connection.handler.sendEmptyMessage(3);
            // States 9 and 10 stop onBack from sending message 8 again.
            state = 9;
        }
    }

    /**
     * 游戏核心循环，管理所有状态机的逻辑推进
     */
    @Override
    public final void update() {
        // A local copy of state picks the branch; writes go to this.state so that they take effect
        // on the next call. States 1, 3 and 5 fall through to advanceTurn at the end, while states
        // 0, 4, 8, 9 and 10 return first. States 2, 6 and 7 do nothing here and wait for touches
        // or events.
        int state = this.state;
        GameBean gameBean = bean;
        if (state == 0) {
            // 状态 0：游戏初始化
            Deck newRound = deck;
            // Everything per round is rebuilt from scratch, so no hand, move or selection from the
            // previous round carries over.
            newRound.ready = gameBean.ready;
            newRound.pool = new Vector<>();
            for (int card = 0; card < 52; card++) {
                newRound.pool.add(Integer.valueOf(card));
            }
            newRound.hands = new Vector[4];
            for (int i = 0; i < newRound.hands.length; i++) {
                newRound.hands[i] = new Vector<>();
            }
            newRound.lastMove = new Move();
            newRound.moves = new Vector<>();
            newRound.cursor = new CursorState();
            newRound.passedSeats = new Vector<>();
            newRound.skipped = new Vector<>();
            // Phase 1 marks the opening lead; state 4 passes phase 1 to planLead and phase 3 with
            // a previous play to planFollow. lastSeat -1 means no one has played in this trick
            // yet.
            newRound.phase = 1;
            newRound.lastSeat = -1;

            // 洗牌
            int poolSize = deck.pool.size();
            // Swaps each position with a uniformly random position from itself to the end, so
            // every order is equally likely.
            for (int i = 0; i < poolSize; i++) {
                int swap = i + deck.random.nextInt(poolSize - i);
                Integer card = (Integer) deck.pool.get(i);
                deck.pool.set(i, (Integer) deck.pool.get(swap));
                deck.pool.set(swap, card);
            }

            // 发牌
            for (int i = 0; i < deck.hands.length; i++) {
                deck.hands[i].clear();
            }
            // Deals 13 rounds of one card to each seat in turn from the front of the pool, using
            // all 52 cards: seat 0 gets pool positions 0, 4, 8 and so on, seat 1 gets 1, 5, 9 and
            // so on.
            for (int round = 0; round < 13; round++) {
                for (int seatIndex = 0; seatIndex < deck.hands.length; seatIndex++) {
                    deck.hands[seatIndex].add((Integer) deck.pool.get(0));
                    deck.pool.remove(0);
                }
            }

            // 分配座位
            int[] playerIds = new int[4];
            // playerIds has four slots, so players must hold at most four entries. Slots left
            // unfilled keep id 0, and with no player registered under 0 those seats become bots
            // below.
            Iterator iterator = players.values().iterator();
            int count = 0;
            while (iterator.hasNext()) {
                playerIds[count] = ((CardInfo) iterator.next()).id;
                count++;
            }

            // Shuffles the four ids with the same swap-to-the-end scheme as the cards, bots
            // included.
            for (int i = 0; i < 4; i++) {
                int swap = i + deck.random.nextInt(4 - i);
                int held = playerIds[i];
                playerIds[i] = playerIds[swap];
                playerIds[swap] = held;
            }

            // 玩家 1 固定在 0 号座位
            int first = playerIds[0];
            // Example: after the shuffle [0, 5, 1, 0], first is 0, seat 0 becomes 1, and the 1 at
            // index 2 is swapped for 0, which gives [1, 5, 0, 0].
            playerIds[0] = 1;
            for (int i = 1; i < 4; i++) {
                if (playerIds[i] == 1) {
                    playerIds[i] = first;
                    break;
                }
            }

            // Seats get their names and human or bot state here. visible stays false until
            // refreshSeats marks the seat on turn.
            for (int seatIndex = 0; seatIndex < seats.length; seatIndex++) {
                int playerId = playerIds[seatIndex];
                CardInfo info = (CardInfo) players.get(playerId);
                String seatName;
                int seatState;
                if (info == null) {
                    seatName = GameConfig.BOT_NAME; // 默认名字
                    seatState = 2;
                } else {
                    seatName = info.name;
                    seatState = 1;
                }

                // 更新座位信息
                LayerConfig seat = seats[seatIndex];
                seat.text = seatName;
                seat.playerId = playerId;
                seat.state = seatState;
                seat.visible = false;
                seat.cells = new int[0];
            }

            // Side panels show the new seating, and stage 1 sends every player a layout in mode 2.
            refreshPanels();
            updateSeatCards(1);
            // dealt drives the deal animation. The moves list is empty here, so the pile views
            // are emptied too.
            dealt = 0;
            buildPileViews();

            // 更新按钮状态
            resultsBox.setPressedState(0);
            // Results box, again button and skip button are all hidden at the start of a round.
            againBtn.setPressedState(0);
            skipBtn.setPressedState(0);

            // 设置游戏状态为发牌状态
            this.state = 1;
            return;
        }

        if (state == 1) {
            // 状态 1：发牌过程
            // The deal animation runs 14 ticks (dealt = 0..13) and reveals `dealt` cards per seat.
            // Seat 0's cards are face up and the others show backs.
            if (dealt < 14) {
                // cards holds seat 0's first `dealt` cards in deal order. Hands are only sorted
                // after the animation ends, so the cards revealed here are unsorted.
                int[] cards = new int[dealt];
                Vector[] hands = deck.hands;

                for (int i = 0; i < dealt; i++) {
                    cards[i] = (Integer) hands[0].get(i);
                }

                setPileCards(cards, 0);
                for (int i = 0; i < dealt; i++) {
                    cards[i] = -53; // 其他座位的牌为背面
                }
                // The same array is reused for seats 1 to 3 after it has been overwritten with
                // card backs; every seat shows the same count.
                for (int seatIndex = 1; seatIndex < 4; seatIndex++) {
                    setPileCards(cards, seatIndex);
                }

                // Read before dealt is incremented, so DEAL_COUNTS needs at least 14 entries.
                int shown = GameConfig.DEAL_COUNTS[dealt];
                dealCounter.text = "" + shown;
                dealCounter.setPressedState(3);
                // The 15th call, with dealt at 14, skips this block and finishes the deal below.
                dealt++;
                return;
            }

            // 发牌完成，进入下一阶段
            dealCounter.setPressedState(0);

            // 对每个座位的手牌进行排序
            for (int i = 0; i < deck.hands.length; i++) {
                // Hands are sorted ascending before the hand sprites are built, so the on-screen
                // order follows card value.
                Collections.sort(deck.hands[i]);
            }

            layoutPiles();

            // 找到持有 8 号牌的座位
            for (int seatIndex = 0; seatIndex < deck.hands.length; seatIndex++) {
                // The seat holding card 8 is made the current seat. No break fires if no hand
                // holds it, which with 52 cards and all 52 dealt cannot happen.
                Vector hand = deck.hands[seatIndex];
                int position = 0;
                while (true) {
                    if (position >= hand.size()) {
                        position = -1;
                        break;
                    }
                    if (((Integer) hand.get(position)).intValue() == 8) {
                        break;
                    }
                    position++;
                }
                // After this the branch falls through to advanceTurn, which hands the first turn
                // to this seat.
                if (position != -1) {
                    deck.currentSeat = seatIndex;
                    break;
                }
            }
        } else if (state == 3) {
            // 状态 3：出牌后的结算
            int ticks = waitTicks;
            // The play stays on screen for 5 extra update() calls: waitTicks runs 0 to 4, and
            // settling happens on the call that finds it at 5.
            if (ticks != 5) {
                waitTicks = ticks + 1;
                return;
            }

            discardTable.clear(); // 清除桌面出牌
            Deck table = deck;
            Move last = table.lastMove;

            // The played move is stored in the trick before the finishing check, so pile views
            // built later include it.
            table.collect(last.seat);
            table.moves.add(last);
            // A seat that has just emptied its hand joins passedSeats, the finishing order, and
            // the skip list of the trick is cleared.
            if (table.hands[table.currentSeat].size() == 0) {
                table.skipped.clear();
                table.passedSeats.add(Integer.valueOf(table.currentSeat));
            }
            // lastSeat records who played last; phase 3 tells the next player to follow that play.
            table.lastSeat = table.currentSeat;
            table.phase = 3;
            table.settle(); // 结算
            // If, after settle, the last player is again the current seat, everyone else has
            // passed, so the trick is cleared and phase 2 lets that seat lead freely.
            if (table.lastSeat == table.currentSeat) {
                table.skipped.clear();
                table.moves.clear();
                table.lastSeat = -1;
                table.phase = 2;
            }
        } else if (state != 5) {
            // State 4 chooses a play for the bot on the current seat and then calls playCards or
            // finishTurn directly instead of advanceTurn.
            if (state == 4) {
                // 状态 4：电脑选择出牌
                Deck table = deck;
                Move move = new Move();

                int[] lastCards;
                // lastCards is null when the trick is empty, meaning the bot is leading; otherwise
                // it is the most recent play it must answer.
                if (table.moves.size() == 0) {
                    lastCards = null;
                } else {
                    Vector moves = table.moves;
                    lastCards = ((Move) moves.get(moves.size() - 1)).cards;
                }

                // fewestCards becomes the smallest non-zero hand size among the other seats,
                // starting from 13. For example, other hands of 0, 4 and 9 give 4, because empty
                // hands are ignored.
                int fewestCards = 13;
                int currentSeat = table.currentSeat;
                for (int seatIndex = 0; seatIndex < table.hands.length; seatIndex++) {
                    if (currentSeat != seatIndex) {
                        int handSize = table.hands[seatIndex].size();
                        if (handSize != 0 && handSize < fewestCards) {
                            fewestCards = handSize;
                        }
                    }
                }

                // 验证牌型
                HandEvaluator evaluator = new HandEvaluator();
                int phase = table.phase;
                // The evaluator splits the bot's own hand into combination lists that the planning
                // below reads.
                evaluator.analyze(table.hands[table.currentSeat]);
                Vector winning = evaluator.winningCombos;
                int winningCount = winning.size();
                Vector plans = evaluator.plans;
                Vector singles = evaluator.singles;
                Vector fullHouses = evaluator.fullHouses;
                Vector flushes = evaluator.flushes;
                Vector straights = evaluator.straights;
                Vector fours = evaluator.fours;
                Vector pairs = evaluator.pairs;
                // When a winning set of combinations exists, it becomes the only plan, with a play
                // count of 1.
                if (winningCount > 0) {
                    evaluator.minPlays = 1;
                    plans.add(winning);
                } else {
                    // Otherwise all multi-card combinations are pooled, in this order, and the
                    // code looks for sets of them that canJoin accepts together.
                    Vector combos = new Vector<>();
                    HandEvaluator.appendAll(combos, pairs);
                    HandEvaluator.appendAll(combos, fours);
                    HandEvaluator.appendAll(combos, straights);
                    HandEvaluator.appendAll(combos, flushes);
                    HandEvaluator.appendAll(combos, fullHouses);
                    Vector groupings = new Vector<>();
                    // With exactly one combination, that single list is the only grouping.
                    if (combos.size() == 1) {
                        groupings.add(combos);
                    } else {
                        int next;
                        // Each start is paired with each later starting point `from`. A grouping
                        // begins with combos[start] and greedily adds every combination from
                        // `from` onward that canJoin accepts. next is fixed at start + 1, so start
                        // advances by one each time.
                        for (int start = 0; start < combos.size(); start = next) {
                            int from = start + 1;
                            next = from;
                            grouping:
                            for (; from < combos.size(); from++) {
                                Vector grouping = new Vector<>();
                                grouping.add((int[]) combos.get(start));
                                for (int i = from; i < combos.size(); i++) {
                                    if (HandEvaluator.canJoin(grouping, (int[]) combos.get(i))) {
                                        grouping.add((int[]) combos.get(i));
                                    }
                                }

                                // 跳过已存在的相同组合
                                if (groupings.size() != 0) {
                                    // A grouping with the same size and the same arrays, in the
                                    // same order, as one already kept is skipped by the labelled
                                    // continue.
                                    for (int i = 0; i < groupings.size(); i++) {
                                        Vector existing = (Vector) groupings.get(i);
                                        if (existing.size() == grouping.size()) {
                                            int j = 0;
                                            while (true) {
                                                if (j >= existing.size()) {
                                                    continue grouping;
                                                }
                                                if (!Arrays.equals((int[]) existing.get(j), (int[]) grouping.get(j))) {
                                                    break;
                                                }
                                                j++;
                                            }
                                        }
                                    }
                                }

                                groupings.add(grouping);
                            }
                        }
                    }

                    // The singles list itself is added as one more grouping. minPlays starts at
                    // its size and then drops to the smallest grouping size after singles are
                    // merged in.
                    groupings.add(singles);
                    evaluator.minPlays = singles.size();
                    for (int i = 0; i < groupings.size(); i++) {
                        Vector grouping = (Vector) groupings.get(i);
                        for (int j = 0; j < singles.size(); j++) {
                            if (HandEvaluator.canJoin(grouping, (int[]) singles.get(j))) {
                                grouping.add((int[]) singles.get(j));
                            }
                        }
                        if (evaluator.minPlays > grouping.size()) {
                            evaluator.minPlays = grouping.size();
                        }
                    }

                    // Only groupings of that minimal size become plans, so plans favour splitting
                    // the hand into as few plays as possible.
                    for (int i = 0; i < groupings.size(); i++) {
                        Vector grouping = (Vector) groupings.get(i);
                        if (grouping.size() == evaluator.minPlays) {
                            plans.add(grouping);
                        }
                    }
                }

                // Phase 1 plans an opening lead and phase 3 plans an answer to lastCards; phase 2,
                // a free lead after a cleared trick, calls neither planner.
                if (phase == 1) {
                    evaluator.planLead();
                } else if (phase != 2 && phase == 3 && lastCards != null) {
                    evaluator.planFollow(lastCards);
                }

                // The collect calls feed evaluator.picks in this order before pick chooses from
                // it.
                evaluator.collect(winning);
                evaluator.collect(pairs);
                evaluator.collect(fours);
                evaluator.collect(fullHouses);
                evaluator.collect(straights);
                evaluator.collect(flushes);
                evaluator.collect(singles);

                int[] picked = HandEvaluator.pick(evaluator.picks, 1);
                if (lastCards == null) {
                    // 主动出牌
                    if (fewestCards == 1 && evaluator.minPlays != 1 && picked.length < 2) {
                        // When leading, an opponent is down to one card and the bot cannot finish
                        // in one play, a single card is avoided: a multi-card combination is tried
                        // first, and pick(singles, -1) is used only if that yields fewer than 2
                        // cards.
                        Vector remainingCards = new Vector<>();
                        HandEvaluator.appendAll(remainingCards, pairs);
                        HandEvaluator.appendAll(remainingCards, fours);
                        HandEvaluator.appendAll(remainingCards, straights);
                        HandEvaluator.appendAll(remainingCards, flushes);
                        HandEvaluator.appendAll(remainingCards, fullHouses);
                        int[] remainingPick = HandEvaluator.pick(remainingCards, 1);
                        picked = remainingPick.length < 2 ? HandEvaluator.pick(singles, -1) : remainingPick;
                    }
                } else if (picked.length != 0) {
                    // When following and every opponent still has more than 6 cards, picks of type
                    // 5 or 6 are held back and the bot passes instead.
                    if (fewestCards > 6) {
                        int type = HandEvaluator.typeOf(picked);
                        if (type == 5 || type == 6) {
                            picked = new int[0];
                        }
                    } else if (fewestCards == 1 && picked.length < 2) {
                        // When following with a single card against an opponent on one card, the
                        // single is chosen again with pick(singles, -1).
                        picked = HandEvaluator.pick(singles, -1);
                    }
                } else if (fewestCards <= 6) {
                    // With nothing picked to follow and an opponent on 6 cards or fewer, a
                    // combination is tried first and then a single.
                    Vector remainingCards = new Vector<>();
                    HandEvaluator.appendAll(remainingCards, pairs);
                    HandEvaluator.appendAll(remainingCards, fours);
                    HandEvaluator.appendAll(remainingCards, straights);
                    HandEvaluator.appendAll(remainingCards, flushes);
                    HandEvaluator.appendAll(remainingCards, fullHouses);
                    picked = HandEvaluator.pick(remainingCards, 1);
                    if (picked.length == 0) {
                        picked = HandEvaluator.pick(singles, -1);
                    }
                }

                // 更新出牌动作
                move.cards = picked;
                move.seat = table.currentSeat;
                // A non-empty pick is played and an empty one is a pass; either way state moves to
                // 3 or 5.
                if (picked.length > 0) {
                    playCards(move); // 出牌
                    return;
                }

                finishTurn(move); // 不出
                return;
            }

            if (state == 8) {
                // 状态 8：本局结束
                Vector passedSeats = deck.passedSeats;

                // 把未出完的座位依次补到名次末尾
                for (int seatIndex = 0; seatIndex < 4; seatIndex++) {
                    int i = 0;
                    // Seats not yet in the finishing order are appended in seat order, e.g. [2, 0,
                    // 3] becomes [2, 0, 3, 1], so passedSeats holds all four seats afterwards.
                    while (i < passedSeats.size() && ((Integer) passedSeats.get(i)).intValue() != seatIndex) {
                        i++;
                    }
                    if (i >= passedSeats.size()) {
                        passedSeats.add(Integer.valueOf(seatIndex));
                    }
                }

                // The round summary is rebuilt here; names and types are listed by finishing rank,
                // and index holds seat 0's rank.
                turnInfo = new TurnInfo();
                String[] playerNames = new String[4];
                int[] playerStates = new int[4];
                int ownRank = 0;
                int rank = 0;
                // 填充玩家状态和名字
                for (int i = 0; i < passedSeats.size(); i++) {
                    int seatIndex = (Integer) passedSeats.get(i);
                    LayerConfig layerConfig = seats[seatIndex];
                    playerStates[rank] = layerConfig.state;
                    playerNames[rank] = layerConfig.text;
                    if (seatIndex == 0) {
                        ownRank = rank;
                    }
                    rank++;
                }

                // get(3) is safe because the loop above fills passedSeats to four; the summary
                // shows the hand of the seat ranked last.
                Vector lastHand = deck.hands[((Integer) passedSeats.get(3)).intValue()];
                TurnInfo result = turnInfo;
                result.names = playerNames;
                result.types = playerStates;
                result.cardIds = CardUtils.toIntArray(lastHand);
                result.index = ownRank;
                result.seats = passedSeats;
                discardTable.clear();
                passMarker.setPressedState(0);
                skipBtn.setPressedState(0);
                resultsBox.setData(turnInfo);
                resultsBox.setPressedState(1);
                // Again-button code 11 makes it visible; onTouch reacts to it only while state is
                // 6.
                againBtn.setPressedState(11);

                // 更新游戏统计数据
                Stats stats = gameBean.stats;
                // Statistics count the round and add one to the slot of seat 0's rank, e.g.
                // finishing second increments seatCounts[1].
                stats.rounds++;
                TurnInfo finished = turnInfo;
                int index = finished.index;
                stats.seatCounts[index]++;
                stats.record(finished.names);
                // Stage 6 sends every player the results layout, mode 7.
                updateSeatCards(6);
                // State 6 shows results until againBtn is tapped, which restarts at state 0.
                this.state = 6;
                return;
            }

            if (state == 9) {
                int ticks = exitTicks;
                // Waits 5 calls (exitTicks 0 to 4), then starts the fade and moves to state 10.
                if (ticks < 5) {
                    exitTicks = ticks + 1;
                    return;
                }

                fade.setPressedState(1);
                this.state = 10;
                return;
            }

            // State 10 waits until the fade overlay reports pressed state 2, then closes the
            // connection, finishes the model and switches to scene 2.
            if (state == 10 && fade.pressedState == 2) {
                gameBean.connection.close();
                model.finish();
                gameBean.sceneId = 2;
            }

            return;
        } else {
            // 状态 5：不出后的结算
            int ticks = passTicks;
            // Same 5-call pause as state 3, counted in passTicks, before the pass is settled.
            if (ticks != 5) {
                passTicks = ticks + 1;
                return;
            }

            passMarker.setPressedState(0);
            Deck table = deck;
            table.skipped.add(Integer.valueOf(table.currentSeat)); // 记录跳过的座位
            // The passing seat is recorded as skipped and collect and settle run for it, which may
            // move currentSeat.
            table.collect(table.currentSeat);
            table.settle(); // 结算
            int lastSeat = table.lastSeat;

            // lastSeat equal to the current seat, or -2, means the trick cannot continue, so it is
            // cleared and phase 2 starts a free lead; otherwise phase 3 keeps others following the
            // last play.
            if (lastSeat != table.currentSeat && lastSeat != -2) {
                table.phase = 3;
            } else {
                table.skipped.clear();
                table.moves.clear();
                table.lastSeat = -1;
                table.phase = 2;
            }
        }

        // Reached from states 1, 3 and 5 to decide who acts next and which state waits for them.
        advanceTurn();
    }

    /**
     * Runs every frame apart from update(). In state 2 it animates the selected hand cards and
     * always ticks the spinner and fade.
     */
    @Override
    public final void advance(long time) {
        if (state == 2) {
            for (CardSprite card : (Collection<CardSprite>) ((ConcurrentSkipListMap) seatCards.get(0)).values()) {
                // The value of each selected card (pressed state 4) counts -5, -4 ... 10 and then
                // back to -5, a 16-step cycle.
                if (card.pressedState == 4) {
                    int blink = card.value;
                    if (blink < 10) {
                        blink++;
                    } else {
                        blink = -5;
                    }
                    card.value = blink;
                }
            }
        }

        spinAnim.update();
        fade.update(time);
    }

    /**
     * Sends each registered player a SeatLayout from that player's own seat. stage picks the mode:
     * 1 gives 2, 3 gives 5, 5 gives 6, 6 gives 7, and 2 gives 4 on the results screen, 3 for the
     * player on turn, or 1 for everyone else. Any other stage leaves mode as SeatLayout sets it.
     */
    public final void updateSeatCards(int stage) {
        for (CardInfo info : (Collection<CardInfo>) players.values()) {
            int playerId = info.id;
            SeatLayout layout = new SeatLayout();
            // A player with no seat gets shift 0 and therefore the view from seat 0, with card
            // backs for the hand.
            int seatIndex = findSeat(playerId);
            int shift = seatIndex == -1 ? 0 : seatIndex;
            Move relative = new Move();
            Move last = deck.lastMove;
            int lastSeat = last.seat;

            // 换算成以该玩家为视角的座位号
            for (int i = 0; i < shift; i++) {
                // Rotates seat numbers so the player's own seat becomes 0: for a player at seat 2,
                // a move by seat 1 goes 1, 0, 3 and ends as seat 3, matching (seat - shift) mod 4.
                if (--lastSeat < 0) {
                    lastSeat = 3;
                }
            }

            relative.cards = last.cards;
            relative.seat = lastSeat;
            layout.lastMove = relative;
            layout.piles = getPileCards(seatIndex);
            layout.neighbors = seatNeighbors(seatIndex);
            layout.handCards = getSeatCardIds(seatIndex);
            layout.cursor = deck.cursor;
            layout.turnInfo = getSeatInfo(seatIndex);
            if (stage == 1) {
                layout.mode = 2;
            } else if (stage == 2) {
                int currentSeat = deck.currentSeat;
                if (state == 6) {
                    layout.mode = 4;
                } else if (seats[currentSeat].playerId == playerId) {
                    layout.mode = 3;
                } else {
                    layout.mode = 1;
                }
            } else if (stage == 3) {
                layout.mode = 5;
            } else if (stage == 5) {
                layout.mode = 6;
            } else if (stage == 6) {
                layout.mode = 7;
            }

            // A fresh pooled event of type 4 is filled and dispatched once per player.
            GameEvent event = MessagePool.obtain(4);
            GameModel gameModel = model;
            event.players = gameModel.players;
            event.layout = layout;
            event.playerId = playerId;
            gameModel.dispatch(event);
        }
    }

    /**
     * Returns the three seats that follow seatIndex in increasing order and wrap around: seat 2
     * gives seats 3, 0 and 1. An unseated viewer, -1, gets seats 1, 2 and 3, the same as seat 0.
     */
    public final LayerConfig[] seatNeighbors(int seatIndex) {
        LayerConfig[] neighbors = new LayerConfig[3];
        if (seatIndex == -1) {
            for (int i = 0; i < 3; i++) {
                neighbors[i] = seats[i + 1];
            }
        } else {
            for (int i = 0; i < 3; i++) {
                seatIndex++;
                if (seatIndex >= seats.length) {
                    seatIndex = 0;
                }
                neighbors[i] = seats[seatIndex];
            }
        }

        return neighbors;
    }

    /**
     * Returns the first seat holding playerId, or -1. Bot seats hold id 0, so looking up 0 finds
     * the lowest bot seat.
     */
    public final int findSeat(int playerId) {
        for (int i = 0; i < seats.length; i++) {
            if (seats[i].playerId == playerId) {
                return i;
            }
        }

        return -1;
    }

    /**
     * A seated player gets their own hand's card ids. An unseated one gets one -53 per card in
     * seat 0's hand, so nothing is revealed.
     */
    public final int[] getSeatCardIds(int seatIndex) {
        if (seatIndex == -1) {
            int size = deck.hands[0].size();
            int[] cards = new int[size];

            for (int i = 0; i < size; i++) {
                cards[i] = -53;
            }

            return cards;
        }

        return CardUtils.toIntArray(deck.hands[seatIndex]);
    }

    /**
     * Copies the round summary and sets index to seatIndex's position in the finishing order, or
     * -1 if it is absent. The arrays are shared with turnInfo, not copied.
     */
    public final TurnInfo getSeatInfo(int seatIndex) {
        TurnInfo info = new TurnInfo();
        TurnInfo result = turnInfo;
        info.names = result.names;
        info.types = result.types;
        info.cardIds = result.cardIds;
        int index = 0;

        while (true) {
            if (index >= result.seats.size()) {
                index = -1;
                break;
            }

            if (seatIndex == ((Integer) result.seats.get(index)).intValue()) {
                break;
            }

            index++;
        }

        info.index = index;
        return info;
    }

    /**
     * Returns the current trick's moves with seats rotated so seatIndex becomes 0, using the same
     * rotation as updateSeatCards; -1 is treated as seat 0.
     */
    public final Move[] getPileCards(int seatIndex) {
        if (seatIndex == -1) {
            seatIndex = 0;
        }

        Vector moves = deck.moves;
        int size = moves.size();
        Move[] piles = new Move[size];

        for (int i = 0; i < size; i++) {
            Move move = (Move) moves.get(i);
            Move relative = new Move();
            piles[i] = relative;
            relative.cards = move.cards;
            int moveSeat = move.seat;

            for (int j = 0; j < seatIndex; j++) {
                if (--moveSeat < 0) {
                    moveSeat = 3;
                }
            }

            relative.seat = moveSeat;
        }

        return piles;
    }

    /**
     * Builds and sends one player's layout, using the same rotation as updateSeatCards. Here mode
     * comes from the scene state: 4 on results, 3 for the player being awaited in state 7, and 1
     * otherwise.
     */
    public final void notifySeat(int playerId) {
        int seatIndex = findSeat(playerId);
        SeatLayout layout = new SeatLayout();
        int shift = seatIndex == -1 ? 0 : seatIndex;
        Move relative = new Move();
        Move last = deck.lastMove;
        int lastSeat = last.seat;

        for (int i = 0; i < shift; i++) {
            if (--lastSeat < 0) {
                lastSeat = 3;
            }
        }

        relative.cards = last.cards;
        relative.seat = lastSeat;
        layout.lastMove = relative;
        layout.piles = getPileCards(seatIndex);
        layout.neighbors = seatNeighbors(seatIndex);
        layout.handCards = getSeatCardIds(seatIndex);
        layout.cursor = deck.cursor;
        layout.turnInfo = getSeatInfo(seatIndex);
        int current = state;
        if (current == 6) {
            layout.mode = 4;
        } else if (current == 7) {
            int currentSeat = deck.currentSeat;
            if (seats[currentSeat].playerId == playerId) {
                layout.mode = 3;
            } else {
                layout.mode = 1;
            }
        } else {
            layout.mode = 1;
        }

        GameEvent event = MessagePool.obtain(4);
        GameModel gameModel = model;
        event.players = gameModel.players;
        event.layout = layout;
        event.playerId = playerId;
        gameModel.dispatch(event);
    }

    /**
     * Syncs the local hand and the action buttons with the cursor. The pressed codes set here (4
     * for selected cards, 14 to 17 for the buttons) are the values onTouch and advance test for.
     */
    public final void refreshButtons() {
        CursorState cursor = deck.cursor;
        for (CardSprite card : (Collection<CardSprite>) ((ConcurrentSkipListMap) seatCards.get(0)).values()) {
            int pressed = 1;
            // 选中的牌上移显示
            if (cursor.containsCell(card.index)) {
                // Selected cards are raised to y 500 and the rest return to seat 0's row y, so
                // tapping toggles between the two heights.
                card.originY = 500;
                pressed = 4;
            } else {
                card.originY = GameConfig.SEAT_LAYOUTS[0][1];
            }

            card.setPressedState(pressed);
        }

        CardGroup[] groups = cursor.sequences;
        // Prev and next are only enabled when the selected group has more than one frame to cycle
        // through. The length test comes first, so an empty group array is never indexed.
        if (groups.length == 0 || groups[cursor.frameIndex].frames.size() <= 1) {
            prevBtn.setPressedState(0);
            nextBtn.setPressedState(0);
        } else {
            prevBtn.setPressedState(17);
            nextBtn.setPressedState(16);
        }

        if (cursor.canPass) {
            cancelBtn.setPressedState(15);
        } else {
            cancelBtn.setPressedState(0);
        }

        if (cursor.canPlay) {
            acceptBtn.setPressedState(14);
        } else {
            acceptBtn.setPressedState(0);
        }
    }

    /**
     * Spreads cards along a layout given as x, y, span, maximum step and direction. The step is
     * span / (n - 1), or span / 2 for zero or one card. When that exceeds the maximum, the step is
     * clamped and the row is centred. For example, span 600, maximum 40 and 5 cards give a step of
     * 150, clamped to 40 with offset (600 - 160) / 2 = 220; a single card gets offset 300.
     */
    public final ConcurrentSkipListMap layoutCards(int[] cards, int[] layout) {
        int step;
        if (cards.length > 1) {
            step = layout[2] / (cards.length - 1);
        } else {
            step = layout[2] / 2;
        }

        int maxStep = layout[3];
        int offset;
        if (step > maxStep) {
            offset = (layout[2] - (cards.length - 1) * maxStep) / 2;
            step = maxStep;
        } else {
            offset = 0;
        }

        ConcurrentSkipListMap sprites = new ConcurrentSkipListMap<>();
        for (int i = 0; i < cards.length; i++) {
            CardSprite sprite = new CardSprite(bean);
            int card = cards[i];
            int direction = layout[4];
            // Direction 1 is seat 0's tappable face-up hand, 6 lays cards in a row, and 7 in a
            // column; -53 selects a back sprite. Any other direction adds the sprite without
            // placing it.
            if (direction == 1) {
                sprite.setHitArea(GameConfig.CARD_AREA);
                sprite.originX = step * i + (layout[0] + offset);
                sprite.originY = layout[1];
                sprite.index = card;
                sprite.setPressedState(1);
            } else if (direction == 6) {
                sprite.originX = step * i + (layout[0] + offset);
                sprite.originY = layout[1];
                // -53 表示背面朝上的牌
                if (card != -53) {
                    sprite.index = card;
                    sprite.setPressedState(9);
                } else {
                    sprite.setPressedState(6);
                }
            } else if (direction == 7) {
                sprite.originX = layout[0];
                sprite.originY = step * i + (layout[1] + offset);
                if (card != -53) {
                    sprite.index = card;
                    sprite.setPressedState(8);
                } else {
                    sprite.setPressedState(7);
                }
            }

            // Keys are positions 0..n-1, so iterating the map follows drawing order and onTouch
            // can look cards up by position.
            sprites.put(i, sprite);
        }

        return sprites;
    }

    /**
     * Rebuilds all four hands from deck.hands: seat 0 face up and the other seats as card backs,
     * one per remaining card.
     */
    public final void layoutPiles() {
        Vector[] hands = deck.hands;
        setPileCards(CardUtils.toIntArray(hands[0]), 0);

        for (int seatIndex = 1; seatIndex < hands.length; seatIndex++) {
            int size = hands[seatIndex].size();
            int[] cards = new int[size];

            for (int i = 0; i < size; i++) {
                cards[i] = -53;
            }

            setPileCards(cards, seatIndex);
        }
    }

    public final void setPileCards(int[] cards, int seatIndex) {
        ConcurrentSkipListMap sprites = layoutCards(cards, GameConfig.SEAT_LAYOUTS[seatIndex]);
        seatCards.put(seatIndex, sprites);
    }

    /**
     * Replaces every choice button with one per cursor list item, spaced CHOICE_LAYOUT[2] apart
     * from the left edge. The menu codes 12 and 13 use the smaller toggle hit area.
     */
    public final void rebuildChoices() {
        Vector items = deck.cursor.listItems();
        choiceBtns.clear();

        for (int i = 0; i < items.size(); i++) {
            ChoiceItem item = (ChoiceItem) items.get(i);
            int code = item.code;
            ToggleSprite choice = new ToggleSprite(bean);
            int[] layout = GameConfig.CHOICE_LAYOUT;
            int left = layout[0];
            choice.originX = layout[2] * i + left;
            choice.originY = layout[1];
            if (code != 12 && code != 13) {
                choice.setHitArea(GameConfig.CHOICE_AREA);
            } else {
                choice.setHitArea(GameConfig.TOGGLE_AREA);
            }

            choice.toggled = item.selected;
            choice.setPressedState(code);
            choiceBtns.put(i, choice);
        }
    }

    /**
     * Records a pass: all controls are disabled so the turn cannot be acted on twice, the pass
     * marker appears at the passing seat, players get stage 5 layouts, and state 5 waits before
     * settling.
     */
    public final void finishTurn(Move move) {
        acceptBtn.setPressedState(0);
        cancelBtn.setPressedState(0);
        prevBtn.setPressedState(0);
        nextBtn.setPressedState(0);
        for (ToggleSprite choice : (Collection<ToggleSprite>) choiceBtns.values()) {
            choice.setPressedState(0);
        }

        // lastMove holds the empty move so that layouts show the pass as the latest action.
        deck.lastMove = move;
        layoutPiles();
        passMarker.setOrigin(GameConfig.PASS_MARKER_ORIGINS[move.seat]);
        passMarker.setPressedState(18);
        updateSeatCards(5);
        passTicks = 0;
        state = 5;
    }

    /**
     * Copies seats 1 to 3 into their panels; pressed reflects visible, which refreshSeats sets
     * only for the seat on turn.
     */
    public final void refreshPanels() {
        for (Map.Entry entry : (Set<Map.Entry>) panels.entrySet()) {
            int panel = (Integer) entry.getKey();
            LabelSprite label = (LabelSprite) entry.getValue();
            LayerConfig seat = seats[panel + 1];
            label.pressed = seat.visible;
            int colorId = seat.colorId;
            label.background = new StyledPaint(colorId);
            label.text = seat.text;
            label.setPressedState(seat.state);
        }
    }

    /**
     * One sprite map per trick move, laid out at the player's pile position; an empty trick leaves
     * pileViews empty.
     */
    public final void buildPileViews() {
        ConcurrentSkipListMap views = new ConcurrentSkipListMap<>();
        Vector moves = deck.moves;

        for (int i = 0; i < moves.size(); i++) {
            Move move = (Move) moves.get(i);
            ConcurrentSkipListMap pile = layoutCards(move.cards, GameConfig.PILE_LAYOUTS[move.seat]);
            views.put(i, pile);
        }

        pileViews = views;
    }

    /**
     * Applies a play: controls are disabled, the cards leave the seat's hand, the play appears on
     * the table, players get stage 3 layouts, and state 3 waits before settling.
     */
    public final void playCards(Move move) {
        acceptBtn.setPressedState(0);
        cancelBtn.setPressedState(0);
        prevBtn.setPressedState(0);
        nextBtn.setPressedState(0);
        for (ToggleSprite choice : (Collection<ToggleSprite>) choiceBtns.values()) {
            choice.setPressedState(0);
        }

        Deck table = deck;
        table.lastMove = move;
        int seatIndex = move.seat;
        int[] cards = move.cards;

        // 从手牌中移除打出的牌
        for (int i = 0; i < cards.length; i++) {
            // Removes the first matching card for each played id; an id not found in the hand is
            // skipped without error.
            for (int j = 0; j < table.hands[seatIndex].size(); j++) {
                if (cards[i] == ((Integer) table.hands[seatIndex].get(j)).intValue()) {
                    table.hands[seatIndex].remove(j);
                    break;
                }
            }
        }

        layoutPiles();
        discardTable = layoutCards(cards, GameConfig.TABLE_LAYOUTS[seatIndex]);
        // refreshSeats rebuilds the seats' card-back counts from the smaller hand.
        refreshSeats();
        updateSeatCards(3);
        waitTicks = 0;
        state = 3;
    }

    /**
     * Chooses the next state from the finishing order and the current seat's type, then refreshes
     * the panels. currentSeat is read before any deck.nextSeat call, so the seat type tested is
     * the one current on entry.
     */
    public final void advanceTurn() {
        int currentSeat = deck.currentSeat;
        refreshSeats();
        buildPileViews();
        // Three finished seats end the round, since the fourth seat's order is then fixed.
        if (deck.passedSeats.size() == 3) {
            state = 8;
        } else {
            int seatState = seats[currentSeat].state;
            if (seatState != 1) {
                if (seatState == 2) {
                    Deck table = deck;
                    boolean ownFinished = false;
                    // Checks whether seat 0 has already finished.
                    for (int i = 0; i < table.passedSeats.size(); i++) {
                        if (((Integer) table.passedSeats.get(i)).intValue() == 0) {
                            ownFinished = true;
                            break;
                        }
                    }

                    // 0 号座位已出完且没有其他真人玩家时，显示跳过按钮
                    if (ownFinished) {
                        // The skip button is offered only when seat 0 is out and seats 1 to 3 hold
                        // no human, since otherwise no local input would be needed for the rest of
                        // the round.
                        int i = 1;
                        while (true) {
                            if (i >= 4) {
                                // Seat 0 has finished and only bots remain, so the skip button
                                // lets the round be ended.
                                skipBtn.setPressedState(19);
                                break;
                            }

                            if (seats[i].state == 1) {
                                break;
                            }

                            i++;
                        }
                    }

                    // Bot seat: state 4 makes the next update() call choose its play.
                    state = 4;
                    updateSeatCards(2);
                }
            } else {
                // A human on seat 0 plays on this device through the choice menu and buttons, in
                // state 2; any other human seat is awaited remotely in state 7 through
                // onCardEvent.
                if (currentSeat == 0) {
                    deck.nextSeat();
                    rebuildChoices();
                    refreshButtons();
                    state = 2;
                } else {
                    deck.nextSeat();
                    state = 7;
                }

                updateSeatCards(2);
            }
        }

        // Runs on every path, including the end of a round, so the panel highlight follows the
        // seat visibility that refreshSeats set.
        refreshPanels();
    }
}
