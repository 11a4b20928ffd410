/*
 * Launches the app from its launcher intent under Robolectric, follows the splash to the activity
 * it starts next, prints that screen's class and visible texts (and those of a showing dialog),
 * and draws its window into a PNG. The splash must start its successor on its own, so the test
 * waits for that intent before building the second activity. launch is static so that TrimTest can
 * reuse it to open any started intent.
 */
package com.evveza;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a device's launcher does: `mvn test -Dtest=Start` (the suite skips it).
 * It prints the class and visible texts of the screen that the splash opens and saves its
 * picture to target/start.png.
 */
public class Start extends Host {

	@Test
	public void start() throws Exception {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = launch(intent);
		// The splash starts its successor later, not during setup, so the test waits until an
		// intent is queued; peek leaves it queued for getNextStartedActivity below.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Activity home = launch(shadowOf(activity).getNextStartedActivity());
		System.out.println("Screen: " + home.getClass().getName()
				+ (activity.isFinishing() ? " (splash finished)" : ""));
		View screen = home.getWindow().getDecorView();
		printTexts(screen);
		// getLatestDialog gives the last dialog created even if it was dismissed, hence the
		// isShowing check.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog:");
			printTexts(dialog.getWindow().getDecorView());
		}
		// The size comes from the decor view after setup's layout; createBitmap throws if either
		// side is 0.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream("target/start.png")) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/start.png");
	}

	@SuppressWarnings("unchecked")
	static Activity launch(Intent intent) throws Exception {
		// The intent's component names the activity class, which must be on the test class path.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(
				intent.getComponent().getClassName());
		// setup drives the activity through create, start, resume and becoming visible, as a real
		// launch would.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void printTexts(View view) {
		// A hidden or gone view skips its whole subtree, so only what is on screen gets printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
