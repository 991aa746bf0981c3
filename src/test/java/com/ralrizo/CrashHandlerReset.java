package com.ralrizo;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * The main screen starts Bugly, whose crash handler ends the process on any uncaught exception.
 * Each test starts and ends with the JVM's own handler again, so that an answer of the stand-in that
 * comes in after its test has ended is printed instead of ending the whole test run.
 */
public class CrashHandlerReset extends RunListener {

    @Override
    public void testStarted(Description description) {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Override
    public void testFinished(Description description) {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }
}
