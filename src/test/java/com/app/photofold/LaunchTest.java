/*
 * Tests of the launch path: the splash screen picks the tutorial or the upload screen from the
 * stored preference, back during the splash stops it, and the tutorial's button records the
 * tutorial as seen. Each test starts with fresh singletons.
 */
package com.app.photofold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.app.photofold.activities.SplashActivity;
import com.app.photofold.activities.TutorialActivity;
import com.app.photofold.activities.UploadActivity;
import com.app.photofold.extras.PhotoFoldPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        Support.newProcess();
    }

    /**
     * Builds a new splash screen and optionally presses back at once. It then lets one second of
     * main-looper time pass so the delayed start can run, and answers the started intent or null.
     */
    private static Intent launch(boolean pressBack) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        if (pressBack) {
            splash.onBackPressed();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashOpensTutorialOnFirstRunAndUploadOnceSeen() {
        // On a fresh install the preference is unset, and the splash treats that as showing the
        // tutorial.
        assertEquals(TutorialActivity.class.getName(), launch(false).getComponent().getClassName());
        PhotoFoldPreferences.setShowTutorial(RuntimeEnvironment.getApplication(), false);
        assertEquals(UploadActivity.class.getName(), launch(false).getComponent().getClassName());
    }

    @Test
    public void backDuringSplashOpensNothing() {
        // Null means no screen was started.
        assertNull(launch(true));
    }

    @Test
    public void tutorialButtonMarksTutorialSeenAndOpensUpload() {
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        tutorial.findViewById(R.id.start).performClick();
        assertFalse(PhotoFoldPreferences.isShowTutorial(tutorial));
        assertEquals(UploadActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
        // The tutorial closes itself after starting upload.
        assertTrue(tutorial.isFinishing());
    }
}
