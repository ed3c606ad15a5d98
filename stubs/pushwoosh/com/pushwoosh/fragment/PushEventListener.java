/*
 * Stand-in for the Pushwoosh push service, written for this project: the push service is not
 * rebuilt here. Only the members that SplashScreen uses.
 */
package com.pushwoosh.fragment;

public interface PushEventListener {
	void doOnRegistered(String registrationId);

	void doOnRegisteredError(String error);

	void doOnUnregistered(String message);

	void doOnUnregisteredError(String error);

	void doOnMessageReceive(String message);
}
