/*
 * Feeds a grid with one cell per photo in the shared PhotoFoldDataHelper list, showing each image
 * from its stored path. Count and content are read from that live list on each call, so the grid
 * reflects inserts and deletes only after it is told the data changed. Each cell's ImageView is
 * kept in a ViewHolder stored as the view's tag, so recycled cells skip the lookup.
 */
package com.app.photofold.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.photofold.R;
import com.app.photofold.dataobject.PhotoFoldDataHelper;
import com.app.photofold.dataobject.PhotoFoldModel;

public class GalleryGridAdapter extends BaseAdapter {

    private Context mContext;
    private PhotoFoldDataHelper mHelper;

    public GalleryGridAdapter(Context context) {
        mContext = context;
        mHelper = PhotoFoldDataHelper.getInstance(context);
    }

    @Override
    public int getCount() {
        // Read live each time, so the count follows the helper's list as rows are loaded, inserted
        // or deleted.
        return mHelper.getPhotoList().size();
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view = convertView;
        // A null convertView means no cell can be recycled, so one is inflated and its holder
        // attached as the tag.
        if(view == null){
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_gallery, null);
            viewHolder = new ViewHolder((ImageView) view.findViewById(R.id.image_view));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A null entry or an empty path clears the image, so a recycled cell doesn't keep showing
        // the photo it held before.
        if(mHelper.getPhotoList().get(position) != null && !mHelper.getPhotoList().get(position).getPath().equalsIgnoreCase("")){
            viewHolder.mImageView.setImageURI(Uri.parse(mHelper.getPhotoList().get(position).getPath()));
        } else {
            viewHolder.mImageView.setImageDrawable(null);
        }
        return view;
    }

    private static class ViewHolder {

        final ImageView mImageView;

        private ViewHolder(ImageView imageView) {
            mImageView = imageView;
        }
    }
}
