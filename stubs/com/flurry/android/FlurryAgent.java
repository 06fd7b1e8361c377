package com.flurry.android;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the Flurry analytics SDK: the calls the app makes, sending nothing.
 */
public final class FlurryAgent {
	public static void onStartSession(Context pContext, String pApiKey) {
	}

	public static void onEndSession(Context pContext) {
	}

	public static void onPageView() {
	}

	public static void onEvent(String pEventId, Map<String, String> pParameters) {
	}
}
