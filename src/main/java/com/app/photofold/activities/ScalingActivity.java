/*
 * Folds the photos chosen on the selection screen. For each path in the launch extras it starts a
 * background task that copies the file into the output folder, decodes it against the destination
 * dimensions, halves its width and height, and rewrites it as JPEG. The task then records both
 * sizes in the shared data helper and hands the file to the media scanner. Each finished task
 * advances the loader and the percentage label from its own index. The task with the last index
 * opens the result screen half a second later, passing the launch total and the accumulated folded
 * size.
 */
package com.app.photofold.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.photofold.R;
import com.app.photofold.dataobject.PhotoFoldDataHelper;
import com.app.photofold.dataobject.PhotoFoldModel;
import com.app.photofold.extras.AppPreferences;
import com.app.photofold.utils.ScalingUtilities;
import com.app.photofold.views.LoaderView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ScalingActivity extends BaseActivity {

	private TextView progressText;
	private int mDstWidth;
	private int mDstHeight;
	private LoaderView mLoaderView;
	/**
	 * Running sum of the written file sizes, added to in each task's doInBackground and read when
	 * the result screen is launched.
	 */
	private long mFoldedSize = 0;
	/**
	 * Total size of the selected photos as sent by the selection screen; it is not re-measured
	 * here.
	 */
	private long mTotalSize = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scaling);
		// Both dimensions come from resources and bound the decode in each task.
		mDstWidth = getResources().getDimensionPixelSize(R.dimen.destination_width);
		mDstHeight = getResources().getDimensionPixelSize(R.dimen.destination_height);
		progressText = (TextView) findViewById(R.id.scale_percentage);
		mLoaderView = (LoaderView) findViewById(R.id.loader_view);

		mLoaderView.setProgress(0);
		progressText.setText(String.format(
				getString(R.string.finished), "0%"));
		ImageView loadingImage = (ImageView) findViewById(R.id.image_upload);
		loadingImage.setBackgroundResource(R.drawable.bg_progress_loader);
		AnimationDrawable frameAnimation = (AnimationDrawable) loadingImage
				.getBackground();
		frameAnimation.start();

		// Extras must be present; only the path array is checked for null, and a null array starts
		// no tasks.
		String[] photoPaths = getIntent().getExtras().getStringArray(
				"path");
		mTotalSize = getIntent().getExtras().getLong("total");
		((TextView)findViewById(R.id.original_size)).setText(ScalingUtilities.getFormattedSize(mTotalSize));
		if (photoPaths != null) {
			for (int i = 0; i < photoPaths.length; i++) {
				CreateFilesTask task = new CreateFilesTask(i, photoPaths[i],
						photoPaths.length);
				// On API 11 and later, execute uses the shared serial executor, so the tasks run
				// one after another in index order.
				task.execute();
			}

		}
	}

	private class CreateFilesTask extends AsyncTask<Void, Void, Void> {
		private int position;
		private String path;
		private int length;

		public CreateFilesTask(int i, String path, int length) {
			position = i;
			this.length = length;
			this.path = path;
			// The folder is created on the main thread before any background write into it.
			ScalingUtilities.makeFolder(ScalingActivity.this);
		}

		@Override
		protected Void doInBackground(Void... params) {
			String fileName = "Image-"
					+ System.currentTimeMillis() + ".jpg";
			File mTempFile = new File(
					AppPreferences.getFolderPath(ScalingActivity.this),
					fileName);
			try {
				// The stored file path is turned into a file URI so the content resolver can open
				// it.
				InputStream inputStream = getContentResolver()
						.openInputStream(Uri.parse("file:///" + this.path));
				FileOutputStream fileOutputStream = null;
				// Both streams are closed even when the copy fails midway.
				try {
					fileOutputStream = new FileOutputStream(
							mTempFile);
					copyStream(inputStream, fileOutputStream);
				} finally {
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					inputStream.close();
				}
				// The original size is measured from the copied bytes, not from the media store
				// entry.
				long originalSize = mTempFile.length();
				// Example: a bitmap decoded at 1600x1200 is scaled to 800x600; integer division
				// turns an odd 1001 into 500.
				Bitmap unscaledBitmap = ScalingUtilities.decodeResource(
						mTempFile.getAbsolutePath(), mDstWidth, mDstHeight);
				Bitmap scaledBitmap = ScalingUtilities.createScaledBitmap(unscaledBitmap,
						(unscaledBitmap.getWidth() / 2),
						(unscaledBitmap.getHeight() / 2));
				// The full-size bitmap is freed as soon as the scaled copy exists, which limits
				// peak memory to about one image and its half-size copy.
				unscaledBitmap.recycle();
				if (mTempFile.exists()) {
					mTempFile.delete();
				}

				// The same name is reused, so the JPEG takes the place of the deleted copy.
				mTempFile = new File(
						AppPreferences.getFolderPath(ScalingActivity.this),
						fileName);
				FileOutputStream out = new FileOutputStream(mTempFile);
				scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

				scaledBitmap.recycle();
				out.flush();
				out.close();

				PhotoFoldModel photo = new PhotoFoldModel();
				photo.setPath(mTempFile.getAbsolutePath());
				photo.setOriginalSize(originalSize);
				photo.setFoldedSize(mTempFile.length());
				// This sum is written from the background thread and read later on the main thread
				// when the result screen launches.
				mFoldedSize = mFoldedSize + photo.getFoldedSize();
				PhotoFoldDataHelper.getInstance(ScalingActivity.this)
						.insertInDatabase(photo);
				// Add to media scanner
				new SingleMediaScanner(ScalingActivity.this, mTempFile);
			} catch (IOException e) {
				// On failure the photo is not recorded, but onPostExecute still runs and progress
				// still advances.
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// Example: index 2 of 4 gives (3 * 100) / 4 = 75.
			int per = ((position + 1) * 100) / length;
			mLoaderView.setProgress(per);
			progressText.setText(String.format(
					getString(R.string.finished), per + "%"));

			// Only the task for the last index switches screens, even if earlier tasks failed.
			if (position == length - 1) {
				((TextView)findViewById(R.id.folding_text)).setText(getString(R.string.folded));
				findViewById(R.id.image_upload).setVisibility(View.GONE);
				switchToResultActivity();
			}
		}
	}

	private void switchToResultActivity() {
		// The 500 ms delay leaves the finished state on screen before the result screen replaces
		// it.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Bundle bundle = new Bundle();
				bundle.putLong("original_size", mTotalSize);
				bundle.putLong("folded_size", mFoldedSize);
				switchActivity(ScalingActivity.this, ResultActivity.class,
						bundle);
				finish();
			}
		}, 500);

	}

	/**
	 * Copies in 1 KB chunks until read returns -1; it closes neither stream, so the caller must
	 * close both.
	 */
	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {

		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	/**
	 * Same scan sequence as the result screen's scanner, except that completion only disconnects
	 * and opens no viewer.
	 */
	public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

		private MediaScannerConnection mMs;
		private File mFile;

		public SingleMediaScanner(Context context, File f) {
			mFile = f;
			mMs = new MediaScannerConnection(context, this);
			mMs.connect();
		}

		@Override
		public void onMediaScannerConnected() {
			mMs.scanFile(mFile.getAbsolutePath(), null);

		}

		@Override
		public void onScanCompleted(String path, Uri uri) {

			mMs.disconnect();
		}

	}
}
