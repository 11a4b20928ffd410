/*
 * Process-wide singleton holding recording settings and screen measurements that different
 * components set and read. getInstance creates the single instance lazily, and clear resets most
 * fields to defaults.
 */
package com.evveza.operations;

public class AppInstance {
	/**
	 * volatile makes the instance fully visible to other threads once published, which the
	 * double-checked locking below relies on.
	 */
	private volatile static AppInstance instance;

	// service start variables
	private int timeRecordStart;
	private int timeRecordDuration;
	private boolean isLiveRecording;
 	private int frontOfCameraId;
	private int screenDegree;	
	private int widhtOfDeviceScreen;
	private int heightOfDeviceScreen;
	
	public static AppInstance getInstance() {
		// Reading into a local keeps the fast path to one volatile read; the lock and second check
		// run only while no instance exists, so two threads can't both create one.
		AppInstance tmpInstance = instance;
		if (tmpInstance == null) {
			synchronized (AppInstance.class) {
				tmpInstance = instance;
				if (tmpInstance == null) {
					instance = tmpInstance = new AppInstance();
				}
			}
		}

		return tmpInstance;
	}

	public int getTimeRecordStart() {
		return timeRecordStart;
	}

	public void setTimeRecordStart(int timeRecordStart) {
		this.timeRecordStart = timeRecordStart;
	}

	public int getTimeRecordDuration() {
		return timeRecordDuration;
	}

	public void setTimeRecordDuration(int timeRecordDuration) {
		this.timeRecordDuration = timeRecordDuration;
	}

	public boolean isLiveRecording() {
		return isLiveRecording;
	}

	public void setLiveRecording(boolean isLiveRecording) {
		this.isLiveRecording = isLiveRecording;
	}

	public int getFrontOfCameraId() {
		return frontOfCameraId;
	}

	public void setFrontOfCameraId(int frontOfCameraId) {
		this.frontOfCameraId = frontOfCameraId;
	}

	public int getScreenDegree() {
		return screenDegree;
	}

	public void setScreenDegree(int screenDegree) {
		this.screenDegree = screenDegree;
	}

	public int getWidhtOfDeviceScreen() {
		return widhtOfDeviceScreen;
	}

	public void setWidhtOfDeviceScreen(int widhtOfDeviceScreen) {
		this.widhtOfDeviceScreen = widhtOfDeviceScreen;
	}

	public int getHeightOfDeviceScreen() {
		return heightOfDeviceScreen;
	}

	public void setHeightOfDeviceScreen(int heightOfDeviceScreen) {
		this.heightOfDeviceScreen = heightOfDeviceScreen;
	}
	
	/**
	 * Acts on the shared instance, zeroing or clearing every field except frontOfCameraId, which
	 * keeps its value.
	 */
	public void clear(){
		if(instance != null){
			instance.setTimeRecordStart(0);
			instance.setTimeRecordDuration(0);
			instance.setLiveRecording(false);
			instance.setScreenDegree(0);
			instance.setHeightOfDeviceScreen(0);
			instance.setWidhtOfDeviceScreen(0);
		}
	}
}
