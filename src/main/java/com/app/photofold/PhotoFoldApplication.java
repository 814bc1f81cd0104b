/*
 * Application subclass whose startup only calls the framework's own onCreate and adds no setup of
 * its own.
 */
package com.app.photofold;

import android.app.Application;

public class PhotoFoldApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
