/*
 * Sets a static instance and one Session in onCreate, so other code reaches the session through
 * App.getInstance().getSession().
 */
package com.veltavex.swingersMessenger.activity;

import android.app.Application;

public class App extends Application {

    static App instance;
    Session session;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        session = new Session(this);
    }

    public static App getInstance() {
        return instance;
    }

    public Session getSession() {
        return session;
    }
}
