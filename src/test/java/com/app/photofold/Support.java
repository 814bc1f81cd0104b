/*
 * Test helpers shared by the suites. newProcess clears the app's two singletons before each test.
 * runInBackground and settle wait for AsyncTask work by queueing a marker behind it on the serial
 * executor.
 */
package com.app.photofold;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.app.photofold.database.PhotoFoldApi;
import com.app.photofold.dataobject.PhotoFoldDataHelper;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * What the tests share: a fresh process for each test, and waiting for the background tasks.
 */
final class Support {

    /**
     * Forgets the singletons, which keep the first caller's context for the life of the process,
     * as a new process of the app would.
     */
    static void newProcess() throws Exception {
        for (String[] singleton : new String[][]{{PhotoFoldApi.class.getName(), "photoFoldApi"},
                {PhotoFoldDataHelper.class.getName(), "mHelper"}}) {
            // The private static fields are looked up by name, so getDeclaredField throws if
            // either is renamed.
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Waits until the AsyncTasks queued so far have run their background part, leaving what they
     * posted to the main thread unrun.
     */
    static void runInBackground() throws Exception {
        CountDownLatch latch = new CountDownLatch(1);
        // The serial executor runs one task at a time in order, so the latch falls only after
        // every task queued before it; tasks on other executors are not waited for.
        AsyncTask.SERIAL_EXECUTOR.execute(latch::countDown);
        latch.await(60, TimeUnit.SECONDS);
    }

    /**
     * Waits until the AsyncTasks queued so far, and those they queue in turn, have run, and runs
     * what they posted to the main thread.
     */
    static void settle() throws Exception {
        // Three rounds cover chains of tasks up to three deep.
        for (int round = 0; round < 3; round++) {
            runInBackground();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
