/*
 * Starts a session as host or joiner and drives the game loop on the main thread. The host seats
 * its own player and starts its scene at once. A joiner becomes the model's listener, hands a join
 * event to model.dispatch and waits until onCardEvent queues the host's first layout. The loop
 * then reposts itself every frame and ticks at a slower rate until sceneId becomes 2, and
 * onDestroy stops the loop before tearing down the scene and the link.
 */
package com.game.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import app.cardgame.CardGameScene;
import app.cardgame.GameScene;
import app.cardgame.Progress;
import app.config.GameConfig;
import app.core.MessagePool;
import app.model.CardInfo;
import app.model.GameEvent;
import app.model.GameListener;
import app.model.GameModel;
import app.net.Connection;
import app.ui.Scene;

/**
 * The start. Without the Intent extra "host" the phone hosts a table (CardGameScene); with the
 * host's address it joins that table (GameScene). The extra "name" is the player's name.
 */
public final class GameActivity extends Activity implements GameListener {
    // 14 ticks deal a hand and a play stays 5 ticks; a frame moves the animations.
    public static final long TICK_MS = 200L;
    public static final long FRAME_MS = 16L;

    public GameBean bean;
    public long lastTick;
    public long lastFrame;

    public final Runnable loop = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            // A joining phone shows the table once the host's first layout is in.
            if (bean.scene == null && bean.progress.count > 0) {
                start(new GameScene(bean));
            }
            Scene scene = bean.scene;
            if (scene != null) {
                // With 200 ms ticks and 16 ms frames, update runs about once every 13 frames. If
                // lastTick is 1000, a frame at 1192 skips update, and one at 1208 runs it and sets
                // lastTick to 1208.
                if (now - lastTick >= TICK_MS) {
                    lastTick = now;
                    scene.update();
                }
                scene.advance(now - lastFrame);
                bean.invalidate();
            }
            // lastFrame is updated even while there is no scene, so a new scene's first advance
            // gets one frame's gap rather than the whole wait before it.
            lastFrame = now;
            if (bean.sceneId == 2) {
                finish();
            } else {
                bean.handler.postDelayed(this, FRAME_MS);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bean = new GameBean(this);
        setContentView(bean);
        GameModel model = new GameModel();
        bean.gameModel = model;
        Intent intent = getIntent();
        String host = intent.getStringExtra("host");
        String name = intent.getStringExtra("name");
        if (name == null) {
            name = "Player";
        }

        if (host == null) {
            bean.connection = Connection.host(model, GameConfig.PORT);
            // The host's own player is id 1, which always sits in seat 0.
            CardInfo own = new CardInfo();
            own.id = 1;
            own.name = name;
            own.color = GameConfig.PLAYER_COLOR;
            model.players.put(1, own);
            start(new CardGameScene(bean));
        } else {
            // The listener is set before the connection is opened, so layouts that arrive before
            // any scene exists reach onCardEvent.
            model.listener = this;
            bean.connection = Connection.join(model, host, GameConfig.PORT);
            GameEvent join = MessagePool.obtain(1);
            join.playerId = 1;
            join.text = name;
            join.value = GameConfig.PLAYER_COLOR;
            model.dispatch(join);
        }

        lastTick = lastFrame = SystemClock.uptimeMillis();
        bean.handler.post(loop);
    }

    public final void start(Scene scene) {
        // init runs before the scene is stored, so the loop, drawing, touches and messages only
        // see the scene after init has returned.
        bean.sceneId = 1;
        scene.init();
        bean.scene = scene;
    }

    // Until the joining phone's scene starts, the host's layouts queue up for it.
    @Override
    public void onCardEvent(GameEvent event, int playerId) {
        // The first layout goes to index 0 and makes count 1; the loop sees this on its next frame
        // and starts GameScene. Events of other types are ignored here.
        if (event.type == 4) {
            Progress progress = bean.progress;
            progress.layouts.put(progress.count, event.layout);
            progress.count++;
        }
    }

    @Override
    public void onBackPressed() {
        if (bean.scene != null) {
            bean.scene.onBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The loop is removed first so that no frame can call the scene after onExit.
        bean.handler.removeCallbacks(loop);
        if (bean.scene != null) {
            bean.scene.onExit();
        }
        bean.connection.close();
        super.onDestroy();
    }
}
