/*
 * Timing values; the splash screen waits 2000 ms, two seconds.
 */
package com.evveza.constants;

public class BusinessConstants {

	public static final long SLEEP_SPLASH_SCREEN_ACTIVITY_TIME_MILLI_SECOND = 2000;

}
