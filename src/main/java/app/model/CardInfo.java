/*
 * Plain mutable record with no logic: name starts null, and id and color start at 0.
 */
package app.model;

/**
 * A registered player: id, name and the colour of their seat panel.
 */
public final class CardInfo {
    public int id;
    public String name;
    public int color;
}
