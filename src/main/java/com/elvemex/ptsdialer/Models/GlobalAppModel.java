/*
 * Application subclass whose onCreate only calls the platform default.
 */
package com.elvemex.ptsdialer.Models;

import android.app.Application;

/**
 * The global application model
 */
public class GlobalAppModel extends Application
{

    @Override
    public void onCreate()
    {
        super.onCreate();
    }
}
