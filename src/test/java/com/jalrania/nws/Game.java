package com.jalrania.nws;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * Starts the game as a user does, and reads what reached the page script.
 */
public class Game {

    /**
     * Launches MainActivity and agrees to the first-run consent.
     */
    public static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Assumes consent was not yet given in this test, so the latest dialog is the consent one.
        ShadowDialog.getLatestDialog().findViewById(R.id.agree).performClick();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, then once more.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Fails the test after 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        // Each round runs the posted main-looper work, then sleeps so work on other threads, such
        // as server requests, can go on.
        for (idle(); !condition.getAsBoolean(); idle()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        // One more round, so that work posted by the step that met the condition also runs.
        idle();
    }

    /**
     * The scripts that MainActivity ran in the engine, in order.
     */
    public static List<String> scripts() {
        return ShadowLog.getLogsForTag("GameEngine").stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith("runJS ")).map(msg -> msg.substring(6)).collect(Collectors.toList());
    }
}
