/*
 * Opens the launcher screen chosen by the app property with Robolectric, then repeatedly lets a
 * second pass and opens whatever screen the app started in that time, treating the newest one as
 * the current screen. Once the app goes quiet, it prints the current screen's class, then lays its
 * window out at a fixed size and draws it into a bitmap that is saved as PNG.
 */
package stubs.server;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (README): launches the user app's SplashActivity, or with -Dapp=counsellor
 * the counsellor app's DrMainActivity, against the server replacement, follows the screens it
 * opens until it settles, prints the screen it reached and writes target/start-APP.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStarter {

    @Test
    public void start() throws Exception {
        String app = System.getProperty("app", "user");
        AppRunner.serve();
        String launcher = app.equals("counsellor")
                ? "com.zendemex.ws.ui.DrMainActivity" : "com.norvino.sopan.ui.SplashActivity";
        Activity screen = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class)).setup().get();
        // quiet counts rounds in a row with no new screen; any new screen sets it back to 0.
        // Screens opened in rounds 1 and 2 end the loop after round 5.
        for (int quiet = 0; quiet < 3; ) {
            AppRunner.settle(1000);
            Activity next = AppRunner.launchNext();
            if (next == null) {
                quiet++;
            } else {
                screen = next;
                quiet = 0;
            }
        }
        System.out.println("Reached: " + screen.getClass().getName());
        // Measuring and laying out at exactly 1080x1920 gives the view the same size as the bitmap
        // it is drawn into.
        View root = screen.getWindow().getDecorView();
        int width = 1080, height = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if target does
        // not exist there.
        String file = "target/start-" + app + ".png";
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + file);
    }
}
