/*
 * Logs each uncaught exception with the package and thread name, then, if built with
 * handOnToDefault, forwards it to whatever handler was the process default when this one was
 * constructed.
 */
package com.quanotra.baselivewallpaper.exception;

import android.content.Context;
import android.util.Log;

/**
 * Logs an uncaught exception and, when asked to, hands it on to the handler that was the
 * default before this one, so that the system still ends the app.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "ExceptionHandler";

    private final Context mContext;
    private final boolean mHandOnToDefault;
    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    public ExceptionHandler(Context context, boolean handOnToDefault) {
        mContext = context;
        mHandOnToDefault = handOnToDefault;
        // Read once here, so later changes to the default are not seen; when it is null nothing is
        // forwarded and the exception is only logged.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, mContext.getPackageName() + ": uncaught exception in " + thread.getName(), ex);
        if (mHandOnToDefault && mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
