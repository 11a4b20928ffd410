package com.evveza.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.evveza.models.GalleryItemModel;

import java.util.ArrayList;

/**
 * Grid tiles over the gallery's list: each tile shows the video's thumbnail, if it has one.
 */
public class GalleryGridViewAdapter extends ArrayAdapter<GalleryItemModel> {
	private Activity activity;
	private int layoutId;

	public GalleryGridViewAdapter(Activity activity, int layoutId,
			ArrayList<GalleryItemModel> galleryItemModels) {
		super(activity, layoutId, galleryItemModels);
		this.activity = activity;
		this.layoutId = layoutId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView tile = (ImageView) (convertView != null ? convertView
				: activity.getLayoutInflater().inflate(layoutId, parent, false));
		tile.setImageBitmap(getItem(position).getThumbnails());
		return tile;
	}
}
