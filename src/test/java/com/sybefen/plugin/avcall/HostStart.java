package com.sybefen.plugin.avcall;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the plug-in as its host app does, under Robolectric: {@code mvn -B -q test-compile exec:java -Dexec.args="..."}.
 * The arguments reach {@link HostRun} through a system property, since Robolectric loads that class again.
 */
public class HostStart {

    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        System.setProperty("host.args", String.join("\u0001", args));
        Result result = new JUnitCore().run(HostRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "OK" : "FAILED");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
