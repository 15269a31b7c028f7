package de.dordevex.pokeapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app under Robolectric, its host, as the launcher does, and writes a picture of the
 * first screen to target/screenshots/home.png. Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = AppLauncher.start();
        // Images are decoded on the image loader's threads and shown through the main looper.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            AppLauncher.idle();
        }
        View root = activity.getWindow().getDecorView();
        // Sized from the decor view's laid-out size; ARGB_8888 keeps transparency.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));

        File file = new File("target/screenshots/home.png");
        // The result of mkdirs is ignored; a directory that cannot be created shows up when the
        // stream is opened.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("First screen written to " + file.getAbsolutePath());
    }
}
