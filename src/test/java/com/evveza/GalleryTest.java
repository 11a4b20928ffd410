package com.evveza;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.evveza.activities.CutVideoViaFFMPEGActivity;
import com.evveza.activities.EditVideosActivity;
import com.evveza.adson.activities.R;
import com.evveza.constants.AppConstants;
import com.evveza.models.GalleryItemModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GalleryTest extends Host {

	private void addVideo(String path) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, path);
		app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
	}

	/** Waits for the grid to load, then gives the listed paths in order. */
	private List<String> loadedPaths(EditVideosActivity activity) throws Exception {
		View progressBar = activity.findViewById(R.id.progressBarEditVideosActivityGallery);
		waitFor(() -> progressBar.getVisibility() == View.GONE);
		GridView grid = (GridView) activity.findViewById(R.id.gridViewEditVideosActivityGallery);
		List<String> paths = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			paths.add(((GalleryItemModel) grid.getAdapter().getItem(i)).getArrPath());
		}
		return paths;
	}

	@Test
	public void gridListsVideosOpensTrimmerAndReloadsOnResult() throws Exception {
		addVideo("/sdcard/DCIM/b.mp4");
		addVideo("/sdcard/DCIM/a.mp4");
		EditVideosActivity activity = Robolectric.setupActivity(EditVideosActivity.class);
		assertEquals(List.of("/sdcard/DCIM/b.mp4", "/sdcard/DCIM/a.mp4"), loadedPaths(activity));

		GalleryItemModel tile = (GalleryItemModel) ((GridView) activity.findViewById(R.id.gridViewEditVideosActivityGallery)).getItemAtPosition(1);
		tile.setThumbnails(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(tile);
		Object copy = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("/sdcard/DCIM/a.mp4", ((GalleryItemModel) copy).getArrPath());

		shadowOf((GridView) activity.findViewById(R.id.gridViewEditVideosActivityGallery)).performItemClick(1);
		ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(AppConstants.HAS_CHANGE_REQUEST, opened.requestCode);
		assertEquals(CutVideoViaFFMPEGActivity.class.getName(), opened.intent.getComponent().getClassName());
		assertEquals("/sdcard/DCIM/a.mp4", opened.intent.getStringExtra(activity.getString(R.string._B_VIDEO_FILE_NAME)));

		File folder = new File(Environment.getExternalStorageDirectory(), "Movies/" + activity.getString(R.string._FOLDER_EVVEZA));
		File recording = new File(folder, "REC_1.mp4");
		folder.mkdirs();
		assertTrue(recording.createNewFile());
		shadowOf(activity).receiveResult(opened.intent, EditVideosActivity.RESULT_OK, null);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBarEditVideosActivityGallery).getVisibility());
		loadedPaths(activity);
		// The scan answers after the reload's query, as on a device: the next refresh lists it once.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit_video_refresh));
		loadedPaths(activity);
		activity.refreshGrid();
		assertEquals(List.of("/sdcard/DCIM/b.mp4", "/sdcard/DCIM/a.mp4", recording.getAbsolutePath()), loadedPaths(activity));
	}

	@Test
	public void gridIsEmptyWhenTheMediaStoreGivesNoCursor() throws Exception {
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
		EditVideosActivity activity = Robolectric.setupActivity(EditVideosActivity.class);
		assertEquals(List.of(), loadedPaths(activity));
	}
}
