/*
 * Boots the app through the package's launcher entry and reports its first screen in two ways.
 * print walks the content view tree depth first. The PNG is drawn from the decor view and then,
 * when a game surface is present, from that surface's private draw method at its window position,
 * with the menu button painted on top again. Everything runs on Robolectric's paused main looper,
 * so the two seconds of looper time decide how far the game has run.
 */
package com.tormevel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric as Android's launcher would: resolves the package's launcher
 * intent, opens that activity, lets it run for two seconds, prints what its screen holds and
 * saves the screen, game surface included, to target/screen.png. Run it with the README's start
 * command; it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // The launch intent comes from the manifest's launcher entry, so the activity started is
        // whichever class that entry names, not a fixed one.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException before anything is built if the named class is not
        // an Activity.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, intent).setup();
        Activity activity = controller.get();
        // Two seconds of looper time let delayed and repeating main-thread work run before the
        // screen is captured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        View root = activity.getWindow().getDecorView();
        System.out.println("Started " + launcher.getSimpleName() + " in " + activity.getApplication().getClass().getSimpleName());
        print((ViewGroup) activity.findViewById(android.R.id.content), "  ");

        // The bitmap takes the decor view's laid-out size, so the picture covers the whole window.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        root.draw(canvas);
        View surface = activity.findViewById(R.id.surface);
        if (surface != null) {
            // A SurfaceView's frames go to its own surface, so they are drawn here by hand.
            int[] at = new int[2];
            // The surface's window position becomes the canvas origin and the clip keeps drawing
            // inside its bounds. save and restore bring the canvas back to window coordinates
            // afterwards.
            surface.getLocationInWindow(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            canvas.clipRect(0, 0, surface.getWidth(), surface.getHeight());
            // doDraw is private, so it is looked up on SmokingSurfaceView and made accessible
            // before it is called with this canvas.
            Method doDraw = SmokingSurfaceView.class.getDeclaredMethod("doDraw", Canvas.class);
            doDraw.setAccessible(true);
            doDraw.invoke(surface, canvas);
            canvas.restore();
            // The button was drawn with the view tree before the surface frame covered it, so it
            // is drawn again at its window position to stay on top.
            View menuButton = activity.findViewById(R.id.menuButton);
            menuButton.getLocationInWindow(at);
            canvas.translate(at[0], at[1]);
            menuButton.draw(canvas);
        }
        // try-with-resources closes the file even if compressing fails. The path is relative to
        // the working directory, and its target folder must exist. PNG is lossless, so the quality
        // value 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/screen.png");
        controller.pause().stop().destroy();
    }

    /**
     * Prints one line per child, indented two more spaces per level: the class, the resource entry
     * name when the view has an id, width x height, and "(hidden)" for both INVISIBLE and GONE.
     */
    private static void print(ViewGroup group, String indent) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            String id = child.getId() == View.NO_ID ? "" : " " + child.getResources().getResourceEntryName(child.getId());
            System.out.println(indent + child.getClass().getSimpleName() + id + " " + child.getWidth() + "x"
                    + child.getHeight() + (child.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
            if (child instanceof ViewGroup) {
                print((ViewGroup) child, indent + "  ");
            }
        }
    }
}
