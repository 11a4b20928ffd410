package host.media;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;

import java.io.File;
import java.net.URLConnection;

/**
 * Stand-in for the phone's media scanner: for ACTION_MEDIA_SCANNER_SCAN_FILE it adds a scanned
 * video file to the MediaStore stand-in. The start and the tests register it.
 */
public class MediaScannerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		File file = new File(intent.getData().getPath());
		String type = URLConnection.guessContentTypeFromName(file.getName());
		// Only videos are recorded; Android's media scanner also indexes images and audio.
		if (file.isFile() && type != null && type.startsWith("video/")) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
			context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
		}
	}
}
