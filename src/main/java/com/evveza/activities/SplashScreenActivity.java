/*
 * Shows the splash layout, animates it, waits two seconds off the UI thread, then opens
 * HomeActivity and closes itself. onCreate starts StartSpalashScreenAnimation: onPreExecute
 * animates, doInBackground sleeps, and onPostExecute navigates.
 */
package com.evveza.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evveza.adson.activities.R;
import com.evveza.constants.BusinessConstants;

public class SplashScreenActivity extends ActionBarActivity {
	Animation animation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so these calls come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		setContentView(R.layout.activity_splash_screen);
		new StartSpalashScreenAnimation(findViewById(R.id.linearLayoutSplashScreen), findViewById(R.id.linearLayoutSplashScreen)).execute();
	}

	/**
	 * Loads the animation for type and restarts it on view; any type other than 0, 1 or 2 falls
	 * back to slide-in.
	 */
	private void startAnimation(View view, int type) {
		// type: 0: slide out up, 1: alpha, 2: slide in up
		if (type == 0) {
			animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_up);
		} else if (type == 1) {
			animation = AnimationUtils.loadAnimation(this, R.anim.alpha);
		} else if (type == 2) {
			animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_up);
		} else {
			animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_up);
		}
		view.clearAnimation();
		view.startAnimation(animation);
	}

	class StartSpalashScreenAnimation extends AsyncTask<Void, Void, Void> {

		private View fadeView;
		private View slideView;
		
		public StartSpalashScreenAnimation(View fadeView, View slideView){
			super();
			this.fadeView = fadeView;
			this.slideView = slideView;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onCreate passes the same view twice, so the slide-in started second replaces the
			// alpha animation.
			startAnimation(fadeView, 1);
			startAnimation(slideView, 2);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Sleeps 2000 ms; an interruption is swallowed, so the wait ends early and
				// onPostExecute still runs.
				Thread.sleep(BusinessConstants.SLEEP_SPLASH_SCREEN_ACTIVITY_TIME_MILLI_SECOND);
			} catch (Exception ex) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
			startActivity(intent);
			// Finishing drops the splash from the back stack, so Back from home doesn't return
			// here.
			finish();
		}

	}
}
