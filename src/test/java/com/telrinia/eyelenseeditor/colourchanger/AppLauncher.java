/*
 * Walks the app through its first two screens and saves a picture of each. The splash is set up
 * and rendered. EditorTest.await then steps the main looper until the splash has asked to start
 * another activity, and that activity is built from the same intent and rendered. write draws an
 * activity's decor view into a bitmap of the same size and stores it as a PNG. The parent folder
 * of the given path must already exist.
 */
package com.telrinia.eyelenseeditor.colourchanger;

import static com.telrinia.eyelenseeditor.colourchanger.EditorTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric, its host: the splash, then the activity that it opens after 3 s,
 * each written to target/ as a PNG. Not one of the tests; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Splashactivity splash = Robolectric.buildActivity(Splashactivity.class).setup().get();
        write(splash, "target/screen-1-splash.png");
        // await gives up after 200 rounds of 50 ms, about 10 s, and then fails on its assertion.
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The class comes from the intent by reflection, so whatever activity the splash names is
        // the one rendered.
        Class<? extends Activity> opened = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        write(Robolectric.buildActivity(opened, next).setup().get(), "target/screen-2-editor.png");
    }

    static void write(Activity activity, String path) throws IOException {
        View screen = activity.getWindow().getDecorView();
        // setup() has run the activity through resume and layout, so the decor view has a size;
        // with a zero size createBitmap would throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(activity.getClass().getSimpleName() + " shown: " + path);
    }
}
