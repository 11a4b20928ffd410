package com.evveza.activities;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.evveza.adson.activities.R;
import com.evveza.fragments.LoadingDialog;
import com.evveza.natives.VideoTrimmer;

import java.io.File;
import java.util.Locale;

/**
 * Shows one video; trims a part of it into a new file of the recordings folder, or takes a
 * snapshot of its current frame and opens ScreenshotsActivity on it.
 */
public class CutVideoViaFFMPEGActivity extends ActionBarActivity {
	// LoadingDialog types: 1 shows the trimming text, 2 the snapshot text.
	private static final int LOADING_TRIMMING = 1;
	private static final int LOADING_SNAPSHOT = 2;

	private AdView admobView;
	private VideoView videoViewCutVideo;
	private EditText editTextCutVideoStart;
	private EditText editTextCutVideoDuration;
	private String videoFileName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cut_video);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		admobView = (AdView) findViewById(R.id.adView);
		TelephonyManager telephonyManager = (TelephonyManager) getBaseContext()
				.getSystemService(TELEPHONY_SERVICE);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(telephonyManager.getDeviceId()).build();
		admobView.loadAd(adRequest);

		videoFileName = getIntent().getExtras().getString(
				getResources().getString(R.string._B_VIDEO_FILE_NAME));
		editTextCutVideoStart = (EditText) findViewById(R.id.editTextCutVideoStart);
		editTextCutVideoDuration = (EditText) findViewById(R.id.editTextCutVideoDuration);
		findViewById(R.id.buttonCutVideoTrim).setOnClickListener(new CustomOnClickListener(this));
		findViewById(R.id.buttonCutVideoSnapshot).setOnClickListener(new CustomOnClickListener(this));

		videoViewCutVideo = (VideoView) findViewById(R.id.videoViewCutVideo);
		videoViewCutVideo.setMediaController(new MediaController(this));
		videoViewCutVideo.setVideoPath(videoFileName);
		videoViewCutVideo.start();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * A folder under external storage, made if missing.
	 */
	private File getFolder(String type) {
		File folder = new File(Environment.getExternalStorageDirectory() + File.separator + type
				+ File.separator + getResources().getString(R.string._FOLDER_EVVEZA));
		folder.mkdirs();
		return folder;
	}

	private class CustomOnClickListener implements View.OnClickListener {
		private Activity activity;

		public CustomOnClickListener(Activity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.buttonCutVideoTrim:
				int start, duration;
				try {
					start = Integer.parseInt(editTextCutVideoStart.getText().toString().trim());
					duration = Integer.parseInt(editTextCutVideoDuration.getText().toString().trim());
				} catch (NumberFormatException ex) {
					start = duration = -1;
				}
				if (start < 0 || duration <= 0) {
					Toast.makeText(activity, R.string.message_invalid_trim_options,
							Toast.LENGTH_LONG).show();
				} else {
					new VideoAsyncTask(LOADING_TRIMMING, start, duration).execute();
				}
				break;
			case R.id.buttonCutVideoSnapshot:
				new VideoAsyncTask(LOADING_SNAPSHOT, videoViewCutVideo.getCurrentPosition(), 0)
						.execute();
				break;
			}
		}
	}

	/**
	 * Runs the native trimmer off the UI thread while LoadingDialog shows; start is in seconds
	 * for a trim and in milliseconds for a snapshot.
	 */
	private class VideoAsyncTask extends AsyncTask<Void, Void, Integer> {
		private int type;
		private int start;
		private int duration;
		private File outFile;
		private LoadingDialog loadingDialog;

		public VideoAsyncTask(int type, int start, int duration) {
			this.type = type;
			this.start = start;
			this.duration = duration;
		}

		@Override
		protected void onPreExecute() {
			loadingDialog = new LoadingDialog(type);
			loadingDialog.show(getSupportFragmentManager(), "");
		}

		@Override
		protected Integer doInBackground(Void... params) {
			VideoTrimmer videoTrimmer = new VideoTrimmer();
			if (type == LOADING_TRIMMING) {
				outFile = new File(getFolder("Movies"), "TRIM_" + System.currentTimeMillis()
						+ videoFileName.substring(videoFileName.lastIndexOf('.')));
				return videoTrimmer.trim_(videoFileName, outFile.getAbsolutePath(), start, duration);
			}
			// The video's own size, as the media framework tells it.
			String size;
			try {
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				retriever.setDataSource(videoFileName);
				size = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
						+ "x" + retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
				retriever.release();
			} catch (Exception ex) {
				return -1;
			}
			outFile = new File(getFolder("Pictures"), "SNAP_" + System.currentTimeMillis() + ".png");
			return videoTrimmer.snapshoot_(videoFileName, outFile.getAbsolutePath(), size,
					String.format(Locale.US, "%.3f", start / 1000.0));
		}

		@Override
		protected void onPostExecute(Integer result) {
			loadingDialog.dismiss();
			if (type == LOADING_TRIMMING) {
				if (result == 0) {
					setResult(RESULT_OK);
				}
				Toast.makeText(CutVideoViaFFMPEGActivity.this, result == 0
						? getResources().getString(R.string.message_trim_saved, outFile.getAbsolutePath())
						: getResources().getString(R.string.message_trim_failed), Toast.LENGTH_LONG).show();
			} else if (result == 0) {
				Intent intent = new Intent(CutVideoViaFFMPEGActivity.this, ScreenshotsActivity.class);
				intent.putExtra(getResources().getString(R.string._B_FILE_SCREENSHOT_PATH),
						outFile.getAbsolutePath());
				startActivity(intent);
			} else {
				Toast.makeText(CutVideoViaFFMPEGActivity.this, R.string.message_snapshot_failed,
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
