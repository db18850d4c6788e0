package com.dorvolin.example;

import android.app.Application;

import com.dorvolin.template.SSWLSdkApi;

/**
 * The example game's Application: starts the SDK for the process.
 */
public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SSWLSdkApi.getInstance().initApplication(this);
    }
}
