/*
 * Exposes the running Application through a static field so code without a Context can reach it;
 * PrefHelper's field initializer depends on it.
 */
package com.vk.narodrecept;

import android.app.Application;

/**
 * The application class named in the manifest. getInstance returns the running instance, which
 * onCreate sets.
 */
public class App extends Application {

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
