/*
 * Fills static fields that any screen can read: the app id, plus a colour provider, URL builder
 * and navigation resolver built from resources. It then initialises the Facebook SDK. The fields
 * stay null until onCreate runs.
 */
package com.appkuma.como.library;

import android.app.Application;

import com.facebook.FacebookSdk;

import unnamed.ColorProvider;
import unnamed.NavUrlResolver;
import unnamed.R;
import unnamed.UrlBuilder;

/**
 * The application: the shop's settings, from its resources, for every screen.
 */
public class App extends Application
{
    public static String appId;
    public static ColorProvider colorProvider;
    public static UrlBuilder urlBuilder;
    public static NavUrlResolver navUrlResolver;

    @Override
    public void onCreate()
    {
        super.onCreate();
        appId = getString(R.string.app_id);
        colorProvider = new ColorProvider(this);
        urlBuilder = new UrlBuilder(getString(R.string.site_url));
        navUrlResolver = new NavUrlResolver(getResources());
        FacebookSdk.sdkInitialize(this);
    }
}
