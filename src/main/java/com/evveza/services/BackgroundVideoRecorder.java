package com.evveza.services;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.evveza.activities.StopRecordActivity;
import com.evveza.adson.activities.R;
import com.evveza.constants.AppConstants;
import com.evveza.constants.TagConstants;
import com.evveza.operations.AppInstance;

import java.io.File;

/**
 * Records the front camera with sound in the background, with the settings that
 * RecordStopwatchActivity stored in AppInstance, until the duration is reached or the service is
 * stopped.
 */
public class BackgroundVideoRecorder extends Service implements SurfaceHolder.Callback,
		MediaRecorder.OnInfoListener {
	private static final int NOTIFICATION_ID = 1;

	private WindowManager windowManager;
	private SurfaceView surfaceView;
	private Camera camera;
	private MediaRecorder mediaRecorder;

	@Override
	public void onCreate() {
		super.onCreate();
		PendingIntent stopRecord = PendingIntent.getActivity(this, 0,
				new Intent(this, StopRecordActivity.class), 0);
		startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this)
				.setSmallIcon(android.R.drawable.presence_video_online)
				.setContentTitle(getString(R.string.notification_recording_title))
				.setContentText(getString(R.string.notification_recording_text))
				.setContentIntent(stopRecord).setOngoing(true).build());

		// The camera records only through a preview surface: a one-pixel window gives it one.
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		surfaceView = new SurfaceView(this);
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(1, 1,
				WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		windowManager.addView(surfaceView, layoutParams);
		surfaceView.getHolder().addCallback(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restart would find AppInstance cleared, so the system must not restart it.
		return START_NOT_STICKY;
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		AppInstance appInstance = AppInstance.getInstance();
		File folder = new File(Environment.getExternalStorageDirectory() + File.separator
				+ "Movies" + File.separator + getString(R.string._FOLDER_EVVEZA));
		folder.mkdirs();
		try {
			camera = Camera.open(appInstance.getFrontOfCameraId());
			camera.unlock();
			mediaRecorder = new MediaRecorder();
			mediaRecorder.setCamera(camera);
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			// Camera frames are landscape; the orientation hint turns them as the screen stands.
			mediaRecorder.setVideoSize(
					Math.max(appInstance.getWidhtOfDeviceScreen(), appInstance.getHeightOfDeviceScreen()),
					Math.min(appInstance.getWidhtOfDeviceScreen(), appInstance.getHeightOfDeviceScreen()));
			mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mediaRecorder.setOrientationHint((AppConstants.CAMERA_ORIENTATION_HINT
					+ appInstance.getScreenDegree()) % 360);
			mediaRecorder.setMaxDuration(appInstance.getTimeRecordDuration() * 1000);
			mediaRecorder.setOnInfoListener(this);
			mediaRecorder.setOutputFile(new File(folder, "REC_" + System.currentTimeMillis()
					+ ".mp4").getAbsolutePath());
			mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (Exception ex) {
			Log.e(TagConstants.TAG_EXCEPTIONS, "Recording could not start", ex);
			stopSelf();
		}
	}

	@Override
	public void onInfo(MediaRecorder recorder, int what, int extra) {
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
			stopSelf();
		}
	}

	@Override
	public void onDestroy() {
		if (mediaRecorder != null) {
			try {
				mediaRecorder.stop();
			} catch (RuntimeException ex) {
				// Stopping before any frame was recorded throws; the recorder is released anyway.
				Log.e(TagConstants.TAG_EXCEPTIONS, "Recording stopped empty", ex);
			}
			mediaRecorder.reset();
			mediaRecorder.release();
		}
		if (camera != null) {
			camera.lock();
			camera.release();
		}
		windowManager.removeView(surfaceView);
		AppInstance.getInstance().clear();
		super.onDestroy();
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
