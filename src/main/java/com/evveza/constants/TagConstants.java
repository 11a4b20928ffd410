/*
 * Log tag constant for exception logging.
 */
package com.evveza.constants;

public class TagConstants {
	public static final String TAG_EXCEPTIONS = "tagE";
}
