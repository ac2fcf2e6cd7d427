/*
 * The one view the game draws into, and the holder of the state that scenes share: the scale, the
 * resources helper, the current scene, the model, the connection and the progress. It forwards
 * drawing, touches and main-looper messages to whichever scene is current, and does nothing with
 * them while there is none.
 */
package com.game.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import app.cardgame.Progress;
import app.cardgame.Stats;
import app.model.GameModel;
import app.net.Connection;
import app.ui.Scene;
import app.ui.StyledPaint;
import app.ui.ViewScale;
import app.work.MultiTaskHelper;

import com.google.android.gms.internal.ads.Gk;

import java.util.concurrent.ConcurrentSkipListMap;

/**
 * The game's view and the state every scene and sprite is built with.
 */
public final class GameBean extends View {
    public final ViewScale viewScale = new ViewScale();
    public final MultiTaskHelper resources;
    public final Gk paints = new Gk();
    // Which deck's card faces are shown.
    public boolean primaryDeck = true;
    public Scene scene;
    // The scene to show; 2 closes the game.
    public int sceneId;
    public final Handler handler;
    public GameModel gameModel;
    public Connection connection;
    public final Progress progress = new Progress();
    public final Stats stats = new Stats();
    public int seed;
    public int round;
    public boolean ready;

    public GameBean(Context context) {
        super(context);
        resources = new MultiTaskHelper(new ConcurrentSkipListMap<Integer, Drawable>(), this, viewScale);
        paints.g = new ConcurrentSkipListMap<Integer, StyledPaint>();
        paints.h = this;
        // Messages go to the current scene by their what value and are dropped when there is no
        // scene.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (scene != null) {
                    scene.onMessage(message.what);
                }
            }
        };
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // The new scale is in place before the maps are emptied, so whatever fills them again sees
        // the new size.
        viewScale.resize(width, height);
        // Images and text sizes were made for the old scale.
        ((ConcurrentSkipListMap) resources.primary).clear();
        ((ConcurrentSkipListMap) paints.g).clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (scene != null) {
            scene.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scene != null) {
            // Dividing by the scale gives design units: at scaleX 1.5, a touch at pixel 960
            // reaches the scene as 640.
            scene.onTouch(event.getX() / viewScale.scaleX, event.getY() / viewScale.scaleY, event);
        }
        // Returning true even without a scene keeps the gesture, so later move and up events still
        // arrive here.
        return true;
    }
}
