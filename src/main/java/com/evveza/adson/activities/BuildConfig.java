package com.evveza.adson.activities;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
