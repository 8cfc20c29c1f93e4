/*
 * Follows the app's start-up chain screen by screen: build() turns each started intent into a live
 * activity, and the loop in start() keeps the main looper running while it watches the current
 * screen for the next intent. After a quiet period, print() walks the last screen's view tree and
 * the decor view is drawn into a bitmap under native graphics mode.
 */
package cr.popupvideo.popupplayer.videopopup;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way Android does: resolves the MAIN/LAUNCHER activity, builds it, runs the
 * main looper until the app settles, builds every activity it starts in turn, then prints the
 * screen shown last and saves it as target/app-start.png. Not a test: run it with
 * mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = build(intent);
        // Settle rule: quietSince resets each time a new screen is built, and the loop stops after
        // 4000 ms of real time with no new screen, or at 30000 ms in total. With screens built at
        // 0 s and 1.5 s, the loop ends at about 5.5 s.
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + 30000;
        while (System.currentTimeMillis() - quietSince < 4000 && System.currentTimeMillis() < deadline) {
            // Each pass moves the looper clock 500 ms, so a post delayed by two seconds runs on
            // the fourth pass, while the real sleep below gives background threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Only intents started by the current screen are followed; an implicit intent with no
            // component is skipped.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                screen = build(next);
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(100);
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getName() + (screen.isFinishing() ? " (finishing)" : ""));
        print(root);
        // Both sides are at least 1 pixel because createBitmap rejects a zero width or height, as
        // with a decor view that was never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    /**
     * Loads the intent's target class by name; asSubclass throws if that class is not an Activity.
     */
    private static Activity build(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Started: " + cls.getName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Depth-first walk: a view that is not VISIBLE returns before its children are reached, so its
     * whole subtree is left out. Text views with text print that text, and clickable image views
     * that have an id print their resource entry name.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof ImageView && view.isClickable() && view.getId() != View.NO_ID) {
            System.out.println("  button: " + view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
