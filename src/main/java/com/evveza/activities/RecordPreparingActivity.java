package com.evveza.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.evveza.adapters.SpinnerTimeAdapter;
import com.evveza.adson.activities.R;
import com.evveza.fragments.HaveToPayDialog;
import com.evveza.operations.AppInstance;

import java.util.ArrayList;

/**
 * Collects the countdown start time and recording duration, stores them in AppInstance and shared
 * preferences, then opens RecordStopwatchActivity.
 */
public class RecordPreparingActivity extends ActionBarActivity {
	private Spinner spinnerRPARecordStartTime;
	private Spinner spinnerRPARecordDuration;
	private ImageButton imageButtonRPAStartContinue;
	private ArrayList<String> modelsRecordStartTime;
	private ArrayList<String> modelsRecordDuration;

	private SpinnerTimeAdapter adapterRecordStartTime;
	private SpinnerTimeAdapter adapterRecordDuration;

	private AdView admobView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_preparing);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		admobView = (AdView) findViewById(R.id.adView);

		TelephonyManager telephonyManager = (TelephonyManager) getBaseContext()
				.getSystemService(TELEPHONY_SERVICE);

		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(telephonyManager.getDeviceId()).build();
		admobView.loadAd(adRequest);

		spinnerRPARecordStartTime = (Spinner) findViewById(R.id.spinnerRPARecordStartTime);
		spinnerRPARecordDuration = (Spinner) findViewById(R.id.spinnerRPARecordDuration);

		imageButtonRPAStartContinue = (ImageButton) findViewById(R.id.imageButtonRPAStartContinue);
		imageButtonRPAStartContinue
				.setOnClickListener(new CustomOnClickListener(this));
		// Only the duration spinner has a selection listener; any start time may be chosen.
		spinnerRPARecordDuration
				.setOnItemSelectedListener(new CustomOnItemSelectedListener(
						this));

		modelsRecordStartTime = new ArrayList<String>();
		String[] recordingStartTimes = getResources().getStringArray(
				R.array.array_recording_start_time);
		// Entries must be integer strings, because onClick passes the selected one to
		// Integer.parseInt. For example, "10" becomes 10.
		for (String str : recordingStartTimes) {
			modelsRecordStartTime.add(str);
		}

		adapterRecordStartTime = new SpinnerTimeAdapter(modelsRecordStartTime,
				this);

		spinnerRPARecordStartTime.setAdapter(adapterRecordStartTime);

		modelsRecordDuration = new ArrayList<String>();
		String[] recordingDurations = getResources().getStringArray(
				R.array.array_recording_duration);
		for (String str : recordingDurations) {
			modelsRecordDuration.add(str);
		}

		adapterRecordDuration = new SpinnerTimeAdapter(modelsRecordDuration,
				this);

		spinnerRPARecordDuration.setAdapter(adapterRecordDuration);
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

	private class CustomOnItemSelectedListener implements
			AdapterView.OnItemSelectedListener {
		public CustomOnItemSelectedListener(Activity activity) {

		}

		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Only the first duration is free; others reset and prompt for payment
			if (position > 0) {
				// Resetting fires onItemSelected again with position 0, which does nothing, so
				// this does not loop.
				spinnerRPARecordDuration.setSelection(0);
				DialogFragment newFragment = new HaveToPayDialog();
                newFragment.show(getSupportFragmentManager(), "");
			}
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	private class CustomOnClickListener implements View.OnClickListener {
		private Activity activity;

		public CustomOnClickListener(Activity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageButtonRPAStartContinue:
				AppInstance appInstance = AppInstance.getInstance();
				// While a recording is live, the stored settings are left untouched.
				if (!appInstance.isLiveRecording()) {
					// A non-numeric array entry would throw NumberFormatException here.
					appInstance.setTimeRecordStart(Integer
							.parseInt(adapterRecordStartTime.getItem(
									spinnerRPARecordStartTime
											.getSelectedItemPosition())));
					appInstance.setTimeRecordDuration(Integer
							.parseInt(adapterRecordDuration.getItem(
									spinnerRPARecordDuration
											.getSelectedItemPosition())));

					SharedPreferences sharedPreferences = activity
							.getSharedPreferences(getResources().getString(R.string._SP_EVVEZA),
									MODE_PRIVATE);
					// commit writes synchronously, so the values are on disk before the next
					// screen starts.
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putInt(
							getResources().getString(R.string._SP_RECORD_START_TIME),
							appInstance.getTimeRecordStart());
					editor.putInt(
							getResources().getString(R.string._SP_RECORD_DURATION),
							appInstance.getTimeRecordDuration());
					editor.commit();

					// AppInstance must be filled before this starts, since RecordStopwatchActivity
					// reads the start time in onCreate.
					Intent intent = new Intent(activity,
							RecordStopwatchActivity.class);
					activity.startActivity(intent);
				} else {
					// A recording is already running
					Toast.makeText(
							activity,
							getResources().getString(
									R.string.message_is_live_recording),
							Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	}
}
