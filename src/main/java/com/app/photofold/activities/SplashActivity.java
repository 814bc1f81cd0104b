/*
 * Startup screen that asks the shared data helper to load its data. After one second it opens
 * either the tutorial or the upload screen, depending on a stored preference, and then finishes.
 * If back is pressed first, the delayed step does nothing.
 */
package com.app.photofold.activities;

import android.os.Bundle;
import android.os.Handler;

import com.app.photofold.R;
import com.app.photofold.dataobject.PhotoFoldDataHelper;
import com.app.photofold.extras.PhotoFoldPreferences;

public class SplashActivity extends BaseActivity {
	/**
	 * Set in onBackPressed and checked by the delayed runnable, so no screen opens after the user
	 * has left.
	 */
	private boolean isBackPressed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		PhotoFoldDataHelper.getInstance(this).loadData(null);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!isBackPressed) {
					switchActivity(SplashActivity.this, PhotoFoldPreferences.isShowTutorial(SplashActivity.this)?TutorialActivity.class:UploadActivity.class, null);
					finish();
				}
			}
		}, 1000);

	}

	@Override
	public void onBackPressed() {
		isBackPressed = true;
		super.onBackPressed();
	}
}
