/*
 * Summary screen shown after folding. It sums the original and folded sizes over every entry in
 * the shared data helper's photo list, then shows the difference as space saved and as a
 * percentage of the original total. It also shows the two sizes sent in the launch extras. The
 * percentage reaches the result view half a second later through a handler. One button returns to
 * the upload screen and the other opens the device's image collection, falling back to the in-app
 * gallery screen if that launch throws.
 */
package com.app.photofold.activities;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.app.photofold.R;
import com.app.photofold.dataobject.PhotoFoldDataHelper;
import com.app.photofold.extras.AppPreferences;
import com.app.photofold.utils.ScalingUtilities;
import com.app.photofold.views.ResultView;

import java.io.File;

public class ResultActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Filled at the end of onCreate; File.listFiles returns null when the folder is missing or is
	 * not a directory.
	 */
	File[] allFiles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);
		findViewById(R.id.fold_new).setOnClickListener(this);
		findViewById(R.id.open_folder).setOnClickListener(this);
		// These totals cover the helper's whole list, while the extras read below carry the sizes
		// sent by the launching screen.
		long total = 0, fold = 0;
		for (int i = 0; i < PhotoFoldDataHelper.getInstance(this)
				.getPhotoList().size(); i++) {
			total += PhotoFoldDataHelper.getInstance(this).getPhotoList()
					.get(i).getOriginalSize();
			fold += PhotoFoldDataHelper.getInstance(this).getPhotoList().get(i)
					.getFoldedSize();
		}
		((TextView) findViewById(R.id.space_saved))
				.setText(ScalingUtilities.getFormattedSize(total - fold));
		// Without extras the two size labels keep their layout text.
		if (getIntent().getExtras() != null) {
			((TextView) findViewById(R.id.original_size)).setText(ScalingUtilities.getFormattedSize(getIntent()
					.getExtras().getLong("original_size")));
			((TextView) findViewById(R.id.folded_size)).setText(ScalingUtilities.getFormattedSize(getIntent()
					.getExtras().getLong("folded_size")));
		}

		// No saved photos means nothing to compare against
		final int percentage = total > 0 ? (int) (((total - fold) * 100) / total) : 0;
		((TextView) findViewById(R.id.percentage)).setText(percentage + "%");

		// Example: total 4,000,000 and fold 1,000,000 give (3,000,000 * 100) / 4,000,000 = 75,
		// which the result view receives 500 ms later on the main thread.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				((ResultView) findViewById(R.id.result_view))
						.setPercentage(percentage);
			}
		}, 500);

		File folder = new File(AppPreferences.getFolderPath(this));
		allFiles = folder.listFiles();
	}

	/**
	 * Connects to the media scanner when built, scans the one file once connected, then opens the
	 * resulting content URI in a viewer and disconnects.
	 */
	public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

		private MediaScannerConnection mMs;
		private File mFile;

		public SingleMediaScanner(Context context, File f) {
			mMs = new MediaScannerConnection(context, this);
			mFile = f;
			// connect is called only after mFile is set, because onMediaScannerConnected reads it.
			mMs.connect();
		}

		@Override
		public void onMediaScannerConnected() {
			mMs.scanFile(mFile.getAbsolutePath(), null);

		}

		@Override
		public void onScanCompleted(String path, Uri uri) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(uri);
			startActivity(intent);
			mMs.disconnect();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fold_new:
			switchActivity(this, UploadActivity.class, null);
			// Finishing here keeps back from the upload screen from returning to this summary.
			finish();
			break;

		case R.id.open_folder:
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// NO_HISTORY keeps the system gallery off the back stack once the user leaves it.
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				switchActivity(this, GalleryActivity.class, null);
			}
			break;
		default:
			break;
		}
	}
}
