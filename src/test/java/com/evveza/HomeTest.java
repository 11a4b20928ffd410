package com.evveza;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;

import com.evveza.activities.HomeActivity;
import com.evveza.activities.TutorialsActivity;
import com.evveza.adson.activities.R;
import com.evveza.fragments.FirstUsingDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends Host {

	private boolean showsFirstUsingDialog(Activity home) {
		return ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("") instanceof FirstUsingDialog;
	}

	@Test
	public void launcherShowsSplashThenHome() throws Exception {
		Activity splash = Start.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals(HomeActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void firstUseDialogShowsUntilTicked() {
		Activity home = Robolectric.setupActivity(HomeActivity.class);
		assertTrue(showsFirstUsingDialog(home));
		((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.checkedTextViewDoNotShowNextTime)).setChecked(true);
		assertEquals(false, showsFirstUsingDialog(Robolectric.setupActivity(HomeActivity.class)));
	}

	@Test
	public void shareOpensChooserOverText() {
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		home.onOptionsItemSelected(new RoboMenuItem(R.id.action_share_app));
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(home.getString(R.string.share_extra_message), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void storePageFallsBackToWebWhenNoStoreApp() {
		String web = "http://play.google.com/store/apps/details?id=" + app.getPackageName();
		shadowOf(app).checkActivities(true);
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new android.content.pm.ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
		HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		home.onOptionsItemSelected(new RoboMenuItem(R.id.action_facebook_page));
		assertEquals(web, shadowOf(home).getNextStartedActivity().getDataString());
	}

	@Test
	public void tutorialsButtonOpensTutorials() throws Exception {
		Activity home = Robolectric.setupActivity(HomeActivity.class);
		home.findViewById(R.id.imageButtonPlayVideoTutorials).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(TutorialsActivity.class.getName(), intent.getComponent().getClassName());
		TutorialsActivity tutorials = (TutorialsActivity) Start.launch(intent);
		tutorials.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(tutorials.isFinishing());
	}
}
