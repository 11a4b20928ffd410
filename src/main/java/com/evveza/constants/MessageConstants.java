/*
 * Integer message types; LoadingDialog picks its title by these values.
 */
package com.evveza.constants;

public class MessageConstants {
	public static final int MESSAGE_TEXT_COMES_DIRECTLY = 0;
	public static final int INVALID_OPTIONS_VIDEO_TRIMING = 0X01;

	public static final int TRIMMING = 0X02;
}
