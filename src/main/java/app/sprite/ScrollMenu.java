/*
 * Presents a vertically scrolling list of entries held in a sorted concurrent map, drawn only in
 * state 1. setLayout must run first: it sets the geometry and paints and creates a new empty map,
 * dropping any earlier entries. drawFrame clips to the list area, draws each entry as a row of
 * rowHeight, numbers the rows in map order into rowIndex, and shows a message when the map is
 * empty. handleTouch turns press, drag and release into a scroll offset and a selected row.
 * getScrollOffset adds the live drag to the stored offset, clamped by the maxScroll that
 * updateScrollRange computes.
 */
package app.sprite;

import android.graphics.Canvas;

import app.config.GameConfig;
import app.cardgame.CardInfo;
import app.ui.BaseRenderer;
import app.ui.StyledPaint;

import com.game.core.GameBean;

import java.util.Collection;
import java.util.concurrent.ConcurrentSkipListMap;

public final class ScrollMenu extends BaseRenderer {
    public StyledPaint bgPaint;
    public int centerX;
    public int centerY;
    public StyledPaint titlePaint;
    public StyledPaint selectPaint;
    public StyledPaint linePaint;
    public StyledPaint textPaint;
    public int rowHeight;
    /**
     * Raw map whose values are iterated as CardInfo in key order; created by setLayout.
     */
    public ConcurrentSkipListMap items;
    public int halfHeight;
    public int halfWidth;
    public int selectedIndex;
    /**
     * Y of the current press, or 0 when no drag is active, so a press at y 0 is not treated as a
     * drag.
     */
    public int touchStart;
    /**
     * The committed scroll, changed only on release.
     */
    public int scrollOffset;
    public int lastTouch;
    public final float density;
    /**
     * Largest allowed offset, which stays 0 until updateScrollRange runs.
     */
    public int maxScroll;
    public int itemWidth;
    public int itemHeight;

    public ScrollMenu(GameBean bean) {
        super(bean);
        selectedIndex = -1;
        density = bean.viewScale.scaleX;
    }

    public final void drawFrame(Canvas canvas) {
        if (pressedState == 1) {
            // Centre and half sizes are passed 5 units larger than the list background, giving a
            // border; it is drawn before the clip so the border is not cut off.
            drawRect(
                    canvas,
                    centerX,
                    centerY,
                    halfWidth + 5,
                    halfHeight + 5,
                    selectPaint);
            // The canvas.restore at the end of this branch is what removes this clip.
            clipRect(
                    canvas,
                    originX,
                    originY,
                    itemWidth,
                    itemHeight);
            drawRect(
                    canvas,
                    centerX,
                    centerY,
                    halfWidth,
                    halfHeight,
                    bgPaint);
            int index = 0;
            for (CardInfo info : (Collection<CardInfo>) items.values()) {
                // rowIndex is rewritten on every draw, so it reflects map order as of the last
                // draw.
                info.rowIndex = index;
                String content = info.title;
                // Each entry's row paint is built on first draw from its colour and then kept on
                // the entry.
                if (info.paint == null) {
                    info.paint = new StyledPaint(info.color);
                    info.paint.shape = 1;
                }
                StyledPaint paint = info.paint;
                int drawX = centerX;
                // Row centre: with rowHeight 100, originY 50 and offset 30, row 2 is centred at 50
                // + 200 + 50 - 30 = 270.
                int drawY = originY + rowHeight * index + rowHeight / 2 - getScrollOffset();
                int alpha = 255;
                if (selectedIndex == index) {
                    alpha = 125;
                }
                paint.setAlpha(alpha);
                drawRect(
                        canvas,
                        drawX,
                        drawY,
                        halfWidth,
                        rowHeight / 2,
                        paint);
                // textPaint is the white 15-wide stroke set in setLayout, and titlePaint is drawn
                // after it, so the title shows with a white outline.
                drawText(
                        canvas,
                        content,
                        drawX,
                        drawY,
                        textPaint);
                drawText(
                        canvas,
                        content,
                        drawX,
                        drawY,
                        titlePaint);
                // A divider 1 unit high along the row's bottom edge.
                drawRect(
                        canvas,
                        drawX,
                        drawY + rowHeight / 2,
                        halfWidth,
                        1F,
                        linePaint);
                index++;
            }
            if (items.size() == 0) {
                drawText(
                        canvas,
                        GameConfig.EMPTY_LIST_MESSAGE,
                        GameConfig.EMPTY_LIST_TEXT_POS[0],
                        GameConfig.EMPTY_LIST_TEXT_POS[1],
                        getPaint(33));
                drawText(
                        canvas,
                        GameConfig.EMPTY_LIST_MESSAGE,
                        GameConfig.EMPTY_LIST_TEXT_POS[0],
                        GameConfig.EMPTY_LIST_TEXT_POS[1],
                        getPaint(32));
            }
            canvas.restore();
        }
    }

