package com.evveza;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceView;
import android.widget.Spinner;

import com.evveza.activities.RecordPreparingActivity;
import com.evveza.activities.RecordStopwatchActivity;
import com.evveza.activities.StopRecordActivity;
import com.evveza.adson.activities.R;
import com.evveza.fragments.HaveToPayDialog;
import com.evveza.operations.AppInstance;
import com.evveza.services.BackgroundVideoRecorder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecordTest extends Host {

	@Test
	public void continueStoresTimesAndOpensCountdown() {
		RecordPreparingActivity activity = Robolectric.setupActivity(RecordPreparingActivity.class);
		activity.findViewById(R.id.imageButtonRPAStartContinue).performClick();
		assertEquals(3, AppInstance.getInstance().getTimeRecordStart());
		assertEquals(10, AppInstance.getInstance().getTimeRecordDuration());
		assertEquals(10, activity.getSharedPreferences(activity.getString(R.string._SP_EVVEZA), Context.MODE_PRIVATE)
				.getInt(activity.getString(R.string._SP_RECORD_DURATION), 0));
		assertEquals(RecordStopwatchActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void paidDurationResetsAndAsksToPay() throws Exception {
		RecordPreparingActivity activity = Robolectric.setupActivity(RecordPreparingActivity.class);
		Spinner duration = (Spinner) activity.findViewById(R.id.spinnerRPARecordDuration);
		duration.setSelection(2);
		waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("") instanceof HaveToPayDialog);
		assertEquals(0, duration.getSelectedItemPosition());
	}

	@Test
	public void liveRecordingOnlyShowsMessage() {
		AppInstance.getInstance().setLiveRecording(true);
		RecordPreparingActivity activity = Robolectric.setupActivity(RecordPreparingActivity.class);
		activity.findViewById(R.id.imageButtonRPAStartContinue).performClick();
		assertEquals(activity.getString(R.string.message_is_live_recording), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(0, AppInstance.getInstance().getTimeRecordStart());
	}

	@Test
	public void countdownStartsRecorderWithFrontCameraAndScreen() throws Exception {
		ShadowCamera.clearCameraInfo();
		Camera.CameraInfo back = new Camera.CameraInfo(), front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		AppInstance.getInstance().setTimeRecordStart(1);
		RecordStopwatchActivity activity = Robolectric.setupActivity(RecordStopwatchActivity.class);
		shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		waitFor(activity::isFinishing);
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		AppInstance appInstance = AppInstance.getInstance();
		assertEquals(1, appInstance.getFrontOfCameraId());
		assertEquals(90, appInstance.getScreenDegree());
		assertEquals(metrics.widthPixels, appInstance.getWidhtOfDeviceScreen());
		assertEquals(metrics.heightPixels, appInstance.getHeightOfDeviceScreen());
		assertTrue(appInstance.isLiveRecording());
		assertEquals(Intent.CATEGORY_HOME, shadowOf(activity).getNextStartedActivity().getCategories().iterator().next());
		assertEquals(BackgroundVideoRecorder.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void backCancelsCountdown() throws Exception {
		AppInstance.getInstance().setTimeRecordStart(1);
		RecordStopwatchActivity activity = Robolectric.setupActivity(RecordStopwatchActivity.class);
		activity.onBackPressed();
		CountDownLatch threadFreed = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(threadFreed::countDown);
		assertTrue(threadFreed.await(500, TimeUnit.MILLISECONDS));
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(false, AppInstance.getInstance().isLiveRecording());
	}

	/** Starts the service as the countdown leaves it and plays the display creating its surface. */
	private ServiceController<BackgroundVideoRecorder> startRecording() {
		AppInstance appInstance = AppInstance.getInstance();
		appInstance.setFrontOfCameraId(0);
		appInstance.setTimeRecordDuration(10);
		appInstance.setWidhtOfDeviceScreen(320);
		appInstance.setHeightOfDeviceScreen(480);
		appInstance.setLiveRecording(true);
		ServiceController<BackgroundVideoRecorder> service = Robolectric.buildService(BackgroundVideoRecorder.class).create().startCommand(0, 1);
		ShadowWindowManagerImpl windowManager = Shadow.extract(service.get().getSystemService(Context.WINDOW_SERVICE));
		SurfaceView surfaceView = (SurfaceView) windowManager.getViews().get(0);
		shadowOf(surfaceView).getFakeSurfaceHolder().getCallbacks()
				.forEach(callback -> callback.surfaceCreated(surfaceView.getHolder()));
		return service;
	}

	private static ShadowMediaRecorder recorderOf(ServiceController<BackgroundVideoRecorder> service) {
		return shadowOf((MediaRecorder) ReflectionHelpers.getField(service.get(), "mediaRecorder"));
	}

	@Test
	public void serviceRecordsFrontCameraUntilDuration() throws Exception {
		ServiceController<BackgroundVideoRecorder> service = startRecording();
		ShadowMediaRecorder recorder = recorderOf(service);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertEquals(MediaRecorder.AudioSource.CAMCORDER, recorder.getAudioSource());
		assertEquals(10000, recorder.getMaxDuration());
		assertEquals(480, recorder.getVideoWidth());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Movies/" + app.getString(R.string._FOLDER_EVVEZA)),
				new File(recorder.getOutputPath()).getParentFile());
		Notification notification = shadowOf(service.get()).getLastForegroundNotification();
		assertEquals(StopRecordActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		recorder.getInfoListener().onInfo(null, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void stopButtonStopsServiceAndReleasesCamera() throws Exception {
		ServiceController<BackgroundVideoRecorder> service = startRecording();
		ShadowMediaRecorder recorder = recorderOf(service);
		Camera camera = ReflectionHelpers.getField(service.get(), "camera");
		StopRecordActivity activity = Robolectric.setupActivity(StopRecordActivity.class);
		activity.findViewById(R.id.buttonSRAStopRecord).performClick();
		assertEquals(BackgroundVideoRecorder.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		service.destroy();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
		assertTrue(shadowOf(camera).isReleased());
		assertEquals(false, AppInstance.getInstance().isLiveRecording());
	}
}
