/*
 * Installs an ExceptionHandler as the process-wide default uncaught-exception handler when the
 * application starts.
 */
package com.quanotra.baselivewallpaper;

import android.app.Application;

import com.quanotra.baselivewallpaper.exception.ExceptionHandler;

/**
 * Main Application.
 */
public class LiveWallApplication extends Application {

    private ExceptionHandler mHandler;

    @Override
    public void onCreate() {
        super.onCreate();

        mHandler = new ExceptionHandler(this, true) {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                super.uncaughtException(thread, ex);
            }
        };
        // Covers every thread without its own handler, so crashes anywhere reach mHandler.
        Thread.setDefaultUncaughtExceptionHandler(mHandler);
    }
}
