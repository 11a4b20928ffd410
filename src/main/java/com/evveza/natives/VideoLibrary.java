/*
 * Loads the native framegrabber library at class initialization and declares private native video
 * queries.
 */
package com.evveza.natives;

public class VideoLibrary {
	static {
		System.loadLibrary("framegrabber");
	}

	private static native int naInit(String fname);

	private static native int naGetFrameRate();

	private static native int naGetDuration();

	private static native int[] naGetVideoRes();

	private static native int naFinish();
}
