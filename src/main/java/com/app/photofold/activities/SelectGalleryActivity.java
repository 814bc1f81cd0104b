/*
 * Lets the user pick photos from the device's external image store in a grid. A background task
 * reads each image's id, file path and size, keeps only images that also have a mini thumbnail,
 * and then shows the grid. Tapping a cell toggles that image's id in the selection map and adds or
 * subtracts its size from a running total. The done button sends the selected paths and that total
 * to the scaling screen and closes this one.
 */
package com.app.photofold.activities;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.photofold.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SelectGalleryActivity extends BaseActivity {

	/**
	 * Maps a selected image's media id to its file path; keying by id makes a second tap remove
	 * the entry instead of adding a duplicate.
	 */
	private HashMap<Integer, String> selectedPhotos;
	private ImageAdapter imageAdapter;
	/**
	 * Byte total of the selected images, kept in step with selectedPhotos by onItemClick.
	 */
	private long totalSize = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_gallery);
		selectedPhotos = new HashMap<>();
		imageAdapter = new ImageAdapter();
		// Runs before loading so the label shows 0 selected right away.
		setTopView();
		imageAdapter.initialize();
	}

	/**
	 * Runs from the task's onPostExecute on the main thread, so the adapter is attached and taps
	 * are possible only after images is filled.
	 */
	private void dataLoaded() {
		GridView imagegrid = (GridView) findViewById(R.id.grid_view);
		findViewById(R.id.progress_bar).setVisibility(View.GONE);
		imagegrid.setVisibility(View.VISIBLE);
		imagegrid.setAdapter(imageAdapter);
		imagegrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				imageAdapter.onItemClick(position);
				// The count label is refreshed after each toggle.
				setTopView();
			}
		});
		findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With nothing selected the user sees a toast and stays on this screen.
				if (selectedPhotos.size() > 0) {
					doneSelection();
				} else {
					showToast("please select photos");
				}
			}
		});
	}

	/**
	 * Child views cached on a recycled grid cell so getView can skip findViewById.
	 */
	class ViewHolder {
		ImageView imageview;
		View overlay;
		View tick;
	}

	/**
	 * Holds the media id, the full image path, the thumbnail file path and the size from the SIZE
	 * column.
	 */
	class ImageItem {
		int id;
		String thumbUri;
		String imagePath;
		long size;
	}

	private void setTopView() {
		((TextView) findViewById(R.id.selected)).setText(selectedPhotos.size() + " " + getString(R.string.selected));
	}

	public class ImageAdapter extends BaseAdapter {

		public ArrayList<ImageItem> images = new ArrayList<ImageItem>();

		public void initialize() {
			GetImagesTask task = new GetImagesTask();
			task.execute();
		}

		private class GetImagesTask extends AsyncTask<Void, Void, Void> {

			@Override
			protected Void doInBackground(Void... params) {
				// Clearing first keeps a repeated initialize from duplicating entries.
				images.clear();
				String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE };

				// managedQuery ties this cursor to the activity's lifecycle, which is why it is
				// not closed in this method.
				Cursor mainCursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

				int image_column_index = mainCursor.getColumnIndex(MediaStore.Images.Media._ID);
				int count = mainCursor.getCount();

				for (int i = 0; i < count; i++) {
					mainCursor.moveToPosition(i);
					int id = mainCursor.getInt(image_column_index);
					ImageItem imageItem = new ImageItem();
					imageItem.id = id;
					imageItem.imagePath = mainCursor.getString(mainCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
					imageItem.size = mainCursor.getLong(mainCursor.getColumnIndex(MediaStore.Images.Media.SIZE));
					// One thumbnail query runs per image, and each thumbnail cursor is closed
					// before the next row.
					Cursor thumbnailsCursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(getContentResolver(), id,
							MediaStore.Images.Thumbnails.MINI_KIND, null);
					if (thumbnailsCursor != null && thumbnailsCursor.getCount() > 0) {
						thumbnailsCursor.moveToFirst();
						int thumbColumnData = thumbnailsCursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
						String thumbPath = thumbnailsCursor.getString(thumbColumnData);
						imageItem.thumbUri = thumbPath;
					}
					if (thumbnailsCursor != null) {
						thumbnailsCursor.close();
					}
					// Images with no path or no thumbnail are dropped, so getView always has a
					// thumbnail path to parse.
					if (imageItem.imagePath != null && imageItem.thumbUri != null)
						images.add(imageItem);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				dataLoaded();
			}
		}

		private LayoutInflater mInflater;

		public ImageAdapter() {
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the ImageItem.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.item_gallery, null);

				holder.imageview = (ImageView) convertView.findViewById(R.id.image_view);
				holder.overlay = convertView.findViewById(R.id.overlay);
				holder.tick = convertView.findViewById(R.id.tick);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ImageItem item = images.get(position);

			// The position tag on the image view is set on every bind, so a recycled cell carries
			// its current position.
			holder.imageview.setTag(position);
			holder.imageview.setImageURI(Uri.parse(item.thumbUri));

			// Unselected cells show the overlay and selected ones show the tick.
			holder.overlay.setVisibility(selectedPhotos.containsKey(item.id) ? View.GONE : View.VISIBLE);
			holder.tick.setVisibility(selectedPhotos.containsKey(item.id) ? View.VISIBLE : View.GONE);

			return convertView;
		}

		public void onItemClick(int position) {
			// Positions past the end of the list are ignored.
			if (position < images.size()) {
				if (selectedPhotos.containsKey(images.get(position).id)) {
					selectedPhotos.remove(images.get(position).id);
					totalSize = totalSize-images.get(position).size;
				} else {
					selectedPhotos.put(images.get(position).id, images.get(position).imagePath);
					totalSize = totalSize+images.get(position).size;
				}
				// Redraws the visible cells so each tick and overlay matches the new selection.
				notifyDataSetChanged();
			}
		}
	}

	private void doneSelection() {

		String[] photoPaths;
		// Each entry is removed as its path is copied, so the map is empty afterwards. The array
		// follows HashMap iteration order, not tap order.
		Iterator<Map.Entry<Integer, String>> it = selectedPhotos.entrySet().iterator();
		photoPaths = new String[selectedPhotos.size()];
		int i = 0;
		while (it.hasNext()) {
			Map.Entry<Integer, String> pair = it.next();
			it.remove();
			photoPaths[i] = pair.getValue();
			i++;
		}
		setResult(RESULT_OK);
		Bundle bundle = new Bundle();
		bundle.putStringArray("path", photoPaths);
		bundle.putLong("total", totalSize);
		switchActivity(SelectGalleryActivity.this, ScalingActivity.class,
				bundle);

		finish();
	}
}
