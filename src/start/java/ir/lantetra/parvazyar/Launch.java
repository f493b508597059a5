/*
 * Runs the App class through JUnit only to start the app. The run starts the backend server,
 * registers Picasso's provider, launches whatever activity the manifest marks as launcher, lets
 * the main looper settle and draws the decor view into a PNG. main prints every failure trace and
 * exits with 0 on success and 1 otherwise.
 */
package ir.lantetra.parvazyar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stub.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app (no test): the stand-in server, then the launcher activity under Robolectric as
 * Android starts it, and writes a PNG of the screen to target/screen.png.
 */
public class Launch {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(App.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class App {
        @Test
        public void run() throws Exception {
            BackendServer.start();
            // Robolectric creates no manifest providers, so Picasso's provider is set up by hand
            // before any screen loads images.
            Robolectric.setupContentProvider(PicassoProvider.class);
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // setup drives the activity through create, start and resume until it is visible.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
            // Runs posted work, such as committed fragment transactions, so the screen is drawn in
            // its settled state.
            shadowOf(Looper.getMainLooper()).idle();
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The path is relative and resolved against the working directory; FileOutputStream
            // fails if the target folder does not exist.
            File file = new File("target/screen.png").getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + file);
        }
    }
}
