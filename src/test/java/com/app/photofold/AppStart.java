/*
 * Walks the app's screens in the order they open on their own. Each loop starts the activity named
 * by the current intent, prints its visible texts, lets two seconds of main-looper time pass, and
 * takes the next started intent. The walk stops at the first screen that opens nothing by itself.
 */
package com.app.photofold;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The app's start, with Robolectric as the host: finds the launcher activity through the
 * manifest's MAIN/LAUNCHER intent, starts it, runs the main looper on and prints each screen that
 * opens. Surefire's default names leave it out of the tests; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Null when the manifest has no launcher activity, which skips the loop.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        while (intent != null) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            System.out.println("Screen " + screen.getSimpleName() + ":" + texts(activity.getWindow().getDecorView()));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // Returns and removes the next started intent, or null when there is none, which ends
            // the walk.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        System.out.println("No further screen opens without the user.");
    }

    private static String texts(View view) {
        // Buttons are TextViews, so their labels print too; hidden views are left out, and
        // children follow their parent depth first.
        String texts = view instanceof TextView && view.isShown() ? " [" + ((TextView) view).getText() + "]" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }
}
