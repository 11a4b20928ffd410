/*
 * Bridges to the native videotrimmer library, loaded at class initialization, for trimming a video
 * and taking a snapshot.
 */
package com.evveza.natives;

public class VideoTrimmer {
	static {
		System.loadLibrary("videotrimmer");
	}

	public static native int trim(String inputFileName, String outFileName,
			int start, int duration);

	public static native int trim(String inputFileName, String outFileName,
			int start, int duration, int frames);
	
	/**
	 * Instance wrappers here and below only forward to the static natives and return their result
	 * unchanged.
	 */
	public int trim_(String inputFileName, String outFileName,
			int start, int duration){
		return this.trim(inputFileName, outFileName, start, duration);
	}

	public static native int snapshoot(String inputFileName, String outFileName,
			String videoDimensions, String time);
	
	public int snapshoot_(String inputFileName, String outFileName,
			String videoDimensions, String time){
		return this.snapshoot(inputFileName, outFileName, videoDimensions, time);
	}
}
