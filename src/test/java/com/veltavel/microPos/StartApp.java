package com.veltavel.microPos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.StubServer;

/**
 * Starts the app as the device would (run: mvn -q test -Dtest=StartApp): the server stand-in comes
 * up, Robolectric creates the application from the manifest, the launcher activity is started
 * with the MAIN/LAUNCHER intent, and every screen the app then opens by itself is followed and
 * saved as a PNG in target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server comes up before the activity is built, because setup() already runs onCreate
        // and the launcher may send requests at once.
        StubServer.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // At most ten screens are followed; the loop ends early once a screen starts no further
        // activity.
        for (int n = 1; screen != null && n <= 10; n++) {
            // In paused looper mode posted work runs only when the main looper is idled, so the
            // screen's own posts must run before it is drawn.
            shadowOf(Looper.getMainLooper()).idle();
            save(screen, n);
            // Five seconds of simulated time let delayed starts fire before the next started
            // activity is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Intent next = shadowOf(screen).getNextStartedActivity();
            screen = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void save(Activity activity, int n) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The decor view must already have a nonzero size, as createBitmap throws for a width or
        // height of zero.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // For example, step 3 on MainActivity gives target/screens/3-MainActivity.png.
        File out = new File("target/screens/" + n + "-" + activity.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screen " + out.getPath());
    }
}
