package com.evveza.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.evveza.adson.activities.R;
import com.evveza.fragments.FirstUsingDialog;

/**
 * Entry screen with buttons for tutorials, recording setup and video editing, plus share and
 * store-page menu actions.
 */
public class HomeActivity extends ActionBarActivity {

	private ImageButton imageButtonPlayVideoTutorials;
	private ImageButton imageButtonStartRec;
	private ImageButton imageButtonEditVideos;
	private AdView admobView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		admobView = (AdView) findViewById(R.id.adView);

		TelephonyManager telephonyManager = (TelephonyManager) getBaseContext()
				.getSystemService(TELEPHONY_SERVICE);

		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(telephonyManager.getDeviceId()).build();
		admobView.loadAd(adRequest);

		imageButtonPlayVideoTutorials = (ImageButton) findViewById(R.id.imageButtonPlayVideoTutorials);
		imageButtonPlayVideoTutorials
				.setOnClickListener(new CustomOnClickListener(this));

		getSupportActionBar().setSubtitle(
				getResources().getString(R.string.sub_title));

		imageButtonStartRec = (ImageButton) findViewById(R.id.imageButtonStartRec);
		imageButtonStartRec.setOnClickListener(new CustomOnClickListener(this));

		imageButtonEditVideos = (ImageButton) findViewById(R.id.imageButtonEditVideos);
		imageButtonEditVideos
				.setOnClickListener(new CustomOnClickListener(this));

        // Show the first-use dialog as long as the preference flag is not set
		SharedPreferences sharedPreferences = getSharedPreferences(
				getResources().getString(R.string._SP_EVVEZA), MODE_PRIVATE);
		// With the default false, a fresh install shows the dialog. It reappears on every
		// onCreate, rotation included, until true is stored under this key.
		boolean isShowTutorialDialog = sharedPreferences.getBoolean(
				getResources().getString(R.string._SP_SHOW_TUTORIAL_NOTIFICATION),
				false);
		if (!isShowTutorialDialog) {
            DialogFragment newFragment = new FirstUsingDialog();
			newFragment.show(getSupportFragmentManager(), "");
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.home, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

        switch (id) {
            case R.id.action_share_app:
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT,
                        getResources().getString(R.string.share_subject));
                i.putExtra(
                        Intent.EXTRA_TEXT,
                        getResources().getString(R.string.share_extra_message));
                startActivity(Intent.createChooser(i, getResources()
                        .getString(R.string.share_via)));
                break;
            case R.id.action_facebook_page:
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + getPackageName())));
                }
                break;
        }

		// Every item, handled or not, is still passed to super.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * One instance is attached to each button and dispatches on view id; an unmatched id does
	 * nothing.
	 */
	class CustomOnClickListener implements View.OnClickListener {
		private Activity activity;

		public CustomOnClickListener(Activity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageButtonPlayVideoTutorials:
				Intent intent = new Intent(activity, TutorialsActivity.class);
				activity.startActivity(intent);
				break;
			case R.id.imageButtonEditVideos:
				intent = new Intent(activity, EditVideosActivity.class);
				activity.startActivity(intent);
				break;
			case R.id.imageButtonStartRec:

				intent = new Intent(activity, RecordPreparingActivity.class);

                // CLEAR_TOP makes an existing RecordPreparingActivity in the task come forward,
                // with the activities above it finished, instead of stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                activity.startActivity(intent);
                break;
			}
		}

	}
}
