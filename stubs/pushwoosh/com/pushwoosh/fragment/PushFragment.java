/*
 * Stand-in for the Pushwoosh push service, written for this project: the push service is not
 * rebuilt here. Registration succeeds at once with an id made on this device, reported back to
 * the activity through doOnRegistered after its onCreate has finished.
 */
package com.pushwoosh.fragment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushFragment {

	public static void init(final Activity activity) {
		if (!(activity instanceof PushEventListener))
			return;
		final String id = "push-" + UUID.randomUUID();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				((PushEventListener) activity).doOnRegistered(id);
			}
		});
	}
}
