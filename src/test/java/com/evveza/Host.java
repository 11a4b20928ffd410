package com.evveza;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.provider.MediaStore;

import android.os.Looper;

import com.evveza.operations.AppInstance;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import host.media.MediaScannerReceiver;
import host.media.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * Sets up the host as a phone would have it before each test and the start: the MediaStore and
 * media scanner stand-ins, one front camera, the manifest's permissions granted as an install of
 * a pre-23 target does, and no recording settings left from an earlier test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {
	protected Application app;

	@Before
	public void install() throws Exception {
		app = RuntimeEnvironment.getApplication();
		AppInstance.getInstance().clear();
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		IntentFilter scanFile = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		scanFile.addDataScheme("file");
		app.registerReceiver(new MediaScannerReceiver(), scanFile);

		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		front.orientation = 270;
		ShadowCamera.addCameraInfo(0, front);

		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(
				app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
	}

	/** Runs the main looper, as the device would, until the condition holds (10 s at most). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}
}
