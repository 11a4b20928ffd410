/*
 * Shared request code, camera orientation hint in degrees, and broadcast action and extra-key
 * names.
 */
package com.evveza.constants;

public class AppConstants {
	public static final int HAS_CHANGE_REQUEST = 1;
	public static final int CAMERA_ORIENTATION_HINT = 270;

	public static final String BROADCAST_ACTION = "com.evveza.android.BROADCAST";

	public static final String EXTENDED_DATA_STATUS = "com.evveza.android.STATUS";
}
