/*
 * Holds an extra x and y offset on top of the base renderer and defines no drawing of its own.
 */
package app.sprite;

import app.ui.BaseRenderer;

import com.game.core.GameBean;

public final class CounterSprite extends BaseRenderer {
    public int offsetX;
    public int offsetY;

    public CounterSprite(GameBean bean) {
        super(bean);
    }
}
