/*
 * Defines what every screen must implement: setup, logic ticks, per-frame animation, drawing, and
 * the handling of touches, the back key, messages and exit, all sharing the GameBean passed in.
 */
package app.ui;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.game.core.GameBean;

/**
 * A screen of the game. The loop calls update once a tick and advance once a frame, then redraws
 * with draw.
 */
public abstract class Scene {
    public final GameBean bean;
    /**
     * Left to each subclass; this class never reads it.
     */
    public int state;

    public Scene(GameBean bean) {
        this.bean = bean;
    }

    public abstract void init();

    // One logic tick.
    public abstract void update();

    // One frame; time is the elapsed ms since the last frame.
    public abstract void advance(long time);

    public abstract void draw(Canvas canvas);

    public abstract void onExit();

    // The back key.
    public abstract void onBack();

    // A message sent to GameBean.handler.
    public abstract void onMessage(int message);

    // x and y are in design units.
    public abstract void onTouch(float x, float y, MotionEvent event);
}
