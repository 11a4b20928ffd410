package com.evveza.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.evveza.adson.activities.R;
import com.evveza.operations.AppInstance;
import com.evveza.operations.Utility;
import com.evveza.services.BackgroundVideoRecorder;

/**
 * Counts down from the chosen start time. At zero it sends the user to the home screen and starts
 * BackgroundVideoRecorder. Leaving by back or up cancels that.
 */
public class RecordStopwatchActivity extends ActionBarActivity {
	private TextView textViewRSAStopwatchCounter;
	private Button buttonRSAStartEvveza;
	private boolean isMinimizedScreen;
	private AdView mAdView;
	private boolean cancelRecording;

	private StopwatchUIAsyncTask stopwatchUIAsyncTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_stopwatch);

		mAdView = (AdView) findViewById(R.id.adView);
		// Create an ad request with this device registered as a test device.
		TelephonyManager telephonyManager = (TelephonyManager) getBaseContext()
				.getSystemService(TELEPHONY_SERVICE);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(telephonyManager.getDeviceId()).build();

		// Start loading the ad in the background.
		mAdView.loadAd(adRequest);

		getSupportActionBar().setSubtitle(
				getResources().getString(R.string.sub_title));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		textViewRSAStopwatchCounter = (TextView) findViewById(R.id.textViewRSAStopwatchCounter);

		buttonRSAStartEvveza = (Button) findViewById(R.id.buttonRSAStartEvveza);
		buttonRSAStartEvveza
				.setOnClickListener(new CustomOnClickListener(this));

		AppInstance appInstance = AppInstance.getInstance();

		stopwatchUIAsyncTask = new StopwatchUIAsyncTask(this);
		// A start time of zero or less becomes a 10-second countdown.
		stopwatchUIAsyncTask.execute(appInstance.getTimeRecordStart());
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// cancelRecording is a second guard: onPostExecute starts recording only when the task is
		// not cancelled and this flag is false.
		if (stopwatchUIAsyncTask != null) {
			if (!stopwatchUIAsyncTask.isCancelled()) {
				stopwatchUIAsyncTask.cancel(true);
				cancelRecording = true;
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			if (stopwatchUIAsyncTask != null) {
				if (!stopwatchUIAsyncTask.isCancelled()) {
					stopwatchUIAsyncTask.cancel(true);
					cancelRecording = true;
				}
			}
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Camera id, screen size and rotation are stored before the service starts. Setting live
	 * recording first makes RecordPreparingActivity refuse another start.
	 */
	private void startRecording(Activity activity) {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		int frontOfCameraId = Utility.findFrontFacingCamera();

		AppInstance appInstance = AppInstance.getInstance();
		appInstance.setFrontOfCameraId(frontOfCameraId);
		appInstance.setWidhtOfDeviceScreen(displaymetrics.widthPixels);
		appInstance.setHeightOfDeviceScreen(displaymetrics.heightPixels);
		appInstance.setScreenDegree(Utility.getScreenDegree(activity));
		appInstance.setLiveRecording(true);

		Intent intentService = new Intent(getBaseContext(),
				BackgroundVideoRecorder.class);
		startService(intentService);

		if (!stopwatchUIAsyncTask.isCancelled()) {
			stopwatchUIAsyncTask.cancel(true);
		}

		activity.finish();
	}

	/**
	 * Brings the launcher forward while this activity stays alive. isMinimizedScreen stops a
	 * second home launch when the countdown ends.
	 */
	private void minimizeScreen(Activity activity) {
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(startMain);
		isMinimizedScreen = true;
	}

	private class CustomOnClickListener implements View.OnClickListener {
		private Activity activity;

		public CustomOnClickListener(Activity activity) {
			this.activity = activity;
		}

		/**
		 * The button only minimizes. Recording still starts when the countdown reaches zero.
		 */
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.buttonRSAStartEvveza:
				minimizeScreen(activity);
				break;
			}
		}
	}

	private class StopwatchUIAsyncTask extends AsyncTask<Integer, Integer, Void> {
		private Activity activity;

		public StopwatchUIAsyncTask(Activity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Integer... params) {
			if (!isCancelled()) {
				int time = params[0];
				if (time <= 0) {
					time = 10;
				}

				// Count down one second at a time
				for (int remaining = time; remaining >= 0; remaining--) {
					// The countdown includes zero. A start of 5 publishes 5, 4, 3, 2, 1, 0, taking
					// about six seconds.
					publishProgress(remaining);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						// cancel(true) interrupts the sleep: stop counting and free the thread.
						return null;
					}
				}
				return null;
			} else {
				return null;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

			if (!isCancelled()) {
				int time = values[0];
				textViewRSAStopwatchCounter.setText(Integer.toString(time));
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (!isCancelled() && !cancelRecording) {
				stopwatchUIAsyncTask.cancel(true);

				if (!isMinimizedScreen) {
					minimizeScreen(activity);
				}

				startRecording(activity);
			}
		}
	}
}
