package com.obnevan.launcher;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The start command: runs LaunchSpec through JUnit so that Robolectric, the app's host here, builds the Android sandbox. */
public final class Launch {
    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        // Robolectric is the app's host here: like a device's VM it must say it is Dalvik, which is how Retrofit and
        // OkHttp pick their Android behaviour (callbacks on the main thread, logging to android.util.Log)
        System.setProperty("java.vm.name", "Dalvik");
        Result result = new JUnitCore().run(LaunchSpec.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTestHeader() + ": " + failure.getMessage());
            System.err.println(failure.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "start ok" : "start FAILED");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
