/*
 * Drives a GameActivity under Robolectric, run by hand through mvn: it starts the activity with
 * host and name extras from system properties, then plays the script line by line against the
 * activity's bean view and writes PNGs of it. Time moves only inside pass, so each command takes
 * effect before the next. Nothing is asserted; the output is the printed lines and the files.
 */
package com.game.core;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the phone: mvn test -Dtest=Launch [-Dhost=ADDRESS] [-Dname=NAME] [-Dscript=FILE]
 * [-Dshots=DIR]. Without a host it hosts a table. The script has one command a line: "wait MS",
 * "tap X Y" (screen pixels), "back", "shot NAME" (a PNG in the shots folder); # starts a comment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h752dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void run() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class);
        // getProperty gives null without -Dhost; the extra is still put, with a null value.
        intent.putExtra("host", System.getProperty("host"));
        intent.putExtra("name", System.getProperty("name", "Player"));
        GameActivity activity = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        File shots = new File(System.getProperty("shots", "target/shots"));
        shots.mkdirs();
        String script = System.getProperty("script");
        List<String> lines = script == null
                ? Arrays.asList("wait 3000", "shot table") : Files.readAllLines(new File(script).toPath());
        for (String line : lines) {
            // After trim and a split on whitespace, a blank line leaves word[0] empty and a
            // comment line starts it with #; neither matches a command, so both are skipped, while
            // a missing or malformed number throws and ends the run.
            String[] word = line.trim().split("\\s+");
            if (word[0].equals("wait")) {
                pass(Long.parseLong(word[1]));
            } else if (word[0].equals("tap")) {
                long now = SystemClock.uptimeMillis();
                float x = Float.parseFloat(word[1]);
                float y = Float.parseFloat(word[2]);
                // Down and up at the same instant and point go straight to the bean view in screen
                // pixels, then 50 ms pass so the game can react.
                activity.bean.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                activity.bean.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
                pass(50);
            } else if (word[0].equals("back")) {
                activity.onBackPressed();
                pass(50);
            } else if (word[0].equals("shot")) {
                GameBean bean = activity.bean;
                // Sized to the view, so the PNG holds one frame at screen resolution.
                Bitmap bitmap = Bitmap.createBitmap(bean.getWidth(), bean.getHeight(), Bitmap.Config.ARGB_8888);
                bean.draw(new Canvas(bitmap));
                File file = new File(shots, word[1] + ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("shot " + file + (activity.isFinishing() ? " (finished)" : ""));
            }
        }
        System.out.println(activity.isFinishing() ? "the activity has finished" : "the activity is running");
    }

    // Real time passes in small steps, so the game loop and the network threads both run.
    static void pass(long millis) throws InterruptedException {
        // Rounds up to whole 20 ms steps: pass(50) runs three steps, 60 ms, and pass(0) runs none.
        for (long step = 0; step < millis; step += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
