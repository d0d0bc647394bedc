package com.tormevel;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
