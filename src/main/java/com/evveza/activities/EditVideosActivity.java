package com.evveza.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.evveza.adapters.GalleryGridViewAdapter;
import com.evveza.adson.activities.R;
import com.evveza.constants.AppConstants;
import com.evveza.models.GalleryItemModel;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows every video in the external MediaStore as a thumbnail grid. Tapping a tile opens that file
 * in CutVideoViaFFMPEGActivity.
 */
public class EditVideosActivity extends ActionBarActivity {
	private AdView admobView;
	private GridView gridView;
	private ArrayList<GalleryItemModel> galleryItemModels;
	private GalleryGridViewAdapter galleryGridViewAdapter;
	private ProgressBar progressBarEditVideosActivityGallery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_videos);

		admobView = (AdView) findViewById(R.id.adView);

		// The ad request registers this device's telephony ID as a test device.
		TelephonyManager telephonyManager = (TelephonyManager) getBaseContext()
				.getSystemService(TELEPHONY_SERVICE);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(telephonyManager.getDeviceId()).build();
		admobView.loadAd(adRequest);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		gridView = (GridView) findViewById(R.id.gridViewEditVideosActivityGallery);
		progressBarEditVideosActivityGallery = (ProgressBar) findViewById(R.id.progressBarEditVideosActivityGallery);
		galleryItemModels = new ArrayList<GalleryItemModel>();
		galleryGridViewAdapter = new GalleryGridViewAdapter(this,
				R.layout.list_items_activity_edit_video, galleryItemModels);
		gridView.setAdapter(galleryGridViewAdapter);
		gridView.setOnItemClickListener(new GalleryGridOnItemClickListener(
				this));
		// refreshGrid must run after setAdapter, because it clears and notifies the list the
		// adapter wraps.
		refreshGrid();
	}

	/**
	 * Sends one media-scanner broadcast per file under Movies/<recording folder> so recordings
	 * saved there reach the MediaStore query. Nothing is sent if the folder is missing, is not a
	 * directory, or listFiles returns null. sendBroadcast returns without waiting for the scan.
	 */
	public void callScanService() {
        File dirRecordedReactions = new File(
                Environment.getExternalStorageDirectory() + File.separator
                        + "Movies" + File.separator
                        + getResources().getString(R.string._FOLDER_EVVEZA));
        if(dirRecordedReactions.exists())
        {
            if(dirRecordedReactions.isDirectory())
            {
                File[] filesRecordedReaction = dirRecordedReactions.listFiles();
                if(filesRecordedReaction != null)
                {
                    for(File file:filesRecordedReaction)
                    {
                        Intent mediaScanIntent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.fromFile(file);
                        mediaScanIntent.setData(contentUri);
                        sendBroadcast(mediaScanIntent);
                    }
                }
            }
        }
	}

	/**
	 * Empties the grid and shows the spinner at once. A background task refills the list later.
	 * Each call starts a new task, and earlier ones are not cancelled.
	 */
	public void refreshGrid() {
		this.galleryItemModels.clear();
		this.galleryGridViewAdapter.notifyDataSetChanged();
		this.progressBarEditVideosActivityGallery.setVisibility(View.VISIBLE);
		new GalleryGridAsynTask(this).execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_edit_video_activity, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_edit_video_refresh:
			this.refreshGrid();
			break;
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent returnedIntent) {
		// Only HAS_CHANGE_REQUEST with RESULT_OK triggers a reload; any other result is ignored.
		if (requestCode == AppConstants.HAS_CHANGE_REQUEST) {
			if (resultCode == Activity.RESULT_OK) {

				this.refreshGrid();
			}
		}
	}

	private class GalleryGridOnItemClickListener implements
			AdapterView.OnItemClickListener {
		private Activity activity;

		public GalleryGridOnItemClickListener(Activity activity) {
			this.activity = activity;
		}

		public void onItemClick(AdapterView<?> arg0, // The AdapterView where
														// the click happened
				View v, // The view within the AdapterView that was clicked
				int position, // The position of the view in the adapter
				long id // The row id of the item that was clicked
		) {
			GalleryItemModel gridItem = galleryGridViewAdapter.getItem(position);
			final String filename = gridItem.getArrPath();

			Intent intent = new Intent(EditVideosActivity.this,
					CutVideoViaFFMPEGActivity.class);
			// The receiving activity must read the path under this same string-resource key.
			intent.putExtra(
					getResources().getString(R.string._B_VIDEO_FILE_NAME),
					filename);
			startActivityForResult(intent, AppConstants.HAS_CHANGE_REQUEST);
		}
	}

	/**
	 * Scanning, querying and thumbnail loading run off the UI thread. Only onPostExecute touches
	 * the shared list and views.
	 */
	private class GalleryGridAsynTask extends
			AsyncTask<Void, Integer, ArrayList<GalleryItemModel>> {
		private Activity activity;
		private int count;
		private ArrayList<GalleryItemModel> galleryItems;
		private GalleryItemModel galleryItemModel;

		public GalleryGridAsynTask(Activity activity) {
			this.activity = activity;
		}

		@Override
		protected ArrayList<GalleryItemModel> doInBackground(Void... params) {
			callScanService();
			return this.getData(this.activity);
		}

		@Override
		protected void onPostExecute(ArrayList<GalleryItemModel> result) {
			super.onPostExecute(result);

			// Cleared again so the list holds just this result. When refreshes overlap, the last
			// task to finish decides the contents.
			galleryItemModels.clear();

			for (GalleryItemModel galleryItemModel : result) {
				galleryItemModels.add(galleryItemModel);
			}

			galleryGridViewAdapter.notifyDataSetChanged();

			progressBarEditVideosActivityGallery.setVisibility(View.GONE);

		}

		/**
		 * Builds one model per video row whose DATA path is non-null and non-empty, ordered by
		 * ascending _ID. Each row also needs a blocking thumbnail lookup, so this must stay in the
		 * background.
		 */
		private ArrayList<GalleryItemModel> getData(Activity activity) {
			galleryItems = new ArrayList<GalleryItemModel>();
			String[] projection = { MediaStore.MediaColumns.DATA,
					MediaStore.Video.Media._ID };
			Cursor videoCursor = getApplicationContext().getContentResolver()
					.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
							projection, null, null,
							MediaStore.Video.Media._ID);
			if (videoCursor == null) {
				return galleryItems;
			}
			// This index is the _ID column, used below as the video id for the thumbnail lookup.
			int id_column_index = videoCursor
					.getColumnIndex(MediaStore.Video.Media._ID);
			this.count = videoCursor.getCount();
			for (int i = 0; i < this.count; i++) {
				videoCursor.moveToPosition(i);
				String arrPath = videoCursor.getString(videoCursor
						.getColumnIndex(MediaStore.Video.Media.DATA));
				    if(arrPath != null && !arrPath.isEmpty())
				    {
				    	galleryItemModel = new GalleryItemModel();
						galleryItemModel.setThumbnails(MediaStore.Video.Thumbnails
								.getThumbnail(getApplicationContext()
										.getContentResolver(), videoCursor
										.getInt(id_column_index),
										MediaStore.Video.Thumbnails.MICRO_KIND, null));
						galleryItemModel.setArrPath(arrPath);
						galleryItems.add(galleryItemModel);
					}
			}
			videoCursor.close();
			return galleryItems;
		}
	}
}
