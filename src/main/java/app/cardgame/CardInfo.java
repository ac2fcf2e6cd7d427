/*
 * Plain mutable record with public fields and no methods, so callers read and set every field
 * directly; paint starts null.
 */
package app.cardgame;

import app.ui.StyledPaint;

/**
 * One row of a ScrollMenu: its key and id, the title shown, the row colour and the row's paint,
 * built from the colour on first draw.
 */
public final class CardInfo {
    public String key;
    public int id;
    public String title;
    public int color;
    public StyledPaint paint;
    public int rowIndex;
}
