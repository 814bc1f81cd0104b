/*
 * First-run screen whose start button records the tutorial as seen, then opens the upload screen
 * and closes itself.
 */
package com.app.photofold.activities;

import android.os.Bundle;
import android.view.View;

import com.app.photofold.R;
import com.app.photofold.extras.PhotoFoldPreferences;

/**
 * Shown on the first run: tells how the app is used. Its button marks the tutorial as seen, so
 * later launches go straight to the upload screen.
 */
public class TutorialActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial);
		findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The preference is written before the switch, so the splash screen's next check
				// already finds it false.
				PhotoFoldPreferences.setShowTutorial(TutorialActivity.this, false);
				switchActivity(TutorialActivity.this, UploadActivity.class, null);
				// Closing it keeps back from the upload screen from returning here.
				finish();
			}
		});
	}
}
