/*
 * Stand-in for the Pushwoosh push service, written for this project: the push service is not
 * rebuilt here, so there are no notifications to light the screen for.
 */
package com.pushwoosh;

import android.content.Context;

public class PushManager {

	public static void setLightScreenOnNotification(Context context, boolean on) {
	}
}
