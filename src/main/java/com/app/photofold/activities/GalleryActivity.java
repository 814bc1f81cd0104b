/*
 * Shows every folded photo in a grid whose adapter draws on the shared photo list, and deletes a
 * photo on long press. The delete goes through PhotoFoldDataHelper by grid position, then the
 * adapter is told to redraw.
 */
package com.app.photofold.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.app.photofold.R;
import com.app.photofold.adapter.GalleryGridAdapter;
import com.app.photofold.dataobject.PhotoFoldDataHelper;

/**
 * Grid of the folded photos. A long press on one removes it from the list and the database.
 */
public class GalleryActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		final GalleryGridAdapter adapter = new GalleryGridAdapter(this);
		GridView gridView = (GridView) findViewById(R.id.grid_view);
		gridView.setAdapter(adapter);
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid position goes in as the index into the helper's photo list, not as a
				// row id.
				PhotoFoldDataHelper.getInstance(GalleryActivity.this).deletePhoto(position);
				// The grid re-reads the adapter's count and cells only after this call.
				adapter.notifyDataSetChanged();
				return true;
			}
		});
	}
}