    /**
     * Dragging the finger up makes lastTouch smaller than touchStart and raises the offset. For
     * example, stored offset 50, press at 400 and finger now at 300 gives 150, clamped to a
     * maxScroll of 120.
     */
    public final int getScrollOffset() {
        int offset = scrollOffset + (touchStart - lastTouch);
        if (offset > maxScroll) {
            offset = maxScroll;
        } else if (offset < 0) {
            offset = 0;
        }
        return offset;
    }

    /**
     * Returns the id of the first entry in map order whose key equals the argument, or -1; this is
     * the entry's id, not its row position, and an entry with a null key throws.
     */
    public final int indexOf(String key) {
        int index = -1;
        for (CardInfo cardInfo : (Collection<CardInfo>) items.values()) {
            if (cardInfo.key.equals(key)) {
                index = cardInfo.id;
                break;
            }
        }
        return index;
    }

    /**
     * rect holds x, y, width and height and needs at least four elements; rows are fixed at 100
     * units.
     */
    public final void setLayout(int[] rect) {
        originX = rect[0];
        originY = rect[1];
        itemWidth = rect[2];
        itemHeight = rect[3];
        rowHeight = 100;
        halfWidth = itemWidth / 2;
        halfHeight = itemHeight / 2;
        centerX = originX + halfWidth;
        centerY = originY + halfHeight;
        bgPaint = new StyledPaint(255, 255, 255, 255);
        bgPaint.shape = 1;
        selectPaint = new StyledPaint(0, 0, 0, 0, density);
        selectPaint.shape = 1;
        linePaint = new StyledPaint(0, 0, 0, 0, density);
        linePaint.shape = 1;
        // A fresh map replaces any previous one, discarding its entries.
        items = new ConcurrentSkipListMap();
        setHitArea(
                new int[]{
                        0,
                        0,
                        itemWidth,
                        itemHeight});
        titlePaint = new StyledPaint(0, 0, 0, 70, density);
        titlePaint.setTextAlign(android.graphics.Paint.Align.CENTER);
        textPaint = new StyledPaint(0, 0, 0, 70, density);
        textPaint.setTextAlign(android.graphics.Paint.Align.CENTER);
        textPaint.setARGB(255, 255, 255, 255);
        textPaint.setStyle(android.graphics.Paint.Style.STROKE);
        textPaint.setStrokeWidth(15);
    }

    /**
     * Not called from setLayout, so it must run after entries change. For example, 7 rows of 100
     * in a 500-high area give maxScroll 200, while 4 rows give 0 and the list cannot scroll.
     */
    public final void updateScrollRange() {
        int totalHeight = rowHeight * items.size();
        if (itemHeight < totalHeight) {
            maxScroll = totalHeight - itemHeight;
        } else {
            maxScroll = 0;
        }
    }

    // action 0 = press, 2 = drag, 1 = release; returns the item released on, if any.
    public final CardInfo handleTouch(int x, int y, int action) {
        CardInfo selectItem = null;
        if (action == 0) {
            // A press outside the list area leaves the touch state unchanged.
            if (contains(x, y)) {
                touchStart = y;
                lastTouch = y;
                // Converts to content coordinates: y 350 with originY 100 and scrollOffset 120
                // gives 370, which falls in row 3 (300 to 399); below the last row, selectedIndex
                // stays -1.
                y = y - originY + scrollOffset;
                selectedIndex = -1;
                for (int i = 0; i < items.size(); i++) {
                    if (y < rowHeight * (i + 1)) {
                        selectedIndex = i;
                        break;
                    }
                }
            }
        } else if (action == 2) {
            if (touchStart > 0) {
                // The selection is dropped whenever the clamped offset is nonzero, or once the
                // finger has moved more than half a row; that distance uses lastTouch from the
                // previous event.
                if (getScrollOffset() != 0 || Math.abs(touchStart - lastTouch) > rowHeight / 2) {
                    selectedIndex = -1;
                }
                lastTouch = y;
            }
        } else if (action == 1) {
            if (touchStart > 0) {
                // The release position is folded into scrollOffset through getScrollOffset before
                // touchStart and lastTouch are zeroed; zeroing them first would lose the drag.
                lastTouch = y;
                scrollOffset = getScrollOffset();
                touchStart = 0;
                lastTouch = 0;
            }
            // Returns the item whose rowIndex matches the selection, or null, and clears the
            // selection. rowIndex is only set in drawFrame, so this relies on a draw since the
            // items changed.
            int selectedIndex = this.selectedIndex;
            for (CardInfo info : (Collection<CardInfo>) items.values()) {
                if (info.rowIndex == selectedIndex) {
                    selectItem = info;
                    break;
                }
            }
            this.selectedIndex = -1;
        }
        return selectItem;
    }
}
