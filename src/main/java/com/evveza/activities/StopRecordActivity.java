/*
 * Screen with a banner ad and one button that stops the BackgroundVideoRecorder service and closes
 * the screen. onCreate loads the ad, sets up the action bar and attaches the click listener; the
 * up arrow and the exit menu item both just close the activity.
 */
package com.evveza.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.evveza.adson.activities.R;
import com.evveza.services.BackgroundVideoRecorder;

public class StopRecordActivity extends ActionBarActivity {

	private Button buttonSRAStopRecord;
	private AdView mAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stop_record);

		mAdView = (AdView) findViewById(R.id.adView);
		TelephonyManager telephonyManager = ((TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE));

		// The device ID from TelephonyManager is registered as an ad test device, so this device
		// receives test ads.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(telephonyManager.getDeviceId()).build();

		mAdView.loadAd(adRequest);
		getSupportActionBar().setSubtitle(getResources().getString(R.string.sub_title));
		// Shows the up arrow, which arrives in onOptionsItemSelected as android.R.id.home.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		buttonSRAStopRecord = (Button) findViewById(R.id.buttonSRAStopRecord);
		buttonSRAStopRecord.setOnClickListener(new CustomOnClickListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_activity_stop_record, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		case R.id.action_exit:
			finish();
			break;

		default:
			break;
		}
		// Every item, handled or not, still goes to the superclass, whose result is returned.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Keeps the activity so the listener can stop the service and finish it.
	 */
	private class CustomOnClickListener implements View.OnClickListener {
		private Activity activity;

		public CustomOnClickListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.buttonSRAStopRecord:

				Intent backgroundVideoRecorder = new Intent(activity, BackgroundVideoRecorder.class);
				// The intent only names the service class; stopping it stops the running instance,
				// and finish then closes the screen at once.
				activity.stopService(backgroundVideoRecorder);
				activity.finish();
				break;

			default:
				break;
			}
		}
	}
}
