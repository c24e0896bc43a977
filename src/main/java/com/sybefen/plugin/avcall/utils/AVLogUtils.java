/*
 * Routes every log call through android.util.Log under one shared tag, prefixing the caller's tag
 * to the text. Each level is gated by a compile-time constant, so a level set to false compiles to
 * a no-op.
 */
package com.sybefen.plugin.avcall.utils;

import android.util.Log;

public class AVLogUtils {

	private static final String TAG = "DataTest_av";

	public static final boolean DEBUG_TEST_IF = false;

	/**
	 * Drives the verbose and debug levels, and CommonUtils also reads it to gate its extra
	 * logging.
	 */
	public static final boolean TEST_DEBUG = true;
	private static final boolean DEBUG_V = TEST_DEBUG;
	private static final boolean DEBUG_I = true;
	private static final boolean DEBUG_D = TEST_DEBUG;
	private static final boolean DEBUG_W = true;
	private static final boolean DEBUG_E = true;

	public static void v(String tag, String info) {
		if (DEBUG_V) {
			Log.v(TAG, tag + " " +info);
		}
	}

	public static void i(String tag, String info) {
		if (DEBUG_I) {
			Log.i(TAG, tag + " " + info);
		}
	}

	public static void d(String tag, String info) {
		if (DEBUG_D) {
			Log.d(TAG, tag + " " + info);
		}
	}

	public static void w(String tag, String info) {
		if (DEBUG_W) {
			Log.w(TAG, tag + " " + info);
		}
	}

	public static void e(String tag, String info) {
		if (DEBUG_E) {
			Log.e(TAG, tag + " " + info);
		}
	}

}
