/*
 * Robolectric tests of the video trimmer screen. Each test copies a bundled 4 s clip into external
 * storage, opens CutVideoViaFFMPEGActivity on it, fills the start and duration fields, clicks a
 * button and then checks the loading dialog title, the latest toast, the result code and the files
 * written. Work after the click finishes off the main thread, so tests wait for a toast or a
 * started activity before checking results. The saved video's length is measured by running
 * ffprobe on the host, which must be on the PATH.
 */
package com.evveza;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evveza.activities.CutVideoViaFFMPEGActivity;
import com.evveza.activities.ScreenshotsActivity;
import com.evveza.adson.activities.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class TrimTest extends Host {

	/** Opens the trimmer on a 4 s clip of 64x48 (key frame each second) as the gallery does. */
	private CutVideoViaFFMPEGActivity open() throws Exception {
		// Files.copy with no options fails if the target already exists, so open can run only once
		// in each test.
		File clip = new File(Environment.getExternalStorageDirectory(), "DCIM/clip.mp4");
		clip.getParentFile().mkdirs();
		try (InputStream in = getClass().getResourceAsStream("/clip.mp4")) {
			Files.copy(in, clip.toPath());
		}
		Intent intent = new Intent(app, CutVideoViaFFMPEGActivity.class)
				.putExtra(app.getString(R.string._B_VIDEO_FILE_NAME), clip.getPath());
		return Robolectric.buildActivity(CutVideoViaFFMPEGActivity.class, intent).setup().get();
	}

	/** Clicks trim with these values and gives the loading text shown, or null when none shows. */
	private String trim(CutVideoViaFFMPEGActivity activity, String start, String duration) {
		((EditText) activity.findViewById(R.id.editTextCutVideoStart)).setText(start);
		((EditText) activity.findViewById(R.id.editTextCutVideoDuration)).setText(duration);
		activity.findViewById(R.id.buttonCutVideoTrim).performClick();
		// Runs the pending fragment transaction so that a loading dialog shown by the click exists
		// before it is looked up.
		activity.getSupportFragmentManager().executePendingTransactions();
		// Null means the activity rejected the input before any dialog appeared; after one dialog
		// has shown, later calls keep returning its title.
		return ShadowDialog.getLatestDialog() == null ? null
				: ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textViewDialogLoadingTitle)).getText().toString();
	}


	private static double seconds(File video) throws Exception {
		// Asks ffprobe for the container duration alone as a bare number, such as "1.02".
		Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
				"-of", "csv=p=0", video.getPath()).start();
		// Reads until ffprobe closes its output; empty output makes parseDouble throw.
		return Double.parseDouble(new String(ffprobe.getInputStream().readAllBytes()).trim());
	}

	@Test
	public void trimSavesOneSecondInRecordingsFolder() throws Exception {
		CutVideoViaFFMPEGActivity activity = open();
		assertEquals(activity.getString(R.string.title_dialog_loading_trimming), trim(activity, "1", "1"));
		// The toast marks the end of the background trim.
		waitFor(() -> ShadowToast.getLatestToast() != null);
		File[] saved = new File(Environment.getExternalStorageDirectory(), "Movies/" + activity.getString(R.string._FOLDER_EVVEZA)).listFiles();
		// Exactly one file proves that the trim wrote one output and nothing else in that folder.
		assertEquals(1, saved.length);
		assertEquals(activity.getString(R.string.message_trim_saved, saved[0].getAbsolutePath()), ShadowToast.getTextOfLatestToast());
		// Accepts lengths from 0.7 s to 1.3 s.
		assertEquals(1.0, seconds(saved[0]), 0.3);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void invalidValuesAreRefusedAndStartPastEndFails() throws Exception {
		CutVideoViaFFMPEGActivity activity = open();
		// Empty duration, zero duration, negative start and non-numeric start are each refused
		// before any dialog opens, so trim gives null and the invalid-options toast is the latest.
		for (String[] values : new String[][] { { "1", "" }, { "1", "0" }, { "-1", "2" }, { "x", "1" } }) {
			assertNull(trim(activity, values[0], values[1]));
			assertEquals(activity.getString(R.string.message_invalid_trim_options), ShadowToast.getTextOfLatestToast());
		}
		// A start of 10 s lies past the end of the 4 s clip: it passes the input checks and fails
		// only when the trim runs.
		trim(activity, "10", "1");
		// The invalid-options toast from the loop is still the latest, so the wait is for a
		// different one.
		waitFor(() -> !activity.getString(R.string.message_invalid_trim_options).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(activity.getString(R.string.message_trim_failed), ShadowToast.getTextOfLatestToast());
		assertNotEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void snapshotOpensScreenshotOfVideoSize() throws Exception {
		CutVideoViaFFMPEGActivity activity = open();
		String clip = activity.getIntent().getStringExtra(activity.getString(R.string._B_VIDEO_FILE_NAME));
		// The shadow retriever knows no metadata for a path unless it is added, so the clip's real
		// size is registered here.
		ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
		ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
		activity.findViewById(R.id.buttonCutVideoSnapshot).performClick();
		activity.getSupportFragmentManager().executePendingTransactions();
		assertEquals(activity.getString(R.string.title_dialog_loading_snapshoting),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textViewDialogLoadingTitle)).getText().toString());
		// The snapshot hands the saved image's path to the next activity in this intent.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		String image = intent.getStringExtra(activity.getString(R.string._B_FILE_SCREENSHOT_PATH));
		BufferedImage picture = ImageIO.read(new File(image));
		// The file read from disk must match the 64x48 size given to the retriever.
		assertEquals(64, picture.getWidth());
		assertEquals(48, picture.getHeight());

		ScreenshotsActivity screenshots = (ScreenshotsActivity) Start.launch(intent);
		ImageView imageView = (ImageView) screenshots.findViewById(R.id.imageViewScreenshots);
		// The picture appears on the image view only after the activity loads it, so the test
		// waits for a drawable.
		waitFor(() -> imageView.getDrawable() != null);
	}
}
