package com.solrotec.CrashingReport;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The app's crash reporter: an uncaught exception is written to the log under the screen that
 * installed it and reported to Crashlytics, then handed on to the handler that was in place before,
 * so the process still ends as it would have.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final String screen;
    private final Thread.UncaughtExceptionHandler previous;

    public ExceptionHandler(Context context) {
        this(context, context.getClass().getSimpleName());
    }

    public ExceptionHandler(Context context, String screen) {
        this.screen = screen;
        // The default is read here, at construction, so this handler passes on to whichever
        // handler was set before this object was made.
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        StringWriter trace = new StringWriter();
        // The full trace goes into the log line, while Crashlytics is given the exception itself.
        exception.printStackTrace(new PrintWriter(trace));
        Log.e("CrashReport", "Crash in " + screen + " on " + thread.getName() + "\n" + trace);
        Crashlytics.logException(exception);
        // With no earlier handler, nothing more runs after logging and reporting.
        if (previous != null) {
            previous.uncaughtException(thread, exception);
        }
    }
}
